package ip2.comun.utilidades.tag;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.HtmlHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.util.LinkedList;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Static helper that builds HTML fragments with script and link tags for jQuery, jQuery UI,
 * plugins, other libraries and a modal dialog. Every local path is relative to the context root
 * and is prefixed with the request's context path. Every method casts the request to
 * HttpServletRequest, so a non-HTTP request throws ClassCastException.
 */
public class JQueryHelper {
	
	

	//==============================
	// CONSTANTES JQUERY UI
	//==============================
	
	
	/**
	 * Nombre del widget jQuery UI {@value #NOMBRE_WIDGET_JQUERYUI_DATEPICKER}.
	 */
	private static final String NOMBRE_WIDGET_JQUERYUI_DATEPICKER = "datepicker";
	
	 //==============================
	// CONSTANTES JQUERY CORE + UI
	//==============================
	
	/**
	 * Directorio base relativo al raiz de la aplicacion donde reside la librería jQuery y jQuery UI.
	 */
	public static final String RUTA_JQUERY_CORE_UI = "/js-ext/jquery/core.1.8.3-ui.1.9.2/";  // Versión 1.8.3
	
	/**
	 * Ends in '/' because getReferenciaI18n appends the file name with no separator. It resolves
	 * to "/js-ext/jquery/core.1.8.3-ui.1.9.2/js/i18n/".
	 */
	private static final String RUTA_I18N_JQUERYUI = RUTA_JQUERY_CORE_UI+"js/i18n/";
	
	/**
	 * Prefijo de las librerías de traducción del i18n de Jquery UI.
	 */
	private static final String PREFIJO_TRADUCCIONES_I18N_JQUERY_UI = "jquery.ui.";
	
	/**
	 * Nombre del fichero script de la librería jQuery.
	 */
	public static final String LIBRERIA_JS_JQUERY = RUTA_JQUERY_CORE_UI+"js/jquery-1.8.3.js"; 
	
	/**
	 * Nombre del fichero script de la librería jQuery UI.
	 */
	public static final String LIBRERIA_JS_JQUERY_UI = RUTA_JQUERY_CORE_UI+"js/jquery-ui-1.9.2.custom.js";
	
	/**
	 * Nombre del fichero de hoja de estilos correspondiente al tema (theme) por defecto de jQuery UI para FRACC, 
	 * si bien cada aplicacion FRACC tiende a personalizar su propio tema.
	 */
	public static final String HOJA_ESTILOS_CSS_JQUERY_UI = RUTA_JQUERY_CORE_UI+"css/jquery-ui-1.9.2.custom.css";



	//==============================
	// CONSTANTES FRACC-JQUERY
	//==============================
	
	/**
	 * Fichero con las utilidades FRACC implementadas con JQuery / JQuery UI.
	 */
	public static final String LIBRERIA_JS_JQUERY_FRACC = "/js/jquery/fracc/js/jquery-fracc.js";
	
	
	//==============================
	// PLUGINS JQUERY
	//==============================
	
	/* NOTA: Por convenio, los plugins en un mismo proyecto deben ir en el directorio ' {raiz contexto}/js-ext/jquery/plugins/ '.
	 * La localización del directorio es fija para los plugins soportados.
	 */
	
	
	//==============================
	// PLUGIN TIMEPICKER JQUERY
	//==============================
	
	/**
	 * Nombre del plugin para el componente calendario HH:MM (TimePicker).
	 */
	public static final String NOMBRE_PLUGIN_TIMEPICKER = "timepicker";
	
	/**
	 * Directorio base relativo al raiz de la aplicacion donde reside el plugin timepicker.
	 */
	public static final String RUTA_PLUGIN_TIMEPICKER = "/js-ext/jquery/plugins/timepicker-0.9.9/";
	
	/**
	 * Nombre del fichero script de la librería del plugin. 
	 */
	public static final String LIBRERIA_JS_JQUERY_PLUGIN_TIMEPICKER = "timepicker.js";
	
	/**
	 * Nombre del fichero de hoja de estilos correspondiente al plugin.
	 */
	public static final String HOJA_ESTILOS_CSS_JQUERY_PLUGIN_TIMEPICKER = "timepicker.css";
		
	/**
	 * Directorio relativo donde se encuentran las traducciones del timepicker.
	 */
	public static final String SUBRUTA_I18N_PLUGIN_TIMEPICKER = "i18n/";
	
	
	
	//==============================
	// PLUGIN JqGrid
	//==============================
	
