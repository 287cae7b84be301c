package ip2.comun.config.negocio.utilidades;

/**
 * Values built only from literals and + are compile-time constants, which javac copies into every
 * class that uses them, so after changing one those classes must be recompiled as well. The two
 * values built with StringBuilder are not constants in that sense: they are set when this class
 * initializes and cannot appear in switch labels or annotations. POSFIJO_ values hold only
 * trailing key segments. A full key joins prefix, component and suffix with dots, as
 * CDM_RUTA_CONFIG does.
 */
public class ConstantesFraccConfig {

	// Fichero de configuración general del framework.
	public final static String FICHERO_CONFIG_POR_DEFECTO = "config/fracc-config.properties";

	/**
	 * Keys assembled here with this value start with "fracc.", as in
	 * "fracc.planificador.instancias". Changing it renames all of them at once: the LISTA_ keys,
	 * the operacionesIniciales indicators and the two keys built with StringBuilder.
	 */
	public final static String PREFIJO_CONFIG_FRACC = "fracc";

	// Componentes
	public final static String COMPONENTE_COMPONENTES = "componentes";

	// Propiedades para definir los componentes soportados por
	// la implementación del módulo de Configuración Jerárquica
	public final static String COMPONENTE_COMPONENTES_AUDITORIA = COMPONENTE_COMPONENTES + ".auditoria";
	public final static String COMPONENTE_COMPONENTES_MARCADOR_CONEXION = COMPONENTE_COMPONENTES + ".marcadoConexiones";
	public final static String COMPONENTE_COMPONENTES_PLANIFICADOR = COMPONENTE_COMPONENTES + ".planificador";
	public final static String COMPONENTE_COMPONENTES_PROCESOS_ASINCRONOS = COMPONENTE_COMPONENTES + ".procesosAsincronos";
	/**
	 * The value is "componentes.cuadroDeMando". Its last segment is not the same text as
	 * COMPONENTE_CDM ("cuadroDeMandos"), so one cannot replace the other.
	 */
	public final static String COMPONENTE_COMPONENTES_CDM = COMPONENTE_COMPONENTES + ".cuadroDeMando";
	/**
	 * Gives "componentes.cacheDatos", whose last segment equals COMPONENTE_CACHE_DATOS.
	 */
	public final static String COMPONENTE_COMPONENTES_CACHE_DATOS = COMPONENTE_COMPONENTES + ".cacheDatos";

	// Posfijo para definir si se quiere levantar un servicio
	public final static String POSFIJO_COMPONENTES_LEVANTAR_SERVICIO = "levantarServicio";

	// Alias de la subaplicación del usuario peticionario
	public final static String ALIAS_SUBAPLICACION_USUARIO_PETICIONARIO = "subaplicacionUsuarioPeticionario";

	// Indicadores de ejecución de las operaciones iniciales
	public final static String INDICADOR_EJECUCION_OPERACION_INICIAL_LEER_NOTICIAS = PREFIJO_CONFIG_FRACC + ".operacionesIniciales.leerNoticias.ejecutar";
	/**
	 * A full key that already carries the prefix:
	 * "fracc.operacionesIniciales.obtenerAvisosUsuario.ejecutar".
	 */
	public final static String INDICADOR_EJECUCION_OPERACION_INICIAL_OBTENER_AVISOS_USUARIOS = PREFIJO_CONFIG_FRACC + ".operacionesIniciales.obtenerAvisosUsuario.ejecutar";

	// Controlapp
	public final static String COMPONENTE_CONTROLAPP = "controlApp";
	public final static String POSFIJO_CONTROLAPP_URL_INICIO = "urlInicio";

	public final static String POSFIJO_CONTROLAPP_USAR_VENTANA_POP_UP_CLASICA_PARA_TAG_MENSAJE = "usarVentanaPopUpClasicaParaTagMensaje";

	/**
	 * The key text is "juegoDeCaracteres", not the wording of the constant name.
	 */
	public final static String POSFIJO_CONTROLAPP_CHARACTER_ENCODING = "juegoDeCaracteres";

	// Componente de log de sesiones web
	public final static String COMPONENTE_LOG_SESIONES_WEB = "logSesionesWeb";

	public final static String POSFIJO_LOG_SESIONES_WEB_ALMACENAR_SESIONES_DESTRUIDAS = "almacenarSesionesDestruidas";

	// Caché de datos
	public static final String COMPONENTE_CACHE_DATOS = "cacheDatos";

