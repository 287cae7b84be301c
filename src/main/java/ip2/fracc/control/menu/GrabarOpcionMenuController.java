/*
 * Handles the admin requests for saving and deleting menu options. Saving looks the option up by
 * its identifier: if the lookup returns an option with no identifier it creates one, otherwise it
 * updates the existing one. Deleting removes the option by identifier. Both build a new
 * MenuInicioNegocio on each call and then redirect to /admin/menu/gmenu.
 */
package ip2.fracc.control.menu;

import ip2.comun.controlapp.accesobd.TOOpcionMenu;
import ip2.comun.controlapp.negocio.MenuInicioNegocio;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Esta clase se utiliza para crear, modificar o borrar opciones del menu.
 *
 */

@Controller
@RequestMapping (value = "/admin/menu")
public class GrabarOpcionMenuController {

	@RequestMapping(value = "/grabarOpcionMenu")
	public String grabarOpcionMenu  (TOOpcionMenu opcionMenu) throws Exception {

		MenuInicioNegocio menuInicioNegocio = new MenuInicioNegocio();
		TOOpcionMenu opcion = menuInicioNegocio.getOpcionMenu(opcionMenu.getIdentificador());
		
		// The lookup result is read without a null check, so this relies on getOpcionMenu
		// returning an object even when nothing is stored; a null identifier on it marks a new
		// option.
		if (opcion.getIdentificador() == null){
			//crear opcion del menu
			menuInicioNegocio.crearOpcionMenu(opcionMenu);
		}else{
			//actualizar opcion del menu
			menuInicioNegocio.actualizarOpcionMenu(opcionMenu);
		}		
		
        return "redirect:/admin/menu/gmenu";
	
    }
    
    @RequestMapping(value = "/borrarOpcionMenu")
	public String borrarOpcionMenu  (TOOpcionMenu opcionMenu) throws Exception {
    	
		MenuInicioNegocio menuInicioNegocio = new MenuInicioNegocio();
		
		
		//borrar opcion de menu
		menuInicioNegocio.eliminarOpcionMenu(opcionMenu.getIdentificador());		
		
        return "redirect:/admin/menu/gmenu";
	
    }

}
