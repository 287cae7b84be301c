/*
 * Renders one tab inside an enclosing TagMenuGrupoTabs and reads that tag's tipo, utilizaImagenes,
 * iframeHeight and contenido fields directly. doStartTag writes the clickable header: three table
 * cells in image mode or a list item otherwise, holding a link whose behaviour depends on tipo.
 * doEndTag adds the tab's panel to the parent's contenido buffer, which the parent prints after
 * its own closing markup. The body is buffered, not printed, so in "capas" mode it appears only
 * inside the panel div.
 */
package ip2.comun.controlapp.vista.tags;

import ip2.comun.utilidades.traduccion.Traducible;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TagMenuTab extends BodyTagSupport implements Traducible{
	private static final long serialVersionUID = 1L;

	String identificador;
	String titulo;
	String url;
	Boolean activada = true;
	String bundle;
	String claveTitulo;
	String onclick;
	TagMenuGrupoTabs parent;

	
	@Override
	public int doStartTag() throws JspException {
		try {
			activada = (activada==null) ? true : activada;
			
			// The visible title is resolved by TagHelper from either titulo or claveTitulo.
			String tradTituloMenuTab = TagHelper.getMessageDeAtributoOClave(titulo, claveTitulo);
			// Kept in a field because doEndTag needs it again. Without an enclosing group tag,
			// rendering fails with a JspTagException.
			parent = (TagMenuGrupoTabs) this.findAncestorWithClass(this, TagMenuGrupoTabs.class);	
			if (parent == null)
				throw new JspTagException("El tag debe estar dentro del tag TagMenuGrupoTabs");
			
			// The prefix selects the CSS class. An active tab gets tabactual and imgactualizq; an
			// inactive tab gets tabnoactual and imgnoactualizq.
			String act = (activada) ? "" : "no";
			StringBuilder codHtml = new StringBuilder("");	

			if (parent.utilizaImagenes) {
				codHtml.append("<td id=").append(identificador).append("_tdizq class=img");
				codHtml.append(act).append("actualizq />\n");
				codHtml.append("<td id=").append(identificador).append("_tdcentro class=img");
				codHtml.append(act).append("actualcentro>\n");				
			} else {
				codHtml.append("<li>");
			}		

			codHtml.append("<a id='").append(identificador).append("_a' class='tab");
			codHtml.append(act).append("actual' ");
			
				// capas switches a visible div on the client side. iframe loads url into the
				// shared frame with id idframe. multipagina is a plain link to url.
				if ( parent.tipo.equals("capas") ) {

					codHtml.append("href=\"javascript:mostrarCapa('").append(identificador).
							append("',").append(parent.utilizaImagenes).append(");\" ").
							append( (onclick==null)? "":" onclick=\""+onclick+"; \"" ).
							append(" >").append(tradTituloMenuTab);
					
				} else if ( parent.tipo.equals("iframe") ) {
					
					// Any custom onclick runs before mostrarIFrame. The empty href is not followed
					// because the handler ends with return false.
					codHtml.append("href=\"\" onclick=\"").
							append( (onclick==null)? "" : onclick+";" ).
					append("javascript:mostrarIFrame('").append(identificador).
							append("','idframe','").append(url).append("',").append(parent.utilizaImagenes).
							append(");return false\">").
							append(tradTituloMenuTab);
					
				} else if ( parent.tipo.equals("multipagina") ) {

					codHtml.append("href=\"").append(url).append("\" ").
							append( (onclick==null)? "":" onclick=\""+onclick+"; \"" ).
							append(" >").append(tradTituloMenuTab);
				}			
			

			if (parent.utilizaImagenes) {
				codHtml.append("</a>\n</td>");
				codHtml.append("<td id=").append(identificador).append("_tdder class=img");
				codHtml.append(act).append("actualder />\n");
			} else {
				codHtml.append("</a></li>");
			}	
				
			pageContext.getOut().println(codHtml.toString());
			// EVAL_BODY_BUFFERED captures the body into bodyContent instead of writing it out, so
			// doEndTag can place it inside the panel.
			return EVAL_BODY_BUFFERED;
			
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	 
	@Override
	public int doEndTag() throws JspException {
		try{
			activada = (activada==null) ? true : activada;

			// In capas mode each tab, active or not, adds a div. Only an active tab starts
			// visible; the others start with visibility hidden.
			if (parent.tipo.equals("capas") ) {

				String vis = (activada) ? "visible" : "hidden";
				parent.contenido = parent.contenido.append("\n<div class='contenido1' id=").
						append(identificador).append(" style='visibility:").append(vis).append(";'>\n").
						append("<div class='contenido2'>");
				// bodyContent is null when the tag has no body, and that case adds an empty panel.
				parent.contenido = parent.contenido.append(bodyContent == null ? "" : bodyContent.getString());
				parent.contenido = parent.contenido.append("\n</div></div>\n");
				
			} else if (parent.tipo.equals("iframe") && activada)	{
				
				// In iframe mode only an active tab adds the idframe frame, loaded with its url
				// and sized by the parent's iframeHeight. Inactive tabs add nothing and load their
				// url only when their header is clicked.
				parent.contenido = parent.contenido.
					append("\n<div class='contenido1'><div class='contenido2'>").
					append("\n<iframe class='ifr' frameborder='0' height='").append(parent.iframeHeight).
								append("' id='idframe'").append(" src='").append(url).append("'>").
					append("</iframe>").
					append("</div></div>\n").
					append("<script>").
					append("eval(\"setTimeout(\\\"cambiarColorFondo('idframe')\\\",10)\");\n").
					append("fixExplorerBugWithIframes();").
					append("</script>");
				
			}
			
			return SKIP_BODY;

		} catch(Exception e){
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	
	/**
	 * @param identificador the identificador to set
	 */
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	/**
	 * @param titulo the titulo to set
	 */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * @param activada the activada to set
	 */
	public void setActivada(Boolean activada) {
		this.activada = activada;
	}
	
	
	/**
	 * @param bundle
	 *            the bundle to set
	 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}	

	/**
	 * @param claveTitulo
	 *            the claveTitulo to set
	 */
	public void setClaveTitulo(String claveTitulo) {
		this.claveTitulo = claveTitulo;
	}	

	/**
	 * @param onclick
	 *            the onclick to set
	 */
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}	
	
	
	
}
