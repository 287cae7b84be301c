package ip2.comun.mensajes.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.mensajes.accesobd.MensajesAccesoBD;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cada objeto de esta clase representa uno de los mensajes que pueden ser mostrados en la
 * librería del sistema y asociados a algún evento que haya tenido lugar durante la ejecución
 * de los casos de uso.
 * <p/>
 * La finalidad de esta clase es guardar y proporcionar acceso al código de mensaje y al
 * texto final a mostrar asociado al mismo, así como a las sustituciones de carácter variable
 * que se especifican entre llaves en la descripción asociada al código. También se ofrece una
 * forma de acceder a un texto secundario o alternativo por si no se puede realizar la asignación
 * de valores adecuadamente.
 * <p/>
 * El uso de la clase, tanto para crear objetos de la misma como para recuperar las instancias de
 * esta clase si han sido serializadas correctamente, debe hacerse como sigue a continuación:
 * <pre>
 * <code>MensajesAccesoBD bd = new MensajesAccesoBD();
 *Mensaje msg = bd.buscarMensaje(..., ...);
 * </code>
 * </pre>
 * @see ip2.comun.mensajes.accesobd.MensajesAccesoBD
 */
public class Mensaje implements Serializable {

    /**
     * Código de serie.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every constructor requires codigo. equals and hashCode use it together with atributos, and
     * never the texts.
     */
    private String codigo;
    /**
     * Position i fills placeholder {i+1}, because placeholders are numbered from 1. This stays
     * null when the message is built without attributes.
     */
    private String[] atributos;
    /**
     * Holds the raw template until a substitution runs. After that it holds the resolved text, or
     * the alternative text if resolution failed.
     */
    private String textoPrincipal;
    private String textoAlternativo;

    private static final String NOMBRE_ARGUMENTO_CODIGO = "codigo";
    private static final String NOMBRE_ARGUMENTO_ATRIBUTOS = "atributos";
    private static final String NOMBRE_ARGUMENTO_TEXTO_ALT = "textoAlt";
    private static final String NOMBRE_ARGUMENTO_TEXTO_PPAL = "textoPpal";

