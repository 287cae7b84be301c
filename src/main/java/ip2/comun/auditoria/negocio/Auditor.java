package ip2.comun.auditoria.negocio;

import ip2.comun.auditoria.accesobd.JDBCAppenderFRACC;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaES;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.serviciosweb.control.DatosAutenticacion;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.MessageContext;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

// CLOVER:OFF
/**
 * Permite auditar eventos relativos a las actividades relacionadas con la seguridad del sistema.
 *
 * <br/>
 * > <b>Propiedades relacionadas:</b>
 * <ul>
 * <li> <b>Nombre:</b> <i>componentes.auditoria.levantarServicio</i> <b>Obligatoria:</b> No <b>Descripci&oacute;n:</b> Indicar&aacute; si se desea activar el servicio de auditor
 * fracc. </li>
 * <li> <b>Nombre:</b> <i>auditoria.eventosAuditados</i> <b>Obligatoria:</b> No <b>Descripci&oacute;n:</b> Establecer&aacute; aquellos eventos que se audit&aacute;n de los definidos en la
 * auditor&iacute;a. Si <i>representa</i> que 'todos' se considerar&aacute;n auditados todos los eventos que se encuentran definidos </li>
   * <li> <b>Nombre:</b> <i>auditoria.peticionesAuditadas</i> <b>Obligatoria:</b> No <b>Descripci&oacute;n:</b> Listado de identificadores de peticiones cuya auditor&iacute;a debe ser activada.
 * Los identificadores est&aacute;n disponibles en las constantes de la clase.</li>
   * <li> <b>Nombre:</b> <i>auditoria.auditarSoloEnAlmacenesDeAuditoria</i> <b>Obligatoria:</b> No <b>Descripci&oacute;n:</b> Define si se auditan s&oacute;lo los errores al realizar la auditor&iacute;a
   * sobre los almacenes definidos.</li>
   * <li> <b>Nombre:</b> <i>auditoria.auditarInfoAdicionalUsuario</i> <b>Obligatoria:</b> No <b>Descripci&oacute;n:</b> Define si se deben recoger datos adicionales del usuario cuando se realizan
   * sus peticiones. Cuidado porque es algo costoso</li>
   * <li> <b>Nombre:</b> <i>auditoria.auditarInfoOperacion</i> <b>Obligatoria:</b> No <b>Descripci&oacute;n:</b> Define si se auditar&aacute; o no la informaci&oacute;n adicional sobre la operaci&oacute;n
   * asociada a los eventos. Algunos informes no la necesitan </li>
   * <li> <b>Nombre:</b> <i>auditoria.respetarLOPD</i> <b>Obligatoria:</b> No <b>Descripci&oacute;n:</b> Define si se respetar&aacute; o no la LOPD a la hora de guardar la auditor&iacute;a </li>
   * <li> <b>Nombre:</b> <i>auditoria.almacenes</i> <b>Obligatoria:</b> No <b>Descripci&oacute;n:</b> Define si en qu&eacute; almacenes se guardar&aacute; la auditor&iacute;a </li>
 * </ul>
 * <br/>
 * >
 */
public class Auditor {

  // Declaracion de constantes
  /**
   * C&oacute;digo del mensaje de error que indica que se ha producido un error al comprobar el fichero de la auditor&iacute;a.
   */
  private static final String ID_MENSAJE_EXCEPCION_002 = "FRACC.REC.TEC.002";
  /**
   * C&oacute;digo del mensaje de error que indica que se ha producido un error al determinar si se han definido correctamente los almacenes para la auditor&iacute;a.
   */
  private static final String ID_MENSAJE_EXCEPCION_000 = "FRACC.REC.TEC.000";
  /**
   * Categor&iacute;a de evento determinado como arranque aplicaci&oacute;n.
   */
  public static final String EVENTO_ARRANQUE_APLICACION = "arranque-aplicacion";
  /**
   * Categor&iacute;a de evento determinado como parada de la aplicaci&oacute;n.
   */
  public static final String EVENTO_PARADA_APLICACION = "parada-aplicacion";
  /**
   * Categor&iacute;a de evento determinado como autenticaci oacute;n correcta.
   */
  public static final String EVENTO_AUTENTICACION_CORRECTA = "autenticacion-correcta";
  /**
   * Categor&iacute;a de evento determinado como autenticaci oacute;n fallida.
   */
  public static final String EVENTO_AUTENTICACION_FALLIDA = "autenticacion-fallida";
  /**
   * Categor&iacute;a de evento determinado como autorizaci oacute;n denegada.
   */
  public static final String EVENTO_AUTORIZACION_DENEGADA = "autorizacion-denegada";
  /**
   * Categor&iacute;a de evento determinado cuando se crea una sesi&oacute;n.
   */
  public static final String EVENTO_CREACION_SESION = "creacion-sesion";
  /**
   * Categor&iacute;a de evento determinado cuando se realiza el marcado de una sesi&oacute;n sobre la que se realizan comprobaciones en FRACC.
   */
  public static final String EVENTO_MARCADO_SESION_FRACC = "marcado-sesion-fracc";
  /**
   * Categor&iacute;a de evento determinado como destrucci&oacute;n de sesi&oacute;n.
   */
  public static final String EVENTO_DESTRUCCION_SESION = "destruccion-sesion";
  /**
   * Categor&iacute;a de evento determinado como el evento de logar out un usuario del sistema.
   */
  public static final String EVENTO_LOG_OUT = "logout-usuario";
  /**
   * Categor&iacute;a de evento determinado cuando se inicia la ejecuci oacute;n de una operaci&oacute;n.
   */
  public static final String EVENTO_INICIO_EJECUCION_OPERACION = "inicio-ejecucion-operacion";
  /**
   * Categor&iacute;a de evento determinado cuando se termina la ejecuci&oacute;n de una operaci&oacute;n.
   */
  public static final String EVENTO_FIN_EJECUCION_OPERACION = "fin-ejecucion-operacion";
  /**
   * Categor&iacute;a de evento determinado cuando se termina con error la ejecuci&oacute;n de una operaci&oacute;n.
   */
  public static final String EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR = "fin-ejecucion-operacion-con-error";