	/**
	 * Nombre del plugin para el componente principal de la jerarquía de componentes JQGRID .
	 */
	public static final String NOMBRE_PLUGIN_JQGRID = "jqgrid";

	/** Ruta a la carpeta del plugin */
	public static final String RUTA_PLUGIN_JQGRID = "/js-ext/jquery/plugins/jqGrid-4.5.2/";
	
	/** Ruta al fichero JS de la libreria JqGrid */
	public static final String LIBRERIA_JS_JQUERY_PLUGIN_JQGRID = "js/jquery.jqGrid.min.js";

	/** Ruta al fichero CSS de la libreria JqGrid  */
	public static final String HOJA_ESTILOS_CSS_JQUERY_PLUGIN_JQGRID = "css/ui.jqgrid.css";
		
	/** Directorio relativo donde se encuentran las traducciones del JqGrid */
	public static final String SUBRUTA_I18N_PLUGIN_JQGRID = "js/i18n/";

	/** Prefijo para la referencia al fichero de localización de los textos */
	private static final String PREFIJO_TRADUCCIONES_I18N_JQGRID = "grid.locale";	

	
	
	//==============================
	// PLUGIN JChosen
	//==============================

	/**
	 * Nombre del plugin para los combos chosen.
	 */
	public static final String NOMBRE_PLUGIN_CHOSEN = "chosen";

	/** Ruta a la carpeta del plugin */
	public static final String RUTA_PLUGIN_CHOSEN = "/js-ext/jquery/plugins/chosen-1.1.0/";
	
	/** Ruta al fichero JS de la libreria chosen */
	public static final String LIBRERIA_JS_JQUERY_PLUGIN_CHOSEN = "chosen.jquery.min.js";

	/** Ruta al fichero CSS de la libreria chosen */
	public static final String HOJA_ESTILOS_CSS_JQUERY_PLUGIN_CHOSEN = "chosen.min.css";
		
	
	
	
	//==============================
	// LIBRERIA-CHART
	//==============================
	
	
	// Nombre de la librería Chart
	private static final String NOMBRE_LIB_CHART = "chartjs";

	// Ruta del fichero
	private static final String RUTA_LIB_CHART = "/js-ext/libs/chart-1.0.1-beta.4/";
	/**
	 * Only a file name. It is joined to RUTA_LIB_CHART, which already ends in '/'.
	 */
	private static final String LIBRERIA_JS_CHART = "Chart.min.js";
	
	// Librería Google JSAPI, incluida junto con la librería Chart
	private static final String LIBRERIA_GOOGLE_JSAPI = "https://www.google.com/jsapi";
	

	//==============================
	// LIBRERIA-notification
	//==============================

