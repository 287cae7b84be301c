/*
 * Reads messages from one JMS queue, either taking the next one off the queue or only browsing
 * what is waiting there. Every public operation opens its own QueueConnection through
 * crearConexion, uses it and closes it in a finally block, so no connection is kept between calls.
 * obtenerMensaje first calls hayMensajesEnCola, which browses on a second short-lived connection.
 * Only when that browse finds something does it start its own connection and pass the receiver to
 * extraerMensaje, between an audit entry for the start and one for the end. The channel
 * configuration loaded in the constructor feeds the audit data, the debug traces and the location
 * reported in browse errors.
 */
package ip2.comun.jms.negocio;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.auditoria.negocio.DatosAuditoria;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.jms.negocio.utilidades.ConfiguracionJMS;
import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;
import ip2.comun.trazas.negocio.Traza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.Context;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que permite la obtenci&oacute;n (extracci&oacute;n de la cola de recepci&oacute;n)
 * de un mensaje ({@link #obtenerMensaje() obtenerMensaje()}).
 * Precisa de los argumentos de su constructor para poder crear conexiones
 * JMS. Adem&aacute;s es posible consultar si hay mensajes en la cola de recepci&oacute;n
 * o lo n&uacute;meros de mensajes en dicha cola.
 *
 */
public class ReceptorJMS implements IReceptorJMS
{

    /**
     * Contexto inicial asociado a la instancia.
     */
    private Context contextoInicial;

    /**
     * Factoria de donde de obtendr&aacute;n las conexiones a la cola.
     */
    private ConnectionFactory factory;

    /**
     * Cola de donde se obtendr&aacute;n los mensajes.
     */
    private Queue colaDeRecepcion;

    /**
     * Configuraci&oacute;n correspondiente a la cola de recepci&oacute;n.
     */
    private TOConfigCanalJMS configColaRecepcion;

    /**
     * Constante para identificar las trazas relacionadas con la clase esta.
     */
    private static final String ESTA_CLASE = ReceptorJMS.class.getName();

    /**
     * Crea una instancia de la clase para obtener mensajes de una cola.
     * @param contextoInicial Contexto inicial asociado a la instancia.
     * @param factory Factoria de donde se obtendrá las conexiones a la cola.
     * @param colaDeRecepcion Cola de donde se obtendran los mensajes.
     * @param nombreColaRecepcion Nombre del la cola de la cual se obtendrán los mensajes.
     * Se asociará a uno de los canales definidos en la definición del servicio JMS.
     * @throws ExcepcionTecnicaAccesoRecursos Si no se puede acceder a los recursos.
     * @throws IllegalArgumentException Si el contexto, la factoría o la cola son nulos.
     */
    public ReceptorJMS(final Context contextoInicial,
                       final ConnectionFactory factory,
                       final Queue colaDeRecepcion,
                       final String nombreColaRecepcion)
        throws ExcepcionTecnicaAccesoRecursos
    {
        // Only the three JMS objects are checked; nombreColaRecepcion is passed straight to the
        // configuration lookup without a null check.
        if(contextoInicial == null || factory == null || colaDeRecepcion == null)
        {
            throw new IllegalArgumentException("Alguno de los argumentos del constructor es nulo");
        }
        // The setters do no checks of their own, so the null check above is the only guard on
        // these fields.
        setContextoInicial(contextoInicial);
        setFactory(factory);
        setColaDeRecepcion(colaDeRecepcion);
        // The channel configuration is looked up once here and reused by every later call for
        // audit data, traces and error locations.
        this.configColaRecepcion = ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreColaRecepcion);
    }

    /** {@inheritDoc}. */
    public Object[] obtenerMensaje() throws ExcepcionTecnicaJMS
    {
        // Kept as a local constant so that every exception and trace from this method reports the
        // same method name.
        final String METODO = "obtenerMensaje()";
        // crearConexion is called outside the try, so a connection failure reaches the caller as
        // its own ExcepcionTecnicaJMS and is not wrapped as FRACC.JMS.TEC.002.
        QueueConnection conexion = crearConexion();
        // Stays null, and null is returned, when the queue is empty, when nothing arrives within
        // the timeout, or when the message is not an ObjectMessage.
        Object[] respuesta = null;
        try
        {
            // In a non-transacted CLIENT_ACKNOWLEDGE session, a message counts as consumed only
            // after extraerMensaje calls acknowledge on it.
            QueueSession sesion = conexion.createQueueSession(false, QueueSession.CLIENT_ACKNOWLEDGE);
            // The receiver is created before the emptiness check, but it cannot deliver anything
            // until start() is called below.
            QueueReceiver receptorMensaje = sesion.createReceiver(this.colaDeRecepcion);

            // Primero comprobar si hay mensajes en la cola receptora.
            if(hayMensajesEnCola())
        	{
        		// The connection is started only after hayMensajesEnCola has browsed on its own
        		// separate connection, so a message could still be taken by another consumer in
        		// between, and the receive below would then wait out the timeout.
        		conexion.start();
                
                // Auditoria del inicio de la ejecucion de la operación
                Date inicioOper = new Date();
                // The start audit is written only when a receive is actually attempted; an empty
                // queue produces no audit entries.
                Auditor.auditarInicioEjecucionOperacion(new DatosAuditoria("jms-recepcion", "inicio-ejecucion-operacion", this.configColaRecepcion));
	        
	            // The configured timeout is in seconds and is converted inside extraerMensaje. The
	            // end audit below runs only if this call returns normally, so a message flagged as
	            // an error leaves a start entry with no end entry.
	            respuesta = extraerMensaje(receptorMensaje, ConfiguracionJMS.getConfiguracionJMS().getTimeOut());
	            
	    		// Auditoria del fin de la ejecucion de la operación
	    		Auditor.auditarFinEjecucionOperacion(new DatosAuditoria("jms-recepcion", "fin-ejecucion-operacion", this.configColaRecepcion, respuesta, inicioOper));
        	}
        }
        catch(JMSException jmse)
        {
            // Failures while creating the session or receiver, or while receiving, are all
            // reported under the same code FRACC.JMS.TEC.002.
            throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.002", ESTA_CLASE, METODO, jmse, "");
        }
        catch(ExcepcionTecnicaAccesoRecursos etAR)
        {
            // Audit failures are wrapped under the same code as JMS failures.
            throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.002", ESTA_CLASE, METODO, etAR, "");
        }
        finally
        {
            // Closing the connection also closes the session and receiver made from it, which is
            // why they are never closed one by one.
            try
            {
                if(conexion != null)
                    conexion.close();
            }
            catch(final JMSException jmsEx)
            {
                // A failure to close is only logged at warn level, so it never replaces the result
                // or the exception already on its way out.
                Traza.warn("FRACC.JMS",
                           ReceptorJMS.class,
                           METODO,
                           "Ocurrió un error al tratar de cerrar la conexión (QueueConnection).",
                           jmsEx);
            }
        }

        return respuesta;
    }

    /**
     * Obtiene el mensaje que hay disponible.
     * @param receptorMensaje Receptor asociado a la cola de recepci&oacute;n.
     * @param timeOut Tiempo de espera para realizar la recepci&oacute;n del mensaje.
     * @return El array con:<br>
     * posici&oacute;n 0 es el identificador del mensaje<br>
     * posici&oacute;n 1 es el objeto en el mensaje.
     * @throws JMSException Si ocurre un problema no tratado.
     * @throws ExcepcionTecnicaJMS Si el mensaje contiene una indicaci&oacute;n
     * de que ha ocurrido un error.
     */
    private synchronized Object[] extraerMensaje(QueueReceiver receptorMensaje, int timeOut)
            throws JMSException, ExcepcionTecnicaJMS
    {
        // synchronized, so on one instance only one thread at a time can receive and acknowledge.
        final String METODO = "extraerMensaje()";
        Object[] respuesta = null;
        Message mensaje = null;
        // Converts seconds to milliseconds, for example 5 becomes 5000. A configured value of 0
        // gives receive(0), which in JMS blocks until a message arrives.
        mensaje = receptorMensaje.receive(timeOut * 1000);
        if(mensaje != null)
        {
            // Acknowledged before its type or error flag is examined. Any received message,
            // including an error message or a non-ObjectMessage, is therefore removed from the
            // queue.
            mensaje.acknowledge();
            if(mensaje instanceof ObjectMessage)
            {
                ObjectMessage om = (ObjectMessage) mensaje;
                Object[] datosMensaje = new Object[2];
                // Slot 0 holds the application identifier from the "_ID" property, not the JMS
                // message id; it is null when the property is missing.
                datosMensaje[0] = om.getStringProperty("_ID");
                datosMensaje[1] = om.getObject();

                // The string check comes first, so a message without the "_ERROR" property never
                // reaches the boolean read and is treated as a normal message.
                if(om.getStringProperty("_ERROR") != null
                    && om.getBooleanProperty("_ERROR"))
                {
                    // For a flagged message the payload is taken as the error text and passed on
                    // as an additional datum of the exception instead of being returned.
                    String mensajeError = (String) om.getObject();
                    ExcepcionTecnicaJMS etJMS = new ExcepcionTecnicaJMS("FRACC.JMS.TEC.002",
                                                                        ESTA_CLASE,
                                                                        METODO,
                                                                        "Se produjo un error al obtener un mensaje");
                    etJMS.setDatoAdicional("MENSAJE_ERROR_JMS", mensajeError);
                    throw etJMS;
                }
                // The trace text is built only for messages that pass the error check.
                StringBuilder info = new StringBuilder("Obtenido mensaje con Identificador=");
                info.append(datosMensaje[0]).append(" a través del canal de comunicación tipo cola (queue) que ")
                    .append("tiene la siguiente configuración en ").append(FraccConfigProperties.getRutaNombre()).
                     append(this.configColaRecepcion.toString());
                Traza.debug("FRACC.JMS",
                            ReceptorJMS.class,
                            METODO,
                            info.toString());
                // Result layout: index 0 is the identifier, index 1 is the deserialized payload.
                respuesta = datosMensaje;
            }
            else
            {
                // A non-ObjectMessage is logged and dropped. It is already acknowledged, so it
                // will not be delivered again.
                Traza.info("FRACC.JMS",
                           this.getClass(),
                           METODO,
                           new StringBuilder("El mensaje recibido no es de tipo ObjectMessage y ")
                           .append("no se gestionará. Menasje: ")
                           .append(mensaje.toString()).toString());
            }
        }
        // Runs on every path that gets this far, including when respuesta is null because nothing
        // was received or the message type was unsupported.
        GestorJMS.aniadirContextFraccSesionJmsAContextoSeguridadSpring(respuesta);
        return respuesta;
    }

    /**
     * Devuelve el toString por defecto.
     * @return {@inheritDoc}.
     */
    @Override
    public String toString()
    {
        // The output includes every field through reflection, including the channel configuration.
        return new StringBuilder("{").
               append(this.getClass().getName()).
               append(" >>> [").
               append(ToStringBuilder.reflectionToString(this)).
               append("]}").toString();
    }

    /**
     * Crea una conexi&oacute;n contra la cola.
     * @return Una reproducci&oacute;n (Connection) de la conexi&oacute;n para la cola.
     * @throws ExcepcionTecnicaJMS Si se produce alg&uacute;n error al obtener la conexi&oacute;n.
     */
    protected QueueConnection crearConexion() throws ExcepcionTecnicaJMS
    {
        try
        {
            // Only a QueueConnectionFactory is accepted; any other factory fails with
            // FRACC.JMS.TEC.004, with the factory's class name as the message argument.
            if(!(this.factory instanceof QueueConnectionFactory))
            {
                final String[] args = new String[] {this.factory.getClass().getName()};
                throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.004",
                                              args,
                                              ESTA_CLASE,
                                              "crearConexion",
                                              "El objeto ConnectionFactory no es de tipo Queue");
            }
            // A new connection is made on every call, and the caller must close it.
            return ((QueueConnectionFactory) this.factory).createQueueConnection();
        }
        catch(final JMSException jmsEx)
        {
            // Errors while opening the connection are reported as FRACC.JMS.TEC.003, unlike the
            // errors from the operations that use it.
            throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.003",
                                          ESTA_CLASE,
                                          "crearConexion()",
                                          jmsEx,
                                          "");
        }
    }

    /** {@inheritDoc}. */
    public boolean hayMensajesEnCola() throws ExcepcionTecnicaJMS
    {
        final String METODO = "hayMensajesEnCola()";
        // Returned unchanged as false only when the browse runs and finds no messages; any JMS
        // failure throws instead.
        boolean respuesta = false;

        QueueConnection conexion = null;
        try
        {
            // Opens its own connection, which is separate from any connection held by the caller,
            // for example obtenerMensaje.
            conexion = crearConexion();
            QueueSession sesion = conexion.createQueueSession(false, QueueSession.CLIENT_ACKNOWLEDGE);
            // A browser only sees the queue on a started connection (ActiveMQ).
            conexion.start();
            QueueBrowser navegadorCanal = sesion.createBrowser(this.colaDeRecepcion);
            // Browsing does not consume messages, so this check leaves the queue unchanged. The
            // answer is a snapshot that may be out of date as soon as it is returned.
            respuesta = navegadorCanal.getEnumeration().hasMoreElements();
            // The browser is closed explicitly only on success; on failure, closing the connection
            // in the finally block releases it.
            navegadorCanal.close();
        }
        catch(JMSException e)
        {
            // The configured location of the queue is passed as the message argument, so the error
            // shows which queue failed.
            final String[] atribs = new String[] { this.configColaRecepcion.getLocation() };
            throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.016",
                                          atribs,
                                          ESTA_CLASE,
                                          METODO,
                                          e,
                                          "");
        }
        finally
        {
            try
            {
                if(conexion != null)
                    conexion.close();
            }
            catch(final JMSException jmsEx)
            {
                Traza.warn("FRACC.JMS",
                           ReceptorJMS.class,
                           METODO,
                           "Se produjo un problema al cerrar la conexion JMS.",
                           jmsEx);
            }
        }
        return respuesta;
    }

    /** {@inheritDoc}. */
    public Integer numMensajesEnCola() throws ExcepcionTecnicaJMS
    {
        final String METODO = "numMensajesEnCola()";
        // Counts every browsed message of any type, unlike the listing methods below, which keep
        // only ObjectMessages.
        Integer numMensajes = 0;

        QueueConnection conexion = null;
        try
        {
            conexion = crearConexion();
            QueueSession sesion = conexion.createQueueSession(false, QueueSession.CLIENT_ACKNOWLEDGE);
            // A browser only sees the queue on a started connection (ActiveMQ).
            conexion.start();
            QueueBrowser navegadorCanal = sesion.createBrowser(this.colaDeRecepcion);
            Enumeration<ObjectMessage> mensajes = navegadorCanal.getEnumeration();
            // Walks the whole browse enumeration, so the cost grows with queue depth. For example,
            // a queue holding three messages gives 3.
            while(mensajes.hasMoreElements())
            {
                numMensajes++;
                // The element is discarded without a cast, so messages that are not ObjectMessage
                // are counted without error despite the declared element type.
                mensajes.nextElement();
            }
            navegadorCanal.close();
        }
        catch(JMSException jmsEx)
        {
            final String[] atribs = new String[] { this.configColaRecepcion.getLocation() };
            throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.016",
                                          atribs,
                                          ESTA_CLASE,
                                          METODO,
                                          jmsEx,
                                          "Ocurrió un problema JMS al obtener el número de");
        }
        finally
        {
            try
            {
                if(conexion != null)
                    conexion.close();
            }
            catch(final JMSException jmsEx)
            {
                Traza.warn("FRACC.JMS",
                           ReceptorJMS.class,
                           METODO,
                           "Se produjo un problema al cerrar la conexion JMS.",
                           jmsEx);
            }
        }

        return numMensajes;
    }

    /** {@inheritDoc}. */
    public Collection<MensajeJMS> getMensajesEnColaSinExtraccion() throws ExcepcionTecnicaJMS
    {
        final String METODO = "getMensajesEnCola()";
        // Kept in browse order; the list is empty when the queue is empty or holds no
        // ObjectMessages.
        LinkedList<MensajeJMS> listaMensajes = new LinkedList<MensajeJMS>();

        QueueConnection conexion = null;
        try
        {
            conexion = crearConexion();
            QueueSession sesion = conexion.createQueueSession(false, QueueSession.CLIENT_ACKNOWLEDGE);
            // A browser only sees the queue on a started connection (ActiveMQ).
            conexion.start();
            QueueBrowser navegadorCanal = sesion.createBrowser(this.colaDeRecepcion);
            Enumeration<?> mensajes = navegadorCanal.getEnumeration();
            while(mensajes.hasMoreElements())
            {
                Object mensaje = mensajes.nextElement();
                // Messages of other types are skipped silently here, whereas numMensajesEnCola
                // counts them.
                if(mensaje instanceof ObjectMessage)
                {
                    // Each browsed message is wrapped, and browsing never acknowledges or removes
                    // it.
                    listaMensajes.add(new MensajeJMS((ObjectMessage) mensaje));
                }
            }
            navegadorCanal.close();
        }
        catch(JMSException e)
        {
            final String[] atribs = new String[] { this.configColaRecepcion.getLocation() };
            throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.016",
                                          atribs,
                                          ESTA_CLASE,
                                          "hayMensajesEnCola()",
                                          e,
                                          "");
        }
        finally
        {
            try
            {
                if(conexion != null)
                    conexion.close();
            }
            catch(final JMSException jmsEx)
            {
                Traza.warn("FRACC.JMS",
                           ReceptorJMS.class,
                           METODO,
                           "Se produjo un problema al cerrar la conexion JMS.",
                           jmsEx);
            }
        }
        return listaMensajes;
    }

    /**
     * Obtiene los idenficadores de los mensajes que hay en la cola de recepci&oacute;n.
     * @return Lista con los identificadores de los mensajes en la cola de recepci&oacute;n.
     * @throws ExcepcionTecnicaJMS Si se produce un error JMS.
     */
    protected ArrayList<String> getIdentificadoresMensajesEnCola() throws ExcepcionTecnicaJMS
    {
        // Holds the "_ID" property of each browsed ObjectMessage in browse order; an entry is null
        // when a message lacks that property.
        ArrayList<String> listaIds = new ArrayList<String>();
        QueueConnection conexion = null;
        try
        {
            conexion = crearConexion();
            QueueSession sesion = conexion.createQueueSession(false,
                                                              QueueSession.CLIENT_ACKNOWLEDGE);
            // A browser only sees the queue on a started connection (ActiveMQ).
            conexion.start();
            QueueBrowser navegadorCanal = sesion.createBrowser(this.colaDeRecepcion);
            Enumeration<?> enumer = navegadorCanal.getEnumeration();
            while (enumer.hasMoreElements())
            {
                Object mensaje = enumer.nextElement();
                if(mensaje instanceof ObjectMessage)
                {
                    listaIds.add(((ObjectMessage) mensaje).getStringProperty("_ID"));
                }
            }

            // Returning from inside the try still runs the finally block, so the connection is
            // closed before the caller gets the list.
            return listaIds;
        }
        catch(JMSException e)
        {
            final String[] atribs = new String[] { this.configColaRecepcion.getLocation() };
            throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.016",
                                          atribs,
                                          ESTA_CLASE,
                                          "getIdentificadoresMensajesEnCola()",
                                          e,
                                          "");
        }
        finally
        {
            try
            {
                if(conexion != null)
                    conexion.close();
            }
            catch(final JMSException jmsEx)
            {
                Traza.warn("FRACC.JMS",
                           ReceptorJMS.class,
                           "getIdentificadoresMensajesEnCola()",
                           "Se produjo un problema al cerrar la conexion JMS.",
                           jmsEx);
            }
        }
    }

    /**
     * Obtiene el contexto inicial asociado con la instancia.
     * @return El contexto inicial asociado con la instancia.
     */
    protected Context getContextoInicial()
    {
        return contextoInicial;
    }

    /**
     * Establece el contexto inicial con la instancia.
     * @param contextoInicial El contexto inicial a establecer
     */
    protected void setContextoInicial(Context contextoInicial)
    {
        // Like the other setters, this one skips the constructor's null check and assigns whatever
        // it is given.
        this.contextoInicial = contextoInicial;
    }

    /**
     * Obtiene la factor&iacute;a de conexiones JMS.
     * @return La factor&iacute;a de conexiones JMS.
     */
    protected ConnectionFactory getFactory()
    {
        return factory;
    }

    /**
     * Establece la factoria de conexiones JMS.
     * @param factory La factor&iacute;a de conexiones JMS.
     */
    protected void setFactory(ConnectionFactory factory)
    {
        this.factory = factory;
    }

    /**
     * Obtiene la cola de recepci&oacute;n.
     * @return La cola de recepci&oacute;n.
     */
    protected Queue getColaDeRecepcion()
    {
        return colaDeRecepcion;
    }

    /**
     * Establece la cola de recepci&oacute;n.
     * @param colaRecepcion La cola de recepci&oacute;n.
     */
    protected void setColaDeRecepcion(Queue colaRecepcion)
    {
        this.colaDeRecepcion = colaRecepcion;
    }

}
