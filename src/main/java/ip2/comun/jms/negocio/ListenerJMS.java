/*
 * Subscribes to one JMS topic found through JNDI and turns each incoming ObjectMessage into work
 * for an IAccionJMS chosen from the channel configuration. The constructor resolves the connection
 * factory and the topic once, and suscribir must then be called to open the connection, register
 * this instance and start delivery. onMessage unwraps the payload, answers FRACC control messages
 * on the "ColaControl" channel and passes every other message as an {id, payload} pair to
 * ejecutarAccionJMS. That method gets the action through getInstancia, runs it, sends failures to
 * gestionarExcepciones and always clears the per-thread JMS context.
 */
package ip2.comun.jms.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.jms.control.IAccionJMS;
import ip2.comun.jms.negocio.utilidades.ConfiguracionJMS;
import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Listener de un topic de JMS. This class encapsulates a JMS MessageListener.
 * We will set an instance of this class as the MessageListener to a JMS
 * TopicSubscriber. The messages received by it will be giving the
 * corresponding processing.
 */
public class ListenerJMS implements MessageListener {
    
    /** Identificación de esta clase. */
    private static final String ESTA_CLASE =
            ListenerJMS.class.getName();
    /** Contexxto inicial (InicialContext) para JMS */
    private Context contextoInicial;
    /** Sesión de la conexión JMS. */
    private TopicSession sesion;
    /**
     * Factoría de conexiones a topics de JMS. Este objeto se obtiene del
     * contexto inicial.
     */
    private TopicConnectionFactory factory;
    /**
     * Topic de JMS. Este objeto se obtiene del contexto inicial.
     */
    private Topic topicMensajes;
    /** Nombre del topic de mensajes de JMS. */
    private String nombreTopicMensajes;    
    /** Objeto para centralizar las llamadas a tracear. */
    private Traza traza = new Traza(ListenerJMS.class);

    // Constructores

    /**
     * Constructor protegido para evitar el uso de un constructor por defecto.
     */
    protected ListenerJMS() {
    }

