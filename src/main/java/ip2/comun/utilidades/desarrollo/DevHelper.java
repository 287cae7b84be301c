package ip2.comun.utilidades.desarrollo;

import ip2.comun.trazas.negocio.Traza;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;

/**
 * Mini librería con diferentes helpers de utilidad para el desarrollo.
 * 
 */
public class DevHelper {
	

	/** El servidor donde est&aacute; desplegada la aplicaci&oacute;n est&aacute; en desarrollo. */
	public static final String DESARROLLO                    = "DESARROLLO";
	/** El servidor donde est&aacute; desplegada la aplicaci&oacute;n est&aacute; en preproducci&oacute;n. */
	public static final String PREPRODUCCION                 = "PREPRODUCCION";
	/** El servidor donde est&aacute; desplegada la aplicaci&oacute;n est&aacute; en formaci&oacute;n y pruebas. */
	public static final String FORMACIONYPRUEBAS             = "FORMACIONYPRUEBAS";
	/** El servidor donde est&aacute; desplegada la aplicaci&oacute;n est&aacute; en producci&oacute;n. */
	public static final String PRODUCCION                    = "PRODUCCION";
	/** El servidor donde est&aacute; desplegada la aplicaci&oacute;n est&aacute; en local. */
	public static final String LOCAL        				 = "LOCAL";
	
	//Valores para la propiedad de sistema "entorno" para cada uno de los 
	//entornos soportados por la aplicación
	//===========================================================================

	/** En el lanzamiento de la JVM en la consola de comandos a&ntilde;adido el par&aacute;metro -Dentorno=desa.*/
	public static final String VALOR_PROP_DESARROLLO_JVM     	= "desa";
	/** En el lanzamiento de la JVM en la consola de comandos a&ntilde;adido el par&aacute;metro -Dentorno=pre.*/
	public static final String VALOR_PROP_PREPRODUCCION_JVM     = "pre";	
	/** En el lanzamiento de la JVM en la consola de comandos a&ntilde;adido el par&aacute;metro -Dentorno=pru.*/
	public static final String VALOR_PROP_FORMACIONYPRUEBAS_JVM = "pru";
	/** En el lanzamiento de la JVM en la consola de comandos a&ntilde;adido el par&aacute;metro -Dentorno=pro.*/
	public static final String VALOR_PROP_PRODUCCION_JVM        = "pro";
	/** En el lanzamiento de la JVM en la consola de comandos a&ntilde;adido el par&aacute;metro -Dentorno=local.*/
	public static final String VALOR_PROP_LOCAL_JVM        		= "local";
	
	private DevHelper() {
		//Constructor privado y vacío para evitar instanciar la clase
	}
	
	/** Mensaje de excepción que indica que algún argumento proporcionado al método o constructor es nulo. */
	private static final String TEXTO_IAE_ALGUN_ARGUMENTO_METODO_O_CONSTRUCTOR     = "Alguno de los argumentos proporcionados al método o constructor ";
	/** Mensaje de excepción que indica que los argumentos proporcionados al método o constructor son. */
	private static final String TEXTO_IAE_LOS_ARGUMENTOS_PROPORCIONADOS_SON         = "El/los argumento/s proporcionado/s fue/ron: ";
	/** Mensaje de excepción que indica que no se permite ejecutar el método o constructor si los argumentos son nulos.*/
	private static final String TEXTO_IAE_ES_NULO_Y_NO_PODRA_EJECUTARSE            = " es nulo y no permitirá ejecutar la operación solicitada.";	
	/** La coma. */
	private static final String COMA = ", ";
	/** El punto. */
	private static final String PUNTO = ".";
	/** La clave de la propiedad de sistema en la JVM "entorno". */
	private static final String CLAVE_ENTORNO = "entorno";	
	/**
	 * Comprueba que no sea nulo ninguno de los argumentos proporcionados.
	 * Si ocurre algún problema al obtener el nombre y el valor de los argumentos
	 * entonces solamente se informa con el nombre del método o constructor donde
	 * se produjo el error.
	 * @param nombresArgumentos Los nombres de los argumentos. Si <b>null</b> -> los argumentos
	 * serán comprobados pero no podrá mostrarse el nombre de cada uno al informar de cuáles se comprueban
	 * que son incorrectos.
	 * @param argumentos Los valores de los argumentos.
	 * @param metodoOConstructor El nombre del método o constructor donde se hace esta
	 * comprobación para ser  indicado al informar de dónde se produjo el error. Si <b>null</b> ->
	 * si ocurre algún error no se mostrará el nombre del método o constructor donde se efectuó
	 * esta comprobación.
	 * @exception IllegalArgumentException Si alguno de los argumentos hubiera sido nulo.
	 */
	public static void comprobarArgumentosNulos(final String[] nombresArgumentos, final Object[] argumentos, final String metodoOConstructor) {
		// argumentos must not be null, or this line throws NullPointerException before any check.
		// A zero-length array has nothing to check, so the method returns without effect.
		final int length = argumentos.length;
		
		boolean hayNulos = false;
		int i;
		// The scan stops at the first null. It only needs to know that one exists, because the
		// message below lists every named argument anyway.
		for (i=0; i < length; i++) {
			if (argumentos[i] == null) {
				hayNulos = true;
				break;
			}
		}
		
		if (hayNulos) {
			//Informar de que hay algún argumento nulo
			//Hacer esto con un try-catch para tratar de informar de los argumentos
			//pero si no se pueden obtener estos entonces al menos informar de que
			//algún argumento es nulo y ya
			StringBuilder info =         new StringBuilder(TEXTO_IAE_ALGUN_ARGUMENTO_METODO_O_CONSTRUCTOR).
			                             append(metodoOConstructor).
			                             append(TEXTO_IAE_ES_NULO_Y_NO_PODRA_EJECUTARSE).
			                             append(TEXTO_IAE_LOS_ARGUMENTOS_PROPORCIONADOS_SON);
			
			// Names are paired with values by position. With fewer names than values, the unnamed
			// values are left out of the list. Any failure while listing, such as a null
			// nombresArgumentos or more names than values, falls to the shorter message in the
			// catch.
			try {
				for (int j=0; j<nombresArgumentos.length; j++) {
					info.append(nombresArgumentos[j]).append(" = ").append(argumentos[j]).append(COMA);
				}
				//Eliminar la coma del final y cambiarla por el punto
				info.replace(info.length() - COMA.length(), info.length(), PUNTO);				
			} catch (Exception e) {
				//Se produjo un error al obtener la información de los argumentos
				//-> no informar de qué valen * simplemente informar de
				//que alguno de los argumentos es nulo (pero no informar de cuál o cuáles)
				info = new StringBuilder(TEXTO_IAE_ALGUN_ARGUMENTO_METODO_O_CONSTRUCTOR).
				       append(metodoOConstructor).
				       append(TEXTO_IAE_ES_NULO_Y_NO_PODRA_EJECUTARSE);
			}
			
			// Thrown only when at least one argument is null; otherwise the method has no effect.
			throw new IllegalArgumentException(info.toString());
		}		
	}
	
	/**
	 * Obtiene la clave a partir del valor en un mapa.
	 * @param valor El valor cuya clave se quiere obtener.
	 * @param map El mapa donde se buscará la clave correspondiente al valor proporcionado.
	 * @return La clave del valor. El valor <b>null</b> si no se encontró ninguna clave.
	 */
	public static String getClaveAPartirDeValor(Object valor, Map<String, Object> map) {
		String clave = null;
		
		// Returns the key of the first matching entry in the map's iteration order. If several
		// keys share the value, which one wins in an unordered map such as HashMap is not fixed.
		// equals is called on each stored value, so a null value in the map throws
		// NullPointerException, and a null valor never matches a non-null value.
		for (Map.Entry<String, Object> entradaMap : map.entrySet()) {
			if (entradaMap.getValue().equals(valor)) {
				clave = entradaMap.getKey();
				break;
			}
		}
		
		return clave;
	}
	
