/*
 * Builds the parameter set of a URL that opens a filter screen, on top of the query URL base
 * class. A constructor fixes the destination action and state, plus either the table or tables to
 * filter, or a superstructure with its consultor. Chained calls then each write one keyed
 * parameter through addParametro and return this. Pass-through values build up in a map, and the
 * whole map is written again into the single OTROS parameter after every addition. Flag methods
 * write "0" to hide a section or button, and "1" for the metastructure filters and the
 * navigation-stacking indicator.
 */
package ip2.comun.filtros.control;

import ip2.comun.consultas.control.utilidades.UrlComponenteConsulta;
import ip2.comun.consultas.control.utilidades.Utilidades;
import ip2.comun.informes.negocio.OperacionTotalizadora;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every setter returns the same instance, so a URL is built as one chain of calls. Each argument
 * check through DevHelper.comprobarArgumentosNulos runs before its value is written.
 */
public class UrlFiltrador extends UrlComponenteConsulta {

	/**
	 * Key written by setEnlaceBotonAyuda with the help link given by the caller.
	 */
	public static final String PARAM_HREF_ENLACE_BOTON_AYUDA= "AYUDA";
											
	/**
	 * Query button keys are a show flag, a label, and the next action, next state and request
	 * mapping. The export and report-design groups below share these suffixes, while the count
	 * button has only a flag and a label.
	 */
	public static final String PARAM_MOSTRAR_BOTON_CONSULTAR= "BTN_CONS";
	public static final String PARAM_LITERAL_BOTON_CONSULTAR= "BTN_CONS_LIT";
	public static final String PARAM_ACCION_BOTON_CONSULTAR= "BTN_CONS_SIGACCION";
	public static final String PARAM_ESTADO_BOTON_CONSULTAR= "BTN_CONS_SIGESTADO";
	public static final String PARAM_REQUEST_MAPPING_BOTON_CONSULTAR= "BTN_CONS_SIG_REQMAP";
	
	public static final String PARAM_MOSTRAR_BOTON_CONTAR= "BTN_CONTAR";
	public static final String PARAM_LITERAL_BOTON_CONTAR= "BTN_CONTAR_LIT";
						
	public static final String PARAM_MOSTRAR_BOTON_DISENIAR_INFORME= "BTN_DIS_INF";
	public static final String PARAM_LITERAL_BOTON_DISENIAR_INFORME= "BTN_DIS_INF_LIT";
	public static final String PARAM_ACCION_BOTON_DISENIAR_INFORME= "BTN_DIS_INF_SIGACCION";
	public static final String PARAM_ESTADO_BOTON_DISENIAR_INFORME= "BTN_DIS_INF_SIGESTADO";
	public static final String PARAM_REQUEST_MAPPING_BOTON_DISENIAR_INFORME= "BTN_DIS_INF_SIG_REQMAP";

	public static final String PARAM_MOSTRAR_BOTON_EXPORTAR= "BTN_EXP";
	public static final String PARAM_LITERAL_BOTON_EXPORTAR= "BTN_EXP_LIT";
	public static final String PARAM_ACCION_BOTON_EXPORTAR= "BTN_EXP_SIGACCION";
	public static final String PARAM_ESTADO_BOTON_EXPORTAR= "BTN_EXP_SIGESTADO";
	public static final String PARAM_REQUEST_MAPPING_BOTON_EXPORTAR= "BTN_EXP_SIG_REQMAP";
	
	/**
	 * Key for the consultor that the superstructure constructors set through the parent's
	 * setConsultor.
	 */
	public static final String PARAM_CLASE_CONSULTOR = "CONSULTOR";
	public static final String PARAM_CRITERIO_FILTRO = "FILTRO";
	
