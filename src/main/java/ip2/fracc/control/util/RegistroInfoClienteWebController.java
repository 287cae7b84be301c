package ip2.fracc.control.util;

import java.util.Locale;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controlador para el registro de la información del terminal.
 */
@Controller
public class RegistroInfoClienteWebController {

	/**
	 * Método que recoge desde un formulario, en cliente, las propiedades de la resolución. La información recibida no
	 * se procesa.
	 * @param anchoVentana
	 * @param altoVentana
	 * @param anchoPantalla
	 * @param altoPantalla
	 * @param cabeceraUserAgent
	 * @param cookiesHabilitadas
	 * @param lenguajeSistema
	 * @param lenguajeNavegador
	 * @param javaHabilitado
	 * @param infoAdicional
	 * @param locale
	 * @param model
	 * @throws Throwable
	 */
	@RequestMapping(value = "/registroInfoClienteWeb", method = RequestMethod.POST)
	@ResponseBody
	public void registroInfoClienteWeb(@RequestParam("anchoVentana") String anchoVentana,
			@RequestParam("altoVentana") String altoVentana, @RequestParam("anchoPantalla") String anchoPantalla,
			@RequestParam("altoPantalla") String altoPantalla,
			@RequestParam("cabeceraUserAgent") String cabeceraUserAgent,
			@RequestParam("cookiesHabilitadas") String cookiesHabilitadas,
			@RequestParam("lenguajeSistema") String lenguajeSistema,
			@RequestParam("lenguajeNavegador") String lenguajeNavegador,
			@RequestParam("javaHabilitado") String javaHabilitado,
			@RequestParam(value = "infoAdicional", required = false) String infoAdicional, Locale locale, Model model)
			throws Throwable {
	}
}
