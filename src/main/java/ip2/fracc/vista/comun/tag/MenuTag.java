package ip2.fracc.vista.comun.tag;

import ip2.comun.controlapp.accesobd.TOOpcionMenu;
import ip2.fracc.vista.comun.HtmlHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.stereotype.Component;

/**
 * Nombre:ip2.fracc.vista.comun.tag.MenuTag<br>
 * Descripcion: Genera el menu html con las opciones de menu recibidas en la peticion
 */
@Component
public class MenuTag extends TagSupport {

    private static final long serialVersionUID = 1L;
    private static final String SALTO_DE_LINEA = "\n";
    /**
     * Identifier given to the root node. pintarOpcionMenu never draws a node with this identifier,
     * so no real menu option may use it.
     */
    private final String ELEMENTO_RAIZ = "fraccElementoRaizMenu";
    LinkedList<TOOpcionMenu> listaOpcionesMenu;
    // Propiedades del tag
    /** URL del fichero CSS principal para la aplicación */
    private String urlCssAplicacion = "/js-ext/jquery/core.1.8.3-ui.1.9.2/menu/jquery-ui-1.9.2.custom.min.css";
    /** Indica si se pinta un elemento separador entre las opciones del menú */
    private Boolean usarSeparadorOpciones = Boolean.FALSE;
    // Indica ancho del elemento ul del menu (elemento raiz), expresado numero de pixels:
    private Integer anchoMenu = 250;
    /** Identificador del elemento menu en la página jsp donde se sitúe */
    private String idElementoMenu = "menu-fracc";

    @Override
    public int doStartTag() {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        // obtenemos la lista de opciones de menu
        listaOpcionesMenu = (LinkedList<TOOpcionMenu>) req
                .getAttribute("listaOpcionesMenu");
        // The body is ignored and all output is written in doEndTag.
        return SKIP_BODY;
    }

    @Override
    public int doEndTag() throws JspTagException {
        // The tree is built outside the try block. An IllegalStateException from a self-parented
        // option therefore reaches the page as it is, not wrapped in a JspTagException.
        StringBuilder codigoMenu = new StringBuilder();
        // Definimos el item raíz del árbol para agrupar todos los ítems del menú: uno nuevo en cada
        // pintado, pues el contenedor JSP reutiliza el objeto del tag entre peticiones
        TOOpcionMenu arbol = new TOOpcionMenu();
        arbol.setIdentificador(ELEMENTO_RAIZ);
        // Creo el arbol de las opciones jerarquizadas y lo pinto
        codigoMenu.append(pintarMenu(crearTOOpcionMenuOrdenado(listaOpcionesMenu, arbol),
                (HttpServletRequest) pageContext.getRequest()));
        try {
            JspWriter salida = pageContext.getOut();
            salida.print(codigoMenu.toString());
        }
        catch (Exception ex) {
            // Only the message of the original exception is carried over; it is not chained as the
            // cause.
            throw new JspTagException(MenuTag.class.getName() + ": " + ex.getMessage());
        }
        // se continua la evaluación de la página
        return EVAL_PAGE;
    }
    /**
     * Obtiene el atributo urlCssAplicacion
     * 
     * @return El valor del atributo
     */
    public String getUrlCssAplicacion() {
        return urlCssAplicacion;
    }

    /**
     * Establece el atributo urlCssAplicacion
     * 
     * @param urlCssAplicacion
     *            Valor a establecer
     */
    public void setUrlCssAplicacion(String urlCssAplicacion) {
        this.urlCssAplicacion = urlCssAplicacion;
    }

    /**
     * Obtiene el atributo idElementoMenu
     * 
     * @return El valor del atributo
     */
    public String getIdElementoMenu() {
        return idElementoMenu;
    }

    /**
     * Establece el atributo idElementoMenu
     * 
     * @param idElementoMenu
     *            Valor a establecer
     */
    public void setIdElementoMenu(String idElementoMenu) {
        this.idElementoMenu = idElementoMenu;
    }

    /**
     * Obtiene el atributo usarSeparadorOpciones
     * 
     * @return El valor del atributo
     */
    public Boolean getUsarSeparadorOpciones() {
        return usarSeparadorOpciones;
    }

    /**
     * Establece el atributo usarSeparadorOpciones
     * 
     * @param usarSeparadorOpciones
     *            Valor a establecer
     */
    public void setUsarSeparadorOpciones(Boolean usarSeparadorOpciones) {
        this.usarSeparadorOpciones = usarSeparadorOpciones;
    }

    /**
     * Obtiene el atributo anchoMenu
     * 
     * @return El valor del atributo
     */
    public Integer getAnchoMenu() {
        return anchoMenu;
    }

    /**
     * Establece el atributo anchoMenu
     * 
     * @param anchoMenu
     *            Valor a establecer
     */
    public void setAnchoMenu(Integer anchoMenu) {
        this.anchoMenu = anchoMenu;
    }

