package ip2.comun.controlapp.control;

/**
 * Esta interfaz define una serie de constantes para identificar el nombre de
 * los parametros que se utilizan en las peticiones.
 */
@Deprecated
public interface Constantes {
	
	
	/**
	 * ProcesadorTickets reads the "ACCION" parameter by this same literal, so changing the value
	 * here does not change what it reads.
	 */
	public static final String NOMBRE_PARAM_ACCION = "ACCION";
	
	/**
	 * Name of the request attribute used to go back to the start page.
	 */
	public static final String NOMBRE_ATR_IR_A_INICIO = "IR_A_INICIO";
	
	/**
	 * Constante que indica el atributo en sesion que identifica la
	 * última acción.
	 */
	public static final String ULTIMA_ACCION = "ultimaAccion";


	/** Nombre del campo de tipo HIDDEN que almacena el ticket enviado con cada acción */
	public static final String CAMPO_HIDDEN_TICKET = "FRACC_TICKET";
	
	/** Nombre del atributo en sesión para almacenar el identificador de ticket */
	public static final String ATRIBUTO_SESION_ID_TICKET = "AtributoSesionIdentificadorTicketFRACC";
	
	/** Nombre del atributo en sesión para guardar un flag con el valor true indicando que la sesión fue creada por fracc */
	public static final String ATRIBUTO_SESION_FLAG_SESION_CREADA_POR_FRACC="fracc.sesion.creada.por.fracc";
	
	/** Indica qué juego de caracteres se utilizará por defecto si no se indica otro */
	public static final String JUEGO_DE_CARACTERES_POR_DEFECTO = "windows-1252";
	
}
