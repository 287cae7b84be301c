/*
 * Turns each Quartz trigger event into a call to one of the abstract hooks that subclasses
 * implement. Every callback wraps the Quartz trigger in a new Disparador, a DisparadorSimple for a
 * SimpleTrigger or a DisparadorCron for a CronTrigger. Where Quartz supplies a
 * JobExecutionContext, the callback also wraps it in a new ContextoEjecucionTarea before
 * delegating. No state is shared between calls, and the wrappers are built per event and not kept.
 */
package ip2.comun.planificador.negocio;

import org.quartz.CronTrigger;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

/**
 * Clase abstracta que permite el tratamiento de eventos generados por los
 * disparadores. Las clases hijas deben encargarse de implementar cada uno de
 * los métodos proporcionando un tratamiento a los eventos generados.
 */
public abstract class ListenerDisparador implements TriggerListener {
	
	/**
	 * Nombre de este suscriptor de disparadores.
	 */
	private String nombre = "ListenerDisparador";
	
	
	/**
	 * Constructor de la clase.
	 */
	public ListenerDisparador() { }
	
	
	public abstract String getNombre();	

	public abstract void disparadorLanzado(Disparador disparador, ContextoEjecucionTarea contexto);

	/**
	 * Its result is returned straight to Quartz by vetoJobExecution, where true stops the job from
	 * running for this firing.
	 */
	public abstract boolean vetarEjecucionTarea(Disparador disparador, ContextoEjecucionTarea contexto);

	public abstract void lanzamientoDisparadorPerdido(Disparador disparador);

	/**
	 * The last argument is the instruction code Quartz passes to triggerComplete, forwarded
	 * unchanged.
	 */
	public abstract void disparadorFinalizado(Disparador disparador, ContextoEjecucionTarea contexto, int codigoInstriccionDisparador);

	
	/**
	 * @see org.quartz.TriggerListener#getName()
	 */	
	public String getName() {
		// Quartz identifies the listener by this value, which each subclass supplies through
		// getNombre.
		return getNombre();
	}
	
	/**
	 * @see org.quartz.TriggerListener#triggerFired(org.quartz.Trigger, org.quartz.JobExecutionContext)
	 */
	public void triggerFired(Trigger trigger, JobExecutionContext context) {
		// A fresh context wrapper is built for each event, so a hook cannot rely on seeing the
		// same object across callbacks.
		ContextoEjecucionTarea contextoEjecucionTarea = new ContextoEjecucionTarea();
		contextoEjecucionTarea.setJobExecutionContext(context);

		Disparador disparador = null;
		
		if (trigger instanceof SimpleTrigger) {
			disparador = new DisparadorSimple();
			disparador.setTrigger(trigger);
		}
		
		if (trigger instanceof CronTrigger) {
			disparador = new DisparadorCron();
			disparador.setTrigger(trigger);
		}
				
		// If the trigger is neither a SimpleTrigger nor a CronTrigger, disparador stays null and
		// the hook receives null.
		disparadorLanzado(disparador, contextoEjecucionTarea);
	}

	/**
	 * @see org.quartz.TriggerListener#vetoJobExecution(org.quartz.Trigger, org.quartz.JobExecutionContext)
	 */
	public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
		ContextoEjecucionTarea contextoEjecucionTarea = new ContextoEjecucionTarea();
		contextoEjecucionTarea.setJobExecutionContext(context);	
		
		Disparador disparador = null;
		
		if (trigger instanceof SimpleTrigger) {
			disparador = new DisparadorSimple();
			disparador.setTrigger(trigger);
		}
		
		if (trigger instanceof CronTrigger) {
			disparador = new DisparadorCron();
			disparador.setTrigger(trigger);
		}
				
		return vetarEjecucionTarea(disparador, contextoEjecucionTarea);
	}

	/**
	 * @see org.quartz.TriggerListener#triggerMisfired(org.quartz.Trigger)
	 */
	public void triggerMisfired(Trigger trigger) {
		// Quartz gives no execution context for a misfire, so only the wrapped trigger is passed
		// on.
		Disparador disparador = null;
		
		if (trigger instanceof SimpleTrigger) {
			disparador = new DisparadorSimple();
			disparador.setTrigger(trigger);
		}
		
		if (trigger instanceof CronTrigger) {
			disparador = new DisparadorCron();
			disparador.setTrigger(trigger);
		}
				
		lanzamientoDisparadorPerdido(disparador);
		
	}

	/**
	 * @see org.quartz.TriggerListener#triggerComplete(org.quartz.Trigger, org.quartz.JobExecutionContext, int)
	 */
	public void triggerComplete(Trigger trigger, JobExecutionContext context, int triggerInstructionCode) {
		ContextoEjecucionTarea contextoEjecucionTarea = new ContextoEjecucionTarea();
		contextoEjecucionTarea.setJobExecutionContext(context);		
		
		Disparador disparador = null;
		
		if (trigger instanceof SimpleTrigger) {
			disparador = new DisparadorSimple();
			disparador.setTrigger(trigger);
		}
		
		if (trigger instanceof CronTrigger) {
			disparador = new DisparadorCron();
			disparador.setTrigger(trigger);
		}
				
		// Same wrapping as the other callbacks; a trigger of another type reaches the hook as
		// null.
		disparadorFinalizado(disparador, contextoEjecucionTarea, triggerInstructionCode);
		
	}
	
}
