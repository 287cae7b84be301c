/*
 * Opens and closes a group of tabs, and acts as the container for nested TagMenuTab tags.
 * doStartTag writes the stylesheet link and opens either a table row, in image mode, or a ul list.
 * The child tabs write their headers in between and may append panel markup to the shared
 * contenido buffer. doEndTag closes the row or list, adds a divider row in image mode, and only
 * then writes the buffered panels, so the tab headers always come before the tab content.
 */
package ip2.comun.controlapp.vista.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/*
 * EJEMPLO DE USO
 * 
 <fracc:tab-menu tipo="iframe"
 				iframeHeight="" 
 				utilizaImagenes="false" >
		<fracc:tab titulo="Menu 1" 
				identificador="menu1" 
				activada="false"
				url="./opcion1.jsp"></fracc:tab>
		<fracc:tab titulo="Menu 2" 
				identificador="menu2" 
				activada="true"
				url="./opcion2.jsp"></fracc:tab>
	</fracc:tab-menu>
 */
public class TagMenuGrupoTabs extends TagSupport {
	private static final long serialVersionUID = 1L;

	/**
	 * Read by the child tabs to choose between "capas", "iframe" and "multipagina" markup; this
	 * class does not use it itself.
	 */
	String tipo;
	Boolean utilizaImagenes = true;
	String iframeHeight;
	/**
	 * Reset in every doStartTag, so panels from an earlier use of a reused handler are not written
	 * again.
	 */
	StringBuilder contenido = null;

	@Override
	public int doStartTag() throws JspException {
		contenido = new StringBuilder();
		
		try {
		
			// A null attribute value is treated as true, which is image mode.
			utilizaImagenes = (utilizaImagenes==null) ? true : utilizaImagenes;
		
			pageContext.getOut().println("<link rel=stylesheet type=text/css href=\"./css/Tab.css\">");

			if (utilizaImagenes) {
				pageContext.getOut().println("<table cellspacing=0 cellpadding=0 border=0>\n<tr>");
			} else {
				pageContext.getOut().println("<ul id='menu'>");
			}
			
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag",	e);
		}		
		return EVAL_BODY_INCLUDE;
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException {
		try {
			utilizaImagenes = (utilizaImagenes==null) ? true : utilizaImagenes;

			StringBuilder str = new StringBuilder();
			
			if (utilizaImagenes) {
				str.append("</tr></table>\n").
					append("<table cellspacing=0 cellpadding=0 border=0 width=100%>\n").
					append("<tr valign=top align=left width=100%>\n").					
					append("<td class='imgdivizq'></td>").
					append("<td class='imgdivcentro'></td>").
					append("<td class='imgdivder'></td>").
					append("</tr></table>\n");
			} else {
				str.append("</ul>");
			}
			
			str.append(contenido);
			pageContext.getOut().println(str.toString());
			
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag",	e);

		}

		return EVAL_PAGE;
	}

	
	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * @param utilizaImagenes the utilizaImagenes to set
	 */
	public void setUtilizaImagenes(Boolean utilizaImagenes) {
		this.utilizaImagenes = utilizaImagenes;
	}

	/**
	 * @param iframeHeight the iframeHeight to set
	 */
	public void setIframeHeight(String iframeHeight) {
		this.iframeHeight = iframeHeight;
	}	

	
}