	/**
	 * Hidden filter key, filled by setCriteriosFiltroOculto from an array of criteria.
	 */
	public static final String PARAM_CRITERIO_FILTRO_OCULTO= "FILTRO2";
	public static final String PARAM_CRITERIO_FILTRO_CATALOGOS_A_ANIADIR_SECCION_CATALOGOS= "FILTROCAT";
	/** Its value goes ciphered with the session key (CifradorFRACC.getClaveSesion); a plain one is not applied. */
	public static final String PARAM_CRITERIO_FILTRO_OCULTO_SQL= "FILTROSQL";
	/**
	 * Fields listed under this key come from setCamposNoVisiblesComoFiltrables and are prefixed
	 * with the table from getTabla().
	 */
	public static final String PARAM_LISTA_CAMPOS_NO_VISIBLES_COMO_FILTRABLES= "FILTRO_NOVISIB";
	/**
	 * Fields listed under this key come from setCamposSiempreVisiblesComoFiltrables, joined with
	 * "|" and given no table prefix.
	 */
	public static final String PARAM_LISTA_CAMPO_SIEMPRE_VISIBLES_COMO_FILTRABLES= "FILTRO_OBLIG";
	public static final String PARAM_MOSTRAR_SECCION_CATALOGOS= "MCAT";
	
	public static final String PARAM_MOSTRAR_CRITERIOS_DE_FILTRADO_PARA_CAMPOS_DEFINIDOS_EN_METAESTRUCTURA= "MFILTRODEF";
	
	public static final String PARAM_MOSTRAR_SECCION_ORDEN= "MORDEN";
	public static final String PARAM_MOSTRAR_SECCION_SALIDA= "MSALIDA";
	public static final String PARAM_MOSTRAR_SECCION_SELECCION_CAMPO_DE_FILTRO= "MSELFILTRO";
	
	/**
	 * Number written by setNumeroFiltrador as a decimal string, for example 2 becomes "2".
	 */
	public static final String PARAM_NUMERO_DE_FILTRADOR = "NUM";
	public static final String PARAM_NUMERO_FILAS_SECCION_SELECCION_CAMPO_DE_FILTRO = "NUMFILASFILTRO";
	
	public static final String PARAM_LISTA_CAMPOS_ORDEN = "ORDEN";
	public static final String PARAM_LISTA_CAMPOS_SIEMPRE_PRESENTES_SECCION_ORDEN= "ORDEN_OBLIG";
	/**
	 * Holds the serialised content of parametrosPasarelaHaciaDetalle and is rebuilt from the full
	 * map on each pass-through addition.
	 */
	public static final String PARAM_PASARELA_PARAMETROS_HTTP= "OTROS";
		
	public static final String PARAM_LISTA_CAMPOS_SECCION_SALIDA = "SALIDA";
	public static final String PARAM_LISTA_CAMPOS_SIEMPRE_PRESENTES_SECCION_SALIDA= "SALIDA_OBLIG";
	public static final String PARAM_IDENTIFICADOR_SUPERESTRUCTURA = "SUPER";   
	
	public static final String PARAM_LITERAL_A_MOSTRAR_EN_CABECERA = "TEXTO_INF";
	public static final String PARAM_TIPO_SELECTOR = "TIPOSELECTOR";
	
	/**
	 * Filled by setCamposYTotalizaciones from a map of field names to OperacionTotalizadora
	 * values.
	 */
	public static final String PARAM_LISTA_CAMPOS_Y_OPERACIONES_TOTALIZADORAS = "CAMPOS_Y_TOTALIZACIONES";
	
	/**
	 * Written as "1" by noApilarEnNavegacion; no method in this class writes any other value.
	 */
	public static final String PARAM_INDICADOR_APILACION_NAVEGACION = "INDICADOR_APILACION_NAVEGACION";
	
	public static final String PARAM_URLBACK = "URLBACK";
	
	/**
	 * Pass-through entries build up here across calls and are never removed by this class. A
	 * repeated key replaces its earlier value, following HashMap.put, and OTROS is always rebuilt
	 * from the whole map.
	 */
	private HashMap<String, String> parametrosPasarelaHaciaDetalle= new HashMap<String, String>();	
	
