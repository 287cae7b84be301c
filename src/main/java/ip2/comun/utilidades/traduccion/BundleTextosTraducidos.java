package ip2.comun.utilidades.traduccion;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Clase de acceso a los textos traducidos de FRACC a través del origen de
 * mensajes (MessageSource) de Spring.
 * Las claves pueden llegar con el formato "alias::clave". En ese caso se
 * descarta el alias y se busca únicamente la clave en el origen de mensajes.
 * El bundle recibido como parámetro en los métodos getTexto no interviene
 * en la búsqueda.
 * 
 * Ejemplo de uso con alias:
 *  - BundleTextosTraducidos.getTexto(null, "ALIAS::TITULO_PAGINA_BIENVENIDA", locale)
 * 
 * Ejemplo de uso sin alias:
 *  - BundleTextosTraducidos.getTexto("i18n.fracc", "FRACC.ERROR_CODE.101")
 */
@Component
@Deprecated
public class BundleTextosTraducidos implements MessageSourceAware {

	/**
	 * Literal del alias del bundle con los textos de aplicación
	 */
	public static final String ALIAS_FRACC_BUNDLE = Traducible.ALIAS_FRACC_BUNDLE;
	
	/**
	 * Shared by every static getTexto call. It is only assigned in setMessageSource, so it stays
	 * null until Spring has created this component and handed it its MessageSource.
	 */
	private static MessageSource messageSource;
	
	/**
	 * Método para poder asignar el origen de mensajes traducidos.
	 */
	public void setMessageSource(MessageSource newMessageSource) {
		// An instance method writes the static field, so the last instance configured sets the
		// source for every caller.
		messageSource = newMessageSource;
	}
	
	/**
	 * Devuelve el texto traducido de la clave enviada como parámetro según el
	 * locale del contexto actual.
	 * En el caso de que la clave tenga el formato "ALIAS::clave" se 
	 * descartará el alias y se buscará sólo la clave.
	 * @deprecated
	 * @param texto String con la clave del texto a traducir.
	 * @return String con el texto traducido.
	 */
	@Deprecated
	public static String getTexto(String texto){
		return getTexto(null, texto);
	}
	
	/**
	 * Devuelve el texto traducido de la clave enviada como parámetro según el
	 * locale del contexto actual.
	 * En el caso de que la clave tenga el formato "ALIAS::clave" se 
	 * descartará el alias y se buscará sólo la clave.
	 * @deprecated
	 * @param baseName String con la ubicación del fichero de mensajes. No se utiliza.
	 * @param texto String con la clave del texto a traducir.
	 * @return String con el texto traducido.
	 */
	@Deprecated
	public static String getTexto(String baseName, String texto){
		// This form drops baseName and passes a null locale, so the lookup always uses the locale
		// held by LocaleContextHolder.
		return getTexto(null, texto, null, new Object[]{});
	}
	
	/**
	 * Devuelve el texto traducido de la clave enviada como parámetro según el
	 * locale recibido como parámetro o, si es null, según el del contexto actual.
	 * En el caso de que la clave tenga el formato "ALIAS::clave" se 
	 * descartará el alias y se buscará sólo la clave.
	 * @deprecated
	 * @param baseName String con la ubicación del fichero de mensajes. No se utiliza.
	 * @param texto String con la clave del texto a traducir.
	 * @param locale Locale con el locale a utilizar para obtener el texto traducido
	 * @return String con el texto traducido.
	 */
	@Deprecated
	public static String getTexto(String baseName, String texto, Locale locale){
		return getTexto(baseName, texto, locale, new Object[]{});
	}
	
