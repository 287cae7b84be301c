package ip2.comun.seguridad.negocio.utilidades;

/**
 * Clase que contiene las constantes específicas de la utilidad del cliente de
 * login.
 */
public class Constantes {

	/**
	 * id del mensaje de la excepcion relativo a que ha saltado una excepcion 
	 * de servicio web.
	 */
	public static final String IDMEN_EXC_TEC_WS = "FRACC.WES.TEC.000";
	
	/**
	 * Acronimo con el que se identifica la Aplicación de Servidores de
	 * Aplicaciones.
	 */
	public static final String ACRONIMO_SERVIDOR_APLICACIONES = "owls";

	/**
	 * Parámetro del usuario para el que se está validando el acceso.
	 */
	public static final String PARAM_ID_USUARIO = "USER";

	/**
	 * Acrónimo de la aplicación a la que se desea acceder.
	 */
	public static final String PARAM_ACRONIMO_APLICACION = "APLICACION";
	
	/**
	 * Identificador de la subaplicación a la cual accede el usuario.
	 */
	public static final String PARAM_SUBAPLICACION = "SUBAPLICACION";

	/**
	 * Parámetro con el token autenticado para obtener los accesos del usuario.
	 */
	public static final String PARAM_TOKEN = "token";
	
	/**
	 * Prefijo de las claves que contienen las URLs de los servicios web de 
	 * información de usuarios contenidos en el fichero de properties de
	 * configuración.
	 */
	public static final String PREFIJO_PROP_URL_WS_INFOUSUARIO =
		"owls.fracc.seguridad.urlwsinfousuario.";

	/**
	 * Prefijo de las claves que contienen las URLs de los servicios web de
	 * acceso a aplicaciones contenidos en el fichero de properties de 
	 * configuración.
	 */
	public static final String PREFIJO_PROP_URL_WS_ACCESOAPP =
		"owls.fracc.seguridad.urlwsaccesoapp.";
	
	/**
	 * Nombre del fichero de properties donde se recogen las propiedades de 
	 * configuración propias del proyecto.
	 */
	public static final String NOMBRE_FICHERO_PROPERTIES_WS_SEGURIDAD =
		"owls-fracc-config.properties";

	/**
	 * Parámetro global que indica el periodo durante el cual
	 * un token de cliente es válido.
	 */
	public final static String PARAM_GLOBAL_PERIODO_VALIDEZ_TOKENCLI =
		"PERIODO_VALID_TKNCLI";

	/**
	 * Parámetro global que indica el periodo durante el cual
	 * un token de servicio es válido.
	 */
	public final static String PARAM_GLOBAL_PERIODO_VALIDEZ_TOKENSER =
		"PERIODO_VALID_TKNSER";
	
	/**
	 * Parámetro global que indica el usuario asociado al servicio web de
	 * explotación.
	 */
	public final static String PARAM_GLOBAL_USUARIO_SERVICIO_WEB_EXPLOTACION =
		"USUARIO_SERVICIOWEB";	

	/**
	 * Parámetro que indica si una aplicación está desactivada.
	 */
	public final static String PARAMBD_APLICACION_DESACTIVADA =
		"APLIC_DESACTIVADA";

	/**
	 * Parámetro con la lista de usuarios, delimitados por comas, que pueden
	 * acceder a una aplicación aunque esté desactivada.
	 */
	public final static String PARAMBD_USUARIOS_AUTORIZADOS_SI_APLICACION_DESACTIVADA =
		"USUS_AUT_SI_AP_DESAC";
	
	
	/** Constructor privado.*/
	private Constantes(){		
	}
}