	// Propiedad con un lista de identificadores, separados por comas,
	// para identificar a las configuraciones de cada una de las caché de datos
	public static final String COMPONENTE_CACHE_DATOS_CACHE = COMPONENTE_CACHE_DATOS + ".cache";
	/**
	 * The list key ends in the plural "caches", while the per-cache component above is
	 * "cacheDatos.cache". These are distinct strings and cannot stand in for each other.
	 */
	public final static String LISTA_CACHESDATOS = PREFIJO_CONFIG_FRACC + ".cacheDatos.caches";

	// Posfijos de las propiedades que definen una posible caché de datos
	public final static String POSFIJO_CACHE_DATOS_IDENTIFICADOR = "identificador";
	public final static String POSFIJO_CACHE_DATOS_CLASEDAO = "claseAccesoBD";
	/**
	 * Equal in text to POSFIJO_PROCESO_ASINCRONO_SUBAPLICACIONES but a separate constant, so
	 * editing one leaves the other unchanged.
	 */
	public final static String POSFIJO_CACHE_DATOS_SUBAPLICACIONES = "subaplicaciones";

	// Componente de configuración
	public final static String COMPONENTE_COMPONENTECONFIG = "config";

	// Propiedad con un lista de identificadores, separados por comas,
	// para identificar a las configuraciones de cada una de las fuentes de configuración
	public static final String COMPONENTE_COMPONENTECONFIG_FUENTE = COMPONENTE_COMPONENTECONFIG + ".fuente";
	/**
	 * The same split as the caché keys: the list lives under "fracc.config.fuentes", and each
	 * source under "config.fuente".
	 */
	public final static String LISTA_FUENTES_COMPONENTECONFIG = PREFIJO_CONFIG_FRACC + ".config.fuentes";

	// Posfijos de las propiedades que definen una posible fuente de configuración
	public final static String POSFIJO_COMPONENTECONFIG_TIEMPO_REFRESCO = "tiempoRefresco";
	public final static String POSFIJO_COMPONENTECONFIG_FUENTE_POR_DEFECTO = "fuentePorDefecto";
	public final static String POSFIJO_COMPONENTECONFIG_FUENTE_BD_DATASOURCE = "dataSource";
	public final static String POSFIJO_COMPONENTECONFIG_FUENTE_TABLA = "tabla";
	public final static String POSFIJO_COMPONENTECONFIG_FUENTE_CAMPO_CLAVE = "campoClave";
	public final static String POSFIJO_COMPONENTECONFIG_FUENTE_CAMPO_VALOR = "campoValor";
	/**
	 * "rutaYNombre" is also the value of POSFIJO_PRESENTACION_RUTA_ICONOS, again as a separate
	 * constant.
	 */
	public final static String POSFIJO_COMPONENTECONFIG_FUENTE_RUTA_FICHERO = "rutaYNombre";

	// Propiedades para definir el Componente de I18n
	public final static String COMPONENTE_I18N = "i18n";
	public static final String COMPONENTE_I18N_BUNDLE = COMPONENTE_I18N + ".bundle";

	/**
	 * The list of bundles is "fracc.i18n.bundles", whereas COMPONENTE_I18N_BUNDLE is "i18n.bundle"
	 * without the prefix and in the singular.
	 */
	public final static String LISTA_COMPONENTE_I18N_BUNDLES = PREFIJO_CONFIG_FRACC + ".i18n.bundles";

	// indicador de si se fija el Locale a nivel de componente de I18n de manera estática y si
	// es el caso cuál es, si no se define o no pertenece a la lista de Locales permitidos no se fijará
	public final static String COMPONENTE_I18N_LOCALE_NIVEL_APLICACION = "localeNivelAplicacion";

	// lista de Locales permitidos
	public final static String LISTA_COMPONENTE_I18N_LOCALES_PERMITIDOS = PREFIJO_CONFIG_FRACC + ".i18n.localesPermitidos";

	// Indicadores de los bundles
	public final static String POSFIJO_I18N_BUNDLE_NOMBRE_BASE = "nombreBase";
	public static final String POSFIJO_I18N_ALIAS_BUNDLE_POR_DEFECTO = "bundlePorDefecto";

	// JMS
	public final static String COMPONENTE_JMS = "jms";
	/**
	 * Yields "jms.topic", and the next line yields "jms.cola". The list keys use other forms:
	 * LISTA_JMS_COLAS, for example, is "fracc.jms.colas".
	 */
	public final static String COMPONENTE_JMS_TOPIC = COMPONENTE_JMS + ".topic";
	public final static String COMPONENTE_JMS_COLA = COMPONENTE_JMS + ".cola";

	// Nombre de la cola de control
	public final static String COMPONENTE_JMS_NOMBRE_COLA_CONTROL = "ColaControl";

	// Propiedades para definir un lista con un conjunto de topics separados por comas
	// Unicamente para indicar que se mire los topics que se indican
	public final static String LISTA_JMS_TOPICS_ESCUCHA = PREFIJO_CONFIG_FRACC + ".jms" + "." + "topics.ListaTopicsEnEscucha";