	/**
	 * Devuelve el texto traducido de la clave enviada como parámetro según el
	 * locale recibido como parámetro o, si es null, según el del contexto actual,
	 * aplicando el array de parámetros también enviado.
	 * En el caso de que la clave tenga el formato "ALIAS::clave" se 
	 * descartará el alias y se buscará sólo la clave.
	 * @deprecated
	 * @param baseName String con la ubicación del fichero de mensajes. No se utiliza.
	 * @param texto String con la clave del texto a traducir.
	 * @param locale Locale con el locale a utilizar para obtener el texto traducido
	 * @param args Array con los parámetros que se aplicarán al mensaje.
	 * @return String con el texto traducido.
	 */	
	@Deprecated
	public static String getTexto(String baseName, String texto, Locale locale, Object[] args){
		// The alias is cut at the first "::" only when at least one character comes before it.
		// "FRACCBundle::TITULO" becomes "TITULO", "A::B::C" becomes "B::C", and "::TITULO" is
		// looked up unchanged.
		String textoOut = texto;
		

		//No se comprueba que la clave exista.
		if( texto != null 
				&& texto.indexOf("::") > 0 ) {
			textoOut = texto.substring(texto.indexOf("::")+2,
												texto.length());
		}
			
		// Spring's getMessage without a default message throws NoSuchMessageException when the key
		// is absent for the locale. A null locale argument falls back to the thread's context
		// locale.
		return messageSource.getMessage(textoOut, 
												 args,
												 (locale != null) ? locale : 
													 			   LocaleContextHolder.getLocale());
		
	}/* Fin del metodo getTexto(String baseName, String texto, Locale locale, Object[] args). */
	

	/**
	 * Obtiene el nombre base del bundle configurado para el alias indicado
	 * como parámetro. En el caso de que no se pueda acceder al fichero de
	 * configuración se emitirá una traza de error.
	 * @deprecated
	 * @param alias String con el alias a buscar
	 * @return String con el nombre del bundle a utilizar, o null si no se
	 * ha podido obtener.
	 */
	@Deprecated
	public static String getPathBundleFromAlias(String alias){
		// This value only appears in the log text. The method still returns null when the
		// configuration cannot be read.
		String bundlePorDefecto = Traducible.BUNDLE_APLI_POR_DEFECTO;
		TOConfigBundle configBundle = null;
		String bundle = null;
		
		
		try{
			// Reading the configuration can throw, and an unknown alias gives null from getBundle.
			// In both cases the result is null.
			configBundle = ConfiguracionI18N.getConfiguracionI18N().getBundle(alias);
		}catch(ExcepcionTecnicaAccesoRecursos etAR){
			/* 
			 * Si se produce un error al acceder al fichero de configuración
			 * se producirá una traza de error para que pueda ser estudiado
			 * por un administrador.
			 */
			final StringBuilder info = new StringBuilder(300);
			info.append("Se ha producido un error al intentar acceder al fichero de configuración de FRACC y no se ha ")
					.append("podido obtener información del bundle ").append(alias)
					.append(". Se intentará utilizar el bundle ")
					.append(bundlePorDefecto)
					.append(" pero pudiera no estar creado y esto provocará ")
					.append("errores.");
			Traza.error("FRACC.I8N", BundleTextosTraducidos.class, 
						"getBundleFromConfig()", info.toString(), etAR);
		}

		/* Sólo se devuelve nombre si se ha obtenido la configuración del bundle. */
		if( configBundle != null ){
			bundle = configBundle.getNombreBase();
		}
			
		return bundle;
	}/* Fin del método getPathBundleFromAlias(String alias) */

	
	/**
	 * Función para detectar si el valor recibido es un alias de bundle configurado.
	 * @deprecated
	 * @param bundleOAlias String con el valor a comprobar
	 * @return boolean true si es un alias configurado y no vacío.
	 */
	@Deprecated
	public static boolean isAlias(String bundleOAlias){
		// The lookup runs before the empty-string test, so an empty value still causes the
		// configuration to be read.
		return (BundleTextosTraducidos.getPathBundleFromAlias(bundleOAlias)!=null && 
				!"".equals(bundleOAlias));
	}
	
	/**
	 * Obtiene el texto recibido en caso de que exista, en otro caso se
	 * devolverá el texto por defecto.
	 * @deprecated
	 * @param atributoTexto String con el texto literal a mostrar
	 * @param claveAtributo String con la clave que podría estar disponible
	 * si no se ha enviado el texto
	 * @param nsbpHTML boolean que indica si el texto por defecto será
	 * "&amp;nbsp;" o una cadena vacía.
	 * @return String con el texto a mostrar
	 */
	 @Deprecated
	 public static String getTextoDeAtributoOClave(String atributoTexto, 
				 								   String claveAtributo, 
												   boolean nsbpHTML){
		 return getTextoDeAtributoOClave(atributoTexto, 
									     claveAtributo, 
									     null, 
									     null,
									     null,
									     nsbpHTML);
	 }/* Fin del método getTextoDeAtributoOClave(String, String, boolean). */