	/**
	 * Table-based constructors exist in six forms: one table, an array or a List, each with or
	 * without modificadorDestino. Each one checks the table argument, then hands it to the
	 * parent's setTabla or setTablas.
	 */
	public UrlFiltrador(String modificadorDestino, String accion, int estado, String tabla){
		super(modificadorDestino, accion, estado);
		DevHelper.comprobarArgumentosNulos(new String[] {"tabla"}, new Object[] {tabla}, "new UrlFiltrador()");
		
		this.setTabla(tabla);
	}
	
	/**
	 * The array form goes to setTablas, so several tables can be filtered together.
	 */
	public UrlFiltrador(String modificadorDestino, String accion, int estado, String[] tablas){
		super(modificadorDestino, accion, estado);
		DevHelper.comprobarArgumentosNulos(new String[] {"tablas"}, new Object[] {tablas}, "new UrlFiltrador()");
		
		this.setTablas(tablas);
	}
	
	/**
	 * The List form also goes to setTablas, whose List overload lives in the parent.
	 */
	public UrlFiltrador(String modificadorDestino, String accion, int estado, List<String> tablas){
		super(modificadorDestino, accion, estado);
		DevHelper.comprobarArgumentosNulos(new String[] {"tablas"}, new Object[] {tablas}, "new UrlFiltrador()");
		
		this.setTablas(tablas);
	}	
		
	/**
	 * Without modificadorDestino, only the action and state reach the two-argument parent
	 * constructor.
	 */
	public UrlFiltrador(String accion, int estado, String tabla){
		super(accion, estado);
		DevHelper.comprobarArgumentosNulos(new String[] {"tabla"}, new Object[] {tabla}, "new UrlFiltrador()");
		
		this.setTabla(tabla);
	}
	
	/**
	 * Array of tables, with no destination modifier.
	 */
	public UrlFiltrador(String accion, int estado, String[] tablas){
		super(accion, estado);
		DevHelper.comprobarArgumentosNulos(new String[] {"tablas"}, new Object[] {tablas}, "new UrlFiltrador()");
		
		this.setTablas(tablas);
	}
	
	/**
	 * List of tables, with no destination modifier.
	 */
	public UrlFiltrador(String accion, int estado, List<String> tablas){
		super(accion, estado);
		DevHelper.comprobarArgumentosNulos(new String[] {"tablas"}, new Object[] {tablas}, "new UrlFiltrador()");
		
		this.setTablas(tablas);
	}
	
	/**
	 * No table is set here; the screen is tied to a superstructure and consultor.
	 * setSuperEstructura returns an object on which setConsultor is chained.
	 */
	public UrlFiltrador(String accion, int estado, String superEstructura, String consultor){
		super(accion, estado);
		DevHelper.comprobarArgumentosNulos(new String[] {"superEstructura", "consultor"}, new Object[] {superEstructura, consultor}, "new UrlFiltrador()");

		this.setSuperEstructura(superEstructura).setConsultor(consultor);
	}
	
	/**
	 * Unlike the table-based forms with a modifier, this one also passes modificadorDestino to the
	 * argument check.
	 */
	public UrlFiltrador(String modificadorDestino, String accion, int estado, String superEstructura, String consultor){
		super(modificadorDestino, accion, estado);
		DevHelper.comprobarArgumentosNulos(new String[] {"modificadorDestino", "superEstructura", "consultor"}, new Object[] { modificadorDestino, superEstructura, consultor}, "new UrlFiltrador()");		
		
		this.setSuperEstructura(superEstructura).setConsultor(consultor);
	}	
	
	/**
	 * Stores one pair, then writes OTROS again from the whole map. Example: adding ("A","1") and
	 * then ("B","2") leaves OTROS built from both pairs. A later ("A","3") replaces A's value in
	 * that list.
	 */
	public UrlFiltrador addParametroPasarela(String parametro, String valor){	
		DevHelper.comprobarArgumentosNulos(new String[] {"parametro", "valor"}, new Object[] {parametro, valor}, "addParametroPasarela()");
		parametrosPasarelaHaciaDetalle.put(parametro, valor);
		this.addParametro(PARAM_PASARELA_PARAMETROS_HTTP, Utilidades.contruirListaParametros(parametrosPasarelaHaciaDetalle), true);
		return this;
	}
	
