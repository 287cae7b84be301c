package ip2.fracc.vista.comun;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.config.negocio.utilidades.ConstantesFraccConfig;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.util.InfoApp;
import ip2.fracc.vista.comun.tag.EnlaceTag;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.stereotype.Component;

/**
 * Clase soporte para facilitar las tareas de creación de código HTML desde un
 * tag; los métodos construyen código HTML viable, atendiendo a las diferentes
 * peculiaridades de interpretación de HTML como si fuera XML de los distintos
 * navegadores (p.e: IE, WebKit (Gecko en el resto); los problemas al trabajar
 * con varios frames incrustados y con un ‘contexPath’.
 */
@Component
public class TagHelper implements MessageSourceAware {

    /**
     * Marca de activación de solo lectura.
     */
    public static final String INDICADOR_SOLO_LECTURA = "SOLOLECT";
    /**
     * Marca de activación de ocultación.
     */
    public static final String INDICADOR_OCULTACION = "OCULTO";
    /**
     * Marca de activación de bloqueo.
     */
    public static final String INDICADOR_BLOQUEO = "BLOQUEADO";

    /**
     * Ruta inicial de iconos; desde '/WebRoot' del proyecto.
     */
    public static final String RUTA_BASE_ICONOS = "./images";
    /**
     * Sufijo del nombre del fichero de la imagen para un icono grande.
     */
    public static final String ICONO_GRANDE = "";
    /**
     * Sufijo del nombre del fichero de la imagen para un icono pequeño.
     */
    public static final String ICONO_PEQUENIO = "peq";
    /**
     * Sufijo del nombre del fichero de la imagen para un icono mediano.
     */
    public static final String ICONO_MEDIANO = "med";
    /**
     * Sufijo del nombre del fichero de la imagen para un icono grande
     * deshabilitado.
     */
    public static final String ICONO_GRANDE_DESHABILITADO = "des";
    /**
     * Sufijo del nombre del fichero de la imagen para un icono pequeño
     * deshabilitado.
     */
    public static final String ICONO_PEQUENIO_DESHABILITADO = "des.peq";
    /**
     * Sufijo del nombre del fichero de la imagen para un icono mediano
     * deshabilitado.
     */
    public static final String ICONO_MEDIANO_DESHABILITADO = "des.med";

    /**
     * Inyecta al {@code MessageSource} activo.
     */
    @Autowired
    private static MessageSource messageSource;
    /**
     * Mapeo de las claves de iconos con sus ficheros de imagen.
     */
    private static Configuration configIconos = null;

    /* Elementos HTML */
    public static final String ELEMENTO_IMG = "img";
    public static final String ELEMENTO_A = "a";
    public static final String ELEMENTO_BUTTON = "button";
    public static final String ELEMENTO_INPUT_BUTTON = "input";
    public static final String ELEMENTO_SPAN = "span";

    /* Atributos HTML */
    public static final String ATRIBUTO_NAME = "name";
    public static final String ATRIBUTO_ID = "id";
    public static final String ATRIBUTO_CLASS = "class";
    public static final String ATRIBUTO_STYLE = "style";
    public static final String ATRIBUTO_ONCLICK = "onclick";
    public static final String ATRIBUTO_BORDER = "border";
    public static final String ATRIBUTO_VALUE = "value";
    public static final String ATRIBUTO_ALT = "alt";
    public static final String ATRIBUTO_TITLE = "title";
    public static final String ATRIBUTO_SRC = "src";
    public static final String ATRIBUTO_HEIGHT = "height";
    public static final String ATRIBUTO_WIDTH = "width";
    public static final String ATRIBUTO_HREF = "href";
    public static final String ATRIBUTO_TARGET = "target";
    public static final String ATRIBUTO_TYPE = "type";

    static {
        try {
            // This runs when the class loads. The mapping file path comes from configuration under
            // PRESENTACION_RUTA_ICONOS.
            configIconos = new PropertiesConfiguration(
                    FraccConfigProperties
                            .getDato(ConstantesFraccConfig.PRESENTACION_RUTA_ICONOS));

        } catch (Exception e) {
            // The failure is logged and swallowed so that class initialisation never fails. An
            // exception escaping a static block would make every later use of TagHelper fail,
            // including the parts that need no icons.
            Traza.warn(
                    "FRACC.CAP",
                    TagHelper.class,
                    "static block",
                    "Ocurrió un problema al acceder al fichero de los iconos",
                    e);
            // se continúa sin mapeo; getRutaImagen informará del problema
        }
    }

    /* ===================================================== */
    /*
     * contexto: ayudar a que se pueda usar en el XML de contexto y así
     * establecer aquí el 'messageSource' activo y así no tener que pedirlo
     */
    @Override
    public void setMessageSource(MessageSource pMessageSource) {
        // Spring calls this on the bean because the class implements MessageSourceAware. The
        // instance setter fills a static field, so every static method that translates depends on
        // this bean having been created first; before that the field is null.
        messageSource = pMessageSource;
    }

    /**
     * Obtiene el {@code MessageSource} establecido por Spring.
     *
     * @return El {@code MessageSource} Usado porS pring.
     */
    public static MessageSource getMessageSource() {
        return messageSource;
    }

    /**
     * Obtiene la lista de mapeo de iconos con sus ubicaciones correspondientes.
     *
     * @return {@code Configuration} con mapeo de iconos cargado
     */
    public static Configuration getListaMapeoIconos() {
        // Returns null when the mapping file failed to load in the static block.
        return configIconos;
    }

    /* ===================================================== */
    /* Métodos para darle funcionalidad a los elementos HTML */
    /* ===================================================== */

    /**
     * @param mostrarDeshabilitado - indicador de generación de código
     * deshabilitado
     * @param idSpan - identificador del 'span' que posee la imagen (clave para
     * los métodos)
     * @param codigoOnClick - código JS de la función asociada al evento
     * 'onclick' del botón habilitado.
     * @return Código JS listo para usar.
     */
    public static String crearCodigoOnClick(Boolean mostrarDeshabilitado,
            String idSpan, String codigoOnClick) {
        // With no disabled code, the disabled handler does nothing but return false.
        return crearCodigoOnClick(mostrarDeshabilitado, idSpan, codigoOnClick,
                null);
    }

    /**
     * @param mostrarDeshabilitado - indicador de generación de código
     * deshabilitado
     * @param idSpan - identificador del 'span' que posee la imagen (clave para
     * los métodos)
     * @param codigoOnclick - eventos 'onclick' que se asocia al botón habilitado
     * @param codigoOnclickDes - eventos 'onclick' que se asocia al botón
     * deshabilitado
     * @return Código JS listo para usar.
     */
    public static String crearCodigoOnClick(Boolean mostrarDeshabilitado,
            String idSpan, String codigoOnclick, String codigoOnclickDes) {
        // The two JS variable names are the prefixes plus idSpan, e.g. "onClick_btnGuardar" and
        // "onClickDes_btnGuardar". getFuncionesHabilitacionBoton rebinds clicks to these same
        // names, so idSpan must be usable inside a JS identifier and must be the same in both
        // calls.
        String claveOnClick = claveVariableOnClick.concat(idSpan);
        String claveOnClickDes = claveVariableOnClickDes.concat(idSpan);
        StringBuilder funcionesOnClick = new StringBuilder();
        funcionesOnClick.append("\n");
        funcionesOnClick.append("    <script>\n");
        funcionesOnClick.append("        var ").append(claveOnClick)
                .append(" = function(){")
                .append(codigoOnclick != null ? codigoOnclick : "")
                .append("};\n");
        // The disabled handler always ends in "return false", so clicking a disabled button never
        // follows the anchor. A ";" is only inserted when the given code is non-empty and does not
        // already end in one, e.g. "alert(1)" becomes "alert(1);return false".
        funcionesOnClick
                .append("        var ")
                .append(claveOnClickDes)
                .append(" = function(){")
                .append(codigoOnclickDes != null ? codigoOnclickDes : "")
                .append((codigoOnclickDes == null || codigoOnclickDes.equals(""))
                        || codigoOnclickDes.endsWith(";") ? "" : ";")
                .append("return false").append("};\n");
        // The jQuery click call is evaluated before being passed to ready, so the handler is bound
        // as soon as this script runs. The span with idSpan must therefore already be in the page
        // above this script.
        funcionesOnClick.append(
                "        $( document ).ready($(\"#").append(idSpan)
                .append("\").click(")
                .append(mostrarDeshabilitado ? claveOnClickDes : claveOnClick)
                .append("));\n");
        funcionesOnClick.append("    </script>\n");
        return funcionesOnClick.toString();
    }