	// Propiedad para definir un lista con un conjunto de colas separadas por comas
	public final static String LISTA_JMS_COLAS = PREFIJO_CONFIG_FRACC + ".jms.colas";

	// Sufijos de las propiedades que definen los topics y colas
	public final static String POSFIJO_JMS_TIMEOUT_RESPUESTAS = "TimeOutRespuestas";
	/**
	 * Suffix values in this JMS group begin with an upper-case letter, as "TopicFactory" does; a
	 * lower-case spelling would be a different string.
	 */
	public final static String POSFIJO_JMS_TOPIC_FACTORY = "TopicFactory";
	public final static String POSFIJO_JMS_QUEUE_FACTORY = "QueueFactory";

	// Sufijos de las propiedades que definen los canales JMS
	public final static String POSFIJO_JMS_CANAL_LOCATION = "location";
	public final static String POSFIJO_JMS_CANAL_ACCION = "accion";
	public final static String POSFIJO_JMS_CANAL_SUBAPLICACION = "subaplicacion";

	// Componente de comunicación y gestión de notificaciones
	public final static String COMPONENTE_NOTIFICACIONES = "notificaciones";

	// Planificador
	// declaración de una o más instancias del planificador, por defecto apuntará una de estas instancias que se identificará a través de
	// POSFIJO_PLANIFICADOR_INSTANCIA_POR_DEFECTO
	public final static String COMPONENTE_PLANIFICADOR = "planificador";
	public final static String COMPONENTE_PLANIFICADOR_INSTANCIA = COMPONENTE_PLANIFICADOR + ".instancia";
	/**
	 * The list of instances is "fracc.planificador.instancias", while each instance sits under
	 * "planificador.instancia".
	 */
	public final static String LISTA_INSTANCIAS_PLANIFICADORES = PREFIJO_CONFIG_FRACC + ".planificador.instancias";
	// Propiedad para indicar que instancia de LISTA_INSTANCIAS_PLANIFICADORES será la que represente a la instancia por Defecto
	public final static String POSFIJO_PLANIFICADOR_INSTANCIA_POR_DEFECTO = "instanciaPorDefecto";
	// Posfijos para el fichero de configuración y el esquema de una instancia del Planificador
	public final static String POSFIJO_PLANIFICADOR_FICHERO_CONFIG = "ficheroConfiguracion";
	public final static String POSFIJO_PLANIFICADOR_ESQUEMA_INSTANCIA = "esquema";

	// Procesos Asíncronos
	public final static String COMPONENTE_PROCESOS_ASINCRONOS = "procesosAsincronos";
	public final static String COMPONENTE_PROCESOS_ASINCRONOS_PROCESO = COMPONENTE_PROCESOS_ASINCRONOS + ".proceso";
	/**
	 * The list key is "fracc.procesosAsincronos.procesos", while a single process sits under
	 * "procesosAsincronos.proceso".
	 */
	public final static String LISTA_PROCESOS_ASINCRONOS = PREFIJO_CONFIG_FRACC + ".procesosAsincronos.procesos";
	public final static String POSFIJO_PROCESOS_ASINCRONOS_MECANISMO_ENCOLAMIENTO_PROCESOS = "mecanismoEncolamiento";
	public final static String POSFIJO_PROCESOS_ASINCRONOS_NUM_MAX_GLOBAL_PROCESOS_EN_PARALALEO_PARA_ENCOLADOR_BASADO_EN_THREAD = "numMaxHilosTotalesParaEncoladorBasadoEnHilos";

	// Posfijos de un proceso asíncrono
	public final static String POSFIJO_PROCESO_ASINCRONO_CANAL_JMS = "canalJMS";
	public final static String POSFIJO_PROCESO_ASINCRONO_SUBAPLICACIONES = "subaplicaciones";
	public final static String POSFIJO_PROCESO_ASINCRONO_NUM_MAX_PROC_PARALELO = "numMaxProcesosEnParalelo";
	public final static String POSFIJO_PROCESO_ASINCRONO_CLASE_VALIDADORA_ARRANQUE = "claseValidadoraArranque";
	public final static String POSFIJO_PROCESO_ASINCRONO_CLASE_SERIALIZADORA = "claseSerializadora";
	public final static String POSFIJO_PROCESO_ASINCRONO_CLASE_EJECUTORA = "claseEjecutora";
	public final static String POSFIJO_PROCESO_ASINCRONO_CLASE_NOTIFICADORA = "claseNotificadora";
	// cada cuánto se lee los canales de un proceso asíncronos
	public final static String POSFIJO_PROCESO_ASINCRONO_CADENCIA_LECTURA_CANALES = "cadenciaLecturaCanales";
	// Si el proceso asíncrono obliga a que la planificación se instancie mediante un determinado planificador
	public final static String POSFIJO_PROCESO_ASINCRONO_INSTANCIA_PLANIFICADOR= "instanciaPlanificador";

