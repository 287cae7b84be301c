/*
 * Collects the data of one audited event as string key-value pairs, with this class itself serving
 * as the map. Each public or protected constructor takes one kind of source: an HTTP request, an
 * Axis message context, a JMS channel, a scheduled task or an asynchronous process. From that
 * source it derives the operation id, session id, duration, exception key and a free-text
 * description, then chains into the seven-argument constructor, which fills the map through
 * setDatosAuditoria. Constructors that know the user or token add those entries afterwards.
 * Several values are also stored a second time under an "SQL" key, with every apostrophe doubled.
 */
package ip2.comun.auditoria.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;
import ip2.comun.planificador.negocio.ContextoEjecucionTarea;
import ip2.comun.procesosasincronos.negocio.ProcesoAsincrono;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.serviciosweb.control.DatosAutenticacion;
import ip2.comun.serviciosweb.control.WebServicesHelper;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesion;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.session.SimpleSession;
import org.apache.axis.transport.http.AxisHttpSession;
import org.quartz.JobDataMap;

/**
 * Objeto con los datos a auditar en un intento de operación. Un objeto de esta clase agrupará, como pares clave-valor, todos
 * los datos pasados para su posterior auditoría.
 */
public class DatosAuditoria extends HashMap<String, String> {

    /**
     * Literal con el que comienza la información del mensaje SOAP asociado a la operación invocada
     */
    public static final String LITERAL_INICIO_INFO_OPER_WS_MENSAJE_SOAP = "MENSAJE SOAP ASOCIADO A LA PETICIÓN";

    /**
     * The class is a HashMap, which is Serializable, so the fixed id keeps serialized instances
     * compatible as long as the stored keys do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Clave donde se almacenará el acrónimo de la aplicación
     */
    protected static final String ACRONIMO_APLICACION = "acronimoAplicacion";

    /**
     * Identificador de la sesión web
     */
    protected static final String ID_SESION_WEB = "idSesionWeb";

    /**
     * Clave donde se almacenará el token, si lo hubiere
     */
    protected static final String TOKEN = "token";

    /**
     * Operación invocada, a auditar
     */
    protected static final String ID_OPERACION = "operacion";

    /**
     * Operación invocada, a auditar escapada para insertar en sentencia SQL
     */
    protected static final String ID_OPERACION_SQL = "operacionSql";

    /**
     * Login del usuario que está realizando la operación
     */
    protected static final String LOGIN_USUARIO = "loginUsuario";

    /**
     * IP del host desde el que el usuario está realizando la operación
     */
    protected static final String IP_USUARIO = "ipUsuario";

    /**
     * Nombre completo del usuario que está realizando la operación
     */
    protected static final String NOMBRE_COMPLETO_USUARIO = "nombreCompletoUsuario";

    /**
     * Dependencia del usuario (Unidad orgánica, departamento o sección a la que pertenece) que está realizando la operación
     */
    protected static final String DEPARTAMENTO_USUARIO = "departamentoUsuario";

    /**
     * N.I.F. del usuario que está realizando la operación
     */
    protected static final String DNI_USUARIO = "dniUsuario";

    /**
     * Forma en la que accedió el usuario que está realizando la operación: autenticado o anónimo
     */
    protected static final String TIPO_ACCESO_USUARIO = "tipoAccesoUsuario";

    /**
     * Marca temporal que se pretende auditar
     */
    protected static final String FECHA = "fecha";

    /**
     * Tiempo de ejecución entre la invocación y el final de una determinada operación
     */
    protected static final String DURACION_EJECUCION = "duracionEjecucion";

    /**
     * Evento que se quiere auditar, como creación o baja de usuario, creación, actualización o baja de contenido, etc.
     */
    protected static final String EVENTO_AUDITADO = "eventoAuditado";

    /**
     * Tipo de operación a la que corresponde el evento a auditar: web, servicios web, planificada o asíncrona
     */
    protected static final String TIPO_OPERACION_AUDITADA = "tipoOperacionAuditada";

    /**
     * Cualquier información adicional pertinente para detallar la operación auditada, como por ejemplo para un alta de usuario,
     * el nombre, uid y rol administrativo del usuario en cuestión.
     */
    protected static final String INFO_OPERACION = "infoOperacion";

    /**
     * Cualquier información adicional pertinente para detallar información propia de la aplicación, como por ejemplo para un
     * alta de usuario, el nombre, uid del usuario en cuestión
     */
    protected static final String INFO_APLICACION = "infoAplicacion";

    /**
     * Código asociado a la excepción capturada en caso de que hubiere error
     */
    protected static final String CLAVE_EXCEPCION = "claveExcepcion";

    /**
     * Cualquier información adicional pertinente para detallar la operación auditada, como por ejemplo para un alta de usuario,
     * el nombre, uid y rol administrativo del usuario en cuestión. Y escapada para insertar en sentencia SQL
     */
    protected static final String INFO_OPERACION_SQL = "infoOperacionSQL";

    /**
     * Cualquier información adicional pertinente para detallar información propia de la aplicación, como por ejemplo para un
     * alta de usuario, el nombre, uid del usuario en cuestión. Y escapada para insertar en sentencia SQL, así como truncada
     */
    protected static final String INFO_APLICACION_SQL = "infoAplicacionSQL";

    /**
     * Nombre completo del usuario que está realizando la operación. Y escapado para insertar en sentencia SQL
     */
    protected static final String NOMBRE_COMPLETO_USUARIO_SQL = "nombreCompletoUsuarioSQL";

    /**
     * Dependencia del usuario (Unidad orgánica, departamento o sección a la que pertenece) que está realizando la operación.
     * Y escapado para insertar en sentencia SQL
     */
    protected static final String DEPARTAMENTO_USUARIO_SQL = "departamentoUsuarioSQL";

    /**
     * Constructor con todos los datos de la auditoría
     *
     * @param tipoOperacionAuditada
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param idOperacion
     *            Operación a ser auditada
     * @param idSesionWeb
     *            Identificador de la sesión web
     * @param duracionEjecucion
     *            Duración de la ejecución de la operación auditada
     * @param claveExcepcion
     *            Código asociado a la excepción capturada en caso de que hubiere error
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    public DatosAuditoria(final String tipoOperacionAuditada, final String evento, final String idOperacion, final String idSesionWeb, final Long duracionEjecucion, final String claveExcepcion, final StringBuilder infoOperacion) {

        // Every other constructor ends up here. The acronym is looked up on each construction, and
        // setDatosAuditoria stamps FECHA with the current moment, so the timestamp is when the
        // object is built, not when the operation started.
        setDatosAuditoria(getAcronomiAplicacion(), tipoOperacionAuditada, evento, idOperacion, idSesionWeb, duracionEjecucion, claveExcepcion, infoOperacion);

    }

    /**
     * Constructor utilizado en los procesos asíncronos
     *
     * @param evento
     *            Evento a auditar
     * @param procesoAsincrono
     *            Proceso asíncrono en curso, el cual es ya el físico, no el lógico
     */
    public DatosAuditoria(final String evento, final ProcesoAsincrono procesoAsincrono) {

        // The identification info of the physical process becomes the operation id. The
        // description is the object's string dump with no header, unlike the exception variant
        // below, which adds a "DATOS DEL PROCESO ASINCRONO" header first.
        this("proc-asinc", evento, procesoAsincrono.getInfoIdentificacion(), null, null, null, new StringBuilder(DevHelper.getToStringFromObject(procesoAsincrono, Boolean.FALSE)));

    }

    /**
     * Constructor utilizado en los procesos asíncronos
     *
     * @param evento
     *            Evento a auditar
     * @param procesoAsincrono
     *            Proceso asíncrono en curso, el cual es ya el físico, no el lógico
     * @param datosExcepcionProcesada
     *            Datos de la excepción procesada en el proceso asíncrono
     */
    public DatosAuditoria(final String evento, final ProcesoAsincrono procesoAsincrono, final DatosExcepcionProcesada datosExcepcionProcesada) {

        // The header-and-dump builder from getInfoOperacion(procesoAsincrono) already ends with
        // two line separators, so the exception detail appended here starts on its own paragraph.
        // A null datosExcepcionProcesada throws NullPointerException before anything is stored.
        this("proc-asinc", evento, procesoAsincrono.getInfoIdentificacion(), null, null, datosExcepcionProcesada.getClaveUnicaLog(), getInfoOperacion(procesoAsincrono).append(datosExcepcionProcesada.getDetalleDatosProcesamiento()));

    }

