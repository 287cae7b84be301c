/*
 * Runs GestorJMS against the JMS environment set up once by EntornoServicios.prepararJms, loading
 * fracc-servicios-test.properties at the start of each test so the channel configuration does not
 * depend on test order. One test sends "hola" on ColaPrueba, reads it with leerMensaje, which
 * hands it to AccionRecogida, and checks the queue is then empty. The other two expect
 * ExcepcionTecnicaJMS with a given message code: once for a request with reply while JNDI returns
 * a proxy transaction manager, and once for an unknown channel.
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
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;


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
	 * Shared static list: the receiving action appends here and the test reads only the last
	 * element, so entries from earlier tests do no harm.
	 */
	static final List<Object> RECIBIDOS = new ArrayList<Object>();

	/** Acción del canal ColaPrueba: guarda lo que recibe. */
	public static class AccionRecogida implements IAccionJMS {
		public void ejecutar(String idMensaje, Object mensaje) {
			// Casts to MensajeJMS; a message of another type would throw ClassCastException here.
			RECIBIDOS.add(((MensajeJMS) mensaje).getMensaje());
		}

		public String getCanalRespuesta() {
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
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-servicios-test.properties", new ArrayList<String>());
		IEmisorJMS emisor = GestorJMS.crearEmisor("ColaPrueba");
		assertNotNull(emisor.enviarMensaje(new MensajeJMS("hola")));

		assertTrue(GestorJMS.leerMensaje("ColaPrueba"));
		assertEquals("hola", RECIBIDOS.get(RECIBIDOS.size() - 1));
		assertFalse(GestorJMS.crearReceptor("ColaPrueba").hayMensajesEnCola());
	}

	@Test
	public void peticionConRespuestaSinColaDeRespuestaDaExcepcion() throws Exception {
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-servicios-test.properties", new ArrayList<String>());
		// El gestor de transacciones del servidor, fuera de transacción
		final Object gestorTransacciones = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { TransactionManager.class }, new InvocationHandler() {
					// Each call on the proxy returns null, whatever method is called.
					public Object invoke(Object tm, Method m, Object[] args) {
						return null;
					}
				});
		// InitialContext(true) is lazy, so no default context is built; the override answers
		// java:comp/UserTransaction with the proxy, other names from EntornoServicios.JNDI, and
		// fails on anything else with NameNotFoundException.
		ServiceLocatorIP2.setInitialContext(new InitialContext(true) {
			@Override
			public Object lookup(String nombre) throws NamingException {
				if ("java:comp/UserTransaction".equals(nombre)) {
					return gestorTransacciones;
				}
				if (EntornoServicios.JNDI.containsKey(nombre)) {
					return EntornoServicios.JNDI.get(nombre);
				}
				throw new NameNotFoundException(nombre);
			}
		});
		try {
			GestorJMS.crearEmisor("ColaPrueba").enviarMensajeConRespuesta(new MensajeJMS("hola"), 1);
			fail();
		} catch (ExcepcionTecnicaJMS e) {
			assertEquals("FRACC.JMS.TEC.008", e.getMensaje().getCodigo());
		} finally {
			// Restores a plain InitialContext on the locator even when the call does not throw, so
			// later tests do not look names up through this override.
			ServiceLocatorIP2.setInitialContext(new InitialContext());
		}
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
