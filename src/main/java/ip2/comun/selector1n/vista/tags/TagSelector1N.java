/*
 * JSP tag that renders a "..." button which opens the 1:N selector window. doEndTag builds a
 * relative ServletAccion URL with ACCION=SELECTOR1N, a state taken from TIPOSELECTOR, the line
 * number NUM and level 1. It then appends one parameter for each attribute that the container set
 * through the setters and leaves out the ones never set. The resulting input button passes that
 * URL and NUM to the page's JavaScript function abreVentanaSelector.
 */
package ip2.comun.selector1n.vista.tags;

import ip2.comun.utilidades.http.UtilidadesHTTP;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Pinta el boton que llamara a la ventana de seleccion 1:N
 *
 *  Se utilizan los atributos:
 *    NUM            -Linea del control que origina la ventana de selector
 *
 *    TABLA        -Nombre de la tabla de la superestructura o los consultores
 *              correspondiente
 *
 *    FILTRO        -Filtro a pasarle a la consulta del selector
 *              Opcional
 *
 *    ORDEN        -Orden para el selector
 *              Opcional
 *
 *    SALIDA        -Lista de campos de salida del selector
 *              Opcional
 *
 *    SELEC         -Selección actual
 *
 *    SUPER        -Nombre de la superestructura
 *              Opcional
 *    CONSULTOR    -Nombre de la clase consultora
 *              Opcional
 */
public class TagSelector1N extends TagSupport {

    /**
     * Numero de version
     */
    private static final long serialVersionUID = 1L;

    /**
     * Atributo NUM del tag
     */
    Integer NUM;
    /**
     * Atributo TABLA del tag
     */
    String TABLA;
    /**
     * Atributo FILTRO del tag
     */
    String FILTRO;
    /**
     * Atributo ORDEN del tag
     */
    String ORDEN;
    /**
     * Atributo SALIDA del tag
     */
    String SALIDA;

    /**
     * Atributo SELEC del tag
     */
    String SELEC;
    /**
     * Atributo SUPER del tag
     */
    String SUPER;

    /**
     * Atributo CONSULTOR del tag
     */
    String CONSULTOR;

    /**
     * Atributo TIPOSELECTOR del tag
     */
    String TIPOSELECTOR;

    /**
     * Atributo MBTBUSCAR del tag
     */
    String MBTBUSCAR;

    /**
     * Atributo MBTORDEN del tag
     */
    String MBTORDEN;

    /**
     * Atributo que contiene una lista de valores predefinidos que se deben mostrar al usuario al acceder a la pantalla
     * del selector.
     */
    String PRESEL_VALORES;

    /**
     * Atributo que permite incluir un texto informativo en el Selector1N.
     */
    String TEXTO_INF;