	private static final String NOMBRE_LIB_NOTIFICATION = "notification";
	/**
	 * Like the plugin routes, this ends in '/', and the file names below are appended to it
	 * directly.
	 */
	private static final String RUTA_LIB_NOTIFICATION = "/js/jquery/libs/notification/";
	private static final String LIBRERIA_JS_NOTIFICATION = "jquery-notification.js";
	private static final String HOJA_ESTILOS_CSS_NOTIFICATION =	"notification.css";
 
	
	
	
	//==============================
	// MÉTODOS PRIVADOS Y PROTEGIDOS
	//==============================
	
	
	/**
	 * Dado request HTTP, devuelve el código HTML completo con las referencia necesarias a JQuery y JQuery UI.
	 * El método puede o no incluir la librería FRACC de utilidades JQuery.
	 * @param request el Servlet Request.
	 * @param usarJQueryFRACC si es TRUE se incluirá también la libería JQuery FRACC. 
	 * @return el código HTML completo para incluir la referencias de JQuery y JQuery UI.
	 */
	private static String getHtmlReferenciasJQuery(ServletRequest request, Boolean usarJQueryFRACC){
		  // Order matters because browsers run scripts in document order. jQuery core goes first,
		  // then jQuery UI, which needs it. Then come the theme and the datepicker translations,
		  // which extend jQuery UI, and last the optional FRACC library.
		  StringBuilder html = new StringBuilder("");
		  html.append("\n\n<!-- Referencia a las librerías y CSS jQuery  -->\n");
		  html.append(getHtmlReferenciaJsJQuery(request));
		  html.append("<script type=\"text/javascript\" src=\"")
		  .append(((HttpServletRequest)request).getContextPath())
		  .append(LIBRERIA_JS_JQUERY_UI).append("\"></script>\n");
		  
		  // Obtener la URL relativa (al contexto raiz ) del tema jQuery UI de FRACC. con la siguiente prioridad:
		  // 1) La especificada en el fichero de configuración
		  // se comprueba si hay una ruta de tema  jQuery UI especificada en el fichero de configuración
		  String urlTemaJQueryUi = HOJA_ESTILOS_CSS_JQUERY_UI;  // por defecto, url del directorio por defecto de jQuery UI para FRACC
		  // A null value from the configuration keeps the default theme. A read failure is only
		  // logged as a warning, so the page still gets the default stylesheet. A configured value
		  // must also be relative to the context root, since the context path is prefixed to it.
		  try{
		  String urlTemaJQueryUiEnConfig = FraccConfigProperties.getDato("presentacion","urlTemaJQueryUI");  //urlTemaJQueryUI
		  if ( urlTemaJQueryUiEnConfig != null){
			  urlTemaJQueryUi = urlTemaJQueryUiEnConfig;
		  }
		  }catch(ExcepcionTecnicaAccesoRecursos e){
			  Traza.warn("FRACC.CFG", JQueryHelper.class  ,"getHtmlReferencias()", "No se ha podido obtener un dato del fichero de configuración de FRACC, por lo que se usará el valor por defecto. El dato es " + FraccConfigProperties.getClave("presentacion", "urlTemaJQueryUI") ); 
		  }
		  html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
			  .append(((HttpServletRequest)request).getContextPath())
			  .append(urlTemaJQueryUi).append("\"/>\n");
		  
		  // se incluye el fichero de traducciones del datepicker
		  html.append(getReferenciaI18n((HttpServletRequest)request, PREFIJO_TRADUCCIONES_I18N_JQUERY_UI, RUTA_I18N_JQUERYUI, NOMBRE_WIDGET_JQUERYUI_DATEPICKER));
		  
		  // usarJQueryFRACC is unboxed here, so it must not be null. Within this class it only
		  // receives TRUE or FALSE.
		  if (usarJQueryFRACC.booleanValue()) html.append(getHtmlReferenciaJQueryFRACC(request));
		  
		  return html.toString();
	}
	
	
	
	/**
	 * Dado un Servlet Request, devuelve el código HTML de referencia a la librería Js de JQuery (referencia y su ruta).
	 * No es imprescindible el propio Servlet Request, y puede ser también un JspRequest.
	 * @param request el Servlet Request.
	 * @return el código HTML de referencia a la librería.
	 */
	public static String getHtmlReferenciaJsJQuery(ServletRequest request){
		// Emits only the jQuery core script, for pages that do not want jQuery UI or the FRACC
		// library.
		StringBuilder html = new StringBuilder("");
		html.append("<script type=\"text/javascript\" src=\"")
			.append(((HttpServletRequest)request).getContextPath())
			.append(LIBRERIA_JS_JQUERY).append("\"></script>\n");
		return html.toString();
	}
	
	/**
	 * Dado request HTTP, devuelve el código HTML completo con la referencia a la librería JQuery FRACC.
	 * @param request siempre espera recibir el Servlet Request de la petición web. Dicho pedido internamente la versión JQuery FRACC necesaria para la url.
	 * @return el código HTML completo para incluir la referencia a la librería JQuery FRACC.
	 */
	private static String getHtmlReferenciaJQueryFRACC(ServletRequest request){
		  // Unlike the other references, this tag is built by HtmlHelper, indented with two
		  // spaces. It also passes the value of TagHelper.getVersionFraccParaUrl().
		  return HtmlHelper.getHtmlReferenciaJsOCss((HttpServletRequest)request, "  ", LIBRERIA_JS_JQUERY_FRACC, TagHelper.getVersionFraccParaUrl());
	}
	  	  
	
	
	//==============================
	// MÉTODOS PÚBLICOS
	//==============================
	
	
	
	
	/**
	 * Dado request HTTP, devuelve el código HTML completo con las referencia necesarias a JQuery y JQuery UI y a la herramienta de utilidades JQuery creada para FRACC.
	 * <B>INCLUYE SIEMPRE</B> también la librería FRACC de utilidades JQuery.  
	 * @param request el Servlet Request.
	 * @return el código HTML completo para incluir la referencias de JQuery y JQuery UI, más la herramienta de utilidades JQuery creada para FRACC.
	 */
	public static String getHtmlReferencias(ServletRequest request){
		// Always appends the FRACC library straight after the jQuery UI references.
		return getHtmlReferenciasJQuery(request, Boolean.TRUE);
	}
	