	// subcomponentes de accesoBD, datasourceJNDI y el driverJDBC
	public final static String COMPONENTE_ACCESO_A_BD = "accesoBD";
	/**
	 * This suffix holds two segments, "dataSource.jndiLocation". The same text forms the tail of
	 * POSFIJO_SUBAPLICACION_ARRANQUE_JNDI_LOCATION, which is "ARRANQUE.dataSource.jndiLocation".
	 */
	public final static String POSFIJO_ACCESO_A_BD_DATASOURCE_JNDI_LOCATION = "dataSource.jndiLocation";

	// Fijar un nombre para el ARRANQUE
	public final static String NOMBRE_SUBAPLICACION_ARRANQUE = "ARRANQUE";

	//Constantes para expresar que se quiere traer los servicios de todas las subaplicaciones
	public final static String ALIAS_TODAS_LAS_SUBAPLICACIONES = "todasSubaplicaciones";

	// valor para decir que se quiere ejecutar la búsqueda de usuario en todos los esquemas generales
	public static final String ALIAS_TODOS_LOS_ESQUEMAS = "todosEsquemas";

	// Propiedad para definir el datasourceJNDI de la subaplicación de ARRANQUE
	public final static String POSFIJO_SUBAPLICACION_ARRANQUE_JNDI_LOCATION = NOMBRE_SUBAPLICACION_ARRANQUE
			+ ".dataSource.jndiLocation";

	// Propiedad para definir el esquema de la subaplicación de ARRANQUE
	public final static String POSFIJO_SUBAPLICACION_ARRANQUE_ESQUEMA = NOMBRE_SUBAPLICACION_ARRANQUE + ".esquema";

	// Posfijo para formar el nombre del PARAMETRO que transporta el nombre de la subaplicación, cuando un servicio como acción web recibe una
	// petición proveniente de otra Aplicación o Subaplicación
	public final static String POSFIJO_SUBAPLICACION_NOMBRE_PARAMETRO_HTTP = "nombreParametroHTTPSubaplicacion";
	public final static String POSFIJO_SUBAPLICACION_NOMBRE_ELEMENTO_CABECERA_SOAP_PARA_SUBAPLICACION = "nombreElementoCabeceraSoapSubaplicacion";
	public final static String POSFIJO_SUBAPLICACION_NOMBRE_ELEMENTO_CABECERA_SOAP_PARA_ESQUEMA = "nombreElementoCabeceraSoapEsquema";

	// Posfijo para definir una clase que tendrá códigos de subaplicaciones y sus correspondiente esquemas, para facilitar el desarrollo y pruebas
	// sobre las esquemas de cada subaplicación
	public final static String POSFIJO_SUBAPLICACION_CLASE_OBTENCION_ESQUEMAS = "claseObtencionEsquemas";

	// Subaplicaciones

	// Componente para declarar las posibles subaplicaciones así como el comportamiento
	public final static String COMPONENTE_SUBAPLICACION = "subaplicacion";

	// Nombres de cada una de las subaplicaciones posibles
	public final static String LISTA_NOMBRES_SUBAPLICACIONES = PREFIJO_CONFIG_FRACC + ".subaplicacion.nombres";

	// Propiedades relativas a la subaplicación, no subplicaciones hermanas, se fija así porque peticiones que reciba en su contexto es
	// correcto que se dirijan a su PROPIO catálogo de datos, esto se podrá saltar desde un punto concreto
	public final static String POSFIJO_SUBAPLICACION_JNDI_LOCATION = "dataSource.jndiLocation";
	public final static String POSFIJO_SUBAPLICACION_MODELO_ESQUEMAS = "modeloEsquemas";
	public final static String POSFIJO_SUBAPLICACION_ACTIVADA_TRAZA_SUBAPLICACIONES_EN_CONTEXTOS =
		"activadaTrazaSubaplicacionesEnContextos";

	// Transformador jerárquico
	public final static String COMPONENTE_TRANSFORMADOR_JERARQUICO = "trasnformadorJerarquico";
	public final static String POSFIJO_TRANSFORMADOR_JERARQUICO_DRIVER = "DRIVER";
	public final static String POSFIJO_TRANSFORMADOR_JERARQUICO_BD = "BD";

	// Componente de trazas
	public final static String COMPONENTE_TRAZAS = "trazas";
	/**
	 * "ficheroConfiguracion" is also the value of the planificador and gestionExcepciones
	 * suffixes. These are three separate constants, so editing one leaves the others as they are.
	 */
	public final static String POSFIJO_TRAZAS_FICHERO_CONFIG = "ficheroConfiguracion";

