package ip2.comun.utilidades.traduccion.negocio;

import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Clase con métodos de obtención de información sobre Locales en la 
 * aplicación.</p>
 * <p>Se instancia un HashMap de locales especiales, con el locale
 * completo que se utilizará cuando sólo se reciba el lenguaje.</p>
 */
public class LocaleHelper {
    
	/**
	 * Tabla hash con el locale completo a utilizar para cada lenguaje.
	 */
	private static HashMap<String, String> localesEspeciales = new  HashMap<String, String>();
	
	/**
	 * Bloque implícito de carga de locales.
	 * Se cargan todos los locales especiales de la aplicación.
	 */
	static{
	    // Keys are bare language codes. Each value must carry a country, otherwise
	    // getLocaleFromString would look it up in this table again on its recursive call.
	    localesEspeciales.put( "ar", "ar_SA");
	    localesEspeciales.put( "bg", "bg_BG");
	    localesEspeciales.put( "ca", "ca_ES");
	    localesEspeciales.put( "cs", "cs_CZ");
	    localesEspeciales.put( "da", "da_DK");
	    localesEspeciales.put( "de", "de_DE");
	    localesEspeciales.put( "el", "el_GR");
	    localesEspeciales.put( "en", "en_GB");
	    localesEspeciales.put( "es", "es_ES");
	    localesEspeciales.put( "et", "et_EE");
	    localesEspeciales.put( "eu", "eu_ES");
	    localesEspeciales.put( "fi", "fi_FI");
	    localesEspeciales.put( "fr", "fr_FR");
	    localesEspeciales.put( "gl", "gl_ES");
	    localesEspeciales.put( "hi", "hi_IN");
	    localesEspeciales.put( "hr", "hr_HR");
	    localesEspeciales.put( "hu", "hu_HU");
	    localesEspeciales.put( "is", "IS_is");
	    localesEspeciales.put( "it", "it_IT");
	    localesEspeciales.put( "iw", "iw_IL");
	    localesEspeciales.put( "ja", "ja_JP");
	    localesEspeciales.put( "ko", "ko_KR");
	    localesEspeciales.put( "lt", "lt_LT");
	    localesEspeciales.put( "lv", "lv_LV");
	    localesEspeciales.put( "nl", "nl_NL");
	    localesEspeciales.put( "no", "no_NO");
	    localesEspeciales.put( "pl", "pl_PL");
	    localesEspeciales.put( "pt", "pt_PT");
	    localesEspeciales.put( "ro", "ro_RO");
	    localesEspeciales.put( "ru", "ru_RU");
	    localesEspeciales.put( "sk", "sk_SK");
	    localesEspeciales.put( "sl", "sl_SI");
	    localesEspeciales.put( "sv", "sv_SE");
	    localesEspeciales.put( "th", "th_TH");
	    localesEspeciales.put( "tr", "tr_TR");
	    localesEspeciales.put( "zh", "zh_CN"); 
	}/* Fin del bloque estático. */
	
	
	/**
	 * El constructor de la clase.
	 */
	private LocaleHelper(){};
	
		
	/**
	 * Obtiene el locale a partir del dato indicado como parámetro, el 
	 * cual tendrá el formato "es_ES".
	 * El dato se tratará y se permitirá:
	 * 	- el separador entre lenguaje y país podrá ser _ o -.
	 * 	- se tratará con o sin variante.
	 * 	- si llegara sólo el lenguaje, se buscará su locale completo en la
	 * 		tabla de locales especiales.
	 * Ejemplos:
	 * 	"es_ES_var" --> lenguaje, país y variante
	 * 	"es_ES" --> Se obtiene 'español_España'
	 * 	"es" --> Se obtiene 'español_España' a través de la tabla de locales especiales
	 * 	"es-ES" --> Se obtiene también 'español_España'	 	
	 * 
	 * Si el dato viene de la cabecera HTTP se tomará sólo el primer elemento
	 * antes de la primera coma.
	 * Si el locale resultante no es válido se devolverá null.
	 * @param cadenaLocales String con la cadena de idiomas.
	 * @param datoVieneDeCabeceraHttp Boolean indicando si el dato viene de una cabecera 
	 * HTTP.
	 * @return java.util.Locale la locale a devolver.
	 */
	public static Locale getLocaleFromString(String cadenaLocales, Boolean datoVieneDeCabeceraHttp){
	    Locale localeFromString = null;
	    String language = null;
	    String country = null;
	    String variant = null;
	    final String delimitador = "_";
	    // "-" is replaced across the whole string before any comma split, so "es-ES,en;q=0.8"
	    // becomes "es_ES,en;q=0.8".
	    String cadenaLocaleTransformada = (cadenaLocales == null)?null:(cadenaLocales.replaceAll("-", "_"));
		int contadorTokens = 0;
		
    	// A null input returns null without any trace.
    	if(cadenaLocaleTransformada != null){
    		try{
    			
    			/* En el caso de que los datos vengan de la cabecera HTTP, formato
    			 * de navegador se deberá de obtener hasta la primera coma.
    			 */
    			if(datoVieneDeCabeceraHttp){
    				
    				// Only the first comma-separated entry is kept, and quality values are not
    				// compared. From "es_ES,en;q=0.8" only "es_ES" is parsed.
    				StringTokenizer stAL = new StringTokenizer(cadenaLocaleTransformada, ",");
    				
    				/* Sólo se toma el primero de los elementos, considerado
    				 * como el más prioritario.
    				 */   				
    				if(stAL.hasMoreTokens()){
    					cadenaLocaleTransformada = stAL.nextToken().trim();
    				}/* Fin del if de que haya más de un token. */
    				
    			}/* Fin del if de que si viene de cabecera se deberá quedar con
    			  * el primer token.
    			  */
  			
		    	/* Se utilizará un tokenizador para obtener lenguaje, país
        		 * y variante mediante el separador fijado. 
        		 */
		        StringTokenizer st = new StringTokenizer( cadenaLocaleTransformada, delimitador);
		        
		        // StringTokenizer skips empty tokens, so "es__ES" still yields language "es" and
		        // country "ES". Tokens after the third are ignored.
		        while( st.hasMoreTokens() ){
		            String token = st.nextToken();
		            if( contadorTokens == 0 ){
		            	language = token; 
		            }
		        	if( contadorTokens == 1 ){
		            	country = token; 
		            }
		        	if( contadorTokens == 2 ){
		            	variant = token; 
		            }
		        	
		        	contadorTokens++;
		        }/* Fin del while del tokenizer. */
		        
		        
		        // For example, "es_ES_var" gives Locale("es","ES","var") and "es_ES" gives
		        // Locale("es","ES").
		        if( language != null && country != null && variant != null ){ 
		        	localeFromString = new Locale(language, country, variant);
		        }else if( language != null && country != null && variant == null ){ 
		        	localeFromString = new Locale(language, country);
		        }else if( language != null ){
		        	
		    		// A single token such as "en" becomes "en_GB" and is parsed again without the
		    		// header flag. A header entry like "en;q=0.8" is one token and is not found.
		    		String localeEspecial = localesEspeciales.get(language);
		        	
		        	if(localeEspecial == null ){
		    			/* Se utilizará para indicar que se ha recibido un formato
		    			 * que no es válido. */
		    			Traza.warn("FRACC.I8N", LocaleHelper.class,
		    					"getLocaleFromString()", "Se ha recibido una cadena de locales ("
		    					+ cadenaLocales + ") de la que se ha extraído el primero de ellos (" 
		    					+ language 
		    					+ ") para ser utilizado, pero no es uno de los soportados por FRACC.") ;
		    		}else{/* En el caso de que haya encontrado el locale se llamará 
		    			   * de forma recursiva a esta función.
		    			   */
		    		   localeFromString = getLocaleFromString(localeEspecial, false);
		    		}
		        }/* Fin del else de que sólo haya llegado el lenguaje. */
		        
		        /*
		         * Se comprueba que el objeto se haya generado con una 
		         * locale que esté soportada por el sistema. En el caso de que
		         * esto no sea así, se pondrá a null.
		         */
	            if( !LocaleHelper.isLocaleValido(localeFromString)){
	                // This also runs after the table lookup fails, so an unknown language logs two
	                // warnings for the same input.
	                localeFromString = null;

					/* Se utilizará para indicar que se ha recibido un formato
	    			 * que no es válido. */
	    			Traza.warn("FRACC.I8N", LocaleHelper.class,
	    					"getLocaleFromString()", "Se ha recibido una cadena para formar un java.util.Locale ("
	    					+ cadenaLocales + ") de la que se ha extraído el lenguaje ("
	    					+ language + ")" 
	    					+ " pero no es uno de los soportados por FRACC por lo que no se utilizará.") ;
	            }/* Fin del if de que no está el locale en los validos. */
		        
    		}catch(Exception e){
    			// Any exception while parsing is logged here, and the method returns null instead
    			// of propagating it.
    			String info = "Se produjo un error inesperado al construir el java.util.Locale " +
    					"a partir de la cadena recibida (" + cadenaLocales + "), " +
    					"teniendo en cuenta que el dato " + ( (datoVieneDeCabeceraHttp)? "" : " no ") +
    					"viene en la cabecera HTTP";
    					
    			Traza.warn( "FRACC.I8N", LocaleHelper.class, "getLocaleFromString()", info, e);
    		}/* Fin del catch de que se deberá de mostrar una traza con el error. */
    		
    	} /* Fin del if de que haya cadena a procesar. */
    	
	    
		
	    return localeFromString;	    
	}/* Fin del método getLocaleFromString(String cadenaLocales, Boolean datoVieneDeCabeceraHttp). */

	
	/**
	 * Función para procesar los locales disponibles y guardarlos en la
	 * sesión de navegación actual.
	 * Para ello se obtendrá el lenguaje del navegador si ha llegado esta información.
	 * También obtendrá el locale por defecto para la aplicación y se añadirán al 
	 * contexto FRACC de la sesión actual.
	 * @param request HttpServletRequest con los datos de navegación del usuario.
	 */
	public static void procesarLocaleAplicacionYNavegador(HttpServletRequest request){
		// A missing Accept-Language header gives null, and the browser level is left unset.
		Locale localeNavegador = getLocaleFromString(request.getHeader("Accept-Language"), Boolean.TRUE);
		// Built from scratch on each call, so the object stored below carries no user or session
		// locale.
		LocaleFRACC localeFRACC = new LocaleFRACC();
		
		// Se recoge el locale del navegador. En el caso de que llegara se indicará.
		if(localeNavegador != null){
			localeFRACC.setLocaleNivelNavegador(localeNavegador);
		}/*Fin del if localeNavegador != null */
				
		// En el caso de que el contexto FRACC estuviera activado se añadirá el objeto.
		ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();
		
		if(contextoFracc != null){
			
			// "ContenedorLocalesFRACC" is also the key read and written by procesarLocaleUsuario
			// and setLocaleSesion. It must match in all three places.
			contextoFracc.setAtributo("ContenedorLocalesFRACC", localeFRACC);
			
			final StringBuilder info = new StringBuilder("Se ha añadido a la sesión de aplicación el siguiente ");
			info.append(localeFRACC.toString());
			
			Traza.info("FRACC.I8N", LocaleHelper.class,
					"procesarLocaleAplicacionYNavegador()", info.toString());
		}/* Fin del if de que exista un ContextoFRACC en la sesión */
	}/* Fin del método procesarLocaleAplicacionYNavegador(HttpServletRequest request) */
	
	
	/**
	 * Función que hace uso del Objeto LocaleFRACC, recuperado
	 * desde la sesión, para añadirle la informacion de Locale del
	 * usuario y volver a guardarlo en la sesión.
	 * @param localeUsuario java.util.Locale con el locale a aplicar a la sesión
	 * del usuario.
	 */
	public static void procesarLocaleUsuario(Locale localeUsuario){
		LocaleFRACC localeFRACC = null;
		
		/* En el caso de que el contexto FRACC estuviera activado se obtendrá el guardado
		 * y se recuperará para añadir el dato del usuario.*/
		ContextoFraccSesion contextoFracc = ContextoFraccHelper.getContextoFraccSesion();
		
		// Without a context or a stored LocaleFRACC the user locale is dropped silently, unlike
		// setLocaleSesion, which warns.
		if(contextoFracc != null){
			localeFRACC = (LocaleFRACC)contextoFracc.getAtributo("ContenedorLocalesFRACC");
		}
		
		/* Se comprueba que exista, y si es así, se añade el valor del locale de usuario. */
		if(localeFRACC != null){
			localeFRACC.setLocaleNivelUsuario(localeUsuario);
			// contextoFracc cannot be null here, because localeFRACC can only have been read from
			// it.
			contextoFracc.setAtributo("ContenedorLocalesFRACC", localeFRACC);		
		}/* Fin del if de que exista el locale recuperado de la sesión.*/
	}/* Fin del método procesarLocaleUsuario(Locale localeUsuario) */
	
	
	/**
	 * Función que hace uso del Objeto LocaleFRACC, recuperado
	 * desde el contexto FRACC, para añadirle el locale de la
	 * sesión seleccionado por el usuario en la aplicación y volver a
	 * guardarlo. Si no existe, se emitirá un aviso.
	 * @param localeSesion java.util.Locale con el locale a aplicar a la 
	 * sesión con los datos de navegación del usuario.
	 */
	public static void setLocaleSesion(Locale localeSesion){
		final LocaleFRACC localeFRACC = ContextoFraccHelper.getLocaleFRACC();
		
		if( localeFRACC == null ){
			Traza.warn("FRACC.I18N", LocaleHelper.class,
					"setLocaleSesion()", "No se ha activado la sesión de aplicación en el fichero web.xml" +
					" o no está funcionando correctamente, " +
					" por lo que se tomará el Locale por defecto para la aplicación.");
		}else{
			localeFRACC.setLocaleNivelSesion(localeSesion);
			ContextoFraccHelper.setAtributo("ContenedorLocalesFRACC", localeFRACC);	
		}/* Fin del if de que no tengamos LocaleFRACC. */
	}/* Fin del método setLocaleSesion(Locale localeSesion). */
	
	
	/**
	 * Obtiene y devolverá el Locale aplicable más adecuado a 
	 * la sesión del usuario que está navegando por la aplicación.
	 * @return java.util.Locale con el locale a aplicar. En el caso de no
	 * existir LocaleFRACC en el contexto, se utilizará uno nuevo con la
	 * configuración de la aplicación.
	 */
	public static Locale getLocaleAplicable(){
        // When nothing is stored, a new LocaleFRACC is built on every call, which reads the
        // configuration again.
        LocaleFRACC localeFRACC = (ContextoFraccHelper.getLocaleFRACC()!=null)?
        							(ContextoFraccHelper.getLocaleFRACC()):
        							(new LocaleFRACC());
		
	    return localeFRACC.getLocaleAplicable();	    
	}/* Fin del método getLocaleAplicable(). */
	

