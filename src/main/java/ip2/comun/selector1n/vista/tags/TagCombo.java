/*
 * JSP tag that writes an HTML select element from a list held in the request's generic bean. The
 * container sets the attributes through the setters, and then doEndTag builds the whole element
 * and prints it once. It reads the request attribute "Bean", optionally adds an empty option, and
 * then adds one option per list row, marking as selected every row whose id equals SELEC.
 */
package ip2.comun.selector1n.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;

import javax.servlet.jsp.JspTagException;

import org.apache.commons.lang.StringEscapeUtils;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *  Construye un combo con los datos del bean.
 *
 *  Se utilizan los atributos:
 *    NOMBRE   -En este atributo se pasa el nombre que tendrá
 *               el campo del formulario. Si se omite, se utilizara el nombre de la lista en el bean
 *
 *    BEAN      -Nombre de la lista del bean de donde se extraerán
 *               los datos para pintar el combo
 *
 *    CAMPOID     -Nombre del campo de la lista, del que se guardará el valor del option
 *
 *    CAMPOVALOR    -Nombre del campo de la lista, del que se mostrará el texto del option
 *
 *    BLANCO    -Si esta en true se genera en el combo un item vacio
 *               Opcional. Por defecto se genera a true
 *
 *    SELEC    -Indica el valor del item seleccionado
 *               Opcional.
 */
public class TagCombo extends TagSupport {

    /**
     * Numero de version
     */
    private static final long serialVersionUID = 1L;
    /**
     * Atributo BEAN del tag
     */
    String BEAN;
    /**
     * Atributo NOMBRE del tag
     */
    String NOMBRE;
    /**
     * Atributo CAMPOID del tag
     */
    String CAMPOID;
    /**
     * Atributo CAMPOVALOR del tag
     */
    String CAMPOVALOR;
    /**
     * Atributo BLANCO del tag
     */
    Boolean BLANCO = Boolean.TRUE;
    /**
     * Atributo SELEC del tag
     */
    String SELEC;

    /**
     * Pinta el combo al final del tag.
     *
     * @return int Un entero que indica que se continúe evaluando la página
     *
     * @exception JspTagException Error en el tratamiento del tag
     */
    @Override
    public int doEndTag() throws JspTagException {

        try {

            // Obtiene el Bean principal
            BLANCO = (BLANCO == null) ? Boolean.TRUE : BLANCO;
            // BLANCO has just been turned from null to true, so the empty first option appears
            // unless false is set explicitly. The bean must be stored in the request under the
            // name "Bean".
            BeanGenerico bean = (BeanGenerico) pageContext.getRequest().getAttribute("Bean");

            StringBuilder combo = new StringBuilder();

            // When NOMBRE is not given, the list name from BEAN is also used as the form field
            // name.
            combo.append("<select name=\"").append(NOMBRE == null ? BEAN : NOMBRE).append("\" >\n");

            if (BLANCO) {
                combo.append("<option value=\"\"></option>\n");
            }

            String id = null;
            String selected = null;
            // Rows run from 1 to the list size; a list with zero rows gives a select that holds
            // only the optional blank option.
            for (int i = 1; i <= bean.getNumElemsLista(BEAN); i++) {

                id = bean.getValorLista(BEAN, i, CAMPOID);
                // SELEC is compared with the raw id, before escaping. A null SELEC selects
                // nothing, and several rows with the same id would all be marked.
                selected = (SELEC != null && SELEC.equals(id)) ? "selected" : "";
                // The id and the display text are escaped with commons-lang escapeHtml, so
                // characters such as < or quotes in the data cannot break the option markup.
                combo.append("<option ").append(selected).append(" value=\"").append(StringEscapeUtils.escapeHtml(id))
                    .append("\">").append(StringEscapeUtils.escapeHtml(bean.getValorLista(BEAN, i, CAMPOVALOR)))
                    .append("</option>\n");
            }

            combo.append("</select>");

            // The markup is printed only after it is fully built, so a failure while reading the
            // bean writes nothing of the combo.
            pageContext.getOut().print(combo.toString());

            return EVAL_PAGE;

        }
        catch (Exception e) {

            // Any failure, a missing bean included, is wrapped in a JspTagException with the cause
            // kept.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }

    }

    /**
     * Setter del atributo BEAN del tag
     *
     * @param bean atributo BEAN del tag
     */
    public void setBEAN(String bean) {

        BEAN = bean;
    }

    /**
     * Setter del atributo NOMBRE del tag
     *
     * @param nombre atributo NOMBRE del tag.
     */
    public void setNOMBRE(String nombre) {

        NOMBRE = nombre;
    }

    /**
     * Setter del atributo CAMPOID del tag
     *
     * @param campoId atributo CAMPOID del tag
     */
    public void setCAMPOID(String campoId) {

        CAMPOID = campoId;
    }

    /**
     * Setter del atributo CAMPOVALOR del tag
     *
     * @param campoValor atributo CAMPOVALOR del tag
     */
    public void setCAMPOVALOR(String campoValor) {

        CAMPOVALOR = campoValor;
    }

    /**
     * Setter del atributo BLANCO del tag
     *
     * @param blanco atributo BLANCO del tag
     */
    public void setBLANCO(Boolean blanco) {

        BLANCO = blanco;
    }

    /**
     * Setter del atributo SELEC del tag
     *
     * @param selec atributo SELEC del tag
     */
    public void setSELEC(String selec) {

        SELEC = selec;
    }

}