	/**
	 * <B>Deprecado</B>. Se usará a partir de ahora el método {@link #getHtmlReferenciasPluginsJQuery(ServletRequest, LinkedList)}.
	 * 
	 * Dado request HTTP, devuelve el código HTML completo con las referencia necesarias
	 * a JQuery y JQuery UI y a Plugins JQuery, y a la herramienta de utilidades JQuery creada para FRACC.
	 * <B>INCLUYE SIEMPRE</B> también la librería FRACC de utilidades JQuery. 
	 * Como parámetros pide un Servlet Request y qué plugins del listado {@value JQueryHelper#NOMBRE_PLUGIN_TIMEPICKER}  de tipo String 
	 * se desean incluir (en caso de que no se desee incluir ninguno debe especificarse expresamente).
	 * Los nombres de plugins están definidos en las constantes públicas de esta clase.
	 * @param request el Servlet Request.
	 * @param plugins la lista de los plugins que se desean incluir, si bien éstos deben especificarse expresamente.
	 * @return el código HTML completo para incluir la referencias de JQuery y JQuery UI, más los plugins deseados y la herramienta de utilidades JQuery creada para FRACC.
	 */
	@Deprecated
	public static String getHtmlReferencias(ServletRequest request, LinkedList<String> plugins){
		// Delegates unchanged, so its output is identical to getHtmlReferenciasPluginsJQuery.
		return getHtmlReferenciasPluginsJQuery(request, plugins);
	}
	