    /**
     * Prefijo con el que nombramos a las funciones de control 'onclick'
     * asociadas a un span.
     */
    private static String claveVariableOnClick; // inicializada en el bloque
                                                // estático
    /**
     * Prefijo con el que nombramos a las funciones de control 'onclick' para
     * los botones deshabilitados asociadas a un span.
     */
    private static String claveVariableOnClickDes; // inicializada en el bloque
                                                   // estático
    /**
     * Prefijo con el que nombramos a las variables que contiene el
     * enlace('href') de los enlaces.
     */
    private static String claveVariableHref; // inicializada en el bloque
                                             // estático

    /* ============ */
    /* Bloque estático */
    /* ============ */
    static {
        // These prefixes are shared by crearCodigoOnClick, getFuncionesHabilitacionBoton and
        // crearEnlace. Changing one changes the generated JS names in all of them together.
        claveVariableOnClick = "onClick_";
        claveVariableOnClickDes = "onClickDes_";
        claveVariableHref = "href_";
    }

    /* ======= */
    /* boton */
    /* ======= */

    /**
     * Método que escribe un 'span' del tag boton.
     * @param codHTML - StringBuilder de código HTML
     * @param nombreSpan - nombre del elemento en HTML
     * @param idSpan - identificador que referencia al elemento dentro de una
     * página (clave para los métodos 'onclick' del 1er y 2do parámetros de
     * escribirBoton)
     * @param claseCss - estilos de la imagen ya generados
     * @param style - estilo en 'style'
     * @param onClick - evento 'onClick' (no se utiliza)
     * @param literal - literal para mostrar al lado de la imagen
     */
    public static void crearEtiquetaSpan(StringBuilder codHTML,
            String nombreSpan, String idSpan, String claseCss, String style,
            String onClick, String literal) {
        // Código manejando el grupo o 'superelemento'
        codHTML.append("<").append(ELEMENTO_SPAN);
        // name, id, class and title are left out when null. style is also skipped when it is
        // empty.
        escribirAtributo(codHTML, ATRIBUTO_NAME, nombreSpan);
        escribirAtributo(codHTML, ATRIBUTO_ID, idSpan);
        escribirAtributo(codHTML, ATRIBUTO_CLASS, claseCss);
        // style
        if (style != null && !"".equals(style)) {
            escribirAtributo(codHTML, ATRIBUTO_STYLE, style);
        }

        // texto alternativo
        escribirAtributo(codHTML, ATRIBUTO_TITLE, literal);

        codHTML.append(">\n");
    }

    /**
     * Cierre del 'span'.
     * @param codHTML - StringBuilder de código HTML
     */
    public static void cerrarEtiquetaSpan(StringBuilder codHTML) {
        codHTML.append("\n</").append(ELEMENTO_SPAN).append(">\n");
    }

    /**
     * Método que escribe un enlace dentro del 'span' principal
     * @param codHTML - StringBuilder de código HTML
     * @param usarHrefEnEnlace - true: usar el atributo 'href', false: no usar el
     * atributo 'href'
     * @param tipo - tipo del enlace (p.e. EnlaceTag.TIPO_BOTON)
     * @param idEnlace - identificador del enlace
     * @param destino - elemeto al que apunta el enlace ('href')
     * @param target - Atributo 'target'; asociado al enlace
     * @param abrirEnVentanaNueva - indica si se debe crear una ventana o no
     * (válido para ventana de navegación y ventana modal)
     * @param propiedadesVentanaNueva - propiedades de la ventana
     * @param isActivadaNavegacionAVentanaNuevaOModal - indica la activación de
     * navegación a una nueva ventana o su apertura en una ventana modal
     * @param anularDobleClick - indica si se quiere evitar un doble clic en el
     * enlace
     * @param idSpan - Id del span principal; clave para los métodos
     * @param textoDobleClick - Texto que va entre código a añadir a un botón
     * prohibido (doble click)
     * @param descripcion - título del enlace y texto de la imagen 'doble click'
     * @param idImagen - Identificador del la imagen
     * @param urlImagenDes - URL de la imagen deshabilitada
     * @param funcionValidacion - función nombre de función que valida los
     * parámetros que se le pasen
     * @param mensajeConfirmacion - mensaje que se muestra al indicar
     * confirmación
     * @param solicitarConfirmacion - indica si debe validarse la salida
     * mediante mensaje de confirmación
     * @param funcionConfirmacion - función de navegación controlada de salida
     * (se enviará el mensaje que establezca el programador en las funciones)
     * @param funcionConfirmacionEnNavegacion - nombre de la función
     * intermediaria utilizada para la salida, que en el caso de que sea una
     * ventana modal cierra la ventana o recarga la URL de navegación; si se
     * valida la confirmación.
     */
    public static void crearEnlace(StringBuilder codHTML,
            Boolean usarHrefEnEnlace, String tipo, String idEnlace,
            String destino, String target, Boolean abrirEnVentanaNueva,
            String propiedadesVentanaNueva,
            Boolean isActivadaNavegacionAVentanaNuevaOModal,
            Boolean anularDobleClick, String idSpan, String textoDobleClick,
            String descripcion, String idImagen, String urlImagenDes,
            String funcionValidacion, String mensajeConfirmacion,
            Boolean solicitarConfirmacion, String funcionConfirmacion,
            String funcionConfirmacionEnNavegacion) {
        // Si no se le proporciona nombre para la función del enlace, se genera
        // en nombre automáticamente mediante la combinación del prefijo con el
        // 'id' del span
        if (idEnlace == null) {
            // With no id given, the anchor id becomes "href_" plus idSpan, e.g. "href_btnGuardar".
            idEnlace = claveVariableHref.concat(idSpan);
        }

        // Código del enlace
        StringBuilder destinoEnlace = new StringBuilder("");
        StringBuilder onclick = new StringBuilder("");
        // Confirmation takes priority over opening a new window, which takes priority over
        // double-click control; a plain destination is the last case. solicitarConfirmacion,
        // abrirEnVentanaNueva, anularDobleClick and isActivadaNavegacionAVentanaNuevaOModal are
        // unboxed, so callers must pass Boolean.FALSE rather than null.
        if (solicitarConfirmacion) {
            // Función de confirmación
            onclick.append(
                    funcionConfirmacion != null ?
                            funcionConfirmacion
                            : funcionConfirmacionEnNavegacion)
                    .append("(")
                    .append(
                            isActivadaNavegacionAVentanaNuevaOModal
                                    .booleanValue() ?
                                            "true, " : "false, ")
                    .append("'")
                    .append(
                            (mensajeConfirmacion != null ? mensajeConfirmacion
                                    : ""))
                    .append("', ")
                    .append("'").append(destino).append("'").append("); ");
            // The result looks like "javascript:confirmar(false, 'Salir?', '/app/x.jsp'); ". The
            // three arguments follow the (cerrar, textoConfirmacion, href) signature generated by
            // getFuncionConfirmarONavegar. A given funcionConfirmacion is used instead of the
            // intermediate function.
            destinoEnlace.append("javascript:").append(onclick).append("");
        } else {
            // The destination and the window properties are passed as two quoted arguments to the
            // page function abreVentanaNav.
            if (abrirEnVentanaNueva) {
                // Apertura de ventana de navegación mediante función 'JS
                // habitual'
                destinoEnlace
                        .append("javascript:abreVentanaNav(")
                        .append("'")
                        .append(destino)
                        .append("', ")
                        .append("'")
                        .append(propiedadesVentanaNueva)
                        .append("'")
                        .append("); ");
            } else {
                if (anularDobleClick) {
                    // The argument order must match the page function
                    // controlarDobleClickEnEnlaceTag. Only the destination goes through quote
                    // escaping; the other values are placed between single quotes as given.
                    destinoEnlace
                            .append("javascript:controlarDobleClickEnEnlaceTag(")
                            .append("'")
                            .append(
                                    (funcionValidacion != null ?
                                            funcionValidacion : ""))
                            .append("', ").append("'").append(idSpan)
                            .append("', ")
                            .append("'").append(textoDobleClick).append("', ")
                            .append("'").append(urlImagenDes).append("', ")
                            .append("'").append(idImagen).append("', ")
                            .append("'")
                            .append(getDestinoParaMetodoDobleClick(destino))
                            .append("', ")
                            .append("'").append(descripcion).append("', ")
                            .append("'").append(tipo).append("'").append(
                                    "); ");
                } else {
                    // Without confirmation, new window or double-click control, the destination is
                    // used exactly as received.
                    destinoEnlace.append(destino);
                }
            }
        }

        // Elemento 'a'
        codHTML.append("<").append(ELEMENTO_A);
        // id
        escribirAtributo(codHTML, ATRIBUTO_ID, idEnlace);
        // Necesario para 'btnanc' y 'anc'
        if (usarHrefEnEnlace) {
            // Se pone por defecto '#' para controlar mediante código; ya se
            // hará el '$( document ).ready(...)' para asociarle el 'href' al
            // enlace existente en el 'span'.
            escribirAtributo(codHTML, ATRIBUTO_HREF, "#");
        }
        // target, para ventans de navegación ('_self' o '_blank')
        escribirAtributo(codHTML, ATRIBUTO_TARGET, target);
        codHTML.append(">\n");

        // Entrega el enlace en función del tipo de botón
        if (usarHrefEnEnlace) {
            // The computed destination reaches the page only through this script, which writes it
            // into the href of the anchor inside span idSpan. The anchor itself starts out with
            // "#".
            codHTML.append("  <script>\n");
            // For buttons, the href is written inside a click handler registered on document
            // ready. For other types, it is written as soon as this script runs, so the span must
            // already be above it. In both cases the destination sits inside a double-quoted JS
            // string.
            if (EnlaceTag.TIPO_BOTON.equals(tipo)) {
                // !!Controlado en el 'span'
                // Creación del 'href' del enlace (según el 'span' donde cuelga)
                // "en función de lo que muestra el span"
                codHTML.append("    $( document ).ready(function(){\n")
                        .append(
                                "      $(\"#")
                        .append(idSpan)
                        .append("\").find(\"a\").click(function(){\n")
                        .append(
                                "          location = $(\"#").append(idSpan)
                                .append("\").find(\"a\").attr(\"href\",\"")
                                .append(destinoEnlace)
                                .append("\").attr(\"href\");\n")
                        .append("      });\n").append("    });\n");
            } else {
                // Creación del 'href' del enlace (según el 'span' donde cuelga)
                // "en función de lo que muestra el span"
                codHTML.append(
                        "    $( document ).ready($(\"#").append(idSpan)
                        .append("\").find(\"a\").attr(\"href\",\"")
                        .append(destinoEnlace)
                        .append("\"));\n");
            }
            codHTML.append("  </script>\n");
        }
    }