    /**
     * Pinta el botón al final del tag.
     *
     * @return int Un entero que indica que se continúe evaluando la página
     *
     * @exception JspTagException Error en el tratamiento del tag
     */
    @Override
    public int doEndTag() throws JspTagException {

        try {

            // A missing TIPOSELECTOR defaults to "1", and the default is written back into the
            // field of this tag instance.
            TIPOSELECTOR = (TIPOSELECTOR == null) ? "1" : TIPOSELECTOR;

            StringBuilder valorSubmit = new StringBuilder();
            StringBuilder boton = new StringBuilder();

            // ESTADO is 0 for selector type "1" and 1 for any other value; for example,
            // TIPOSELECTOR "2" gives ESTADO=1.
            valorSubmit.append("ServletAccion?ACCION=SELECTOR1N&ESTADO=").append(TIPOSELECTOR.equals("1") ? 0 : 1)
                .append("&").append("NUM=").append(NUM).append("&").append("NIVEL=1");
            // SELEC, FILTRO, PRESEL_VALORES and TEXTO_INF go through UtilidadesHTTP.urlEncode, so
            // characters such as & or = inside them stay part of the value.
            if (SELEC != null) {
                valorSubmit.append("&").append("SELEC=").append(UtilidadesHTTP.urlEncode(SELEC));
            }
            // This comparison unboxes NUM, so the NUM attribute must be set before the tag ends;
            // the value -1 leaves out this parameter.
            if (NUM != -1) {
                valorSubmit.append("&").append("NUM=").append(NUM);
            }
            // TABLA, ORDEN, SALIDA, SUPER, CONSULTOR, MBTBUSCAR and MBTORDEN are copied into the
            // URL unchanged, each only when its attribute was set.
            if (TABLA != null) {
                valorSubmit.append("&").append("TABLA=").append(TABLA);
            }
            if (FILTRO != null) {
                valorSubmit.append("&").append("FILTRO=").append(UtilidadesHTTP.urlEncode(FILTRO));
            }
            if (ORDEN != null) {
                valorSubmit.append("&").append("ORDEN=").append(ORDEN);
            }
            if (SALIDA != null) {
                valorSubmit.append("&").append("SALIDA=").append(SALIDA);
            }
            // SUPER and CONSULTOR carry the superstructure name and the consultor class name to
            // the selector request.
            if (SUPER != null) {
                valorSubmit.append("&").append("SUPER=").append(SUPER);
            }
            if (CONSULTOR != null) {
                valorSubmit.append("&").append("CONSULTOR=").append(CONSULTOR);
            }
            if (MBTBUSCAR != null) {
                valorSubmit.append("&").append("MBTBUSCAR=").append(MBTBUSCAR);
            }
            if (MBTORDEN != null) {
                valorSubmit.append("&").append("MBTORDEN=").append(MBTORDEN);
            }
            // The preselected values and the informative text are free text, so they are encoded
            // before being added to the URL.
            if (PRESEL_VALORES != null) {
                valorSubmit.append("&").append("PRESEL_VALORES=").append(UtilidadesHTTP.urlEncode(PRESEL_VALORES));
            }
            if (TEXTO_INF != null) {
                valorSubmit.append("&").append("TEXTO_INF=").append(UtilidadesHTTP.urlEncode(TEXTO_INF));
            }

            // The button name is BOTON followed by the line number; for example, NUM 3 gives
            // BOTON3. The URL sits inside a single-quoted JavaScript string, which itself sits
            // inside the double-quoted onClick attribute.
            boton.append("<input type=\"button\" name=\"BOTON").append(NUM).append("\"").append(" value=\"...\"").append(
                " class=\"boton\"").append(" onClick=\"abreVentanaSelector('").append(valorSubmit.toString()).append(
                "','").append(NUM).append("' )\"").append("/>");

            // The button is printed in one call, after the whole URL has been built.
            pageContext.getOut().print(boton.toString());

            return EVAL_PAGE;
        }
        catch (Exception e) {

            // Any failure, a null NUM included, is wrapped in a JspTagException with the cause
            // kept.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }

    }

    /**
     * Setter del atributo NUM del tag
     *
     * @param num atributo NUM del tag
     */
    public void setNUM(Integer num) {

        NUM = num;
    }

    /**
     * Setter del atributo TABLA del tag
     *
     * @param tabla atributo TABLA del tag.
     */
    public void setTABLA(String tabla) {

        TABLA = tabla;
    }

    /**
     * Setter del atributo FILTRO del tag
     *
     * @param filtro atributo FILTRO del tag
     */
    public void setFILTRO(String filtro) {

        FILTRO = filtro;
    }

    /**
     * Setter del atributo ORDEN del tag
     *
     * @param orden atributo ORDEN del tag
     */
    public void setORDEN(String orden) {

        ORDEN = orden;
    }

    /**
     * Setter del atributo SALIDA del tag
     *
     * @param salida atributo SALIDA del tag
     */
    public void setSALIDA(String salida) {

        SALIDA = salida;
    }

    /**
     * Setter del atributo SELEC del tag
     *
     * @param selec atributo SELEC del tag
     */
    public void setSELEC(String selec) {

        SELEC = selec;
    }

    /**
     * Setter del atributo SUPER del tag
     *
     * @param newSuper atributo SUPER del tag
     */
    public void setSUPER(String newSuper) {

        SUPER = newSuper;
    }

    /**
     * Setter del atributo CONSULTOR del tag
     *
     * @param consultor atributo CONSULTOR del tag
     */
    public void setCONSULTOR(String consultor) {

        CONSULTOR = consultor;
    }

    /**
     * Setter del atributo TIPOSELECTOR del tag
     *
     * @param tipoSelector atributo TIPOSELECTOR del tag
     */
    public void setTIPOSELECTOR(String tipoSelector) {

        TIPOSELECTOR = tipoSelector;
    }

    /**
     * Setter del atributo MBTBUSCAR del tag
     *
     * @param mbtBuscar atributo MBTBUSCAR del tag
     */
    public void setMBTBUSCAR(String mbtBuscar) {

        MBTBUSCAR = mbtBuscar;
    }

    /**
     * Setter del atributo MBTORDEN del tag
     *
     * @param mbtOrden atributo MBTORDEN del tag
     */
    public void setMBTORDEN(String mbtOrden) {

        MBTORDEN = mbtOrden;
    }

    /**
     * Establece un conjunto de valores para que sean mostrados en la ventana selectora 1:N, para que el Usuario solo
     * deba Seleccionar los valores de interes.
     *
     * @param preselValores
     *            lista de valores para la búsqueda preseleccionados
     */
    public void setPRESEL_VALORES(String preselValores) {

        PRESEL_VALORES = preselValores;
    }

    /**
     * Setter del atributo TEXTO_INF del tag
     *
     * @param textoInf texto informativo del selector
     */
    public void setTEXTO_INF(String textoInf) throws JspTagException {

        TEXTO_INF = textoInf;
    }

}