  /**
   * Eventos todos determinados posibles.
   */
  public static final String TODOS_LOS_EVENTOS = "todos";
  /**
   * Identificador del almac&eacute;n de tipo b&aacute;se de datos.
   */
  public static final String TIPO_ALMACEN_BD = "bd";
  /**
   * Identificador del almac&eacute;n de tipo fichero.
   */
  public static final String TIPO_ALMACEN_FICHERO = "fichero";
  /**
   * Clave de los datos adicionales bajo la que se guarda el error del almac&eacute;n de fichero.
   */
  public static final String ERROR_ALMACEN_FICHERO = "FRACC_ERROR_ALMACEN_FICHERO";
  /**
   * Identificador de la categor&iacute;a sistema.
   */
  public static final String TIPO_OPERACION_SISTEMA = "sistema";
  /**
   * Identificador de la categor&iacute;a peticiones web.
   */
  public static final String TIPO_OPERACION_WEB = "web";
  /**
   * Identificador de la categor&iacute;a planificador.
   */
  public static final String TIPO_OPERACION_PLANIFICADOR = "planif";
  /**
   * Identificador de la categor&iacute;a jms envio.
   */
  public static final String TIPO_OPERACION_JMS_ENVIO = "jms-envio";
  /**
   * Identificador de la categor&iacute;a jms recepci&oacute;n.
   */
  public static final String TIPO_OPERACION_JMS_RECEPCION = "jms-recepcion";
  /**
   * Identificador de la categor&iacute;a proceso as&iacute;ncrono.
   */
  public static final String TIPO_OPERACION_PROC_ASINCRONO = "proc-asinc";
  /**
   * Identificador de la categor&iacute;a servicio web proveedor.
   */
  public static final String TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR = "web-serv-proveedor";
  /**
   * Identificador de la categor&iacute;a servicio web consumidor.
   */
  public static final String TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR = "web-serv-consumidor";
  /**
   * Identificador de la categor&iacute;a operacion de aplicacion.
   */
  public static final String TIPO_OPERACION_APLICACION = "oper-aplicacion";
  /**
   * Identificador de la categor&iacute;a sistema seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_SISTEMA_EN_CONF = "sistema";
  /**
   * Identificador de la categor&iacute;a peticiones web seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_WEB_EN_CONF = "peticiones-web";
  /**
   * Identificador de la categor&iacute;a servicios web seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_SERVICIO_WEB_EN_CONF = "servicios-web";
  /**
   * Identificador de la categor&iacute;a planificador seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_PLANIFICADOR_EN_CONF = "tareas-planificadas";
  /**
   * Identificador de la categor&iacute;a JMS seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_JMS_EN_CONF = "mensajes-jms";
  /**
   * Identificador de la categor&iacute;a proceso as&iacute;ncrono seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_PROC_ASINCRONO_EN_CONF = "procesos-asincronos";
  /**
   * Identificador de la categor&iacute;a servicio web proveedor seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR_EN_CONF = "servicios-web-proveedor";
  /**
   * Identificador de la categor&iacute;a servicio web consumidor seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR_EN_CONF =
      "servicios-web-consumidor";
  /**
   * Identificador de la categoría aplicación seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TIPO_OPERACION_APLICACION_EN_CONF = "oper-aplicacion";
  /**
   * Identificador de todas las peticiones web seg&uacute;n su configuraci&oacute;n.
   */
  public static final String TODAS_LAS_PETICIONES = "todas";

  // Declaracion del constructor
  private Auditor() {
    // Constructor privado para evitar hacer instancias de la clase Auditor
  }

  // Definicion de variables
  /**
   * Indica que el servicio de auditoria esta activado.
   */
  private static Boolean servicioActivado = Boolean.TRUE;

  /**
   * Define si se respeta o no la LOPD.
   */
  private static Boolean respetarLOPD = Boolean.TRUE;

  /**
   * Define si se auditará o no la informacion de la operacion.
   */
  private static Boolean auditarInfoOperacion = Boolean.TRUE;

  /**
   * Define si se auditaran datos adicionales del usuario o no. Muy costosos los datos.
   */
  private static Boolean auditarDatosAdicionalesUsuario = Boolean.TRUE;

  /**
   * Define si se realiza la auditoria solo en los almacenes de auditoria o no.
   */
  private static Boolean auditarSoloEnAlmacenesDeAuditoria = Boolean.TRUE;

  /**
   * Colecci&oacute;n de tipo String que contiene todos los eventos a auditar.
   */
  private static Collection<String> eventosAuditoriaConfigurados = new ArrayList<String>();

  /**
   * Colecci&oacute;n de tipo String que contiene todas las operaciones a auditar.
   */
  private static Collection<String> operacionesAuditoriaConfiguradas = new ArrayList<String>();

  /**
   * Colecci&oacute;n de tipo String que contiene todos los almacenes de la auditor&iacute;a.
   */
  private static Collection<String> almacenes = new ArrayList<String>();

  /**
   * Lista de todos los eventos que se pueden auditar.
   */
  private static final ArrayList<String> LISTA_TODOS_EVENTOS = new ArrayList<String>();

  /**
   * Lista de todos las operaciones que se pueden auditar.
   */
  private static final ArrayList<String> LISTA_TODAS_OPERACIONES = new ArrayList<String>();

  // Definicion de bloques estaticos
  static {
    // This block runs after every static field initializer above it because Java initializes
    // statics in textual order. Moved above them, the collection initializers would run afterwards
    // and wipe the loaded configuration. Class initialization happens once under the JVM's lock,
    // so every thread sees the loaded values.
    cargarConfiguracion();
  }

  // Definición de Metodos
  /**
   * Devuelve {@code TRUE} si el {@code ServicioAuditor} se encuentra activo o {@code FALSE} si el ServicioAuditor se encuentra desactivado.
   *
   * @return Indica si el servicio se encuentra activo.
   */
  public static boolean isServicioActivado() {
    return servicioActivado;
  }

  /**
   * Permite activar o desactivar el servicio de auditor&iacute;a.
   * <p>
   *
   * @param servicioActivado
   *          Si el servicio se encuentra activo o no.
   */
  protected static void setServicioActivado(Boolean servicioActivado) {
    // This only changes the flag and does not reload the configured events or operations; see
    // cargarConfiguracion.
    Auditor.servicioActivado = servicioActivado;
  }

  /**
   * Obtiene si se auditan o no las operaciones de envío JMS.
   *
   * @return Indica si se auditan las operaciones de envío JMS
   */
  public static Boolean isActivadaAuditoriaOperacionesEnvioJms() {
    return isOperacionActivada(TIPO_OPERACION_JMS_ENVIO);
  }

  /**
   * Obtiene si se auditan o no las operaciones de recepción JMS.
   *
   * @return Indica si se auditan las operaciones de recepción JMS
   */
  public static Boolean isActivadaAuditoriaOperacionesRecepcionJms() {
    return isOperacionActivada(TIPO_OPERACION_JMS_RECEPCION);
  }

  /**
   * Obtiene si se auditan o no las operaciones de planificador.
   *
   * @return Indica si se auditan las operaciones de planificador.
   */
  public static Boolean isActivadaAuditoriaOperacionesPlanificador() {
    return isOperacionActivada(TIPO_OPERACION_PLANIFICADOR);
  }

  /**
   * Obtiene si se auditan o no las operaciones de los procesos asíncronos.
   *
   * @return Indica si se auditan las operaciones de los procesos asíncronos
   */
  public static Boolean isActivadaAuditoriaOperacionesProcesosAsincronos() {
    return isOperacionActivada(TIPO_OPERACION_PROC_ASINCRONO);
  }

  /**
   * Obtiene si se auditan o no las peticiones web.
   *
   * @return Indica si se auditan las peticiones web
   */
  public static Boolean isActivadaAuditoriaPeticionesWeb() {
    return isOperacionActivada(TIPO_OPERACION_WEB);
  }

  /**
   * Obtiene si se auditan o no las peticiones de los servicios web en caso de que el servicio web sea proveedor.
   *
   * @return Indica si se auditan las peticiones de los servicios web SOAP en caso de que el servicio web sea proveedor
   */
  public static Boolean isActivadaAuditoriaPeticionesServiciosWebComoProveedor() {
    return isOperacionActivada(TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR);
  }