	 /**
	  * Obtiene el texto recibido en caso de que exista o en otro caso se intentará buscar
	  * la clave en el bundle enviado; si no, se devolverá el texto por defecto.
	  * @deprecated
	  * @param atributoTexto String con el texto literal a mostrar
	  * @param claveAtributo String con la clave que podría estar disponible
	  * si no se ha enviado el texto
	  * @param bundleAtributo String con la ubicación del bundle
	  * @param nsbpHTML boolean que indica si el texto por defecto será
	  * "&amp;nbsp;" o una cadena vacía.
	  * @return String con el texto a mostrar
	  */
	 @Deprecated
	 public static String getTextoDeAtributoOClave(String atributoTexto, 
												   String claveAtributo, 
												   String bundleAtributo, 
												   boolean nsbpHTML){
		 return getTextoDeAtributoOClave(atributoTexto, 
									     claveAtributo, 
									     bundleAtributo,
									     null,
									     null,
									     nsbpHTML);
	 }/* Fin del método getTextoDeAtributoOClave(String, String, String, boolean). */
	 
	 

	 /**
	  * Obtiene el texto recibido en caso de que exista o en otro caso se intentará buscar
	  * la clave en el bundle enviado; si no, se utilizará la clave por defecto o,
	  * si no se ha indicado, "&amp;nbsp;" o una cadena vacía.
	  * @deprecated
	  * @param atributoTexto String con el texto literal a mostrar
	  * @param claveAtributo String con la clave que podría estar disponible
	  * si no se ha enviado el texto
	  * @param bundleAtributo String con la ubicación del bundle
	  * @param clavePorDefecto String con la clave en caso de que no se haya
	  * podido obtener el texto con los datos anteriores
	  * @param bundleClavePorDefecto String con el bundle a utilizar por si
	  * los otros datos especificados no pudieran proporcionar el literal.
	  * @param nsbpHTML boolean que indica si el texto por defecto será
	  * "&amp;nbsp;" o una cadena vacía.
	  * @return String con el texto a mostrar
	  */
	 @Deprecated
	 public static String getTextoDeAtributoOClave(String atributoTexto, 
										           String claveAtributo, 
										           String bundleAtributo,
										           String clavePorDefecto,
										           String bundleClavePorDefecto,
										           boolean nsbpHTML){
		 // This is resolved before the branches. When both default arguments are given, the
		 // default key is looked up on every call, even when atributoTexto is what gets returned.
		 String textoPorDefecto = (clavePorDefecto != null && bundleClavePorDefecto != null) ? 
		 												BundleTextosTraducidos.getTexto(bundleClavePorDefecto, 
																						clavePorDefecto): 
		 												((nsbpHTML)?"&nbsp;":""); 
		 String textoTraducido = null;
		 
		 /* Si ya se había preparado un texto se utilizará directamente. */
		 if(atributoTexto != null && !"".equals(atributoTexto)){
			 textoTraducido = atributoTexto;
		 }/*Fin del if de que llegue el atributoTexto. */
		 /* En el caso de que no haya texto, se intentará sacar del bundle
		  * de mensajes con la clave. */
		 else if(claveAtributo != null && bundleAtributo != null && (atributoTexto == null || "".equals(atributoTexto))){
			 // bundleAtributo only acts as a presence check, because getTexto ignores its first
			 // argument.
			 textoTraducido = BundleTextosTraducidos.getTexto(bundleAtributo, 
					 										  claveAtributo);
		 }/*Fin del else que no ha llegado el atributo texto pero sí la clave. */
		 /* Si no hay clave ni bundle y el texto era vacío, se devuelve
		  * el texto vacío. */
		 else if(claveAtributo == null && bundleAtributo == null && "".equals(atributoTexto)){
			 // This branch is reached only for an empty text with neither key nor bundle. So ("",
			 // null, null, true) returns "" while (null, null, null, true) returns "&nbsp;".
			 textoTraducido = atributoTexto;
		 }/*Fin del else que no ha llegado la clave y el texto era vacio. */
		 else{
			 textoTraducido = textoPorDefecto;
		 }/*Fin del else en el que se muestra el texto por defecto. */
		 
		 return textoTraducido;
	 }/* Fin del método getTextoDeAtributoOClave(String, String, String, String, String, boolean). */
	 
}
