package ip2.comun.jms.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.jms.control.IAccionJMS;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Un mensaje enviado por un canal JMS de FRACC llega, a través de un broker ActiveMQ embebido, a la
 * acción configurada para el canal.
 */
public class GestorJMSTest {

	static final List<Object> RECIBIDOS = new ArrayList<Object>();

	/** Acción del canal ColaPrueba: guarda lo que recibe. */
	public static class AccionRecogida implements IAccionJMS {
		public void ejecutar(String idMensaje, Object mensaje) {
			RECIBIDOS.add(((MensajeJMS) mensaje).getMensaje());
		}

		public String getCanalRespuesta() {
			return "";
		}
	}

	/** JNDI de la prueba: las fábricas y colas de un broker ActiveMQ en memoria. */
	public static class JndiActiveMQ implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> entorno) throws NamingException {
			Hashtable<String, String> amq = new Hashtable<String, String>();
			amq.put(Context.PROVIDER_URL, "vm://serviciosTest?create=false");
			amq.put("connectionFactoryNames", "jms/QueueConnectionFactory,jms/TopicConnectionFactory");
			amq.put("queue.jms/ColaPrueba", "ColaPrueba");
			amq.put("queue.jms/ColaControl", "ColaControl");
			return new ActiveMQInitialContextFactory().getInitialContext(amq);
		}
	}

	@BeforeClass
	public static void entorno() throws Exception {
		// El broker del servidor: vive mientras dura la prueba, no solo mientras hay conexiones abiertas
		// Los mensajes de FRACC viajan como ObjectMessage de clases ip2.*: el cliente ActiveMQ solo los lee si confía en ellas
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java.lang,java.util,org.apache.activemq,ip2");
		BrokerService broker = new BrokerService();
		broker.setBrokerName("serviciosTest");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JndiActiveMQ.class.getName());
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-servicios-test.properties", new ArrayList<String>());
		// La aplicación sin subaplicaciones: su subaplicación de arranque, como la da la configuración de Spring
		GenericApplicationContext spring = new GenericApplicationContext();
		spring.registerBeanDefinition("contextoAplicacionSpringHelper", new RootBeanDefinition(ContextoAplicacionSpringHelper.class));
		Subaplicacion arranque = new Subaplicacion(SubaplicacionesHelper.NOMBRE_SUBAPLICACION_ARRANQUE_PARA_APLICACIONES_SIN_MECANISMO_SUBAPLICACIONES);
		spring.getBeanFactory().registerSingleton(ContextoFraccHelper.REF_BEAN_SUBAPLICACION_ARRANQUE, arranque);
		spring.getBeanFactory().registerSingleton("contextoFraccSesionArranque", new ContextoFraccSesionArranque(arranque));
		spring.refresh();
	}

	@Test
	public void mensajeEnviadoLlegaALaAccionDelCanal() throws Exception {
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-servicios-test.properties", new ArrayList<String>());
		IEmisorJMS emisor = GestorJMS.crearEmisor("ColaPrueba");
		assertNotNull(emisor.enviarMensaje(new MensajeJMS("hola")));

		assertTrue(GestorJMS.leerMensaje("ColaPrueba"));
		assertEquals("hola", RECIBIDOS.get(RECIBIDOS.size() - 1));
		assertFalse(GestorJMS.crearReceptor("ColaPrueba").hayMensajesEnCola());
	}

	@Test
	public void canalNoConfiguradoDaExcepcion() throws Exception {
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-servicios-test.properties", new ArrayList<String>());
		try {
			GestorJMS.crearEmisor("ColaInexistente");
			fail();
		} catch (ExcepcionTecnicaJMS e) {
			assertEquals(GestorJMS.ID_MEN_EXC_TEC_JMS_005, e.getMensaje().getCodigo());
		}
	}
}