  /**
   * Obtiene si se auditan o no las peticiones de los servicios web en caso de que la aplicación actúe como consumidora del servicio web.
   *
   * @return Indica si se auditan las peticiones de los servicios web SOAP en caso de que la aplicación actúe como consumidora del servicio web.
   */
  public static Boolean isActivadaAuditoriaPeticionesServiciosWebComoConsumidor() {
    return isOperacionActivada(TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR);
  }

  /**
   * Audita el evento de inicio de la aplicaci&oacute;n.
   */
  public static void auditarInicioAplicacion() {
    if (eventosAuditoriaConfigurados.contains(EVENTO_ARRANQUE_APLICACION)) {
      auditar(new DatosAuditoria(EVENTO_ARRANQUE_APLICACION, getCadenaPropiedades()));
    }
  }

  /**
   * Audita el evento de parada de la aplicaci&oacute;n.
   */
  public static void auditarParadaAplicacion() {
    if (eventosAuditoriaConfigurados.contains(EVENTO_PARADA_APLICACION)) {
      auditar(new DatosAuditoria(EVENTO_PARADA_APLICACION, getCadenaPropiedades()));
    }
  }

  /**
   * Audita el evento de autenticaci&oacute;n correcta.
   *
   * @param request
   *          Petici&oacute;n HTTP a auditar.
   */
  public static void auditarAutenticacionCorrecta(HttpServletRequest request) {
    // System events need both the event in the configured list and "sistema" among the configured
    // operations.
    if (eventosAuditoriaConfigurados.contains(EVENTO_AUTENTICACION_CORRECTA)
        && isOperacionActivada(TIPO_OPERACION_SISTEMA)) {
      auditar(new DatosAuditoria(TIPO_OPERACION_SISTEMA, EVENTO_AUTENTICACION_CORRECTA, request,
          ContextoFraccHelper.getIdSesionWeb()));
    }
  }

  /**
   * Audita el evento de autenticaci&oacute;n fallida.
   *
   * @param request
   *          Petici&oacute;n HTTP a auditar.
   * @param datosExcepcionProcesada
   *          Datos de la excepcion procesada
   */
  public static void auditarAutenticacionFallida(HttpServletRequest request,
      DatosExcepcionProcesada datosExcepcionProcesada) {
    if (eventosAuditoriaConfigurados.contains(EVENTO_AUTENTICACION_FALLIDA)
        && isOperacionActivada(TIPO_OPERACION_SISTEMA)) {
      auditar(new DatosAuditoria(TIPO_OPERACION_SISTEMA, EVENTO_AUTENTICACION_FALLIDA, request,
          ContextoFraccHelper.getIdSesionWeb(), datosExcepcionProcesada));
    }
  }

  /**
   * Audita el evento de autenticaci&oacute;n correcta como proveedor de servicios web.
   *
   * @param datosAutenticacion
   *          los datos de autenticacion.
   */
  public static void auditarAutenticacionCorrectaProveedorWebService(DatosAutenticacion datosAutenticacion) {
    if (eventosAuditoriaConfigurados.contains(EVENTO_AUTENTICACION_CORRECTA)
        && isOperacionActivada(TIPO_OPERACION_SISTEMA)) {
      auditar(new DatosAuditoria(EVENTO_AUTENTICACION_CORRECTA, datosAutenticacion, new StringBuilder(
          "Autenticaci\u00f3n correcta")));
    }
  }

  /**
   * Audita el evento de autenticaci&oacute;n fallida como proveedor de servicios web.
   *
   * @param datosAutenticacion
   *          los datos de autenticacion.
   * @param infoOperacion
   *          La informacion de la operacion que ha fallado.
   */
  public static void auditarAutenticacionFallidaProveedorWebService(DatosAutenticacion datosAutenticacion,
      String infoOperacion) {
    if (eventosAuditoriaConfigurados.contains(EVENTO_AUTENTICACION_FALLIDA)
        && isOperacionActivada(TIPO_OPERACION_SISTEMA)) {
      auditar(new DatosAuditoria(EVENTO_AUTENTICACION_FALLIDA, datosAutenticacion, new StringBuilder(
          infoOperacion)));
    }
  }

  /**
   * Audita el evento de autorizaci&oacute;n denegada.
   *
   * @param request
   *          Petici&oacute;n HTTP a auditar.
   * @param usuario
   *          Información del usuario.
   */
  public static void auditarAutorizacionDenegada(HttpServletRequest request, Usuario usuario) {
    if (eventosAuditoriaConfigurados.contains(EVENTO_AUTORIZACION_DENEGADA)
        && isOperacionActivada(TIPO_OPERACION_SISTEMA)) {
      auditar(new DatosAuditoria(TIPO_OPERACION_SISTEMA, EVENTO_AUTORIZACION_DENEGADA, request, usuario));
    }
  }

  /**
   * Audita el evento del marcado de la sesi&oacute;n FRACC del usuario.
   *
   * @param idSesion
   *          Identificador de la sesi&oacute;n del usuario.
   */
  public static void auditarMarcacionSesionFRACC(String idSesion) {

    if (eventosAuditoriaConfigurados.contains(Auditor.EVENTO_MARCADO_SESION_FRACC)
        && isOperacionActivada(TIPO_OPERACION_SISTEMA)) {
      auditar(new DatosAuditoria(TIPO_OPERACION_SISTEMA, EVENTO_MARCADO_SESION_FRACC, "", idSesion,
          new StringBuilder("Sesi\u00f3n creada por FRACC")));
    }
  }

  /**
   * Audita el evento de creaci&oacute;n de la sesi&oacute;n del usuario.
   *
   * @param idSesion
   *          Identificador de la sesi&oacute;n del usuario.
   */
  public static void auditarCreacionSesion(String idSesion) {

    if (eventosAuditoriaConfigurados.contains(EVENTO_CREACION_SESION)
        && isOperacionActivada(TIPO_OPERACION_SISTEMA)) {
      auditar(new DatosAuditoria(TIPO_OPERACION_SISTEMA, EVENTO_CREACION_SESION, "", idSesion,
          new StringBuilder("Sesi\u00f3n creada por el contenedor web")));
    }
  }

  /**
   * Audita el evento de destrucci&oacute;n de la sesi&oacute;n del usuario.
   *
   * @param usuario
   *          Usuario..
   * @param idSesion
   *          Identificador de la sesi&oacute;n del usuario.
   */
  public static void auditarDestruccionSesion(Usuario usuario, String idSesion) {

    if (eventosAuditoriaConfigurados.contains(EVENTO_DESTRUCCION_SESION)
        && isOperacionActivada(TIPO_OPERACION_SISTEMA)) {
      // usuario may be null. The message then says the user could not be identified instead of
      // calling getLogin.
      auditar(new DatosAuditoria(TIPO_OPERACION_SISTEMA, EVENTO_DESTRUCCION_SESION, idSesion, usuario,
          new StringBuilder("Destruida la sesi\u00f3n").append(usuario != null ? " del usuario "
              + usuario.getLogin() : ". No se pudo identificar al usuario por valer null")));
    }
  }