    /**
     * Obtiene el destino para el método de doble clic en js ({@code controlarDobleClickEnEnlaceTag})
     * adaptado para ser usado en javascript.
     * Si el destino es código javascript, se escapan sus comillas simples.
     * @param destino Destino original.
     * @return destino adecuado para js.
     */
    private static String getDestinoParaMetodoDobleClick(String destino) {
        StringBuilder destinoJs = new StringBuilder("");
        // Only javascript: destinations have their single quotes escaped, so they fit inside the
        // single-quoted argument within the double-quoted script string. For example,
        // "javascript:f('a')" becomes "javascript:f(\\'a\\')".
        // destino must not be null.
        if (destino.startsWith("javascript:")) {
            destinoJs.append(destino.replace("'", "\\\\'"));
        } else {
            destinoJs.append(destino);
        }
        return destinoJs.toString();
    }

    /**
     * Cierre del enlace.
     * @param codHTML - StringBuilder de código HTML
     */
    public static void cerrarEnlace(StringBuilder codHTML) {
        codHTML.append("</").append(ELEMENTO_A).append(">\n");
    }

    /**
     * Getter de la función para confirmar navegación utilizada por los enlaces
     * de navegación.
     * @param nombreFuncion - Nombre de la función destino de funcionConfirmacion
     * @param solicitarConfirmacion - indica si debe validarse la salida
     * mediante mensaje de confirmación
     * @param nombreFuncionEnBotonesFraccDeNavegacion - nombre de la función
     * intermediaria utilizada para la salida, que en el caso de que sea una
     * ventana modal cierra la ventana o recarga la URL de navegación si se
     * valida la confirmación.
     * @return Función para confirmar navegación utilizada por los enlaces de
     * navegación.
     */
    public static String getFuncionConfirmarONavegar(String nombreFuncion,
            Boolean solicitarConfirmacion,
            String nombreFuncionEnBotonesFraccDeNavegacion) {

        // Defaults to a non-modal window that is closed with self.close().
        return getFuncionConfirmarONavegar(nombreFuncion, solicitarConfirmacion,
                nombreFuncionEnBotonesFraccDeNavegacion, "self.close()", Boolean.FALSE);
    }

    /**
     * Getter de la función para confirmar navegación utilizada por los enlaces
     * de navegación.
     * @param nombreFuncion - nombre de la función de confirmación propia; si se
     * proporciona, no se genera ninguna función
     * @param solicitarConfirmacion - indica si debe validarse la salida
     * mediante mensaje de confirmación
     * @param nombreFuncionEnBotonesFraccDeNavegacion - nombre de la función
     * intermediaria que se genera
     * @param codigoCierreVentana - código que se debería utilizar para cerrar la ventana (debe estar controlado por parte del programador)
     * @param isCierreVentanaModal - indica si la ventana es modal, lo que implica tener que crear una función que
     * gestione el cierre de la misma.
     * @return función para confirmar navegación utilizada por los enlaces de
     * navegación.
     */
    public static String getFuncionConfirmarONavegar(String nombreFuncion,
            Boolean solicitarConfirmacion,
            String nombreFuncionEnBotonesFraccDeNavegacion,
            String codigoCierreVentana,
            Boolean isCierreVentanaModal) {
        StringBuilder funcion = new StringBuilder("");
        // A function is only generated when confirmation is requested and the caller did not
        // supply its own. Otherwise the result is "", so the caller's function must already exist
        // on the page.
        if (solicitarConfirmacion && nombreFuncion == null) {
            // In the generated helper, an empty confirmation text leaves confirmacion false, so
            // nothing happens at all. Since crearEnlace passes '' for a null message, a link
            // asking for confirmation with no message never navigates.
            funcion.append("\n").append(
                    "  <script  language=\"Javascript\">\n");
            if (isCierreVentanaModal) {
                // Método de cerrado de la ventana
                funcion.append(
                        "    function cerrarVentanaModalFracc() {\n")
                        .append("      ").append(codigoCierreVentana).append(";\n")
                        .append("    }\n\n\n");
                // This reassignment must come after the wrapper is written. The wrapper holds the
                // original closing code, and the helper below calls the wrapper instead. The
                // wrapper name is fixed, so if it is emitted twice on one page, the later
                // definition replaces the earlier one.
                codigoCierreVentana = "cerrarVentanaModalFracc()";
            }
            // Método auxiliar
            funcion.append("    function ")
            .append(nombreFuncionEnBotonesFraccDeNavegacion)
            .append("(cerrar, textoConfirmacion, href) {\n")
            .append("      var confirmacion = false;\n")
            .append("      if (textoConfirmacion.length > 0) {\n")
            .append("        confirmacion = confirm(textoConfirmacion);\n")
            .append("      }\n")
            .append("      if (cerrar && confirmacion) {\n")
            .append("        ").append(codigoCierreVentana).append(";\n")
            .append("      }\n")
            .append("      else if (!cerrar && confirmacion){\n")
            .append("         window.location.href = href;\n")
            .append("      }\n")
            .append("      else {\n")
            .append("        return;\n").append("      }\n").append("    }\n")
            .append("  </script>\n");
        }
        return funcion.toString();
    }