	/**
	 * Dado request HTTP, devuelve el código HTML completo con las referencia necesarias
	 * a JQuery y JQuery UI, a Plugins JQuery y a la herramienta de utilidades JQuery creada para FRACC.
	 * <B>INCLUYE SIEMPRE</B> también la librería FRACC de utilidades JQuery. 
	 * Como parámetros pide un Servlet Request y qué plugins del listado {@value JQueryHelper#NOMBRE_PLUGIN_TIMEPICKER}  de tipo String 
	 * se desean incluir (en caso de que no se desee incluir ninguno debe especificarse expresamente).
	 * Los nombres de plugins están definidos en las constantes públicas de esta clase.
	 * @param request el Servlet Request.
	 * @param plugins la lista de los plugins que se desean incluir, si bien éstos deben especificarse expresamente.
	 * @return el código HTML completo para incluir la referencias de JQuery y JQuery UI, más los plugins deseados y la herramienta de utilidades JQuery creada para FRACC.
	 */
	public static String getHtmlReferenciasPluginsJQuery(ServletRequest request, LinkedList<String> plugins){
		  // plugins is checked for null before use. An empty list is valid and yields only the
		  // core references plus the FRACC library.
		  DevHelper.comprobarArgumentosNulos(new String[]{"plugins"}, new Object[]{plugins}, "getHtmlReferencias()");
		
		// Core references are built without the FRACC library so that it can be appended once,
		// after every plugin script. Plugin names are matched with equals(), so matching is exact
		// and case-sensitive. Unknown names are ignored. A repeated name still emits its tags
		// once, because each plugin is tested only once. Output order is fixed by this method, not
		// by the list.
		StringBuilder html = new StringBuilder(getHtmlReferenciasJQuery(request, Boolean.FALSE));
		
		// diversos plugins JQuery
		
		if( plugins.contains(NOMBRE_PLUGIN_TIMEPICKER) ){
			  // CSS, then script, then translations. The translation file extends the plugin, so
			  // it must come after the plugin script. With locale "es" it becomes context +
			  // "/js-ext/jquery/plugins/timepicker-0.9.9/i18n/jquery.ui.timepicker-es.js".
			  html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
			  .append(((HttpServletRequest)request).getContextPath())
			  .append(RUTA_PLUGIN_TIMEPICKER).append(HOJA_ESTILOS_CSS_JQUERY_PLUGIN_TIMEPICKER).append("\"/>\n");
			  
			  html.append("<script type=\"text/javascript\" src=\"")
			  .append(((HttpServletRequest)request).getContextPath())
			  .append(RUTA_PLUGIN_TIMEPICKER).append(LIBRERIA_JS_JQUERY_PLUGIN_TIMEPICKER).append("\"></script>\n");
			  
			  //se incluye la librería de traducciones para el timepicker
			  html.append(getReferenciaI18n((HttpServletRequest)request, PREFIJO_TRADUCCIONES_I18N_JQUERY_UI, RUTA_PLUGIN_TIMEPICKER + SUBRUTA_I18N_PLUGIN_TIMEPICKER, NOMBRE_PLUGIN_TIMEPICKER));
		}
		
		// jqGrid's translation file has no widget part in its name. The three-argument overload
		// gives "grid.locale" + "-" + language, for example
		// ".../jqGrid-4.5.2/js/i18n/grid.locale-en.js".
		if( plugins.contains(NOMBRE_PLUGIN_JQGRID) ){
			
			html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
			.append(((HttpServletRequest)request).getContextPath())
			.append(RUTA_PLUGIN_JQGRID).append(HOJA_ESTILOS_CSS_JQUERY_PLUGIN_JQGRID).append("\"/>\n");
			
			html.append("<script type=\"text/javascript\" src=\"")
			.append(((HttpServletRequest)request).getContextPath())
			.append(RUTA_PLUGIN_JQGRID).append(LIBRERIA_JS_JQUERY_PLUGIN_JQGRID).append("\"></script>\n");		
		 
			html.append(getReferenciaI18n((HttpServletRequest)request, PREFIJO_TRADUCCIONES_I18N_JQGRID, RUTA_PLUGIN_JQGRID + SUBRUTA_I18N_PLUGIN_JQGRID));
			
		}
		
		// Chosen has no translation file, so only its CSS and script are emitted.
		if( plugins.contains(NOMBRE_PLUGIN_CHOSEN) ){
			
			html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
			.append(((HttpServletRequest)request).getContextPath())
			.append(RUTA_PLUGIN_CHOSEN).append(HOJA_ESTILOS_CSS_JQUERY_PLUGIN_CHOSEN).append("\"/>\n");
			
			html.append("<script type=\"text/javascript\" src=\"")
			.append(((HttpServletRequest)request).getContextPath())
			.append(RUTA_PLUGIN_CHOSEN).append(LIBRERIA_JS_JQUERY_PLUGIN_CHOSEN).append("\"></script>\n");			 
		}
		
		
		// Añadir la librería FRACC
		html.append(getHtmlReferenciaJQueryFRACC(request));
		
		return html.toString();
	 }	
	
	
	/**
	 * Dado request HTTP, devuelve el código HTML con las referencias necesarias a las librerías indicadas.
	 * Como parámetros pide un Servlet Request y qué librerías del listado {@value JQueryHelper#NOMBRE_LIB_CHART}  de tipo String se desean incluir (en caso de que no se desee incluir ninguna debe especificarse expresamente).
	 * Los nombres de librerias están definidos en las constantes de esta clase.
	 * @param request el Servlet Request.
	 * @param libs la lista de las librerias que se desean incluir, si bien éstas deben especificarse expresamente.
	 * @return el código HTML completo para incluir la referencias de las librerías.
	 */
	public static String getHtmlReferenciasLibs(ServletRequest request, LinkedList<String> libs){
		  // Nothing besides the requested libraries is emitted. jQuery core and the FRACC library
		  // are not added here, and an empty list returns an empty string.
		  DevHelper.comprobarArgumentosNulos(new String[]{"plugins"}, new Object[]{libs}, "getHtmlReferencias()");
		
		StringBuilder html = new StringBuilder("");
		
		// librerías
		if(libs.contains(NOMBRE_LIB_CHART)){
			// Referencias a
			// Fichero: Chart.min.js
			html.append("<script type=\"text/javascript\" src=\"")
			.append(((HttpServletRequest)request).getContextPath())
			.append(RUTA_LIB_CHART).append(LIBRERIA_JS_CHART).append("\"></script>\n");
			// This second script uses an absolute external URL, so no context path is prefixed.
			html.append("<script type=\"text/javascript\" src=\"")
			.append(LIBRERIA_GOOGLE_JSAPI).append("\"></script>\n");
		}

		// CSS is emitted before the script, as for the plugins.
		if(libs.contains(NOMBRE_LIB_NOTIFICATION)){
			// Fichero: jquery-notification
			
			html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
			.append(((HttpServletRequest)request).getContextPath())
			.append(RUTA_LIB_NOTIFICATION).append(HOJA_ESTILOS_CSS_NOTIFICATION).append("\"/>\n");
			
			html.append("<script type=\"text/javascript\" src=\"")
			.append(((HttpServletRequest)request).getContextPath())
			.append(RUTA_LIB_NOTIFICATION).append(LIBRERIA_JS_NOTIFICATION).append("\"></script>\n");
			
		}
		
		return html.toString();
	 }		
	
	
	