  /**
   * Audita el evento de log out del usuario.
   *
   * @param usuario
   *          el usuario.
   * @param idSesion
   *          Identificador de la sesi&oacute;n del usuario.
   */
  public static void auditarLogOutUsuario(Usuario usuario, String idSesion) {

    // Log-out is gated on web requests, not on "sistema", so it follows the request configuration.
    if (eventosAuditoriaConfigurados.contains(EVENTO_LOG_OUT) && isOperacionActivada(TIPO_OPERACION_WEB)) {
      auditar(new DatosAuditoria(TIPO_OPERACION_WEB, EVENTO_LOG_OUT, idSesion, usuario,
          new StringBuilder("Usuario desconectado del sistema. ").append(usuario != null ? "Login = "
              + usuario.getLogin() : ". No se pudo identificar al usuario por valer null")));
    }
  }

  /**
   * Audita el evento de inicio de la ejecuci&oacute;n de una operaci&oacute;n.
   *
   * @param request
   *          Petici&oacute;n HTTP a auditar.
   */
  public static void auditarInicioEjecucionOperacion(HttpServletRequest request) {
    // There is no event-list check here. Only servicioActivado and the operation type checked
    // inside auditar decide whether this is written.
    auditar(new DatosAuditoria(EVENTO_INICIO_EJECUCION_OPERACION, request));
  }

  /**
   * Permite auditar el inicio de la operaci&oacute;n del proveedor del servicio web.
   *
   * @param contexto
   *          Contexto del mensaje.
   * @param token
   *          token de usuario para recuperar datos adicionales en el caso de estar en la sesion.
   */
  public static void auditarInicioOperacionProveedorWs(MessageContext contexto, String token) {
    // As with the HTTP variant, the configured events are not consulted for web-service start and
    // end. Only the operation type decides, through auditar.
    auditar(new DatosAuditoria(TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR, EVENTO_INICIO_EJECUCION_OPERACION,
        contexto, token));
  }

  /**
   * Permite auditar el final sin error de la operaci&oacute;n del proveedor del servicio web.
   *
   * @param contexto
   *          Contexto del mensaje.
   * @param token
   *          token de usuario para recuperar datos adicionales en el caso de estar en la sesion.
   */
  public static void auditarFinOperacionSinErrorProveedorWs(MessageContext contexto, String token) {
    auditar(new DatosAuditoria(TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR, EVENTO_FIN_EJECUCION_OPERACION,
        contexto, token));
  }

  /**
   * Permite auditar el final con error de la operaci&oacute;n del proveedor del servicio web.
   *
   * @param contexto
   *          Contexto del mensaje.
   * @param token
   *          token de usuario para recuperar datos adicionales en el caso de estar en la sesion.
   */
  public static void auditarFinOperacionConErrorProveedorWs(MessageContext contexto, String token) {
    auditar(new DatosAuditoria(TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR,
        EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR, contexto, token));
  }

  /**
   * Permite auditar el final con error de la operaci&oacute;n del proveedor del servicio web.
   *
   * @param contexto
   *          Contexto del mensaje.
   * @param token
   *          token de usuario para recuperar datos adicionales en el caso de estar en la sesion.
   * @param datosExcepcionProcesada
   *          Datos de la excepcion procesada
   */
  public static void auditarFinOperacionConErrorProveedorWs(MessageContext contexto, String token,
      DatosExcepcionProcesada datosExcepcionProcesada) {
    auditar(new DatosAuditoria(TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR,
        EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR, contexto, token, datosExcepcionProcesada));
  }

  /**
   * Permite auditar el inicio de la operaci&oacute;n del consumidor del servicio web.
   *
   * @param contexto
   *          Contexto del mensaje.
   */
  public static void auditarInicioEjecucionOperacionConsumidorWs(MessageContext contexto) {
    auditar(new DatosAuditoria(TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR, EVENTO_INICIO_EJECUCION_OPERACION,
        contexto));
  }

  /**
   * Permite auditar el final de la operaci&oacute;n sin error del consumidor del servicio web.
   *
   * @param contexto
   *          Contexto del mensaje.
   */
  public static void auditarFinOperacionSinErrorConsumidorWs(MessageContext contexto) {
    auditar(new DatosAuditoria(TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR, EVENTO_FIN_EJECUCION_OPERACION,
        contexto));
  }

  /**
   * Permite auditar el final de la operaci&oacute;n con error del consumidor del servicio web.
   *
   * @param contexto
   *          Contexto del mensaje.
   */
  public static void auditarFinOperacionConErrorConsumidorWs(MessageContext contexto) {
    auditar(new DatosAuditoria(TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR,
        EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR, contexto));
  }

  /**
   * Permite auditar el final de la operaci&oacute;n con error del consumidor del servicio web.
   *
   * @param contexto
   *          Contexto del mensaje.
   * @param datosExcepcionProcesada
   *          Datos de la excepcion procesada.
   */
  public static void auditarFinOperacionConErrorConsumidorWs(MessageContext contexto,
      DatosExcepcionProcesada datosExcepcionProcesada) {
    auditar(new DatosAuditoria(TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR,
        EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR, contexto, datosExcepcionProcesada));
  }

  /**
   * Audita la operaci&oacute;n con los datos entregados.
   *
   * @param datosAuditoria
   *          Datos a auditar.
   */
  public static void auditarOperacion(DatosAuditoria datosAuditoria) {
    auditar(datosAuditoria);
  }

  /**
   * Audita la operaci&oacute;n implementada por el usuario. Como tipo de operaci&oacute;n se establece 'oper-aplicacion'.
   *
   * @param evento
   *          evento de la al operaci&oacute;n realizada.
   * @param idOperacion
   *          Identificador de la operaci&oacute;n audiatada.
   * @param infoOperacion
   *          informaci&oacute;n adicional sobre la operaci&oacute;n a realizada.
   */
  public static void auditarOperacionAplicacion(String evento, String idOperacion,
      StringBuilder infoOperacion) {
    // Application operations are gated only by "oper-aplicacion" among the configured operations.
    // The evento argument is not checked against the event list.
    auditarOperacion(new DatosAuditoria(TIPO_OPERACION_APLICACION, evento, idOperacion, infoOperacion));
  }

  /**
   * Audita la operaci&oacute;n implementada por el usuario. Como tipo de operaci&oacute;n se establece 'oper-aplicacion'.
   *
   * @param evento
   *          evento de la al operaci&oacute;n realizada.
   * @param idOperacion
   *          Identificador de la operaci&oacute;n audiatada.
   * @param duracionEjecucion
   *          Duracion de la ejecucion de la operación.
   * @param infoOperacion
   *          informaci&oacute;n Adicional sobre la operaci&oacute;n a realizada.
   */
  public static void auditarOperacionAplicacion(String evento, String idOperacion, Long duracionEjecucion,
      StringBuilder infoOperacion) {
    auditarOperacion(new DatosAuditoria(TIPO_OPERACION_APLICACION, evento, idOperacion, duracionEjecucion,
        infoOperacion));
  }

  /**
   * Audita una operaci&oacute;n HTTP general, obteniedo los datos desde el request. Como tipo de operaci&oacute;n se establece 'oper-aplicacion'.
   *
   * @param evento
   *          evento de la al operaci&oacute;n realizada.
   * @param request
   *          Petici&oacute;n HTTP a auditar.
   * @param infoOperacion
   *          informaci&oacute;n adicional sobre la operaci&oacute;n a realizada.
   */
  public static void auditarOperacionAplicacion(String evento, HttpServletRequest request,
      StringBuilder infoOperacion) {

    auditar(new DatosAuditoria(TIPO_OPERACION_APLICACION, evento, request, infoOperacion));
  }