    /**
     * Getter de las funciones para habilitar/deshabilitar el control de clic y
     * cambiar la imagen del botón.
     * NOTA IMPORTANTE: Esta función no producirá efecto alguno sin el elemento
     * {@code span} donde encapsula al {@code img}.
     * 
     * @param isActivadoUso - Indicador de activación del uso del control
     * habilitar/activar.
     * <ul>
     * <li>{@code false} -> se podrá utilizar la imagen como se haría
     * directamente.</li>
     * <li>{@code true} -> se deberá utilizar la imagen por medio del control que
     * ofrece esta función.</li>
     * </ul>
     * @param idBase - Identificador único para cada botón; por defecto se usará
     * {@code idSpan} si no se proporciona; en caso de existir más de un
     * botón para una imagen (uno a habilitar u deshabilitar una función y otro
     * u otros no), se deberán pasar claves diferentes para ser usadas en las
     * funciones.
     * @param idSpan - Identificador único para cada 'span' contenedor de cada
     * botón.
     * @param idImagen - Identificador único para cada imagen
     * @param idSpanAutomatico - Indicador de obtención automática del {@code idSpan} aplicable al botón.
     * @param urlImagen - URL del icono a usar cuando se habilita la función.
     * @param urlImagenDesactivada - URL del icono a usar cuando se deshabilita
     * la función.
     * @param codigoOnclick - Código de la función propia del botón.
     * @return Funciones para habilitar/deshabilitar el control de clic y de
     * cambio de la imagen del botón
     */
    public static String getFuncionesHabilitacionBoton(Boolean isActivadoUso,
            String idBase, String idSpan, String idImagen, Boolean idSpanAutomatico, String urlImagen,
            String urlImagenDesactivada, String codigoOnclick) {
        StringBuilder funcionesJs = new StringBuilder("");
        // Because of operator precedence, this throws when use is enabled and either idImagen is
        // null, or idBase is null while idSpanAutomatico is true. isActivadoUso is unboxed, so it
        // must not be null.
        if (isActivadoUso && (idBase == null && idSpanAutomatico)
                || (isActivadoUso && idImagen == null)) {
            throw new IllegalStateException(
                    "No se puede activar el control de habilitación si no se han proporcionado los identificadores necesarios para ello.");
        }
        // This produces two global functions, e.g. idBase "Guardar" gives habilitarGuardar() and
        // deshabilitarGuardar(). Each swaps the image src and rebinds the span's click. unbind
        // comes before on so repeated calls leave exactly one handler.
        if (isActivadoUso) {
            // idBase es opcional igual a 'idSpan' si no se proporciona
            idBase = idBase == null ? idSpan : idBase;

            // Claves del mapeo de variable -> función JS
            String claveOnClick = claveVariableOnClick.concat(idSpan);
            // The handler names are built from idSpan, not idBase. They must match the variables
            // emitted by crearCodigoOnClick for the same span, and that script must run before
            // habilitar/deshabilitar is called.
            String claveOnClickDes = claveVariableOnClickDes.concat(idSpan);

            // Funciones para control del cambio de estado del botón
            funcionesJs.append("<script>\n");
            // Función de habilitado
            funcionesJs.append("  function habilitar").append(idBase)
                    .append("() { \n");
            // Imagen del botón
            funcionesJs.append("    $(\"#").append(idImagen)
                    .append("\").attr('src','")
                    .append(urlImagen).append("');\n");
            // Asociar a la imagen la función que la da funcionalidad (borrado
            // previo)
            funcionesJs
                    .append("    $(\"#")
                    .append(idSpan)
                    .append("\").unbind(\"click\").on(\"click\", ")
                    .append(claveOnClick).append(");\n");
            funcionesJs.append("  }\n");

            // Función de deshabilitado
            funcionesJs.append("  function deshabilitar").append(idBase)
                    .append("() { \n");
            // Imagen del botón
            funcionesJs.append("    $(\"#").append(idImagen)
                    .append("\").attr('src','")
                    .append(urlImagenDesactivada).append("');\n");
            // Asociar a la imagen la función que la da funcionalidad (borrado
            // previo)
            funcionesJs
                    .append("    $(\"#")
                    .append(idSpan)
                    .append("\").unbind(\"click\").on(\"click\", ")
                    .append(claveOnClickDes).append(");\n");
            funcionesJs.append("  }\n");
            funcionesJs.append("</script>\n");
        }
        return funcionesJs.toString();
    }

    /* ============== */
    /* imagen */
    /* ============== */

    /**
     * Método que escribe una imagen con leyenda dentro del 'span' principal
     * @param codHTML - StringBuilder de código HTML
     * @param idImagen - Identificador del la imagen
     * @param urlImagen - URL o mapeo de la imagen a utilizar
     * @param textoAlternativo - title del imagen
     */
    public static void escribirImagen(StringBuilder codHTML, String idImagen,
            String urlImagen, String textoAlternativo) {
        // The same text is used for both alt and title.
        escribirImagen(codHTML, idImagen, urlImagen, textoAlternativo,
                textoAlternativo, null, null, null);
    }

    /**
     * Método que escribe una imagen con leyenda dentro del 'span' principal
     * @param codHTML - StringBuilder de código HTML
     * @param idImagen - Identificador del la imagen
     * @param urlImagen - URL o mapeo de la imagen a utilizar
     * @param textoAlternativo - texto a mostrar tras la imagen
     * @param textoTitle - texto de iniformación (title)
     */
    public static void escribirImagen(StringBuilder codHTML, String idImagen,
            String urlImagen, String textoAlternativo, String textoTitle) {
        escribirImagen(codHTML, idImagen, urlImagen, textoAlternativo,
                textoTitle, null, null, null);
    }

    /**
     * Método que escribe una imagen con leyenda dentro del 'span' principal
     * @param codHTML - StringBuilder de código HTML
     * @param idImagen - Identificador del la imagen
     * @param urlImagen - URL o mapeo de la imagen a utilizar
     * @param textoAlternativo - texto a mostrar tras la imagen
     * @param textoTitle - texto de iniformación (title)
     * @param ancho - ancho deseado
     * @param alto - alto deseado
     */
    public static void escribirImagen(StringBuilder codHTML, String idImagen,
            String urlImagen, String textoAlternativo, String textoTitle,
            String ancho, String alto) {
        escribirImagen(codHTML, idImagen, urlImagen, textoAlternativo,
                textoTitle, ancho, alto, null);
    }

    /**
     * Método que escribe una imagen con leyenda dentro del 'span' principal
     * @param codHTML - StringBuilder de código HTML
     * @param idImagen - Identificador del la imagen
     * @param urlImagen - URL o mapeo de la imagen a utilizar
     * @param textoAlternativo - texto a mostrar tras la imagen
     * @param textoTitle - Texto de información
     * @param ancho - ancho deseado (px, em, etc. en CSS3)
     * @param alto - alto deseado (px, em, etc. en CSS3)
     * @param borde - borde deseado (px, em, etc. en CSS3)
     */
    public static void escribirImagen(StringBuilder codHTML,
            String idImagen, String urlImagen, String textoAlternativo, String textoTitle,
            String ancho, String alto, String borde) {
        // Elemento 'img'
        codHTML.append("<").append(ELEMENTO_IMG);
        // The id is optional; with null, the img has no id. Other attributes are also left out
        // when null, through escribirAtributo.
        if (idImagen != null) {
            escribirAtributo(codHTML, ATRIBUTO_ID, idImagen);
        }
        escribirAtributo(codHTML, ATRIBUTO_SRC, urlImagen);
        escribirAtributo(codHTML, ATRIBUTO_ALT, textoAlternativo);
        escribirAtributo(codHTML, ATRIBUTO_TITLE, textoTitle);

        // Dimensiones de la imagen
        StringBuilder style = new StringBuilder();
        // Alto
        if (alto != null) {
            // Sizes are written exactly as received, so they must include their unit. For example,
            // ancho "16px" and alto "20px" give style="height: 20px;width: 16px;".
            style.append("height: ").append(alto).append(";");
        }
        // Ancho
        if (ancho != null) {
            style.append("width: ").append(ancho).append(";");
        }
        // Borde
        if (borde != null) {
            style.append("border-width: ").append(borde).append(";");
        }
        // With no size or border, no style attribute is written.
        if (style.length() > 0) {
            escribirAtributo(codHTML, ATRIBUTO_STYLE, style.toString());
        }
        // The img is written self-closed, "/>".
        codHTML.append("/>");
    }

