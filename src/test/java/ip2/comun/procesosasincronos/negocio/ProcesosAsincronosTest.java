/*
 * Runs ProcesoPrueba through GestorProcesosAsincronos in two ways, on a thread and through a JMS
 * queue, using the nested classes here as its executor, end notifier and serializer. Each of them
 * writes "infoEjecucion:value" strings into shared lists, so a test can follow one run by its
 * prefix. FINALIZADOS is a blocking queue that the tests poll for a run's end.
 */
package ip2.comun.procesosasincronos.negocio;

import static org.junit.Assert.assertEquals;

import ip2.comun.planificador.negocio.EntornoServicios;
import ip2.comun.procesosasincronos.accesobd.ISerializadorProceso;
import ip2.comun.procesosasincronos.control.EscuchaCanalJMSTimerTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Un proceso asíncrono (ProcesoPrueba de config/fracc-servicios-test.properties) pedido a
 * GestorProcesosAsincronos se encola en un hilo, o por su canal JMS hasta que la escucha del canal lo
 * recoge, se ejecuta y avisa de su fin; sus estados quedan guardados por su serializador.
 */
public class ProcesosAsincronosTest {

	static final BlockingQueue<String> FINALIZADOS = new LinkedBlockingQueue<String>();

	/**
	 * A synchronized list because the process runs on other threads. Iterating it still needs the
	 * list's lock, which estadosDe takes.
	 */
	static final List<String> ESTADOS = Collections.synchronizedList(new java.util.ArrayList<String>());

	public static class Ejecutor implements IEjecutorProceso {
		public void ejecutarProceso(ProcesoAsincrono proceso) {
			ESTADOS.add(proceso.getInfoEjecucion() + ":ejecutado");
		}
	}

	public static class Notificador implements INotificadorFinProceso {
		public void finalizacionProceso(ProcesoAsincrono proceso) {
			FINALIZADOS.add(proceso.getInfoEjecucion() + ":" + proceso.getEstado());
		}
	}

	public static class Serializador implements ISerializadorProceso {
		public Long insertarProcesoAsincrono(ProcesoAsincrono proceso) {
			ESTADOS.add(proceso.getInfoEjecucion() + ":" + proceso.getEstado());
			// The id is the list size after adding, so ids are positive; a list of 3 entries gives
			// id 4.
			return Long.valueOf(ESTADOS.size());
		}

		public Long modificarProcesoAsincrono(ProcesoAsincrono proceso) {
			ESTADOS.add(proceso.getInfoEjecucion() + ":" + proceso.getEstado());
			// Keeps the id given at insertion.
			return proceso.getId();
		}
	}

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoServicios.prepararJms();
	}

	/** La lectura del canal deja en el hilo de la prueba el usuario anónimo de JMS: no pasa a las pruebas siguientes. */
	@AfterClass
	public static void limpiar() {
		SecurityContextHolder.clearContext();
	}

	@Test
	public void procesoEncoladoEnHiloSeEjecutaYAvisaDeSuFin() throws Exception {
		// Rebinds the JNDI factory and rebuilds the Spring context before the process is started.
		EntornoServicios.preparar();
		GestorProcesosAsincronos.iniciarProcesoAsincrono(new ProcesoAsincrono("ProcesoPrueba", "hilo", "prueba"));
		assertEquals("hilo:FINALIZADO", FINALIZADOS.poll(10, TimeUnit.SECONDS));
		// The list order proves the sequence: the insert at SOLICITADO, the update to
		// EN_EJECUCION, the executor, then the update to FINALIZADO.
		assertEquals(java.util.Arrays.asList("hilo:SOLICITADO", "hilo:EN_EJECUCION", "hilo:ejecutado", "hilo:FINALIZADO"),
				estadosDe("hilo"));
	}

	@Test
	public void procesoEncoladoPorJmsSeEjecutaAlLeerSuCanal() throws Exception {
		EntornoServicios.preparar();
		ProcesoAsincrono proceso = new ProcesoAsincrono("ProcesoPrueba", "jms", "prueba");
		// On the JMS path the state is set by hand before the process is queued.
		proceso.setEstado("SOLICITADO");
		new EncoladorProcesosBasadoEnJms().encolarProceso(proceso);
		HashMap<String, String> canales = new HashMap<String, String>();
		// Maps the process name to its queue, and prepararJms binds ColaProcesos.
		canales.put("ProcesoPrueba", "ColaProcesos");
		// run() is called directly on the test thread, so the queue is read once without waiting
		// for a timer.
		new EscuchaCanalJMSTimerTask(canales).run();
		assertEquals("jms:FINALIZADO", FINALIZADOS.poll(10, TimeUnit.SECONDS));
	}

	private static List<String> estadosDe(String ejecucion) {
		List<String> estados = new java.util.ArrayList<String>();
		// The lock is needed to iterate a synchronized list.
		synchronized (ESTADOS) {
			for (String estado : ESTADOS) {
				if (estado.startsWith(ejecucion + ":")) {
					estados.add(estado);
				}
			}
		}
		return estados;
	}
}
