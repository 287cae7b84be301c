/*
 * Serializable envelope carrying an optional identifier, the real Serializable content and a
 * ContextoEnvioJMS describing how it is to be sent. Every constructor puts a send context in
 * place. The ObjectMessage constructor rebuilds an envelope from a received message, taking the
 * content and context from a nested MensajeJMS when there is one, or wrapping the raw payload
 * otherwise. ListenerJMS unwraps the content with getMensaje and compares it against the control
 * constant.
 */
package ip2.comun.jms.negocio;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que representa un objeto para ser enviado o ser recibido por JMS. La
 * clase extiende serializable y está compuesta por:
 * <OL>
 * <LI>Un identificador (<CODE>String</CODE>)</LI>
 * <LI>El mensaje en sí (<CODE>Serializable</CODE>)</LI>
 * <LI>Un objeto con el contexto de envío (<CODE>ContextoEnvioJMS</CODE>)</LI>
 * </OL>
 */
public class MensajeJMS implements Serializable {

    /** Mensaje de JMS que se recibirá para realizar el control de FRACC en la
     * JMS. */
    public static final Serializable MENSAJE_CONTROL_FRACC = "#islsnrup#";

    /** UID de la clase para el serializable. */
    private static final long serialVersionUID = 1L;

    /** Identificador del objeto <CODE>MensajeJMS</CODE> */
    private String identificador;

    /** Objeto que contiene el mensaje dentro de esta clase de tipo MensajeJMS.
     * */
    private Serializable mensaje;

    /**
     * Objeto con el contexto que definirá las propiedades con que hay que
     * enviar el objeto a través de JMS. Este atributo no debe ser considerado
     * como <CODE>transient</CODE> puesto que puede viajar entre subaplicaciones
     * lo que significa que, a uno u otro lado, sabe entendido a qué usuario o
     * proceso habrá que asociar la comunicación JMS. */
    private ContextoEnvioJMS contextoEnvio;

    // Contructores

    /**
     * Constructor vacío por defecto. Podrá asignarse después el contenido del
     * mensaje con el método <CODE>setMensaje()</CODE>.
     */
    public MensajeJMS() {
        // Each constructor creates a fresh send context, so a new message never starts with a null
        // one; setContextoEnvio can still replace it, even with null.
        this.contextoEnvio = new ContextoEnvioJMS();
    }

    /**
     * Constructor por defecto con el parámetro correspondiente.
     * @param mensaje Objeto <CODE>Serializable</CODE> que recibe como
     * parámetro.
     */
    public MensajeJMS(final Serializable mensaje) {
        setMensaje(mensaje);
        this.contextoEnvio = new ContextoEnvioJMS();
    }
    
    /**
     * Constructor por defecto con todos los atributos de la clase.
     * @param identificador Identificador del objeto.
     * @param mensaje Objeto <CODE>Serializable</CODE> que recibe como
     * parámetro.
     */
    public MensajeJMS(final String identificador,
            final Serializable mensaje) {
        setIdentificador(identificador);
        setMensaje(mensaje);
        this.contextoEnvio = new ContextoEnvioJMS();
    }
    
    /**
     * Constructor protegido que recibe un objeto <CODE>ObjectMessage</CODE> de
     * JMS y, a partir de él, crea el objeto de esta clase. Asumiendo que se
     * habrá seguido el patrón de diseño de FRACC, se presupone que, dentro del
     * objeto <CODE>ObjetMessage</CODE> recibido, existirá otro objeto
     * <CODE>MensajeJMS</CODE> lo cual, a su vez, definirá por si mismo el
     * contenido del mensaje. En caso de que, por contra, dentro del
     * <CODE>ObjectMessage</CODE> no exista un objeto de esta clase se cogerá el
     * objeto contenido en el mensaje.
     * @param objectMessage {@link ObjectMessage} recibido por JMS para
     * inicializar los atributos del objeto MensajeJMS
     * @throws JMSException Esta excepción se producirá al intentar recoger
     * datos de ObjectMessage.
     */
    protected MensajeJMS(final ObjectMessage objectMessage)
        throws JMSException {
        // The identifier comes from the "_ID" string property, and when that is absent the field
        // stays null.
        String identificador = objectMessage.getStringProperty("_ID");
        Object message = objectMessage.getObject();
        if(identificador != null) {
            setIdentificador(identificador);
        }
        // A nested envelope supplies both its content and its send context, taken as they stand,
        // so the context travels with the message and is null if the sender set it so. Otherwise
        // the payload itself becomes the content and a new empty context is created. Example: an
        // ObjectMessage holding the String "a" gives content "a" with a fresh context.
        if(message instanceof MensajeJMS) {
            setMensaje(((MensajeJMS) message).getMensaje());
            setContextoEnvio(((MensajeJMS) message).getContextoEnvio());
        } else {
            setMensaje((Serializable) message);
            this.contextoEnvio = new ContextoEnvioJMS();
        }
    }
    
    // Métodos

    /**
     * @param identificador Asigna el identificador
     */
    public void setIdentificador(final String identificador) {
        this.identificador = identificador;
    }

    /**
     * Obtiene el identificador
     * @return Identificador del mensaje
     */
    public String getIdentificador() {
        return this.identificador;
    }

    /**
     * Asigna el mensaje
     * @param mensaje Objeto serializable del mensaje a asignar
     */
    public void setMensaje(final Serializable mensaje) {
        this.mensaje = mensaje;
    }
    
    /**
     * Obtiene el objeto del mensaje (serializable).
     * @return Serializable del mensaje
     */
    public Serializable getMensaje() {
        return this.mensaje;
    }

    /**
     * Método setter del atributo {@link #contextoEnvio}.
     * @param contextoEnvio Contexto de envío que se quiere asignar al mensaje.
     */
    public void setContextoEnvio(final ContextoEnvioJMS contextoEnvio) {
        this.contextoEnvio = contextoEnvio;
    }

    /**
     * Método getter del atributo {@link #contextoEnvio}.
     * @return Devuelve el contextoEnvio en su valor actual.
     */
    public ContextoEnvioJMS getContextoEnvio() {
        return this.contextoEnvio;
    }

    /**
     * Genera representación en <CODE>String</CODE> del objeto
     */
    public String toString() {
        // reflectionToString lists the instance fields but not static ones, so the control
        // constant and serialVersionUID are left out; the result is enclosed in braces after the
        // class name and " >>> ".
        return new StringBuilder("{").append(getClass().getName()).append(
                " >>> [").append(ToStringBuilder.reflectionToString(this))
                .append("]}").toString();
    }
}