	/**
	 * Tipo de conversión a aplicar al obtener cada token del texto proporcionado.
	 */
	public enum TipoConversion {
		/** Todo el texto a minúsculas. */
		TODO_A_MINUSCULAS,
		/** Todo el texto a mayúsculas. */
		TODO_A_MAYUSCULAS,
		/** Dejar la cadena tal y como ha sido introducida. */
		DEJAR_CADENA_ORIGINAL
	}
	
	/**
	 * Obtiene una lista con los tokens de un texto.
	 * @param texto El texto cuyos tokens se han de obtener.
	 * @param delimitador El texto que hace de separador de cada token.
	 * @param incluirDelimitadoresComoTokens Introducir o no los delimitadores entre cada token como un token más.
	 * @param aplicarTrimATokens Aplicar o no un trim a cada token.
	 * @return La lista con los tokens del texto. NO será nula.
	 */
	public static LinkedList<String> getTokens(final String texto, final String delimitador,
	                                           Boolean incluirDelimitadoresComoTokens,
	                                           Boolean aplicarTrimATokens) {
		// Same as the five-argument form, with every token kept in its original case.
		return getTokens(texto, delimitador, incluirDelimitadoresComoTokens, aplicarTrimATokens, TipoConversion.DEJAR_CADENA_ORIGINAL);
	}	
		
	/**
	 * Obtiene una lista con los tokens de un texto.
	 * @param texto El texto cuyos tokens se han de obtener.
	 * @param delimitador El texto que hace de separador de cada token.
	 * @param incluirDelimitadoresComoTokens Introducir o no los delimitadores entre cada token como un token más.
	 * @param aplicarTrimATokens Aplicar o no un trim a cada token.
	 * @param tipoConversion Si se quiere modificar la cadena de caracteres que es cada token 
	 *                       pasándolo todo a mayúsculas o a minúsculas.
	 * @return La lista con los tokens del texto. NO será nula.
	 */
	public static LinkedList<String> getTokens(final String texto, final String delimitador,
	                                           Boolean incluirDelimitadoresComoTokens,
	                                           Boolean aplicarTrimATokens,
	                                           TipoConversion tipoConversion) {
		LinkedList<String> tokens = new LinkedList<String>();
		// Null flags count as false. They are resolved before the null check, so only texto and
		// delimitador are required.
		incluirDelimitadoresComoTokens = incluirDelimitadoresComoTokens == null ? new Boolean(false) : incluirDelimitadoresComoTokens;
		aplicarTrimATokens             = aplicarTrimATokens             == null ? new Boolean(false) : aplicarTrimATokens;
		
		// A null texto or delimitador throws IllegalArgumentException, and the message lists both
		// values.
		comprobarArgumentosNulos(new String[]{"texto", "delimitador"}, new Object[]{texto, delimitador}, "getTokens()");
		
		// An empty delimiter is refused. StringTokenizer would otherwise return the whole text as
		// a single token.
		if ("".equals(delimitador)) {
			throw new IllegalArgumentException("No se puede dividir un texto si el delimitador es la cadena vacía.");			
		}
		
		// Empty text yields an empty list; the result is never null.
		if (!"".equals(texto)) {
			// StringTokenizer treats delimitador as a set of single characters, not as one string,
			// and skips runs of them, so empty tokens never appear. Example: "a, b,,c" with ", "
			// gives ["a", "b", "c"]. With incluirDelimitadoresComoTokens true, each delimiter
			// character comes back as its own one-character token: "a,b" with "," gives ["a", ",",
			// "b"].
			StringTokenizer tokenizer = new StringTokenizer(texto, delimitador, incluirDelimitadoresComoTokens.booleanValue());
			while(tokenizer.hasMoreTokens()) {
				String token = null;
				String cadena = tokenizer.nextToken();
				//Aplicar la conversión a mayúsculas o minúsculas, si se pidió
				if (tipoConversion == TipoConversion.TODO_A_MAYUSCULAS) {
					cadena = cadena.toUpperCase();
				} else if (tipoConversion == TipoConversion.TODO_A_MINUSCULAS) {
					cadena = cadena.toLowerCase();
				}
				// Unboxing is safe here because null was replaced by false above. Trimming can
				// leave an empty token: "a, ,b" with "," and trim gives ["a", "", "b"].
				if (aplicarTrimATokens) {
					token = cadena.trim(); 
				} else {
					token = cadena;
				}
				tokens.add(token);
			}
		}
		
		return tokens;
	}
	
	/**
	 * Obtiene una lista con los tokens de un texto.
	 * @param texto El texto cuyos tokens se han de obtener.
	 * @param delimitador El texto que hace de separador de cada token.
	 * @param incluirDelimitadoresComoTokens Introducir o no los delimitadores entre cada token como un token más.
	 * @param aplicarTrimATokens Aplicar o no un trim a cada token.
	 * @return La lista con los tokens del texto. NO será nula.
	 */
	public static LinkedList<Object> getTokensAsObjects(final String texto, final String delimitador,
	                                                    Boolean incluirDelimitadoresComoTokens,
	                                                    Boolean aplicarTrimATokens) {
		// Same splitting rules as getTokens, but with no case conversion and the list typed as
		// Object.
		LinkedList<Object> tokens = new LinkedList<Object>();
		incluirDelimitadoresComoTokens = incluirDelimitadoresComoTokens == null ? new Boolean(false) : incluirDelimitadoresComoTokens;
		aplicarTrimATokens             = aplicarTrimATokens             == null ? new Boolean(false) : aplicarTrimATokens;
		
		comprobarArgumentosNulos(new String[]{"texto", "delimitador"}, new Object[]{texto, delimitador}, "getTokens()");
		
		if ("".equals(delimitador)) {
			throw new IllegalArgumentException("No se puede dividir un texto si el delimitador es la cadena vacía.");			
		}
		
		if (!"".equals(texto)) {
			StringTokenizer tokenizer = new StringTokenizer(texto, delimitador, incluirDelimitadoresComoTokens.booleanValue());
			while(tokenizer.hasMoreTokens()) {
				String token = null;
				String cadena = tokenizer.nextToken();
				if (aplicarTrimATokens) {
					token = cadena.trim(); 
				} else {
					token = cadena;
				}
				tokens.add(token);
			}
		}
		
		return tokens;
	}
	
	/**
	 * Crea una cadena con la información de cada artículo de la colección pero de tal forma
	 * que luego se pueda volver a obtener la colección a partir de esta cadena de caracteres.
	 * (usando para cada item de la cadena el método {@link DevHelper#getTokens(String, String, Boolean, Boolean)}
	 * y te devuelve todos los valores en una cadena de caracteres.
	 * Se usa "," seguido de un espacio para separar cada artículo.
	 * <br/><br/>
	 * Por ejemplo, supongamos que se proporciona como estructura de entrada una lista con los
	 * valores "1", "2", y "3".<br/>
	 * El resultado será: "1, 2, 3".
	 * @param coleccion La colección con los datos.
	 * @return La cadena con la información.
	 */
	public static String getStringFromCollection(final Collection<?> coleccion) {
		return getStringFromCollection(coleccion, null, null, null, null, null);
	}
	
