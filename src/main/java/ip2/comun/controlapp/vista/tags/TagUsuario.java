/*
 * Custom JSP tag that, on closing, writes the session attribute "NombreUsu" unescaped into the
 * page output and writes nothing when it is absent.
 */
package ip2.comun.controlapp.vista.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Escribe el nombre de usuario guardado en la sesion (atributo "NombreUsu").
 * No requiere closeTag
 * 
 */
public class TagUsuario extends TagSupport {

	private static final long serialVersionUID = 1L;
	
    public int doEndTag() throws JspTagException {
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		// getSession() with no argument creates a session when none exists, so this lookup always
		// has one to read.
		String nom_usuario = (String) req.getSession().getAttribute("NombreUsu");
		

		if(nom_usuario!=null){
		    try {
		        pageContext.getOut().print(nom_usuario);	            
		    } catch (Exception e) {
		        throw new JspTagException("Ocurri\u00f3 un problema al ejecutar el tag",e);
		    }
		}
		// EVAL_PAGE lets the rest of the JSP render whether or not a name was printed.
		return EVAL_PAGE;
	}
}