	// Barra de títulos
	public final static String COMPONENTE_BARRATITULO = "barraTitulo";

	/**
	 * Yields "barraTitulo.textoCentroBarra".
	 */
	public final static String COMPONENTE_BARRATITULO_TEXTOCENTROBARRA = COMPONENTE_BARRATITULO + ".textoCentroBarra";

	/**
	 * The value ends in a dot, so text appended to it becomes the next key segment with no
	 * separator added. For example, "config.param." plus "x" gives "config.param.x".
	 */
	public final static String VALOR_BARRATITULO_LECTURA_PARAMETRO = "config.param.";

	// Extensión de correo
	public final static String COMPONENTE_CORREO = "correo";
	public final static String POSFIJO_CORREO_ACTIVAR_DEBUG = "activarDebug";
	/**
	 * Two segments: "propiedadesJavaMail.fichero".
	 */
	public final static String POSFIJO_CORREO_PROPIEDADES_JAVAMAIL_FICHERO = "propiedadesJavaMail.fichero";

	// Cabeceras HTTP de respuesta
	public final static String COMPONENTE_SEGURIDAD_RESPONSE_HEADER = "seguridad.responseHeader";
	public final static String POSFIJO_SEGURIDAD_RESPONSE_HEADER_VALOR_X_FRAME_OPTIONS = "valorXFrameOptions";

	// Seguridad
	public final static String COMPONENTE_SEGURIDAD_ACCESO = "seguridad.acceso";
	public final static String POSFIJO_SEGURIDAD_ACCESO_URL_PAGINA_LOGIN = "paginaLogin";
	public final static String POSFIJO_SEGURIDAD_ACCESO_URL_AUTENTICACION_CORRECTA = "urlAutenticacionCorrecta";
	public final static String POSFIJO_SEGURIDAD_ACCESO_URL_DESCONEXION = "urlDesconexion";

	// Propiedades para Seguridad de W/S
	// Propiedades para activar la seguridad propia implementada en los W/S
	public final static String COMPONENTE_SEGURIDAD_WS_PROVEEDOR = "seguridad.ws.proveedor";
	public final static String COMPONENTE_SEGURIDAD_WS_CONSUMIDOR = "seguridad.ws.consumidor";

	// sufjos para usuario y contraseña para autenticar peticiones a W/S de explotación
	public final static String POSFIJO_SEGURIDAD_WS_USUARIO_EXPLOTACION = "usuarioExplotacion";
	public final static String POSFIJO_SEGURIDAD_WS_CONTRASENIA_EXPLOTACION = "contraseniaExplotacion";

	// Cada servicio tendrá un código de aplicación y él mimo verá si lo respeta
	public final static String POSFIJO_SEGURIDAD_WS_APLICACION_SERVICIO = "aplicacionServicio";

	// Clave que tendrá cada aplicación que tendrá que respetar en todos sus W/S
	public final static String POSFIJO_SEGURIDAD_WS_CLAVE_SISTEMA = "claveSistema";

	// Periodo en el cual un mensaje es válido
	public final static String POSFIJO_SEGURIDAD_WS_PERIODO_VALIDEZ = "periodoValidez";

	// Indicador para activar la autenticación
	public final static String POSFIJO_SEGURIDAD_WS_NECESITA_AUTENTICACION = "necesitaAutenticacion";

	// Indicador para limitar las peticiones
	public final static String POSFIJO_SEGURIDAD_WS_LIMITAR_PETICIONES = "limitarPeticiones";

	// Criterio de limitación de peticiones
	public final static String POSFIJO_SEGURIDAD_WS_CRITERIO_LIMITACION_PETICIONES = "criterioLimitacionPeticiones";

	// Número máximo de peticiones para ser limitado
	public final static String POSFIJO_SEGURIDAD_WS_NUMERO_MAXIMO_PETICIONES = "numeroMaximoPeticiones";

	// Comportamiento del controlador jasperReport
	public final static String COMPONENTE_INFORMES_JR = "informes.jasperreports";

