package ip2.comun.planificador.negocio.utilidades;

/**
 * Clase que contiene constantes para ser utilizadas por los diferentes paquetes del planificador.
 * 
 */
public class Constantes {

	
	// -->STRINGS PARA OBTENER LOS PARÁMETROS DE LA REQUEST DE LOS ACTION
	
	public static final String PARAM_REQUEST_NOMBRE_INSTANCIA = "NOMBRE_INSTANCIA";
	
	public static final String PARAM_REQUEST_CLASE_TAREA_EN_BD = "CLASE_TAREA_EN_BD";
	public static final String PARAM_REQUEST_DESCRIPCION_TAREA = "DESCRIPCION_TAREA";
	public static final String PARAM_REQUEST_CLASE_TAREA_NUEVA = "CLASE_TAREA_NUEVA";
	public static final String PARAM_REQUEST_NOMBRE_TAREA = "NOMBRE_TAREA";
	public static final String PARAM_REQUEST_GRUPO_TAREA = "GRUPO_TAREA";
	public static final String PARAM_REQUEST_TAREA_DURADERA = "TAREA_DURADERA";
	public static final String PARAM_REQUEST_TIPO_DISPARADOR = "TIPO_DISPARADOR";
	public static final String PARAM_REQUEST_ORIGEN_TAREA = "ORIGEN_TAREA";

	public static final String PARAM_REQUEST_NOMBRE_DISPARADOR = "NOMBRE_DISPARADOR";
	public static final String PARAM_REQUEST_GRUPO_DISPARADOR = "GRUPO_DISPARADOR";
	public static final String PARAM_REQUEST_GRUPO_DISPARADOR_DEFECTO = "GRUPO_DISPARADOR_DEFECTO";
	public static final String PARAM_REQUEST_GRUPO_TAREA_DEFECTO = "GRUPO_TAREA_DEFECTO";	
	/**
	 * Same value as PARAM_REQUEST_MOMENTO_INICIO, so both names read the same request parameter.
	 * Changing one without the other splits them.
	 */
	public static final String PARAM_REQUEST_FECHA_INICIO = "MOMENTO_INICIO";
	/**
	 * Same value as PARAM_REQUEST_MOMENTO_FIN, so both names address one request parameter.
	 */
	public static final String PARAM_REQUEST_FECHA_FIN = "MOMENTO_FIN";
	
	public static final String PARAM_REQUEST_CALENDARIOS = "CALENDARIOS";
	
	public static final String PARAM_REQUEST_EXPRESION_CRON = "EXPRESION_CRON";
	
	public static final String PARAM_REQUEST_NUM_REPETICIONES = "NUM_REPETICIONES";
	public static final String PARAM_REQUEST_INTERVALO_REPETICIONES = "INTERVALO_REPETICIONES";
	
	public static final String PARAM_REQUEST_SUBAPLICACIONES = "SUBAPLICACIONES";

	// Atributos de la request para pasar las fechas desde dtl al action
	public static final String PARAM_REQUEST_MOMENTO_INICIO = "MOMENTO_INICIO";
	public static final String PARAM_REQUEST_MOMENTO_FIN = "MOMENTO_FIN";
	
	
	//-->STRINGS PARA COMUNICAR DATOS POR JSP
	public static final String DATO_JSP_DISPARADOR_SIMPLE = "Simple";
	public static final String DATO_JSP_DISPARADOR_CRON = "Cron";	
	
	public static final String DATO_JSP_TAREA_BD = "bd";
	public static final String DATO_JSP_TAREA_NUEVA = "nueva";
	
	//-->STRINGS PARA OBTENER/DENTIFICAR CONFIGURACIONES DE MISFIRE
	public static final String PARAM_REQUEST_MISFIRE_DISP_SIMPLE = "MISFIRE_SIMPLE"; 
	public static final String PARAM_REQUEST_MISFIRE_DISP_CRON = "MISFIRE_CRON";
	
	public static final String CALENDARIO_FESTIVO_COMADRID_2004 =
		"Calendario Festivo 2004 (Comunidad de Madrid)";
	public static final String CALENDARIO_FESTIVO_COMADRID_2006 = 
		"Calendario Festivo 2006 (Comunidad de Madrid)";
	public static final String CALENDARIO_FINES_SEMANA = "Fines de Semana";
	
	
	/* CONSTANTES PARA ATRIBUTOS DE SESIÓN ///////////////////////////////////////////////////////////////////// */
	
	/**
	 * Clave del atributo de sesion con el que se almacena un array con los <code>String</code> con los nombres 
	 * completos de las subaplicaciones de una aplicación.
	 * <br>Funciona a modo de lista blanca de subaplicaciones permitidas para la jsp en un momento determinado.
	 * (tanto para peticiones java como pantallas dtl).
	 */
	public static final String ARRAY_NOMBRES_SUBAPLICACIONES_EN_PETICION = 
												"FRACC-ARRAY_NOMBRES_SUBAPLICACIONES_EN_PETICION";
	