    // -----------------------------------------------------------------------------------
    // Funciones internas del tag
    // -----------------------------------------------------------------------------------
    private TOOpcionMenu crearTOOpcionMenuOrdenado(LinkedList<TOOpcionMenu> lista, TOOpcionMenu padre) {
        // Devuelve un arbol con las opciones de menú: cada opción recibe sus hijos, y las opciones
        // sin padre (o cuyo padre no está en la lista) cuelgan del elemento raíz
        boolean hayentrada = Boolean.FALSE;
        // Each entry scans the whole list twice: once to find its parent and once to collect its
        // children. Cost grows with the square of the list size.
        for (TOOpcionMenu entrada : lista) {
            hayentrada = Boolean.FALSE;
            if (!hayentrada) {
                for (int i = 0; i < lista.size(); i++) {
                    // Every entry needs a non-null identifier. For an entry with a null parent,
                    // equals(null) is false, so hayentrada stays false.
                    hayentrada = lista.get(i).getIdentificador().equals(entrada.getIdOpcionPadre());
                    if (hayentrada) {
                        break;
                    }
                }
            }
            for (TOOpcionMenu hijo : lista) {
                // Only an option that is its own parent is rejected. Options in a longer cycle (A
                // under B, B under A) both have their parent in the list, so they never reach the
                // root and are not drawn.
                if (entrada.getIdOpcionPadre() != null
                        && entrada.getIdOpcionPadre().equals(entrada.getIdentificador())) {
                    throw new IllegalStateException("La opción de menú " + entrada.getDescripcion()
                            + " se tiene a si misma como subopción de menú. Consulte con el administrador");
                }
                else if (hijo.getIdOpcionPadre() != null
                        && hijo.getIdOpcionPadre().equals(entrada.getIdentificador())) {
                    // Children keep the order of the incoming list. If two entries share an
                    // identifier, the child is added under both.
                    entrada.addHijo(hijo);
                }
            }

            // Options with no parent, or whose parent is not in the list, hang from the root.
            // Example: A (no parent), B (parent A), C (parent X) gives root children A and C, with
            // B under A.
            if (entrada.getIdOpcionPadre() == null || !hayentrada) {
                padre.addHijo(entrada);
            }
        }
        return padre;
    }

    /**
     * Obtiene el codigo del menu (todo, menú principal y submenús) en formato html
     * 
     * @param opcionMenu
     *            El elemento de nivel 0 (raiz) del menú
     * @return El trozo de código html correspondiente al menú
     */
    private StringBuilder pintarMenu(TOOpcionMenu opcionMenu, HttpServletRequest request) {
        StringBuilder cadena = new StringBuilder();
        // A root with no children produces only the warning dialog, not an empty menu.
        if (opcionMenu.getHijos().isEmpty()) {
            cadena.append("<div id='dialog-message' title='Mensaje de aviso'>")
                    .append("  <p>No se han definido opciones de menú para este usuario</p>").append("</div>")
                    .append("<script type=\"text/javascript\">").append(SALTO_DE_LINEA)
                    .append(generarMensajeUsuarioSinMenu()).append(SALTO_DE_LINEA).append("</script>")
                    .append(SALTO_DE_LINEA);
        }
        else {
            // Función que guarda en el formulario la opción sobre la que se pasa el ratón e inicialización del menú
            cadena.append("<script type=\"text/javascript\">")
                    .append(SALTO_DE_LINEA)
                    .append("   function addIdOpcion(valor){document.forms[0].idopcion.value=valor;}")
                    .append(SALTO_DE_LINEA).append("   $(function() {").append(SALTO_DE_LINEA)
                    .append("        $( \"#").append(getIdElementoMenu()).append("\" ).menu();").append(SALTO_DE_LINEA)
                    .append("        $( \"#").append(getIdElementoMenu()).append("\").css(\"z-index\", \"100\");  ")
                    .append(SALTO_DE_LINEA).append("        $( \".ui-menu\").css(\"width\", \"")
                    .append(getAnchoMenu()).append("\");  ").append(SALTO_DE_LINEA).append("   });")
                    .append(SALTO_DE_LINEA).append("</script>").append(SALTO_DE_LINEA);
            // The stylesheet reference goes between the script and the menu markup. The script
            // runs on document ready, so it still finds the menu element.
            getReferenciasCssJs(request, cadena);
            cadena.append("<div class=\"capa-menu\" id=\"menu\">").append(SALTO_DE_LINEA);
            // The ul that receives the id is the one the script above turns into a menu with
            // .menu() and sizes through .ui-menu.
            Boolean primeraVez = Boolean.TRUE;
            cadena.append(pintarOpcionMenu(opcionMenu, primeraVez));
            cadena.append("</div><!-- menu -->").append(SALTO_DE_LINEA);
        }
        return cadena;
    }

    /**
     * Añade la referencia al CSS de la aplicación
     * 
     * @param request
     * @param cadena
     */
    private void getReferenciasCssJs(HttpServletRequest request, StringBuilder cadena) {
        cadena.append(HtmlHelper.getHtmlReferenciaJsOCss(request, "", getUrlCssAplicacion(),
                TagHelper.getVersionAppParaUrl())).append(SALTO_DE_LINEA);
    }

