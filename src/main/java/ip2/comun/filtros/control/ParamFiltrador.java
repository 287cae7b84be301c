/*
 * A constants-only holder of request parameter names, operation and option codes, scale codes,
 * help page paths and configuration keys for the filter screens. It has no state and no methods.
 * Every value is a plain string matched by equality, so changing a value changes the name that
 * senders and readers must agree on. TODatosFiltrador reads several of these names as string
 * literals rather than through the constants, and it uses the importes scale constants to pick its
 * defaults.
 */
package ip2.comun.filtros.control;

public class ParamFiltrador {
	
	public static final String ACCION_EXPORTADOR="INFORMES-DINAMICOS-FRACC";

	
	//Parametros del request
	public static final String PARAM_REQUEST_OPERACION = "OPERACION";
	/**
	 * "SUPER" and "CONSULTOR" are also read as literals in the TODatosFiltrador constructor, so
	 * changing either value here leaves that reader on the old name.
	 */
	public static final String PARAM_REQUEST_SUPERESTRUCTURA="SUPER";
	public static final String PARAM_REQUEST_CONSULTOR="CONSULTOR";
	public static final String PARAM_REQUEST_TIPO_OPERACION="TIPO";
	
	/**
	 * Block visibility flags. TODatosFiltrador reads "MDEN" and treats only "1" or a
	 * case-insensitive "true" as on.
	 */
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_CATALOGO="MCAT";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_EXTRACCIONES="MEXT";

	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_FILTRO="MFILTRO";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_SALIDA="MSALIDA";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_DISTRIBUCION="MDIST";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_FECHAS="MFECHAS";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_DENOMINACIONES="MDEN";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_ESCALA="MESCALA";

	public static final String PARAM_REQUEST_RELLENAR_FILTRO_DEFECTO = "MFILTRODEF";
	public static final String PARAM_REQUEST_MOSTRAR_BOTON_EXAMINAR = "MEXAMINAR";
	/**
	 * The two exporter button flags use unrelated keys ("MEXP" and "BTN_EXP"), so one cannot be
	 * derived from the other.
	 */
	public static final String PARAM_REQUEST_MOSTRAR_BOTON_EXPORTADOR_SCPE="MEXP";
	public static final String PARAM_REQUEST_MOSTRAR_BOTON_EXPORTADOR_FXPS="BTN_EXP";
	public static final String PARAM_REQUEST_BOTON_EXPORTADOR_LITERAL="BTN_EXP_LIT";
	/**
	 * The exporter, report design and consult buttons each follow one key pattern: a show flag, a
	 * _LIT label, then next action, next state and request mapping keys ending SIGACCION,
	 * SIGESTADO and SIG_REQMAP.
	 */
	public static final String PARAM_REQUEST_BOTON_EXPORTADOR_ACCION="BTN_EXP_SIGACCION";
	public static final String PARAM_REQUEST_BOTON_EXPORTADOR_ESTADO="BTN_EXP_SIGESTADO";
	public static final String PARAM_REQUEST_BOTON_EXPORTADOR_REQUEST_MAPPING="BTN_EXP_SIG_REQMAP";

	public static final String PARAM_REQUEST_MOSTRAR_BOTON_DISENIAR_INFORME = "BTN_DIS_INF";
	public static final String PARAM_REQUEST_BOTON_DISENIAR_INFORME_LITERAL = "BTN_DIS_INF_LIT";
	public static final String PARAM_REQUEST_BOTON_DISENIAR_INFORME_ACCION = "BTN_DIS_INF_SIGACCION";
	public static final String PARAM_REQUEST_BOTON_DISENIAR_INFORME_ESTADO = "BTN_DIS_INF_SIGESTADO";
	public static final String PARAM_REQUEST_BOTON_DISENIAR_INFORME_REQUEST_MAPPING = "BTN_DIS_INF_SIG_REQMAP";
	
