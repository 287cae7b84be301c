/*
 * Serves GET and POST requests to /info/about: it copies the application's and the third parties'
 * credits from UtilidadesVista into the model as creditosFracc and creditosTerceros, then returns
 * the view name of the about page.
 */
package ip2.fracc.control.about;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.fracc.vista.comun.UtilidadesVista;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/info" )
public class AboutController {
	
	@Autowired
	UtilidadesVista utilidadesVista;
	
	@RequestMapping(value = "/about", method = {RequestMethod.POST, RequestMethod.GET} )
	public String about(Locale locale, Model model) throws ExcepcionFuncional {
		model.addAttribute("creditosFracc", utilidadesVista.getCreditosAboutFracc());
		model.addAttribute("creditosTerceros", utilidadesVista.getCreditosAboutTerceros());
		
		return "/fracc/modulos/info/about";
	}
}
