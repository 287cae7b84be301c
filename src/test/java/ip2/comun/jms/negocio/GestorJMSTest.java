/*
 * Starts the embedded ActiveMQ broker and the test JNDI, then sends a MensajeJMS on ColaPrueba
 * with GestorJMS and reads it back. AccionRecogida, the queue's action, stores the payload in the
 * shared RECIBIDOS list, so the test can check that the message reached it. A second test checks
 * the error code for a queue missing from the configuration.
 */
package ip2.comun.jms.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.jms.control.IAccionJMS;
import ip2.comun.planificador.negocio.EntornoServicios;

import java.util.ArrayList;
import java.util.List;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Un mensaje enviado por un canal JMS de FRACC llega, a través de un broker ActiveMQ embebido, a la
 * acción configurada para el canal.
 */
public class GestorJMSTest {

	/**
	 * Static so that the test can see what the action received, whichever action instance handles
	 * the message. The test reads only the last element, because entries from earlier runs stay in
	 * the list.
	 */
	static final List<Object> RECIBIDOS = new ArrayList<Object>();

	/** Acción del canal ColaPrueba: guarda lo que recibe. */
	public static class AccionRecogida implements IAccionJMS {
		public void ejecutar(String idMensaje, Object mensaje) {
			// Assumes every message is a MensajeJMS. Any other type throws ClassCastException.
			RECIBIDOS.add(((MensajeJMS) mensaje).getMensaje());
		}

		public String getCanalRespuesta() {
			// An empty reply channel.
			return "";
		}
	}

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoServicios.prepararJms();
	}

	/** La lectura deja en el hilo de la prueba el usuario anónimo de JMS: no pasa a las pruebas siguientes. */
	@AfterClass
	public static void limpiar() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void mensajeEnviadoLlegaALaAccionDelCanal() throws Exception {
		// Loads the configuration that defines ColaPrueba before the channel is looked up.
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-servicios-test.properties", new ArrayList<String>());
		IEmisorJMS emisor = GestorJMS.crearEmisor("ColaPrueba");
		assertNotNull(emisor.enviarMensaje(new MensajeJMS("hola")));

		// The list is read right after this call without waiting, so the action must have run by
		// the time leerMensaje returns true.
		assertTrue(GestorJMS.leerMensaje("ColaPrueba"));
		assertEquals("hola", RECIBIDOS.get(RECIBIDOS.size() - 1));
		// An empty queue after one read shows the message was consumed exactly once.
		assertFalse(GestorJMS.crearReceptor("ColaPrueba").hayMensajesEnCola());
	}

	@Test
	public void canalNoConfiguradoDaExcepcion() throws Exception {
		// Loads the same configuration so that the failure comes from the unknown queue name
		// alone.
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-servicios-test.properties", new ArrayList<String>());
		try {
			GestorJMS.crearEmisor("ColaInexistente");
			fail();
		} catch (ExcepcionTecnicaJMS e) {
			assertEquals(GestorJMS.ID_MEN_EXC_TEC_JMS_005, e.getMensaje().getCodigo());
		}
	}
}