    /**
     * Constructor por defecto cuyos atributos son los siguientes:
     * @param factory El nombre de la factoria de conexiones de JMS, del
     * cual depende el Listener que se crea.
     * @param locationTopic Nombre JNDI del topic de JMS del que dependerá el
     * listener.
     * @param nombreTopic Nombre del topic de JMS del que dependerá el
     * listener.
     * @throws ExcepcionTecnicaJMS Este tipo de excepción se arrojará si se
     * produjera el fallo al pedir al contexto JNDI los objetos
     * TopicConnectionFactory y Topic para inicializar los atributos de esta
     * clase. Si  falla el topic, no queda otra que arrojar esta excepción
     * porque es basicamente lo mismo (realmente es más grave que falle el topic
     * que la TopicConnectionFactory. 
     */
    public ListenerJMS(final String factory, final String locationTopic,
            final String nombreTopic) throws ExcepcionTecnicaJMS {
        // All three names are required, and a null in any of them is rejected with
        // IllegalArgumentException before any JNDI access, so a built listener always has its
        // factory and topic resolved.
        if (factory != null && locationTopic != null && nombreTopic != null) {
            try {
                // The context uses the environment's default JNDI properties; it is kept in a
                // field but is used only for the two lookups below.
                this.contextoInicial = new InitialContext();
                // The looked-up object is cast directly, so an object bound under this name that
                // is not a TopicConnectionFactory raises a ClassCastException, which the
                // NamingException catch does not handle.
                this.factory = (TopicConnectionFactory)
                    contextoInicial.lookup(factory);
                this.topicMensajes = (Topic)
                    contextoInicial.lookup(locationTopic);
                // The topic name is kept apart from its JNDI location because it is the channel
                // key that onMessage later passes to ejecutarAccionJMS, and from there to
                // getInstancia for the configuration lookup.
                this.nombreTopicMensajes = nombreTopic;
            } catch(NamingException nEx) {
                Object[] args = {factory, nombreTopicMensajes};
                // A JNDI failure for either object is reported with the same code, with the
                // NamingException kept as the cause.
                throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.003",
                        ESTA_CLASE, "ListenerJMS()", args, nEx,
                    "No se pudo obtener del contexto JNDI el "
                            + "TopicConnectionFactory="
                            + factory
                            + " o el topic=" + this.nombreTopicMensajes);
            }
        } else {
            throw new IllegalArgumentException("No se puede crear un Listener "
                + "si alguno de los argumentos que necesita es nullo");
        }
    }
    
    // Métodos públicos

    /**
     * Suscribe la clase actual como Listener del topic correspondiente.
     * Realiza las operaciones siguientes:
     * <OL>
     *   <li>Obtiene una TopicConnection con la TopicConnectionFactory que
     * tenemos como atributo.</li>
     *   <li>Crea una TopicSession con la TopicConnection obtenida</li>
     *   <li>Crea un subscriber (TopicSubscriber) al topic</li>
     *   <li>Asocia este listener (this) al subscriber</li>
     *   <li>Inicia la conexión con el topic (start())</li>
     * </OL> 
     * @throws ExcepcionTecnicaJMS Este tipo de excepción se arrojará si se
     * produjo un fallo al iniciar la conexión JMS.
     */
    public void suscribir() throws ExcepcionTecnicaJMS {
        // Only the session is stored in a field; the connection and subscriber stay local. start()
        // comes last so that no message is delivered before setMessageListener has registered this
        // instance. The session is non-transacted with AUTO_ACKNOWLEDGE, so each message is
        // acknowledged once onMessage returns; since onMessage catches every Throwable, a message
        // that fails is still acknowledged. Calling this method twice creates a second subscriber,
        // and each message would then be handled twice.
        try {
            // Obtiene una conexión (TopicConnection) a partir de la
            // TopicConnectionFactory
            TopicConnection conexion =
                this.factory.createTopicConnection();
            // A partir de la TopicConnection, crea una sesión (TopicSession)
            this.sesion =
                conexion.createTopicSession(false,
                        Session.AUTO_ACKNOWLEDGE);    
            // A partir de la TopicSession crea un subscriber (TopicSubscriber).
            // Además indicará que está subscrito al Topic.
            TopicSubscriber suscriptor =
                this.sesion.createSubscriber(this.topicMensajes);
            // Asocia ahora esta clase, puesto que implemente MessageListener,
            // al sucriptor que acabamos de obtener.
            suscriptor.setMessageListener(this);
            // Finalmente iniciamos la conexión por la que se recibirán
            // mensajes
            conexion.start();
        } catch (JMSException e) {
                // Any JMSException while connecting, creating the session or subscriber, or
                // starting delivery is wrapped with code FRACC.JMS.TEC.012.
                throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.012",
                ESTA_CLASE, "suscribir()", e, "");
        }
    }

    /**
     * This is the method defined by the MessageListener interface which is
     * called by the system when a JMS message arrived in the subscribed topic.
     * This method will convert the message received to an ObjectMessage,
     * <CODE>objectMessegeRecibido</CODE>, and extract from it a
     * <CODE>MessageJMS</CODE> object which contains the identificator and the
     * object of the message sent.
     * @param mensajeRecibido Mensaje de JMS que se ha recibido a través de la
     * conexión JMS que representa el listener.
     */
    public void onMessage(final Message mensajeRecibido) {
        // Every Throwable is caught below, so nothing propagates back to the JMS provider: JMS
        // read failures are logged as errors, and everything else is logged as a warning.
        try {
            // Ya que tenemos asociado este onMessage() a un topic
            // Suponemos que os mensajes recibidos por este cauce van a ser
            // objetos derivados de la clase MessageJMS que, a su vez, contiene
            // un objeto Serializable con el mensaje realmente enviado. El
            // objeto contendrá dos datos:
            // - Identificador del mensaje de JMS que le da la JMS tras el
            // envío.
            // - Objeto con el mensaje realmente enviado.
            String metodo = "onMessage()";
            traza.debug("FRACC.JMS", metodo,
                 "Se recibió un mensaje en el listener asociado a "
                 + this.topicMensajes.getTopicName());
            // A message that is not an ObjectMessage fails this cast with ClassCastException,
            // which reaches the final Throwable catch and is only logged.
            ObjectMessage objectMessegeRecibido =
                   (ObjectMessage) mensajeRecibido;
            objectMessegeRecibido.getStringProperty("_ID");
            Serializable objetoRecibido =
                objectMessegeRecibido.getObject();
            Serializable mensajeFRACC = null;
            // A payload wrapped in MensajeJMS is unwrapped so that the control check compares its
            // inner content, and any other Serializable is compared as it stands. Example: both a
            // MensajeJMS holding MENSAJE_CONTROL_FRACC and that constant sent bare are treated as
            // control messages.
            if(objetoRecibido instanceof MensajeJMS) {
                mensajeFRACC = ((MensajeJMS) objetoRecibido).getMensaje();
            } else {
                // Aparentemente, el "mensaje" enviado a través del canal no
                // fue tratado para convertirlo a un mensaje válido en FRACC.
                // Cabe la
                // posibilidad que en la implementación de este canal no se
                // haya utilizado un EmisorJMS, por lo que el mensaje que
                // reciba el objeto IAccionJMS cobrará un significado muy
                // distinto del que tenía en origen. Para evitarlo, al menos
                // se preservará el mensaje original
                mensajeFRACC = objetoRecibido;
            }
            // equals is called on the constant, so a null payload just fails the check instead of
            // throwing. Control messages never reach an action, and the reply carries the received
            // "_ID" property so the sender can match it.
            if(MensajeJMS.MENSAJE_CONTROL_FRACC.equals(mensajeFRACC)) {
                // A new emitter is created for each control message, and failures reported as
                // ExcepcionTecnicaJMS while creating it or sending are logged as warnings by the
                // catch below.
                IEmisorJMS jms = GestorJMS.crearEmisor("ColaControl");
                MensajeJMS mensajeRespuesta = new MensajeJMS("#isUP#");
                jms.enviarMensaje(mensajeRespuesta, objectMessegeRecibido
                        .getStringProperty("_ID"));
            } else if (mensajeRecibido instanceof ObjectMessage) {
                // The action receives objetoRecibido, the raw payload, not the unwrapped
                // mensajeFRACC, so when a MensajeJMS arrived the action gets the whole envelope
                // with its identifier and send context. Element 0 is the "_ID" property, which is
                // null when the sender did not set it.
                Object[] msj = {objectMessegeRecibido.getStringProperty("_ID"),
                        objetoRecibido};
                // The channel key is the topic name given to the constructor, not its JNDI
                // location, and it must match a channel entry in the configuration read by
                // getInstancia.
                ejecutarAccionJMS(this.nombreTopicMensajes, msj);
            }
        } catch(JMSException jmsEx) {
            // Reached when reading the property or the object from the message fails, for example
            // when the payload cannot be deserialized.
            traza.error("FRACC.JMS", "onMessage()",
                "Ocurrió un problema al recibir un mensaje y antes de pasárselo"
                + " a la AccionJMS para que lo procesara.", jmsEx);
        } catch(ExcepcionTecnicaJMS etJMS) {
            traza.warn("FRACC.JMS", "onMessage()",
                "Ocurrió un fallo al dar respuesta a un mensaje de control. El"
                + " error fue " + etJMS.getInformacionCompleta(), etJMS);
        } catch(Throwable t) {
            traza.warn("FRACC.JMS", "onMessage()",
                "Ocurrió un fallo al recibir un mensaje. El error fue "
                + t.getMessage(), t);
        }
        
    }


    /**
     * Asigna el trabajo recibido al objeto correspondiente el cual pueda
     * manejar los datos recibidos, en función del hilo recibido.
     * @param canal Hilo por el que ha sido recibido el mensaje.
     * @param mensaje Contenido del mensaje recibido. Puesto que se asume que se
     * trataría de un mensaje en el que el identificador del mensaje (first) y
     * el objeto (second) existirán, se espera como contenido un Object de dos
     * elementos:
     * <UL>
     *   <LI>[0] Identificador <CODE>String</CODE> del mensaje de JMS.</LI>
     *   <LI>[1] Objeto enviado a través de la JMS.</LI>
     * </UL>
     */
    public void ejecutarAccionJMS(final String canal, final Object[] mensaje) {
        // TODO Revisar esta función y, de cara a las excepciones que pueda
        // arrojar, planificar un método gestionarExcepcion() para poder ser
        // utilizado desde aquí y desde el GestorAccionWebJMS
        IAccionJMS jmsaccion = null;
        if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
            // TODO Si el mecanismo de subaplicaciones está configurado
            // hay que determinar si este mensaje viene dirigido a un hilo
            // de una subaplicación concreta. Arrancar entorno.
        }
        // When getting the action fails, jmsaccion stays null and the error is handled without a
        // reply channel, so it is only logged. The next block then skips execution, though its
        // finally still clears the context.
        try {
            // A fresh action instance is created for every message; nothing is cached between
            // messages.
            jmsaccion = ListenerJMS.getInstancia(canal);
        } catch(RuntimeException rtEx) {
            String[] atribs = {IAccionJMS.class.getName()};
            Object[] args = {canal, mensaje};
            ExcepcionTecnica et =
                new ExcepcionTecnica("FRACC.JMS.TEC.015", atribs,
                ESTA_CLASE, "ejecutarAccionJMS()", args, rtEx,
                        "Problema ocurrido al obtener la instancia de "
                        + "AccionJMS");
            // RuntimeExceptions, such as the ClassCastException raised when the configured class
            // does not implement IAccionJMS, are wrapped with code FRACC.JMS.TEC.015. Checked
            // failures such as the ExcepcionTecnicaJMS from getInstancia go to the next catch
            // unchanged.
            gestionarExcepciones(et, mensaje);
        } catch(Throwable t) {
            gestionarExcepciones(t, mensaje);
        }
        // The finally below runs on every path, including when no action was obtained and nothing
        // was executed.
        try {
            if(jmsaccion != null) {
                // mensaje must have at least two elements, with a String or null at index 0, for
                // this cast and call to work.
                jmsaccion.ejecutar((String) mensaje[0], mensaje[1]);
            }
        } catch(RuntimeException rtEx) {
            // jmsaccion is non-null here, because execution only starts after a lookup that
            // succeeded, so its class name and reply channel can be read.
            String[] atribs = {jmsaccion.getClass().getName()};
            Object[] args = {canal, mensaje};
            ExcepcionTecnica et =
                new ExcepcionTecnica("FRACC.JMS.TEC.015", atribs,
                ESTA_CLASE, "ejecutarAccionJMS()", args, rtEx,
                        "Problema ocurrido al ejecutar "
                    + "AccionJMS");
            // The action's reply channel decides the outcome: when getCanalRespuesta returns a
            // name, an error message is sent there, and when it returns null the failure is only
            // logged.
            gestionarExcepciones(et, mensaje, jmsaccion.getCanalRespuesta());
        } catch(Throwable t) {
            gestionarExcepciones(t, mensaje, jmsaccion.getCanalRespuesta());
        } finally {
            // Se borran los datos del contexto por si se quiere asociar
            // otro tipo de trabajo al thread en curso. Esto se hace en un
            // finally para que se haga también cuando se produce un error
            GestorJMS.borraContextoFraccSesionJms(mensaje);
        }
    }
    
    
    /**
     * Este método instancia un objeto de la clase de la acción JMS
     * correspondiente al canal recibido. Este método deberá utilizarse siempre,
     * para obtener una instancia de una <I>AccionJMS</I>.
     * @param canal Numbre del canal JMS de FRACC.
     * @return Objeto que implementará el trabajo que debe hacer un
     * <CODE>ListenerJMS</CODE>.
     * @throws ExcepcionTecnicaJMS Se producirá cuando se produzca un fallo al
     * instanciar el objeto que gestione las peticiones de trabajo
     * del topic que representa el objeto de esta clase. Como tal, este método
     * utiliza el ClassLoader para ello.
     */
    public static IAccionJMS getInstancia(final String canal)
        throws ExcepcionTecnicaJMS {
        // Resolution goes in this order: the channel's configuration entry, then the action class
        // name in it, then loading that class with this class's ClassLoader and calling its
        // no-argument constructor. Each kind of failure becomes an ExcepcionTecnicaJMS with its
        // own code. Example: a configured class that cannot be found gives FRACC.REC.TEC.011, a
        // constructor that cannot be accessed gives TEC.012, and an abstract class or one with no
        // no-argument constructor gives TEC.013.
        String metodo = "getInstancia()";
        Object[] argums = {canal};
        IAccionJMS instanciaAccionJMS = null;
        String nombreClase = null;
        TOConfigCanalJMS canalJMS = null;
        try {
            // getCola looks the channel up by name, and a null result means the channel is not
            // configured.
            canalJMS = ConfiguracionJMS.getConfiguracionJMS().getCola(canal);
            if(canalJMS == null) {
                StringBuilder info = new StringBuilder("El canal ");
                info.append(canal);
                info.append(" no está definido en el fichero ");
                info.append(FraccConfigProperties.getRutaNombre());
                info.append(" por lo que no podrá ejecutarse la acción JMS ");
                info.append("que debería estar asociada a él ");
                // The message parameters are the configuration file name and the configuration key
                // of the channel's action, so the report points at the entry that has to be added.
                throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.019",
                        new String[] {FraccConfigProperties.getRutaNombre(),
                        FraccConfigProperties.
                        getClave("jms.cola", canal, "accion")}, ESTA_CLASE,
                                                metodo, argums,
                                                info.toString());
            } else {
                nombreClase = canalJMS.getAccionJMS();
                // Both null and the empty string count as undefined; a name made only of spaces is
                // not trimmed and goes on to loadClass.
                if(nombreClase == null || "".equals(nombreClase)) {
                    StringBuilder info =
                        new StringBuilder("La acción asociada al canal ");
                    info.append(canal);
                    info.append(" no está definida en el fichero ");
                    info.append(FraccConfigProperties.getRutaNombre());
                    info.append(" por lo que no podrá ejecutarse la acción ");
                    info.append("JMS que debería estar asociada a él.");
                    throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.011",
                            new String[] {nombreClase}, ESTA_CLASE, metodo,
                            argums, info.toString());
                } else {
                    // newInstance runs the class's no-argument constructor. The cast throws
                    // ClassCastException, which is not caught here, when the class does not
                    // implement IAccionJMS.
                    instanciaAccionJMS =
                        (IAccionJMS) ListenerJMS.class.getClassLoader()
                        .loadClass(nombreClase).newInstance();
                }
            }
        } catch(ClassNotFoundException cnfEx) {
            StringBuilder info =
                 new StringBuilder("No se podrá ejecutar la "
                                   + "acción JMS asociada ");
            info.append("al canal  ").append(canal).append(" porque no se ");
            info.append("encontró la clase encargada de ello. ");
            info.append("Clase que no pudo ser encontrada: ");
            info.append(nombreClase).append(". ");
            info.append("Datos del canal de comunicación: ");
            // canalJMS is non-null here, because loadClass, the only source of
            // ClassNotFoundException, runs only in the branch where the channel entry was found;
            // the same holds in the two catches below.
            info.append(canalJMS.toString()).append(". ");
            throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.011",
                            new String[] {nombreClase}, ESTA_CLASE, metodo,
                            argums, cnfEx, info.toString());
        } catch(IllegalAccessException iaEx) {
            StringBuilder info =
                 new StringBuilder("No se podrá ejecutar la acción "
                                   + "JMS asociada ");
            info.append("al canal  ").append(canal).append(" porque no se ");
            info.append("pudo acceder la clase encargada de ello. ");
            info.append("Clase que no pudo ser accedida: ");
            info.append(nombreClase).append(". ");
            info.append("Datos del canal de comunicación: ");
            info.append(canalJMS.toString()).append(". ");
            throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.012",
                            new String[] {nombreClase}, ESTA_CLASE, metodo,
                            argums, iaEx, info.toString());
        } catch(InstantiationException iEx) {
            StringBuilder info =
                 new StringBuilder("No se podrá ejecutar la acción "
                                   + "JMS asociada al canal  ");
            info.append(canal).append(" porque no pudo instanciarse ");
            info.append("la clase encargada de ello. ");
            info.append("Clase que no pudo ser instanciada: ");
            info.append(nombreClase).append(". ");
            info.append("Datos del canal de comunicación: ");
            info.append(canalJMS.toString()).append(". ");
            throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.013",
                                           new String[] {nombreClase},
                                           ESTA_CLASE, metodo,
                                           argums, iEx, info.toString());
        } catch(ExcepcionTecnicaAccesoRecursos etAR) {
            // An ExcepcionTecnicaAccesoRecursos raised anywhere in the try block is rewrapped with
            // the configuration file name as its only parameter.
            String[] atribs = {FraccConfigProperties.getRutaNombre()};
            throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.000", atribs,
                    ESTA_CLASE, metodo, argums, etAR, "");
        }
        // Every path that reaches this line has created an instance, so the method never returns
        // null.
        return instanciaAccionJMS;
    }

    /**
     * Este método gestiona las excepciones que pueden producirse en el uso de
     * <CODE>AccionJMS</CODE> o <CODE>AccionWebJMS</CODE>.
     * @param ex Excepción que ha de ser tratada
     * @param mensaje Mensaje que manejó la acción que se estaba
     * ejecutando cuando se produjo la excepción. Se presupone que será un
     * <CODE>Object[] {identificador, contenido}</CODE>, pero se acepta sin
     * restricciones que el parámetro ser [] {identificador, contenido, ...}.
     */
    private void gestionarExcepciones(final Throwable ex,
            final Object[] mensaje) {
        // Passes no reply channel, so the failure always takes the logging path.
        gestionarExcepciones(ex, mensaje, null);
    }

    /**
     * Este método gestiona las excepciones que pueden producirse en el uso de
     * <CODE>AccionJMS</CODE> o <CODE>AccionWebJMS</CODE>.
     * @param ex Excepción que ha de ser tratada
     * @param mensaje Mensaje que manejó la acción que se estaba
     * ejecutando cuando se produjo la excepción. Se presupone que será un
     * <CODE>Object[] {identificador, contenido}</CODE>, pero se acepta sin
     * restricciones que el parámetro ser [] {identificador, contenido, ...}.
     * @param canal Nombre del canal JMS por el que habrá de enviarse,
     * opcionalmente, la respuesta a la acción. Se evaluará su salida para
     * determinar si se envía mensaje de error asociado a la solicitud de
     * ejecución de acción JMS.
     */
    private void gestionarExcepciones(final Throwable ex,
            final Object[] mensaje, final String canal) {
        // The user-facing text is computed once because both the error reply and the log use it.
        String mensajeExcepcion = GestorExcepcion.procesarExcepcion(ex).
                getInformacionUsuario();
        StringBuilder info = new StringBuilder("Ocurrió un problema");
        try {
            // With a channel, the error goes back to the sender under the original message id;
            // without one, the message id and content are logged together with the original
            // exception.
            if (canal != null) {
                IEmisorJMS emisor = GestorJMS.crearEmisor(canal);
                emisor.enviarMensajeError(mensajeExcepcion,
                        mensaje[0].toString());
            } else {
                // Si se ha recibido mensaje pero no se obtuvo canal de
                // envío, solo se leyó el mensaje pero no se pudo procesar
                info.append(" al instanciar una AccionJMS y el mensaje ");
                info.append("extraído del canal no será ");
                info.append("procesado. ");
                info.append(" El mensaje no procesado tenía ID=");
                info.append(mensaje[0].toString());
                info.append(" y su contenido era ");
                info.append(mensaje[1].toString());
                info.append(" El texto del error producido es ");
                info.append(mensajeExcepcion);
                traza.error("FRACC.JMS", "gestionarExcepciones()",
                        info.toString(), ex);
            }
        } catch(ExcepcionTecnicaJMS etJMS) {
            // When sending the error reply fails, the log records the sending failure and the user
            // text, while the original exception is passed only as text.
            info.append(" al ejecutar una AccionJMS y no se pudo enviar el ");
            info.append("mensaje de error correspondiente.");
            info.append(" El texto del error producido es ");
            info.append(mensajeExcepcion);
            traza.error("FRACC.JMS", "gestionarExcepcionesYEnviarMensaje()",
                    info.toString(), etJMS);
        }
    }
}