	/**
	 * Crea una cadena con la información de cada artículo de la colección pero de tal forma
	 * que luego se pueda volver a obtener la colección a partir de esta cadena de caracteres.
	 * (usando para cada item de la cadena el método {@link DevHelper#getTokens(String, String, Boolean, Boolean)}
	 * y te devuelve todos los valores en una cadena de caracteres.
	 * Cada separador va seguido de un espacio.
	 * <br/><br/>
	 * Por ejemplo, supongamos que se proporciona como estructura de entrada una lista con los
	 * valores "1", "2", y "3" y con el separador ";"<br/>
	 * El resultado será: "1; 2; 3".
	 * @param coleccion La colección con los datos.
	 * @param separadorElementos El separador de cada artículo de la colección.
	 * @return La cadena con la información.
	 */
	public static String getStringFromCollection(final Collection<?> coleccion, final String separadorElementos) {
		return getStringFromCollection(coleccion, null, null, separadorElementos, null, null);
	}
	
	/**
	 * Crea una cadena con la información de cada artículo de la colección pero de tal forma
	 * que luego se pueda volver a obtener la colección a partir de esta cadena de caracteres.
	 * (usando para cada item de la cadena el método {@link DevHelper#getTokens(String, String, Boolean, Boolean)}
	 * y te devuelve todos los valores en una cadena de caracteres.
	 * Si no se indica separador se usa ",". Cada separador va seguido de un espacio.
	 * <br/><br/>
	 * Por ejemplo, supongamos que se proporciona como estructura de entrada una lista con los
	 * valores "hola", "mundo" y "!" el separador ":", inicioColeccion="<<". inicioItem="..", fineItem=".." y finColeccion = ">>".<br/>
	 * El resultado será: "<<..hola..: ..mundo..: ..!..>>".
	 * @param coleccion La colección con los datos.
	 * @param inicioColeccion La cadena que irá al principio de la misma.
	 * @param finColeccion La cadena que irá al final de la misma.
	 * @param separadorElementos El separador de cada artículo de la colección.
	 * @param inicioElemento La cadena de caracteres que irá delante de cada artículo.
	 * @param finElemento La cadena de caracteres que irá detrás de cada artículo.
	 * @return La cadena con la información.
	 */
	public static String getStringFromCollection(final Collection<?> coleccion,
			                                     final String inicioColeccion,
	                                             final String finColeccion,
	                                             String separadorElementos,
	                                             String inicioElemento,
	                                             String finElemento) {
		return getStringFromCollection(coleccion, inicioColeccion, finColeccion,
		                               separadorElementos, inicioElemento, finElemento,
		                               new Boolean(true));
	}
	
	/**
	 * Crea una cadena con la información de cada artículo de la colección pero de tal forma
	 * que luego se pueda volver a obtener la colección a partir de esta cadena de caracteres.
	 * (usando para cada item de la cadena el método {@link DevHelper#getTokens(String, String, Boolean, Boolean)}
	 * y te devuelve todos los valores en una cadena de caracteres.
	 * Si no se indica separador se usa ",".
	 * <br/><br/>
	 * Por ejemplo, supongamos que se proporciona como estructura de entrada una lista con los
	 * valores "hola", "mundo" y "!" el separador ":", inicioColeccion="<<". inicioItem="..", fineItem="..",
	 * finColeccion = ">>" y separarItemPorEspacio = true.<br/>
	 * El resultado será: "<<..hola..: ..mundo..: ..!..>>".
	 * @param coleccion La colección con los datos.
	 * @param inicioColeccion La cadena que irá al principio de la misma.
	 * @param finColeccion La cadena que irá al final de la misma.
	 * @param separadorElementos El separador de cada artículo de la colección.
	 * @param inicioElemento La cadena de caracteres que irá delante de cada artículo.
	 * @param finElemento La cadena de caracteres que irá detrás de cada artículo.
	 * @param separarItemPorEspacio <b>true</b> si se quiere separar cada item con un espacio (para poder
	 *                              recuperar la colección posteriormente con el método
	 *                              {@link DevHelper#getTokens(String, String, Boolean, Boolean)}). <b>false</b>
	 *                              si se va a obtener la estructura de nuevo con algún otro método.
	 * @return La cadena con la información.
	 */
	public static String getStringFromCollection(final Collection<?> coleccion,
                                                 final String inicioColeccion,
                                                 final String finColeccion,
                                                 String separadorElementos,
                                                 String inicioElemento,
                                                 String finElemento,
                                                 Boolean separarItemPorEspacio) {
		String cadenaDevuelta = "";
		
		// An empty collection returns "", and neither inicioColeccion nor finColeccion is added. A
		// null coleccion throws NullPointerException at the size() call.
		if (coleccion.size() > 0) {
			//Inicializar las cadenas a cadena vacía si son nulas (el separador a ",")
			separadorElementos = separadorElementos == null ? COMA.trim() : separadorElementos;
			String _inicioColeccion = inicioColeccion == null ? "" : inicioColeccion;
			String _finColeccion    = finColeccion == null ? "" : finColeccion;
			inicioElemento          = inicioElemento == null ? "" : inicioElemento;
			finElemento             = finElemento == null ? "" : finElemento;
			
			comprobarArgumentosNulos(new String[]{"coleccion"}, new Object[]{coleccion}, "getStringFromCollection()");
			
			//Recorrer la colección rellenando un StringBuilder
			StringBuilder info = new StringBuilder(_inicioColeccion);
			// Each element is written as inicioElemento + toString() + finElemento + separator +
			// optional space. A null element throws NullPointerException. separarItemPorEspacio
			// must not be null, since it is unboxed. Reading the text back with getTokens gives
			// the original items only when no item contains any character of the separator or a
			// space, because getTokens splits on each character of the set.
			for(Object obj : coleccion) {
				info.append(inicioElemento).
				     append(obj.toString()).
				     append(finElemento).
				     append(separadorElementos).
				     append(separarItemPorEspacio.booleanValue() ? " " : "");
			}
			
			// The cut must match what was appended after the last element: the separator length
			// plus 1 when a space was added. Example: ["1","2","3"] with the defaults builds "1,
			// 2, 3, " (9 chars), cuts 2 and gives "1, 2, 3". With ":", "<<", ".." and ">>",
			// "<<..hola..: ..mundo..: ..!..: " minus 2 chars plus ">>" gives "<<..hola..:
			// ..mundo..: ..!..>>".
			cadenaDevuelta = new StringBuilder(info.substring(0,
			                                   //Quitar por la derecha el último separador de artículos (y su espacio)
			                                   info.length() - (separadorElementos.length() + (separarItemPorEspacio.booleanValue() ? 1 : 0)))).
			                 //y añadir al final la cadena de fin de colección
			                 append(_finColeccion).
			                 //obtener la cadena
			                 toString();
		}
		
		return cadenaDevuelta; 
	}
	
