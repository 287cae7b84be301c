/*
 * Exercises the FRACC scheduler started as at application start-up. `@BeforeClass` prepares the
 * shared test environment, starts "PlanificadorPruebas" from its configuration and keeps the
 * `Planificador` the factory returns in a static field that every test shares; `@AfterClass` stops
 * it. Jobs run on scheduler threads, so they report by adding a string to a static
 * `BlockingQueue`. The test thread waits with `poll(10 s)`, which returns null on timeout and so
 * fails the assertion instead of hanging. The cron and "manana" triggers are unscheduled at the
 * end of their tests so they stop firing.
 */
package ip2.comun.planificador.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.fracc.dominio.planificacion.DisparadorSimpleImpl;
import ip2.fracc.dominio.planificacion.quartz.PlanificadorQuartz;
import ip2.fracc.servicios.planificacion.AdminTareasImpl;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Una tarea planificada en el planificador de FRACC (levantado como en el arranque, desde su fichero
 * de configuración) se ejecuta con un disparador simple y con uno cron.
 */
public class PlanificadorTest {

	/**
	 * Written by scheduler threads and read by the test thread; each entry is "triggerName:dato",
	 * for example "simple:tareaSimple". Nothing in the shown code empties it between tests.
	 */
	static final BlockingQueue<String> EJECUCIONES = new LinkedBlockingQueue<String>();

	/** Tarea de la prueba: anota el disparador que la lanzó y un dato de la tarea. */
	public static class TareaAnotadora extends Tarea {
		@Override
		public void ejecutar(ContextoEjecucionTarea contexto) {
			// The trigger name comes from the execution context, so one job class can tell which
			// trigger launched it; "dato" is the value `tarea()` put in `DatosTarea`.
			EJECUCIONES.add(contexto.getDisparador().getNombre() + ":" + contexto.getDetalleTarea().getDatosTarea().get("dato"));
		}
	}

	/**
	 * Kept apart from `EJECUCIONES` so the Quartz-level test reads only what `ComandoAnotador`
	 * writes.
	 */
	static final BlockingQueue<String> EJECUCIONES_RUNNABLE = new LinkedBlockingQueue<String>();

	/** Comando Runnable de la prueba del planificador de FRACC sobre Quartz: anota el dato con el que se creó. */
	public static class ComandoAnotador implements Runnable, Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The command's only state is this `String`, so a `Serializable` instance can be
		 * serialized whole.
		 */
		private final String dato;

		ComandoAnotador(String dato) {
			this.dato = dato;
		}

