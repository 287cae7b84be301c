package ip2.fracc.vista.comun.tag;

import ip2.comun.utilidades.encriptar.CifradorFRACC;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ParamInformeTag extends TagSupport {
    private static final long serialVersionUID = 1L;
    String nombreParam;
    String valorParam;
    String aplicaAInformes;
    /**
     * Enclosing tag. Its nombresInformes field is read directly as a comma-separated list of
     * report names.
     */
    private BotonInformeTag tagPadre;
    // Array con todos los datos de informes (nombre de informe y número de orden)
    private String[][] arrayConTodosLosNombresDeInformes;
    //------------------------------------------------------------------------------
    // Metodos sobreescritos para gestion del Tag
    //------------------------------------------------------------------------------

    public ParamInformeTag() {
        super();
    }

    @Override
    public int doStartTag() throws JspTagException {
        try {
            // Obtiene referencia al Tag padre
            tagPadre = (BotonInformeTag) findAncestorWithClass(this, BotonInformeTag.class);
            if (tagPadre == null) {
                // Thrown inside the try block, so it reaches the page wrapped in the generic
                // message, with this exception as its cause.
                throw new JspTagException("TagParamInforme: Este tag debe estar dentro del Tag TagBotonInforme");
            }
            // Must be built before aplicaAInformes is resolved to report names in doEndTag.
            arrayConTodosLosNombresDeInformes = getArrayConTodosLosNombresDeInformes();
            // aplicaAInformes defaults to the first report only when the parent names a single
            // report. With several reports, it is required.
            if (aplicaAInformes == null) {
                if (tagPadre.nombresInformes.indexOf(",") != -1) {
                    // me han indicado varios informes, pero no a que informes aplica
                    throw new JspTagException("TagParamInforme: Se han indicado varios informes en el tag TagBotonInforme, pero no se ha asignado ningún valor al atributo aplicaAInformes");
                }
                aplicaAInformes = "1";
            }
            return SKIP_BODY;
        }
        catch (Exception e) {
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
    }

    @Override
    public int doEndTag() throws JspTagException {
        try {
            StringBuilder codigoHTML = new StringBuilder();
            // Se pinta un campo oculto por cada informe al que aplica el parámetro
            String[][] listaNombresDeInformes = convertirNumerosANombresInformes(aplicaAInformes);
            for (int i = 0; i < listaNombresDeInformes.length; i++) {
                String informe = listaNombresDeInformes[i][0];
                // valorParam must not be null. A javascript: value produces two inputs. One is
                // named CRFR__ with the raw value. The other has no prefix and an empty value.
                if (valorParam.startsWith("javascript:")) {
                    // Para las cadenas javascript se pinta además el valor original sin encriptar
                    codigoHTML.append("\n")
                            .append("<INPUT TYPE=\"HIDDEN\" NAME=\"")
                            .append("CRFR__")
                            .append(informe)
                            .append("_")
                            .append(listaNombresDeInformes[i][1])
                            .append("_")
                            .append(nombreParam).append("\" VALUE=\"").append(valorParam).append("\">");
                }
                // A non-javascript value produces one input. Example: reports "ventas, stock",
                // aplicaAInformes "2", nombreParam "anio" gives the name CYPH__stock_2_anio.
                codigoHTML.append("\n").append("<INPUT TYPE=\"HIDDEN\" NAME=\"");
                if (!valorParam.startsWith("javascript:")) {
                    // Si no empieza por javascript el valor va encriptado
                    codigoHTML.append("CYPH__");
                }
                codigoHTML.append(informe).append("_")
                        .append(listaNombresDeInformes[i][1])
                        .append("_").append(nombreParam).append("\" VALUE=\"");
                if (!valorParam.startsWith("javascript:")) {
                    // no es una cadena JAVASCRIPT
                    String valorParamEncriptado = CifradorFRACC.encrypt(valorParam,
                            CifradorFRACC.getClaveSesion(pageContext.getSession()), false);
                    codigoHTML.append(valorParamEncriptado);
                }
                codigoHTML.append("\">");

            }
            pageContext.getOut().print(codigoHTML);
            // se continua la evaluación de la página
            return EVAL_PAGE;
        }
        catch (Exception e) {
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
    }

    /**
     * Establece el atributo nombreParam
     * 
     * @param nombreParam
     *            Valor a establecer
     */
    public void setNombreParam(String nombreParam) {
        this.nombreParam = nombreParam;
    }

    /**
     * Establece el atributo valorParam
     * 
     * @param valorParam
     *            Valor a establecer
     */
    public void setValorParam(String valorParam) {
        this.valorParam = valorParam;
    }

    /**
     * Establece el atributo aplicaAInformes
     * 
     * @param aplicaAInformes
     *            Valor a establecer
     */
    public void setAplicaAInformes(String aplicaAInformes) {
        this.aplicaAInformes = aplicaAInformes;
    }
    //------------------------------------------
    // Metodos de apoyo
    //------------------------------------------

    /**
     * Recibe el String proporcionado por el desarrollador en el que indica los numeros de informes a los que se aplica el parametro, separados
     * por comas.
     * Devuelve un array bidimensional de Strings con el nombre del informe y su número de orden correspondiente a la lista de numeros recibida.
     */
    private String[][] convertirNumerosANombresInformes(String listaNumeros) throws JspTagException {
        String[][] arrayNombresInformes = null;
        int numInforme = 0;
        try {
            // Comma-separated report numbers, each trimmed. An empty string yields no tokens and
            // no inputs. A repeated number writes the same report's inputs twice.
            StringTokenizer listaNumInformesDelim = new StringTokenizer(listaNumeros, ",");
            arrayNombresInformes = new String[listaNumInformesDelim.countTokens()][2];
            int contador = 0;
            while (listaNumInformesDelim.hasMoreTokens()) {
                // Numbers are 1-based. "0" or a number above the report count falls into the
                // ArrayIndexOutOfBoundsException branch. A non-numeric token gets the generic
                // message.
                numInforme = Integer.parseInt(listaNumInformesDelim.nextToken().trim()) - 1;
                arrayNombresInformes[contador][0] = arrayConTodosLosNombresDeInformes[numInforme][0];
                arrayNombresInformes[contador][1] = arrayConTodosLosNombresDeInformes[numInforme][1];
                contador++;

            }
        }
        catch (ArrayIndexOutOfBoundsException excep) {
            throw new JspTagException("TagParamInforme: Algún dato incluido en los atributos no es correcto. ", excep);
        }
        catch (Exception e) {
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
        return arrayNombresInformes;
    }

    /**
     * Devuelve un array con los nombres de todos los informes del tag padre y su número de orden
     */
    private String[][] getArrayConTodosLosNombresDeInformes() throws JspTagException {
        String[][] arrayTodosLosNombresDeInformes = null;
        int contadorDeFicheros = 0;
        try {
            // obtengo los nombres de los informes del tag padre
            StringTokenizer listaNomInformesDelim = new StringTokenizer(tagPadre.nombresInformes, ",");
            // StringTokenizer skips empty tokens. "a,,b" gives two reports, and the numbering
            // counts only non-empty names.
            arrayTodosLosNombresDeInformes = new String[listaNomInformesDelim.countTokens()][2];
            contadorDeFicheros = 0;
            while (listaNomInformesDelim.hasMoreTokens()) {

                arrayTodosLosNombresDeInformes[contadorDeFicheros][0] = listaNomInformesDelim
                        .nextToken().trim();
                // The order number is the 1-based position: "a, b ,c" gives [a,1], [b,2], [c,3].
                arrayTodosLosNombresDeInformes[contadorDeFicheros][1] = String.valueOf(contadorDeFicheros + 1);
                contadorDeFicheros++;
            }
        }
        catch (ArrayIndexOutOfBoundsException excep) {
            throw new JspTagException("TagParamInforme: Algún dato incluido en los atributos no es correcto.", excep);
        }
        catch (Exception e) {
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
        return arrayTodosLosNombresDeInformes;
    }
}
