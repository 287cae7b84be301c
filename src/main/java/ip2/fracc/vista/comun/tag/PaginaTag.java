/*
 * Wraps the body of a JSP tag in a div with id fracc-contenedor-pagina. doStartTag writes the
 * opening div and returns EVAL_BODY_INCLUDE, so the container writes the body straight into the
 * page inside it. doEndTag then writes the closing div.
 */
package ip2.fracc.vista.comun.tag;

import ip2.comun.trazas.negocio.Traza;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class PaginaTag extends TagSupport {
    private static final long serialVersionUID = 1L;

    public PaginaTag() {
        super();
    }

    @Override
    public int doStartTag() throws JspTagException {
        StringBuilder codHTML = new StringBuilder();
        try {
            // The opening div has a line break before and after it, so it sits on its own line in
            // the page source.
            codHTML.append(Traza.RETORNO_CARRO).append("<div id=\"fracc-contenedor-pagina\">").append(Traza.RETORNO_CARRO);
            pageContext.getOut().print(codHTML.toString());
            // se incluye el cuerpo del tag
            return EVAL_BODY_INCLUDE;
        }
        catch (IOException e) {
            // Write failures are rethrown with the original IOException as their cause.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
    }

    @Override
    public int doEndTag() throws JspTagException {
        StringBuilder codHTML = new StringBuilder();
        try {
            codHTML.append("</div>").append(Traza.RETORNO_CARRO);
            pageContext.getOut().print(codHTML.toString());
            // se continua la evaluación de la página
            return EVAL_PAGE;
        }
        catch (IOException e) {
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
    }
}