    /**
     * Constructor utilizado en los procesos asíncronos
     *
     * @param evento
     *            Evento a auditar
     * @param procesoAsincrono
     *            Proceso asíncrono en curso, el cual es ya el físico, no el lógico
     * @param momentoInicioOperacion
     *            Momento en el que inició la operación
     */
    public DatosAuditoria(final String evento, final ProcesoAsincrono procesoAsincrono, final Date momentoInicioOperacion) {

        // The duration is measured when this constructor runs, as now minus
        // momentoInicioOperacion. The start date must not be null, because getDuracion
        // dereferences it.
        this("proc-asinc", evento, procesoAsincrono.getInfoIdentificacion(), null, getDuracion(momentoInicioOperacion), null, new StringBuilder(DevHelper.getToStringFromObject(procesoAsincrono, Boolean.FALSE)));

    }

    /**
     * Constructor utilizado en las operaciones sobre un canal JMS
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param canalJms
     *            Canal JMS
     * @param mensaje
     *            Mensaje JMS
     * @param idMensaje
     *            Identificador del mensaje JMS
     * @param subaplicacion
     *            Subaplicación a la que se envió el mensaje JMS
     */
    public DatosAuditoria(final String tipoOperacion, final String evento, final TOConfigCanalJMS canalJms, final Object mensaje, final String idMensaje, final Subaplicacion subaplicacion) {

        // The operation id is the channel name, "::" and the message id. For a channel named "c1"
        // and message id "42" it is "c1::42". A null idMensaje gives "c1::null", because string
        // concatenation turns null into that text.
        this(tipoOperacion, evento, getIdOperacion(canalJms, idMensaje), null, null, null, getInfoOperacion(canalJms, mensaje, subaplicacion));

    }

    /**
     * Constructor utilizado en las operaciones sobre un canal JMS
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param canalJms
     *            Canal JMS
     * @param mensaje
     *            Mensaje JMS
     * @param idMensaje
     *            Identificador del mensaje JMS
     * @param subaplicacion
     *            Subaplicación a la que se envió el mensaje JMS
     * @param momentoInicioOperacion
     *            Momento en el que inició la operación
     */
    public DatosAuditoria(final String tipoOperacion, final String evento, final TOConfigCanalJMS canalJms, final Object mensaje, final String idMensaje, final Subaplicacion subaplicacion, final Date momentoInicioOperacion) {

        // This is the same as the six-argument JMS constructor, plus an elapsed time in
        // milliseconds counted from momentoInicioOperacion up to this call.
        this(tipoOperacion, evento, getIdOperacion(canalJms, idMensaje), null, getDuracion(momentoInicioOperacion), null, getInfoOperacion(canalJms, mensaje, subaplicacion));

    }

    /**
     * Constructor utilizado en las operaciones sobre un canal JMS
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param canalJms
     *            Canal JMS
     */
    public DatosAuditoria(final String tipoOperacion, final String evento, final TOConfigCanalJMS canalJms) {

        // No message id is known here, so the id takes "::?-" plus the current epoch milliseconds.
        // For channel "c1" at 5000 ms it becomes "c1::?-5000". The empty builder makes both
        // INFO_OPERACION and its SQL variant empty strings.
        this(tipoOperacion, evento, canalJms.getNombre() + "::?-" + new Date().getTime(), null, null, null, new StringBuilder(""));

    }

    /**
     * Constructor utilizado en las operaciones sobre un canal JMS
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param canalJms
     *            Canal JMS
     * @param respuesta
     *            Contenido de la respuesta obtenida
     * @param momentoInicioOperacion
     *            Momento en el que inició la operación
     */
    public DatosAuditoria(final String tipoOperacion, final String evento, final TOConfigCanalJMS canalJms, final Object[] respuesta, final Date momentoInicioOperacion) {

        // The response array is read by position: element 0 is the identifier and element 1 the
        // received object. An array shorter than two elements throws
        // ArrayIndexOutOfBoundsException inside getInfoOperacion.
        this(tipoOperacion, evento, canalJms.getNombre() + "::?-" + new Date().getTime(), null, getDuracion(momentoInicioOperacion), null, getInfoOperacion(respuesta));

    }

    /**
     * Constructor utilizado en las tareas planificadas
     *
     * @param evento
     *            Evento a auditar
     * @param contextoEjecucionTarea
     *            Contexto de ejecución de la tarea planificada
     * @param jobDataMap
     *            Datos transportados en la tarea planificada
     */
    public DatosAuditoria(final String evento, final ContextoEjecucionTarea contextoEjecucionTarea, final JobDataMap jobDataMap) {

        // The fully qualified class name of the scheduled task is the operation id. The
        // description lists the scheduler name, the task group and name, and the job data map
        // contents.
        this("planif", evento, contextoEjecucionTarea.getDetalleTarea().getClaseTarea().getName(), null, null, null, getInfoOperacion(contextoEjecucionTarea, jobDataMap));

    }

    /**
     * Constructor utilizado en las tareas planificadas
     *
     * @param evento
     *            Evento a auditar
     * @param contextoEjecucionTarea
     *            Contexto de ejecución de la tarea planificada
     * @param momentoInicioOperacion
     *            Momento en el que inició la operación
     * @param infoEtl
     *            Información adicional de la operación auditada
     */
    public DatosAuditoria(final String evento, final ContextoEjecucionTarea contextoEjecucionTarea, final Date momentoInicioOperacion, final StringBuilder infoEtl) {

        // infoEtl is stored unchanged. If it is null, INFO_OPERACION becomes the text "null",
        // because String.valueOf is used, while INFO_OPERACION_SQL becomes an empty string.
        this("planif", evento, contextoEjecucionTarea.getDetalleTarea().getClaseTarea().getName(), null, getDuracion(momentoInicioOperacion), null, infoEtl);

    }

    /**
     * Constructor utilizado en las tareas planificadas
     *
     * @param evento
     *            Evento a auditar
     * @param contextoEjecucionTarea
     *            Contexto de ejecución de la tarea planificada
     * @param datosExcepcionProcesada
     *            Datos de la excepción procesada en la tarea planificada
     */
    public DatosAuditoria(final String evento, final ContextoEjecucionTarea contextoEjecucionTarea, final DatosExcepcionProcesada datosExcepcionProcesada) {

        // The exception's unique log key goes to CLAVE_EXCEPCION. Only the processing detail text
        // is used as the description; no task data is added.
        this("planif", evento, contextoEjecucionTarea.getDetalleTarea().getClaseTarea().getName(), null, null, datosExcepcionProcesada.getClaveUnicaLog(), new StringBuilder(datosExcepcionProcesada.getDetalleDatosProcesamiento()));

    }

    /**
     * Constructor utilizado en los accesos a una página web
     *
     * @param evento
     *            Evento a auditar
     * @param request
     *            Petición HTTP entrante
     */
    public DatosAuditoria(final String evento, final HttpServletRequest request) {

        // The base data has to be in place before authentication data is added, so
        // setDatosAutenticacion runs after the chained call. It takes the user from
        // ContextoFraccHelper. If that user is null, only the token and the login taken from
        // request parameters are recorded.
        this("web", evento, getIdOperacion(request), getIdSesion(request), null, null, getInfoOperacion(request));
        setDatosAutenticacion(request, ContextoFraccHelper.getUsuario());

    }

    /**
     * Constructor utilizado en los accesos a una página web
     *
     * @param evento
     *            Evento a auditar
     * @param request
     *            Petición HTTP entrante
     * @param datosExcepcion
     *            Datos de la excepción procesada
     */
    public DatosAuditoria(final String evento, final HttpServletRequest request, final DatosExcepcionProcesada datosExcepcion) {

        // The description is the request headers and parameters, followed by the exception detail.
        // The exception's log key becomes CLAVE_EXCEPCION.
        this("web", evento, getIdOperacion(request), getIdSesion(request), null, datosExcepcion.getClaveUnicaLog(), getInfoOperacion(request, datosExcepcion));
        setDatosAutenticacion(request, ContextoFraccHelper.getUsuario());

    }

