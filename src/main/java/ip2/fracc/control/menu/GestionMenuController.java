/*
 * Shows the menu management page. A single handler loads the application's start-menu options into
 * the model and returns the view path.
 */
package ip2.fracc.control.menu;

import ip2.comun.controlapp.negocio.MenuInicioNegocio;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Página de gestión del menú, a la que vuelven GrabarOpcionMenuController al grabar o borrar una opción:
 * las opciones de menú de la aplicación.
 */
@Controller
public class GestionMenuController {

	/**
	 * The mapping names no HTTP method, so any method reaches this handler.
	 */
	@RequestMapping(value = "/admin/menu/gmenu")
	public String gestionMenu(Model model) throws ExcepcionFuncional {
		model.addAttribute("opcionesMenu", new MenuInicioNegocio().getOpcionesMenuInicio());
		return "/fracc/admin/menu/gmenu";
	}
}