	/**
	 * The _RDO variants drop the SIG part (for example "BTN_EXP_ACCION_RDO"), so they never
	 * collide with the keys above.
	 */
	public static final String PARAM_REQUEST_BOTON_EXPORTADOR_ACCION_RDO="BTN_EXP_ACCION_RDO";
	public static final String PARAM_REQUEST_BOTON_EXPORTADOR_ESTADO_RDO="BTN_EXP_ESTADO_RDO";
	public static final String PARAM_REQUEST_BOTON_EXPORTADOR_REQUEST_MAPPING_RDO="BTN_EXP_REQMAP_RDO";
	public static final String PARAM_REQUEST_BOTON_DISENIAR_INFORME_ACCION_RDO = "BTN_DIS_INF_ACCION_RDO";
	public static final String PARAM_REQUEST_BOTON_DISENIAR_INFORME_ESTADO_RDO = "BTN_DIS_INF_ESTADO_RDO";
	public static final String PARAM_REQUEST_BOTON_DISENIAR_INFORME_REQUEST_MAPPING_RDO = "BTN_DIS_INF_REQMAP_RDO";

	public static final String PARAM_REQUEST_NUMERO_FILAS_FILTRO = "NUMFILASFILTRO";
	/**
	 * TODatosFiltrador merges "FILTRO" and "FILTRO2" into one filter string through
	 * MetaSentencia.concatenarFiltros.
	 */
	public static final String PARAM_REQUEST_FILTRO = "FILTRO";
	public static final String PARAM_REQUEST_FILTRO_OCULTO = "FILTRO2";
	public static final String PARAM_REQUEST_FILTRO_SQL = "FILTROSQL";	
	public static final String PARAM_REQUEST_FILTRO_DFT="FILTRO_DFT";
	public static final String PARAM_REQUEST_FILTRO_DFT_ACTIVO="FILTRO_DFT_ACTIVO";
	public static final String PARAM_REQUEST_FILTRO_NOVISIB="FILTRO_NOVISIB";		
	public static final String PARAM_REQUEST_FILTRO_CATALOGO="FILTROCAT";
	
	/**
	 * Both dates go through FormateadorFechas. The default for "ATRFECHA" depends on whether
	 * either date parsed.
	 */
	public static final String PARAM_REQUEST_FECHA_INICIO = "FECHA1";
	public static final String PARAM_REQUEST_FECHA_FIN = "FECHA2";
	public static final String PARAM_REQUEST_ATRIBUTO_FECHAS = "ATRFECHA";
	
	public static final String PARAM_REQUEST_DENOMINACIONES="DEN";
	
	public static final String PARAM_REQUEST_ESCALA="ESCALA";
	/**
	 * The value of "TIPOESCALA" decides the default for "ESCALA" in TODatosFiltrador.
	 */
	public static final String PARAM_REQUEST_TIPO_ESCALA = "TIPOESCALA";

	public static final String PARAM_REQUEST_DISTRIBUCION="DIST";
	/**
	 * TODatosFiltrador reads "SALIDA" twice: raw into salida, and with an empty default into
	 * agregacion.
	 */
	public static final String PARAM_REQUEST_SALIDA="SALIDA";
	public static final String PARAM_REQUEST_DISTRIBUCION_OBLIGATORIO="DIST_OBLIG";
	public static final String PARAM_REQUEST_SALIDA_OBLIGATORIA="SALIDA_OBLIG";
	public static final String PARAM_REQUEST_FILTRO_OBLIGATORIO = "FILTRO_OBLIG";
	public static final String PARAM_REQUEST_OTROS = "OTROS";

	public static final String PARAM_REQUEST_AYUDA = "AYUDA";
	
	/**
	 * When this parameter is absent, TODatosFiltrador passes "1" to Booleano.desformatearBoolean.
	 */
	public static final String PARAM_REQUEST_SUMARIZAR="SUMARIZAR";
		
	public static final String PARAM_REQUEST_TEXTO_INFORMATIVO = "TEXTO_INF"; 
	
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_BUSCAR = "MBUSCAR";
	public static final String PARAM_REQUEST_MOSTRAR_BOTON_INICIO = "MINICIO";

	public static final String PARAM_REQUEST_NOMBRE_CATALOGO="CATALOGO";
	public static final String PARAM_REQUEST_NUMERO_CATALOGO="NUMCAT";
	
	/**
	 * Single-letter operation codes. They must stay distinct because they are compared as strings.
	 */
	public static final String OPERACION_REALIZAR_CONSULTA="C";
	public static final String OPERACION_REALIZAR_EXTRACCION="E";

	/**
	 * Holds a fully qualified class name as text rather than a Class reference, so the compiler
	 * does not catch a rename of that class.
	 */
	public static final String CONSULTOR_SPCE_POR_DEFECTO="ip2.comun.consultores.negocio.ConsultorGroupBy";
	