	/**
	 * Concatenation yields "plantillas.aplicacion.ubicacion". The usuarios and temporales variants
	 * below follow the same three-segment form.
	 */
	public final static String POSFIJO_INFORMES_JR_UBICACION_PLANTILLAS_DE_APLICACION = "plantillas" + ".aplicacion"
			+ ".ubicacion";
	public final static String POSFIJO_INFORMES_JR_UBICACION_PLANTILLAS_DE_USUARIOS = "plantillas" + ".usuarios"
			+ ".ubicacion";
	public final static String POSFIJO_INFORMES_JR_UBICACION_PLANTILLAS_TEMPORALES = "plantillas" + ".temporales"
	+ ".ubicacion";
	public final static String POSFIJO_INFORMES_JR_UBICACION_IMAGENES = "imagenes.ubicacion";
	public final static String POSFIJO_INFORMES_JR_MECANISMOS_SELECCION_SUBRUTAS_IMAGENES =
		"imagenes.mecanismosSeleccionSubrutasImagenes";
	public final static String POSFIJO_INFORMES_JR_UBICACION_FUENTES = "fuentes.ubicacion";
	public final static String POSFIJO_INFORMES_JR_UBICACION_FICHEROS_RESULTANTES = "ficherosResultantes.ubicacion";
	public final static String POSFIJO_INFORMES_JR_UBICACION_COMPILADOS = "compilados.ubicacion";
	public final static String POSFIJO_INFORMES_JR_DELIMITADOR_CAMPOS_CSV = "csv.delimitador.campos";
	public static final String POSFIJO_INFORMES_JR_INDICADOR_MOSTRAR_PESTANIA_PLANTILLAS="mostrarPestaniaPlantillas";
	public static final String POSFIJO_INFORMES_JR_INDICADOR_MOSTRAR_AVISOS_PESTANIA_PLANTILLAS="mostrarAvisosPestaniaPlantillas";	
	public static final String POSFIJO_INFORMES_JR_TOTALIZACION_AUTOMATICA_EN_CONSULTAS = "totalizacionAutomaticaEnConsultas";
	public static final String VALOR_INFORMES_JR_TOTALIZACION_EN_CONSULTAS_NUMERICOS = "numericos";
	/**
	 * The accented and unaccented spellings are separate strings. A comparison against
	 * VALOR_INFORMES_JR_TOTALIZACION_EN_CONSULTAS_NUMERICOS alone does not match "numéricos", so
	 * both constants are needed wherever either spelling is to be accepted.
	 */
	public static final String VALOR_INFORMES_JR_TOTALIZACION_EN_CONSULTAS_NUMERICOS_TILDE = "numéricos";
	public static final String VALOR_INFORMES_JR_TOTALIZACION_EN_CONSULTAS_IMPORTES = "importes";

	/**
	 * Yields "informes.jasperreports.informePorDefecto", a component path of three segments.
	 */
	public final static String COMPONENTE_INFORMES_JR_INFORME_POR_DEFECTO = COMPONENTE_INFORMES_JR
			+ ".informePorDefecto";

	// Resto de las configuraciones se tomarán de un fichero de propiedades cuyo nombre y ruta se define en
	public final static String POSFIJO_INFORMES_RUTA_NOMBRE_PROPERTIES_INFORME_POR_DEFECTO = "rutaYNombreFicheroProperties";

	// Infijos que indica si se trata de una lista de colores separadas por comas y lista de cabeceras libres
	public final static String POSFIJO_INFORME_POR_DEFECTO_LISTA_COLORES = "listaColores";
	public final static String INFIJO_INFORME_POR_DEFECTO_CABECERAS_LIBRES = "cabecerasLibres";
	public final static String INFIJO_INFORME_POR_DEFECTO_CABECERAS_PREDEFINIDAS = "cabecerasPredefinida";
	public final static String INFIJO_INFORME_POR_DEFECTO_CABECERA_COLUMNA = "cabeceraColumna";
	public final static String INFIJO_INFORME_POR_DEFECTO_DETALLE_COLUMNA = "detalleColumna";
	public final static String INFIJO_INFORME_POR_DEFECTO_ESTILO_CUADRICULA_CABECERA_TABLA = "estiloCuadriculaCabeceraTabla";
	public final static String INFIJO_INFORME_POR_DEFECTO_ESTILO_CUADRICULA_DETALLE_TABLA = "estiloCuadriculaDetalleTabla";
	public final static String INFIJO_INFORME_POR_DEFECTO_OPERACION_TOTALIZADORA = "operacionTotalizadora";
	public final static String INFIJO_INFORME_POR_DEFECTO_PIES_LIBRES = "piesLibres";
	public final static String INFIJO_INFORME_POR_DEFECTO_PIES_PREDEFINIDOS = "piesPredefinida";
	public final static String INFIJO_INFORME_POR_DEFECTO_SUBTITULO = "subtitulo";
	public final static String INFIJO_INFORME_POR_DEFECTO_TITULO = "titulo";