	/**
	 * Copies all entries in, so any key already present takes the incoming value. The argument map
	 * itself is not kept, and later changes to it are not seen.
	 */
	public UrlFiltrador addParametrosPasarela(HashMap<String, String> parametrosPasarela){
		DevHelper.comprobarArgumentosNulos(new String[] {"parametrosPasarela"}, new Object[] {parametrosPasarela}, "addParametrosPasarela()");
		parametrosPasarelaHaciaDetalle.putAll(parametrosPasarela);
		this.addParametro(PARAM_PASARELA_PARAMETROS_HTTP, Utilidades.contruirListaParametros(parametrosPasarelaHaciaDetalle), true);
		return this;
	}	
	
	/**
	 * Passes the detail action and state through as DETALLEACC and DETALLEST. Each goes through
	 * addParametroPasarela, so OTROS is rebuilt twice and ends up holding both. Example:
	 * estadoDetalle 5 is sent as "5".
	 */
	public UrlFiltrador addParametrosPasarelaOperacionDetalle(String accionDetalle, int estadoDetalle){
		DevHelper.comprobarArgumentosNulos(new String[] {"accionDetalle"}, new Object[] {accionDetalle}, "addParametrosPasarelaOperacionDetalle()");
		this.addParametroPasarela("DETALLEACC", accionDetalle);
		this.addParametroPasarela("DETALLEST", String.valueOf(estadoDetalle));
		return this;
	}	
	
	/**
	 * The builder's text is read at call time as DETALLEREQMAP, so later changes to the
	 * StringBuilder do not reach the URL.
	 */
	public UrlFiltrador addParametrosPasarelaOperacionDetalle(StringBuilder requestMapping){
		DevHelper.comprobarArgumentosNulos(new String[] {"requestMapping"}, new Object[] {requestMapping}, "addParametrosPasarelaOperacionDetalle()");
		this.addParametroPasarela("DETALLEREQMAP", requestMapping.toString());		
		return this;
	}
			
	/**
	 * The int is boxed for the argument check and so is never null. The check cannot fail for this
	 * argument.
	 */
	public UrlFiltrador setNumeroFiltrador(int numeroFiltrador){
		DevHelper.comprobarArgumentosNulos(new String[] {"numeroFiltrador"}, new Object[] {numeroFiltrador}, "setNumeroFiltrador()");
		this.addParametro(PARAM_NUMERO_DE_FILTRADOR, String.valueOf(numeroFiltrador));
		return this;
	}	

	/**
	 * The string is stored exactly as given, so each field must already carry its table prefix.
	 */
	public UrlFiltrador setCamposSalida(String listaCamposSalidaPrecedidosDeTabla){
		DevHelper.comprobarArgumentosNulos(new String[] {"listaCamposSalidaPrecedidosDeTabla"}, new Object[] {listaCamposSalidaPrecedidosDeTabla}, "setCamposSalida()");
		this.addParametro(PARAM_LISTA_CAMPOS_SECCION_SALIDA, listaCamposSalidaPrecedidosDeTabla);
		return this;
	}
	
	/**
	 * Bare field names get the table from getTabla() through contruirListaCampos, so the table
	 * must be set before this is called.
	 */
	public UrlFiltrador setCamposSalidaSinTablaPunto(String[] listaCamposSalida){
		DevHelper.comprobarArgumentosNulos(new String[] {"listaCamposSalida"}, new Object[] {listaCamposSalida}, "setCamposSalida()");
		this.addParametro(PARAM_LISTA_CAMPOS_SECCION_SALIDA, Utilidades.contruirListaCampos(this.getTabla(), listaCamposSalida));
		return this;
	}
	
