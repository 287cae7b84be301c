/*
 * Wraps the tag body in a div with the id fracc-contenedor-cuerpo and adds an empty div of class
 * clear-both after it.
 */
package ip2.fracc.vista.comun.tag;

import ip2.comun.trazas.negocio.Traza;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag para la creación del body
 * 
 * FORMATO EL DEL TAG:
 * 
 * <fracc:cuerpo></fracc:cuerpo>
 */
public class CuerpoTag extends TagSupport {

	/** Id de versión. */
	private static final long serialVersionUID = 1L;

	/**
	 * Opens the container and returns EVAL_BODY_INCLUDE, so the body is written inside it.
	 */
	@Override
	public int doStartTag() throws JspTagException {
		StringBuilder codHTML = new StringBuilder();
		try {
			codHTML.append("<div id=\"fracc-contenedor-cuerpo\">").append(Traza.RETORNO_CARRO);
			pageContext.getOut().print(codHTML.toString());
			return Tag.EVAL_BODY_INCLUDE;
		} catch (IOException e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	/**
	 * Closes the container opened in doStartTag; the clear-both div follows it so later content
	 * starts below it.
	 */
	@Override
	public int doEndTag() throws JspTagException {
		StringBuilder codHTML = new StringBuilder();
		try {
			codHTML.append("</div>").append(Traza.RETORNO_CARRO);
			codHTML.append("<div class=\"clear-both\"></div>").append(Traza.RETORNO_CARRO);
			pageContext.getOut().print(codHTML.toString());
			return Tag.EVAL_PAGE;
		} catch (IOException e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

}