	/**
	 * Se obtiene la referencia javascript al fichero de traducciones del i18n del recurso de la librería de recursos del proyecto.
	 * @param request el Servlet Request.
	 * @param prefijo el prefijo de la librería de traduccines.
	 * @param rutaI18N la ruta relativa al context path de la traducción. Terminada en '/'.
	 * @param widgetJQuery el nombre del widget JQUERY cuyas traducciones se obtendran.
	 * @return el código html con la referencia al fichero javascript.
	 */
	private static String getReferenciaI18n(HttpServletRequest request, String prefijo, String rutaI18N, String widgetJQuery){
		  // Builds context path + rutaI18N + prefijo + widgetJQuery + "-" + language + ".js".
		  // rutaI18N must end in '/'. Only Locale.getLanguage() is used, so any country part is
		  // dropped: a locale es_ES still gives "-es.js". For the datepicker this gives
		  // "/ctx/js-ext/jquery/core.1.8.3-ui.1.9.2/js/i18n/jquery.ui.datepicker-es.js".
		  StringBuilder html = new StringBuilder("");
		  String recurso = new StringBuilder(request.getContextPath()).append(rutaI18N).append(prefijo).append(widgetJQuery)
		  .append("-").append(LocaleHelper.getLocaleAplicable().getLanguage())
		  .append(".js").toString();
		  html.append("<script type=\"text/javascript\" src=\"").append(recurso).append("\"></script>\n");
		  return html.toString();
	}	
	
	/**
	 * Se obtiene la referencia javascript al fichero de traducciones del i18n de la librería de recursos del proyecto, para los pluggings jquery.
	 * @param request el Servlet Request.
	 * @param prefijo el prefijo de la librería de traduccines.
	 * @param rutaI18N la ruta relativa al context path de la traducción. Terminada en '/'.
	 * @return el código html con la referencia al fichero javascript.
	 */
	private static String getReferenciaI18n(HttpServletRequest request, String prefijo, String rutaI18N){
		  // An empty widget name makes the prefix run straight into "-language.js".
		  return getReferenciaI18n(request, prefijo, rutaI18N, "");
	}
	
	
	/**
	 * Dado datos de contenido, devuelve el código HTML JS + DIV para generar  un JQuery Dialogo modal (jQuery Dialog).
	 * @param request el Servlet Request.
	 * @param idDiv el identificador HTML del DIV que será el contenedor del jQuery Dialog.
	 * @param titulo el título del  jQuery Dialog.
	 * @param literalBoton el literal para el botón de cierre, también usado como identificador del botón.
	 * @param codigoTrasCierreVentana (opcional) el código Java Script que se desea ejecutar después del cierre del jQuery Dialog.
	 * @param htmlCuerpo (opcional) el HTML del cuerpo del jQuery Dialog.
	 * @param autoOpen si es TRUE el jQuery Dialog se mostrará automáticamente en la página al cargarla este código generado, en otro caso se deberá invocar al JS de apertura de la ventana si el usuario lo desea, para que sea visible. 
	 * @return el código HTML JS + DIV para generar un JQuery Dialogo model.
	 */
	public static String getCodigoJQueryDialog(HttpServletRequest request, String idDiv, String titulo, String literalBoton, String codigoTrasCierreVentana, String htmlCuerpo, Boolean autoOpen){
		// Defaults are no requester, a width of 650 pixels, and no jQuery references in the
		// output.
		return getCodigoJQueryDialog(request, idDiv, titulo, literalBoton, codigoTrasCierreVentana, htmlCuerpo, null, 650, autoOpen, Boolean.FALSE);		
	}
	
	
	
