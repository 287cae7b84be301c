package ip2.fracc.vista.comun.tag;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.tag.JQueryHelper;
import ip2.fracc.vista.comun.HtmlHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *
 * HtmlHeadTag
 *
 * TAG para generar el contenido de &lt;head&gt;...&lt;/head&gt; en las JSPS de la capa de presentaci&oacute;n.<br/><br/>
 *
 * La idea es, por sencillez, usar este tag en todas las JSPS y que el tag se encargue de anadir las referencias necesarias
 * a los CSS por defecto y eliminar las que no se estén utilizando. Esto puede hacerse utilizando el atributo <strong>css</strong> o no utilizando
 * dicho atributo (si se omite, se usan las referencias por defecto).<br/><br/>
 *
 * Los valores de los atributos <code>css</code>, <code>plugins</code> y <code>libs</code> son listas separadas por comas.<br/><br/>
 *
 * Por ejemplo, con:
 *
 * <pre>
 * {@code  <comun:htmlHead css=" css1, css2" plugins="gritter,txt-area" />
 *
 *         Se conseguirá que...
 *         1 .- En la salida se generen <code>link</code>'s a los css1.css y css2.css, eliminando las referencias
 *              CSS por defecto (en el orden en que hayan sido proporcionados).
 *         2 .- En la salida se generen referencias a los plugins Jquery gritter y txt-area.
 *         3 .- En la salida se genere el charset para mostrar caracteres especiales
 * }</pre>
 *
 * Con:
 *
 * <pre>
 * {@code  <html>
 *             <comun:htmlHead css="+plug1, +plug2" plugins="txt-area"> ... </comun:htmlHead>
 *         </html>
 *
 *         Se conseguirá que...
 *         1 .- Se carguen las referencias CSS por defecto, y al final una referencia a plug1.css y a plug2.css.
 *         2 .- En la salida se generen referencias a JQuery y al plugin txt-area.
 *         3 .- En la salida se genere el fragmento HTML para mostrar caracteres especiales (meta:..charset)
 * }</pre>
 *
 * Y con:
 *
 * <pre>
 * {@code  <html>
 *             <comun:htmlHead css="-app, +plug1, txt-area"  plugins="gritter, txt-area"> ... </comun:htmlHead>
 *         </html>
 *
 *         Se conseguirá que...
 *         1 .- En la salida se generen las referencias CSS por defecto salvo app.css (que se ha quitado),
 *              seguidas de una referencia a plug1.css y otra a txt-area.css.
 *         2 .- En la salida se generarán referencias a JQuery y a los plugins gritter y txt-area.
 *         3 .- En la salida se genere el HTML para mostrar caracteres especiales (meta:..charset)
 * }</pre>
 *
 */
public class HtmlHeadTag extends TagSupport {

    /** Serial. */
    private static final long serialVersionUID = 1L;
    
    /** Cadena a utilizar para <code>meta http-equiv="X-UA-Compatible"</code> */
    private String docmode = null;
    
    /** Forzar el uso de ciertos css. Si se omite el atributo se utilizan las referencias CSS por defecto (ver <code>generarReferenciasCss</code>). */
    private String css;
  
    /** plugins Jquery a usar */
    private String plugins;
    
    /** Librerías Javascript a usar. */
    private String libs;
    
    /** Omitir referencias a JQuery? */
    private Boolean omitirReferenciasJQuery = Boolean.FALSE;

    /** Valor para <code>X-Frame-Options</code> en la cabecera de la respuesta HTTP. Sobreescribe el que se pueda encontrar en la configuración */
    private String valorXFrameOption;

    /** Lista de css de fracc */
    private static ArrayList<String> LISTA_FICHEROS_CSS_FRACC = getListaFicherosCssFracc();
    
    /** Lista de nombres CSS que se utilizará por defecto si no se especifica el atributo <code>@css</code>. */
    private static ArrayList<String> LISTA_FICHEROS_CSS_POR_DEFECTO = getListaFicherosCssPorDefecto();