		@Override
		public void run() {
			EJECUCIONES_RUNNABLE.add(dato);
		}
	}

	/**
	 * Set once in `entorno()` and used by all tests, which keep apart by using distinct job and
	 * trigger names in group "pruebas".
	 */
	private static Planificador planificador;

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoServicios.preparar();
		GestorPlanificador.levantarPlanificador("PlanificadorPruebas");
		// The factory is asked for the scheduler by the same name under which it was just started.
		planificador = new PlanificadorFactory("PlanificadorPruebas").getPlanificador("PlanificadorPruebas");
	}

	@AfterClass
	public static void pararPlanificador() throws Exception {
		planificador.parar();
	}

	/**
	 * Builds a job in group "pruebas" run by `TareaAnotadora`, with `DatosTarea` holding "dato"
	 * equal to the name; `tarea("tareaCron")` therefore yields entries ending in ":tareaCron".
	 */
	private static DetalleTarea tarea(String nombre) {
		DetalleTarea detalle = new DetalleTarea(nombre, "pruebas", TareaAnotadora.class);
		detalle.setDatosTarea(new DatosTarea());
		detalle.getDatosTarea().put("dato", nombre);
		return detalle;
	}

	@Test
	public void tareaConDisparadorSimpleYCronSeEjecuta() throws Exception {
		// A start time of now makes the simple trigger fire at once.
		planificador.planificarTarea(tarea("tareaSimple"), new DisparadorSimple("simple", "pruebas", new Date()));
		assertEquals("simple:tareaSimple", EJECUCIONES.poll(10, TimeUnit.SECONDS));

		// Quartz cron with a seconds field; every field is "*", so it fires every second and the
		// first run is due within about a second.
		DisparadorCron cron = new DisparadorCron("cron", "pruebas", "* * * * * ?");
		planificador.planificarTarea(tarea("tareaCron"), cron);
		assertEquals("cron:tareaCron", EJECUCIONES.poll(10, TimeUnit.SECONDS));
		// Reads the trigger back by name and group to check that the stored expression is
		// unchanged.
		assertEquals("* * * * * ?", ((DisparadorCron) planificador.getDisparador("cron", "pruebas")).getExpresionCron());
		// Unschedules the every-second trigger so it does not keep adding entries.
		planificador.deshacerPlanificacionTarea("cron", "pruebas");
	}

	@Test
	public void tareaLanzadaConDisparadorVolatilSeEjecuta() throws Exception {
		// This trigger starts 86400000 ms (24 h) from now, so a run seen within the 10 s poll
		// comes from the volatile trigger fired next.
		planificador.planificarTarea(tarea("tareaLanzada"), new DisparadorSimple("manana", "pruebas", new Date(System.currentTimeMillis() + 86400000L)));
		planificador.lanzarTareaConDisparadorVolatil("tareaLanzada", "pruebas");
		String ejecucion = EJECUCIONES.poll(10, TimeUnit.SECONDS);
		// Only the suffix is checked because the volatile trigger's name is not chosen by the
		// test.
		assertTrue(ejecucion, ejecucion != null && ejecucion.endsWith(":tareaLanzada"));
		planificador.deshacerPlanificacionTarea("manana", "pruebas");
	}

	@Test
	public void comandoRunnableConDisparadorSeEjecutaEnPlanificadorQuartz() throws Exception {
		PlanificadorQuartz planificadorQuartz = new PlanificadorQuartz();
		// The private field "planificador" is set by reflection to the running Quartz scheduler,
		// so the command is scheduled on the same scheduler as the other tests.
		Field scheduler = PlanificadorQuartz.class.getDeclaredField("planificador");
		scheduler.setAccessible(true);
		scheduler.set(planificadorQuartz, planificador.getScheduler());
		DisparadorSimpleImpl disparador = new DisparadorSimpleImpl("pruebas", "runnable");
		// Start time now, so the command runs at once.
		disparador.setMomentoInicio(new Date());
		planificadorQuartz.planificar(new ComandoAnotador("comando"), disparador);
		assertEquals("comando", EJECUCIONES_RUNNABLE.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void detalleYBorradoDeTareaSinInstanciaUsanLaInstanciaPorDefecto() throws Exception {
		DetalleTarea guardada = tarea("tareaGuardada");
		// Marked durable, as a job stored with no trigger must be.
		guardada.setDurabilidad(true);
		planificador.addTarea(guardada, true);
		// Built with no arguments, so it works on the default scheduler instance; that must be the
		// one started in `entorno()` for the stored job to be found.
		AdminTareasImpl tareasServicio = new AdminTareasImpl();
		assertEquals("tareaGuardada", tareasServicio.getDetalleTarea("tareaGuardada", "pruebas").getNombre());
		assertTrue(tareasServicio.borrarTarea("tareaGuardada", "pruebas"));
	}

	@Test
	public void expresionCronErroneaDaExcepcion() {
		try {
			// An invalid expression must throw from the constructor; `fail()` is reached only if
			// it does not.
			new DisparadorCron("malo", "pruebas", "cada lunes");
			fail();
		} catch (ExcepcionTecnicaPlanificador e) {
			assertEquals("FRACC.PLA.TEC.009", e.getMensaje().getCodigo());
		}
	}

	@Test
	public void calendarioSemanalExcluyeFinesDeSemana() throws Exception {
		CalendarioSemanal finesDeSemana = new CalendarioSemanal();
		finesDeSemana.setDiaExcluido(Calendar.SATURDAY, true);
		finesDeSemana.setDiaExcluido(Calendar.SUNDAY, true);
		// Stored under a name and read back, to check that both the type and the excluded days
		// survive.
		planificador.addCalendario("FinesSemanaPrueba", finesDeSemana);

		Calendario leido = planificador.getCalendario("FinesSemanaPrueba");
		assertTrue(leido instanceof CalendarioSemanal);
		// 14/12/2026 es lunes; el 19 sábado
		assertTrue(leido.isMomentoIncluido(new GregorianCalendar(2026, 11, 14, 10, 0).getTime()));
		// Month argument 11 is December, because `GregorianCalendar` months count from 0.
		assertFalse(leido.isMomentoIncluido(new GregorianCalendar(2026, 11, 19, 10, 0).getTime()));
	}
}