	/**
	 * Obtiene un mapa a partir de su representación como texto, similar a la que
	 * devuelve el método {@link Map#toString()}.
	 * <b>NO ES CAPAZ DE RECUPERAR CUALQUIERA</b> de los mapas, pues por ejemplo, tiene problemas
	 * con mapas cuyas claves o valores a su vez son mapas, entre otras restricciones.
	 * @param textoAParsear El texto correspondiente a la estructura cuyo mapa se ha de obtener.
	 * @param separadorClaveValor El carácter o caracteres que hacen de separador entre cada par [clave, valor]<br/>
	 *                            (Por ejemplo, en '{a=1, b=2}' el valor de [separadorClaveValor] es '=')
	 * @param separadorParesClaveValor El carácter o caracteres que hacen de separador entre cada pareja de [clave, valor]<br/>
	 *                                 (Por ejemplo, en '{a=1, b=2}' el valor de [separadorParesClaveValor] es ', ')
	 * @param aplicarTrimATokens Si se quieren eliminar los blancos por delante y por detrás de cada clave
	 * y de cada valor, independientemente de si deberían ser mantenidos los blancos como parte de la clave
	 * o del valor o no.
	 * @return El mapa con la información. NO SERÁ NULO.
	 */
	public static Map<String, String> getMapFromString(final String textoAParsear,
	                                                   final String separadorClaveValor,
	                                                   final String separadorParesClaveValor,
	                                                   final Boolean aplicarTrimATokens) {
		HashMap<String, String> mapa = new HashMap<String, String>();
		
		// Pairs are split with getTokens, so separadorParesClaveValor is a set of characters. With
		// ", ", a space inside a key or value also splits the pair. A null textoAParsear throws
		// IllegalArgumentException. Example: "a=1, b=2" with "=", ", " and trim gives {a=1, b=2}.
		// When a key repeats, the later pair replaces the earlier one.
		LinkedList<String> paresClaveValor = 
			getTokens(textoAParsear, separadorParesClaveValor, new Boolean(false), aplicarTrimATokens);
		
		//Para cada par clave, valor...
		for (String parClaveValor : paresClaveValor) {
			int contador = 0;
			String clave = null;
			String valor = null;
			
			//Obtener la clave y el valor de este par
			for (String dato: getTokens(parClaveValor, separadorClaveValor, new Boolean(false), aplicarTrimATokens)) {
				// Only the first token becomes the key and the last token the value; tokens in
				// between are dropped, so "a=1=2" gives a -> 2. A pair with no separator character
				// gives its whole text as the key and null as the value.
				if (contador == 0) {
					clave = dato;
				} else {
					valor = dato;
				}
				contador++;
			}
			
			//Meter el valor en el mapa
			mapa.put(clave, valor);
		}
		
		return mapa;
	}
	
	/**
	 * Obtiene el parámetro de inicialización correspondiente a un filtro.
	 * @param nombreParametro El nombre del parámetro buscado.
	 * @param filterConfig La configuración del filtro.
	 * @return El valor del parámetro. <b>null</b> si no se encontrara el parámetro
	 * o no se pudiera hacer la conversión de cadena a datos.
	 */
	public static String getServletFilterParameter(final String nombreParametro,
                                                   final FilterConfig filterConfig) {
		// String has a constructor taking a String, so the cast holds whenever the parameter
		// exists. A missing parameter gives null.
		return (String)getServletFilterParameter(nombreParametro, filterConfig, String.class, null);
	}
	
	/**
	 * Obtiene el parámetro de inicialización correspondiente a un filtro.
	 * @param nombreParametro El nombre del parámetro buscado.
	 * @param filterConfig La configuración del filtro.
	 * @param valorPorDefecto El valor devuelto si no se encontrara el parámetro con el nombre indicado
	 * o no se pudiera hacer la conversión de cadena a datos.
	 * @return El valor del parámetro.
	 */
	public static String getServletFilterParameter(final String nombreParametro,
                                                   final FilterConfig filterConfig,
                                                   final String valorPorDefecto) {
		return (String)getServletFilterParameter(nombreParametro, filterConfig, String.class, valorPorDefecto);
	}
	
	/**
	 * Obtiene el parámetro de inicialización correspondiente a un filtro.
	 * @param nombreParametro El nombre del parámetro buscado.
	 * @param filterConfig La configuración del filtro.
	 * @param tipoDato El tipo de dato del parámetro.
	 * @return El valor del parámetro. <b>null</b> si no se encontrara el parámetro
	 * o no se pudiera hacer la conversión de cadena a datos.
	 */
	public static Object getServletFilterParameter(final String nombreParametro,
                                                   final FilterConfig filterConfig,
                                                   final Class<?> tipoDato) {
		return getServletFilterParameter(nombreParametro, filterConfig, tipoDato, null);
	}
	
	/**
	 * Obtiene el parámetro de inicialización correspondiente a un filtro.
	 * @param nombreParametro El nombre del parámetro buscado.
	 * @param filterConfig La configuración del filtro.
	 * @param tipoDato El tipo de dato del parámetro.
	 * @param valorPorDefecto El valor que se devolverá si no se encontrase el parámetro o no se pudiera hacer
	 * la conversión de cadena a datos.
	 * @return El valor del parámetro.
	 */
	public static Object getServletFilterParameter(final String nombreParametro,
	                                               final FilterConfig filterConfig,
	                                               final Class<?> tipoDato,
	                                               final Object valorPorDefecto) {
		// The lookup is outside the try, so a null filterConfig throws NullPointerException rather
		// than returning the default. tipoDato needs a public constructor taking one String, such
		// as Integer or Boolean, and the text is passed to it unchanged.
		Object parametro = valorPorDefecto;
		//Obtener del filterConfig el init parameter como String
		String strParametro = filterConfig.getInitParameter(nombreParametro);
		try {
			if (strParametro != null) {
				final Class[] tipos = {String.class};
				final Object[] argumentos = {strParametro};								
				final Constructor constructor = tipoDato.getConstructor(tipos);
				// Any failure returns valorPorDefecto, for example no such constructor, or the
				// constructor refusing the text ("abc" for Integer). A missing parameter also
				// returns valorPorDefecto. valorPorDefecto itself is never checked against
				// tipoDato.
				parametro = constructor.newInstance(argumentos);
			}
		} catch (final Exception ex) {
			//TODO_ERROR Tratar los errores acá
			parametro = valorPorDefecto;
		}
		return parametro;
	}
	
	/**
	 * Obtiene el parámetro de inicialización del listener <b>como cadena de caracteres</b> correspondiente
	 * a un nombre dado.
	 * @param nombreParametro El nombre del parámetro buscado.
	 * @param servletContextEvent El evento con el contexto del servlet.
	 * @return El valor del parámetro. <b>null</b> si no se encontrara el parámetro buscado.
	 */
	public static String getServletListenerParameter(final String nombreParametro,
			                                         final ServletContextEvent servletContextEvent) {
		return (String)getServletListenerParameter(nombreParametro, servletContextEvent, String.class, null);
	}
	
	/**
	 * Obtiene el parámetro de inicialización del listener <b>como cadena de caracteres</b> correspondiente
	 * a un nombre dado.
	 * @param nombreParametro El nombre del parámetro buscado.
	 * @param servletContextEvent El evento con el contexto del servlet.
	 * @param valorPorDefecto El valor a devolver si no se encontrara el parámetro buscado.
	 * @return El valor del parámetro.
	 */
	public static String getServletListenerParameter(final String nombreParametro,
			                                         final ServletContextEvent servletContextEvent,
			                                         final String valorPorDefecto) {
		return (String)getServletListenerParameter(nombreParametro, servletContextEvent, String.class, valorPorDefecto);
	}
	
	/**
	 * Obtiene el parámetro de inicialización del contexto del servlet para un listener.
	 * @param nombreParametro El nombre del parámetro buscado.
	 * @param servletContextEvent El evento con el contexto del servlet.
	 * @param tipoDato El tipo de dato del parámetro.
	 * @return El valor del parámetro. <b>null</b> si no se encontrara el parámetro
	 *         o no se pudiera hacer la conversión de cadena a datos.
	 */
	public static Object getServletListenerParameter(final String nombreParametro,
                                                     final ServletContextEvent servletContextEvent,
                                                     final Class<?> tipoDato) {
		return getServletListenerParameter(nombreParametro, servletContextEvent, tipoDato, null);
	}
	
