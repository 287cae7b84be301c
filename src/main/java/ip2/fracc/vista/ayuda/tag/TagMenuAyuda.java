/*
 * Renders the help menu as nested HTML lists, taking the option tree from MenuAyudaService.
 * doStartTagInternal prints what getHtmlStartTag builds: the codHTML buffer is reset, creaMenu
 * writes the opening markup, then each top-level option through the recursive addOpcionMenu, then
 * the closing markup.
 */
package ip2.fracc.vista.ayuda.tag;

import ip2.fracc.dto.ayuda.TOMenuAyuda;
import ip2.fracc.servicios.ayuda.MenuAyudaService;
import ip2.fracc.vista.comun.AbstractFraccTag;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Tag encargado de pintar el menú de ayuda
 * 
 */
@Service
public class TagMenuAyuda extends AbstractFraccTag {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so a service injected through the setter on one instance is seen by every instance;
	 * it stays null until that setter runs.
	 */
	private static MenuAyudaService menuAyudaAppService;
	private StringBuilder codHTML;

	/**
	 * @param menuAyudaAppService
	 */
	@Autowired(required=false)
	public void setMenuAyudaAppService(MenuAyudaService menuAyudaAppService) {
		TagMenuAyuda.menuAyudaAppService = menuAyudaAppService;
	}
	
    public int doStartTagInternal () throws JspException {
        try {
        	pageContext.getOut().print(getHtmlStartTag());
        	
            return EVAL_BODY_INCLUDE;
        }
        catch (Exception ex) {
            throw new JspTagException ("Ocurrió un problema al ejecutar el tag", ex);
        }
    }

    
    
    /**
	 * @return el código HTML que dibuja el menú
	 */
	private String getHtmlStartTag() {
		// Recreated on each call so that output from an earlier rendering is not repeated.
		codHTML = new StringBuilder();	
		
		creaMenu();
		
		return codHTML.toString();
	}

	private void creaMenu() {
		ArrayList<TOMenuAyuda> listaOpcionesMenu = menuAyudaAppService.getOpcionesMenu();
		
		addInicio();
		
		for(TOMenuAyuda opcion : listaOpcionesMenu){
			addOpcionMenu(opcion);
		}
		
		addFin();
		
	}
	
	
	
	/**
	 * @param opcion
	 */
	private void addOpcionMenu(TOMenuAyuda opcion) {
		codHTML.append("<li class=\"menu-ayuda\">");
		
		// The link tags are added only when the document URI is non-empty; the label is written
		// either way.
		if (!"".equals(opcion.getUriDocumento())){
			codHTML.append("<a class=\"menu-ayuda\" href=\"").append(opcion.getUriAyuda()).append("\">");
		}
		
		codHTML.append(opcion.getEtiquetaDocumento());

		if (!"".equals(opcion.getUriDocumento())){
			codHTML.append("</a>");
		}
		
		if(!opcion.getHijos().isEmpty()){
			for(TOMenuAyuda subOpcion : opcion.getHijos()){
				// Each child gets its own list element, so two children give two separate ul
				// blocks inside this li.
				codHTML.append("<ul class=\"menu-ayuda\">");
				addOpcionMenu(subOpcion);
				codHTML.append("</ul>");
			}
		}
		
		codHTML.append("</li>");
	}

	
	private void addInicio() {
		codHTML.append("<div id=\"id-div-menu-ayuda\" class=\"menu-ayuda\">")
		.append("<p class=\"menu-ayuda\">Índice</p>")
		.append("<ul class=\"menu-ayuda\">");
	}
	
	private void addFin() {
		codHTML.append("</ul>").append("<p class=\"menu-ayuda\"></p>").append("</div>");
	}
    	
}