	/**
	 * Clave del atributo de sesion con el que se almacena un <code>LinkedHashMap</code> con pares 
	 * nombreCompletoSubaplicacion->Subaplicacion de las de una aplicacion.
	 */
	public static final String LISTA_SUBAPLICACIONES_ASOCIADAS_A_PETICION =
		"FRACC-LISTA_SUBAPLICACIONES_ASOCIADAS_A_PETICION";	
	
	/**
	 * Enum con las posibles acciones a realizar cuando se produce un lanzamiento fallido de un disparador simple.
	 */
	public enum AccionLazamientoFallidoDisparadorSimple 
	{
		/**
		 * Each constant carries an explicit valor. Mapping a number back to a constant goes
		 * through getAccionLanzamiento, never through ordinal().
		 */
		ACCION_LANZAMIENTO_FALLIDO_COMPORTAMIENTO_AUTOMATICO(0),
		ACCION_LANZAMIENTO_FALLIDO_EJECUTA_AHORA(1),
		ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_AHORA_CON_EJECUCIONES_EXISTENTES
		       (2),
	    ACCION_LANZAMIENTO_FALLIDO_REPLANIFICAR_PARA_AHORA_CON_EJECUCIONES_PENDIENTES
	        (3),
		/**
		 * Declared fifth with valor 5, while the constant after it has valor 4, so ordinal() and
		 * getValor() disagree for these two. Keep getAccionLanzamiento in step with valor, not
		 * with declaration order.
		 */
		ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_DESPUES_CON_EJECUCIONES_EXISTENTES
		       (5),
		ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_DESPUES_CON_EJECUCIONES_PENDIENTES
		       (4);
		
		
		/**
		 * Code that getAccionLanzamiento maps back to a constant, so each constant must keep a
		 * distinct valor.
		 */
		private int valor;
		
		private AccionLazamientoFallidoDisparadorSimple(int valor)
		{ this.valor = valor; }
		public int getValor()
		{ return this.valor; }
		
		/**
		 * Devuelve la accion asociada al valor proporcionado.
		 */
		public static AccionLazamientoFallidoDisparadorSimple getAccionLanzamiento(int valor) {
			
			// Stays null for any number without a case, such as 6 or -1, so callers must handle a
			// null result.
			AccionLazamientoFallidoDisparadorSimple accion = null;
			
			switch (valor) {
			
			case 0:
				accion = ACCION_LANZAMIENTO_FALLIDO_COMPORTAMIENTO_AUTOMATICO;
				break;
			case 1:
				accion = ACCION_LANZAMIENTO_FALLIDO_EJECUTA_AHORA;
				break;
			case 2:
				accion = ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_AHORA_CON_EJECUCIONES_EXISTENTES;
				break;
			case 3:
				accion = ACCION_LANZAMIENTO_FALLIDO_REPLANIFICAR_PARA_AHORA_CON_EJECUCIONES_PENDIENTES;
				break;
			case 4:
				accion = ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_DESPUES_CON_EJECUCIONES_PENDIENTES;
				break;
			case 5:
				accion = ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_DESPUES_CON_EJECUCIONES_EXISTENTES;
				break;
			default:
				break;
			}
			return accion;
		}			
			
		
	}
	
	/**
	 * Enum con las posibles acciones a realizar cuando se produce un lanzamiento fallido de un disparador cron.
	 */
	public enum AccionLazamientoFallidoDisparadorCron
	{
		/**
		 * Here valores 0 to 2 match the ordinals, but lookup still goes by valor through
		 * getAccionLanzamiento.
		 */
		ACCION_LANZAMIENTO_FALLIDO_COMPORTAMIENTO_AUTOMATICO(0),
		ACCION_LANZAMIENTO_FALLIDO_EJECUTA_UNA_VEZ_AHORA(1),
		ACCION_LANZAMIENTO_FALLIDO_NO_HACE_NADA(2);
		
		private int valor;
		
		private AccionLazamientoFallidoDisparadorCron(int valor)
		{ this.valor = valor; }
		public int getValor()
		{ return this.valor; }
		
		/**
		 * Devuelve la accion asociada al valor proporcionado.
		 */
		public static AccionLazamientoFallidoDisparadorCron getAccionLanzamiento(int valor) {
			
			// Null is returned for any number outside 0 to 2.
			AccionLazamientoFallidoDisparadorCron accion = null;
			
			switch (valor) {
			
			case 0:
				accion = ACCION_LANZAMIENTO_FALLIDO_COMPORTAMIENTO_AUTOMATICO;
				break;
			case 1:
				accion = ACCION_LANZAMIENTO_FALLIDO_EJECUTA_UNA_VEZ_AHORA;
				break;
			case 2:
				accion = ACCION_LANZAMIENTO_FALLIDO_NO_HACE_NADA;
				break;				
			default: break;
			}
			return accion;
		}			
			
		
	}	
}