	/**
	 * Obtiene el parámetro de inicialización del contexto del servlet para un listener.
	 * @param nombreParametro El nombre del parámetro buscado.
	 * @param servletContextEvent El evento con el contexto del servlet.
	 * @param tipoDato El tipo de dato del parámetro.
	 * @param valorPorDefecto El valor que se devolverá si no se encontrase el parámetro o no se pudiera hacer
	 *                        la conversión de cadena a datos.
	 * @return El valor del parámetro.
	 */
	public static Object getServletListenerParameter(final String nombreParametro,
                                                     final ServletContextEvent servletContextEvent,
                                                     final Class<?> tipoDato,
                                                     final Object valorPorDefecto) {
		// Same rules as the filter version, reading the parameter from the event's ServletContext.
		// A null event throws NullPointerException outside the try.
		Object parametro = valorPorDefecto;
		//Obtener del servletContextEvent el init parameter como String
		String strParametro = servletContextEvent.getServletContext().getInitParameter(nombreParametro);
		try {
			if (strParametro != null) {
				final Class[] tipos = {String.class};
				final Object[] argumentos = {strParametro};								
				final Constructor constructor = tipoDato.getConstructor(tipos);
				parametro = constructor.newInstance(argumentos);	
			}
		} catch (final Exception ex) {
			//TODO_ERROR Tratar los errores acá
			parametro = valorPorDefecto;
		}
		return parametro;
	}
	
	/**
	 * Genera un número único.
	 * @return El número generado.
	 * @deprecated USAR EL MÉTODO getCadenaConNumeroUnico.
	 */
	@Deprecated
	public static StringBuffer getNumeroUnico() {
		// The text is built by getCadenaConNumeroUnico and only wrapped in a StringBuffer.
		return new StringBuffer(getCadenaConNumeroUnico(null, null));
	}
	
	/**
	 * Genera un número único.
	 * @param prefijo El prefijo que acompañará al número generado.
	 * @return El número generado.
	 * @deprecated USAR EL MÉTODO getCadenaConNumeroUnico.
	 */
	@Deprecated
	public static StringBuffer getNumeroUnico(final String prefijo) {
		return new StringBuffer(getCadenaConNumeroUnico(prefijo, null));
	}
	
	/**
	 * Genera un número único.
	 * @param prefijo El prefijo que acompañará al número generado.
	 * @param posfijo El posfijo que acompañará al número generado.
	 * @return El número generado.
	 * @deprecated USAR EL MÉTODO getCadenaConNumeroUnico.
	 */
	@Deprecated
	public static StringBuffer getNumeroUnico(final String prefijo, final String posfijo) {
		return new StringBuffer(getCadenaConNumeroUnico(prefijo, posfijo));
	}
	
	/**
	 * Genera un número único.
	 * @return La cadena generada.
	 */
	public static String getCadenaConNumeroUnico() {
		return getCadenaConNumeroUnico(null, null);
	}
	
	/**
	 * Genera un número único.
	 * @param prefijo El prefijo que acompañará a la cadena generada.
	 * @return La cadena generada.
	 */
	public static String getCadenaConNumeroUnico(final String prefijo) {
		return getCadenaConNumeroUnico(prefijo, null);
	}
	
	/**
	 * Genera un número único.
	 * @param prefijo El prefijo que acompañará a la cadena generada.
	 * @param posfijo El posfijo que acompañará al número generado.
	 * @return La cadena generada.
	 */
	public static String getCadenaConNumeroUnico(final String prefijo, final String posfijo) {
		//se combina la fecha y hora actual con un número aleatorio para que dos cadenas
		//generadas en el mismo instante no coincidan
		final StringBuilder numeroUnico = new StringBuilder();
		// A null prefix or suffix adds nothing.
		numeroUnico.append(prefijo == null ? "" : prefijo);
		// Layout: prefix + current date and time as text + random digits + suffix. The length
		// varies because the random part loses leading zeros. Uniqueness rests on the clock
		// reading plus the random number; earlier results are never checked.
		numeroUnico.append(new SimpleDateFormat("ddMMyyyyHHmmsss").format(new Date()));
		//se anade un numero aleatorio
		numeroUnico.append(getNumeroAleatorio());
		numeroUnico.append(posfijo == null ? "" : posfijo);
		return numeroUnico.toString();
	}
	
	/**
	 * Obtiene un número aleatorio.
	 * @return El número obtenido.
	 */
	public static Integer getNumeroAleatorio() {
		// Takes the six characters after the decimal point of Math.random()'s text and reads them
		// as an integer. Example: "0.7364819274" gives 736481. "0.0123456789" gives 12345 because
		// the leading zero is lost, so the result is at most 999999.
		final String numeroAleatorio = Double.toString(Math.random());
		//a partir del punto saco un numero de 6 cifras
		return Integer.valueOf(numeroAleatorio.substring(numeroAleatorio.indexOf(".") + 1,
				numeroAleatorio.indexOf(".") + 7));
	}
	
	/**
	 * Obtiene el código de respuesta de una url.
	 * @param url La url de la que se quiere conocer el código de estado.
	 * @return El <i>HTTP Status-Code</i>.
	 */
	public static int getHttpStatusCode(final String url) {
		URL newUrl = null;
		try {
			// A malformed URL is logged and null is passed on. The URL overload then fails inside
			// its own try, logs a second warning and returns 303.
			newUrl = new URL(url);
		} catch (Exception e) {
			Traza.warn("FRACC.UTI",
			           DevHelper.class,
			           "getHttpStatusCode()",
			           new StringBuilder("Ocurrió algún fallo al tratar de obtener una coexión a la URL proporcionada").
					   append(url).
					   append(")").toString(),
			           e);
		}
		return getHttpStatusCode(newUrl);
	}
	
	/**
	 * Obtiene el código de respuesta de una url.
	 * @param url La url de la que se quiere conocer el código de estado.
	 * @return El <i>HTTP Status-Code</i>.
	 */
	public static int getHttpStatusCode(final URL url) {
		// 303 (HTTP_SEE_OTHER) is returned whenever the connection or the response fails, so
		// isHttpStatusCodeOK gives false in that case.
		int respuesta = HttpURLConnection.HTTP_SEE_OTHER;
		try {
			// Redirect following is turned off for this connection only. Here it makes a
			// redirect come back as its own 3xx code.
			final HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setInstanceFollowRedirects(false);
			// HEAD asks for the status and headers without the body.
			con.setRequestMethod("HEAD");
			respuesta = con.getResponseCode();
		} catch (Exception e) {
			Traza.warn("FRACC.UTI",
			           DevHelper.class,
			           "getHttpStatusCode()",
			           new StringBuilder("Ocurrió algún fallo al tratar de obtener una coexión a la URL proporcionada").
					   append(url).
					   append(")").toString(),
			           e);
		}
		return respuesta;
	}
	
	/**
	 * Comprueba si funciona una url.
	 * @param url La url de la que se quiere conocer el código de estado.
	 * @return <b>true</b> si el código de respuesta fue 200 (<i>OK</i>). En cualquier otro caso devuelve <b>false</b>.
	 */
	public static boolean isHttpStatusCodeOK(final String url) {
		// Only 200 counts; other 2xx codes such as 204 give false.
		return (getHttpStatusCode(url) == HttpURLConnection.HTTP_OK);
	}
	
