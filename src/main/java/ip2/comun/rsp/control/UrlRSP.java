/*
 * Builds links to the RSP action handled by SalidaPlanaAccion, collecting in one place the
 * parameter names that action reads from the request. Every constructor passes action "RSP" and
 * state 0 to UrlComponenteConsulta, optionally with a destination modifier, checks the table
 * argument for null through DevHelper and then sets one or several tables. The public constants
 * are names a caller can use to add parameters itself, and the private ones list the query
 * parameters that SalidaPlanaAccion reads, such as FILTRO, FILTRO2, FILTROCAT, ORDEN and SALIDA.
 */
package ip2.comun.rsp.control;

import ip2.comun.consultas.control.utilidades.UrlComponenteConsulta;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.List;

/**
 * Clase utilitaria que facilita la construcción programática de URL de Salida Plana (RSP),
 * ahorrándose al desarrollador tener que acordarse de los nombres de los parámetros de paso.
 */
public class UrlRSP extends UrlComponenteConsulta {
	
	// ///////////////
	// CONSTANTES //
	// ///////////////
	
	private static final String ACCION_RSP = "RSP";
	/**
	 * State 0 matches the data state of SalidaPlanaAccion, so a link built here fetches rows and
	 * marks the request as stacked instead of only counting them.
	 */
	private static final int ESTADO_RSP = 0;
	
	/**
	 * Nombre del parámetro para indicar el consultor que RSP utilizará para realizar la consulta.
	 */
	public static final String CLASE_CONSULTOR = "CONSULTOR";
	
	/**
	 * Indica el request mapping al que se quiere redirigir tras una acción de detalle.
	 */
	public static final String REQUEST_MAPPING_OPERACION_DETALLE = "DETALLEREQMAP";
	/**
	 * Acción del detalle.
	 */
	public static final String ACCION_OPERACION_DETALLE = "DETALLEACC";
	/**
	 * Literal a mostrar en el botón del detalle.
	 */
	public static final String LITERAL_BOTON_DETALLE = "DETALLEBT";
	/**
	 * Indica si abrirá el detalle en una nueva ventana (1) o en la misma (otro valor cualquiera).
	 */
	public static final String INDICADOR_APERTURA_VENTANA_DETALLE = "DETALLENV";
	/**
	 * State used for the detail action; when it is missing or empty, SalidaPlanaAccion uses "0".
	 */
	public static final String ESTADO_OPERACION_DETALLE = "DETALLEST";
	/**
	 * Indica la pasarela de datos a nivel de HTTP que se debe arrastrar a la siguiente llamada,
	 * separada por el caracter "&".
	 * </br>
	 * Por ejemplo, "param1=valor1&param2=valor2".
	 */
	public static final String PASARELA_PARAMETROS_HTTP ="OTROS";
	/**
	 * Code of the super-structure, which SalidaPlanaAccion sets on the Consulta through
	 * setCodigoSE.
	 */
	public static final String IDENTIFICADOR_SUPERESTRUCTURA = "SUPER";
	/**
	 * Literal a mostrar en la cabecera del RSP.
	 */
	public static final String LITERAL_A_MOSTRAR_EN_CABECERA = "TEXTO_INF";
	
	// Parámetros de la consulta RSP.
	