	/**
	 * Dado datos de contenido, devuelve el código HTML JS + DIV para generar  un JQuery Dialogo modal (jQuery Dialog).
	 * @param request el Servlet Request.
	 * @param idDiv el identificador HTML del DIV que será el contenedor del jQuery Dialog.
	 * @param titulo el título del  jQuery Dialog.
	 * @param literalBoton el literal para el botón de cierre, también usado como identificador del botón.
	 * @param codigoTrasCierreVentana (opcional) el código Java Script que se desea ejecutar después del cierre del jQuery Dialog.
	 * @param htmlCuerpo (opcional) el HTML del cuerpo del jQuery Dialog.
	 * @param recursoSolicitante el nombre del recurso que invocó a este método.
	 * @param autoOpen si es TRUE el jQuery Dialog se mostrará automáticamente en la página al cargarla este código generado, en otro caso se deberá invocar al JS de apertura de la ventana si el usuario lo desea, para que sea visible. 
	 * @return el código HTML JS + DIV para generar un JQuery Dialogo model.
	 */
	public static String getCodigoJQueryDialog(HttpServletRequest request, String idDiv, String titulo, String literalBoton, String codigoTrasCierreVentana, String htmlCuerpo, String recursoSolicitante, Boolean autoOpen){
		// Same 650-pixel default width. The requester only changes the HTML comments around the
		// output.
		return getCodigoJQueryDialog(request, idDiv, titulo, literalBoton, codigoTrasCierreVentana, htmlCuerpo, recursoSolicitante, 650, autoOpen, Boolean.FALSE);		
	}
	
	
	/**
	 * Dado datos de contenido, devuelve el código HTML JS + DIV para generar  un JQuery Dialogo modal (jQuery Dialog).
	 * @param request el Servlet Request.
	 * @param idDiv el identificador HTML del DIV que será el contenedor del jQuery Dialog.
	 * @param titulo el título del  jQuery Dialog.
	 * @param literalBoton el literal para el botón de cierre, también usado como identificador del botón.
	 * @param codigoTrasCierreVentana (opcional) el código Java Script que se desea ejecutar después del cierre del jQuery Dialog.
	 * @param htmlCuerpo (opcional) el HTML del cuerpo del jQuery Dialog.
	 * @param ancho el ancho en píxeles de la ventana jQuery Dialog.
	 * @param autoOpen si es TRUE el jQuery Dialog se mostrará automáticamente en la página al cargarla este código generado, en otro caso se deberá invocar al JS de apertura de la ventana si el usuario lo desea, para que sea visible. 
	 * @return el código HTML JS + DIV para generar un JQuery Dialogo model.
	 */
	public static String getCodigoJQueryDialog(HttpServletRequest request, String idDiv, String titulo, String literalBoton, String codigoTrasCierreVentana, String htmlCuerpo, Integer ancho, Boolean autoOpen){
		// No requester and no jQuery references. The page must already include jQuery and jQuery
		// UI.
		return getCodigoJQueryDialog(request, idDiv, titulo, literalBoton, codigoTrasCierreVentana, htmlCuerpo, null, ancho, autoOpen, Boolean.FALSE);
	}
	
	/**
	 * Dado datos de contenido, devuelve el código HTML JS + DIV para generar  un JQuery Dialogo modal (jQuery Dialog).
	 * @param request el Servlet Request.
	 * @param idDiv el identificador HTML del DIV que será el contenedor del jQuery Dialog.
	 * @param titulo el título del  jQuery Dialog.
	 * @param literalBoton el literal para el botón de cierre, también usado como identificador del botón.
	 * @param codigoTrasCierreVentana (opcional) el código Java Script que se desea ejecutar después del cierre del jQuery Dialog.
	 * @param htmlCuerpo (opcional) el HTML del cuerpo del jQuery Dialog.
	 * @param recursoSolicitante el nombre del recurso que invocó a este método.
	 * @param ancho el ancho en píxeles de la ventana jQuery Dialog.
	 * @param autoOpen si es TRUE el jQuery Dialog se mostrará automáticamente en la página al cargarla este código generado, en otro caso se deberá invocar al JS de apertura de la ventana si el usuario lo desea, para que sea visible. 
	 * @return el código HTML JS + DIV para generar un JQuery Dialogo model.
	 */
	public static String getCodigoJQueryDialog(HttpServletRequest request, String idDiv, String titulo, String literalBoton, String codigoTrasCierreVentana, String htmlCuerpo, String recursoSolicitante, Integer ancho, Boolean autoOpen){
		// Never includes the jQuery references. Use the full overload to add them.
		return getCodigoJQueryDialog(request, idDiv, titulo, literalBoton, codigoTrasCierreVentana, htmlCuerpo, recursoSolicitante, ancho, autoOpen, Boolean.FALSE);
	}
	