	/**
	 * Comprueba si funciona una url.
	 * @param url La url de la que se quiere conocer el código de estado.
	 * @return <b>true</b> si el código de respuesta fue 200 (<i>OK</i>). En cualquier otro caso devuelve <b>false</b>.
	 */
	public static boolean isHttpStatusCodeOK(final URL url) {
		return (getHttpStatusCode(url) == HttpURLConnection.HTTP_OK);
	}
	
	/**
	 * añadir la url base para las urls relativas 
	 * http[s]://[host]:[puerto]
	 * 
	 * @param req El <code>javax.servlet.http.HttpServletRequest</code> del que se obtendrá el nombre del <i>host</i> y el puerto.
	 * @param rutaRecurso La ruta del recurso al final de la URL que se devolverá. Por ejemplo, con un valor "/deleteDiscarded"
	 *                    devolvería algo así como "http[s]://[host]:[puerto]/deleteDiscarded".
	 * @return La url con host y puerto.
	 */
	public static URL getURL(final HttpServletRequest req, final String rutaRecurso) {
		URL url = null;
		try {
			url = new URL(req.getScheme(),  // Protocolo http o https
					      req.getServerName(),       // Nombre del servidor
					      req.getServerPort(),       // Puerto
					      rutaRecurso);              // Acción a ejecutar
			return url;
		} catch (final Exception e) {
			// Any failure, such as an unknown scheme, becomes IllegalStateException with the cause
			// kept.
			throw new IllegalStateException("No se pudo obtener la URL", e);
		}
	}
	
	/**
	 * Traza los datos más importantes de una petición.
	 * @param req El <code>javax.servlet.http.HttpServletRequest</code> que se quiere trazar.
	 */
	public static void trazaRequest(final HttpServletRequest req) {
		// Builds one debug message with one line per request property; null values print as
		// "null". The text is built before Traza.debug is called, so every property is read on
		// each call.
		final StringBuilder info = new StringBuilder("");
		info.append("getAuthType() -> "                   ).append(req.getAuthType()                  ).append(Traza.RETORNO_CARRO);
		info.append("getCharacterEncoding() -> "          ).append(req.getCharacterEncoding()         ).append(Traza.RETORNO_CARRO);
		info.append("getContentLength() -> "              ).append(req.getContentLength()             ).append(Traza.RETORNO_CARRO);
		info.append("getContentType() -> "                ).append(req.getContentType()               ).append(Traza.RETORNO_CARRO);
		info.append("getLocalAddr() -> "                  ).append(req.getLocalAddr()                 ).append(Traza.RETORNO_CARRO);
		info.append("getLocale() -> "                     ).append(req.getLocale()                    ).append(Traza.RETORNO_CARRO);
		info.append("getMethod() -> "                     ).append(req.getMethod()                    ).append(Traza.RETORNO_CARRO);
		info.append("getPathInfo() -> "                   ).append(req.getPathInfo()                  ).append(Traza.RETORNO_CARRO);
		info.append("getPathTranslated() -> "             ).append(req.getPathTranslated()            ).append(Traza.RETORNO_CARRO);
		info.append("getProtocol() -> "                   ).append(req.getProtocol()                  ).append(Traza.RETORNO_CARRO);
		info.append("getQueryString() -> "                ).append(req.getQueryString()               ).append(Traza.RETORNO_CARRO);
		info.append("getRemoteAddr() -> "                 ).append(req.getRemoteAddr()                ).append(Traza.RETORNO_CARRO);
		info.append("getRemoteHost() -> "                 ).append(req.getRemoteHost()                ).append(Traza.RETORNO_CARRO);
		info.append("getRemotePort() -> "                 ).append(req.getRemotePort()                ).append(Traza.RETORNO_CARRO);
		info.append("getRemoteUser() -> "                 ).append(req.getRemoteUser()                ).append(Traza.RETORNO_CARRO);
		info.append("getRequestedSessionId() -> "         ).append(req.getRequestedSessionId()        ).append(Traza.RETORNO_CARRO);
		info.append("getRequestURI() -> "                 ).append(req.getRequestURI()                ).append(Traza.RETORNO_CARRO);
		info.append("getRequestURL() -> "                 ).append(req.getRequestURL()                ).append(Traza.RETORNO_CARRO);
		info.append("getScheme() -> "                     ).append(req.getScheme()                    ).append(Traza.RETORNO_CARRO);
		info.append("getServerName() -> "                 ).append(req.getServerName()                ).append(Traza.RETORNO_CARRO);
		info.append("getServerPort() -> "                 ).append(req.getServerPort()                ).append(Traza.RETORNO_CARRO);
		info.append("getServletPath() -> "                ).append(req.getServletPath()               ).append(Traza.RETORNO_CARRO);
		info.append("isRequestedSessionIdFromCookie() -> ").append(req.isRequestedSessionIdFromCookie()).append(Traza.RETORNO_CARRO);
		info.append("isRequestedSessionIdFromURL() -> "   ).append(req.isRequestedSessionIdFromURL()  ).append(Traza.RETORNO_CARRO);
		info.append("isRequestedSessionIdValid()  -> "    ).append(req.isRequestedSessionIdValid()    ).append(Traza.RETORNO_CARRO);
		
		Traza.debug("FRACC.TRA",
		            DevHelper.class,
		            "trazaRequest()",
		            info.toString());
	}
	
	/**
	 * Devuelve el valor del entorno de la aplicación, solamente tal como está definido en la propiedad
	 * de sistema de la JVM.
	 * Estos valores son importantes para saber dónde (en qué entorno) se encuentra la aplicación desplegada.
	 * @return El valor del entorno de la aplicación. No será nulo.
	 * 
	 */
	public static final String getPropiedadEntorno() {
		final String entorno = System.getProperty(CLAVE_ENTORNO);
		
		// A missing or empty property throws IllegalStateException. Blanks are not trimmed, so "
		// pro" passes here but getEntorno then rejects it.
		if ((entorno == null) || ("".equals(entorno))) {
			throw new IllegalStateException("No se ha definido la propiedad de sistema " +
			                                "\"" + CLAVE_ENTORNO + "\"");			
		}
		
		return entorno;		
	}
	
	/**
	 * Devuelve el valor del entorno de la aplicación.
	 * Estos valores son importantes para saber dónde (en qué entorno) se encuentra la aplicación desplegada.
	 * @return El valor del entorno de la aplicación. No será nulo.
	 * 
	 */
	public static final String getEntorno() {
		String entornoValido  = null;
		final String propiedadEntorno = getPropiedadEntorno();
				
		//Determinar el entorno donde se encuentra la aplicación desplegada
		//**************************************************************************
		Boolean entornoValidado = new Boolean(false);		
		// Matching is exact and case-sensitive. "pro" gives PRODUCCION, "desa" or "local" give
		// DESARROLLO, "pru" gives FORMACIONYPRUEBAS and "pre" gives PREPRODUCCION. The accepted
		// values all differ, so at most one branch applies.
		if (VALOR_PROP_PRODUCCION_JVM.equals(propiedadEntorno)) {
			entornoValidado = new Boolean(true);
			entornoValido = PRODUCCION;
		}
		if (VALOR_PROP_DESARROLLO_JVM.equals(propiedadEntorno) ||
		    VALOR_PROP_LOCAL_JVM.equals(propiedadEntorno)) {
			entornoValidado = new Boolean(true);
			entornoValido = DESARROLLO;
		}
		if (VALOR_PROP_FORMACIONYPRUEBAS_JVM.equals(propiedadEntorno)) {
			entornoValidado = new Boolean(true);
			entornoValido = FORMACIONYPRUEBAS;
		}
		if (VALOR_PROP_PREPRODUCCION_JVM.equals(propiedadEntorno)) {
			entornoValidado = new Boolean(true);
			entornoValido = PREPRODUCCION;
		}
		// Any other value, for example "PRO", throws IllegalStateException with the value in the
		// message.
		if (!entornoValidado) {
			final StringBuilder info = new StringBuilder();
			info.append("Valor no aceptado para la propiedad dl sistema \"");
			info.append(CLAVE_ENTORNO);
			info.append("\": ");
			info.append(propiedadEntorno);
			throw new IllegalStateException(info.toString());
		}
		
		return entornoValido;		
	}
	