	/**
	 * Names already include their table, so contruirListaCamposPrecedidosDeTabla joins them
	 * without using getTabla().
	 */
	public UrlFiltrador setCamposSalidaConTablaPunto(String[] listaCamposSalida){
		DevHelper.comprobarArgumentosNulos(new String[] {"listaCamposSalida"}, new Object[] {listaCamposSalida}, "setCamposSalida()");
		this.addParametro(PARAM_LISTA_CAMPOS_SECCION_SALIDA, Utilidades.contruirListaCamposPrecedidosDeTabla(listaCamposSalida));
		return this;
	}	
	
	/**
	 * The List is copied to an array and the array overload is called. A null List throws
	 * NullPointerException at toArray, before the argument check runs.
	 */
	public UrlFiltrador setCamposSalidaConTablaPunto(List<String> listaCamposSalida){
		return setCamposSalidaConTablaPunto(listaCamposSalida.toArray(new String[]{}));
	}		

	/**
	 * Output fields that always appear, prefixed with the table from getTabla().
	 */
	public UrlFiltrador setCamposSiemprePresentesSeccionSalida(String[] camposSiemprePresentesSeccionSalida){
		DevHelper.comprobarArgumentosNulos(new String[] {"camposSiemprePresentesSeccionSalida"}, new Object[] {camposSiemprePresentesSeccionSalida}, "setCamposSiemprePresentesSeccionSalida()");
		this.addParametro(PARAM_LISTA_CAMPOS_SIEMPRE_PRESENTES_SECCION_SALIDA, Utilidades.contruirListaCampos(this.getTabla(), camposSiemprePresentesSeccionSalida), true);
		return this;
	}		
	
	/**
	 * The criteria array becomes one filter string through Utilidades.contruirFiltro and is stored
	 * under FILTRO2.
	 */
	public UrlFiltrador setCriteriosFiltroOculto(String[] criteriosFiltroOculto){
		DevHelper.comprobarArgumentosNulos(new String[] {"criteriosFiltroOculto"}, new Object[] {criteriosFiltroOculto}, "setCriteriosFiltroOculto()");
		this.addParametro(PARAM_CRITERIO_FILTRO_OCULTO, Utilidades.contruirFiltro(criteriosFiltroOculto), true);
		return this;
	}	
	
	/**
	 * Each hide method writes the fixed value "0" to its flag key and takes no input.
	 */
	public UrlFiltrador noMostrarSeccionSalida(){
		this.addParametro(PARAM_MOSTRAR_SECCION_SALIDA, "0");
		return this;
	}	

	public UrlFiltrador noMostrarSeccionOrden(){
		this.addParametro(PARAM_MOSTRAR_SECCION_ORDEN, "0");
		return this;
	}
	
	public UrlFiltrador noMostrarSeccionCatalogo(){
		this.addParametro(PARAM_MOSTRAR_SECCION_CATALOGOS, "0");
		return this;
	}	

	/**
	 * Unlike the hide methods, this writes "1" to switch on filter criteria for fields defined in
	 * the metastructure.
	 */
	public UrlFiltrador mostrarFiltrosDefinidosEnMetaestructura(){
		this.addParametro(PARAM_MOSTRAR_CRITERIOS_DE_FILTRADO_PARA_CAMPOS_DEFINIDOS_EN_METAESTRUCTURA, "1");
		return this;
	}	
	
	public UrlFiltrador noMostrarBotonConsultar(){
		this.addParametro(PARAM_MOSTRAR_BOTON_CONSULTAR, "0");
		return this;
	}
	
	public UrlFiltrador setLiteralBotonConsultar(String literal){
		DevHelper.comprobarArgumentosNulos(new String[] {"literal"}, new Object[] {literal}, "setLiteralBotonConsultar()");
		this.addParametro(PARAM_LITERAL_BOTON_CONSULTAR, literal);
		return this;
	}	
	