	/**
	 * Dado datos de contenido, devuelve el código HTML JS + DIV para generar  un JQuery Dialogo modal (jQuery Dialog).
	 * @param request el Servlet Request.
	 * @param idDiv el identificador HTML del DIV que será el contenedor del jQuery Dialog.
	 * @param titulo el título del  jQuery Dialog.
	 * @param literalBoton el literal para el botón de cierre, también usado como identificador del botón.
	 * @param codigoTrasCierreVentana (opcional) el código Java Script que se desea ejecutar después del cierre del jQuery Dialog.
	 * @param htmlCuerpo (opcional) el HTML del cuerpo del jQuery Dialog.
	 * @param recursoSolicitante el nombre del recurso que invocó a este método.
	 * @param ancho el ancho en píxeles de la ventana jQuery Dialog.
	 * @param autoOpen si es TRUE el jQuery Dialog se mostrará automáticamente en la página al cargarla este código generado, en otro caso se deberá invocar al JS de apertura de la ventana si el usuario lo desea, para que sea visible. 
	 * @param incluirReferenciasJQuery indica que el código devuelto engloba también referencias a JQuery, JQuery UI y la librería JQuery de utilidades genéricas FRACC. Así se asegura que se incluyan los ficheros JS/CSS necesarios.
	 * @return el código HTML JS + DIV para generar un JQuery Dialogo model.
	 */	
	public static String getCodigoJQueryDialog(HttpServletRequest request, String idDiv, String titulo, String literalBoton, String codigoTrasCierreVentana, String htmlCuerpo, String recursoSolicitante, Integer ancho, Boolean autoOpen, Boolean incluirReferenciasJQuery){
		  // autoOpen and incluirReferenciasJQuery are unboxed, so both must be non-null. A null
		  // ancho would be written as the literal null in the width option. Optional text
		  // arguments that are null are left out.
		  StringBuilder codigoGenerado =  new StringBuilder("");
		  // DIVs y código de autogeneración
		  
		  final String solicitante = recursoSolicitante == null?"" : new StringBuilder("por ").append(recursoSolicitante).append(" ").toString();
		  
		  // solicitante carries its own trailing space. With "miJsp" the comment reads "Inicio del
		  // código FRACC generado por miJsp para mostrar jQuery Dialogs". With no requester it
		  // still has single spacing.
		  codigoGenerado.append("\n<!-- Inicio del código FRACC generado ")
		  .append(solicitante)
		  .append("para mostrar jQuery Dialogs -->\n");
		  // <!-- Referencia a la JQuery y a las librerías propias de JQuery-->
		  if (incluirReferenciasJQuery) codigoGenerado.append(getHtmlReferencias(request));
		  // Función jQuery que autogenera la ventana, en el código HTML
		  codigoGenerado.append("  <script type=\"text/javascript\">\n");
		  // The ready handler is needed because the dialog's div is written after this script.
		  // Without it, the selector would find nothing when the script runs.
		  codigoGenerado.append("    $(function() {\n");
		  // ":ui-dialog" only matches if the div is already a dialog. Destroying it first stops a
		  // second generation of the same id from creating a second dialog on that element. If
		  // nothing matches, the call has no effect.
		  codigoGenerado.append("      $( \"#").append(idDiv)
		   .append(":ui-dialog\" ).dialog( \"destroy\" );\n");
		  codigoGenerado.append("      $( \"#").append(idDiv).append("\" ).dialog({\n");
		  codigoGenerado.append("           title: \"").append(titulo).append("\",\n");
		  // Written as a JavaScript boolean literal, not as Java's Boolean.toString of a null
		  // value.
		  codigoGenerado.append("           autoOpen: ").append(autoOpen.booleanValue()?"true" : "false").append(",\n");
		  codigoGenerado.append("           modal: true,\n");
		  codigoGenerado.append("           width: ").append(ancho).append(",\n");
		  codigoGenerado.append("           close: function() {\n");
		  // The close callback runs on every way of closing the dialog, not only through the
		  // generated button.
		  codigoGenerado.append(codigoTrasCierreVentana == null?"" : new StringBuilder("                                ").append(codigoTrasCierreVentana).append("\n").toString());
		  codigoGenerado.append("                  },\n");
		  // In jQuery UI's buttons option the object key is the button label. So literalBoton is
		  // both the visible text and the key.
		  codigoGenerado.append("           buttons: {")
		    .append("\"").append(literalBoton).append("\"")
		    .append(":function() {\n");
		  codigoGenerado.append("                            ").append("$( this ).dialog( \"close\" );\n");
		  codigoGenerado.append("                          }\n");
		  codigoGenerado.append("                    }\n");
		  codigoGenerado.append("      });\n");
		  codigoGenerado.append("    });\n");
		  codigoGenerado.append("  </script>\n");		  
		  // Contenido autoriegenrado
		  codigoGenerado.append("  <div id=\"").append(idDiv).append("\" title=\"")
		  .append(titulo).append("\" style=\"display: none;\" >\n");
		  // A null body leaves the dialog container empty.
		  codigoGenerado.append(htmlCuerpo == null? "":htmlCuerpo);
		  codigoGenerado.append("  </div>\n");
		  codigoGenerado.append("\n<!-- Fin del código FRACC generado ")
		  .append(solicitante)
		  .append("para mostrar jQuery Dialogs -->\n");
		 
		  return codigoGenerado.toString(); 
	}
	
	
}
