/*
 * Writes a page footer div in a single doStartTag call, with a left text block and a right block
 * that may hold an "about" link. The left text is the textoIzquierda attribute if it is set.
 * Otherwise it is the "pie.literal" value from the "presentacion" configuration, and if that is
 * also missing, a fixed literal is used. The link is written only when mostrarAcercaDe is true.
 * Its href is the context path plus uriEnlace, or "/info/about" when uriEnlace is null. Its text
 * comes from the message source in the applicable locale.
 */
package ip2.fracc.vista.comun.tag;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Nombre:ip2.fracc.vista.comun.tag.PieTag<br>
 * Descripcion: Clase que genera automáticamente el Pie de página
 */
public class PieTag extends TagSupport {
    private static final long serialVersionUID = 1L;
    private static final String SALTO_DE_LINEA = "\n";
    private String textoIzquierda;
    /**
     * Defaults to FALSE, so no link is written unless the page sets this attribute.
     */
    private Boolean mostrarAcercaDe = Boolean.FALSE;
    private String uriEnlace;

    @Override
    public int doStartTag() throws JspTagException {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        // Stays null if reading the configuration fails; a failed read is only logged as a
        // warning, and the fallbacks below still apply.
        String literalConfigurado = null;
        try {
            literalConfigurado = FraccConfigProperties.getDato("presentacion",
                    "pie.literal");
        } catch (ExcepcionTecnicaAccesoRecursos e1) {
            Traza.warn("FRACC.CFG", PieTag.class, "doStartTag", "Se ha producido un error al obtener el literal para el pie de página");
        }
        StringBuilder codHTML = new StringBuilder("");
        try {
            // A non-null attribute always wins over the configured literal, even when the
            // configuration was read successfully.
            literalConfigurado = getTextoIzquierda() == null ? literalConfigurado : getTextoIzquierda();
            codHTML.append(
                    "<div id=\"fracc-contenedor-pie\" class=\"fracc-pie pantalla-completa color-fondo-contraste-fuerte "
                            + "margen-exterior-ancho" + " "
                            + "margen-interior-estrecho" + " "
                            + "bordes-redondeados-radio-bajo" + "\" >").append(SALTO_DE_LINEA);
            codHTML.append("<div id=\"texto-pie-izda\" class=\"fracc-pie-izda\" >").append(SALTO_DE_LINEA);
            // This is the last fallback, used when neither the attribute nor the configuration
            // gave a value.
            codHTML.append(literalConfigurado == null ? "Área de Desarrollo Corporativo" : literalConfigurado).append(SALTO_DE_LINEA);
            codHTML.append("</div>").append(SALTO_DE_LINEA);
            codHTML.append("<div  id=\"texto-pie-dcha\" class=\"fracc-pie-dcha\" >").append(SALTO_DE_LINEA);
            if (getMostrarAcercaDe()) {
                String enlace = getUriEnlace() != null ? getUriEnlace() : "/info/about";
                // A leading slash is added so the path joins the context path correctly: with
                // context path "/app", uriEnlace "info/x" becomes href "/app/info/x".
                if (!enlace.startsWith("/")) {
                    enlace = "/" + enlace;
                }
                // The link opens in a new browsing context. If the key
                // "fracc.jsps.fracc.acercade.literal" has no message, the text "Acerca de" is
                // used.
                codHTML.append("<a class=\"fracc-pie-dcha\" href=\"").append(req.getContextPath()).append(enlace)
                        .append("\" target=\"_blank\">")
                        .append(TagHelper.getMessageSource().getMessage("fracc.jsps.fracc.acercade.literal", null,
                                "Acerca de", LocaleHelper.getLocaleAplicable()))
                        .append("</a>").append(SALTO_DE_LINEA);
            }
            codHTML.append("</div>").append(SALTO_DE_LINEA);
            codHTML.append("</div>").append(SALTO_DE_LINEA);
            // The whole footer is printed at once and the tag has no body, so nothing else is
            // written between this output and the rest of the page.
            pageContext.getOut().print(codHTML.toString());
            // se continua la evaluación de la página
            return EVAL_PAGE;
        }
        catch (IOException e) {
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
    }

    /**
     * @return the textoIzquierda
     */
    public String getTextoIzquierda() {
        return textoIzquierda;
    }

    /**
     * @param textoIzquierda
     *            the textoIzquierda to set
     */
    public void setTextoIzquierda(String textoIzquierda) {
        this.textoIzquierda = textoIzquierda;
    }

    /**
     * @return the mostrarAcercaDe
     */
    public Boolean getMostrarAcercaDe() {
        return mostrarAcercaDe;
    }

    /**
     * @param mostrarAcercaDe
     *            the mostrarAcercaDe to set
     */
    public void setMostrarAcercaDe(Boolean mostrarAcercaDe) {
        this.mostrarAcercaDe = mostrarAcercaDe;
    }

    /**
     * @return the uriEnlace
     */
    public String getUriEnlace() {
        return uriEnlace;
    }

    /**
     * @param uriEnlace
     *            the uriEnlace to set
     */
    public void setUriEnlace(String uriEnlace) {
        this.uriEnlace = uriEnlace;
    }
}