	/**
	 * Defaults the next state to 0 for callers that need only an action.
	 */
	public UrlFiltrador setOperacionBotonConsultar(String accionBotonConsultar){
		return this.setOperacionBotonConsultar(accionBotonConsultar, 0);
	}	
	
	/**
	 * Writes the action and the state together. setAccionBotonConsultar and
	 * setEstadoBotonConsultar below write only one key each.
	 */
	public UrlFiltrador setOperacionBotonConsultar(String accionBotonConsultar, int estadoBotonConsultar){
		DevHelper.comprobarArgumentosNulos(new String[] {"accionBotonConsultar"}, new Object[] {accionBotonConsultar}, "setOperacionBotonConsultar()");
		this.addParametro(PARAM_ACCION_BOTON_CONSULTAR, accionBotonConsultar);
		this.addParametro(PARAM_ESTADO_BOTON_CONSULTAR, String.valueOf(estadoBotonConsultar));
		return this;
	}
	
	public UrlFiltrador noMostrarBotonExportar(){
		this.addParametro(PARAM_MOSTRAR_BOTON_EXPORTAR, "0");
		return this;
	}
	
	public UrlFiltrador setLiteralBotonExportar(String literal){
		DevHelper.comprobarArgumentosNulos(new String[] {"literal"}, new Object[] {literal}, "setLiteralBotonExportar()");
		this.addParametro(PARAM_LITERAL_BOTON_EXPORTAR, literal);
		return this;
	}	
	
	/**
	 * Defaults the export button's next state to 0.
	 */
	public UrlFiltrador setOperacionBotonExportar(String accionBotonExportar){
		return this.setOperacionBotonExportar(accionBotonExportar, 0);
	}	
	
	/**
	 * Writes the export button's action and state together, with the state as a decimal string.
	 */
	public UrlFiltrador setOperacionBotonExportar(String accionBotonExportar, int estadoBotonExportar){
		DevHelper.comprobarArgumentosNulos(new String[] {"accionBotonExportar"}, new Object[] {accionBotonExportar}, "setOperacionBotonExportar()");
		this.addParametro(PARAM_ACCION_BOTON_EXPORTAR, accionBotonExportar);
		this.addParametro(PARAM_ESTADO_BOTON_EXPORTAR, String.valueOf(estadoBotonExportar));
		return this;
	}
	
	public UrlFiltrador noMostrarBotonContar(){
		this.addParametro(PARAM_MOSTRAR_BOTON_CONTAR, "0");
		return this;
	}
	
	public UrlFiltrador setLiteralBotonContar(String literal){
		DevHelper.comprobarArgumentosNulos(new String[] {"literal"}, new Object[] {literal}, "setLiteralBotonContar()");
		this.addParametro(PARAM_LITERAL_BOTON_CONTAR, literal);
		return this;
	}
	
	public UrlFiltrador noMostrarBotonDiseniarInforme(){
		this.addParametro(PARAM_MOSTRAR_BOTON_DISENIAR_INFORME, "0");
		return this;
	}
	
	public UrlFiltrador setLiteralBotonDiseniarInforme(String literal){
		DevHelper.comprobarArgumentosNulos(new String[] {"literal"}, new Object[] {literal}, "setLiteralBotonDiseniarInforme()");
		this.addParametro(PARAM_LITERAL_BOTON_DISENIAR_INFORME, literal);
		return this;
	}	
	
	/**
	 * Field names are prefixed with the table from getTabla(), the same way as the mandatory
	 * output fields.
	 */
	public UrlFiltrador setCamposNoVisiblesComoFiltrables(String[] listaCamposNovisiblesComoFiltrables){
		DevHelper.comprobarArgumentosNulos(new String[] {""}, new Object[] {}, "()");
		this.addParametro(PARAM_LISTA_CAMPOS_NO_VISIBLES_COMO_FILTRABLES, Utilidades.contruirListaCampos(this.getTabla(), listaCamposNovisiblesComoFiltrables));
		return this;
	}