	/**
	 * Determina si la aplicación está desplegada en el entorno local o de desarrollo.
	 * @return <b>true</b> si el entorno de la aplicación es el de desarrollo o el local.
	 * 
	 */
	public static Boolean isEntornoLocalODesarrollo() {
		return DESARROLLO.equals(getEntorno()) || LOCAL.equals(getEntorno());
	}
	
	/**
	 * Determina si una cadena de caracteres está llena (no es nula y no está vacía).
	 * @param dato La cadena de caracteres que se quiere comprobar.
	 * @return <b>true</b> si la cadena proporcionada no es nula y no está vacía.
	 */
	public static Boolean isNotNullNorEmpty(String dato) {
		// Text made only of blanks, such as " ", counts as filled.
		return ((dato != null) && !("".equals(dato)));
	}
	
	/**
	 * Obtiene el texto de un objeto.
	 * @param objeto El objeto del que se quiere obtener su texto.
	 * @return El objeto en formato texto. En caso del objeto nulo
	 * devolverá <b>null</b>.
	 */
	public static String getStringFromObject(final Object objeto) {
		String str = null;
		if (objeto != null) {
			str = objeto.toString();
		}
		return str;
	}
	
	/**
	 * Obtiene la representación en texto de un objeto con la información
	 * de todos los elementos que conforman el mismo en único línea.
	 * <br/><b>NO HACER PROCESAMIENTO DEL RESULTADO DE SALIDA DE ESTE MÉTODO, YA QUE EL TEXTO
	 * OBTENIDO NO ES FIJO, SINO QUE DEPENDE DEL ENTORNO. ESTE TEXTO LO PUEDE UTILIZAR UN HUMANO
	 * PARA DEPURAR ERRORES.</b>
	 * @param clase El objeto al que se le quiere crear una representación en forma de texto.
	 * @return La representación de texto del objeto.
	 */
	public static String getToStringFromObject(Object clase) {
		return getToStringFromObject(clase, new Boolean(true));
	}
	
	/**
	 * Obtiene la representación en texto de un objeto con la información
	 * de todos los elementos que conforman el mismo, en una sola línea o formateado en columnas.
	 * <br/><b>NO HACER PROCESAMIENTO DEL RESULTADO DE SALIDA DE ESTE MÉTODO, YA QUE EL TEXTO
	 * OBTENIDO NO ES FIJO, SINO QUE DEPENDE DEL ENTORNO. ESTE TEXTO LO PUEDE UTILIZAR UN HUMANO
	 * PARA DEPURAR ERRORES.</b>
	 * @param clase El objeto al que se le quiere crear una representación en forma de texto.
	 * @param unaSolaLinea <b>true</b> si se quiere el <i>toString</i> en una sola línea,
	 *                     <b>false</b> si se quiere colocar cada elemento en una línea distinta. 
	 * @return La representación de texto del objeto.
	 */
	public static String getToStringFromObject(Object clase, Boolean unaSolaLinea) {
		String toStringRepresentation = null;
		ObjectWriter ow            = null;
		//Utilizar el conversor a JSON para obtener esta información
		if (!unaSolaLinea) {
			ow = (new ObjectMapper()).writer().withDefaultPrettyPrinter(); //multiple line, pretty printed output
		} else {
			ow = (new ObjectMapper()).writer(); //single line
		}
		
		try {
			// If Jackson cannot write the object, the fallback is
			// ToStringBuilder.reflectionToString, which reads fields directly. A warning is logged
			// and the method still returns text.
			toStringRepresentation = ow.writeValueAsString(clase);
		} catch (Exception e) {
			//en caso de error ir al método más clásico de obtener el toString de un objeto
			toStringRepresentation = ToStringBuilder.reflectionToString(clase);
			Traza.warn("FRACC.UTI",
					   DevHelper.class,
			           "getToStringFromObject()",
			           "Error inesperado",
			           e);
		}
		
		return toStringRepresentation;
	}
	
	/**
	 * El mapa con lo parejas [cacácter problemático, carácter apañao].
	 */
	private static Map<Character, String> caracteresProblematicos = new HashMap<Character, String>();
	