    /**
     * Constructor utilizado en los accesos a una página web
     *
     * @param tipoOperacionAplicacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param request
     *            Petición HTTP entrante
     * @param infoOperacionProporcionadaPorAplicacion
     *            Información propia de la aplicación sobre este log de auditoría
     */
    public DatosAuditoria(final String tipoOperacionAplicacion, final String evento, final HttpServletRequest request, final StringBuilder infoOperacionProporcionadaPorAplicacion) {

        // The caller's type replaces "web". The caller's text goes first in the description, then
        // a line separator, then the request headers and parameters; the caller's builder is
        // copied, not modified.
        this(tipoOperacionAplicacion, evento, getIdOperacion(request), getIdSesion(request), null, null, getInfoOperacion(infoOperacionProporcionadaPorAplicacion, request));
        setDatosAutenticacion(request, ContextoFraccHelper.getUsuario());

    }

    /**
     * Constructor utilizado en los accesos a una página web
     *
     * @param tipoOperacionAplicacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param request
     *            Petición HTTP entrante
     * @param duracionEjecucion
     *            Duración de la ejecución de la operación auditada
     * @param infoOperacionProporcionadaPorAplicacion
     *            Información propia de la aplicación sobre este log de auditoría
     */
    public DatosAuditoria(final String tipoOperacionAplicacion, final String evento, final HttpServletRequest request, final Long duracionEjecucion, final StringBuilder infoOperacionProporcionadaPorAplicacion) {

        // The duration is supplied by the caller rather than computed, and is stored only when it
        // is not null.
        this(tipoOperacionAplicacion, evento, getIdOperacion(request), getIdSesion(request), duracionEjecucion, null, getInfoOperacion(infoOperacionProporcionadaPorAplicacion, request));
        setDatosAutenticacion(request, ContextoFraccHelper.getUsuario());

    }

    /**
     * Constructor utilizado en los accesos a una página web con un usuario dado
     *
     * @param evento
     *            Evento a auditar
     * @param request
     *            Petición entrante
     * @param usuario
     *            Objeto con los datos del usuario autenticado
     */
    public DatosAuditoria(final String evento, final HttpServletRequest request, final Usuario usuario) {

        // The user is passed in explicitly instead of being read from ContextoFraccHelper. It is
        // applied after the request's token and USER parameter, so a non-null user's login
        // overwrites the parameter value.
        this("web", evento, getIdOperacion(request), getIdSesion(request), null, null, getInfoOperacion(request));
        this.setDatosAutenticacion(request, usuario);

    }

    /**
     * Constructor para una operación de la aplicación
     *
     * @param tipoOperacionAplicacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param idOperacion
     *            Operación a ser auditada
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    public DatosAuditoria(final String tipoOperacionAplicacion, final String evento, final String idOperacion, final StringBuilder infoOperacion) {

        // Session, duration and exception key are all null, so those keys stay absent from the
        // map. The id and description are stored exactly as given.
        this(tipoOperacionAplicacion, evento, idOperacion, null, null, null, infoOperacion);

    }

    /**
     * Constructor para una operación de la aplicación con duración
     *
     * @param tipoOperacionAplicacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param idOperacion
     *            Operación a ser auditada
     * @param duracionEjecucion
     *            Duración de la ejecución de la operación auditada
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    public DatosAuditoria(final String tipoOperacionAplicacion, final String evento, final String idOperacion, final Long duracionEjecucion, final StringBuilder infoOperacion) {

        // This is the same as the four-argument application constructor plus the duration. A null
        // duration leaves DURACION_EJECUCION absent.
        this(tipoOperacionAplicacion, evento, idOperacion, null, duracionEjecucion, null, infoOperacion);

    }

    /**
     * Constructor utilizado en servicios web
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param contexto
     *            Contexto de mensaje Axis asociado a la operación/mensaje SOAP
     * @param datosExcepcionProcesada
     *            Datos de la excepción procesada
     */
    public DatosAuditoria(final String tipoOperacion, final String evento, final MessageContext contexto, final DatosExcepcionProcesada datosExcepcionProcesada) {

        // getDuracionPeticion stores a start time in the session the first time it sees this
        // tipoOperacion, and gives a duration on later calls. The event name decides whether the
        // request, the response or the current SOAP message is captured. The exception detail goes
        // before the message text.
        this(tipoOperacion, evento, getIdOperacion(contexto), getIdSesion(contexto), getDuracionPeticion(contexto, tipoOperacion), datosExcepcionProcesada.getClaveUnicaLog(), getInfoOperacion(datosExcepcionProcesada, getMensajeSoap(evento, contexto)));

    }

    /**
     * Constructor utilizado en servicios web o cualquier objeto de contexto Axis
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param contexto
     *            Contexto de mensaje Axis asociado a la operación/mensaje SOAP
     */
    public DatosAuditoria(final String tipoOperacion, final String evento, final MessageContext contexto) {

        // This is the general Axis variant: it has no exception key, and the description is just
        // the header literal plus the SOAP text chosen by evento. On the server side the context's
        // session must be an AxisHttpSession, because of the casts in getIdSesion and
        // getDuracionPeticion.
        this(tipoOperacion, evento, getIdOperacion(contexto), getIdSesion(contexto), getDuracionPeticion(contexto, tipoOperacion), null, getInfoOperacion(getMensajeSoap(evento, contexto)));

    }

    /**
     * Constructor utilizado en servicios web
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param contexto
     *            Contexto de mensaje Axis asociado a la operación/mensaje SOAP
     * @param errorOcurridoEnConsumidorWs
     *            Indicador de si el error fue propagado desde un servicio web consumido
     */
    public DatosAuditoria(final String tipoOperacion, final String evento, final MessageContext contexto, final Boolean errorOcurridoEnConsumidorWs) {

        // errorOcurridoEnConsumidorWs is unboxed inside getInfoOperacion, so passing null throws
        // NullPointerException. TRUE puts a note before the SOAP text saying the error came from a
        // consumed service.
        this(tipoOperacion, evento, getIdOperacion(contexto), getIdSesion(contexto), getDuracionPeticion(contexto, tipoOperacion), null, getInfoOperacion(getMensajeSoap(evento, contexto), errorOcurridoEnConsumidorWs));

    }

    /**
     * Constructor de temporización de accesos HTTP
     *
     * @param evento
     *            Evento a auditar
     * @param request
     *            Contexto HTTP con el que se quiere llamar
     * @param momentoInicioEjecucionOperacion
     *            Momento en el que comenzó la ejecución a ser auditada
     */
    protected DatosAuditoria(final String evento, final HttpServletRequest request, final Date momentoInicioEjecucionOperacion) {

        // This constructor is the timed web variant. The elapsed milliseconds are computed before
        // the map is filled, and the user comes from ContextoFraccHelper afterwards.
        this("web", evento, getIdOperacion(request), getIdSesion(request), getDuracion(momentoInicioEjecucionOperacion), null, getInfoOperacion(request));
        setDatosAutenticacion(request, ContextoFraccHelper.getUsuario());

    }

