package ip2.fracc.vista.comun;

import javax.servlet.http.HttpServletRequest;

/**
 * Clase de utilidadas para gestionar HTML
 */
public class HtmlHelper {

	public static final String CODIGO_HTML_INICIAL_PARA_REFERENCIAS_JS = "<script type=\"text/javascript\" src=\"";
	public static final String CODIGO_HTML_FINAL_PARA_REFERENCIAS_JS = "\"></script>\n";
	
	public static final String CODIGO_HTML_INICIAL_PARA_REFERENCIAS_CSS = "<link rel=\"stylesheet\" type=\"text/css\" href=\"";
	public static final String CODIGO_HTML_FINAL_PARA_REFERENCIAS_CSS = "\"/>\n";

	/**
     * Este metodo genera el HTML necesario para incluir en un codigo HTML un fichero js o css.
     *  Ejemplos: 
     *    &lt;script type="text/javascript" src="/ .urlJs... "&gt;&lt;/script&gt;
     *    &lt;link rel="stylesheet" type="text/css" href="/ .urlCss... "/&gt; 
     * @param request Objeto de peticion
     * @param indentacion Indentacion Espacios en blanco que se pondra como sangrado. 
     *        Por defecto se pone "  " (dos espacios).
     * @param urlJsOCss referencia a utilizar. Se generara relativo a la aplicacion.
     * 
     * @return el HTML que hay que incluir para añadir una referencia a archivos css o js.
     * */
	public static String getHtmlReferenciaJsOCss(HttpServletRequest request, String indentacion, String urlJsOCss) {
		// An empty version adds no query string.
		return HtmlHelper.getHtmlReferenciaJsOCss(request, indentacion, urlJsOCss, "");
	}
	
	public static String getHtmlReferenciaJsOCss(HttpServletRequest request, String indentacion, String urlJsOCss, String version) {
	    // The type is detected by the ".css" extension of the path, ignoring any query string or
	    // fragment, so "js/cssutil.js" produces a script tag.
	    String TIPO_REFERENCIA_CSS = ".css";
	    // A null request or URL throws IllegalArgumentException. A null indentation becomes two
	    // spaces.
	    if (request != null && urlJsOCss != null) {
    	    indentacion =(indentacion==null?"  ":indentacion);
	    	// One leading slash is removed, so "/js/a.js" becomes "js/a.js" before the
	    	// application-relative URL is built.
	    	urlJsOCss= urlJsOCss.startsWith("/")? urlJsOCss.substring(1,urlJsOCss.length()):urlJsOCss;
	        boolean esCss = urlJsOCss.split("[?#]", 2)[0].endsWith(TIPO_REFERENCIA_CSS);
	        StringBuilder codHtml=new StringBuilder(indentacion);
	        codHtml.append(esCss? CODIGO_HTML_INICIAL_PARA_REFERENCIAS_CSS : CODIGO_HTML_INICIAL_PARA_REFERENCIAS_JS );
	        // "?version=" is added only for a non-empty version. For example, "1.2" gives
	        // "...a.js?version=1.2", and null adds nothing.
	        codHtml.append(TagHelper.getUrlAplicable (request, urlJsOCss)).append(new StringBuilder((!"".equals(version) && version!=null)? "?version=":"").append(version == null ? "" : version).toString());
	        codHtml.append(esCss? CODIGO_HTML_FINAL_PARA_REFERENCIAS_CSS : CODIGO_HTML_FINAL_PARA_REFERENCIAS_JS );
	        return codHtml.toString();
	    } else {
	        throw new IllegalArgumentException("Alguno de los argumentos proporcionados al método es nulo");
	    }
	}
}