	/**
	 * Obtiene la lista de locales soportados de forma general en la aplicación.
	 * En el caso de que no existiera LocaleFRACC en el contexto, se utilizará
	 * uno nuevo con la configuración de la aplicación.
	 * @return Collection<Locale> con la lista de locales disponible para la aplicación.
	 */
	public static Collection<Locale> getLocalesPermitidos(){
        LocaleFRACC localeFRACC = (ContextoFraccHelper.getLocaleFRACC()!=null)?
									(ContextoFraccHelper.getLocaleFRACC()):
									(new LocaleFRACC());
		
	    // Returns the stored collection itself, so additions by callers change the list that
	    // getLocaleAplicable checks. It is null when the configuration could not be read.
	    return localeFRACC.getLocalesPermitidos();
	}
	
	
	/**
	 * Obtiene la cadena identificativa compuesta del lenguaje seguido
	 * del caracter _ y el país del locale aplicable, 
	 * por ejemplo "es_ES" para español de España.
	 * @return String con la cadena identificativa del locale a aplicar
	 * según la jerarquía de LocaleFRACC.
	 */
	public static String getIdLocaleAplicable(){
		return getIdentificadorLocale(getLocaleAplicable());
	}
	

	 /**
	  * Obtiene la cadena identificativa compuesta del lenguaje seguido
	  * del caracter _ y el país del locale recibido, 
	  * por ejemplo "es_ES" para español de España.
	  * @param locale Locale del que se obtendrán el lenguaje y el país.
	  * @return String con la cadena identificativa del locale.
	  */
	 public static String getIdentificadorLocale(Locale locale){
		 // Returns "" for null or for a locale without a language, and only the language when
		 // there is no country. The variant is dropped: Locale("es","ES","var") gives "es_ES".
		 final StringBuilder identificadorLocale = new StringBuilder("");
		 
		 if (locale != null 
			 	&& !"".equals(locale.getLanguage()) 
				&& !"".equals(locale.getCountry())){
				identificadorLocale.append(locale.getLanguage())
									.append('_')
									.append(locale.getCountry());
		}else if(locale != null 
				&& !"".equals(locale.getLanguage()) 
				&& "".equals(locale.getCountry())){
			identificadorLocale.append(locale.getLanguage());
		}/* Fin del if de que el locale no existe. */
		 
		 return identificadorLocale.toString();

	 }/* Fin del método getIdentificadorLocale(Locale locale). */

	
	 /**
	  * Comprueba si el locale recibido por parámetro es válido, es decir,
	  * si se pueden obtener sus códigos ISO3 de lenguaje y país.
	  * @param locale java.util.Locale con el objeto a comprobar.
	  * @return boolean con el resultado de la comprobación.
	  */
	 private static boolean isLocaleValido(Locale locale){
		 boolean localeValido = false;
		 
            
		 try{
            
			 // getISO3Language and getISO3Country throw MissingResourceException for codes without
			 // a three-letter form, and that marks the locale as not valid.
			 if ( locale == null ) {
				 	localeValido = false;
			 }else if (locale.getISO3Language() != null && locale.getISO3Country() != null)
			 { 
				 	/* Si devuelve ambos codigos es un locale valido. */ 
				 	localeValido = true;
			 }/*Fin del if else de que el locale existe. */
		 }catch(MissingResourceException e){
				/*Si se produce la excepción es que el locale no existe. */
				localeValido = false;
		 }/*catch de que el locale no existe. */
		 
		 return localeValido;
	 }/* Fin del método isLocaleValido(Locale locale) */
	 
    
	 
	 	/**
	     * Función que retorna el Locale aplicable.
	     * @deprecated Se utilizará el método homólogo getLocaleAplicable()
	     * @return java.util.Locale con el locale a aplicar.
	     */
		@Deprecated
	    public static Locale getLocalePorDefecto(){
	    	return getLocaleAplicable();
	    }/* Fin del método getLocalePorDefecto( ) */
	 
	}/* Fin de la clase LocaleHelper */