    /* ============ */
    /* botonanc */
    /* ============ */

    /**
     * Método que escribe un botón asociado a un botón alternativo invisible.
     * @param codHTML - StringBuilder de código HTML
     * @param literal - Leyenda para mostrar 'alt'
     * @param descripcion - Leyenda para mostrar 'title'
     * @param idBoton - identificador del 'input'
     */
    public static void escribirBoton(StringBuilder codHTML, String literal,
            String descripcion, String idBoton) {
        // Elemento 'input'
        codHTML.append("<").append(ELEMENTO_INPUT_BUTTON);
        // Both title and value come from descripcion, so descripcion is the text shown on the
        // button.
        escribirAtributo(codHTML, ATRIBUTO_TITLE, descripcion);
        escribirAtributo(codHTML, ATRIBUTO_ID, idBoton);
        escribirAtributo(codHTML, ATRIBUTO_TYPE, "button");
        escribirAtributo(codHTML, ATRIBUTO_VALUE, descripcion);
        codHTML.append(">");
    }

    /**
     * Método que escribe un botón asociado a un botón alternativo invisible.
     * @param codHTML - StringBuilder de código HTML
     * @param literal - Leyenda para mostrar 'alt'
     * @param idBoton - identificador del 'input'
     */
    public static void escribirBoton(StringBuilder codHTML, String literal,
            String idBoton) {
        // This overload uses literal as descripcion, so literal becomes both the title and the
        // visible text.
        escribirBoton(codHTML, literal, literal, idBoton);
    }

    /* ===================================== */
    /* Métodos de tareas sencillas de Html */
    /* ===================================== */

    /**
     * Método que escribe un hipervínculo.
     * @param codHTML - StringBuilder de código HTML
     * @param literal - Literal del valor referido en
     */
    public static void escribirHiperVinculo(StringBuilder codHTML,
            String literal) {
        // The legend is trimmed and written as given. A null legend writes nothing.
        codHTML.append((literal != null ? literal.trim() : ""));
    }

    /**
     * Método que escribe un salto de línea.
     * @param codHTML - StringBuilder de código HTML
     */
    public static void escribirSaltoDeLinea(StringBuilder codHTML) {
        codHTML.append(SALTO_DE_LINEA);
    }

    /**
     * Refactor del salto de línea.
     */
    private static final String SALTO_DE_LINEA = "<br/>";

    /* ============== */
    /* Métodos auxiliares */
    /* ============== */

    /**
     * Método que escribe un atributo(nombreAtr="valorAtr") en el mismo orden y
     * forma que se entregan los valores.
     * @param codHTML - StringBuilder de código HTML
     * @param nombreAtr - Nombre del atributo
     * @param valorAtr - Valor (sin la comillas)
     */
    public static void escribirAtributo(StringBuilder codHTML,
            String nombreAtr, String valorAtr) {
        // A null value leaves the attribute out entirely, so callers can pass optional attributes
        // without checking them.
        if (valorAtr != null
                && (!"null".equals(valorAtr) || !"".equals(valorAtr))) {
            codHTML.append(" ").append(nombreAtr).append("=\"")
                    .append(valorAtr).append("\"");
        }
    }


    /**
     * Método que construye la URL a partir del 'contextPath' y una llamada.
     * @param request - Acceso a la solicitud actual para el uso de dominios
     * relativos mediante el 'contextPath'
     * @param recurso - 'jsp' o recurso + querystring destino
     * @return URL completa
     */
    private static String getUrlConContextPath(HttpServletRequest request,
            String recurso) {
        // A missing leading slash is added. For context "/app", "img/a.png" becomes
        // "/app/img/a.png" and "/img/a.png" stays "/app/img/a.png".
        String recursoConContextPath = recurso != null ? (!recurso
                .startsWith("/") ? "/" + recurso : recurso) : recurso;
        return new StringBuilder(request.getContextPath()).append(
                recursoConContextPath).toString();
    }

    /**
     * Método que construye la URL a partir del 'contextPath' y una llamada.
     * @param request - Acceso a la solicitud actual para el uso de dominios
     * relativos mediante el 'contextPath'
     * @param recurso - 'js', 'jsp', 'html' o recurso (página de error u otro).
     * La unica excepción es la "#" que suele usarse en enlaces js.
     * @return URL completa
     */
    public static String getUrlAplicable(HttpServletRequest request,
            String recurso) {
        String urlAplicable = "";
        // Parámetro de entrada.
        // Condiciones en las que se podría retornar el mismo recurso sin
        // alteración alguna
        // !! Importante para controlar las llamadas con "#" desde los botónAnc
        if (recurso != null && "#".equals(recurso)) {
            // "#" must stay untouched because crearEnlace writes href="#" and fills in the real
            // destination from script. Giving "#" a context path would turn it into a real
            // navigation.
            urlAplicable = recurso;
        } else if (recurso != null && !"".equals(recurso) && recurso.length() >= 2) {
            // Varias condicione sque indican que no se debe aplicar un
            // 'contextPath'
            if (recurso.toLowerCase().startsWith("http://".toLowerCase())  // Es una url absoluta
                    || recurso.toLowerCase().startsWith("https://".toLowerCase()) // Es una url absoluta segura
                    || recurso.toLowerCase().startsWith("mailto:".toLowerCase()) // Es un correo
                    || recurso.toLowerCase().startsWith("javascript:".toLowerCase()) // Es una función Js
                    || "..".equals(recurso.substring(0, 2)) // Puede usar la url tal cual es proporcionada
                    || recurso.startsWith(getUrlConContextPath(request, ""))) {
                // ya contiene el
                // 'contextPath'
                urlAplicable = recurso;
            } else {
                // Se asume que es una ruta del parte del proyecto por lo tanto
                // se le aplicará el 'contextPath'
                urlAplicable = getUrlConContextPath(request, recurso);
            }
        }
        return urlAplicable;
    }

    /**
     * Método que construye la URL del recurso resultante, buscando la clave en
     * el mapeo si se proporciona, en otro caso se usará el 'rutaPorDefecto'.
     * @param claveORutaCompleta - clave del mapeo o ruta completa del icono; si
     * se proporcina, tendrá prioridad sobre la ruta por defecto.
     * @param infijoTamanioYTipo - información adicional para construir la lista
     * de iconos de destino (tamaño normal o pequeño y tipo valor)
     * @param imagenORutaPorDefecto - Ruta por defecto del icono
     * @param rutaInicial - ruta inicial del recurso (para distintas zonas en
     * las que se pueden encontrar imágenes(iconos)).
     * @return URL cualificada del recurso
     */
    public static String getRutaImagen(String claveORutaCompleta,
            String infijoTamanioYTipo, String imagenORutaPorDefecto,
            String rutaInicial) {
        DevHelper.comprobarArgumentosNulos(new String[] {"rutaInicial"}, new Object[] { rutaInicial }, "getRutaIcono(");

        // The parameter is only a starting value. An infix embedded in an "iconos." key replaces
        // it.
        String infijoTamanioYTipoAplicable = infijoTamanioYTipo;
        // configIconos stays null when the static block could not load the mapping file. Every
        // call fails here until the file loads, so the problem only shows up when an image is
        // first resolved.
        if (configIconos == null) {
            throw new IllegalStateException(
                    "El fichero de mapeo de iconos no ha podido ser leído, revise su traza para ver el problema que ha habido.");
        }

        // verifica y obtiene el sufijo del recurso
        if (claveORutaCompleta != null
                && claveORutaCompleta.toLowerCase().startsWith("iconos.")
                && claveORutaCompleta.substring(6, claveORutaCompleta.lastIndexOf(".") + 1).length() > 1) {
            // Se ayuda con un parámetro de la clave
            infijoTamanioYTipoAplicable = claveORutaCompleta.substring(7,
                    claveORutaCompleta.lastIndexOf("."));
            // Restauración de la clave
            claveORutaCompleta = claveORutaCompleta.replace(
                    new StringBuilder(".").append(infijoTamanioYTipoAplicable)
                    .append(".").toString(), ".");
        }
        // A missing infix becomes "" so that no size folder is added to the path.
        if (infijoTamanioYTipoAplicable == null) {
            infijoTamanioYTipoAplicable = "";
        }

        StringBuilder rutaImagen = new StringBuilder("");
        if (claveORutaCompleta != null && !"".equals(claveORutaCompleta)) {
            // Only keys starting with the exact lowercase "iconos." are looked up in the mapping.
            // Any other non-empty value is taken as a full path and returned unchanged, without
            // rutaInicial or infix.
            if (claveORutaCompleta.startsWith("iconos.")) {
                // The infix dots become folders: "des.peq" gives "des/peq/" and "peq" gives
                // "peq/". A slash is only added when the infix is longer than one character, and
                // an empty infix adds no folder. With rutaInicial "/images/", "iconos.peq.guardar"
                // resolves to "/images/peq/" followed by the file mapped to "iconos.guardar".
                String rutaSegunTamanioTipo = new StringBuilder(
                        infijoTamanioYTipoAplicable.replace(".", "/"))
                        .append(
                                infijoTamanioYTipoAplicable.length() > 1 ?
                                        "/" : "")
                        .toString();
                rutaImagen
                        .append(rutaInicial)
                        .append(rutaSegunTamanioTipo)
                        .append(
                                imagenORutaPorDefecto == null ?
                                        configIconos
                                                .getString(claveORutaCompleta) :
                                        configIconos.getString(
                                                claveORutaCompleta,
                                                imagenORutaPorDefecto));
            } else {
                // Se genera con la ruta del atributo
                rutaImagen.append(claveORutaCompleta);
            }
        } else {
            // With no key, the default is returned exactly as given. Neither rutaInicial nor the
            // infix is applied to it.
            rutaImagen.append(imagenORutaPorDefecto);
        }
        return rutaImagen.toString();
    }

