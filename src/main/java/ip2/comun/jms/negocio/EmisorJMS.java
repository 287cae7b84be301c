package ip2.comun.jms.negocio;

import ip2.comun.accesodatos.conexiones.negocio.MarcadorConexion;
import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.auditoria.negocio.DatosAuditoria;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.excepciones.negocio.utilidades.UtilidadesExcepciones;
import ip2.comun.jms.negocio.utilidades.ConfiguracionJMS;
import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.transaction.InvalidTransactionException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Esta clase permite enviar mensajes por JMS. Permite el envío por colas o por asuntos en función del tipo de factoría de conexiones
 * recibida, y la recepción de respuestas a través de una cola.
 */
public class EmisorJMS implements IEmisorJMS {

    /**
     * Constante para identificar la cola de envío.
     */
    protected static final int COLA_ENVIO = 0;

    /**
     * Constante para identificar la cola de respuesta.
     */
    protected static final int COLA_RESPUESTA = 1;

    /**
     * Constante para identificar la topic de envío (o tema).
     */
    protected static final int TOPIC_ENVIO = 2;

    private Context contextoInicial;
    private ConnectionFactory factory;
    private ConnectionFactory factoryAuxiliar = null;
    private Topic topicDeEnvio;
    private TOConfigCanalJMS configTopicDeEnvio;
    private Queue colaDeEnvio;
    private TOConfigCanalJMS configColaDeEnvio;
    private Queue colaDeRespuesta = null;
    private TOConfigCanalJMS configColaDeRespuesta;

