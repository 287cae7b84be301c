/*
 * Adapts Quartz's execution context to this package's wrappers. setJobExecutionContext must be
 * called before any getter, otherwise every getter throws NullPointerException. Each getter builds
 * a new wrapper over the live Quartz object, so two calls give two wrappers around the same job
 * detail or trigger.
 */
package ip2.comun.planificador.negocio;

import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Contexto de una ejecución de tarea: envuelve el JobExecutionContext que Quartz entrega a la tarea y
 * a los listeners y da su detalle de tarea, su disparador y el planificador que la lanzó con los tipos
 * de este paquete.
 */
public class ContextoEjecucionTarea {

	private JobExecutionContext contextoEjecucion;

	public void setJobExecutionContext(JobExecutionContext contextoEjecucion) {
		this.contextoEjecucion = contextoEjecucion;
	}

	/**
	 * Devuelve un DetalleTarea nuevo sobre el JobDetail de la ejecución (no una copia): los datos de la
	 * tarea que se escriban a través de él llegan a la tarea.
	 */
	public DetalleTarea getDetalleTarea() {
		DetalleTarea detalleTarea = new DetalleTarea();
		detalleTarea.setJobDetail(this.contextoEjecucion.getJobDetail());
		return detalleTarea;
	}

	/**
	 * Devuelve el disparador que lanzó la ejecución: un DisparadorSimple para un SimpleTrigger y, para
	 * cualquier otro trigger, un Disparador con los datos comunes (nombre, grupo, tarea, momentos).
	 */
	public Disparador getDisparador() {
		Trigger trigger = this.contextoEjecucion.getTrigger();
		Disparador disparador;
		// Only SimpleTrigger gets a specific wrapper; any other trigger, cron triggers included,
		// is exposed only through the base Disparador methods.
		if (trigger instanceof SimpleTrigger) {
			disparador = new DisparadorSimple();
		} else {
			// Anonymous subclass that simply stores the trigger in the inherited disparador field.
			disparador = new Disparador() {
				@Override
				protected Trigger getTrigger() {
					return this.disparador;
				}

				@Override
				protected void setTrigger(Trigger trigger) {
					this.disparador = trigger;
				}
			};
		}
		disparador.setTrigger(trigger);
		return disparador;
	}

	/**
	 * @return Nombre del planificador que lanzó la ejecución, o null si no se pudo consultar.
	 */
	public String getNombrePlanificador() {
		try {
			return this.contextoEjecucion.getScheduler().getSchedulerName();
		} catch (SchedulerException e) {
			// A SchedulerException is swallowed here, so callers must handle a null name.
			return null;
		}
	}
}
