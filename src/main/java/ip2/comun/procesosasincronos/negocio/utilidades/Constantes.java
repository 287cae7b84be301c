/*
 * Holds the shared literals for asynchronous processes: the JobDataMap key under which a scheduled
 * task stores the name of the process to launch, the prefixes placed before the job and trigger
 * keys in the task scheduler, the state values written to the database, a default parallelism and
 * the bus channel reading cadences. The deprecated INICIADO state is the same string as
 * EN_EJECUCION, so a comparison against either one matches the same stored value. The default of
 * 10 kept here is separate from the default of 5 that ThreadEncoladorProcesos declares for itself,
 * so changing one does not change the other.
 */
package ip2.comun.procesosasincronos.negocio.utilidades;

/**
 * Constantes usadas por los procesos asíncronos.
 */
public class Constantes {

	/**
	 * The private constructor keeps the class from being instantiated, so every member is reached
	 * through the class name.
	 */
	private Constantes(){}
	/**
	 * Nombre utilizado para obtener el nombre del proceso a lanzar.</br>
	 * 
	 * Se utiliza en los datos de la tarea programada: <code>JobDataMap</code>.
	 *
	 */
	public static final String NOMBRE_PROCESO_EN_DATOS_TAREA = "ProcesoAsincrono";
	
	/**
	 * Nombre usado como prefijo a la clave del trabajo en el planificador de tareas.
	 */
	public static final String NOMBRE_TAREA_PLANIFICADOR = "TAREA_PROCESO_ASINCRONO-";
	
	/**
	 * Nombre usado como prefijo a la clave del disparador en el planificador de tareas.
	 */
	public static final String NOMBRE_DISPARADOR_PLANIFICADOR = "DISPARADOR_PROCESO_ASINCRONO-";
	
	
	
	/**
	 * Número máximo de procesos en paralelo (por defecto).
	 */
	public static final int CONFIG_NUN_MAX_PROCESOS_EN_PARALELO_POR_DEFECTO = 10;
	
	
	/**
	 * Valor en base de datos del estado cuando no se ha identificado ninguno.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_NOIDENT = "";
	/**
	 * Valor en la base de datos del estado de un proceso planificado.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_PLANIFICADO = "PLANIFICADO";
	/**
	 * Valor en base de datos del estado de un proceso solicitado.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_SOLICITADO = "SOLICITADO";
	/**
	 * Valor en la base de datos del estado de ejecución de un proceso durante la validación del arranque.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_EN_VALIDACION = "EN_VALIDACION";
	/**
	 * Valor en la base de datos del estado de un proceso en ejecución.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_EN_EJECUCION = "EN_EJECUCION";
	/**
	 * Valor en base de datos del estado de un proceso iniciado.
	 */
	@Deprecated
	public static final String PROCESO_ASINCRONO_ESTADO_INICIADO = PROCESO_ASINCRONO_ESTADO_EN_EJECUCION;
	/**
	 * Valor en base de datos del estado de un proceso pausado.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_PAUSADO = "PAUSADO";
	/**
	 * Valor en base de datos del estado de un proceso finalizado.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_FINALIZADO = "FINALIZADO";
	/**
	 * Valor en base de datos del estado de un proceso finalizado con excepciones.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_FINALIZADO_CON_EXCEPCION = "FINALIZADO_CON_EXCEPCION";
	/**
	 * Valor en base de datos del estado de un proceso interrumpido.
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_INTERRUMPIDO = "INTERRUMPIDO";
	
	
	/**
	 * Valor en base de datos del estado de un proceso que finaliza con error durante la validación de su arranque. 
	 */
	public static final String PROCESO_ASINCRONO_ESTADO_FINALIZADO_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE = 
		"FINALIZADO_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE";
	
	
	/**
	 * Cadencia óptima para la lectura de los canales del bus.
	 */
	public static final int CADENCIA_OPTIMA_LECTURA_CANALES = 30;
	/**
	 * Cadencia mínima para la lectura de los canales del bus.
	 */
	public static final int CADENCIA_MINIMA_LECTURA_CANALES = 10;
	
	
}
