/*
 * Serves the trace admin page: /ver only returns the view, while /nivel passes the requested level
 * to Traza, builds a localized confirmation from the injected MessageSource, and returns the same
 * view with that message in the model. The message source must be set through setMessageSource
 * before /nivel runs, because it is used without a null check.
 */
package ip2.fracc.control.traza;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.trazas.negocio.Traza;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = { "/admin/traza" })
public class TrazaController implements MessageSourceAware {

	private MessageSource messageSource;

	@RequestMapping(value = "/ver", method = { RequestMethod.POST, RequestMethod.GET })
	public String mostrarTraza(Locale locale, Model model) throws ExcepcionFuncional {
		return "/fracc/admin/traza/gestionTraza";
	}

	/** Método utilizado como gestor del formulario de gestión de trazas. */
	@RequestMapping(value = "/nivel", method = { RequestMethod.POST, RequestMethod.GET })
	public String setNivelTraza(
			@RequestParam(value = "nivel", required = true) String nivel,
			@RequestParam(value = "clase", required = false, defaultValue = "") String clase, 
			Locale locale, Model model) throws ExcepcionFuncional {

		// The level is applied before the message is built, so if Traza throws, no confirmation
		// reaches the model.
		Traza.setNivelTraza(nivel);
		
		StringBuilder info = new StringBuilder();
		// If the key has no text for the locale, the Spanish default is used; for nivel DEBUG the
		// message becomes that text, a space, then DEBUG.
		info.append(messageSource.getMessage("fracc.jsps.admin.traza.mensaje", null,
				"Se ha establecido el nivel de trazas para la aplicación a", locale)).//
				append(" ");
		info.append(nivel);
		model.addAttribute("mensaje", info.toString());
		return "/fracc/admin/traza/gestionTraza";
	}

	// Spring injects the message source here; the field stays null until this runs.
	@Autowired
	@Override
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	};
}