    /**
     * Constructor utilizado en las operaciones del sistema
     *
     * @param evento
     *            Evento a auditar
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    protected DatosAuditoria(final String evento, final StringBuilder infoOperacion) {

        // The operation id is the empty string, not null, so ID_OPERACION and ID_OPERACION_SQL are
        // both present but empty.
        this("sistema", evento, "", null, null, null, infoOperacion);

    }

    /**
     * Constructor usado en los accesos desde los servicios web a partir de los datos de autenticación
     *
     * @param evento
     *            Evento a auditar
     * @param datosAutenticacion
     *            Objeto con los datos para hacer una autenticación
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    protected DatosAuditoria(final String evento, final DatosAutenticacion datosAutenticacion, final StringBuilder infoOperacion) {

        // A null application service id is turned into "" so that the operation keys are always
        // present.
        this("web-serv-proveedor", evento, datosAutenticacion.getIdAplicacionServicio() == null ? "" : datosAutenticacion.getIdAplicacionServicio(), null, null, null, infoOperacion);
        // The token and login come from the authentication object, and each null becomes "". These
        // calls run after chaining so they overwrite nothing set earlier, only add entries.
        setToken(datosAutenticacion);
        // A null user in datosAutenticacion is stored as an empty LOGIN_USUARIO.
        setLogin(datosAutenticacion);

    }

    /**
     * Constructor utilizado en los accesos a una página web con un identificador de sesión dado
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param request
     *            Petición HTTP entrante
     * @param idSesionWeb
     *            Identificador de la sesión web
     */
    protected DatosAuditoria(final String tipoOperacion, final String evento, final HttpServletRequest request, final String idSesionWeb) {

        // The session id is taken from the caller instead of from request.getSession(false). A
        // null value here leaves ID_SESION_WEB absent.
        this(tipoOperacion, evento, getIdOperacion(request), idSesionWeb, null, null, getInfoOperacion(request));
        setDatosAutenticacion(request, ContextoFraccHelper.getUsuario());

    }

    /**
     * Constructor utilizado en los accesos a una página web
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param request
     *            Petición HTTP entrante
     * @param idSesionWeb
     *            Identificador de la sesión web
     * @param datosExcepcionProcesada
     *            Datos de la excepción procesada
     */
    protected DatosAuditoria(final String tipoOperacion, final String evento, final HttpServletRequest request, final String idSesionWeb, final DatosExcepcionProcesada datosExcepcionProcesada) {

        // This is the exception counterpart of the previous constructor. The log key and the
        // request-plus-detail description come from datosExcepcionProcesada, and the session id is
        // the one passed in.
        this(tipoOperacion, evento, getIdOperacion(request), idSesionWeb, null, datosExcepcionProcesada.getClaveUnicaLog(), getInfoOperacion(request, datosExcepcionProcesada));
        setDatosAutenticacion(request, ContextoFraccHelper.getUsuario());

    }

    /**
     * Constructor con operación y sesión web dadas
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param idOperacion
     *            Operación a ser auditada
     * @param idSesionWeb
     *            Identificador de la sesión web
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    protected DatosAuditoria(final String tipoOperacion, final String evento, final String idOperacion, final String idSesionWeb, final StringBuilder infoOperacion) {

        // The type, id, session and description are all supplied directly. Duration and exception
        // key stay absent.
        this(tipoOperacion, evento, idOperacion, idSesionWeb, null, null, infoOperacion);

    }

    /**
     * Constructor con sesión web y usuario dados
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param idSesionWeb
     *            Identificador de la sesión web
     * @param usuario
     *            Objeto con los datos del usuario autenticado
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    protected DatosAuditoria(final String tipoOperacion, final String evento, final String idSesionWeb, final Usuario usuario, final StringBuilder infoOperacion) {

        // With no request available, the operation id is "". Only the Usuario object supplies
        // authentication data, so TOKEN is never set by this constructor.
        this(tipoOperacion, evento, "", idSesionWeb, null, null, infoOperacion);
        setDatosAutenticacion(usuario);

    }

    /**
     * Constructor con petición HTTP y usuario dados
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param request
     *            Petición HTTP entrante
     * @param usuario
     *            Objeto con los datos del usuario autenticado
     */
    protected DatosAuditoria(final String tipoOperacion, final String evento, final HttpServletRequest request, final Usuario usuario) {

        // The operation id is "" even though a request is available. The request still provides
        // the session id, the description, and the token and USER parameters before the user's own
        // data is applied.
        this(tipoOperacion, evento, "", getIdSesion(request), null, null, getInfoOperacion(request));
        setDatosAutenticacion(request, usuario);

    }

    /**
     * Constructor utilizado en los accesos a los servicios web
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param contexto
     *            Contexto de mensaje Axis asociado a la operación/mensaje SOAP
     * @param token
     *            Token utilizado en los servicios web
     */
    protected DatosAuditoria(final String tipoOperacion, final String evento, final MessageContext contexto, final String token) {

        // The explicit token overwrites nothing set earlier, because the chained constructor never
        // sets TOKEN. A null token becomes "".
        this(tipoOperacion, evento, getIdOperacion(contexto), getIdSesion(contexto), getDuracionPeticion(contexto, tipoOperacion), null, getInfoOperacion(getMensajeSoap(evento, contexto)));
        setToken(token);

    }

    /**
     * Constructor utilizado en los accesos a los servicios web
     *
     * @param tipoOperacion
     *            Tipo de operación auditada
     * @param evento
     *            Evento a auditar
     * @param contexto
     *            Contexto de mensaje Axis asociado a la operación/mensaje SOAP
     * @param token
     *            Token utilizado en los servicios web
     * @param datosExcepcionProcesada
     *            datos de la excepción en caso de que hubiere error
     */
    protected DatosAuditoria(final String tipoOperacion, final String evento, final MessageContext contexto, final String token, final DatosExcepcionProcesada datosExcepcionProcesada) {

        // The exception detail and the SOAP message make up the description. The exception key
        // argument is null here, so CLAVE_EXCEPCION is not stored by this constructor.
        this(tipoOperacion, evento, getIdOperacion(contexto), getIdSesion(contexto), getDuracionPeticion(contexto, tipoOperacion), null, getInfoOperacion(datosExcepcionProcesada, getMensajeSoap(evento, contexto)));
        setToken(token);

    }

    /**
     * {@link #EVENTO_AUDITADO}
     *
     * @return {@link #EVENTO_AUDITADO}
     */
    public String getEventoAuditado() {
        // Returns null if the event was never stored. setDatosAuditoria always stores it, but the
        // value itself may be null.
        return get(EVENTO_AUDITADO);
    }

    /**
     * {@link #EVENTO_AUDITADO}
     *
     * @param evento
     *            {@link #EVENTO_AUDITADO}
     */
    protected void setEventoAuditado(final String evento) {
        // HashMap accepts null values, so a null event is stored as a key mapped to null rather
        // than being skipped.
        put(EVENTO_AUDITADO, evento);
    }

    /**
     * {@link #TIPO_OPERACION_AUDITADA}
     *
     * @param tipoOperacionAuditada
     */
    private void setTipoOperacion(final String tipoOperacionAuditada) {
        // A null type leaves the key absent instead of storing null.
        if (tipoOperacionAuditada != null) {
            put(TIPO_OPERACION_AUDITADA, tipoOperacionAuditada);
        }
    }

    /**
     * {@link #ACRONIMO_APLICACION}
     *
     * @param acronimoAplicacion
     *            {@link #ACRONIMO_APLICACION}
     */
    private void setAcronimo(final String acronimoAplicacion) {
        // A null acronym is stored as "¿-?", the same marker getAcronomiAplicacion uses when its
        // lookup fails.
        put(ACRONIMO_APLICACION, acronimoAplicacion == null ? "¿-?" : acronimoAplicacion);
    }

    /**
     * {@link #FECHA}
     *
     * @param momentoAuditoria
     *            {@link #FECHA}
     */
    private void setFechaAuditoria(final Date momentoAuditoria) {

        // SimpleDateFormat is not thread-safe, so a new instance is made on each call. With "SSSS"
        // the milliseconds are zero-padded to four digits, so 7 ms prints as "0007". The formatter
        // uses the default time zone and locale.
        final SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSSS");
        put(FECHA, formateador.format(momentoAuditoria));

    }

    /**
     * {@link #ID_SESION_WEB}
     *
     * @param idSesionWeb
     *            {@link #ID_SESION_WEB}
     */
    protected void setIdSesionWeb(final String idSesionWeb) {
        // A null id, such as from a request with no session or from the Axis client side, leaves
        // ID_SESION_WEB absent.
        if (idSesionWeb != null) {
            put(ID_SESION_WEB, idSesionWeb);
        }
    }

