package ip2.comun.seguridad.negocio.utilidades;

import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.util.ResourceHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Utilidades de ayuda al cliente de Seguridad Web Services.*/
public class WSSeguridadHelper {

	/**
	 * Obtiene la URL completa para acceder al servicio web que devuelve
	 * datos de usuarios, según indique el fichero de properties de 
	 * configuración.
	 * @return URL del servicio web de información de usuarios.
	 * @exception IllegalStateException si no se puede obtener el fichero de properties
	 * con las propiedades de configuración del proyecto.
	 */
	public static String getUrlWSInfoUsuario () {
		return getURLWS(Constantes.PREFIJO_PROP_URL_WS_INFOUSUARIO);
	} //getUrlWSInfoUsuario

	/**
	 * Obtiene la URL completa para acceder al servicio web que devuelve
	 * datos de usuarios, según indique el fichero de properties de 
	 * configuración.
	 * @param entorno cadena que indica el entorno de ejecución.
	 * @return URL del servicio web de información de usuarios.
	 * @exception IllegalStateException si no se puede obtener el fichero de properties
	 * con las propiedades de configuración del proyecto.
	 */
	public static String getUrlWSInfoUsuario (String entorno) {
		return getURLWS(Constantes.PREFIJO_PROP_URL_WS_INFOUSUARIO, entorno);
	} //getUrlWSInfoUsuario

	/**
	 * Obtiene la URL completa para acceder al servicio web que devuelve
	 * información sobre las aplicaciones de seguridad a las que puede 
	 * acceder un usuario, según indique el fichero de properties de 
	 * configuración.
	 * @return URL del servicio web de información sobre aplicaciones. 
	 * @exception IllegalStateException si no se puede obtener el fichero de properties
	 * con las propiedades de configuración del proyecto.
	 */
	public static String getUrlWSAccesoAplicaciones () {
		return getURLWS(Constantes.PREFIJO_PROP_URL_WS_ACCESOAPP);
	} //getUrlWSAccesoAplicaciones

	/**
	 * Obtiene la URL completa para acceder al servicio web que devuelve
	 * información sobre las aplicaciones de seguridad a las que puede 
	 * acceder un usuario, según indique el fichero de properties de 
	 * configuración.
	 * @param entorno cadena que indica el entorno de ejecución.
	 * @return URL del servicio web de información sobre aplicaciones. 
	 * @exception IllegalStateException si no se puede obtener el fichero de properties
	 * con las propiedades de configuración del proyecto.
	 */
	public static String getUrlWSAccesoAplicaciones (String entorno) {
		return getURLWS(Constantes.PREFIJO_PROP_URL_WS_ACCESOAPP, entorno);
	} //getUrlWSAccesoAplicaciones