    /** @see javax.servlet.jsp.tagext.TagSupport#doStartTag() */
    @Override
    public int doStartTag() throws JspTagException {
        // All HTML is built in codHtml and written with a single print at the end, so a failure in
        // any step prints nothing.
        final StringBuilder codHtml = new StringBuilder("");

        // Response headers are set before anything is printed, because headers added after the
        // response is committed have no effect.
        try {
            //Generar el X-UA-Compatible si corresponde
            generarDocModeIe(codHtml);
            //Generar las cabeceras de la respuesta pertinentes
            generarResponseHeaders(codHtml);
            //Generar referencia al charset
            generarReferenciaCharset(codHtml);
            //Generar referencias a los CSS
            generarReferenciasCss(codHtml);
            //Generar referencias a JQuery y sus plugins
            generarReferenciasAPlugins(codHtml);
            //Generar referencias a otros scripts JS  
            generarReferenciasLibsJs(codHtml);

            //Imprimir el HTML generado
            pageContext.getOut().print(codHtml.toString());            
            
        } catch (Exception e) {
            // Any failure is rethrown as JspTagException, including an error reading the
            // X-Frame-Options configuration.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }

        return Tag.EVAL_PAGE;
    }

    public void setDocmode(String docmode) {
        this.docmode = docmode;
    }

    public void setPlugins(String plugins) {
        this.plugins = plugins;
    }
    
    public void setLibs(String libs){
        this.libs = libs;
    }

    /**
     * The JSP attribute is valorXFrameOptionsEnResponseHeader, even though the field is named
     * valorXFrameOption.
     */
    public void setValorXFrameOptionsEnResponseHeader(String valorXFrameOption) {
        this.valorXFrameOption = valorXFrameOption;
    }
    
    public void setOmitirReferenciasJQuery(Boolean omitirReferenciasJQuery) {
        this.omitirReferenciasJQuery = omitirReferenciasJQuery;
    }

    public void setCss(String css) {
        this.css = css;
    }

    /**
     * Establecer valor a la cabecera de la respuesta HTTP.
     *
     * @param response respuesta HTTP
     * @param nombre nombre atributo
     * @param valor valor del atributo
     * @param codHtml HTML generado
     */
    private void setResponseHeader(final HttpServletResponse response, final String nombre, final String valor, final StringBuilder codHtml){
    	// Each header is also written as an HTML comment in the page, so the value applied can be
    	// checked from the page source.
    	response.setHeader(nombre, valor);
        
		//Comentario HTML sobre el hecho de haber establecido el response header
        codHtml.append("    <!-- Establecido valor en cabecera de la respuesta HTTP -> ").append(nombre).append(": ").append(valor).append(" -->\n");
    }
    
    /**
     * Obtener lista de ficheros CSS de Fracc.
     *
     * @return un {@code ArrayList<String>} con los nombres de css propios de Fracc (se referencian con la versión de Fracc)
     */
    private static ArrayList<String> getListaFicherosCssFracc() {
        // Names in this list get the Fracc version in their URL. cdm is not a default, so this
        // only matters when cdm is listed in css.
        final ArrayList<String> listaCss = new ArrayList<String>();
        
        listaCss.add("fracc");
        listaCss.add("fracc-forms");
        listaCss.add("cdm");
        
        return listaCss;
    }
    
    /**
     * Obtener lista de ficheros CSS por defecto.
     *
     * @return un {@code ArrayList<String>} con los nombres de css que se utilizará por defecto si no se especifica el atributo <code>@css</code>.
     */
    private static ArrayList<String> getListaFicherosCssPorDefecto() {
        // Shared static list. Callers must copy it before editing, as generarReferenciasCss does.
        final ArrayList<String> listaCss = new ArrayList<String>();
        
        listaCss.add("fracc");
        listaCss.add("fracc-forms");
        listaCss.add("app");
        
        return listaCss;
    }    

    /**
     * Generar las referencias a otras librerías JS.
     *
     * @param codHtml HTML generado
     */
    private void generarReferenciasLibsJs(final StringBuilder codHtml) {
        LinkedList<String> listaLibs = null;

        if (this.libs != null && !"".equals(this.libs)) {
            // Libraries are emitted only when the attribute is non-empty. There are no default
            // libraries.
            listaLibs = DevHelper.getTokens(this.libs, ",", Boolean.FALSE, Boolean.TRUE, DevHelper.TipoConversion.TODO_A_MINUSCULAS);
            codHtml.append(JQueryHelper.getHtmlReferenciasLibs(this.pageContext.getRequest(), listaLibs));
        }        
    }    
    
    /**
     * Generar las referencias a los JS (JQuery y plugins).
     *
     * @param codHtml HTML generado
     */
    private void generarReferenciasAPlugins(final StringBuilder codHtml) {
        LinkedList<String> listaPlugins = null;

        if (this.plugins != null && !"".equals(this.plugins)) {
            listaPlugins = DevHelper.getTokens(this.plugins, ",", Boolean.FALSE, Boolean.TRUE, DevHelper.TipoConversion.TODO_A_MINUSCULAS);
        }
        
        // This must not be null, because it is unboxed here. When it is true, no plugin references
        // are emitted either, even if plugins was given.
        if (!omitirReferenciasJQuery) {
            // With no plugins attribute, only the base JQuery references are generated.
            if (listaPlugins == null) {
                codHtml.append(JQueryHelper.getHtmlReferencias(this.pageContext.getRequest()));
            }
            else{
                codHtml.append(JQueryHelper.getHtmlReferenciasPluginsJQuery(this.pageContext.getRequest(), listaPlugins));
            }
        }      
    }

    /**
     * Generar referencia al charset windows-1252.
     *
     * @param codHtml HTML generado
     */
    private void generarReferenciaCharset(final StringBuilder codHtml) {
        // The charset is fixed. It does not depend on the tag attributes or on the response's own
        // encoding.
        codHtml.append("    <meta http-equiv=\"content-type\" content=\"text/html; charset=windows-1252\">\n");
    }
    
    /**
     * Generar <code>meta http-equiv="X-UA-Compatible"</code>.
     * 
     * @param codHtml HTML generado
     */
    private void generarDocModeIe(StringBuilder codHtml) {
        // Emitted only when docmode is given. Its value is inserted as written, with no escaping.
        if (this.docmode != null) {
            codHtml.append("    <meta http-equiv=\"X-UA-Compatible\" content=\"").append(this.docmode).append("\" />\n");
        }
    }

    /**
     * Generar referencia a los CSS proporcionados en el atributo <code>css</code> del tag.<br/><br/>
     *
     * <pre>
     * Dada una lista css1,css2:
     *     1 .- Si no se proporciona un atributo @css:
     *          Se generará una referencia a fracc, fracc-forms y app.css.
     *
     *     2 .- Si se proporciona un atributo css con css1 css2 y en este atributo no aparecen referencias a quitar o añadir explicitamente:
     *          Se generará referencia a css1.css y css2.css. Los CSS por defecto <b>no</b> aparecerán.
     *
     *     3 .- Si se proporciona un atributo css con css1 css2, y en este atributo aparecen referencias a quitar o añadir explicitamente:
     *          Se parte de las referencias CSS por defecto y, en orden:
     *
     *          1 .- Una referencia a quitar (ej: <code>-app</code>) se quita de la lista si existe; si no existe, se ignora.
     *          2 .- Una referencia a añadir (ej: <code>+css3</code>) se añade al final de la lista (también si ya existía).
     *          3 .- Una referencia sin prefijo (ej: <code>css1</code>) se añade al final de la lista.
     * </pre>
     *
     * @param codHtml HTML generado
     */
    private void generarReferenciasCss(final StringBuilder codHtml) {
        //Lista final de hojas de estilo a referenciar
        final LinkedList<String> listaCssAReferenciar = new LinkedList<String>();
        
        //Añadir los que haya por defecto (app, fracc, fracc-forms) si la lista proporcionada no los sustituye
        if (!listaProporcionadaSustituyeReferenciasPorDefecto()) {
            // The defaults are copied into a new list, so the removals below never change the
            // shared static list.
            listaCssAReferenciar.addAll(LISTA_FICHEROS_CSS_POR_DEFECTO);
        }
        
        final LinkedList<String> listaCssEnTag = new LinkedList<String>();
        if (this.css != null && !"".equals(this.css)) {
            listaCssEnTag.addAll(DevHelper.getTokens(this.css, ",", Boolean.FALSE, Boolean.TRUE, DevHelper.TipoConversion.DEJAR_CADENA_ORIGINAL));
        }

        //Pasar la lista de lo que se ha proporcionado: CSS a incluir o excluir explícitamente
        for (String hojaEstiloEnTag : listaCssEnTag) {
            //Si se ha proporcionado algo como -app y app forma parte de la lista de CSS a referenciar
            if (quitarDeLista(hojaEstiloEnTag) && listaCssAReferenciar.contains(limpiarPrimerCaracter(hojaEstiloEnTag))) {
                // The comparison uses the name without its prefix, so "-app" removes "app". A '-'
                // name not in the list matches no branch and is ignored.
                listaCssAReferenciar.remove(limpiarPrimerCaracter(hojaEstiloEnTag));
            }
            //Si se ha proporcionado algo como +css3 y css3 no forma parte de la lista de CSS a referenciar
            else if (aniadirALista(hojaEstiloEnTag) && !listaCssAReferenciar.contains(limpiarPrimerCaracter(hojaEstiloEnTag))) {
                // The entry is stored with its '+'. The prefix is stripped only when the URL is
                // built.
                listaCssAReferenciar.add(hojaEstiloEnTag);
            }
            //Cualquier otra referencia que no sea a quitar se añade al final (aunque ya exista)
            else if (!quitarDeLista(hojaEstiloEnTag)) {
                // Reached by unprefixed names and by '+' names already in the list, so both are
                // appended even as duplicates. '-' names never get here.
                listaCssAReferenciar.add(hojaEstiloEnTag);
            }
        }
       
        //Los CSS de Fracc se versionan con la versión de Fracc; el resto, con la de la aplicación
        for (String hojaEstilo : listaCssAReferenciar) {
            // The version check compares the stored entry, prefix included, against the Fracc
            // list. With the defaults, fracc and fracc-forms get the Fracc version and app gets
            // the application version. For example, "+plug1" becomes "css/plug1.css".
            codHtml.append(HtmlHelper.getHtmlReferenciaJsOCss((HttpServletRequest)this.pageContext.getRequest(), "    ", "css/" + limpiarPrimerCaracter(hojaEstilo) + ".css",
                            (LISTA_FICHEROS_CSS_FRACC.contains(hojaEstilo)) ? TagHelper.getVersionFraccParaUrl() : TagHelper.getVersionAppParaUrl()));
        }
    }

    private boolean quitarDeLista(String hojaEstiloEnTag) {
        return (hojaEstiloEnTag.indexOf("-") == 0);
    }

    private boolean aniadirALista(String hojaEstiloEnTag) {
        return hojaEstiloEnTag.indexOf("+") == 0;
    }

    /**
     * Obtener nombre limpio de <code>aniadir</code> y <code>quitar</code>.
     *
     * @param hojaEstilo nombre hoja de estilos
     * @return si el nombre comienza por <code>+</code> o <code>-</code>, se devuelve un substring a partir de la segunda posición.
     */
    private String limpiarPrimerCaracter(String hojaEstilo) {
        String resultado = null;
        
        // Only one leading '+' or '-' is removed, so "+-x" becomes "-x".
        if (hojaEstilo.startsWith("+") || hojaEstilo.startsWith("-")) {
            resultado = hojaEstilo.substring(1);
        }
        else{
            resultado = hojaEstilo;
        }
        
        return resultado;
    }

    /**
     * Ver si lo proporcionado en <code>css</code> sustituye a las referencias CSS por defecto.
     *
     * @return true si en <code>css</code> ningún nombre empieza por '+' o '-' (se sustituye todo completo)
     */
    private boolean listaProporcionadaSustituyeReferenciasPorDefecto() {
        // This is true only when no token starts with '+' or '-', allowing leading spaces, at the
        // start of the string or right after a comma. " css1, css2" does not match, so the
        // defaults are replaced. "-app, +plug1, txt-area" matches, so the defaults are kept and
        // edited. A '-' inside a name, as in "txt-area", does not count. A null or empty css
        // returns false, so the defaults are used.
        return this.css != null && !"".equals(this.css) && !this.css.matches("(?s)(^|.*,)\\s*[+-].*");
    }
    
    /**
     * Establecer valores a las cabeceras de la respuesta HTTP.
     *
     * @param codHtml HTML generado
     * @throws ExcepcionTecnicaAccesoRecursos
     */
    private void generarResponseHeaders(final StringBuilder codHtml) throws ExcepcionTecnicaAccesoRecursos {
    	
    	//*** Establecer: X-Content-Type-Options a nosniff
    	setResponseHeader((HttpServletResponse)pageContext.getResponse(), "X-Content-Type-Options", "nosniff", codHtml);

    	//*** Establecer: X-XSS-Protection a 1; mode=block
    	setResponseHeader((HttpServletResponse)pageContext.getResponse(), "X-XSS-Protection", "1; mode=block", codHtml);
    	
    	//*** Establecer: X-Frame-Options 
    	final String xFrameOptionsEnConfig = FraccConfigProperties.getDato("seguridad.responseHeader", "valorXFrameOptions");
    	
    	//Ambas son nulas. Pondremos sameorigin
    	if (xFrameOptionsEnConfig == null && valorXFrameOption == null) {
    		// Falls back to sameorigin only when neither the tag nor the configuration gives a
    		// value.
    		setResponseHeader((HttpServletResponse)pageContext.getResponse(), "X-Frame-Options", "sameorigin", codHtml);
    	}
    	//Si se ha proporcionado uno en property de config o como valor del tag, se sustituirá el que haya venido por defecto
    	else{
    		// The tag attribute takes precedence over the configuration. An empty string is not
    		// null, so it is sent as given.
    		setResponseHeader(
    			(HttpServletResponse)pageContext.getResponse(),
    			"X-Frame-Options",
    			valorXFrameOption != null ? valorXFrameOption : xFrameOptionsEnConfig,
    			codHtml
    		);
        }
    }    
}
