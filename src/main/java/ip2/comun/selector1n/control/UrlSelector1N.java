/*
 * Builds the request URL that opens a 1:N selector. Every constructor fixes action "SEL" and state
 * 0 through UrlComponenteConsulta, optionally with a destination level. Each then passes its table
 * argument to DevHelper.comprobarArgumentosNulos and records either one table or a collection of
 * tables. The private PARAM_ constants hold request parameter names; most are the same strings
 * Selector1NAccion reads, such as NUM, SUPER, CONSULTOR, FILTRO, FILTRO2, SALIDA, ORDEN, SELEC,
 * MBTBUSCAR, MBTORDEN, PRESEL_VALORES and TEXTO_INF.
 */
package ip2.comun.selector1n.control;

import ip2.comun.consultas.control.utilidades.UrlComponenteConsulta;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.List;

/**
 * URL de acceso a los selectores 1:N.
 */
@SuppressWarnings(value={"serial"})
public class UrlSelector1N  extends UrlComponenteConsulta {
	/**
	 * Acción desencadenada por los Selectores 1:N.
	 */
	private static final String ACCION_SELECTOR_1N = "SEL";
	/**
	 * Valor asociado al estado del selector.
	 */
	private static final int ESTADO_SELECTOR_1N = 0;

	/**
	 * Constante con el nombre del consultor de la BD a utilizar.
	 */
	private final static String PARAM_CONSULTOR = "CONSULTOR";
	/**
	 * Constante con el nombre del filtro para la BD.
	 */
	private final static String PARAM_FILTRO = "FILTRO";
	/**
	 * Constante con el nombre del filtro adicional para la BD.
	 */
	private final static String PARAM_FILTRO2 = "FILTRO2";
	/**
	 * Constante con el nombre del indicador del botón de búsqueda.
	 */
	private final static String PARAM_MBTBUSCAR = "MBTBUSCAR";
	/**
	 * Constante con el nombre del indicador del botón de ordenación.
	 */
	private final static String PARAM_MBTORDEN = "MBTORDEN";
	/**
	 * Constante con el nombre del número de petición.
	 */
	private final static String PARAM_NUM = "NUM";
	/**
	 * Constante con el nombre de la ordenación del resultado de la búsqueda
	 */
	private final static String PARAM_ORDEN = "ORDEN";
	/**
	 * Constante con el nombre de los valores por defecto de los campos asociados al filtrador.
	 */
	private final static String PARAM_PRESEL_VALORES = "PRESEL_VALORES";
	/**
	 * Constante con el nombre del elemento que nos devuelve el resultado de la búsqueda
	 */
	private final static String PARAM_SALIDA = "SALIDA";
	/**
	 * Constante con el nombre de los valores seleccionados, separados por '|'.
	 */
	private final static String PARAM_SELEC = "SELEC";
	/**
	 * Constante con el nombre del superestructurado por el que se mapeará la búsqueda.
	 */
	private final static String PARAM_SUPER = "SUPER";
	/**
	 * Constante con el nombre del texto informativo.
	 */
	private final static String PARAM_TEXTO_INF = "TEXTO_INF";
	/**
	 * Constante con el nombre del tipo de selector.
	 */
	private final static String PARAM_TIPOSELECTOR = "TIPOSELECTOR";

	/**
	 * Constructor de la clase UrlSelector1N, que particulariza al acceso de los selectores 1:N.
	 *  
	 * @param tabla Hace referencia a la tabla a la que pertenecerá el selector
	 */
	public UrlSelector1N(final String tabla) {
		// Java requires the superclass call first, so the action and state are set before the
		// argument is checked.
		super(ACCION_SELECTOR_1N, ESTADO_SELECTOR_1N);

		// The name array and value array are matched by position, so "tabla" labels the single
		// argument checked here.
		DevHelper.comprobarArgumentosNulos(new String[]{"tabla"}, new Object[]{tabla}, "new UrlFiltrador()");

		// The single-table constructors store through setTabla; the array and List forms use
		// setTablas instead.
		setTabla(tabla);
	}

	/**
	 * Constructor de la clase UrlSelector1N, que particulariza al acceso de los selectores 1:N.
	 *  
	 * @param tablas Hace referencia a las tablas a las que pertenecerá el selector
	 */
	public UrlSelector1N(final String[] tablas) {
		super(ACCION_SELECTOR_1N, ESTADO_SELECTOR_1N);

		// The array itself is checked as one argument; its elements are not checked individually
		// here.
		DevHelper.comprobarArgumentosNulos(new String[]{"tablas"}, new Object[]{tablas}, "new UrlFiltrador()");

		setTablas(tablas);
	}

	/**
	 * Constructor de la clase UrlSelector1N, que particulariza al acceso de los selectores 1:N.
	 *  
	 * @param tablas Hace referencia a las tablas a las que pertenecerá el selector
	 */
	public UrlSelector1N(final List<String> tablas) {
		super(ACCION_SELECTOR_1N, ESTADO_SELECTOR_1N);

		// Same check as the array form, applied to the List reference before it is handed to
		// setTablas.
		DevHelper.comprobarArgumentosNulos(new String[]{"tablas"}, new Object[]{tablas}, "new UrlFiltrador()");

		setTablas(tablas);
	}

	/**
	 * Constructor de la clase UrlSelector1N, que particulariza al acceso de los selectores 1:N.
	 *  
	 * @param modificadorDestino Hace referencia al id del nivel donde se volcará la información recuperada.
	 * @param tabla Hace referencia a la tabla a la que pertenecerá el selector
	 */
	public UrlSelector1N(final String modificadorDestino, final String tabla) {
		// The two-argument constructors differ from the one-argument ones only in forwarding
		// modificadorDestino as the first superclass argument, which selects the level where the
		// recovered data is placed.
		super(modificadorDestino, ACCION_SELECTOR_1N, ESTADO_SELECTOR_1N);

		DevHelper.comprobarArgumentosNulos(new String[]{"tabla"}, new Object[]{tabla}, "new UrlFiltrador()");

		setTabla(tabla);
	}

	/**
	 * Constructor de la clase UrlSelector1N, que particulariza al acceso de los selectores 1:N.
	 *  
	 * @param modificadorDestino Hace referencia al id del nivel donde se volcará la información recuperada.
	 * @param tablas Hace referencia a las tablas a las que pertenecerá el selector
	 */
	public UrlSelector1N(final String modificadorDestino, final String[] tablas) {
		super(modificadorDestino, ACCION_SELECTOR_1N, ESTADO_SELECTOR_1N);

		DevHelper.comprobarArgumentosNulos(new String[]{"tablas"}, new Object[]{tablas}, "new UrlFiltrador()");

		setTablas(tablas);
	}

	/**
	 * Constructor de la clase UrlSelector1N, que particulariza al acceso de los selectores 1:N.
	 *  
	 * @param modificadorDestino Hace referencia al id del nivel donde se volcará la información recuperada.
	 * @param tablas Hace referencia a las tablas a las que pertenecerá el selector
	 */
	public UrlSelector1N(final String modificadorDestino, final List<String> tablas) {
		super(modificadorDestino, ACCION_SELECTOR_1N, ESTADO_SELECTOR_1N);

		// The check and storage steps match the one-argument List constructor; only the
		// destination level passed to the superclass differs.
		DevHelper.comprobarArgumentosNulos(new String[]{"tablas"}, new Object[]{tablas}, "new UrlFiltrador()");

		setTablas(tablas);
	}
}