    /**
     * Método sobrecargado con la ruta inicial por defecto ('/images/').
     */
    public static String getRutaImagen(String claveORutaCompleta,
            String infijoTamanioYTipo, String imagenORutaPorDefecto) {
        // The default start path is "/images/". getHtmlBoton later prefixes it with the context
        // path through getUrlAplicable.
        return getRutaImagen(claveORutaCompleta, infijoTamanioYTipo,
                imagenORutaPorDefecto, "/images/");
    }

    /**
     * Método sobrecargado sin ruta por defecto.
     */
    public static String getRutaImagen(String claveORutaCompleta,
            String infijoTamanioYTipo) {
        return getRutaImagen(claveORutaCompleta, infijoTamanioYTipo, null);
    }

    /**
     * Método sobrecargado sin infijo de tamaño y tipo.
     */
    public static String getRutaImagen(String claveORutaCompleta) {
        return getRutaImagen(claveORutaCompleta, null);
    }

    /**
     * Método que devuelve el literal asociadoo a un mensaje o la clave si no se
     * recibe literal (no se proporcionará clave por defecto).
     * @param textoRecibidoEnAtributo - mensaje directo en el atributo
     * @param claveRecibidaEnAtributo - clave en el atributo para ser mostrado
     * el mensaje correspondiente
     * @return literal asociadoo a un mensaje o la clave si no se recibe literal
     */
    public static String getMessageDeAtributoOClave(
            String textoRecibidoEnAtributo, String claveRecibidaEnAtributo,
            boolean pintarEspacioEnBlancoHTML) {
        // No default key here, so with empty text and key the result is only "&nbsp;" or "".
        return getMessageDeAtributoOClave(textoRecibidoEnAtributo,
                claveRecibidaEnAtributo, null, pintarEspacioEnBlancoHTML);
    }

    /**
     * Método sobrecargado no proporcionar 'por defecto' y tampoco el indicador
     * de espacio ('&nbsp;' => 'false').
     */
    public static String getMessageDeAtributoOClave(
            String textoRecibidoEnAtributo, String claveRecibidaEnAtributo) {
        return getMessageDeAtributoOClave(textoRecibidoEnAtributo,
                claveRecibidaEnAtributo, null, false);
    }

    /**
     * Método sobrecargado no proporcionar el indicador de espacio
     * ('&nbsp;' => 'false').
     */
    public static String getMessageDeAtributoOClave(
            String textoRecibidoEnAtributo, String claveRecibidaEnAtributo,
            String clavePorDefecto) {
        return getMessageDeAtributoOClave(textoRecibidoEnAtributo,
                claveRecibidaEnAtributo, clavePorDefecto, false);
    }

    /**
     * Método que devuelve el literal asociadoo a un mensaje o la clave si no se
     * recibe literal.
     * @param textoRecibidoEnAtributo - mensaje directo en el atributo
     * @param claveRecibidaEnAtributo - clave en el atributo para ser mostrado
     * el mensaje correspondiente
     * @param clavePorDefecto - clave para mensaje relacionado de los ficheros
     * de mensajes por si nos recibe una clave
     * @param pintarEspacioEnBlancoHTML - si true, retorna "&nbsp;" en cado de
     * no encontrar la clave/literal. En otro caso, retorna "".
     * @return literal asociadoo a un mensaje o la clave si no se recibe literal
     */
    public static String getMessageDeAtributoOClave(String textoRecibidoEnAtributo,
            String claveRecibidaEnAtributo, String clavePorDefecto,
            boolean pintarEspacioEnBlancoHTML) {


        // When text, key and default key are all empty, the result is "&nbsp;" or "".
        // clavePorDefecto is only used when both the text and the key are empty.
        String textoTraducido = null;

        // Control del parámetro de entrada (debe ser uno)
        if ((textoRecibidoEnAtributo != null && !"".equals(textoRecibidoEnAtributo))
                || (claveRecibidaEnAtributo != null && !"".equals(claveRecibidaEnAtributo))
                || (clavePorDefecto != null && !"".equals(clavePorDefecto))) {
            // This branch is taken when a text or a key is present. Only when both are empty does
            // the else branch translate clavePorDefecto, falling back to the key itself.
            if ((textoRecibidoEnAtributo != null && !"".equals(textoRecibidoEnAtributo))
                    || (claveRecibidaEnAtributo != null && !"".equals(claveRecibidaEnAtributo))
                    || (clavePorDefecto == null || "".equals(clavePorDefecto))) {
                // Para intentar traducir (se recibe la clave o el literal)
                // en el idioma actual
                String traduccionTextoRecibidoEnAtributo = (
                        textoRecibidoEnAtributo != null && !"".equals(textoRecibidoEnAtributo)) ?
                                getMessageSource().getMessage(
                                        textoRecibidoEnAtributo,
                                        null,
                                        textoRecibidoEnAtributo,
                                        LocaleHelper.getLocaleAplicable()) :
                                            null;
                // Priority is: the key's message, then the translation of the direct text, then
                // the key itself. Example: with key "btn.ok" absent from the messages and text
                // "Aceptar", the result is the translation of "Aceptar" (or "Aceptar" itself).
                // With only a key, a missing message returns the key unchanged.
                textoTraducido = getMessageSource().getMessage(
                        (claveRecibidaEnAtributo != null && !"".equals(claveRecibidaEnAtributo)) ?
                                // Se proporciona la clave se busca la
                                // correspondiente, en otro caso se usará el
                                // literal como ella.
                                claveRecibidaEnAtributo : textoRecibidoEnAtributo,
                                null,
                                // Si se ha recibido literal se usará su
                                // traducción como valor por defecto
                                (textoRecibidoEnAtributo != null && !"".equals(textoRecibidoEnAtributo)) ?
                                        traduccionTextoRecibidoEnAtributo : claveRecibidaEnAtributo, // Es la misma que se obtuvo
                                        // anteriormente
                                        LocaleHelper.getLocaleAplicable());
            } else {
                // Para devolver la traducción del atributo clave del mensaje
                // por defecto para el cual no se ha recibido clave
                textoTraducido = getMessageSource().getMessage(clavePorDefecto,
                        null, clavePorDefecto, LocaleHelper.getLocaleAplicable());
            }
        } else {
            // No se han proporcionado datos
            textoTraducido = pintarEspacioEnBlancoHTML ? "&nbsp;" : "";
        }
        return textoTraducido;
    }
    
