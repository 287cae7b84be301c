/*
 * Holds the shared constant values for the extraction feature. These are the names for the
 * asynchronous process, the prefixes for the scheduler task and trigger, the JMS topic name,
 * integer action codes, short request parameter keys, request attribute names, a listing limit,
 * and byte-size units used when formatting file lengths.
 */
package ip2.comun.extracciones.negocio.utilidades;

/**
 * Constantes
 */
public class Constantes {

	// Constantes generales 

	public static final String NOMBRE_PROCESO_ASINCRONO_EXTRACCIONES	= "Extracciones";
	/** Clase serializadora de las extracciones */
	public static final String CLASE_SERIALIZADORA_EXTRACCIONES			= "ip2.comun.extracciones.accesobd.ExtraccionesAccesoBD";
	/** Nombre de la extracción en los datos de la tarea del planificador. */ 
	public static final String NOMBRE_EXTRACCION_EN_DATOS_TAREA 		= "Extraccion";
	/** Nombre del topic JMS de los envíos de extracciones */
	public static final String NOMBRE_TOPIC_JMS							= "EnviosExtracciones";
	/** Nombre de la tarea creada por el planificador para ejecutar el proceso de extracción. */
	public static final String NOMBRE_TAREA_PLANIFICADOR 				= "TAREA_EXTRACCION-"; 
	/** Nombre del disparador creado por el planificador para ejecutar el proceso de extracción. */
	public static final String NOMBRE_DISPARADOR_PLANIFICADOR 			= "DISPARADOR_EXTRACCION-";
	/** Número máximo de extracciones que se pueden ejecutar en paralelo*/
	public static final int NUMERO_MAXIMO_EXTRACCIONES_PARALELO 		= 10;

	
	// Constantes para el control de acciones
	public static final int ACCION_ESTADO_MOSTRAR_LISTADO 				= 0;
	/**
	 * Each action code is a distinct integer from 0 to 6. A new action needs an unused value so
	 * that comparisons against these constants stay unambiguous.
	 */
	public static final int ACCION_ESTADO_MOSTRAR_DOCUMENTO 			= 1;
	public static final int ACCION_ESTADO_BORRAR_EXTRACCION 			= 2;
	public static final int ACCION_ESTADO_DETALLE_EXTRACCION 			= 3;
	public static final int ACCION_ESTADO_MOSTRAR_LISTADO_USUARIO 		= 4;
	public static final int ACCION_ESTADO_ACTUALIZAR_LISTADO 			= 5;
	public static final int ACCION_ESTADO_ACTUALIZAR_LISTADO_USUARIO  	= 6;	
	
	// Parámetros de los request
	public static final String PARAM_REQUEST_ADMIN 						= "ADM";
	/**
	 * Request parameter keys are two- or three-letter codes read from the incoming request. They
	 * are independent of the readable attribute names declared below.
	 */
	public static final String PARAM_REQUEST_TIPO  						= "TP";
	public static final String PARAM_REQUEST_ESTADO						= "ST";
	public static final String PARAM_REQUEST_LIMITE_MB					= "LM";
	public static final String PARAM_REQUEST_ID 						= "ID";

	// Atributos del request
	public static final String ATT_REQUEST_ADMIN 						= "admin";	
	/**
	 * Keys under which values are stored as request attributes. The writer and every reader must
	 * use the same string, so renaming one changes the key that readers look up.
	 */
	public static final String ATT_REQUEST_LISTADO 						= "listadoExtracciones";
	public static final String ATT_REQUEST_TAM_LISTADO 					= "tamanoListadoExtracciones";
	public static final String ATT_REQUEST_MAX_REGISTROS_LISTADO 		= "maxRegistrosListado";
	public static final String ATT_REQUEST_LIMITE_MB					= "limiteMB";
	public static final String ATT_REQUEST_TIPO 						= "tipoExtraccion";
	public static final String ATT_REQUEST_ESTADO 						= "estado";
	public static final String ATT_REQUEST_ESTADO_ACTUALIZAR 			= "estadoAActualizar";
	public static final String ATT_REQUEST_EXTRACCION 					= "extraccion";

	/**
	 * Maximum number of records for an extraction listing.
	 */
	public static final int MAX_REGISTROS_LISTADO 						= 100;

	// Para la obtencion del tamaño del fichero
	public static final long KB 										= 1024;
	/**
	 * MB and GB are derived from KB, giving 1,048,576 and 1,073,741,824. VOExtraccion compares
	 * file lengths against KB, MB and GB to choose the display unit.
	 */
	public static final long MB 										= KB * KB;
	public static final long GB 										= KB * KB * KB;

	/**
	 * Private constructor, so the class is used only through its static fields.
	 */
	private Constantes() {}
}