    /**
     * Constructor del emisor JMS que envía mensajes a un <code>Topic</code>. Es NECESARIO que el nombre con el que se ha obtenido el
     * topic esté configurado en el archivo de configuración.
     *
     * @param contextoInicial Contexto inicial, es decir, el contexto utilizado para la búsqueda JNDI o Service Locator.
     * @param factory Factoría para conexiones JMS (pueden ser a Queue y a Topic).
     * @param topicDeEnvio Obtenido según el contexto inicial y el factory especificados. Es sobre este topic sobre el que publicará los
     * mensajes.
     * @param nombreTopicDeEnvio Nombre con el que se ha obtenido el topic en cuestión (nombre JNDI o Service Locator). Sirve para
     * obtener la configuración del archivo de propiedades de FRACC. Debe coincidir con el valor del atributo <code>nombre</code> en la
     * etiqueta <code>canal-topic</code> o <code>canal-cola</code>.
     * @throws ExcepcionTecnicaAccesoRecursos Si no se pudo acceder al fichero de propiedades de FRACC (necesario para la información de
     * configuración).
     */
    public EmisorJMS(final Context contextoInicial, final ConnectionFactory factory, final Topic topicDeEnvio,
	    final String nombreTopicDeEnvio) throws ExcepcionTecnicaAccesoRecursos {

	DevHelper.comprobarArgumentosNulos(new String[] { "contextoInicial", "factory", "topicDeEnvio", "nombreTopicDeEnvio" },
		new Object[] { contextoInicial, factory, topicDeEnvio, nombreTopicDeEnvio }, "new EmisorJMS()");

	setContextoInicial(contextoInicial);
	setFactory(factory);

	this.topicDeEnvio = topicDeEnvio;

	this.configTopicDeEnvio = new TOConfigCanalJMS();
	this.configTopicDeEnvio.setConfiguracion(ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreTopicDeEnvio));
    }

    /**
     * Constructor del emisor JMS que envía mensajes a una <code>Queue</code>. Es NECESARIO que el nombre con el que se ha obtenido la
     * queue esté configurado en el archivo de configuración.
     *
     * @param contextoInicial Contexto inicial, es decir, el contexto utilizado para la búsqueda JNDI o Service Locator.
     * @param factory Factoría para conexiones JMS (pueden ser a Queue y a Topic).
     * @param colaDeEnvio Obtenida según el contexto inicial y el factory especificados. Es sobre esta queue sobre la que se
     * publicarán los mensajes.
     * @param nombreColaDeEnvio Nombre con el que se ha obtenido la cola en cuestión (nombre JNDI o Service Locator). Sirve para obtener
     * la configuración del archivo de propiedades de FRACC. Debe coincidir con el valor del atributo <code>nombre</code> en la etiqueta
     * <code>canal-topic</code> o <code>canal-cola</code>.
     * @throws ExcepcionTecnicaAccesoRecursos Si no se pudo acceder al fichero de propiedades de FRACC (necesario para la información de
     * configuración).
     */
    public EmisorJMS(final Context contextoInicial, final ConnectionFactory factory, final Queue colaDeEnvio,
	    final String nombreColaDeEnvio) throws ExcepcionTecnicaAccesoRecursos {

	DevHelper.comprobarArgumentosNulos(new String[] { "contextoInicial", "factory", "colaDeEnvio", "nombreColaDeEnvio" },
		new Object[] { contextoInicial, factory, colaDeEnvio, nombreColaDeEnvio }, "new EmisorJMS()");

	setContextoInicial(contextoInicial);
	setFactory(factory);

	this.colaDeEnvio = colaDeEnvio;

	this.configColaDeEnvio = new TOConfigCanalJMS();
	this.configColaDeEnvio.setConfiguracion(ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreColaDeEnvio));
    }

    /**
     * Constructor del emisor JMS que envía mensajes a un <code>Topic</code> y que requiere que se le suministre también una
     * <code>Queue</code> para recibir en ella las respuestas. Es NECESARIO que TODOS los nombres estén configurados en el archivo de
     * configuración.
     *
     * @param contextoInicial Contexto inicial, es decir, el contexto utilizado para la búsqueda JNDI o Service Locator.
     * @param factory Factoría para conexiones JMS (pueden ser a Queue y a Topic).
     * @param topicDeEnvio Obtenido según el contexto inicial y el factory especificados. Es sobre este topic sobre el que se enviarán los
     * mensajes.
     * @param colaDeRespuesta Obtenida según el contexto inicial y el factory especificados. Es sobre esta cola sobre la que se recibirán
     * las respuestas.
     * @param nombreTopicDeEnvio Nombre con el que se ha obtenido el topic de envío en cuestión (nombre JNDI o Service Locator). Sirve
     * para obtener la configuración del archivo de propiedades de FRACC. Debe coincidir con el valor del atributo <code>nombre</code>
     * en la etiqueta <code>canal-topic</code> o <code>canal-cola</code>.
     * @param nombreColaDeRespuesta Nombre con el que se ha obtenido la cola de respuesta (nombre JNDI o Service Locator). Sirve para
     * obtener la configuración del archivo de propiedades de FRACC. Debe coincidir con el valor del atributo <code>nombre</code> en la
     * etiqueta <code>canal-topic</code> o <code>canal-cola</code>.
     * @throws ExcepcionTecnicaAccesoRecursos Si no se pudo acceder al fichero de propiedades de FRACC (necesario para la información de
     * configuración).
     */
    public EmisorJMS(final Context contextoInicial, final ConnectionFactory factory, final Topic topicDeEnvio, final Queue colaDeRespuesta,
	    final String nombreTopicDeEnvio, final String nombreColaDeRespuesta) throws ExcepcionTecnicaAccesoRecursos {

	DevHelper.comprobarArgumentosNulos(new String[] { "contextoInicial", "factory", "topicDeEnvio", "colaDeRespuesta",
		"nombreTopicDeEnvio", "nombreColaDeRespuesta" }, new Object[] { contextoInicial, factory, topicDeEnvio, colaDeRespuesta,
		nombreTopicDeEnvio, nombreColaDeRespuesta }, "new EmisorJMS()");

	setContextoInicial(contextoInicial);
	setFactory(factory);

	this.topicDeEnvio = topicDeEnvio;
	this.colaDeRespuesta = colaDeRespuesta;

	this.configTopicDeEnvio = new TOConfigCanalJMS();
	this.configTopicDeEnvio.setConfiguracion(ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreTopicDeEnvio));

	this.configColaDeRespuesta = new TOConfigCanalJMS();
	this.configColaDeRespuesta.setConfiguracion(ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreColaDeRespuesta));
    }

    /**
     * Constructor del emisor JMS que envía mensajes a una <code>Queue</code> y que requiere que se le suministre también una
     * <code>Queue</code> para recibir en ella las respuestas. Es NECESARIO que TODOS los nombres estén configurados en el archivo de
     * configuración.
     *
     * @param contextoInicial Contexto inicial, es decir, el contexto utilizado para la búsqueda JNDI o Service Locator.
     * @param factory Factoría para conexiones JMS (pueden ser a Queue y a Topic).
     * @param colaDeEnvio Obtenida según el contexto inicial y el factory especificados. Es sobre esta cola sobre la que se enviarán los
     * mensajes.
     * @param colaDeRespuesta Obtenida según el contexto inicial y el factory especificados. Es sobre esta cola sobre la que se recibirán
     * las respuestas.
     * @param nombreColaDeEnvio Nombre con el que se ha obtenido la cola de envío en cuestión (nombre JNDI o Service Locator). Sirve
     * para obtener la configuración del archivo de propiedades de FRACC. Debe coincidir con el valor del atributo <code>nombre</code>
     * en la etiqueta <code>canal-topic</code> o <code>canal-cola</code>.
     * @param nombreColaDeRespuesta Nombre con el que se ha obtenido la cola de respuesta (nombre JNDI o Service Locator). Sirve para
     * obtener la configuración del archivo de propiedades de FRACC. Debe coincidir con el valor del atributo <code>nombre</code> en la
     * etiqueta <code>canal-topic</code> o <code>canal-cola</code>.
     * @throws ExcepcionTecnicaAccesoRecursos Si no se pudo acceder al fichero de propiedades de FRACC (necesario para la información de
     * configuración).
     */
    public EmisorJMS(final Context contextoInicial, final ConnectionFactory factory, final Queue colaDeEnvio, final Queue colaDeRespuesta,
	    final String nombreColaDeEnvio, final String nombreColaDeRespuesta) throws ExcepcionTecnicaAccesoRecursos {

	if (contextoInicial == null || factory == null || colaDeEnvio == null || colaDeRespuesta == null) {
	    throw new IllegalArgumentException("Alguno de los argumentos del constructor es nulo");
	}

	setContextoInicial(contextoInicial);
	setFactory(factory);

	this.colaDeEnvio = colaDeEnvio;
	this.colaDeRespuesta = colaDeRespuesta;

	this.configColaDeEnvio = new TOConfigCanalJMS();
	this.configColaDeEnvio.setConfiguracion(ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreColaDeEnvio));

	this.configColaDeRespuesta = new TOConfigCanalJMS();
	this.configColaDeRespuesta.setConfiguracion(ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreColaDeRespuesta));
    }

    /**
     * Constructor del emisor JMS que publica mensajes en un Tópico, mediante su propia factoría, y recibe las respuestas en una Cola.
     *
     * @param contextoInicial Contexto inicial, es decir, el contexto utilizado para la búsqueda JNDI o Service Locator.
     * @param factoryT Factoría de conexiones para el tópico de envío.
     * @param factoryQ Factoría de conexiones para la cola de respuesta.
     * @param topicDeEnvio Tópico sobre el que se publicarán los mensajes.
     * @param colaDeRespuesta Cola sobre la que se recibirán las respuestas.
     * @param nombreTopicDeEnvio Nombre configurado del tópico de envío.
     * @param nombreColaDeRespuesta Nombre configurado de la cola de respuesta.
     * @throws ExcepcionTecnicaAccesoRecursos Si no se pudo acceder al fichero de propiedades de FRACC.
     */
    public EmisorJMS(final Context contextoInicial, final ConnectionFactory factoryT, final ConnectionFactory factoryQ,
	    final Topic topicDeEnvio, final Queue colaDeRespuesta, final String nombreTopicDeEnvio, final String nombreColaDeRespuesta)
	    throws ExcepcionTecnicaAccesoRecursos {

	if (contextoInicial == null || factoryT == null || factoryQ == null || topicDeEnvio == null || colaDeRespuesta == null) {
	    throw new IllegalArgumentException("Alguno de los argumentos del constructor es nulo");
	}

	setContextoInicial(contextoInicial);
	setFactory(factoryQ);
	this.factoryAuxiliar = factoryT;

	this.topicDeEnvio = topicDeEnvio;
	this.colaDeRespuesta = colaDeRespuesta;

	this.configTopicDeEnvio = new TOConfigCanalJMS();
	this.configTopicDeEnvio.setConfiguracion(ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreTopicDeEnvio));

	this.configColaDeRespuesta = new TOConfigCanalJMS();
	this.configColaDeRespuesta.setConfiguracion(ConfiguracionJMS.getConfiguracionJMS().getCanal(nombreColaDeRespuesta));
    }

    @Override
    public String enviarMensaje(final Object mensaje, final String id) throws ExcepcionTecnicaJMS {
	String resultadoEnvio = null;

	if (factoryAuxiliar != null && factoryAuxiliar instanceof TopicConnectionFactory) {
	    resultadoEnvio = enviarMensajeT(mensaje, id);
	} else if (factory instanceof QueueConnectionFactory) {
	    resultadoEnvio = enviarMensajeQ(mensaje, id);
	} else {
	    resultadoEnvio = enviarMensajeT(mensaje, id);
	}
	return resultadoEnvio;
    }

    @Override
    public String enviarMensaje(final Object mensaje) throws ExcepcionTecnicaJMS {
	return enviarMensaje(mensaje, "");
    }

    @Override
    public Object[] enviarMensajeConRespuesta(final Object mensaje) throws ExcepcionTecnicaJMS {
	return enviarMensajeConRespuesta(mensaje, "", -1);
    }

    @Override
    public Object[] enviarMensajeConRespuesta(final Object mensaje, final String id) throws ExcepcionTecnicaJMS {
	return enviarMensajeConRespuesta(mensaje, id, -1);
    }

    @Override
    public Object[] enviarMensajeConRespuesta(final Object mensaje, final int segundosTimeOut) throws ExcepcionTecnicaJMS {
	return enviarMensajeConRespuesta(mensaje, "", segundosTimeOut);
    }

    @Override
    public Object[] enviarMensajeConRespuesta(final Object mensaje, final String id, final int segundosTimeOut)
	    throws ExcepcionTecnicaJMS {
	final String nombreMetodo = "enviarMensajeConRespuesta()";

	Object[] objAux = new Object[2];
	Transaction saveTx = null;
	TransactionManager txManager = null;
	try {
	    txManager = (TransactionManager) ServiceLocatorIP2.getObject("java:comp/UserTransaction");
	    try {
		try {
		    saveTx = txManager.suspend();
		} catch (final IllegalStateException e) {
		    /*
		     * Si estamos fuera de transacción, la excepción está permitida.
		     */
		}
		if (colaDeRespuesta == null) {
		    final Object[] args = { mensaje, id, segundosTimeOut };
		    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008", EmisorJMS.class.getName(), "enviarMensajeConRespuesta()", args, "");
		} else {
		    final String identificador = enviarMensaje(mensaje, id);
		    objAux = obtenerMensaje(segundosTimeOut, identificador);
		}
	    } finally {
		if (saveTx != null) {
		    txManager.resume(saveTx);
		}
	    }
	} catch (final ExcepcionTecnicaJNDI etJNDI) {
	    final Object[] args = { mensaje, id, segundosTimeOut };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008", EmisorJMS.class.getName(), "enviarMensajeConRespuesta()", args, etJNDI,
		    "No se pudo obtener el gestor de transacciones");
	} catch (final SystemException sEx) {
	    final Object[] args = { mensaje, id, segundosTimeOut };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008", EmisorJMS.class.getName(), "enviarMensajeConRespuesta()", args, sEx,
		    "Problemas al suspender o reactivar la transacción");
	} catch (final InvalidTransactionException itEx) {
	    final Object[] args = { mensaje, id, segundosTimeOut };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008", EmisorJMS.class.getName(), "enviarMensajeConRespuesta()", args, itEx,
		    "Problemas al suspender o reactivar la transacción");
	}
	return objAux;
    }

    @Override
    public void enviarMensajeError(final String descripcionExcepcion, final String id) throws ExcepcionTecnicaJMS {
	if (factoryAuxiliar != null && factoryAuxiliar instanceof TopicConnectionFactory) {
	    enviarMensajeErrorT(descripcionExcepcion, id);
	} else if (factory instanceof QueueConnectionFactory) {
	    enviarMensajeErrorQ(descripcionExcepcion, id);
	} else {
	    enviarMensajeErrorT(descripcionExcepcion, id);
	}
    }

    @Override
    public Collection<String> enviarMensaje(final MensajeJMS mensaje) throws ExcepcionTecnicaJMS {
	return enviarMensaje(mensaje, "");
    }

    @Override
    public Collection<String> enviarMensaje(final MensajeJMS mensaje, final String id) throws ExcepcionTecnicaJMS {

	final String metodo = "enviarMensaje()";
	final Object[] args = { mensaje, id };

	final LinkedList<String> listaMensajesDevueltos = new LinkedList<String>();
	Subaplicacion subaplicacion = null;
	try {
	    final boolean esCola = !(factoryAuxiliar instanceof TopicConnectionFactory) && factory instanceof QueueConnectionFactory;
	    final TOConfigCanalJMS canalJms = esCola ? configColaDeEnvio : configTopicDeEnvio;

	    validarConfigCanal(canalJms);

	    subaplicacion = getSubaplicacionAplicable(mensaje, canalJms, !esCola);

	    GestorJMS.cargarContextoFraccSesionJms(mensaje.getContextoEnvio(), subaplicacion, canalJms.getNombre());

	    listaMensajesDevueltos.add(esCola ? enviarMensajeQ(mensaje, id, canalJms,
		    subaplicacion) : enviarMensajeT(mensaje, id));

	} catch (final ExcepcionTecnicaAccesoRecursos e) {
	    final StringBuilder info = new StringBuilder("Fallo al intentar obtener algún dato del fichero de propiedades ").append(
		    FraccConfigProperties.getRutaNombre());
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.020", new String[] { FraccConfigProperties.getRutaNombre() }, EmisorJMS.class
		    .getName(), metodo, args, info.toString());
	}

	MarcadorConexion.eliminarMarcaAccionJMS();

	return listaMensajesDevueltos;
    }

    private Subaplicacion getSubaplicacionAplicable(final MensajeJMS mensaje, final TOConfigCanalJMS canalJms, final Boolean isTopic)
	    throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJMS {

	final String metodo = "getSubaplicacionFromMensaje()";
	final Object[] args = { mensaje, canalJms };

	Subaplicacion subaplicacion = null;

	if (isTopic) {
	    if (!("".equals(canalJms.getNombreSubaplicacion()))) {
		subaplicacion = SubaplicacionesHelper.getSubaplicacion(canalJms.getNombreSubaplicacion());
	    }
	} else {

	    final Object flagMensajesParaProcesosAsincronos = mensaje.getContextoEnvio().getDatosEnvio().get(
		    "INDICADOR-MENSAJES-JMS-USADOS-PARA-PROCESOS-ASINCRONOS");

	    if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() && flagMensajesParaProcesosAsincronos != null
		    && (Boolean) flagMensajesParaProcesosAsincronos) {
		subaplicacion = SubaplicacionesHelper.getSubaplicacion((String) mensaje.getContextoEnvio().getDatosEnvio().get(
			"fracc.procesos.asincronos.contexto-jms.subaplicacion"));
	    } else if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() && canalJms.getNombreSubaplicacion() != null
		    && !("".equals(canalJms.getNombreSubaplicacion()))) {

		if (!SubaplicacionesHelper.getNombresSubaplicacionesConfiguradas().contains(canalJms.getNombreSubaplicacion())
			&& !SubaplicacionesHelper.isAliasSubaplicacionUsuarioPeticionario(canalJms.getNombreSubaplicacion())
			&& !(canalJms.getNombreSubaplicacion().indexOf('.') != -1 && SubaplicacionesHelper
				.getNombresSubaplicacionesConfiguradas().contains(
					canalJms.getNombreSubaplicacion().substring(0, canalJms.getNombreSubaplicacion().indexOf('.'))))) {

		    final StringBuilder info = new StringBuilder("El canal con nombre ").append(canalJms.getNombre())
			    .append(
				    " no ha definido correctamente la subaplicación a utilizar, ya que ha usado ")
			    .append(canalJms.getNombreSubaplicacion())
			    .append(
				    " y en JMS sólo són válidos los nombres configurados de subaplicaciones (fracc.subaplicacion.nombres) o el alias para subaplicacion del usuario peticionario (subaplicacionUsuarioPeticionario).");

		    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.005", new String[] { FraccConfigProperties.getRutaNombre(),
			    canalJms.getNombre() }, EmisorJMS.class.getName(), "getSubaplicacionFromMensaje()", args, info.toString());

		} else {
		    subaplicacion = SubaplicacionesHelper.getSubaplicacion(canalJms.getNombreSubaplicacion());
		}

	    } else if (subaplicacion == null && !SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
		subaplicacion = ContextoFraccHelper.getSubaplicacionAplicable();
	    } else if (canalJms.getNombreSubaplicacion() == null && SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {

		final StringBuilder info = new StringBuilder("El canal con nombre ");
		info.append(canalJms.getNombre()).append(
			" no ha definido la subaplicación a utilizar y la aplicación usa subaplicaciones, "
				+ "por lo que no se permitirá el envío del mensaje JMS sin indicarle la subaplicación a usar cuando se "
				+ "ejecute la operación asociada a dicho envío.");

		throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.020", new String[] { FraccConfigProperties.getRutaNombre() }, EmisorJMS.class
			.getName(), "getSubaplicacionFromMensaje()", args, info.toString());

	    }

	}

	return subaplicacion;
    }

    private void validarConfigCanal(final TOConfigCanalJMS configCanal) throws ExcepcionTecnicaJMS {
	if (configCanal == null) {
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.005", new String[] { FraccConfigProperties.getRutaNombre(), "null" },
		    EmisorJMS.class.getName(), "validarConfigCanal()", new Object[] { configCanal },
		    "El canal no se ha definido en el fichero de configuración de FRACC y no podrá ser usado por el emisor.");
	}
    }

    @Override
    public Collection<Object[]> enviarMensajeConRespuesta(final MensajeJMS mensaje) throws ExcepcionTecnicaJMS {
	return enviarMensajeConRespuesta(mensaje, "", -1);
    }

    @Override
    public Collection<Object[]> enviarMensajeConRespuesta(final MensajeJMS mensaje, final String id) throws ExcepcionTecnicaJMS {
	return enviarMensajeConRespuesta(mensaje, id, -1);
    }

    @Override
    public Collection<Object[]> enviarMensajeConRespuesta(final MensajeJMS mensaje, final int segundosTimeOut) throws ExcepcionTecnicaJMS {
	return enviarMensajeConRespuesta(mensaje, "", segundosTimeOut);
    }

    @Override
    public Collection<Object[]> enviarMensajeConRespuesta(final MensajeJMS mensajeJms, final String id, final int segundosTimeOut)
	    throws ExcepcionTecnicaJMS {

	final String metodo = "enviarMensajeConRespuesta()";
	final Object[] args = { mensajeJms, id, segundosTimeOut };

	final LinkedList<Object[]> listaMensajesDevueltos = new LinkedList<Object[]>();
	Transaction saveTx = null;
	TransactionManager txManager = null;
	try {
	    txManager = (TransactionManager) ServiceLocatorIP2.getObject("java:comp/UserTransaction");
	    try {
		try {
		    saveTx = txManager.suspend();
		} catch (final IllegalStateException e) {
		    /*
		     * Si estamos fuera de transacción, la excepción está permitida.
		     */
		}
		if (colaDeRespuesta == null) {
		    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008", EmisorJMS.class.getName(), metodo, args, "");
		} else {
		    Object[] mensajeRespuesta = null;
		    final Collection<String> identificadoresRespuesta = enviarMensaje(mensajeJms, id);
		    for (final String identificadorMensajeRespuesta : identificadoresRespuesta) {
			mensajeRespuesta = obtenerMensaje(segundosTimeOut, identificadorMensajeRespuesta);
			listaMensajesDevueltos.add(mensajeRespuesta);
		    }

		    GestorJMS.borraContextoFraccSesionJms(mensajeRespuesta);

		}
	    } catch (final Exception e) {
		// Cualquier fallo del envío o la recepción se traza y se lanza al llamante
		final StringBuilder info = new StringBuilder("Se produjo una excepción que ha impedido enviar el mensaje. ")
			.append("La excepción producida fue: ").append(
				UtilidadesExcepciones.getDetalleExcepcion(e, true, UtilidadesExcepciones.TIPO_TRAZA_COMPLETA));
		Traza.warn("FRACC.JMS", EmisorJMS.class, metodo, info.toString(), e);
		throw (e instanceof ExcepcionTecnicaJMS) ? (ExcepcionTecnicaJMS) e : new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008",
			EmisorJMS.class.getName(), metodo, args, e, info.toString());

	    } finally {
		if (saveTx != null) {
		    txManager.resume(saveTx);
		}
	    }
	} catch (final ExcepcionTecnicaJNDI etJNDI) {
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008", EmisorJMS.class.getName(), metodo, args, etJNDI,
		    "No se pudo obtener el gestor de transacciones");
	} catch (final SystemException sEx) {
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008", EmisorJMS.class.getName(), metodo, args, sEx,
		    "Problemas al suspender o reactivar la transacción");
	} catch (final InvalidTransactionException itEx) {
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.008", EmisorJMS.class.getName(), metodo, args, itEx,
		    "Problemas al suspender o reactivar la transacción");
	}
	return listaMensajesDevueltos;
    }

    /**
     * Devuelve el nombre de la clase junto con sus propiedades, obtenidas por reflexión.
     */
    @Override
    public String toString() {
	final StringBuilder strBld = new StringBuilder();
	strBld.append("{").append(getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
	return strBld.toString();
    }

    /**
     * A partir de un tipo de canal (queue o topic), devuelve la configuración del mismo.
     *
     * @param tipoCanal Tipo de canal (constantes marcadas en la propia clase).
     * @return La configuración del canal JMS.
     */
    @Override
    public TOConfigCanalJMS getConfigCanalJMS(final int tipoCanal) {
	TOConfigCanalJMS configCanalJMS = null;
	switch (tipoCanal) {
	case COLA_ENVIO:
	    configCanalJMS = this.configColaDeEnvio;
	    break;
	case COLA_RESPUESTA:
	    configCanalJMS = this.configColaDeRespuesta;
	    break;
	case TOPIC_ENVIO:
	    configCanalJMS = this.configTopicDeEnvio;
	    break;
	default:
	    configCanalJMS = this.configColaDeEnvio;
	}
	return configCanalJMS;
    }

    /**
     * Crear una conexión para publicar en el tema (topic) configurado en esta clase. El factory pasado como argumento debe crear
     * conexiones de este tipo, en caso contrario (por ejemplo podemos haberle pasado como factory un QueueConnectionFactory) se producirá
     * una ClassCastException.
     *
     * @return Una nueva conexión a un tema (establecido en la propia clase).
     * @throws ExcepcionTecnicaJMS Si se produce algún error al intentar crear la conexión.
     */
    protected TopicConnection crearConexionT() throws ExcepcionTecnicaJMS {
	TopicConnection conexion = null;
	try {
	    if (factoryAuxiliar != null && factoryAuxiliar instanceof TopicConnectionFactory) {
		conexion = ((TopicConnectionFactory) factoryAuxiliar).createTopicConnection();
	    } else {
		conexion = ((TopicConnectionFactory) factory).createTopicConnection();
	    }

	} catch (final JMSException jmse) {
	    final String[] attrs = { factory.getClass().getName() };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.007", attrs, EmisorJMS.class.getName(), "crearConexionT", new Object[0], jmse, "");
	}
	return conexion;
    }

    /**
     * Crear una conexión a una cola (queue). El factory pasado como argumento debe crear conexiones de este tipo, en caso contrario (por
     * ejemplo podemos haberle pasado como factory un TopicConnectionFactory) se producirá una ClassCastException.
     *
     * @return La conexión creada para la cola.
     * @throws ExcepcionTecnicaJMS Si se produce algún error al intentar crear la conexión.
     */
    protected QueueConnection crearConexionQ() throws ExcepcionTecnicaJMS {
	try {
	    return ((QueueConnectionFactory) factory).createQueueConnection();
	} catch (final JMSException jmse) {
	    final String[] attrs = { factory.getClass().getName() };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.004", attrs, EmisorJMS.class.getName(), "crearConexionQ", new Object[0], jmse, "");
	}
    }

    /**
     * Recibe de la cola de respuesta mensajes hasta encontrar el que tiene el identificador indicado. El método está sincronizado.
     *
     * @param segundosTimeOut Tiempo máximo de espera para obtener el mensaje; con -1 se usa el configurado.
     * @param id Identificador del mensaje a obtener.
     * @return El mensaje obtenido dentro de un array cuyo primer elemento es el id del mensaje y el segundo es el mensaje en sí.
     * @throws ExcepcionTecnicaJMS Si se produce algún error al intentar obtener el mensaje.
     */
    private synchronized Object[] obtenerMensaje(final int segundosTimeOut, final String id) throws ExcepcionTecnicaJMS {
	final Object[] args = { segundosTimeOut, id };
	final String metodo = "obtenerMensaje()";
	final QueueConnection conexion = crearConexionQ();
	QueueSession sesion = null;
	try {
	    final Date inicioOper = new Date();
	    Auditor.auditarInicioEjecucionOperacion(new DatosAuditoria("jms-recepcion", "inicio-ejecucion-operacion",
		    configColaDeRespuesta));
	    sesion = conexion.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
	    final QueueReceiver receptorMensaje = sesion.createReceiver(colaDeRespuesta);
	    Message mensaje = null;

	    conexion.start();
	    Object[] respuesta;
	    do {
		if (segundosTimeOut != -1) {
		    mensaje = receptorMensaje.receive(segundosTimeOut * 1000);
		} else {
		    final int timeOut = ConfiguracionJMS.getConfiguracionJMS().getTimeOut();
		    mensaje = receptorMensaje.receive(timeOut * 1000);
		}

		if (mensaje == null) {
		    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.009", EmisorJMS.class.getName(), metodo, args,
			    "El mensaje recibido vale null. Puede que se haya excedido el tiempo de espera en la "
				    + "respuesta de la clase AccionJMS suscrita");
		}

		if (!(mensaje instanceof ObjectMessage)) {
		    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.011", EmisorJMS.class.getName(), metodo, args, "");
		}

		final ObjectMessage m = (ObjectMessage) mensaje;

		if (m.getStringProperty("_ERROR") != null && m.getBooleanProperty("_ERROR")) {
		    final String mensajeError = (String) m.getObject();
		    final ExcepcionTecnicaJMS etJMS = new ExcepcionTecnicaJMS("FRACC.JMS.TEC.002", EmisorJMS.class.getName(), metodo, args,
			    "Se produjo un error al obtener un mensaje");
		    etJMS.setDatoAdicional("MENSAJE_ERROR_JMS", mensajeError);

		    mensaje.acknowledge();
		    throw etJMS;
		}
		respuesta = new Object[2];
		respuesta[0] = m.getStringProperty("_ID");
		respuesta[1] = m.getObject();

	    } while (!respuesta[0].equals(id));

	    mensaje.acknowledge();
	    GestorJMS.aniadirContextFraccSesionJmsAContextoSeguridadSpring(respuesta);

	    Auditor.auditarFinEjecucionOperacion(new DatosAuditoria("jms-recepcion", "fin-ejecucion-operacion",
		    configColaDeRespuesta, respuesta, inicioOper));
	    return respuesta;
	} catch (final JMSException jmse) {
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.001", EmisorJMS.class.getName(), metodo, args, jmse, "");
	} catch (final ExcepcionTecnicaAccesoRecursos etAR) {
	    final String[] atribs = { FraccConfigProperties.getRutaNombre() };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.000", atribs, EmisorJMS.class.getName(), metodo, args, etAR, "");
	} finally {
	    try {
		conexion.close();
	    } catch (final JMSException jmsEx) {
		Traza.error("FRACC.JMS", EmisorJMS.class, "obtenerMensaje()",
			"Ocurrió un error al tratar de cerrar la conexión JMS (QueueConnection).", jmsEx);
	    }
	}
    }

    /**
     * Devuelve un identificador que es una cadena obtenida a partir de la hora del sistema.
     */
    private String getIdentificador() {
	return Long.toString(new Date().getTime());
    }

    /**
     * Enviar mensaje a un tema (topic).
     *
     * @param mensaje Mensaje a enviar. Debe ser un objeto válido para el tipo de mensaje.
     * @param id Identificador para el mensaje. Si es cadena vacía, se le asignará a partir de la hora del sistema.
     * @return Devuelve una cadena que es el identificador del mensaje enviado.
     * @throws ExcepcionTecnicaJMS Si se produce algún error de JMS al enviar el mensaje.
     */
    private String enviarMensajeT(final Object mensaje, final String id) throws ExcepcionTecnicaJMS {
	final String metodo = "enviarMensajeT()";
	final Object[] args = { mensaje, id };
	String identificadorMsj = null;

	final TopicConnection conexion = crearConexionT();
	TopicSession sesion = null;
	try {
	    sesion = conexion.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	    final TopicPublisher sesionEnvio = sesion.createPublisher(topicDeEnvio);
	    final ObjectMessage msj = sesion.createObjectMessage();

	    if ("".equals(id)) {
		msj.setStringProperty("_ID", getIdentificador());
	    } else {
		msj.setStringProperty("_ID", id);
	    }

	    msj.setObject((Serializable) mensaje);
	    sesionEnvio.publish(msj);

	    identificadorMsj = msj.getStringProperty("_ID");

	    Traza.debug("FRACC.JMS", EmisorJMS.class, metodo, new StringBuilder("Enviado mensaje con ID=").append(identificadorMsj).append(
		    " a través del asunto (topic) configurado como ").append(configTopicDeEnvio.toString()).toString());
	} catch (final JMSException jmse) {
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.001", EmisorJMS.class.getName(), metodo, args, jmse,
		    "Ocurrió un problema con JMS que impidió enviar el mensaje.");
	} finally {
	    try {
		conexion.close();
	    } catch (final JMSException jmsEx) {
		Traza.error("FRACC.JMS", EmisorJMS.class, "enviarMensajeT()",
			"Ocurrió un error al tratar de cerrar la conexión JMS (TopicConnection).", jmsEx);
	    }
	}
	return identificadorMsj;
    }

    private String enviarMensajeQ(final Object mensaje, final String id) throws ExcepcionTecnicaJMS {
	return enviarMensajeQ(mensaje, id, null, null);
    }

    /**
     * Enviar mensaje a una cola (queue).
     *
     * @param mensaje Mensaje a enviar. Debe ser un objeto válido para el tipo de mensaje.
     * @param id Identificador para el mensaje. Si es cadena vacía, se le asignará a partir de la hora del sistema.
     * @param canalJms Configuración del canal usada en la auditoría.
     * @param subaplicacion Subaplicación usada en la auditoría.
     * @return Devuelve una cadena que es el identificador del mensaje enviado.
     * @throws ExcepcionTecnicaJMS Si se produce algún error de JMS al enviar el mensaje.
     */
    private String enviarMensajeQ(final Object mensaje, final String id, final TOConfigCanalJMS canalJms, final Subaplicacion subaplicacion)
	    throws ExcepcionTecnicaJMS {
	final QueueConnection conexion = crearConexionQ();
	QueueSession sesion = null;
	try {

	    sesion = conexion.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
	    final QueueSender enviaACola = sesion.createSender(colaDeEnvio);

	    final ObjectMessage msj = sesion.createObjectMessage();

	    final String idMensaje = ("".equals(id) ? getIdentificador() : id);

	    msj.setStringProperty("_ID", idMensaje);

	    final Date inicioOper = new Date();
	    Auditor.auditarInicioEjecucionOperacion(new DatosAuditoria("jms-envio", "inicio-ejecucion-operacion", canalJms,
		    mensaje, idMensaje, subaplicacion));

	    msj.setObject((Serializable) mensaje);

	    enviaACola.send(msj);

	    final String identificadorMsj = msj.getStringProperty("_ID");

	    Auditor.auditarFinEjecucionOperacion(new DatosAuditoria("jms-envio", "fin-ejecucion-operacion", canalJms,
		    mensaje, identificadorMsj, subaplicacion, inicioOper));

	    final StringBuilder info = new StringBuilder("Enviado mensaje con ID=").append(identificadorMsj).append(
		    " a través de la cola (queue) configurada como ").append(configColaDeEnvio.toString());
	    Traza.debug("FRACC.JMS", EmisorJMS.class, "enviarMensajeQ()", info.toString());

	    return identificadorMsj;
	} catch (final JMSException jmse) {
	    final Object[] args = { mensaje, id };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.001", EmisorJMS.class.getName(), "enviarMensajeQ()", args, jmse, "");
	} finally {
	    try {
		conexion.close();
	    } catch (final JMSException jmsEx) {
		Traza.error("FRACC.JMS", EmisorJMS.class, "enviarMensajeQ()",
			"Ocurrió un error al tratar de cerrar la conexión JMS (QueueConnection).", jmsEx);
	    }
	}
    }

    /**
     * Enviar mensaje de error a un tema (topic).
     *
     * @param descripcionExcepcion La descripción de la excepción producida.
     * @param id Identificador del mensaje.
     * @throws ExcepcionTecnicaJMS Si se produce algún error al tratar de enviar el mensaje.
     */
    private void enviarMensajeErrorT(final String descripcionExcepcion, final String id) throws ExcepcionTecnicaJMS {
	TopicSession sesion = null;
	TopicConnection conexion = null;
	try {
	    conexion = crearConexionT();
	    sesion = conexion.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	    final TopicPublisher sesionEnvio = sesion.createPublisher(topicDeEnvio);
	    final ObjectMessage msj = sesion.createObjectMessage();
	    msj.setStringProperty("_ID", id);
	    msj.setBooleanProperty("_ERROR", true);
	    msj.setObject(descripcionExcepcion);
	    sesionEnvio.publish(msj);
	    conexion.close();
	} catch (final JMSException jmse) {
	    final Object[] args = { descripcionExcepcion, id };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.001", EmisorJMS.class.getName(), "enviarMensajeErrorT()", args, jmse, "");
	} finally {
	    try {
		if (conexion != null) {
		    conexion.close();
		}
	    } catch (final JMSException jmsEx) {
		Traza.error("FRACC.JMS", EmisorJMS.class, "enviarMensajeErrorT()",
			"Ocurrió un error al tratar de cerrar la conexión JMS (TopicConnection).", jmsEx);
	    }
	}
    }

    /**
     * Enviar mensaje de error a una cola (queue).
     *
     * @param descripcionExcepcion La descripción de la excepción producida.
     * @param id Identificador del mensaje.
     * @throws ExcepcionTecnicaJMS Si se produce algún error al tratar de enviar el mensaje.
     */
    private void enviarMensajeErrorQ(final String descripcionExcepcion, final String id) throws ExcepcionTecnicaJMS {
	QueueSession sesion = null;
	QueueConnection conexion = null;
	try {
	    conexion = crearConexionQ();
	    sesion = conexion.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
	    final QueueSender enviaACola = sesion.createSender(colaDeEnvio);
	    final ObjectMessage msj = sesion.createObjectMessage();
	    msj.setStringProperty("_ID", id);
	    msj.setBooleanProperty("_ERROR", true);
	    msj.setObject(descripcionExcepcion);
	    enviaACola.send(msj);
	} catch (final JMSException jmse) {
	    final Object[] args = { descripcionExcepcion, id };
	    throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.001", EmisorJMS.class.getName(), "enviarMensajeErrorQ", args, jmse, "");
	} finally {
	    try {
		if (conexion != null) {
		    conexion.close();
		}
	    } catch (final JMSException jmsEx) {
		Traza.error("FRACC.JMS", EmisorJMS.class, "enviarMensajeErrorQ()",
			"Ocurrió un error al tratar de cerrar la conexión JMS (QueueConnection).", jmsEx);
	    }
	}
    }

    // /////////////////////////////////////////////
    // //// MÉTODOS ACCESO ////////
    // ///////////////////////////////////////////

    /**
     * Devuelve el contexto inicial usado para la búsqueda JNDI o Service Locator.
     *
     * @return El contexto JNDI definido por esta clase.
     */
    private Context getContextoInicial() {
	return contextoInicial;
    }

    /**
     * Permite definir el contexto JNDI de este objeto.
     *
     * @param contextoInicial El nuevo contexto JNDI.
     */
    private void setContextoInicial(final Context contextoInicial) {
	this.contextoInicial = contextoInicial;
    }

    /**
     * Proporciona la factoría de conexiones JMS utilizada por esta clase. Puede ser tanto TopicConnectionFactory como
     * QueueConnectionFactory.
     *
     * @return La actual factoría JMS.
     */
    private ConnectionFactory getFactory() {
	return factory;
    }

    /**
     * Permite definir una factoría de conexiones JMS tanto de QueueConnection como de TopicConnection.
     *
     * @param factory La nueva factoría JMS.
     */
    private void setFactory(final ConnectionFactory factory) {
	this.factory = factory;
    }

}