  /**
   * Audita una operación HTTP general, obteniendo los datos desde el request. Como tipo de operación se establece 'oper-aplicacion'.
   *
   * @param evento
   *          evento de la al operación realizada.
   * @param request
   *          Petición HTTP a auditar.
   * @param duracionEjecucion
   *          Duracion de la ejecucion de la operación.
   * @param infoOperacion
   *          informacion Adicional sobre la operación a realizada.
   */
  public static void auditarOperacionAplicacion(String evento, HttpServletRequest request,
      Long duracionEjecucion, StringBuilder infoOperacion) {

    auditar(new DatosAuditoria(TIPO_OPERACION_APLICACION, evento, request, duracionEjecucion, infoOperacion));
  }

  /**
   * Audita el evento de inicio de la ejecuci&oacute;n de una operaci&oacute;n.
   *
   * @param datosAuditoria
   *          Datos relativo a la operacion de la que se desea auditar el inicio de su ejecucion
   */
  public static void auditarInicioEjecucionOperacion(DatosAuditoria datosAuditoria) {
    if (eventosAuditoriaConfigurados.contains(EVENTO_INICIO_EJECUCION_OPERACION)
        && isOperacionActivada(datosAuditoria.get("tipoOperacionAuditada"))) {

      // This overwrites whatever event the caller set. The operation type is read from the
      // "tipoOperacionAuditada" entry of the data.
      datosAuditoria.setEventoAuditado(EVENTO_INICIO_EJECUCION_OPERACION);
      auditar(datosAuditoria);
    }
  }

  /**
   * Audita el evento de fin de la ejecuci&oacute;n de una petici&oacute;n web sin que haya existido un error durante la ejecucion de la misma.
   *
   * @param request
   *          Petici&oacute;n HTTP a auditar.
   * @param momentoInicioEjecucionOperacion
   *          momento en el que se inicio la operacion.
   */
  public static void auditarFinEjecucionOperacion(HttpServletRequest request,
      Date momentoInicioEjecucionOperacion) {
    if (eventosAuditoriaConfigurados.contains(EVENTO_FIN_EJECUCION_OPERACION)
        && isOperacionActivada(TIPO_OPERACION_WEB)) {
      auditar(new DatosAuditoria(EVENTO_FIN_EJECUCION_OPERACION, request, momentoInicioEjecucionOperacion));
    }
  }

  /**
   * Audita el evento de fin de la ejecuci&oacute;n de una operaci&oacute;n web con error.
   *
   * @param request
   *          Petici&oacute;n HTTP a auditar.
   * @param datosExcepcion
   *          datos de la excepcion
   */
  public static void auditarFinEjecucionOperacionConError(HttpServletRequest request,
      DatosExcepcionProcesada datosExcepcion) {
    if (eventosAuditoriaConfigurados.contains(EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR)
        && isOperacionActivada(TIPO_OPERACION_WEB)) {
      auditar(new DatosAuditoria(EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR, request, datosExcepcion));
    }
  }

  /**
   * Audita el evento de fin de la ejecuci&oacute;n de una petici&oacute;n de operaci&oacute;n que no es una petici&oacute;n web y se ha producido con error. Ejemplo: fin de la auditoria de una
   * tarea planificada con error.
   *
   * @param datosAuditoria
   *          Datos a auditar.
   */
  public static void auditarFinEjecucionOperacionConError(DatosAuditoria datosAuditoria) {

    if (eventosAuditoriaConfigurados.contains(EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR)
        && isOperacionActivada(datosAuditoria.get("tipoOperacionAuditada"))) {
      datosAuditoria.setEventoAuditado(EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR);
      auditar(datosAuditoria);
    }
  }

  /**
   * Audita el evento de fin de la ejecuci&oacute;n de una petici&oacute;n de operaci&oacute;n que no es una petici&oacute;n web y se ha producido sin error. Ejemplo: fin de la auditoria de una tarea
   * planificada sin error.
   *
   * @param datosAuditoria
   *          Datos a auditar.
   */
  public static void auditarFinEjecucionOperacion(DatosAuditoria datosAuditoria) {

    if (eventosAuditoriaConfigurados.contains(EVENTO_FIN_EJECUCION_OPERACION)
        && isOperacionActivada(datosAuditoria.get("tipoOperacionAuditada"))) {
      datosAuditoria.setEventoAuditado(EVENTO_FIN_EJECUCION_OPERACION);
      auditar(datosAuditoria);
    }
  }

  /**
   * Comprueba que los almacenes para la auditor&iacute;a fRACC se han definido correctamente.
   *
   * @return True si existe todo correctamente.
   *
   * @throws ExcepcionIP2
   *           Producido alguna excepci&oacute;n al comprobar los almacenes de auditoría.
   */
  public static final Boolean isAlmacenesAuditoriaCorrectos() throws ExcepcionIP2 {

    Boolean almacenBDCorrecto = Boolean.FALSE;
    ExcepcionTecnicaAccesoRecursos excepcionTipoThrowableBD = null;
    try {
      // Each check has its own try so that a database failure does not skip the file check. The
      // exceptions are kept so hayAlMenosUnAlmacenCorrecto can decide which one, if any, to throw.
      almacenBDCorrecto = comprobarAlmacenBd();
    } catch (Exception e) {
      // Error si no se ha podido definir la tabla
      excepcionTipoThrowableBD =
          new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_000,
              Auditor.class.getName(),
              "isAlmacenesAuditoriaCorrectos", e,
              "No se ha definido correctamente la tabla para almacenar la informaci\u00f3n de la auditor\u00eda");
    }

    Boolean almacenFicheroCorrecto = Boolean.FALSE;
    ExcepcionTecnicaAccesoRecursos excepcionTipoThrowableFichero = null;

