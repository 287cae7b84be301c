package ip2.comun.utilidades.http;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Cadena;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;


/**
 * Realiza el tratamiento de caracteres para peticiones HTTP.
 */
public class UtilidadesHTTP {

	/** Identificaci&oacute;n de la clase. */
	private static final String ESTA_CLASE = UtilidadesHTTP.class.getName();

	/**
	 * Codificaci&oacute;n de caracteres por defecto.
	 */
	public static final String DEFAULT_CHARACTER_ENCODING = System.getProperty("file.encoding");

	/**
	 * Codificaci&oacute;n de caracteres utilizada por SGACC. Para que los
	 * caracteres acentuados, eñes y simbólos se traten correctamente se tienen
	 * que descodificar con la misma codificación con la que se codificaron.
	 */
	public static final String SGACC_CHARACTER_ENCODING = "windows-1252";

	/**
	 * Realiza la captura de un parametro de un Request.
	 *
	 * @param req
	 *            Request de donde se captura el parametro.
	 * @param param
	 *            Nombre del parametro.
	 * @param defecto
	 *            Valor por defecto en caso de no encontrar un valor.
	 * @param esUrlDecodificable
	 *            Indica si el parametro se encuentra codificado para peticiones HTTP.
	 * @return Valor del parametro, nulo si no se indica nombre de parametro.
	 * @throws ExcepcionFuncionalWeb
	 */
    public static final String leerParametroRequest(HttpServletRequest req, String param, String defecto,
    		Boolean esUrlDecodificable)
    		  throws ExcepcionFuncionalWeb {
    	String valorParam;
    	// Reading comes first, so a missing required parameter throws before any decoding. When
    	// decoding is requested the default is decoded too, so a default of "a+b" comes back as "a
    	// b". esUrlDecodificable is unboxed whenever a value is present, so it must not be null
    	// then.
    	valorParam = leerParametroRequest(req, param, defecto);
    	// El parametro ha podido ser nulo
    	try {
    		return valorParam == null ? valorParam :
    			esUrlDecodificable.booleanValue() ? urlDecode(valorParam) : valorParam;
    	} catch (IllegalArgumentException iaEx) {
    		final StringBuilder err = new StringBuilder("El parámetro ");
    		err.append(param).append(" no tiene una codificación válida en la Request");
    		throw new ExcepcionFuncionalWeb("FRACC.CAP.FUN.001", ESTA_CLASE, "ejecutar", err.toString());
    	}
    }
      
	/**
	 * Realiza la captura de un parametro de un Request.
	 *
	 * @param req
	 *            Request de donde se captura el parametro.
	 * @param param
	 *            Nombre del parametro.
	 * @param defecto
	 *            Valor por defecto en caso de no encontrar un valor.
	 *            Null indica la obligatoriedad del parametro a tratar.
	 * @return Valor del parametro.
	 * @throws ExcepcionFuncionalWeb
	 */
    public static final String leerParametroRequest(HttpServletRequest req, String param, String defecto)
      throws ExcepcionFuncionalWeb {
        String valor = null;
        if (param != null) {
            valor = Cadena.formatearNulo(req.getParameter(param));
            // An empty value counts as absent. A null default makes the parameter required and
            // ends in FRACC.CAP.FUN.001; otherwise the default is returned. With a null param name
            // the request is not read and null is returned.
            if ( valor.length() == 0 ) {
              if (defecto == null) {
                final StringBuilder err = new StringBuilder("El parámetro ");
                err.append(param).append(" no se ha recibido en la Request");
                throw new ExcepcionFuncionalWeb("FRACC.CAP.FUN.001", ESTA_CLASE, "ejecutar", err.toString());
              }
              valor = defecto;
            }
        }
        return valor;
    }

	/**
	 * Descodifica una parte de una URL que ha sido codificada para realizar una
	 * petici&oacute;n HTTP. Si la descodificaci&oacute;n no se puede hacer con la
	 * codificaci&oacute;n SGACC se realiza con la codificaci&oacute;n por defecto.
	 *
	 * @param cadena
	 *            Cadena a descodificar.
	 * @return Cadena descodificada.
	 */
	public static String urlDecode(String cadena) {
		String cadenaAux = null;
		try {
			// windows-1252 is tried first because values must be decoded with the charset used to
			// encode them, so "%F1" gives "ñ".
			cadenaAux = URLDecoder.decode(cadena, SGACC_CHARACTER_ENCODING);
		} catch (UnsupportedEncodingException ueEx) {
			try {
				// Reached only if the JVM lacks windows-1252; file.encoding is used instead.
				cadenaAux = URLDecoder.decode(cadena, DEFAULT_CHARACTER_ENCODING);
			} catch (UnsupportedEncodingException exIgnorada) {
				// Es posible que no se llegue aquí nunca.
				final Traza traza = new Traza (UtilidadesHTTP.class);
				traza.warn("", "urlDecode()", "La codificación de caracteres "
						+ DEFAULT_CHARACTER_ENCODING+ " no está soportada."
						, exIgnorada);
			}
		}
		// Null if neither charset is supported.
		return cadenaAux;
	}
	
	/**
	 * Codifica una parte de una URL para que pueda ser enviada en una petici&oacute;n HTTP.
	 *
	 * @param cadena
	 *            Cadena a codificar.
	 * @return Cadena codificada.
	 */
	public static String urlEncode(String cadena) {
		String cadenaAux = null;
		try {
			// Same charset order as urlDecode, so the two round-trip; "ñ o" gives "%F1+o".
			cadenaAux = URLEncoder.encode(cadena, SGACC_CHARACTER_ENCODING);
		} catch (UnsupportedEncodingException ueEx) {
			try {
				cadenaAux = URLEncoder.encode(cadena, DEFAULT_CHARACTER_ENCODING);
			} catch (UnsupportedEncodingException exIgnorada) {
				// Es posible que no se llegue aquí nunca.
				final Traza traza = new Traza (UtilidadesHTTP.class);
				traza.warn("", "urlDecode()", "La codificación de caracteres "
						+ DEFAULT_CHARACTER_ENCODING+ " no está soportada."
						, exIgnorada);
			}
		}
		return cadenaAux;
	}
	
}