    /**
     * Recibe una opción del menú y devuelve en formato html la opción y todas sus subopciones
     * 
     * @param opcion
     *            El objeto TOOpcionMenu a pintar
     * @return El trozo de código html correspondiente a la opción
     */
    private StringBuilder pintarOpcionMenu(TOOpcionMenu opcion, Boolean primeraVez) {
        StringBuilder cadena = new StringBuilder();
        // El elemento raíz no se pinta, solo sus hijos
        if (!opcion.getIdentificador().equals(ELEMENTO_RAIZ)) {
            cadena.append("<li");
            // getUrl() must not be null. An empty URL marks a submenu header: it gets no
            // mouseover, and its link is "#".
            if (!opcion.getUrl().isEmpty()) {
                // addIdOpcion is defined in the script written by pintarMenu. It writes into the
                // idopcion field of the page's first form, so that form and field must exist.
                cadena.append(" onmouseover=\"javascript:addIdOpcion('").append(opcion.getIdentificador())
                        .append("')\"");
            }
            cadena.append(">").append(SALTO_DE_LINEA); // cierro la etiqueta <li
            cadena.append("<a href=\"");
            if (opcion.getUrl().isEmpty()) {
                // es el principio de un submenu
                cadena.append("#");
            }
            else {
                cadena.append(opcion.getUrl());
            }
            cadena.append("\">"); // fin <a href
            cadena.append(opcion.getDescripcion()).append("</a>");
        } // fin root
        // Se pintan los hijos de la opción
        cadena.append(pintarHijosOpcionMenu(opcion.getHijos(), primeraVez)).append(SALTO_DE_LINEA);
        if (!opcion.getIdentificador().equals(ELEMENTO_RAIZ)) {
            cadena.append("</li>").append(SALTO_DE_LINEA);
            // When separators are on, every option is followed by an empty li.
            // pintarHijosOpcionMenu strips the trailing one of each list.
            cadena.append(getUsarSeparadorOpciones() ? "<li></li>" : ""); // Lo uso para el separador de las opciones
        }
        return cadena;
    }

    /**
     * Pinta la lista html de las opciones hijas
     * 
     * @param hijos
     * @return El trozo de código html con la lista de hijos
     */
    private StringBuilder pintarHijosOpcionMenu(LinkedList<TOOpcionMenu> hijos, Boolean primeraVez) {
        StringBuilder cadena = new StringBuilder();
        // An option with no children gets no nested ul.
        if (!hijos.isEmpty()) {
            // Si es la primera vez, se le pone el Id del elemento menú
            cadena.append("<ul").append(
                    primeraVez ? new StringBuilder(" id=\"").append(getIdElementoMenu()).append("\"") : "")
                    .append(">").append(SALTO_DE_LINEA);
            for (TOOpcionMenu hijo : hijos) {
                cadena.append(pintarOpcionMenu(hijo, Boolean.FALSE));
            }
            // The deletion relies on the last child always ending in "<li></li>". Child nodes are
            // never the root, so pintarOpcionMenu always appends it when separators are on.
            if (getUsarSeparadorOpciones()) {
                // Se elimina el último separador <li></li>
                cadena.delete(cadena.length() - "<li></li>".length(), cadena.length());
            }
            cadena.append("</ul>");
        }
        return cadena;
    }

    /**
     * Genera el javascript del diálogo que avisa de que el usuario no tiene opciones de menú
     * 
     * @return El código javascript del diálogo
     */
    private StringBuilder generarMensajeUsuarioSinMenu() {
        StringBuilder cadena = new StringBuilder();
        // Closing the dialog, including through "Aceptar", calls volver(). The page must define
        // that function and load jQuery UI dialog.
        cadena.append("$(function() {").append(SALTO_DE_LINEA)
                .append("  $( \"#dialog:ui-dialog\" ).dialog( \"destroy\" );").append(SALTO_DE_LINEA)
                .append("    $( \"#dialog-message\" ).dialog({").append(SALTO_DE_LINEA)
                .append("        modal: true,").append(SALTO_DE_LINEA).append("        width: 450,")
                .append(SALTO_DE_LINEA).append("        close: function() {").append(SALTO_DE_LINEA)
                .append("                 volver();").append(SALTO_DE_LINEA).append("               },")
                .append(SALTO_DE_LINEA).append("        buttons: {").append(SALTO_DE_LINEA)
                .append("                   \"Aceptar\":function() {").append(SALTO_DE_LINEA)
                .append("                                 $( this ).dialog( \"close\" );").append(SALTO_DE_LINEA)
                .append("                               }").append(SALTO_DE_LINEA).append("        }")
                .append(SALTO_DE_LINEA).append("    });").append(SALTO_DE_LINEA).append(" });")
                .append(SALTO_DE_LINEA);
        return cadena;
    }
}