	// Posfijos de los diferentes valores
	public final static String POSFIJO_INFORME_POR_DEFECTO_ORIENTACION_PAGINA = "orientacionPagina";
	public final static String POSFIJO_INFORME_POR_DEFECTO_TAMANIO_PAGINA = "tamanioPagina";
	public final static String POSFIJO_INFORME_POR_DEFECTO_ALINEACION_HORIZONTAL = "alineacionHorizontal";
	public final static String POSFIJO_INFORME_POR_DEFECTO_ALINEACION_VERTICAL = "alineacionVertical";
	public final static String POSFIJO_INFORME_POR_DEFECTO_ALTO_PAGINA = "altoPagina";
	public final static String POSFIJO_INFORME_POR_DEFECTO_ANCHO_PAGINA = "anchoPagina";
	public final static String POSFIJO_INFORME_POR_DEFECTO_BORDE_DERECHO = "bordeDerecho";
	public final static String POSFIJO_INFORME_POR_DEFECTO_BORDE_INFERIOR = "bordeInferior";
	public final static String POSFIJO_INFORME_POR_DEFECTO_BORDE_IZQUIERDO = "bordeIzquierdo";
	public final static String POSFIJO_INFORME_POR_DEFECTO_BORDE_SUPERIOR = "bordeSuperior";
	public final static String POSFIJO_INFORME_POR_DEFECTO_COLOR_BORDE = "colorBorde";
	public final static String POSFIJO_INFORME_POR_DEFECTO_COLOR_FONDO = "colorFondo";
	public final static String POSFIJO_INFORME_POR_DEFECTO_COLOR_TEXTO = "colorTexto";
	public final static String POSFIJO_INFORME_POR_DEFECTO_CURSIVA = "cursiva";
	public final static String POSFIJO_INFORME_POR_DEFECTO_FECHA_ACTUAL = "fechaActual";
	public final static String POSFIJO_INFORME_POR_DEFECTO_FECHA_HORA_ACTUAL = "fechaHoraActual";
	/**
	 * "HoraActual" begins with a capital letter, unlike "fechaActual" and "fechaHoraActual", so it
	 * must be written exactly so.
	 */
	public final static String POSFIJO_INFORME_POR_DEFECTO_HORA_ACTUAL = "HoraActual";
	public final static String POSFIJO_INFORME_POR_DEFECTO_FORMATO_FICHERO_RESULTANTE = "formatoFicheroResultante";
	public final static String POSFIJO_INFORME_POR_DEFECTO_IDUSUARIO = "idUsuario";
	public final static String POSFIJO_INFORME_POR_DEFECTO_IMAGEN_CABECERA_INFORME = "imagenCabeceraInforme";
	public final static String POSFIJO_INFORME_POR_DEFECTO_MARGEN_DERECHO = "margenDerecho";
	public final static String POSFIJO_INFORME_POR_DEFECTO_MARGEN_INFERIOR = "margenInferior";
	public final static String POSFIJO_INFORME_POR_DEFECTO_MARGEN_IZQUIERDO = "margenIzquierdo";
	public final static String POSFIJO_INFORME_POR_DEFECTO_MARGEN_SUPERIOR = "margenSuperior";
	public final static String POSFIJO_INFORME_POR_DEFECTO_NEGRITA = "negrita";
	public final static String POSFIJO_INFORME_POR_DEFECTO_NOMBRE_FUENTE = "nombreFuente";
	public final static String POSFIJO_INFORME_POR_DEFECTO_NUM_PAGINA = "numPagina";
	public final static String POSFIJO_INFORME_POR_DEFECTO_NUM_PAGINA_9_BARRA_9 = "numPagina9Barra9";
	public final static String POSFIJO_INFORME_POR_DEFECTO_NUM_PAGINA_9_DE_9 = "numPagina9de9";
	public final static String POSFIJO_INFORME_POR_DEFECTO_OPERACION = "operacion";
	public final static String POSFIJO_INFORME_POR_DEFECTO_PATRON_FORMATEO_DATO = "patronFormateoDato";
	public final static String POSFIJO_INFORME_POR_DEFECTO_RESALTAR_FILAS_IMPARES = "resaltarFilasImpares";
	public final static String POSFIJO_INFORME_POR_DEFECTO_SUBRAYADO = "subrayado";
	public final static String POSFIJO_INFORME_POR_DEFECTO_TAMANIO_TEXTO = "tamanioTexto";
	public final static String POSFIJO_INFORME_POR_DEFECTO_TEXTO = "texto";
	public final static String POSFIJO_INFORME_POR_DEFECTO_TEXTO_EJEMPLO = "textoEjemplo";

	// Exportador
	public final static String COMPONENTE_EXPORTADOR = "exportador";

	/**
	 * Two segments: "access.ficheroMDB".
	 */
	public final static String POSFIJO_EXPORTADOR_FICHERO_MDB = "access.ficheroMDB";

	// Seguridad => Cifrado
	public final static String COMPONENTE_SEGURIDAD_CIFRADO = "seguridad.cifrado";