	/**
	 * Rellenar el mapa con las parejas de caracteres problemáticos-apañados
	 */
	private static void rellenarMapaCaracteres() {
		// Each key maps to the text that replaces it. Marked letters map to plain letters, and
		// symbols, punctuation and blanks map to "-". A repeated key keeps only its last put. Any
		// entry added here changes the output of both sustituirCaracteresProblematicos methods.
		caracteresProblematicos.put('\'', "-");
		caracteresProblematicos.put('–',  "-");
		caracteresProblematicos.put('—',  "-");
		caracteresProblematicos.put('!', "-");
		caracteresProblematicos.put('"', "-");
		caracteresProblematicos.put('#', "-");
		caracteresProblematicos.put('$', "-");
		caracteresProblematicos.put('%', "-");
		caracteresProblematicos.put('&', "-");
		caracteresProblematicos.put('*', "-");
		caracteresProblematicos.put(',', "-");
		caracteresProblematicos.put('/', "-");
		caracteresProblematicos.put(':', "-");
		caracteresProblematicos.put(';', "-");
		caracteresProblematicos.put('?', "-");
		caracteresProblematicos.put('@', "-");
		caracteresProblematicos.put('\\', "-");
		caracteresProblematicos.put('^', "-");
		caracteresProblematicos.put('`', "-");
		caracteresProblematicos.put('|', "-");
		caracteresProblematicos.put('~', "-");
		caracteresProblematicos.put('¡', "-");
		caracteresProblematicos.put('¦', "-");
		caracteresProblematicos.put('¨', "-");
		caracteresProblematicos.put('¯', "-");
		caracteresProblematicos.put('´', "-");
		caracteresProblematicos.put('¸', "-");
		caracteresProblematicos.put('¿', "-");
		caracteresProblematicos.put('‘', "-");
		caracteresProblematicos.put('’', "-");
		caracteresProblematicos.put('‚', "-");
		caracteresProblematicos.put('“', "-");
		caracteresProblematicos.put('”', "-");
		caracteresProblematicos.put('„', "-");
		caracteresProblematicos.put('¢', "-");
		caracteresProblematicos.put('£', "-");
		caracteresProblematicos.put('¤', "-");
		caracteresProblematicos.put('¥', "-");
		caracteresProblematicos.put('€', "-");
		caracteresProblematicos.put('+', "-");
		caracteresProblematicos.put('<', "-");
		caracteresProblematicos.put('=', "-");
		caracteresProblematicos.put('>', "-");
		caracteresProblematicos.put('±', "-");
		caracteresProblematicos.put('«', "-");
		caracteresProblematicos.put('»', "-");
		caracteresProblematicos.put('×', "-");
		caracteresProblematicos.put('÷', "-");
		caracteresProblematicos.put('§', "-");
		caracteresProblematicos.put('©', "-");
		caracteresProblematicos.put('¬', "-");
		caracteresProblematicos.put('®', "-");
		caracteresProblematicos.put('°', "-");
		caracteresProblematicos.put('µ', "-");
		caracteresProblematicos.put('¶', "-");
		caracteresProblematicos.put('·', "-");
		caracteresProblematicos.put('…', "-");
		caracteresProblematicos.put('†', "-");
		caracteresProblematicos.put('‡', "-");
		caracteresProblematicos.put('•', "-");
		caracteresProblematicos.put('‰', "-");
		caracteresProblematicos.put('¼', "-");
		caracteresProblematicos.put('½', "-");
		caracteresProblematicos.put('¹', "-");
		caracteresProblematicos.put('²', "-");
		caracteresProblematicos.put('³', "-");
		caracteresProblematicos.put('¾', "-");
		caracteresProblematicos.put('ª', "-");
		caracteresProblematicos.put('Á', "A");
		caracteresProblematicos.put('á', "a");
		caracteresProblematicos.put('À', "A");
		caracteresProblematicos.put('à', "a");
		caracteresProblematicos.put('Â', "A");
		caracteresProblematicos.put('â', "a");
		caracteresProblematicos.put('Ä', "A");
		caracteresProblematicos.put('ä', "a");
		caracteresProblematicos.put('Ã', "A");
		caracteresProblematicos.put('ã', "a");
		caracteresProblematicos.put('Å', "A");
		caracteresProblematicos.put('å', "a");
		caracteresProblematicos.put('Æ', "AE");
		caracteresProblematicos.put('æ', "a");
		caracteresProblematicos.put('Ç', "C");
		caracteresProblematicos.put('ç', "c");
		caracteresProblematicos.put('Ð', "D");
		caracteresProblematicos.put('ð', "d");
		caracteresProblematicos.put('É', "E");
		caracteresProblematicos.put('é', "e");
		caracteresProblematicos.put('È', "E");
		caracteresProblematicos.put('è', "e");
		caracteresProblematicos.put('Ê', "E");
		caracteresProblematicos.put('ê', "e");
		caracteresProblematicos.put('Ë', "E");
		caracteresProblematicos.put('ë', "e");
		caracteresProblematicos.put('ƒ', "f");
		caracteresProblematicos.put('Í', "I");
		caracteresProblematicos.put('í', "i");
		caracteresProblematicos.put('Ì', "i");
		caracteresProblematicos.put('ì', "i");
		caracteresProblematicos.put('Î', "I");
		caracteresProblematicos.put('î', "i");
		caracteresProblematicos.put('Ï', "i");
		caracteresProblematicos.put('ï', "i");
		caracteresProblematicos.put('Ñ', "NI");
		caracteresProblematicos.put('ñ', "ni");
		caracteresProblematicos.put('º', "o");
		caracteresProblematicos.put('Ó', "O");
		caracteresProblematicos.put('ó', "o");
		caracteresProblematicos.put('Ò', "O");
		caracteresProblematicos.put('ò', "o");
		caracteresProblematicos.put('Ô', "O");
		caracteresProblematicos.put('ô', "o");
		caracteresProblematicos.put('Ö', "O");
		caracteresProblematicos.put('ö', "o");
		caracteresProblematicos.put('Õ', "O");
		caracteresProblematicos.put('õ', "o");
		caracteresProblematicos.put('Ø', "O");
		caracteresProblematicos.put('ø', "o");
		caracteresProblematicos.put('Œ', "CE");
		caracteresProblematicos.put('œ', "ce");
		caracteresProblematicos.put('Š', "S");
		caracteresProblematicos.put('š', "s");
		caracteresProblematicos.put('ß', "B");
		caracteresProblematicos.put('Þ', "p");
		caracteresProblematicos.put('þ', "p");
		caracteresProblematicos.put('™', "-");
		caracteresProblematicos.put('Ú', "U");
		caracteresProblematicos.put('ú', "u");
		caracteresProblematicos.put('Ù', "U");
		caracteresProblematicos.put('ù', "u");
		caracteresProblematicos.put('Û', "U");
		caracteresProblematicos.put('û', "u");
		caracteresProblematicos.put('Ü', "U");
		caracteresProblematicos.put('ü', "u");
		caracteresProblematicos.put('Ý', "Y");
		caracteresProblematicos.put('ý', "y");
		caracteresProblematicos.put('ÿ', "y");
		caracteresProblematicos.put('Ÿ', "Y");
		caracteresProblematicos.put(' ', "-");
	}
	
	
	/**
	 * Dado un literal como entrada, devuelve en una cadena de caracteres los caracteres
	 * problemáticos sustituidos por sus correspondientes letras del abecedario inglés
	 * si son letras acentuadas o por un guión si es otro carácter problemático.
	 * No se cambian mayúsculas ni minúsculas.<br/>
	 * Por ejemplo, si la entrada es el literal "El niño vió el mundo!"
	 * entonces la salida será "El-ninio-vio-el-mundo-".
	 * Ha sustituido la ñ por ni, la ó por una o y los espacios y la exclamación por guiones.
	 * @param literalConCaracteresASustituir El literal con los caracteres a sustituir.
	 * @return La cadena con los caracteres problemáticos sustituidos.
	 */
	public static String sustituirCaracteresProblematicos(final String literalConCaracteresASustituir) {
		return sustituirCaracteresProblematicos(literalConCaracteresASustituir, false);
	}
	
	/**
	 * Dado un literal como entrada, devuelve en una cadena de caracteres los caracteres
	 * problemáticos sustituidos por sus correspondientes letras del abecedario inglés
	 * o por un guión.
	 * Por ejemplo, si la entrada es el literal "¿Dónde está mi vacuna?" entonces
	 * la salida será "-Donde-esta-mi-vacuna-". Ha sustituido la ó por una o,
	 * la á por una a y los signos de interrogación y los espacios por guiones.
	 * @param literalConCaracteresASustituir El literal con los caracteres a sustituir.
	 * @param ponerTodoAMinusculas TRUE si se quiere que todo el texto quede en minúsculas.
	 * @return La cadena con los caracteres problemáticos sustituidos.
	 */
	public static String sustituirCaracteresProblematicos(final String literalConCaracteresASustituir,
			                                              final Boolean ponerTodoAMinusculas) {
		// The map is filled on first use, while it is still empty; after that it is only read.
		if (caracteresProblematicos.size() == 0) {
			rellenarMapaCaracteres();
		}
		
		StringBuilder nuevoLiteral = new StringBuilder("");
		// A null literal throws NullPointerException. Characters are handled one char at a time.
		// Unmapped ones, including ASCII letters, digits, '.', '-' and '_', pass through
		// unchanged. Some replacements are two letters long, so the output can be longer than the
		// input. Example: "Año 2?" gives "Anio-2-".
		char[] caracteres = literalConCaracteresASustituir.toCharArray();
		
		for(char c : caracteres) {
			Character caracter = c;
			if (caracteresProblematicos.containsKey(caracter)) {
				nuevoLiteral.append(caracteresProblematicos.get(caracter));
			} else {
				nuevoLiteral.append(caracter);
			}			
		}
		
		// Lowercasing runs after substitution, so "Ñ" becomes "NI" and then "ni".
		// ponerTodoAMinusculas must not be null, since it is unboxed. toLowerCase uses the JVM
		// default locale.
		return (ponerTodoAMinusculas ? nuevoLiteral.toString().toLowerCase() : nuevoLiteral.toString());
	}
	
}