    /**
     * Obtiene la traducción de un mensaje para el locale (idioma y país)
     * correspondiente.
     * 
     * @param clave clave del mensaje (buscado y traducido SI existe la clave y
     *            su traducción).
     * @param argumentos argumentos a incluir en el mensaje si los tiene.
     * @param mensajeDefecto valor a devolver si no encuentra el mensaje
     *            correspondiente a la clave
     * @param locale país (código ISO-3166) e idioma (código ISO-639).
     * @return Mensaje correspondiente a la {@code clave} y el {@code locale} 
     * indicados.
     */
    public static String getMessage(String clave, Object[] argumentos,
            String mensajeDefecto, Locale locale) {
        // This uses the field set by setMessageSource, so it fails until Spring has created the
        // bean.
        return messageSource.getMessage(clave, argumentos, mensajeDefecto,
                locale);
    }

    /**
     * Permite saber si el atributo "SOLOLECT" está activado a "S"/"s".
     * @param request - objeto interfaz peticiones
     * @return true: modo solo lectura
     */
    public static boolean isSololectEnRequest(ServletRequest request) {
        // The request is cast to HttpServletRequest, so only HTTP requests can be passed. Any
        // attribute whose text uppercases to "S" counts, so "s" and "S" both switch on read-only
        // mode.
        return ((HttpServletRequest) request).getAttribute(INDICADOR_SOLO_LECTURA) != null
                && "S".equals(((HttpServletRequest) request).getAttribute(
                        INDICADOR_SOLO_LECTURA).toString().toUpperCase());
    }

    /**
     * Método para añadir comentario de código html inicial/final de bloque
     * fracc.
     * @param codigoHtml - código dónde se debe incluir el comentario
     * @param solicitante - nombre del tag solicitante
     * @param inicio - si inicio -&gt; true, si fin -&gt; false
     */
    public static void addComentarioHtmlInicioFin(
            StringBuilder codigoHtml, String solicitante,
            Boolean inicio) {
        // inicio is unboxed and must not be null. The output looks like "<!--
        // .................... INICIO del código FRACC del tag boton ....................  -->".
        addComentarioHtml(
                codigoHtml,
                new StringBuilder(" .................... ")
                        .append(inicio.booleanValue() ? "INICIO" : "FIN")
                        .append(" del código FRACC del tag ").append(
                                solicitante).append(" .................... ")
                        .toString());
    }

    /**
     * Método para añadir comentario de código html.
     * @param codigoHtml - código dónde se debe incluir el comentario
     * @param comentario - texto a añadir al codigo html
     */
    public static void addComentarioHtml(StringBuilder codigoHtml,
            String comentario) {
        // The comment is written on its own line, with the text surrounded by spaces.
        codigoHtml.append("\n      <!-- ").append(comentario).append(" -->\n");
    }

    /* ===================================================== */
    /* Métodos generadores de HTML de botones                            */
    /* ===================================================== */

    /**
     * Método para crear un botón/enlace; dividido en dos métodos en función de
     * si existe el botón anclado o no y así evitar la creación de un elemento
     * 'a' si no es necesario.
     * @param codHtml código HTML donde se generara
     * @param tipo tipo del botón/enlace (tipo enlace o botón)
     * @param idSpan id del span principal
     * @param nameSpan nombre del span principal
     * @param claseCssSpan clase CSS del span principal
     * @param urlImagenOMapeoIcono URL de la imagen
     * @param idImagen id de la imagen
     * @param literalAltImagen Texto alternativo dela imagen (no visuializable
     * en el navegador)
     * @param literalTitleImage Texto que se podría visualizar como información
     * del botón/enlace
     * @param    botonEnCabecera - indica la creación de una fila en el botón
     * @param literalBajoImagen Texto que se visualizará bajo la imagen
     * @param destinoEnlace - enlace al que se dirigirá la navegación
     * @param httpRequest - Acceso a la solicitud actual para el uso de dominios
     * relativos mediante el 'contextPath' (no es nulo si el tipo es anclado;
     * recibido por válido)
     */
    public static void getHtmlBoton(StringBuilder codHtml, String tipo,
            String idSpan, String nameSpan, String claseCssSpan,
            String urlImagenOMapeoIcono, String idImagen,
            String literalAltImagen, String literalTitleImage,
            Boolean botonEnCabecera, String literalBajoImagen,
            String destinoEnlace, HttpServletRequest httpRequest) {
        // This overload writes the href-by-script anchor and disables confirmation, new window and
        // double-click control. The flags are passed as Boolean.FALSE because crearEnlace unboxes
        // them.
        getHtmlBoton(codHtml, Boolean.TRUE, tipo, null, idSpan, nameSpan, claseCssSpan, null, null,
                urlImagenOMapeoIcono, null, idImagen, literalAltImagen, literalTitleImage,
                botonEnCabecera, literalBajoImagen, destinoEnlace, null, Boolean.FALSE, null,
                Boolean.FALSE, null, null, Boolean.FALSE, null, null, null, httpRequest);
    }

    /**
     * Método para crear un botón/enlace; dividido en dos métodos en función de
     * si existe el botón anclado o no y así evitar la creación de un elemento
     * {@code a} si no es necesario.
     * @param codHtml código HTML donde se generara
     * @param tipo tipo del botón/enlace (tipo enlace o botón)
     * @param idSpan id del span principal
     * @param nameSpan nombre del span principal
     * @param claseCssSpan clase CSS del span principal
     * @param urlImagenOMapeoIcono URL de la imagen
     * @param idImagen id de la imagen
     * @param literalAltImagen Texto alternativo dela imagen (no visuializable
     * en el navegador)
     * @param literalTitleImage Texto que se podría visualizar como información
     * del botón/enlace
     * @param    botonEnCabecera - indica la creación de una fila en el botón
     * @param literalBajoImagen Texto que se visualizará bajo la imagen
     * @param destinoEnlace - enlace al que se dirigirá la navegación
     * @param httpRequest - Acceso a la solicitud actual para el uso de dominios
     * relativos mediante el 'contextPath' (no es nulo si el tipo es anclado;
     * recibido por válido)
     */
    public static void getHtmlBoton(StringBuilder codHtml, Boolean usarHrefEnEnlace,
            String tipo,
            String idSpan, String nameSpan, String claseCssSpan,
            String urlImagenOMapeoIcono, String idImagen,
            String literalAltImagen, String literalTitleImage,
            Boolean botonEnCabecera, String literalBajoImagen,
            String destinoEnlace,
            HttpServletRequest httpRequest) {
        // This is the same as the overload above, but the caller chooses whether the anchor gets
        // an href.
        getHtmlBoton(codHtml, usarHrefEnEnlace, tipo, null, idSpan, nameSpan, claseCssSpan, null, null,
                urlImagenOMapeoIcono, null, idImagen,
                literalAltImagen, literalTitleImage,
                botonEnCabecera, literalBajoImagen,
                destinoEnlace, null, Boolean.FALSE, null, Boolean.FALSE, null, null, Boolean.FALSE,
                null, null, null,
                httpRequest);
    }