	public UrlFiltrador setUrlBack(String urlBack){
		DevHelper.comprobarArgumentosNulos(new String[] {"urlBack"}, new Object[] {urlBack}, "setUrlBack()");
		this.addParametro(PARAM_URLBACK, urlBack);
		return this;
	}	
	
	/**
	 * Names are joined with "|" through contruirListaValores and get no table prefix, so callers
	 * pass them in the form the filter screen expects.
	 */
	public UrlFiltrador setCamposSiempreVisiblesComoFiltrables(String[] listaCampos){
		DevHelper.comprobarArgumentosNulos(new String[] {""}, new Object[] {}, "()");		
		this.addParametro(PARAM_LISTA_CAMPO_SIEMPRE_VISIBLES_COMO_FILTRABLES, Utilidades.contruirListaValores(listaCampos,"|"));
		return this;
	}
	
	/**
	 * Sets only the action key and leaves any state written earlier as it was.
	 */
	public UrlFiltrador setAccionBotonConsultar(String accionBotonConsultar){
		DevHelper.comprobarArgumentosNulos(new String[] {""}, new Object[] {}, "()");
		this.addParametro(PARAM_ACCION_BOTON_CONSULTAR, accionBotonConsultar);
		return this;
	}
	
	/**
	 * Sets only the state key, as a decimal string, for example 4 becomes "4".
	 */
	public UrlFiltrador setEstadoBotonConsultar(int estadoBotonConsultar){
		DevHelper.comprobarArgumentosNulos(new String[] {""}, new Object[] {}, "()");
		this.addParametro(PARAM_ESTADO_BOTON_CONSULTAR, String.valueOf(estadoBotonConsultar));
		return this;
	}
	
	/**
	 * Sets only the export action key and leaves its state unchanged.
	 */
	public UrlFiltrador setAccionBotonExportar(String accionBotonExportar){
		DevHelper.comprobarArgumentosNulos(new String[] {""}, new Object[] {}, "()");
		this.addParametro(PARAM_ACCION_BOTON_EXPORTAR, accionBotonExportar);
		return this;
	}
	
	/**
	 * Sets only the export state key, as a decimal string.
	 */
	public UrlFiltrador setEstadoBotonExportar(int estadoBotonExportar){
		DevHelper.comprobarArgumentosNulos(new String[] {""}, new Object[] {}, "()");
		this.addParametro(PARAM_ESTADO_BOTON_EXPORTAR, String.valueOf(estadoBotonExportar));
		return this;
	}
	
	public UrlFiltrador setEnlaceBotonAyuda(String enlaceBotonAyuda){
		DevHelper.comprobarArgumentosNulos(new String[] {"enlaceBotonAyuda"}, new Object[] {enlaceBotonAyuda}, "setEnlaceBotonAyuda()");
		this.addParametro(PARAM_HREF_ENLACE_BOTON_AYUDA, enlaceBotonAyuda, true);
		return this;
	}
		
	/**
	 * The map is turned into text by contruirListaClavesValores, with "::" and "|" passed as the
	 * two separators.
	 */
	public UrlFiltrador setCamposYTotalizaciones(Map<String, OperacionTotalizadora> camposYTotalizaciones) {
		DevHelper.comprobarArgumentosNulos(new String[] {"camposYTotalizaciones"}, new Object[] {camposYTotalizaciones}, "setCamposYTotalizaciones()");
		this.addParametro(PARAM_LISTA_CAMPOS_Y_OPERACIONES_TOTALIZADORAS, Utilidades.contruirListaClavesValores(camposYTotalizaciones, "::", "|"));
		return this;
	}

	/**
	 * Writes "1" to the stacking indicator. The meaning of that value is decided by whatever reads
	 * the URL.
	 */
	public UrlFiltrador noApilarEnNavegacion() {
		this.addParametro(PARAM_INDICADOR_APILACION_NAVEGACION, "1");
		return this;
	}
		
}