    /**
     * Ajusta las variables {@link #TOKEN} y {@link #LOGIN_USUARIO}, a partir de la solicitud, y las variables siguientes, a
     * partir del usuario autenticado: {@link #LOGIN_USUARIO}, {@link #NOMBRE_COMPLETO_USUARIO}, {@link #DEPARTAMENTO_USUARIO},
     * {@link #DNI_USUARIO}, {@link #IP_USUARIO}, {@link #TIPO_ACCESO_USUARIO}
     *
     * @param request
     *            Contexto de la solicitud
     * @param usuario
     *            Objeto con los datos del usuario autenticado
     */
    protected void setDatosAutenticacion(final HttpServletRequest request, final Usuario usuario) {
        // The token comes from the request parameter named "token", the same text as the TOKEN
        // key. If it is missing, "" is stored.
        setToken(request.getParameterMap());
        // The login comes from the first "USER" parameter value. The next call overwrites it when
        // usuario is not null.
        setLogin(request.getParameterMap());
        // Applying the user last lets its login take precedence over the request parameter.
        setDatosAutenticacion(usuario);

    }

    /**
     * Establece, a partir del usuario autenticado, las variables {@link #LOGIN_USUARIO}, {@link #NOMBRE_COMPLETO_USUARIO},
     * {@link #DEPARTAMENTO_USUARIO}, {@link #DNI_USUARIO}, {@link #IP_USUARIO}, {@link #TIPO_ACCESO_USUARIO}
     *
     * @param usuario
     *            Objeto con los datos del autenticado
     */
    protected void setDatosAutenticacion(final Usuario usuario) {

        // With a null user nothing is added, so the login and token from the request stay as set.
        if (usuario != null) {
            setLogin(usuario.getLogin());
            // The IP and access type are stored as returned by the user object, even when null.
            put(IP_USUARIO, usuario.getDireccionIP());
            put(TIPO_ACCESO_USUARIO, usuario.getTipoAccesoTraducido());

            // La dependencia, nombre completo y DNI sólo se auditan si la configuración lo permite
            if (Auditor.isDatosAdicionalesAuditables()) {
                // Only the SQL variant uses this null-to-empty fallback. The raw
                // DEPARTAMENTO_USUARIO below stores getDependencia() directly and can map to null.
                final String dependenciaUsuario = usuario.getDependencia() != null ? usuario.getDependencia() : "";
                put(DEPARTAMENTO_USUARIO, usuario.getDependencia());
                put(DEPARTAMENTO_USUARIO_SQL, dependenciaUsuario.replaceAll("'", "''")); // Escapa apóstrofes para SQL

                // The helper is called twice with the same arguments. Its result, or "" if it is
                // null, feeds both the raw and the SQL name entries, so neither holds null.
                final String nombreCompletoUsuario = AuditorHelper.getDatoSegunConfLOPD(usuario.getNombreCompleto(), 0) != null ? AuditorHelper.getDatoSegunConfLOPD(usuario.getNombreCompleto(), 0) : "";
                put(NOMBRE_COMPLETO_USUARIO, nombreCompletoUsuario);
                put(NOMBRE_COMPLETO_USUARIO_SQL, nombreCompletoUsuario.replaceAll("'", "''")); // Escapa apóstrofes para SQL

                // Unlike the name, the value from the helper is stored without a null fallback and
                // with no SQL variant.
                put(DNI_USUARIO, AuditorHelper.getDatoSegunConfLOPD(usuario.getDni(), 1));
            }
        }

    }

    /**
     * {@link #DURACION_EJECUCION}
     *
     * @param duracionEjecucion
     *            {@link #DURACION_EJECUCION}
     */
    protected void setDuracionEjecucion(final Long duracionEjecucion) {

        // A null duration leaves the key absent. Otherwise it is stored as decimal text, so 250 ms
        // becomes "250".
        if (duracionEjecucion != null) {
            put(DURACION_EJECUCION, String.valueOf(duracionEjecucion));
        }

    }

    /**
     * Rellenará todos los atributos de esta clase, relativos a temas de auditoría, con los datos proporcionados como argumentos
     *
     * @param acronimoAplicacion
     *            Acrónimo de la aplicación
     * @param tipoOperacionAuditada
     *            Tipo de operación a la que está ligado el evento que se desea auditar
     * @param evento
     *            Evento a auditar
     * @param idOperacion
     *            Operación a ser auditada
     * @param idSesionWeb
     *            Sesión donde se está ejecutando la operación
     * @param duracionEjecucion
     *            Duración de la ejecución de la operación auditada
     * @param claveExcepcion
     *            Código asociado a la excepción capturada en caso de que hubiere error
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    private void setDatosAuditoria(final String acronimoAplicacion, final String tipoOperacionAuditada, final String evento, final String idOperacion, final String idSesionWeb, final Long duracionEjecucion, final String claveExcepcion, final StringBuilder infoOperacion) {

        // Each setter below decides its own null handling. Type, id, duration, exception key and
        // session are skipped when null, while acronym, info and login always produce a value.
        setAcronimo(acronimoAplicacion);
        setTipoOperacion(tipoOperacionAuditada);
        setEventoAuditado(evento);
        // The timestamp is taken here, after all constructor arguments, including any duration,
        // have already been evaluated.
        setFechaAuditoria(new Date());
        setIdOperacion(idOperacion);
        setDuracionEjecucion(duracionEjecucion);
        setInfoOperacion(infoOperacion);
        setClaveExcepcion(claveExcepcion);
        // The application info is read from the current session context, not from the
        // constructor's arguments. It is skipped when there is no such context.
        setInfoAplicacion();
        setIdSesionWeb(idSesionWeb);

    }

    /**
     * @param contexto
     *            Contexto de mensaje Axis con el que se quiere llamar
     * @return Identificador de la sesión en curso; null en el lado cliente
     */
    private static String getIdSesion(final MessageContext contexto) {

        String idSesion = null;
        // On the client side there is no server HTTP session to read, so null is returned and the
        // session key stays absent.
        if (!contexto.isClient()) {
            // On the server side the Axis session is assumed to be an AxisHttpSession; any other
            // session type throws ClassCastException. A null session throws NullPointerException.
            idSesion = ((AxisHttpSession) contexto.getSession()).getRep().getId();
        }
        return idSesion;
    }

    /**
     * @param request
     *            Contexto de la solicitud
     * @return Identificador de la sesión en curso
     */
    private static String getIdSesion(final HttpServletRequest request) {

        // getSession(false) never creates a session, so auditing does not start one. A request
        // without a session gives null.
        return request.getSession(false) != null ? request.getSession(false).getId() : null;
    }

    /**
     * @param contexto
     *            Contexto de mensaje Axis con el que se quiere llamar
     * @return Operación a ser auditada
     */
    private static String getIdOperacion(final MessageContext contexto) {
        // The id is the service name, "::" and the invoked operation, both obtained through
        // WebServicesHelper.
        return WebServicesHelper.getNombreServicio(contexto) + "::" + WebServicesHelper.getOperacionInvocada(contexto);
    }

    /**
     * @param canalJms
     *            canal JMS con el que se quiere comprobar
     * @param idMensaje
     *            Identificador del mensaje
     * @return Operación a ser auditada
     */
    private static String getIdOperacion(final TOConfigCanalJMS canalJms, final String idMensaje) {
        // A null channel throws NullPointerException, while a null idMensaje gives the literal
        // "null" after the separator.
        return canalJms.getNombre() + "::" + idMensaje;
    }

    /**
     * @param request
     *            Contexto de la solicitud
     * @param datosExcepcion
     *            Datos de la excepción procesada
     * @return Detalle de la operación a ser auditada
     */
    private static StringBuilder getInfoOperacion(final HttpServletRequest request, final DatosExcepcionProcesada datosExcepcion) {
        // The order is request headers and parameters, then one line separator, then the exception
        // processing detail.
        return getInfoOperacion(request).append(getSaltoLinea()).append(datosExcepcion.getDetalleDatosProcesamiento());
    }

    /**
     * @param datosExcepcionProcesada
     *            Datos de excepción
     * @param mensajeSoap
     *            Contexto de mensaje Axis con el que se quiere llamar
     * @return Detalle de la operación a ser auditada
     */
    private static StringBuilder getInfoOperacion(final DatosExcepcionProcesada datosExcepcionProcesada, final Message mensajeSoap) {
        // The exception detail comes first, then a blank line, then the SOAP section that begins
        // with LITERAL_INICIO_INFO_OPER_WS_MENSAJE_SOAP.
        return new StringBuilder(datosExcepcionProcesada.getDetalleDatosProcesamiento()).append(getSaltoLinea()).append(getSaltoLinea()).append(getInfoOperacion(mensajeSoap));
    }

