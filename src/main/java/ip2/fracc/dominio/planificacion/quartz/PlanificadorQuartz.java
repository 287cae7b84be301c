package ip2.fracc.dominio.planificacion.quartz;

import ip2.fracc.dominio.planificacion.Disparador;
import ip2.fracc.dominio.planificacion.Planificador;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Planificador, usando QUARTZ, para ejecutar un comando Runnable de forma planificada.
 * 
 */
public class PlanificadorQuartz implements Planificador {

	/**
	 * Injected by Spring by type, so it is set only when this class is created as a Spring bean.
	 * It is null if the class is built with new.
	 */
	@Autowired
	private Scheduler planificador;

	/**
	 * Planificador, usando QUARTZ, para ejecutar un comando Runnable utilizando un disparador concreto.
	 * 
	 * @param tarea
	 *            Tarea a realizar de forma programada.
	 * @param disparador
	 *            Objeto asociado a la programación de la tarea.
	 * @return ScheduledFuture null.
	 * 
	 */
	@Override
	public ScheduledFuture planificar(Runnable tarea, Disparador disparador) {
		// The job detail runs the given Runnable instance itself, kept in its data under CLAVE_TAREA.
		JobDetail detalleTarea = new JobDetail(getNombreTarea(tarea), TareaRunnable.class);
		detalleTarea.getJobDataMap().put(TareaRunnable.CLAVE_TAREA, tarea);
		Trigger trigger = getTriggerFromDisparador(disparador);
		try {
			this.planificador.scheduleJob(detalleTarea, trigger);
		} catch (SchedulerException e) {
			// A SchedulerException is rethrown as an unchecked exception so the caller sees
			// that the task was not scheduled.
			e.printStackTrace();
			throw new IllegalStateException("No se pudo planificar la tarea " + getNombreTarea(tarea), e);
		}

		return null;
	}

	/**
	 * Planificación a partir de la fecha y hora exacta de inicio de la tarea.
	 *
	 * @param tarea
	 *            Tarea a realizar de forma programada.
	 * @param momentoDeInicio
	 *            Momento exacto en el que se realizará la tarea.
	 * @return ScheduledFuture null.
	 */
	@Override
	public ScheduledFuture planificar(Runnable tarea, Date momentoDeInicio) {
		return null;

	}

	/**
	 * Planificación a partir de un momento de inicio y un intervalo entre repeticiones.
	 *
	 * @param tarea
	 *            Tarea a realizar de forma programada.
	 * @param momentoDeInicio
	 *            Momento exacto en el que se realizará la tarea.
	 * @param intervaloEntreRepeticiones
	 *            Intervalo de tiempo entre repeticiones consecutivas.
	 * @return ScheduledFuture null.
	 */
	@Override
	public ScheduledFuture planificarEnMomentoExacto(Runnable tarea, Date momentoDeInicio, long intervaloEntreRepeticiones) {
		return null;
	}

	/**
	 * Planificación a partir de un intervalo entre repeticiones.
	 *
	 * @param tarea
	 *            Tarea a realizar de forma programada.
	 * @param intervaloEntreRepeticiones
	 *            Intervalo de tiempo entre repeticiones consecutivas.
	 * @return ScheduledFuture null.
	 */
	@Override
	public ScheduledFuture planificarEnMomentoExacto(Runnable tarea, long intervaloEntreRepeticiones) {
		return null;
	}

	/**
	 * Planificación a partir de un momento de inicio y un retardo entre ejecuciones.
	 *
	 * @param tarea
	 *            Tarea a realizar de forma programada.
	 * @param momentoDeInicio
	 *            Momento exacto en el que se realizará la tarea.
	 * @param retardo
	 *            Tiempo medido desde el fin de la ejecución anterior hasta el comienzo de la siguiente.
	 * @return ScheduledFuture null.
	 */
	@Override
	public ScheduledFuture planificarEnMomentoExactoConRetardo(Runnable tarea, Date momentoDeInicio, long retardo) {
		return null;
	}

	/**
	 * Planificación a partir de un retardo entre ejecuciones.
	 * 
	 * @param tarea
	 *            Tarea a realizar de forma programada.
	 * @param retardo
	 *            Tiempo medido desde el fin de la ejecución anterior hasta el comienzo de la siguiente.
	 * @return ScheduledFuture null.
	 * 
	 */
	@Override
	public ScheduledFuture planificarEnMomentoExactoConRetardo(Runnable tarea, long retardo) {
		return null;
	}

	/**
	 * Builds the Quartz job name from the task's simple class name, upper-cased. For example, a
	 * task of class EnvioCorreo becomes TAREA_FRACC_QUARTZ_ENVIOCORREO. Two tasks with the same
	 * simple class name, even in different packages, get the same name.
	 */
	private String getNombreTarea(Runnable tarea) {
		return new StringBuilder("TAREA_FRACC_QUARTZ_").append(tarea.getClass().getSimpleName()).toString().toUpperCase();

	}

	/**
	 * Genera un objeto Trigger a partir de un Disparador.
	 * 
	 * @param disparador
	 *            Objeto que se usara para crear el trigger.
	 * @return Trigger simple con el nombre, grupo y momentos de inicio y fin del disparador.
	 */
	private Trigger getTriggerFromDisparador(Disparador disparador) {
		return new SimpleTrigger(disparador.getNombre(), disparador.getGrupo(), disparador.getMomentoInicio(),
				disparador.getMomentoFin(), 0, 0L);
	}

	/**
	 * Tarea de QUARTZ que ejecuta el comando Runnable guardado en los datos de su JobDetail.
	 */
	public static class TareaRunnable implements Job {

		/** Clave del comando Runnable en los datos del JobDetail. */
		public static final String CLAVE_TAREA = "tarea";

		@Override
		public void execute(JobExecutionContext contexto) {
			((Runnable) contexto.getMergedJobDataMap().get(CLAVE_TAREA)).run();
		}
	}
}