    /**
     * Método para crear un enlace; dividido en dos métodos en función de si
     * existe el botón anclado o no y así evitar la creación de un elemento 'a'
     * si no es necesario.
     * @param codHtml código HTML donde se generara
     * @param tipo tipo del botón/enlace (tipo enlace o botón)
     * @param idEnlace id del enlace
     * @param idSpan id del span principal
     * @param nameSpan nombre del span principal
     * @param claseCssSpan clase CSS del span principal
     * @param styleSpan clase styleSpan del span principal
     * @param onClickSpan Evento onClick asociado al botón (sin la forma
     * 'onClick=... )
     * @param urlImagenOMapeoIcono URL de la imagen
     * @param urlImagenDesOMapeoIcono URL de la imagen deshabilitada
     * @param idImagen id de la imagen
     * @param literalAltImagen Texto alternativo dela imagen (no visuializable
     * en el navegador)
     * @param literalTitleImage Texto que se podría visualizar como información
     * del botón/enlace
     * @param    botonEnCabecera - indica la creación de una fila en el botón
     * @param literalBajoImagen Texto que se visualizará bajo la imagen
     * @param destinoEnlace - enlace al que se dirigirá la navegación
     * @param target - tipo de navegación (mismo frame, nueva ventana o ventana
     * modal)
     * @param abrirEnVentanaNueva - indica si se debe crear una ventana o no
     * (válido para ventana de navegación y ventana modal)
     * @param propiedadesVentanaNueva - especificaciones de propiedades de la
     * ventana (válido para ventana de navegación y ventana modal)
     * @param anularDobleClick - indica si se debe evitar un doble clic en el
     * enlace
     * @param textoDobleClick - texto del enlace si se quiere evitar el doble
     * click
     * @param funcionValidacion - función para validar los datos antes de
     * proceder
     * @param solicitarConfirmacion - indica si debe validarse la salida
     * mediante mensaje de confirmación
     * @param mensajeConfirmacion - mensaje (directo) que se muestra en el caso
     * de indicar confirmación
     * @param funcionConfirmacion - función de navegación controlada de salida
     * (se enviará el mensaje que establezca el programador en las funciones)
     * @param funcionConfirmacionEnNavegacion - nombre de la función
     * intermediaria utilizada para la salida, que en el caso de que sea una
     * ventana modal cierra la ventana o recarga la URL de navegación si se
     * valida la confirmación.
     * @param httpRequest - Acceso a la solicitud actual para el uso de dominios
     * relativos mediante el 'contextPath' (no es nulo si el tipo es anclado;
     * recibido por válido)
     */
    public static void getHtmlBoton(StringBuilder codHtml, Boolean usarHrefEnEnlace,
            String tipo, String idEnlace, String idSpan,
            String nameSpan, String claseCssSpan, String styleSpan, String onClickSpan,
            String urlImagenOMapeoIcono, String urlImagenDesOMapeoIcono,
            String idImagen, String literalAltImagen,
            String literalTitleImage, Boolean botonEnCabecera,
            String literalBajoImagen, String destinoEnlace,
            String target, Boolean abrirEnVentanaNueva,
            String propiedadesVentanaNueva, Boolean anularDobleClick,
            String textoDobleClick, String funcionValidacion,
            Boolean solicitarConfirmacion, String mensajeConfirmacion,
            String funcionConfirmacion, String funcionConfirmacionEnNavegacion,
            HttpServletRequest httpRequest) {
        // Inicio
        crearEtiquetaSpan(codHtml, nameSpan, idSpan, claseCssSpan, styleSpan,
                onClickSpan, literalBajoImagen);

        // Creación del enlace (sin navegación a ventana nueva o modal)
        crearEnlace(codHtml, usarHrefEnEnlace, tipo, idEnlace,
                destinoEnlace, target, abrirEnVentanaNueva,
                propiedadesVentanaNueva, Boolean.FALSE,
                anularDobleClick, idSpan, textoDobleClick,
                literalAltImagen, idImagen, urlImagenDesOMapeoIcono,
                funcionValidacion, mensajeConfirmacion,
                solicitarConfirmacion, funcionConfirmacion,
                funcionConfirmacionEnNavegacion);

        // Imagen para botón habilitado (ruta completa)
        escribirImagen(
                codHtml,
                idImagen,
                getUrlAplicable(
                        httpRequest,
                        getRutaImagen(urlImagenOMapeoIcono)
                ),
                literalAltImagen, literalTitleImage);

        // Cierre del enlace
        cerrarEnlace(codHtml);

        // Elementos de cierre
        // Nuevo salto si es cabecera
        if (botonEnCabecera) {
            // Output order is span, a, img, closing a, optional <br/>, legend, closing span. The
            // legend therefore sits inside the span but outside the link.
            escribirSaltoDeLinea(codHtml);
        }
        // Leyenda bajo la imagen del botón
        if (literalBajoImagen != null && !"".equals(literalBajoImagen.trim())) {
            // With no legend, a single &nbsp; is written so the span keeps some size.
            escribirHiperVinculo(codHtml, literalBajoImagen);
        } else {
            // El hipervinculo debe tener al menos un espacio, para que tenga
            // tamaño suficiente.
            codHtml.append("&nbsp;");
        }

        // Cierre
        cerrarEtiquetaSpan(codHtml);
    }

    /**
     * Método para retornar un valor de la propiedad controlando los nulos.
     * @param valorActual Valor actual de la propiedad
     * @param valorPorDefecto Valor a devolver si no tiene valor
     * @return valor de la propiedad controlando los nulos
     */
    public static String getValorAtributoControlandoNulos(String valorActual,
            String valorPorDefecto) {
        // Null, the empty string and the literal text "null" all count as missing and give the
        // default.
        return (valorActual == null ||
                "".equals(valorActual) ||
                (valorActual != null && "null".equals(valorActual))) ?
                        valorPorDefecto : valorActual;
    }

    /**
     * Método para retornar un valor de la propiedad controlando los nulos.
     * @param valorActual Valor actual de la propiedad
     * @param valorPorDefecto Valor a devolver si no tiene valor
     * @return valor de la propiedad controlando los nulos
     */
    public static Boolean getValorAtributoControlandoNulos(
            Boolean valorActual, Boolean valorPorDefecto) {
        return valorActual == null ? valorPorDefecto : valorActual;
    }

    /**
     * Método para retornar un valor de la propiedad controlando los nulos.
     * @param valorActual Valor actual de la propiedad
     * @param valorPorDefecto Valor a devolver si no tiene valor
     * @return valor de la propiedad controlando los nulos
     */
    public static Object getValorAtributoControlandoNulos(
            Object valorActual, Object valorPorDefecto) {
        return valorActual == null ? valorPorDefecto : valorActual;
    }

    /**
     * Método para recuperar  la versión de la aplicación en el formato reducido de la
     * versión para ser usado como valor de una clave de la URL con el objetivo de
     * trasmitir al navegador que se trata de un fichero nuevo con el consiguente borrado de la
     * caché y descarga de un versión reciente.
     *
     * @return Identificador de uso interno generado a partir de la version, lo
     *         importante es que cambia con cada en la versión, entregado en
     *         forma básica para todo navegador.
     */
    public static String getVersionAppParaUrl() {
        // The result changes whenever the application version changes. That makes it usable as a
        // URL key that forces browsers to fetch new files instead of cached ones.
        return getVersionParaUrl(getVersionApp());
    }

    /**
     * Método para recuperar  la versión de la aplicación.
     *
     * @return Versión aplicación.
     * @throws IllegalStateException si no se puede acceder al fichero de
     *         propiedades.
     */
    public static String getVersionApp() {
        String versionApp = "";
        try {
            // The checked access exception is wrapped in an unchecked one, so tag code can call
            // this without a try block.
            versionApp = InfoApp.getVersion();
        } catch (ExcepcionTecnicaAccesoRecursos e) {
            throw new IllegalStateException("Ocurrió un problema al acceder al fichero de propiedades",
                    e);
        }
        return versionApp;
    }

    /**
     * Formateador.
     *
     * @param identificadorVersion Identificador de versión a convertir para uso en la URL.
     * @return Identificador sin puntos ni guiones y en minúsculas; vacío si no
     *         se proporciona.
     */
    public static String getVersionParaUrl(String identificadorVersion) {
        // Dots and hyphens are removed and the result is lowercased, e.g. "1.2.3-SNAPSHOT" becomes
        // "123snapshot". Null or empty gives "". The empty check comes first, but "".equals(null)
        // is false, so a null still reaches the null test.
        return !"".equals(identificadorVersion) && identificadorVersion != null ?
                identificadorVersion
                    .replaceAll("\\.", "")
                    .replaceAll("-", "")
                    .toLowerCase() : "";

    }

    /* Espacio para los métodos relativos a la versión de FRACC */
    /**
     * Método para recuperar  la versión de la librería FRACC.
     *
     * @return Versión de la librería (vacía si no está disponible).
     */
    public static String getVersionFracc() {
        // The value is read from the Implementation-Version of the jar manifest. It is null when
        // the class is not loaded from a jar with that entry, which becomes "".
        String versionFracc = TagHelper.class.getPackage().getImplementationVersion();
        return versionFracc == null ? "" : versionFracc;
    }

    /**
     * Método para recuperar  la versión de la librería FRACC según el formato
     * de la URL para las claves de versiones.
     *
     * @return Versión de la librería formateada (vacía si no está disponible).
     */
    public static String getVersionFraccParaUrl() {
        return getVersionParaUrl(getVersionFracc());
    }
}