    /**
     * @param mensaje
     *            Contexto de mensaje Axis con el que se quiere llamar
     * @param errorOcurridoEnConsumidorWs
     *            Indicador de si el error fue propagado desde un servicio web consumido
     * @return Detalle de la operación a ser auditada
     */
    private static StringBuilder getInfoOperacion(final Message mensaje, final Boolean errorOcurridoEnConsumidorWs) {

        StringBuilder infoOper = new StringBuilder("");
        // The Boolean is unboxed here, so null throws NullPointerException. FALSE leaves only the
        // SOAP section.
        if (errorOcurridoEnConsumidorWs) {
            infoOper.append("DATOS DE PROCESAMIENTO DE LA EXCEPCIÓN").append(getSaltoLinea()).append("- Consulte el error en la operación que invocó al consumidor del servicio web que propagó el error").append(getSaltoLinea()).append(getSaltoLinea());
        }
        infoOper = infoOper.append(getInfoOperacion(mensaje));

        return infoOper;
    }

    /**
     * @param mensajeSoap
     *            Contexto de mensaje Axis con el que se quiere llamar
     * @return Detalle de la operación a ser auditada
     */
    private static StringBuilder getInfoOperacion(final Message mensajeSoap) {

        // Every SOAP description starts with the public literal followed by a line separator.
        final StringBuilder infoOper = new StringBuilder(LITERAL_INICIO_INFO_OPER_WS_MENSAJE_SOAP).append(getSaltoLinea());

        try {

            // A null message, for example when the context has no response yet, is recorded as an
            // explanatory sentence rather than failing.
            infoOper.append(mensajeSoap == null ? "Al intentar obtener el mensaje del contexto de Axis, éste devolvió null" : mensajeSoap.getSOAPPartAsString());

        } catch (final AxisFault af) {

            // If serialization fails, the description still gets the header and a fixed message,
            // and the fault is logged as a warning instead of being thrown.
            final String infoError = "No se pudo obtener el mensaje SOAP asociado a la petición";
            infoOper.append(infoError);
            Traza.warn("FRACC.AUD", DatosAuditoria.class, "getInfoOperacion()", infoError, af);
        }

        return infoOper;
    }

    /**
     * Obtiene el mensaje del contexto Axis de un servicio web expuesto o consumido, determinando el mensaje a capturar a partir
     * del evento auditado
     *
     * @param evento
     *            Evento a auditar
     * @param contexto
     *            Contexto de mensaje Axis con el que se quiere llamar
     * @return Mensaje SOAP capturado del contexto Axis del servicio web
     */
    private static Message getMensajeSoap(final String evento, final MessageContext contexto) {

        Message mensaje = null;
        // The exact event text selects which stored message is captured. The start event takes the
        // request message.
        if ("inicio-ejecucion-operacion".equals(evento)) {

            mensaje = contexto.getRequestMessage();

        } else if ("fin-ejecucion-operacion".equals(evento) || "fin-ejecucion-operacion-con-error".equals(evento)) {

            // Both end events, with and without error, take the response message.
            mensaje = contexto.getResponseMessage();

        } else {

            // Any other event falls back to whatever message the context currently holds.
            mensaje = contexto.getCurrentMessage();

        }

        return mensaje;
    }

    /**
     * @param infoOperacionAplicacion
     *            Información adicional a mostrar
     * @param request
     *            Contexto de la solicitud
     * @return Detalle de la operación a ser auditada
     */
    private static StringBuilder getInfoOperacion(final StringBuilder infoOperacionAplicacion, final HttpServletRequest request) {
        // The caller's text is copied into a new builder, so the caller's StringBuilder is not
        // appended to. A null argument fails in the StringBuilder constructor.
        return new StringBuilder(infoOperacionAplicacion).append(getSaltoLinea()).append(getInfoOperacion(request));
    }

    /**
     * @param request
     *            Contexto de la solicitud
     * @return Cabeceras y parámetros de la petición HTTP
     */
    private static StringBuilder getInfoOperacion(final HttpServletRequest request) {

        // The header section comes first and a blank line separates it from the parameter section,
        // which is appended into the same builder.
        StringBuilder infoOper = getInfoCabeceraPeticionHttp(request);
        infoOper.append(getSaltoLinea()).append(getSaltoLinea());

        getInfoParametrosPeticionHttp(request, infoOper);

        return infoOper;
    }

    /**
     * @param request
     *            Contexto de la solicitud
     * @return Información de la cabecera de la petición HTTP
     */
    private static StringBuilder getInfoCabeceraPeticionHttp(final HttpServletRequest request) {

        final StringBuilder infoOper = new StringBuilder("INFORMACIÓN DE LA CABECERA DE LA PETICIÓN").append(getSaltoLinea());

        // Headers are listed in the order the container's enumeration returns them.
        final Enumeration<String> headerNames = request.getHeaderNames();

        while (headerNames.hasMoreElements()) {

            final String headerName = headerNames.nextElement();
            infoOper.append("- ").append(headerName).append(": ");

            final Enumeration<String> headers = request.getHeaders(headerName);
            while (headers.hasMoreElements()) {
                final String valorCabecera = headers.nextElement();
                // Every value of a sensitive header is masked on its own, so two Cookie headers
                // give "- Cookie: ****, ****, ". Each value, including the last, is followed by ",
                // ".
                infoOper.append(isDatoSensible(headerName) ? "****" : valorCabecera).append(", ");
            }
            // Pasa a otra línea cuando todas las posibles cabeceras con el mismo nombre han sido escritas
            infoOper.append(getSaltoLinea());

        }
        return infoOper;

    }

    /**
     * @param request
     *            Contexto de la solicitud
     * @param infoOper
     *            Propiamente se rellena y es por ello que no necesita un retorno
     */
    private static void getInfoParametrosPeticionHttp(final HttpServletRequest request, final StringBuilder infoOper) {

        infoOper.append("PARÁMETROS DE LA PETICIÓN").append(getSaltoLinea());

        // The parameter map holds every value for each name, so parameters repeated in the query
        // string or form body show up as one entry with several values.
        for (final Map.Entry<String, String[]> entradaDatos : request.getParameterMap().entrySet()) {
            final String clave = entradaDatos.getKey();
            infoOper.append("- ").append(clave).append(": ");

            final String[] valores = entradaDatos.getValue();
            // Arrays.toString prints values as "[a, b]". A sensitive name prints "[****]" no
            // matter how many values it has.
            infoOper.append(isDatoSensible(clave) ? "[****]" : Arrays.toString(valores));
            infoOper.append(getSaltoLinea());

        }

    }

    /**
     * @param nombre
     *            Nombre de la cabecera o del parámetro de la petición
     * @return true si su valor contiene credenciales y no debe auditarse en claro
     */
    private static boolean isDatoSensible(final String nombre) {
        // Locale.ROOT keeps lower-casing independent of the server's default locale. A null name
        // becomes "" and is therefore treated as not sensitive.
        final String nombreMinusculas = nombre == null ? "" : nombre.toLowerCase(Locale.ROOT);
        // The check matches substrings, not whole names. "X-Auth-Token" contains "token" and
        // "newPwd" becomes "newpwd", which contains "pwd", so both are masked; "Set-Cookie" is
        // masked through "cookie".
        return nombreMinusculas.contains("authorization") || nombreMinusculas.contains("cookie") || nombreMinusculas.contains("password") || nombreMinusculas.contains("passwd") || nombreMinusculas.contains("pwd") || nombreMinusculas.contains("token");
    }