	/**
	 * TODatosFiltrador defaults "DEN" to the literal "N", which equals DENOMINACIONES_NINGUNA.
	 */
	public static final String DENOMINACIONES_TODAS="T";
	public static final String DENOMINACIONES_NINGUNA="N";
	
	/**
	 * When the scale type is TIPO_ESCALA_IMPORTES ("I"), the default scale is
	 * ESCALA_EUROS_CON_DECIMALES. Any other type, such as "S", gets ESCALA_EUROS.
	 */
	public static final String TIPO_ESCALA_IMPORTES = "I";
	public static final String TIPO_ESCALA_SUPERFICIES = "S";

	/**
	 * Scale codes are strings, and "0.2" is not an integer string, so compare these values as
	 * text.
	 */
	public static final String ESCALA_EUROS_CON_DECIMALES = "0.2";
	public static final String ESCALA_EUROS 			  = "1";
	public static final String ESCALA_MILES_DE_EUROS      = "3";
	public static final String ESCALA_MILLONES_DE_EUROS   = "6";
	public static final String ESCALA_MILES_DE_MILLONES_DE_EUROS = "9";
	
	/**
	 * ESCALA_METROS has the same value as ESCALA_EUROS ("1"), so a scale value only makes sense
	 * together with its scale type.
	 */
	public static final String ESCALA_METROS = "1";
	public static final String ESCALA_AREAS = "2";
	public static final String ESCALA_HECTAREAS = "4";
	
	/**
	 * Pairs a relative default help path with the configuration key name that goes with it.
	 */
	public static final String URL_POR_DEFECTO_AYUDA_SPCE="./SPCE/ayudaEspecSPCE.html";
	public static final String PARAM_CONFIG_URL_AYUDA_SPCE="URL_AYUDA_SPCE";

	public static final String PARAM_REQUEST_NUM_PETICION = "NUM";
	public static final String PARAM_REQUEST_TABLA = "TABLA";
	public static final String PARAM_REQUEST_ORDEN ="ORDEN";
	public static final String PARAM_REQUEST_CAMPOS_Y_TOTALIZACIONES_EXPORTACION ="CAMPOS_Y_TOTALIZACIONES";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_CATALOGO_APLICACION ="MCATAPLI";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_SELECCION_FILTRO ="MSELFILTRO";
	public static final String PARAM_REQUEST_MOSTRAR_BLOQUE_ORDEN ="MORDEN";

	/**
	 * "ORDEN_OBLIG" follows the _OBLIG naming of the distribution, output and filter keys above.
	 */
	public static final String PARAM_REQUEST_ORDEN_OBLIGATORIO="ORDEN_OBLIG";	
	/**
	 * The count button has only a show flag and a label, with no next action, state or mapping
	 * keys.
	 */
	public static final String PARAM_REQUEST_MOSTRAR_BOTON_CONTAR="BTN_CONTAR";
	public static final String PARAM_REQUEST_BOTON_CONTAR_LITERAL = "BTN_CONTAR_LIT";
	public static final String PARAM_REQUEST_MOSTRAR_BOTON_CONSULTAR="BTN_CONS";
	public static final String PARAM_REQUEST_BOTON_CONSULTAR_LITERAL = "BTN_CONS_LIT";
	public static final String PARAM_REQUEST_BOTON_CONSULTAR_ACCION = "BTN_CONS_SIGACCION";
	public static final String PARAM_REQUEST_BOTON_CONSULTAR_ESTADO = "BTN_CONS_SIGESTADO";
	public static final String PARAM_REQUEST_BOTON_CONSULTAR_REQUEST_MAPPING = "BTN_CONS_SIG_REQMAP";
	
	public static final String PARAM_REQUEST_SELECCION = "SELEC";
	public static final String PARAM_REQUEST_TIPO_SELECTOR = "TIPOSELECTOR";
	
	/**
	 * The FPSS and FIPS help pages follow the same scheme as SPCE: a relative default path plus a
	 * separate configuration key.
	 */
	public static final String URL_POR_DEFECTO_AYUDA_FPSS = "./Filtros/ayudaEspecFPSS.html";
	public static final String URL_POR_DEFECTO_AYUDA_FIPS = "./Filtros/ayudaEspecFIPS.html";
	
	public static final String PARAM_CONFIG_URL_AYUDA_FIPS="URL_AYUDA_FIPS";	
	public static final String PARAM_CONFIG_URL_AYUDA_FPSS="URL_AYUDA_FPSS";
	
}