    /**
     * Constructor del objeto de la clase Mensaje.
     * @param codigo Código del mensaje a mostrar.
     * @param textoPpal Texto asociado al código correspondiente del mensaje.
     */
    public Mensaje(String codigo, String textoPpal) {

        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_CODIGO,
                                                         NOMBRE_ARGUMENTO_TEXTO_PPAL},
                                           new Object[] {codigo, textoPpal}, "new Mensaje()");
        this.codigo = codigo;
        this.textoPrincipal = textoPpal;
    }

    /**
     * Constructor del objeto de la clase Mensaje.
     * @param codigo Código del mensaje a mostrar.
     * @param textoPpal Texto asociado al código correspondiente. Normalmente este es el texto para el código general
     * del mensaje que está disponible por defecto.
     * @param textoAlt Texto asociado al código correspondiente. Muy especial para los casos en los que se presupone que dicho mensaje
     * pudiera llevar asociados uno o más de atributos y que éstos, finalmente, no estén disponibles.
     */
    public Mensaje(String codigo, String textoPpal, String textoAlt) {

        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_CODIGO,
                                                         NOMBRE_ARGUMENTO_TEXTO_PPAL,
                                                         NOMBRE_ARGUMENTO_TEXTO_ALT},
                                           new Object[] {codigo, textoPpal, textoAlt}, "new Mensaje()");
        this.codigo = codigo;
        this.textoPrincipal = textoPpal;
        this.textoAlternativo = textoAlt;
    }

    /**
     * Constructor del objeto de la clase Mensaje.
     * @param codigo Código del mensaje a mostrar.
     */
    public Mensaje(String codigo) {

        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_CODIGO},
                                           new Object[] {codigo}, "new Mensaje()");
        this.codigo = codigo;
    }

    /**
     * Constructor del objeto de la clase Mensaje.
     * @param codigo Código del mensaje a mostrar.
     * @param atributos Valores correspondientes a cada una de las variaciones que se han especificado
     * sobre el texto base.
     */
    public Mensaje(String codigo, String[] atributos) {

        // Only codigo is checked here, so atributos may be null. Unlike the four-argument
        // constructor, no text is set.
        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_CODIGO},
                                           new Object[] {codigo}, "new Mensaje()");
        this.codigo = codigo;
        this.atributos = atributos;
    }

    /**
     * Constructor del objeto de la clase Mensaje
     * @param codigo Código del mensaje a mostrar.
     * @param atributos Valores correspondientes a cada una de las variaciones que se han especificado
     * sobre el texto base.
     * @param textoPpal Texto asociado al código correspondiente. Normalmente este es el texto para el código general
     * del mensaje que está disponible por defecto.
     * @param textoAlt Texto asociado al código correspondiente. Muy especial para los casos en los que se presupone que dicho mensaje
     * pudiera llevar asociados uno o más de atributos y que éstos, finalmente, no estén disponibles.
     */
    public Mensaje(String codigo, String[] atributos, String textoPpal,
                   String textoAlt) {

        // All four arguments go through the null check, including atributos and the alternative
        // text.
        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_CODIGO,
                                                         NOMBRE_ARGUMENTO_ATRIBUTOS,
                                                         NOMBRE_ARGUMENTO_TEXTO_PPAL,
                                                         NOMBRE_ARGUMENTO_TEXTO_ALT},
                                           new Object[] {codigo, atributos, textoPpal, textoAlt}, "new Mensaje()");

        this.codigo = codigo;
        this.atributos = atributos;
        this.textoPrincipal = textoPpal;
        this.textoAlternativo = textoAlt;
        // Resolves the template at once, so textoPrincipal holds the final text (or textoAlt) and
        // the raw template is no longer kept.
        this.setTextoSustituyendoAtributos(textoPpal, textoAlt, atributos);
    }

    /**
     * El <code>setter</code> permite establecer el código del mensaje.
     */
    public void setCodigo(String codigo) {

        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_CODIGO},
                                           new Object[] {codigo}, "setCodigo()");
        this.codigo = codigo;
    }

    /**
     * El <code>setter</code> permite establecer los atributos del mensaje.
     */
    public void setAtributos(String[] atributos) {

        DevHelper.comprobarArgumentosNulos(new String[]{NOMBRE_ARGUMENTO_ATRIBUTOS},
                                           new Object[] {atributos}, "setAtributos()");
        this.atributos = atributos;
    }

    /**
     * El <code>setter</code> permite establecer el texto, especial para el caso en que
     * el mensaje tenga que reflejar los valores de unos atributos con variaciones y se disponga
     * de éstos para mostrarlo al usuario.
     */
    public void setTextoPrincipal(String textoPpal) {

        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_TEXTO_PPAL},
                                           new Object[] {textoPpal}, "setTextoPrincipal()");
        this.textoPrincipal = textoPpal;
    }

    /**
     * El <code>setter</code> permite establecer el texto, muy especial para los casos en los que se presupone que dicho mensaje
     * pudiera llevar asociados uno o más de atributos y que éstos, finalmente, no estén disponibles.
     */
    public void setTextoAlternativo(String textoAlt) {

        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_TEXTO_ALT},
                                           new Object[] {textoAlt}, "setTextoAlternativo()");
        this.textoAlternativo = textoAlt;
    }

    /**
     * El <code>setter</code> establece el texto principal realizando la sustitución de los atributos; si no es posible,
     * se usa el texto alternativo.
     * @param textoPpal Texto principal a mostrar
     * @param textoAlt Texto alternativo a mostrar
     * @param atributos Atributos del mensaje
     */
    public void setTextoSustituyendoAtributos(String textoPpal,
                                              String textoAlt, Object[] atributos) {


        // textoAlt must be supplied even when the substitution succeeds and never uses it.
        DevHelper.comprobarArgumentosNulos(new String[] {NOMBRE_ARGUMENTO_TEXTO_PPAL,
                                                         NOMBRE_ARGUMENTO_TEXTO_ALT},
                                           new Object[] {textoPpal, textoAlt}, "setTextoSustituyendoAtributos()");

        String textoDefinitivo = null;

        // Averiguamos el número de atributos esperados realmente...
        int numAtributosTextoPrincipal = Mensaje.numAtributosTextoPpal(textoPpal);

        // Y, entonces, averiguamos el mensaje definitivo (el principal o el alternativo, en función de...)
        if (numAtributosTextoPrincipal == 0) {
            // Only {digits} count as placeholders, so a text with "{x}" or a lone brace is
            // returned unchanged.
            textoDefinitivo = textoPpal;
        } else {
            if (atributos == null && (numAtributosTextoPrincipal > 0)) {
                // Placeholders exist but no values were given.
                textoDefinitivo = textoAlt;
            } else {
                // Occurrences are counted, not distinct numbers. "{1} y {1}" needs exactly two
                // attributes, and ["a", "x"] gives "a y a".
                if (atributos.length != numAtributosTextoPrincipal) {
                    textoDefinitivo = textoAlt;
                } else {
                    // Any null value makes the whole message use the alternative text.
                    if (valoresNullEnAtributos(atributos)) {
                        textoDefinitivo = textoAlt;
                    } else {
                        // Values made only of whitespace count as blank and also select the
                        // alternative text.
                        if (valoresBlancoEnAtributos(atributos)) {
                            textoDefinitivo = textoAlt;
                        } else {
                            StringBuilder textoTemp = new StringBuilder(textoPpal);
                            int j = 0;
                            try {
                                // Each pass replaces the leftmost brace pair. The number inside
                                // picks the value, so text order need not match array order: "{2}
                                // de {1}" with ["a", "b"] gives "b de a".
                                for (j = 0; j < atributos.length; j++) {
                                    // Localizamos las llaves..
                                    int localizadorInicioLlave = textoTemp.toString().indexOf("{");
                                    // This is the first "}" in the whole text, not the first one
                                    // after the "{" found above.
                                    int localizadorFinLlave = textoTemp.toString().indexOf("}");
                                    // De las llaves, extraemos el número correspondiente al atributo que habrá que sustituir por
                                    // el valor correspondiente...
                                    int indicadorAtributo =
                                        Integer.parseInt(textoTemp.substring(localizadorInicioLlave + 1,
                                                                             localizadorFinLlave));
                                    // y, por último, realizamos el reemplazo del patrón por el valor real...
                                    textoTemp =
                                        textoTemp.replace(localizadorInicioLlave, localizadorFinLlave + 1, atributos[indicadorAtributo -
                                                                                                                     1].toString());
                                }
                                textoDefinitivo = textoTemp.toString();
                            } catch (Exception ex) {
                                // Any failure discards the partial result and falls back to the
                                // alternative text as a whole.
                                textoDefinitivo = textoAlt;
                            }
                        }
                    }
                }
            }
        }

        // Overwrites the template. Later calls see the resolved text, so getTexto only resolves
        // again if that text still contains a brace.
        this.textoPrincipal = textoDefinitivo;
    }

    /**
     * El <code>getter</code> permite recuperar el código del mensaje.
     * @return String que contiene el código del mensaje.
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * El <code>getter</code> permite recuperar los atributos del mensaje.
     * @return Array de Strings que representa los atributos del mensaje.
     */
    public String[] getAtributos() {
        return atributos;
    }

    /**
     * El <code>getter</code> permite recuperar el texto
     * principal del mensaje.
     * @return String que contiene el texto principal
     * del mensaje.
     */
    public String getTexto() {

        // No text was ever loaded for this code, so there is nothing to show.
        if (textoPrincipal == null) {
            throw new IllegalStateException("No se ha encontrado el mensaje asociado para el código de mensaje " +
                                            this.getCodigo() + " y locale " +
                                            LocaleHelper.getIdLocaleAplicable());
        }
        // The check here accepts any "{", which is broader than the {digits} count used during
        // substitution.
        if (this.textoPrincipalNecesitaAtributos()) {
            // Side effect: the resolved text replaces textoPrincipal, so the template is lost
            // after the first call.
            setTextoSustituyendoAtributos(this.textoPrincipal,
                                          this.textoAlternativo != null ? this.textoAlternativo : this.textoPrincipal,
                                          this.atributos);
        }
        return textoPrincipal;
    }

    /**
     * El <code>getter</code> permite recuperar el texto
     * principal del mensaje, sin aplicar ninguna de las sustituciones necesarias
     * para disponer del texto definitivo.
     * @return String que contiene el texto principal
     * del mensaje.
     */
    public String getTextoPrincipal() {
        // Returns the raw template before getTexto or toString has run, and the resolved text
        // afterwards.
        return textoPrincipal;
    }


    /**
     * El <code>getter</code> permite recuperar el texto
     * alternativo del mensaje.
     * @return String que contiene el texto alternativo
     * del mensaje.
     */
    public String getTextoAlternativo() {
        return textoAlternativo;
    }

    /**
     * Permite saber si el mensaje necesita parámetros variables, es decir, si contiene sustituciones de atributos
     * asociados a llaves.. Por ejemplo: "...El {2} cliente ha solicitado..."
     * @return true si el texto principal que compone al mensaje tiene algún atributo entre llaves.
     * @throws IllegalStateException si el texto principal es null
     */
    public boolean textoPrincipalNecesitaAtributos() {

        boolean resultado = false;

        if (textoPrincipal != null) {
            // Any "{" counts, even one not followed by digits.
            resultado = (textoPrincipal.indexOf("{") != -1);
        } else {
            throw new IllegalStateException("No se puede averiguar si el <textoPrincipal>" + " de un mensaje necesita atributos, si éste vale null");
        }

        return resultado;
    }

    /**
     * Permite obtener un mensaje a mostrar desde dentro del servidor para un código de mensaje determinado,
     * usando la locale aplicable.
     * @param codigo Código del mensaje a buscar.
     * @param tipoMensaje Tipo de mensaje a devolver.
     * @return Mensaje El mensaje óptimo a ser mostrado por pantalla o informado al usuario de la forma convencional.
     * @throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI, ExcepcionTecnicaBDR si se produce un error al
     * acceder a los recursos necesarios para localizar los mensajes.
     */
    @Deprecated
    public static Mensaje buscarMensaje(String codigo,
                                        String tipoMensaje) throws ExcepcionTecnicaAccesoRecursos,
                                                                   ExcepcionTecnicaJNDI,
                                                                   ExcepcionTecnicaBDR {
        // A new DAO is created on every call. The locale is taken at call time.
        MensajesAccesoBD dao = new MensajesAccesoBD();

        Mensaje mensaje = dao.buscarMensaje(codigo, tipoMensaje,
                                            LocaleHelper.getIdLocaleAplicable());

        return mensaje;
    }

    /**
     *  Genera el código hash para el objeto, según el código del mensaje y los atributos del mismo.
     */
    public int hashCode() {

        // Uses the same fields as equals, so equal messages hash equally. The texts are left out
        // on purpose, to match equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(this.atributos);
        result = prime * result + ((this.codigo == null) ? 0 : this.codigo.hashCode());
        return result;
    }

    /**
     * Compara mensajes o, como mínimo, sus códigos y atributos (nunca sus valores sustituidos)
     * @param otroMensaje Mensaje con el que compararse el invocante.
     * @return Indica si los códigos y los valores asociados a los atributos coinciden.
     */
    public boolean equals(Object otroMensaje) {

        boolean isEquals = false;

        if (otroMensaje instanceof Mensaje) {
            Mensaje mensaje = (Mensaje)otroMensaje;
            // The texts are not compared. Two messages with the same code and attributes are equal
            // even if their texts differ.
            isEquals =
                (this.getCodigo().equals(mensaje.getCodigo()) && atributosIguales(this, mensaje));
        }
        return isEquals;
    }

    /**
     * Obtiene una cadena que representa a un mensaje.
     * @return Cadena de texto con el nombre de la clase y del mensaje.
     */
    public String toString() {

        StringBuilder strTemp = new StringBuilder("{").append(this.getClass().getName()).append(" >>> [");
        String descrip = "";
        strTemp.append("Código=").append(this.codigo).append(". ");
        if (textoPrincipal == null) {
            descrip = "";
        } else {
            if (textoPrincipal.indexOf("{") == -1) {
                descrip = this.textoPrincipal;
            } else {
                // With a template but no attributes, the description is left out entirely.
                if (atributos != null) {
                    try {
                        // Side effect: printing the object can replace textoPrincipal with the
                        // resolved or alternative text, as getTexto does.
                        this.setTextoSustituyendoAtributos(this.textoPrincipal,
                                                           this.textoAlternativo != null ? this.textoAlternativo : this.textoPrincipal,
                                                           this.atributos);
                        descrip = this.textoPrincipal;
                    } catch (Exception e) {
                        // Failures are swallowed so that toString never throws; the description is
                        // then omitted.
                        descrip = "";
                    }
                }
            }
        }
        if (!"".equals(descrip)) {
            strTemp.append("Descripción=").append(descrip).append(". ");
        }
        strTemp.append("]}");

        return strTemp.toString();
    }

    /**
     * Indica si dos objetos tienen los mismos atributos de forma idéntica.
     * @param m1 Mensaje
     * @param m2 Mensaje
     * @return verdadero si los atributos del mensaje coinciden.
     */
    private Boolean atributosIguales(Mensaje m1, Mensaje m2) {

        // Two messages whose attributes are both null count as equal.
        Boolean atribIguales = true;

        if (m1.getAtributos() != null && m2.getAtributos() != null &&
            m1.getAtributos().length == m2.getAtributos().length) {


            for (int i = 0; i < m1.getAtributos().length; i++) {
                // Values are compared position by position, so the same values in a different
                // order are not equal.
                atribIguales =
                        atribIguales && (m1.getAtributos()[i] == null ? m2.getAtributos()[i] == null :
                                         m1.getAtributos()[i].equals(m2.getAtributos()[i]));
            }
        } else if (m1.getAtributos() != null || m2.getAtributos() != null) {
            atribIguales = false;
        }
        return atribIguales;
    }

    /**
     * indica si hay al menos un valor <code>null</code> en el array de atributos.
     * @param array Atributos del mensaje a comprobar.
     * @return verdadero si hay al menos un valor <code>null</code> en la lista de atributos.
     */
    private static boolean valoresNullEnAtributos(Object[] array) {

        boolean resultado = false;

        // All entries are visited even after a null is found. An empty array returns false.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                resultado = true;
            }
        }

        return resultado;
    }

    /**
     * Indica si hay al menos un valor en blanco (String vacío "") en el array de atributos.
     * @param array Atributos del mensaje a comprobar.
     * @return verdadero si hay al menos un valor en blanco en la lista de atributos.
     */
    private boolean valoresBlancoEnAtributos(Object[] array) {

        boolean resultado = false;

        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                // trim makes "   " count as blank, the same as "".
                if (array[i].toString().trim().length() == 0) {
                    resultado = true;
                }
            }
        }

        return resultado;
    }

    /**
     * Devuelve el número de atributos que hay definidos mediante expresiones regulares en modo patrón para el texto indicado.
     */
    private static int numAtributosTextoPpal(String textoPpal) {

        // Matches only non-negative decimal numbers in braces: "{12}" counts, while "{}", "{a}"
        // and "{-1}" do not.
        Pattern p = Pattern.compile("\\{[0-9]+\\}");
        Matcher m = p.matcher(textoPpal);
        int numAtribs = 0;

        // Each match counts separately, so a repeated placeholder is counted once per occurrence.
        while (m.find()) {
            numAtribs++;
        }

        return numAtribs;
    }
}