    /**
     * @param contextoEjecucionTarea
     *            Contexto de ejecución de la tarea planificada con el que se quiere llamar
     * @param jobDataMap
     *            Información transportada en la tarea planificada
     * @return Detalle de la operación a ser auditada
     */
    private static StringBuilder getInfoOperacion(final ContextoEjecucionTarea contextoEjecucionTarea, final JobDataMap jobDataMap) {

        // The full task name is written as group "::" name. The job data is printed through the
        // wrapped map's toString.
        return new StringBuilder("Planificador: ").append(contextoEjecucionTarea.getNombrePlanificador()).append(". Nombre completo tarea: ").append(contextoEjecucionTarea.getDetalleTarea().getGrupo()).append("::").append(contextoEjecucionTarea.getDetalleTarea().getNombre()).append(". Datos transportados en la tarea: ").append(jobDataMap.getWrappedMap());

    }

    /**
     *
     * @param procesoAsincrono
     *            Proceso asíncrono
     * @return Información de un proceso asíncrono
     */
    private static StringBuilder getInfoOperacion(final ProcesoAsincrono procesoAsincrono) {

        // This section holds the header, the object dump and a trailing blank line, so text
        // appended by the caller starts a new paragraph.
        final StringBuilder info = new StringBuilder("DATOS DEL PROCESO ASINCRONO");
        info.append(getSaltoLinea());
        info.append(DevHelper.getToStringFromObject(procesoAsincrono, Boolean.FALSE)).append(getSaltoLinea()).append(getSaltoLinea());

        return info;
    }

    /**
     * @param canalJms
     *            Canal donde se produjo el envío
     * @param mensaje
     *            Mensaje JMS enviado
     * @param subaplicacion
     *            Subaplicación aplicable
     * @return Información de un mensaje JMS enviado
     */
    private static StringBuilder getInfoOperacion(final TOConfigCanalJMS canalJms, final Object mensaje, final Subaplicacion subaplicacion) {

        // The message is dumped with the TRUE flag and the channel and subapplication with FALSE.
        // Each of the three parts has a "- " label followed by a line separator.
        return new StringBuilder("OPERACION ENVÍO JMS").append(getSaltoLinea()).append("- Mensaje enviado:").append(getSaltoLinea()).append(DevHelper.getToStringFromObject(mensaje, Boolean.TRUE)).append(getSaltoLinea()).append("- Canal JMS utilizado: ").append(getSaltoLinea()).append(DevHelper.getToStringFromObject(canalJms, Boolean.FALSE)).append(getSaltoLinea()).append("- Subaplicacion aplicable: ").append(getSaltoLinea()).append(DevHelper.getToStringFromObject(subaplicacion, Boolean.FALSE));
    }

    /**
     *
     * @param respuesta
     *            La respuesta obtenida
     * @return Información de la respuesta de un canal JMS
     */
    private static StringBuilder getInfoOperacion(final Object[] respuesta) {
        // No line separator follows the "DATOS DEL MENSAJE" header, so the identifier label
        // continues on the same line. Only elements 0 and 1 of the array are read.
        return new StringBuilder("DATOS DEL MENSAJE").append("- Identificador: ").append(respuesta[0]).append(getSaltoLinea()).append("- Objeto recibido: ").append(DevHelper.getToStringFromObject(respuesta[1]));
    }

    /**
     * Obtiene la duración en una petición web por su contexto de mensaje Axis
     *
     * @param contexto
     *            Contexto del mensaje Axis con el que se quiere llamar
     * @param tipoPeticion
     *            String con la identificación del lado del servicio web: cliente o proveedor, para hacer únicas las claves de
     *            sesión-petición
     * @return Duración en milisegundos para el contexto Axis
     */
    private static Long getDuracionPeticion(final MessageContext contexto, final String tipoPeticion) {

        Long duracion = null;
        // The session key includes tipoPeticion, so client-side and provider-side timings in one
        // session do not overwrite each other. For tipoPeticion "x" the key is
        // "fracc-fecha-inicio-operacion-x".
        final String fechaIniOperacionEnSesion = new StringBuilder("fracc-fecha-inicio-operacion-").append(tipoPeticion).toString();
        if (contexto.isClient()) {
            // A client context may have no session yet. One is created so that the start time can
            // be kept across the start and end calls on this context.
            if (contexto.getSession() == null) {
                contexto.setSession(new SimpleSession());
            }
            Date fechaInicioEjecucion = (Date) contexto.getSession().get(fechaIniOperacionEnSesion);
            // The first call for a key stores the start time and returns null, so the start event
            // carries no duration.
            if (fechaInicioEjecucion == null) {
                contexto.getSession().set(fechaIniOperacionEnSesion, new Date());
            } else {
                // Later calls return now minus the stored start. A start stored at 1000 ms and an
                // end call at 1250 ms give 250. The stored value is not removed here, so every
                // later call in the same session measures from that same start.
                duracion = new Date().getTime() - fechaInicioEjecucion.getTime();
            }
        } else {
            // On the server side the time is kept as an attribute of the underlying HTTP session.
            // The session must be an AxisHttpSession, or the cast fails.
            final HttpSession sesion = ((AxisHttpSession) contexto.getSession()).getRep();
            Date fechaInicioEjecucion = (Date) sesion.getAttribute(fechaIniOperacionEnSesion);
            if (fechaInicioEjecucion == null) {
                sesion.setAttribute(fechaIniOperacionEnSesion, new Date());
            } else {
                duracion = new Date().getTime() - fechaInicioEjecucion.getTime();
            }
        }
        return duracion;
    }

    /**
     * @return Acrónimo de la aplicación; "¿-?" si no se pudo obtener
     */
    private static String getAcronomiAplicacion() {

        // The acronym from the framework context is used first, and the configuration parameter
        // "APLICACION" only when that is null.
        String acronimoAplicacion = ContextoFraccHelper.getAcronimoAplicacion();

        try {

            if (acronimoAplicacion == null) {
                // A null from the configuration is passed through as it is, and setAcronimo later
                // turns it into "¿-?".
                acronimoAplicacion = ComponenteConfiguracion.getInstancia().getParametro("APLICACION");
            }

        } catch (final ExcepcionTecnicaAccesoRecursos etac) {

            // Failure to reach the configuration's resources is logged as a warning, and the
            // marker is used so that auditing can go on.
            acronimoAplicacion = "¿-?";
            Traza.warn("FRACC.AUD", Auditor.class, "setAcronomiAplicacion()", "No se ha podido obtener el acrónimo de la aplicación. Debido a que en el momento del arranque de la aplicación no se ha podido acceder a los recursos de la aplicación", etac);

        } catch (final Exception e) {

            // Any other exception is handled the same way. Because this catch comes second, it
            // only receives exceptions that are not ExcepcionTecnicaAccesoRecursos.
            acronimoAplicacion = "¿-?";
            Traza.warn("FRACC.AUD", Auditor.class, "setAcronomiAplicacion()", "No se ha podido obtener el acrónimo de la aplicación. Debido a que en el momento del arranque de la aplicación no estaba disponible el almacén del componente de configuración (que suele ser BD)", e);

        }
        return acronimoAplicacion;
    }

    /**
     * @param request
     *            Petición con la cual se quiere a acceder a alguna operación; si trae los parámetros ACCION y ESTADO, la
     *            operación se forma con ellos, y si no, con la URI relativa al contexto
     * @return Identificador de la operación a ser auditada
     */
    private static String getIdOperacion(final HttpServletRequest request) {

        // The context path is stripped from the URI: with context "/app", "/app/x/y" becomes
        // "/x/y". If the URI equals the context path, or does not start with it, the full URI is
        // kept, so "/app" stays "/app".
        final String idOperacionBasadaEnUri = request.getRequestURI().equals(request.getContextPath()) || !request.getRequestURI().startsWith(request.getContextPath()) ? request.getRequestURI() : request.getRequestURI().substring(request.getContextPath().length());
        StringBuilder idOperacion = new StringBuilder(idOperacionBasadaEnUri);

        String estado = null;
        String accion = null;

        // Only the first value of the ACCION and ESTADO parameters is used. The names are matched
        // case-sensitively.
        for (final Map.Entry<String, String[]> entradaDatos : request.getParameterMap().entrySet()) {

            final String clave = entradaDatos.getKey();

            final String[] valores = entradaDatos.getValue();

            if ("ACCION".equals(clave)) {
                accion = valores[0];
            } else if ("ESTADO".equals(clave)) {
                estado = valores[0];
            }

        }

        // ACCION takes priority over the URI. ACCION=alta with ESTADO=3 gives "alta::3", and
        // ACCION alone gives "alta::0". ESTADO without ACCION is ignored and the URI is kept.
        if (accion != null) {
            idOperacion = new StringBuilder(accion);
            if (estado != null) {
                idOperacion.append("::").append(estado);
            } else {
                idOperacion.append("::0");
            }
        }

        return idOperacion.toString();
    }

