package ip2.fracc.control.sistema;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Controlador de la aplicación Fracc dedicado a la gestión de opción de menú de recursos del sistema.
 */
@Controller
@RequestMapping(value = { "/admin/sistema" })
public class InfoSistemaController {

	/** Método utilizado como gestor del formulario principal de la gestión de las opciones de recursos del sistema. */
	@RequestMapping(value = "/infoSistema", method = { RequestMethod.POST, RequestMethod.GET })
	public String getInfoSistema(Locale locale, Model model, HttpServletRequest request) throws ExcepcionFuncional {
		// Datos del sistema en ejecución; la vista muestra el modelo
		Runtime runtime = Runtime.getRuntime();
		model.addAttribute("versionJava", System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
		model.addAttribute("sistemaOperativo", System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")");
		model.addAttribute("servidor", request.getServletContext().getServerInfo());
		model.addAttribute("memoria", "libre " + runtime.freeMemory() / 1048576 + " MB, total " + runtime.totalMemory() / 1048576 + " MB, máxima " + runtime.maxMemory() / 1048576 + " MB");
		model.addAttribute("procesadores", runtime.availableProcessors());
		model.addAttribute("juegoCaracteres", Charset.defaultCharset());
		model.addAttribute("zonaHoraria", TimeZone.getDefault().getID());
		return "/fracc/admin/sistema/datosSistema";
	}

	/** Método auxiliar utilizado como gestor del formulario principal de la gestión de las opciones de recursos del sistema. */
	@RequestMapping(value = "/infoClase", method = { RequestMethod.POST, RequestMethod.GET })
	public String getInfoClase(Locale locale, Model model) throws ExcepcionFuncional {
		return "/fracc/admin/sistema/infoClase";
	}

	/** Método auxiliar utilizado como gestor del formulario de la gestión de las opciones de recursos del sistema. */
	@RequestMapping(value = "/detalleClase", method = { RequestMethod.POST, RequestMethod.GET })
	public String getInfoSistema(@RequestParam(required = false) String nombreClase, Locale locale, Model model)
			throws ExcepcionFuncional {
		URL location = null;
		try {
			// Class.forName loads and initialises the named class. Only ClassNotFoundException is
			// caught, and in that case the model gets an error text instead of the location.
			Class<?> clase = Class.forName(nombreClase);
			// The path is built from the class name, so a.b.C gives /a/b/C.class. getPath then
			// returns the location the class file was loaded from.
			location = clase.getResource('/' + clase.getName().replace('.', '/') + ".class");
			model.addAttribute("infoClase", location.getPath());
		} catch (ClassNotFoundException e) {
			model.addAttribute("error", "La clase " + nombreClase + " no se encuentra en el sistema.");
		}
		// This is set on both the found and not-found paths, so the view can always show the
		// requested name.
		model.addAttribute("nombreClase", nombreClase);
		return "/fracc/admin/sistema/infoClase";
	}

}