	/**
	 * Filtro.
	 */
	private static final String PARAM_FILTRO = "FILTRO";
	/**
	 * Segundo filtro, que se concatena al filtro.
	 */
	private static final String PARAM_FILTRO2 = "FILTRO2";
	/**
	 * Número del catálogo de aplicación cuyo filtro se aplica.
	 */
	private static final String PARAM_FILTRO_CAT = "FILTROCAT";
	/**
	 * Filtro SQL.
	 */
	private static final String PARAM_FILTRO_SQL = "FILTROSQL";
	/**
	 * Mostrar botón de buscar (1 / 0).
	 */
	private static final String PARAM_MOSTRAR_BTN_BUSCAR = "MBTBUSCAR";
	/**
	 * Mostrar botón de diseñar informe (1 / 0).
	 */
	private static final String PARAM_MOSTRAR_BTN_DISENIAR_INFORME = "MBTDISINF";
	/**
	 * Mostrar botón de exportar (1 / 0).
	 */
	private static final String PARAM_MOSTRAR_BTN_EXPORTAR = "MBTEXP";
	/**
	 * Determina si se muestran las denominaciones de los registros filtrados.
	 */
	private static final String PARAM_MOSTRAR_DENOMINACIONES = "MDEN";
	/**
	 * Determina si se mostrará el botón de inicio.
	 */
	private static final String PARAM_MOSTRAR_BOTON_INICIO = "MINICIO";
	/**
	 * Número de la petición.
	 */
	private static final String PARAM_NUMERO_PETICION = "NUM";
	/**
	 * Orden.
	 */
	private static final String PARAM_ORDEN = "ORDEN";
	/**
	 * Salida.
	 */
	private static final String PARAM_SALIDA = "SALIDA";
	/**
	 * Salida oculta.
	 */
	private static final String PARAM_SALIDA_OCULTA = "SALIDA_OCULTA";
	
	/**
	 * Constructor para obtener una URL enlazando al destino RSP de la aplicación configurada por defecto.
	 * </br>
	 * Para usar otros destinos, utilice los constructores que indican un modificador destino.
	 */
	public UrlRSP(final String tabla) {
		// The parent constructor has to run first, so the null check on the table comes after it
		// and before the table is stored.
		super(ACCION_RSP, ESTADO_RSP);
		DevHelper.comprobarArgumentosNulos(
				new String[]{"tabla"},
				new Object[]{tabla},
				"new UrlFiltrador()");
		setTabla(tabla);
	}
	
	/**
	 * Constructor para obtener una URL enlazando al destino RSP de la aplicación configurada por defecto.
	 * </br>
	 * Para usar otros destinos, utilice los constructores que indican un modificador destino.
	 */
	public UrlRSP(final String[] tablas) {
		// Array form for several tables; it follows the same steps as the single-table
		// constructor.
		super(ACCION_RSP, ESTADO_RSP);
		DevHelper.comprobarArgumentosNulos(
				new String[]{"tablas"},
				new Object[]{tablas},
				"new UrlFiltrador()");
		setTablas(tablas);
	}
	
	/**
	 * Constructor para obtener una URL enlazando al destino RSP de la aplicación configurada por defecto.
	 * </br>
	 * Para usar otros destinos, utilice los constructores que indican un modificador destino.
	 */
	public UrlRSP(final List<String> tablas) {
		super(ACCION_RSP, ESTADO_RSP);
		DevHelper.comprobarArgumentosNulos(
				new String[]{"tablas"},
				new Object[]{tablas},
				"new UrlFiltrador()");
		setTablas(tablas);
	}

	/**
	 * Same as the single-table constructor, but the destination modifier is passed to the parent
	 * so the link targets a given destination instead of the default one.
	 */
	public UrlRSP(final String modificadorDestino, final String tabla) {
		super(modificadorDestino, ACCION_RSP, ESTADO_RSP);
		DevHelper.comprobarArgumentosNulos(
				new String[]{"tabla"},
				new Object[]{tabla},
				"new UrlFiltrador()");
		setTabla(tabla);
	}
	
	public UrlRSP(final String modificadorDestino, final String[] tablas) {
		super(modificadorDestino, ACCION_RSP, ESTADO_RSP);
		DevHelper.comprobarArgumentosNulos(
				new String[]{"tablas"},
				new Object[]{tablas},
				"new UrlFiltrador()");
		setTablas(tablas);
	}
	
	/**
	 * Constructor para obtener una URL enlazando a un destino concreto de la aplicación.
	 */
	public UrlRSP(final String modificadorDestino, final List<String> tablas) {
		// List form with a destination modifier; the list is handed to setTablas after the null
		// check, in the same order of steps as the other constructors.
		super(modificadorDestino, ACCION_RSP, ESTADO_RSP);
		DevHelper.comprobarArgumentosNulos(
				new String[]{"tablas"},
				new Object[]{tablas},
				"new UrlFiltrador()");
		setTablas(tablas);
	}
	
}