    /**
     * @param momentoInicioOperacion
     *            Momento en el que inició la operación
     * @return Duración en milisegundos entre el momento actual y el de inicio de la operación
     */
    private static Long getDuracion(final Date momentoInicioOperacion) {
        // The result is in milliseconds, measured against the current clock. It is negative if the
        // start date is in the future, and a null date throws NullPointerException.
        return new Date().getTime() - momentoInicioOperacion.getTime();
    }

    /**
     * Función para escapar cadenas no SQL con el propósito de escribir en BD
     *
     * @param mensaje
     *            El mensaje a escapar
     * @return El mensaje escapado
     */
    private String getTextoEscapadoParaInsert(final StringBuilder mensaje) {
        // A null size limit means no truncation, so only the escaping applies.
        return getTextoEscapadoYTruncadoParaInsert(mensaje, null);
    }

    /**
     * Función para escapar y truncar cadenas no SQL con el propósito de escribir en BD
     *
     * @param mensaje
     *            El mensaje a escapar
     * @param tamMaximo
     *            Tamaño máximo del texto una vez se trunca
     * @return El mensaje escapado
     */
    private String getTextoEscapadoYTruncadoParaInsert(final StringBuilder mensaje, final Integer tamMaximo) {

        String textoEscapado = "";

        // A null builder gives "" rather than the text "null". That is why the SQL variants can be
        // empty while the raw entries read "null".
        if (mensaje != null) {
            // Each apostrophe is doubled, so "O'Neil" becomes "O''Neil". Truncation comes after
            // escaping, so the limit applies to the escaped length.
            textoEscapado = String.valueOf(mensaje).replace("'", "''"); // Escapa apóstrofes para la sentencia SQL
            textoEscapado = this.getTextoTruncado(textoEscapado, tamMaximo);
        }

        return textoEscapado;
    }

    /**
     * @param texto
     *            Texto a truncar
     * @param tamMaximo
     *            Tamaño máximo del texto una vez se trunca
     * @return Texto truncado
     */
    private static String getTextoTruncado(final String texto, final Integer tamMaximo) {

        // The text is cut only when it is longer than the limit: 3000 characters with a limit of
        // 2048 keep the first 2048. A null text or a null limit returns the text unchanged.
        return texto != null && tamMaximo != null && texto.length() > tamMaximo ? texto.substring(0, tamMaximo) : texto;
    }

    /**
     * {@link #LOGIN_USUARIO}
     *
     * @param parametrosPeticion
     *            Parámetros de la petición auditada, de los que se captura el login de usuario
     */
    private void setLogin(final Map<String, String[]> parametrosPeticion) {
        // Only the first "USER" value is used. A missing parameter gives null, which
        // setLogin(String) stores as "".
        setLogin(parametrosPeticion.get("USER") != null ? parametrosPeticion.get("USER")[0] : null);
    }

    /**
     * {@link #TOKEN}
     *
     * @param parametrosPeticion
     *            Parámetros de la petición auditada, de los que se captura el token (si se utiliza)
     */
    private void setToken(final Map<String, String[]> parametrosPeticion) {
        // The value of the TOKEN constant is also used as the request parameter name, so the same
        // text serves as both map key and parameter name.
        setToken(parametrosPeticion.get(TOKEN) != null ? parametrosPeticion.get(TOKEN)[0] : null);
    }

    /**
     * {@link #LOGIN_USUARIO}
     *
     * @param datosAutenticacion
     *            datosAutenticacion a partir del cual se extrae el login
     */
    private void setLogin(final DatosAutenticacion datosAutenticacion) {

        // A null user from the authentication data is stored as an empty login rather than left
        // absent.
        setLogin(datosAutenticacion.getUser() == null ? "" : datosAutenticacion.getUser());
    }

    /**
     * {@link #CLAVE_EXCEPCION}
     *
     * @param claveError
     *            Código asociado al error generado, en caso de que hubiera alguno
     */
    private void setClaveExcepcion(final String claveError) {
        // Without an error code, CLAVE_EXCEPCION stays absent, so its presence marks a failed
        // operation.
        if (claveError != null) {
            put(CLAVE_EXCEPCION, claveError);
        }
    }

    /**
     * {@link #INFO_APLICACION}
     */
    private void setInfoAplicacion() {

        final ContextoFraccSesion contexto = ContextoFraccHelper.getContextoFraccSesion();
        // Outside a session context, for example in scheduled or asynchronous work, both
        // application info keys stay absent.
        if (contexto != null) {

            // String.valueOf turns a null info object into the text "null". That text is stored in
            // the raw entry, capped at 2048 characters.
            put(INFO_APLICACION, getTextoTruncado(String.valueOf(ContextoFraccHelper.getContextoFraccSesion().getInfoAplicacionAuditoria()), 2048));

            Serializable infoApli = ContextoFraccHelper.getContextoFraccSesion().getInfoAplicacionAuditoria();
            // For the SQL variant, null is turned into "" first. The result is escaped and then
            // capped at 2048 characters.
            infoApli = infoApli == null ? "" : infoApli;
            put(INFO_APLICACION_SQL, getTextoEscapadoYTruncadoParaInsert(new StringBuilder(String.valueOf(infoApli)), 2048));
        }

    }

    /**
     * {@link #INFO_OPERACION}
     *
     * @param infoOperacion
     *            Cualquier información adicional pertinente para detallar la operación auditada
     */
    private void setInfoOperacion(final StringBuilder infoOperacion) {

        // A null builder is stored as the text "null", while the SQL entry gets "" from
        // getTextoEscapadoParaInsert.
        put(INFO_OPERACION, String.valueOf(infoOperacion));
        // No length limit is applied to the escaped operation info, unlike the 2048-character cap
        // on the application info.
        put(INFO_OPERACION_SQL, getTextoEscapadoParaInsert(infoOperacion));
    }

    /**
     * {@link #ID_OPERACION}
     *
     * @param idOperacion
     *            {@link #ID_OPERACION}
     */
    private void setIdOperacion(final String idOperacion) {

        // A null id leaves both the raw key and the escaped key absent, and the two are always set
        // together.
        if (idOperacion != null) {
            put(ID_OPERACION, idOperacion);
            // replaceAll treats its first argument as a regular expression, but a single
            // apostrophe has no special meaning there, so every apostrophe is doubled just as with
            // replace.
            put(ID_OPERACION_SQL, idOperacion.replaceAll("'", "''"));
        }
    }

    /**
     * {@link #LOGIN_USUARIO}
     *
     * @param login
     *            {@link #LOGIN_USUARIO}
     */
    private void setLogin(final String login) {
        // A null login becomes "", so once this runs LOGIN_USUARIO is always present with a
        // non-null value.
        put(LOGIN_USUARIO, login == null ? "" : login);
    }

    /**
     * {@link #TOKEN}
     *
     * @param datosAutenticacion
     *            {@link DatosAutenticacion} a partir del objeto en cuestión se extrae el TOKEN
     */
    private void setToken(final DatosAutenticacion datosAutenticacion) {
        // The token from the authentication object is passed on as it is. setToken(String) handles
        // the null case.
        setToken(datosAutenticacion.getToken());
    }

    /**
     * {@link #TOKEN}
     *
     * @param token
     *            {@link #TOKEN}
     */
    private void setToken(final String token) {
        // A null token is stored as "" so that TOKEN, once set, is never null.
        put(TOKEN, token == null ? "" : token);
    }

    /**
     *
     * @return Carácter para poner un Salto de Linea
     */
    private static String getSaltoLinea() {
        // The line separator depends on the platform, "\n" or "\r\n", so the same event produces
        // different text on different servers.
        return System.getProperty("line.separator");
    }
}
