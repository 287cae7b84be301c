/*
 * Shared constants for exception handling. They cover property-key prefixes and suffixes for the
 * main and alternative message texts, and names of general configuration parameters. They also
 * hold default and fallback exception codes, the lifetime in hours of the XML configuration
 * reader, keys for additional data (prefixed EST_GES_) and request attribute names (prefixed
 * FRACC_ATRIB_REQUEST_). The private constructor keeps the class from being instantiated.
 */
package ip2.comun.excepciones.negocio.utilidades;

public class Constantes { 
    /**
     * The main and alternative text keys share the same prefix and differ only in their suffixes.
     */
    public static final String PREFIJO_PPAL_TXT_EXCEPCION_FICH_PROP = "mensajeExcepcion.";
    public static final String POSFIJO_TXT_PPAL_EXCEPCION_FICH_PROP = ".textoPrincipal";
    public static final String PREFIJO_TXT_ALT_EXCEPCION_FICH_PROP = "mensajeExcepcion.";
    public static final String POSFIJO_TXT_ALT_EXCEPCION_FICH_PROP = ".textoAlternativo";

    public static final String PARAM_GRAL_CONFIG_ERRORESJSP = "JSPErrores";

    /**
     * TratamientoNotificacionCorreo reads this from the global attributes with Boolean.valueOf, so
     * only the text "true", in any letter case, adds the exception key to the mail.
     */
    public static final String PARAM_GRAL_CONFIG_MOSTRAR_CLAVE_EXCEPCION_AL_USUARIO = "MostrarClaveExcepcionAlUsuario";

    public static final String TIPO_EXCEPCION_POR_DEFECTO = "Tipo_Excepcion_por_defecto";
    /**
     * The four codes run in one sequence: default, then Java Error, then Java Exception, then a
     * failure of the exception handling itself.
     */
    public static final String CODIGO_POR_DEFECTO = "FRACC.GEX.TEC.990";
    public static final String CODIGO_PARA_ERROR = "FRACC.GEX.TEC.991";
    public static final String CODIGO_PARA_EXCEPTION = "FRACC.GEX.TEC.992";
    public static final String CODIGO_PROBLEMA_EN_GESTION_EXCEPCIONES = "FRACC.GEX.TEC.993";

    public static final int HORAS_VIDA_LECTORXML_CONFIG_EXCEPCIONES = 24;

    public static final String DATADI_INFOADICIONAL = "EST_GES_INFO_ADICIONAL";
    public static final String DATADI_IDUSUARIO = "EST_GES_ID_USUARIO";
    public static final String DATADI_LOGIN_USUARIO = "EST_GES_LOGIN_USUARIO";
    public static final String  DATADI_IDAPLICACION = "EST_GES_ID_APLICACION";
    public static final String  DATADI_NOMBRE_SUBAPLICACION = "EST_GES_NOMBRE_SUBAPLICACION";
    public static final String DATADI_TOKEN = "EST_GES_TOKEN";
    public static final String DATADI_USUARIO = "EST_GES_USUARIO";
    public static final String DATADI_LISTA_EXCEPCIONES_EN_FILTROS = "EST_GES_LISTA_EXCEPCIONES_EN_FILTROS";

    public static final String ATRIB_REQUEST_NUM_EXCEPCIONES_EN_FILTROS = "FRACC_ATRIB_REQUEST_NUM_EXCEPCIONES_EN_FILTROS";
    public static final String ATRIB_REQUEST_LISTA_EXCEPCIONES_EN_FILTROS = "FRACC_ATRIB_REQUEST_LISTA_EXCEPCIONES_EN_FILTROS";
    public static final String ATRIB_REQUEST_EXCEPCION_DE_SESION = "FRACC_ATRIB_REQUEST_EXCEPCION_DE_SESION";
    public static final String ATRIB_REQUEST_EXCEPCION_DE_SEGURIDAD = "FRACC_ATRIB_REQUEST_EXCEPCION_DE_SEGURIDAD";
    public static final String ATRIB_REQUEST_EXCEPCION_APLICACION_DESACTIVADA = "FRACC_ATRIB_REQUEST_EXCEPCION_APLICACION_DESACTIVADA";

	private Constantes() {
	}
}