    try {
      almacenFicheroCorrecto = comprobarAlmacenFichero();
    } catch (Exception e) {
      excepcionTipoThrowableFichero =
          new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_000,
              Auditor.class.getName(),
              "isAlmacenesAuditoriaCorrectos", e,
              "No se ha definido correctamente el fichero para almacenar la informaci\u00f3n de la auditor\u00eda");
    }

    return hayAlMenosUnAlmacenCorrecto(almacenFicheroCorrecto, almacenBDCorrecto,
        excepcionTipoThrowableBD, excepcionTipoThrowableFichero);
  }

  /**
   * Indica si se auditan los datos adicionales del usuario y, por tanto, se recogen.
   *
   * @return TRUE si se auditan los datos adicionales, FALSE si no se recuperan.
   */
  protected static Boolean isDatosAdicionalesAuditables() {
    return auditarDatosAdicionalesUsuario;
  }

  /**
   * Indica si se auditan los errores al realizar contra los almacen de auditoría, o se audita el error de la operación solicitada.
   *
   * @return TRUE si se audita el error al realizar la auditoria, FALSE si auditan los efectos de la operación solicitada, incluido posible error.
   */
  protected static Boolean isAuditarSoloEnAlmacenesDeAuditoria() {
    return auditarSoloEnAlmacenesDeAuditoria;
  }

  /**
   * Indica si se ha definido que se debe auditar o no la informacion adicional de la operacion.
   *
   * @return TRUE si se realiza o FALSE si no se realiza.
   */
  protected static Boolean isInfoOperacionAuditable() {
    return auditarInfoOperacion;
  }

  /**
   * Indica si se ha activado que se respete o no la LOPD.
   *
   * @return TRUE si se respeta o FALSE si no se respeta.
   */
  protected static Boolean isActivadoRespetoLOPD() {
    return respetarLOPD;
  }

  /**
   * Indica si me han definido en la configuracion el tipo de almacen establecido.
   *
   * @param tipoalmacen
   *          Tipo de almacen sobrel el cual se desea comprobar.
   * @return True si esta dado de alta.
   */
  protected static Boolean isAlmacenDelTipo(String tipoalmacen) {
    // This is a case-sensitive contains over the lower-cased store names.
    return almacenes.contains(tipoalmacen);
  }

  // Definicion de Metodos Privados

  /**
   * Comprueba si se puede auditar y lo audita.
   *
   * @param datosAuditoria
   *          Datos a auditar.
   */
  private static void auditar(DatosAuditoria datosAuditoria) {

    String tipoPeticionAuditada = datosAuditoria.get("tipoOperacionAuditada");

    // Si esta activada la auditoria de este tipo de operacion se audita
    if (servicioActivado && isOperacionActivada(tipoPeticionAuditada)) {
      // Poner el Mapped Diagnostic Context
      for (Map.Entry<String, String> entradaDatosAuditoria : datosAuditoria.entrySet()) {
        String valor = entradaDatosAuditoria.getValue() != null ? entradaDatosAuditoria.getValue() : "";
        MDC.put(entradaDatosAuditoria.getKey(), valor);
      }
      // The log message is only the event name; all other audit data travels in the MDC.
      LoggerFactory.getLogger(Auditor.class).info(new StringBuilder(datosAuditoria.getEventoAuditado())
          .toString());
      // Eliminar el Mapped Diagnostic Context
      for (Map.Entry<String, String> entradaDatosAuditoria : datosAuditoria.entrySet()) {
        MDC.remove(entradaDatosAuditoria.getKey());
      }
    }
  }

  /**
   * Indica si una operacion se debe auditar o no.
   *
   * @param tipoOperacionAuditada
   *          El tipo de la operacion.
   * @return TRUE si se audita y FALSE en otro caso.
   */
  private static boolean isOperacionActivada(String tipoOperacionAuditada) {
    String operacionConfigurada = null;

    // Obtener lo que se ha definido en la configuracion para el tipo de operación a auditar
    if (TIPO_OPERACION_SISTEMA
        .equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_SISTEMA_EN_CONF;
    }
    if (TIPO_OPERACION_WEB.equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_WEB_EN_CONF;
    }
    if (TIPO_OPERACION_PLANIFICADOR.equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_PLANIFICADOR_EN_CONF;
    }
    // Sending and receiving share "mensajes-jms", so JMS auditing is turned on or off for both
    // directions together.
    if (TIPO_OPERACION_JMS_ENVIO.equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_JMS_EN_CONF;
    }
    if (TIPO_OPERACION_JMS_RECEPCION.equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_JMS_EN_CONF;
    }
    if (TIPO_OPERACION_PROC_ASINCRONO.equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_PROC_ASINCRONO_EN_CONF;
    }
    if (TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR.equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR_EN_CONF;
    }
    if (TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR.equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR_EN_CONF;
    }
    if (TIPO_OPERACION_APLICACION.equals(tipoOperacionAuditada)) {
      operacionConfigurada = TIPO_OPERACION_APLICACION_EN_CONF;
    }
    // Indicar si se audita o no la operación
    return operacionesAuditoriaConfiguradas.contains(operacionConfigurada);
  }

  /**
   * M&eacute;todo que permite validar los valores almacenados en una lista con respecto a otra lista obteniendo los valores correctos.
   *
   * @param listaElementosAValidar
   *          Listado de eventos a comprobar que sean correctos.
   * @param todosElementos
   *          Todos los eventos existentes y v&aacute;lidos.
   * @param descripcionPlurarlElementoValidado
   *          Tipo de elementos que se esta validando.
   */
  private static void validarLista(Collection<String> listaElementosAValidar,
      ArrayList<String> todosElementos, String descripcionPlurarlElementoValidado) {
    int contadorElementosValidos = 0;
    // Invalid entries are only warned about and stay in the collection. Lookups compare against
    // known constants, so they simply never match.
    for (String elemento : listaElementosAValidar) {
      if (!todosElementos.contains(elemento)) {
        StringBuilder info =
            new StringBuilder("Se ha utilizado en la lista de ")
                .append(descripcionPlurarlElementoValidado).append(" un valor no v\u00e1lido. El valor es ")
                .append(elemento);
        Traza.warn("FRACC.AUD", Auditor.class, "validarLista()", info.toString());

      } else {
        contadorElementosValidos++;
      }
    }
    // Valorar las opciones por defecto
    if (contadorElementosValidos == 0) {
      // Todos los eventos posibles
      listaElementosAValidar.clear();
      listaElementosAValidar.addAll(todosElementos);
    }
  }

  /**
   * M&eacute;todo que permite leer la configuracion y cargar los valores en las variables.
   */
  private static void cargarConfiguracion() {
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_AUTENTICACION_FALLIDA);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_AUTENTICACION_CORRECTA);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_AUTORIZACION_DENEGADA);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_CREACION_SESION);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_DESTRUCCION_SESION);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_FIN_EJECUCION_OPERACION);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_FIN_EJECUCION_OPERACION_CON_ERROR);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_INICIO_EJECUCION_OPERACION);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_ARRANQUE_APLICACION);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_PARADA_APLICACION);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_LOG_OUT);
    LISTA_TODOS_EVENTOS.add(Auditor.EVENTO_MARCADO_SESION_FRACC);

    // Inicialmente se consideraran todos las listas
    LISTA_TODAS_OPERACIONES.add(TIPO_OPERACION_SISTEMA);
    LISTA_TODAS_OPERACIONES.add(TIPO_OPERACION_JMS_EN_CONF);
    LISTA_TODAS_OPERACIONES.add(TIPO_OPERACION_PROC_ASINCRONO_EN_CONF);
    LISTA_TODAS_OPERACIONES.add(TIPO_OPERACION_PLANIFICADOR_EN_CONF);
    LISTA_TODAS_OPERACIONES.add(TIPO_OPERACION_SERVICIO_WEB_CONSUMIDOR_EN_CONF);
    LISTA_TODAS_OPERACIONES.add(TIPO_OPERACION_SERVICIO_WEB_PROVEEDOR_EN_CONF);
    LISTA_TODAS_OPERACIONES.add(TIPO_OPERACION_WEB_EN_CONF);
    LISTA_TODAS_OPERACIONES.add(TIPO_OPERACION_APLICACION_EN_CONF);

    try {
      String listaAlmacenes = FraccConfigProperties.getDato("auditoria", "almacenes");
      if (listaAlmacenes == null) {
        // Without an "almacenes" key, only the database store is used.
        almacenes.add(TIPO_ALMACEN_BD);
        Traza.warn("FRACC.AUD", Auditor.class,
            "static{}", new StringBuilder(
                "No se han definido los almacenes por lo que se activar\u00e1 el almacen por defecto: ")
                .append(TIPO_ALMACEN_BD).toString());
      } else {
        // Store names are lower-cased here, so isAlmacenDelTipo and the store checks must be given
        // lower-case identifiers such as "bd" and "fichero".
        almacenes = FraccConfigProperties.getListFromString(listaAlmacenes.toLowerCase());
      }

      // Only the exact text "false" disables the service. A missing key, "FALSE" or any other
      // value leaves it active.
      servicioActivado =
          String.valueOf(Boolean.FALSE).equals(
              FraccConfigProperties.getDato("componentes.auditoria", "levantarServicio")) ? Boolean.FALSE
              : Boolean.TRUE;

      // With the service off, the event and operation collections stay empty. Nothing in this
      // class fills them later, so even after setServicioActivado(TRUE) every check against them
      // fails.
      if (servicioActivado) {
        leerYValidarListaPeticionesAuditadas();
        leerYValidarListaEventosAuditados();
        setDatosDesdeConfiguracion();
      }
    }
    // En caso de que se produzca un error se establecen los valores por defecto
    catch (ExcepcionTecnicaAccesoRecursos etAR) {
      Traza
          .warn(
              "FRACC.AUD",
              Auditor.class,
              "cargarConfiguracion()",
              "Ocurri\u00f3 alg\u00fan problema al cargar la configuraci\u00f3n y se establecer\u00e1n los valores por defecto",
              etAR);
      // Definir el servicio como activo
      servicioActivado = Boolean.TRUE;

      // Incluir todos los eventos
      eventosAuditoriaConfigurados.clear();
      // eventosAuditoriaConfigurados may already have been replaced by a configured list, so it is
      // cleared before the defaults are copied in.
      eventosAuditoriaConfigurados.addAll(LISTA_TODOS_EVENTOS);

      // Incluir todas las operaciones a auditar
      operacionesAuditoriaConfiguradas.clear();
      operacionesAuditoriaConfiguradas.addAll(LISTA_TODAS_OPERACIONES);

      respetarLOPD = Boolean.TRUE;
      auditarInfoOperacion = Boolean.TRUE;
      auditarDatosAdicionalesUsuario = Boolean.TRUE;
      auditarSoloEnAlmacenesDeAuditoria = Boolean.TRUE;
    }
  }

  /**
   * Define las variables a partir de la configuración.
   *
   * @throws ExcepcionTecnicaAccesoRecursos
   *           En caso de que se produzca algún error al acceder a la configuración.
   */
  private static void setDatosDesdeConfiguracion() throws ExcepcionTecnicaAccesoRecursos {
    String configRespetarLOPD = FraccConfigProperties.getDato("auditoria", "respetarLOPD");
    String configAuditarInfoOperacion =
        FraccConfigProperties.getDato("auditoria", "auditarInfoOperacion");
    String configAuditarDatosAdicionalesUsuario =
        FraccConfigProperties.getDato("auditoria", "auditarInfoAdicionalUsuario");
    String configAuditarSoloEnAlmacenesDeAuditoria =
        FraccConfigProperties.getDato("auditoria", "auditarSoloEnAlmacenesDeAuditoria");
    // Validar las opciones de configuración
    respetarLOPD = configRespetarLOPD != null ? Boolean.valueOf(configRespetarLOPD) : respetarLOPD;
    auditarInfoOperacion =
        configAuditarInfoOperacion != null ? Boolean.valueOf(configAuditarInfoOperacion)
            : auditarInfoOperacion;
    auditarDatosAdicionalesUsuario =
        configAuditarDatosAdicionalesUsuario != null ? Boolean.valueOf(configAuditarDatosAdicionalesUsuario)
            : auditarDatosAdicionalesUsuario;
    // This option follows a different rule from the three above: only "false" or "FALSE" turn it
    // off. A missing key, "False" or "no" leave it on.
    auditarSoloEnAlmacenesDeAuditoria =
        verdaderoSiParametroNoEsFalso(configAuditarSoloEnAlmacenesDeAuditoria);

  }

  /**
   * Permite la lectura y validación de la lista de los eventos que se auditaran.
   *
   * @throws ExcepcionTecnicaAccesoRecursos
   *           En caso de que se produzca algún problema al acceder a la configuración.
   */
  private static void leerYValidarListaEventosAuditados() throws ExcepcionTecnicaAccesoRecursos {
    String listaEventosAuditados = FraccConfigProperties.getDato("auditoria", "eventosAuditados");
    if (listaEventosAuditados == null || "todos".equalsIgnoreCase(listaEventosAuditados)) {
      // Todos los eventos
      eventosAuditoriaConfigurados.addAll(LISTA_TODOS_EVENTOS);
    } else {
      // El resto de los eventos configurados
      eventosAuditoriaConfigurados = FraccConfigProperties.getListFromString(listaEventosAuditados.toLowerCase());
      // El evento sistema debe auditarse. Se añade siempre por ser parte del contexto de los demás
      // eventos.
      operacionesAuditoriaConfiguradas.add(TIPO_OPERACION_SISTEMA_EN_CONF);
      // Se realiza una validación completa
      validarLista(eventosAuditoriaConfigurados, LISTA_TODOS_EVENTOS, "eventos");
    }

  }

  /**
   * Permite leer y validar la lista de las peticiones que deben ser auditadas.
   *
   * @throws ExcepcionTecnicaAccesoRecursos
   *           Si se produce un problema al acceder a la configuración.
   */
  private static void leerYValidarListaPeticionesAuditadas() throws ExcepcionTecnicaAccesoRecursos {
    String listaPeticionesAuditadas = FraccConfigProperties.getDato("auditoria", "peticionesAuditadas");

    if (listaPeticionesAuditadas == null || TODAS_LAS_PETICIONES.equals(listaPeticionesAuditadas)) {
      // Todos los eventos
      operacionesAuditoriaConfiguradas.addAll(LISTA_TODAS_OPERACIONES);
    } else {
      // El resto de los eventos configurados
      operacionesAuditoriaConfiguradas =
          FraccConfigProperties.getListFromString(listaPeticionesAuditadas.toLowerCase());
      // El evento sistema debe auditarse. Se añade siempre por ser parte del contexto de los demás
      // eventos.
      operacionesAuditoriaConfiguradas.add(TIPO_OPERACION_SISTEMA_EN_CONF);
      // Se realiza una validación completa
      validarLista(operacionesAuditoriaConfiguradas, LISTA_TODAS_OPERACIONES, "peticiones");
    }
  }

  /**
   * Comprueba si se ha definido correctamente la tabla donde se almacenará la auditoria.
   *
   * @return TRUE si está todo correcto,
   *
   * @throws Exception
   *           En caso de haber producido alguna excepción en la comprobación.
   */
  public static final boolean comprobarAlmacenBd() throws Exception {
    // Obtencion de los datos para definir la tabla
    if (isAlmacenBdConfigurado()) {
      JDBCAppenderFRACC.comprobarTablaAuditoria();
    }

    // This returns true without any check when "bd" is not among the stores. A failing check shows
    // up only as an exception, never as false.
    return true;
  }

  /**
   * Permite comprobar si el almac&eacute;n de base de datos para las auditorías se encuentra configurado.
   *
   * @return {@code true} si se encuentra configurado, {@code false} en otro caso.
   */
  public static boolean isAlmacenBdConfigurado() {
    return almacenes.contains(TIPO_ALMACEN_BD);
  }

  /**
   * Comprueba si se ha definido correctamente el fichero de almacenamiento de la auditor&iacute;a.
   *
   * @return TRUE si está todo correcto,
   *
   * @throws ExcepcionTecnicaAccesoRecursos
   *           Caso de producirse un error al obtener la propiedad que contiene el nombre y ruta del fichero de auditoria
   * @throws ExcepcionTecnicaES
   *           Caso de producirse algún error con el fichero definido
   */
  public static final boolean comprobarAlmacenFichero() throws ExcepcionTecnicaAccesoRecursos,
      ExcepcionTecnicaES {
    // Definicion de variables
    File file;

    // Obtencion de los datos para definir el fichero
    if (isAlmacenFicheroConfigurado()) {
      String rutaFichero = null;
      try {
        // Nombre y ruta del fichero almacen
        rutaFichero =
            FraccConfigProperties.getDato("auditoria", "almacenFichero.rutaNombreFichero");
      } catch (ExcepcionTecnicaAccesoRecursos etar) {
        Traza.warn("FRACC.AUD", Auditor.class,
            "aniadirPropiedadesAuditoriaAFichero()", new StringBuilder(
                "No se ha podido obtener la ruta y el nombre del fichero almacen para la auditor\u00eda")
                .toString());
        throw new ExcepcionTecnicaAccesoRecursos(ID_MENSAJE_EXCEPCION_000,
            Auditor.class.getName(), "comprobarAlmacenFichero", etar,
            "No se ha podido obtener la ruta y el nombre del fichero almacen para la auditor\u00eda");
      }

      try {
        // Crear el fichero si no existe
        file = new File(rutaFichero);
        if (!file.exists()) {
          // Crear el directorio, si no existe
          file.getParentFile().mkdirs();
          // Crear el fichero
          file.createNewFile();
        }
        // En caso de que la ruta del fichero no exista
      } catch (NullPointerException npe) {
        Traza.warn("FRACC.AUD", Auditor.class, "comprobarAlmacenFichero()",
            new StringBuilder("Error al comprobar el fichero: ").append(rutaFichero)
                .toString());
        throw new ExcepcionTecnicaES(ID_MENSAJE_EXCEPCION_002, Auditor.class.getName(),
            "comprobarAlmacenFichero", npe,
            new StringBuilder("Error al comprobar el fichero:").append(rutaFichero).toString());
      } catch (IOException ioe) {
        Traza.warn("FRACC.AUD", Auditor.class, "comprobarAlmacenFichero()",
            new StringBuilder("Error al comprobar el fichero: ").append(rutaFichero)
                .toString());
        throw new ExcepcionTecnicaES(ID_MENSAJE_EXCEPCION_002, Auditor.class.getName(),
            "comprobarAlmacenFichero", ioe,
            new StringBuilder("Error al comprobar el fichero:").append(rutaFichero).toString());
      }
    }
    // This also returns true when the file store is not configured, so true means nothing failed,
    // not that the file store is in use.
    return true;
  }

  /**
   * Permite saber si el almac&eacute;n de fichero para la auditor&iacute;a est&aacute; configurado.
   *
   * @return {@code true} si el almacén de fichero se ha configurado. {@code false} En otro caso.
   */
  public static boolean isAlmacenFicheroConfigurado() {
    return almacenes.contains(TIPO_ALMACEN_FICHERO);
  }

  /**
   * Comprueba si el valor del parametro difiere de FALSE o false.
   *
   * @param valor
   *          el valor que se desea comprobar.
   * @return TRUE si en valor no es FALSE o false.
   */
  private static Boolean verdaderoSiParametroNoEsFalso(String valor) {
    Boolean resultado = Boolean.TRUE;
    // null never matches, so a missing value gives TRUE. Example: "false" gives FALSE, "False"
    // gives TRUE.
    if ("false".equals(valor) || "FALSE".equals(valor)) {
      resultado = Boolean.valueOf(valor);
    }
    return resultado;
  }

  /**
   * Obtiene las propiedades del sistema.
   *
   * @return las propiedades del sistema.
   */
  private static StringBuilder getCadenaPropiedades() {
    // This dumps every JVM system property as "name=value;" after a header line. The result
    // becomes the information of the start and stop events.
    StringBuilder propiedades = new StringBuilder("Propiedades del sistema").append(Traza.RETORNO_CARRO);
    Properties props = System.getProperties();
    Enumeration<?> lista = props.propertyNames();
    while (lista.hasMoreElements()) {
      String propName = (String) lista.nextElement();
      propiedades.append(propName).append("=").append((String) props.get(propName)).append(";");
    }
    return propiedades;
  }

  /**
   * Permite comprobar si se ha configurado correctamente algun almacen correctamente para la auditor&iacute;a.
   *
   * @param almacenFicheroCorrecto
   *          Almac&eacute;n de fichero configurado correctamente.
   * @param almacenBDCorrecto
   *          Almac&eacute;n de base de datos configurado correctamente.
   * @param excepcionTipoThrowableBD
   *          Excepci&oacute;n de base de datos.
   * @param excepcionTipoThrowableFichero
   *          Excepci&oacute;n de fichero.
   *
   * @return {@code true} Si existe al menos un almac&eacute;n es correcto. {@code false} No se ha configurado correctamente ning&uacute;n almac&eacute;n.
   *
   * @throws ExcepcionTecnicaAccesoRecursos
   *           Base de datos no configurado correctamente.
   */
  private static boolean hayAlMenosUnAlmacenCorrecto(Boolean almacenFicheroCorrecto, Boolean almacenBDCorrecto,
      ExcepcionTecnicaAccesoRecursos excepcionTipoThrowableBD,
      ExcepcionTecnicaAccesoRecursos excepcionTipoThrowableFichero)
      throws ExcepcionTecnicaAccesoRecursos {
    // comprobarAlmacenBd and comprobarAlmacenFichero either return true or throw, so a FALSE flag
    // here always comes with its non-null exception. When both stores fail, the database exception
    // is thrown and carries the file exception under ERROR_ALMACEN_FICHERO in its additional data.
    if (!almacenBDCorrecto && !almacenFicheroCorrecto) {
      excepcionTipoThrowableBD.getDatosAdicionales().put(ERROR_ALMACEN_FICHERO,
          excepcionTipoThrowableFichero);
      throw excepcionTipoThrowableBD;
    } else if (!almacenFicheroCorrecto && !isAlmacenBdConfigurado()) {
      throw excepcionTipoThrowableFichero;
    } else if (!almacenBDCorrecto && !isAlmacenFicheroConfigurado()) {
      throw excepcionTipoThrowableBD;
    }
    // Reaching this line means at least one flag is TRUE, so the method returns true or throws.
    return almacenBDCorrecto || almacenFicheroCorrecto;
  }
}