	public final static String POSFIJO_SEGURIDAD_CIFRADO_NIVEL_BAJO = "nivelBajo";

	public final static String POSFIJO_TIPO_CODIFICACION_SALIDA_CADENA_CIFRADA = "tipoCodificacionSalidaCadenaCifrada";

	//Gestión de excepciones
	public final static String COMPONENTE_GESTION_EXCEPCIONES = "gestionExcepciones";

	//Fichero de configuración
	public final static String POSFIJO_GESTION_EXCEPCIONES_FICHERO_CONFIGURACION = "ficheroConfiguracion";

	//Ubicación del repositorio de mensajes de excepciones en un fichero
	public final static String POSFIJO_GESTION_EXCEPCIONES_REPOSITORIO_MENSAJES_EN_FICHERO = "repositorioMensajesEnFichero";

	// Auditoría
	public final static String COMPONENTE_AUDITORIA = "auditoria";

	public final static String POSFIJO_AUDITORIA_RESPETAR_LOPD = "respetarLOPD";

	public final static String POSFIJO_AUDITORIA_LISTA_ALMACENES = "almacenes";

	public final static String POSFIJO_AUDITORIA_AUDITAR_INFO_ADICIONAL_USUARIO = "auditarInfoAdicionalUsuario";

	public final static String POSFIJO_AUDITORIA_EVENTOS_AUDITADOS = "eventosAuditados";

	public final static String POSFIJO_AUDITORIA_LISTA_PETICIONES = "peticionesAuditadas";

	public final static String POSFIJO_AUDITORIA_AUDITAR_INFO_OPERACION = "auditarInfoOperacion";

	public final static String POSFIJO_AUDITORIA_AUDITAR_SOLO_EN_ALMACENES_AUDITORIA = "auditarSoloEnAlmacenesDeAuditoria";

	// Propiedades para almacenes de auditoría
	// Auditoría en fichero

	public final static String POSFIJO_AUDITORIA_RUTA_FICHERO_AUDITORIA = "almacenFichero.rutaNombreFichero";

	/**
	 * This suffix and the two around it share the leading "almacenFichero." segment, which groups
	 * the file-store settings under it.
	 */
	public final static String POSFIJO_AUDITORIA_TAMANIO_MAXIMO_FICHERO = "almacenFichero.tamanioMaximoFicheros";

	public final static String POSFIJO_AUDITORIA_NUMERO_MAXIMO_FICHEROS_BACKUP = "almacenFichero.numeroMaximoFicherosBackup";

	// Cuadro de mandos

	public final static String COMPONENTE_CDM = "cuadroDeMandos";

	/**
	 * Joined with PREFIJO_CONFIG_FRACC and COMPONENTE_CDM into CDM_RUTA_CONFIG, giving
	 * "fracc.cuadroDeMandos.config.rutaYNombre". This suffix alone spans two key segments.
	 */
	public final static String POSFIJO_CDM_RUTA_Y_NOMBRE = "config.rutaYNombre";

	// Propiedad para saber donde se encuentra el CDM
	public static final String CDM_RUTA_CONFIG = new StringBuilder(PREFIJO_CONFIG_FRACC).append(".").append(COMPONENTE_CDM)
	.append(".").append(POSFIJO_CDM_RUTA_Y_NOMBRE).toString();

	// Propiedades para el componente de presentación

	public final static String COMPONENTE_PRESENTACION = "presentacion";

	/**
	 * With the next suffix this forms PRESENTACION_RUTA_ICONOS as
	 * "fracc.presentacion.iconos.rutaYNombre". Though named a prefix, it sits in the middle of
	 * that key.
	 */
	public final static String PREFIJO_PRESENTACION_RUTA_ICONOS = "iconos";

	public final static String POSFIJO_PRESENTACION_RUTA_ICONOS ="rutaYNombre";

	// url del tema css de jQuery UI
	public final static String POSFIJO_PRESENTACION_URL_CSS_JQUERY_UI = "urlTemaJQueryUI";

	// Propiedad con la ruta y nombre de los iconos
	public static final String PRESENTACION_RUTA_ICONOS =  new StringBuilder(PREFIJO_CONFIG_FRACC)
																 .append(".").append(COMPONENTE_PRESENTACION)
																 .append(".").append(PREFIJO_PRESENTACION_RUTA_ICONOS)
																 .append(".").append(POSFIJO_PRESENTACION_RUTA_ICONOS).toString();


	public static final String POSFIJO_TEXTO_TAGPIE = "pie.literal";

	/**
	 * A private constructor means there are no instances, and no class outside this one can call
	 * it to subclass.
	 */
	private ConstantesFraccConfig() {}

}