	/**
	 * Obtiene el token corregido (sin el carácter de control).
	 * @param token token con el carácter de control.
	 * @return token sin carácter de control.
	 * @exception java.lang.IllegalArgumentException si la longitud del token no es correcta
	 */
	public static String getTokenSinCadenaControl (String token) {
		String tokenValidado = null;
		// A length of at least 3 keeps substring(1, 2) in range and leaves at least one character
		// after stripping the two-character prefix.
		if (token == null || token != null && token.length() < 3) {
			throw new IllegalArgumentException(new StringBuilder("Por la longitud del token recibido, parece ")
				.append("no ser un token valido. Token recibido = [").append(token).append("]")
				.toString());
		}
		// Only the second character is checked, so any single character before '#' is dropped. For
		// example, "0#ABC" and "1#ABC" both give "ABC", while "AB#C" is returned unchanged.
		if ("#".equals(token.substring(1, 2))) {
			//Quitamos los caracteres de control del token.
			tokenValidado = token.substring(2);
		} else {
			tokenValidado = token;
		}
		return tokenValidado;
	} // getTokenSinCadenaControl(String token)
	
	
	/**
	 * Obtiene la URL configurada en el fichero de properties de configuración
	 * del proyecto para el servicio web de seguridad cuya clave por la que 
	 * empieza se indica en el primer parámetro, y el entorno de ejecución se 
	 * obtiene en tiempo de ejecución.
	 * @param claveWS cadena con la clave (que empieza por owls.fracc) con la 
	 * que se especifica la URL para el servicio web deseado.
	 * @return url del servicio web solicitado; nunca será null.
	 * @exception IllegalStateException si no se puede obtener el fichero
	 * de properties con las propiedades de configuración del proyecto; o 
	 * si dicho fichero no define la propiedad que define la URL del servicio Web.  
	 */
	private static String getURLWS (String claveWS) {
		//Obtenemos el entorno en el que se ejecuta la aplicación.
		final String entorno = DevHelper.getEntorno();
		return getURLWS(claveWS, entorno);
	} //getURLWS
	
	
	/**
	 * Obtiene la URL configurada en el fichero de properties de configuración
	 * del proyecto para el servicio web de seguridad cuya clave por la que 
	 * empieza se indica en el primer parámetro y el entorno de ejecución
	 * en el segundo.
	 * @param claveWS cadena con la clave (que empieza por owls.fracc) con la 
	 * que se especifica la URL para el servicio web deseado.
	 * @param entorno cadena con el entorno de ejecución
	 * @return url del servicio web solicitado; nunca será null.
	 * @exception IllegalStateException si no se puede obtener el fichero
	 * de properties con las propiedades de configuración del proyecto; o 
	 * si dicho fichero no define la propiedad que define la URL del servicio Web.  
	 */
	private static String getURLWS (String claveWS, final String entorno) {
		// The file is read again on every call, and nothing is cached.
		String urlServicioWeb = null;
		//El fichero de properties se busca primero en el directorio de trabajo
		//y, si no existe, entre los recursos de la aplicación.
		final Properties ficheroProperties = new Properties(); 
		InputStream is = null;
		try{
			// The name is relative, so this first attempt depends on the process working
			// directory.
			try {
				is = new FileInputStream(Constantes.NOMBRE_FICHERO_PROPERTIES_WS_SEGURIDAD);
			} catch (FileNotFoundException e) {
				is = ResourceHelper.getResourceAsStream(Constantes.NOMBRE_FICHERO_PROPERTIES_WS_SEGURIDAD);
			}
			// Reached when neither the working directory nor the application resources provide the
			// file.
			if (is == null) {
				//Si no se pudo obtener lanzamos una excepción indicando el error.
				StringBuilder infoExcepcion =	new StringBuilder("No se pudo acceder al fichero ");
				infoExcepcion.append(Constantes.NOMBRE_FICHERO_PROPERTIES_WS_SEGURIDAD);
				throw new IllegalStateException (infoExcepcion.toString());
			}
			ficheroProperties.load(is);
			//Obtenemos la URL del servicio web cuya clave se pasa en el primer parámetro para
			//el entorno definido, y si no está definida en el fichero de properties
			//lanzamos una excepción.
			StringBuilder propiedadUrlServicioWeb = new StringBuilder(claveWS).append(entorno) ;
			urlServicioWeb = ficheroProperties.getProperty(propiedadUrlServicioWeb.toString());
			// A property present with an empty value passes this check and is returned as an empty
			// URL.
			if (urlServicioWeb == null) {
				StringBuilder infoExcepcion =	new StringBuilder("No está definida correctamente la propiedad ");
				infoExcepcion.append(propiedadUrlServicioWeb).append(" en el fichero ");
				infoExcepcion.append(Constantes.NOMBRE_FICHERO_PROPERTIES_WS_SEGURIDAD);
				throw new IllegalStateException (infoExcepcion.toString());
			}
			Traza.debug("FRACC.SEG(WS)",
				WSSeguridadHelper.class, "getURLWS()",
				new StringBuilder("Se va a invocar el servicio web a través de la URL ").append(urlServicioWeb)
					.append(" obtenido para el entorno de ")
					.append(entorno).toString());
		} catch (IOException exc) {
			//Si hubo algún problema al leer el fichero de configuración de la aplicación
			//lanzamos una excepción indicando el error.
			StringBuilder infoExcepcion =	new StringBuilder("No se pudo acceder al fichero ");
			infoExcepcion.append(Constantes.NOMBRE_FICHERO_PROPERTIES_WS_SEGURIDAD);
			throw new IllegalStateException (infoExcepcion.toString());
		} finally {
			// An IllegalStateException raised inside the try bypasses the IOException handler, but
			// this block still closes the stream. A failure on close is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
				}
			}
		}
		return urlServicioWeb;
	} //getURLWS
}
