/*
 * Takes a snapshot of the JMS settings when it is built. leerCanales builds two maps of channel
 * settings from list keys, and the two factory names and the time-out are read as single values.
 * Instances are made only through getConfiguracionJMS, which builds a new one on every call, so a
 * kept instance keeps the values read at that time. getCanal looks in the queues before the
 * topics. The copy getters return new maps that hold the same TOConfigCanalJMS objects.
 */
package ip2.comun.jms.negocio.utilidades;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.config.negocio.utilidades.ConstantesFraccConfig;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.util.Collection;
import java.util.HashMap;

/**
 * JMS channels and factories of the FRACC configuration file:
 * <ul>
 * <li>fracc.jms.colas / fracc.jms.topics.ListaTopicsEnEscucha: names of the queues / topics;</li>
 * <li>fracc.jms.cola.&lt;nombre&gt;.{location, accion, subaplicacion} (topics: fracc.jms.topic.&lt;nombre&gt;...):
 * JNDI name of the destination, IAccionJMS class run for its messages, subapplication;</li>
 * <li>fracc.jms.QueueFactory, fracc.jms.TopicFactory: JNDI names of the connection factories;</li>
 * <li>fracc.jms.TimeOutRespuestas: seconds a receiver waits for a message (10 if not set).</li>
 * </ul>
 * Each call of getConfiguracionJMS reads the file as it is loaded then.
 */
public class ConfiguracionJMS {

	/**
	 * Stored in each channel's tipo, which tells queues from topics once both are reached through
	 * getCanal.
	 */
	public static final String TIPO_COLA = "Cola JMS";

	public static final String TIPO_TOPIC = "Topic JMS";

	/**
	 * Seconds, used when the setting is missing or empty.
	 */
	private static final int TIMEOUT_POR_DEFECTO = 10;

	/**
	 * Keyed by channel name as listed; a name listed twice ends up as a single entry.
	 */
	private final HashMap<String, TOConfigCanalJMS> colas;

	private final HashMap<String, TOConfigCanalJMS> topics;

	private final String queueFactory;

	private final String topicFactory;

	private final int timeOut;

	private ConfiguracionJMS() throws ExcepcionTecnicaAccesoRecursos {
		colas = leerCanales(ConstantesFraccConfig.LISTA_JMS_COLAS, ConstantesFraccConfig.COMPONENTE_JMS_COLA, TIPO_COLA);
		topics = leerCanales(ConstantesFraccConfig.LISTA_JMS_TOPICS_ESCUCHA, ConstantesFraccConfig.COMPONENTE_JMS_TOPIC, TIPO_TOPIC);
		queueFactory = FraccConfigProperties.getDato(ConstantesFraccConfig.COMPONENTE_JMS, ConstantesFraccConfig.POSFIJO_JMS_QUEUE_FACTORY);
		topicFactory = FraccConfigProperties.getDato(ConstantesFraccConfig.COMPONENTE_JMS, ConstantesFraccConfig.POSFIJO_JMS_TOPIC_FACTORY);
		String segundos = FraccConfigProperties.getDato(ConstantesFraccConfig.COMPONENTE_JMS, ConstantesFraccConfig.POSFIJO_JMS_TIMEOUT_RESPUESTAS);
		// For example, "30" gives 30 and an empty value gives 10; a value that is not a whole
		// number, such as " 30", makes parseInt throw NumberFormatException out of the
		// constructor.
		timeOut = (segundos == null || segundos.length() == 0) ? TIMEOUT_POR_DEFECTO : Integer.parseInt(segundos);
	}

	public static ConfiguracionJMS getConfiguracionJMS() throws ExcepcionTecnicaAccesoRecursos {
		// Rereads every setting on each call; no instance is cached.
		return new ConfiguracionJMS();
	}

	/**
	 * @return whether any queue or topic is declared
	 */
	public static boolean hayCanalesConfigurados() throws ExcepcionTecnicaAccesoRecursos {
		// Builds a whole configuration just to test whether either map has entries.
		ConfiguracionJMS configuracion = getConfiguracionJMS();
		return !configuracion.colas.isEmpty() || !configuracion.topics.isEmpty();
	}

	private static HashMap<String, TOConfigCanalJMS> leerCanales(String claveLista, String componente, String tipo)
			throws ExcepcionTecnicaAccesoRecursos {
		HashMap<String, TOConfigCanalJMS> canales = new HashMap<String, TOConfigCanalJMS>();
		// When getNombresDeLista returns null, the map stays empty instead of failing.
		Collection<String> nombres = FraccConfigProperties.getNombresDeLista(claveLista);
		if (nombres != null) {
			for (String nombre : nombres) {
				TOConfigCanalJMS canal = new TOConfigCanalJMS();
				canal.setNombre(nombre);
				canal.setTipo(tipo);
				// Each per-channel value is looked up by component, channel name and suffix, and
				// is stored as returned, without checks.
				canal.setLocation(FraccConfigProperties.getDato(componente, nombre, ConstantesFraccConfig.POSFIJO_JMS_CANAL_LOCATION));
				canal.setAccionJMS(FraccConfigProperties.getDato(componente, nombre, ConstantesFraccConfig.POSFIJO_JMS_CANAL_ACCION));
				canal.setNombreSubaplicacion(FraccConfigProperties.getDato(componente, nombre, ConstantesFraccConfig.POSFIJO_JMS_CANAL_SUBAPLICACION));
				canales.put(nombre, canal);
			}
		}
		return canales;
	}

	/**
	 * @return the queue or, failing that, the topic with this name; null if neither is declared
	 */
	public TOConfigCanalJMS getCanal(String nombre) {
		TOConfigCanalJMS canal = colas.get(nombre);
		// A queue hides a topic of the same name; getTopic is the only way to reach that topic.
		return canal != null ? canal : topics.get(nombre);
	}

	public TOConfigCanalJMS getCola(String nombre) {
		return colas.get(nombre);
	}

	public TOConfigCanalJMS getTopic(String nombre) {
		return topics.get(nombre);
	}

	/**
	 * @return a copy of the queues by name
	 */
	public HashMap<String, TOConfigCanalJMS> getColas() {
		// The map is new but holds the same channel objects, so changing a channel through it
		// changes this configuration; TOConfigCanalJMS.setConfiguracion makes a separate copy.
		return new HashMap<String, TOConfigCanalJMS>(colas);
	}

	/**
	 * @return a copy of the topics by name
	 */
	public HashMap<String, TOConfigCanalJMS> getTopics() {
		return new HashMap<String, TOConfigCanalJMS>(topics);
	}

	public String getQueueFactory() {
		return queueFactory;
	}

	public String getTopicFactory() {
		return topicFactory;
	}

	/**
	 * @return seconds a receiver waits for a message
	 */
	public int getTimeOut() {
		// Already set to 10 when the setting was missing.
		return timeOut;
	}
}
