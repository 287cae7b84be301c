package ip2.fracc.control.ayuda;

import ip2.fracc.dto.ayuda.TOMenuAyuda;
import ip2.fracc.servicios.ayuda.MenuAyudaService;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Esta clase se encarga de recibir cualquier uri bajo '/AyudaApp/'
 * y busca en las opciones del menu de ayuda la opcion asociada a esa uriAyuda, para poder crear
 * la pagina de ayuda.
 */
@Controller
@RequestMapping(value="/AyudaApp")
public class AyudaAppController {

  /** Atributo la lista de opciones del menu Ayuda. */
  private ArrayList<TOMenuAyuda> listaOpcionesMenu;

  /**
   * This service is optional. It is only used when no list has been set through
   * setListaOpcionesMenu.
   */
  @Autowired(required = false)
  MenuAyudaService menuAppAyudaService;


  /**
   * Devuelve la lista de opciones del menu de ayuda.
   *
   * @return lista de opciones del menu
   */
  public final ArrayList<TOMenuAyuda> getListaOpcionesMenu(){
    // Without a set list, the service is called on every request and its result is not stored.
    return (listaOpcionesMenu != null) ? listaOpcionesMenu : menuAppAyudaService.getOpcionesMenu();
  }

  /**
   * Establece los datos.
   *
   * @param listaOpcionesMenu lista de opciones del menu
   */
  public final void setListaOpcionesMenu(ArrayList<TOMenuAyuda> listaOpcionesMenu){
    this.listaOpcionesMenu = listaOpcionesMenu;
  }

  /**
   * Devuelve la vista de ayuda.
   *
   * @param uriAyuda parametro para la uri
   * @param model objeto modelo
   * @return la vista de ayuda
   */
  @RequestMapping("/{uriAyuda}")
  public String redirectAyuda(@PathVariable("uriAyuda") String uriAyuda, Model model) {

    obtenerDatos(getListaOpcionesMenu(),uriAyuda,model);

    return "fracc/AyudaApp/ayuda-generica";
  }

  /**
   * Recorre la lista de opciones y añade los parametros al modelo.
   *
   * @param listaOpcionesMenu list con los datos
   * @param uriAyuda string con la uri
   * @param model objeto modelo
   */
  private void obtenerDatos(ArrayList<TOMenuAyuda> listaOpcionesMenu, String uriAyuda, Model model){
   // The search is depth-first through getHijos. The break only stops the current level, so after
   // a match in a child the loop goes on with the next siblings. A later match then overwrites
   // both attributes, and the last match wins. If nothing matches, neither attribute is added.
   for(TOMenuAyuda opcion : listaOpcionesMenu){
     // equals is called on uriAyuda, so an option whose uriAyuda is null simply does not match.
     if(uriAyuda.equals(opcion.getUriAyuda())){
       model.addAttribute("documento", opcion.getUriDocumento());
       model.addAttribute("tituloDocumento", opcion.getDescripcion());
       break;
     }else if(!opcion.getHijos().isEmpty()){
       obtenerDatos(opcion.getHijos(),uriAyuda, model);
     }

   }

  }

}
