/*
 * Turns Quartz scheduler events into calls to abstract hooks implemented by subclasses. Every
 * Quartz callback here is final, so subclasses can react only through the hooks. Events that carry
 * a trigger wrap it in a new DisparadorSimple or DisparadorCron according to its type, and
 * jobAdded wraps the JobDetail in a DetalleTarea. schedulerError converts the Quartz exception
 * into an ExcepcionTecnicaPlanificador, while events that carry only names and groups pass them
 * through unchanged. Nothing is kept between calls.
 */
package ip2.comun.planificador.negocio;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.SchedulerListener;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Clase abstracta que permite el tratamiento de eventos generados por el
 * planificador. Las clases hijas deben encargarse de implementar cada uno de
 * los métodos proporcionando un tratamiento a los eventos generados.
 *
 */
public abstract class ListenerPlanificador implements SchedulerListener {
	
	/**
	 * Class name recorded as the origin of the exceptions built in schedulerError.
	 */
	private static final String ESTA_CLASE = ListenerPlanificador.class.getName();
	
	/**
	 * Called from jobScheduled; receives null when the trigger is neither a SimpleTrigger nor a
	 * CronTrigger.
	 */
	public abstract void tareaPlanificada(Disparador disparador);
	
	public abstract void tareasEnPausa(String nombreTarea, String nombreGrupo);
	
	public abstract void tareasReactivadas(String nombreTarea, String nombreGrupo);
	
	/**
	 * Called from jobUnscheduled, which supplies the name and group of the trigger removed, not of
	 * a job.
	 */
	public abstract void tareaDesplanificada(String nombreDisparador, String grupoDisparador);

	/**
	 * In this class only schedulerError calls it, passing an ExcepcionTecnicaPlanificador.
	 */
	public abstract void excepcionEnPlanificador(ExcepcionIP2 excepcion);
	
	public abstract void planificadorParado();

	public abstract void disparadorFinalizado(Disparador disparador);

	public abstract void disparadoresEnPausa(String nombreDisparador, String grupoDisparador);

	public abstract void disparadoresReactivados(String nombreDisparador, String grupoDisparador);

	/**
	 * planificadorParando is driven by schedulerShuttingdown, while planificadorParado is driven
	 * by schedulerShutdown.
	 */
	public abstract void planificadorParando();

	public abstract void planificadorArrancado();

	/**
	 * Called when Quartz puts the scheduler in standby mode.
	 */
	public abstract void planificadorEnPausa();

	public abstract void tareaBorrada(String nombreTarea, String grupoTarea);

	public abstract void tareaAniadida(DetalleTarea detalleTarea);
	
	
	/**
	* @see org.quartz.SchedulerListener#jobScheduled(org.quartz.Trigger)
	*/
	public final void jobScheduled(Trigger trigger) {
		Disparador disparador = null;
		
		// The type of the Quartz trigger picks the wrapper; any other trigger type leaves
		// disparador null for the hook.
		if (trigger instanceof SimpleTrigger) {
			disparador = new DisparadorSimple();
			disparador.setTrigger(trigger);
		}
		
		if (trigger instanceof CronTrigger) {
			disparador = new DisparadorCron();
			disparador.setTrigger(trigger);
		}
		
		tareaPlanificada(disparador);
	}

	/**
	* @see org.quartz.SchedulerListener#jobsPaused(java.lang.String, java.lang.String)
	*/
	public final void jobsPaused(String jobName, String jobGroup) {
		tareasEnPausa(jobName, jobGroup);
	}
	
	/**
	* @see org.quartz.SchedulerListener#jobsResumed(java.lang.String, java.lang.String)
	*/
	public final void jobsResumed(String jobName, String jobGroup) {
		tareasReactivadas(jobName, jobGroup);
	}

	/**
	 * @see org.quartz.SchedulerListener#jobUnscheduled(java.lang.String, java.lang.String)
	 */
	public final void jobUnscheduled(String triggerName, String triggerGroup) {
		tareaDesplanificada(triggerName, triggerGroup);
		
	}

	/**
	 * @see org.quartz.SchedulerListener#schedulerError(java.lang.String, org.quartz.SchedulerException)
	 * 
	 * Cualquier excepción de Quartz recibida aquí se convierte
	 * en una ExcepcionTecnicaPlanificador y genera una llamada al método
	 * excepcionEnPlanificador
	 */
	public final void schedulerError(String msg, SchedulerException cause) {
		// The Quartz error code becomes the single message attribute as text; for example an error
		// code of 400 gives the attribute "400".
		String[] atributos = { String.valueOf(cause.getErrorCode()) };
	    // The Quartz message is kept in the additional information and the SchedulerException
	    // itself is wrapped as the cause, so it is not lost when the hook handles the new
	    // exception.
	    ExcepcionTecnicaPlanificador excepcion = new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.002", atributos, ESTA_CLASE, "schedulerError()", cause, "Información de la excepción proporcionada por Quartz: " + msg);
        excepcionEnPlanificador(excepcion);
		
	}

	/**
	* @see org.quartz.SchedulerListener#schedulerShutdown()
	*/
	public final void schedulerShutdown() {
		planificadorParado();
	}
	
	/**
	* @see org.quartz.SchedulerListener#triggerFinalized(org.quartz.Trigger)
	*/
	public final void triggerFinalized(Trigger trigger) {
		Disparador disparador = null;
		
		if (trigger instanceof SimpleTrigger) {
			disparador = new DisparadorSimple();
			disparador.setTrigger(trigger);
		}
		
		// Same dispatch by trigger type as jobScheduled.
		if (trigger instanceof CronTrigger) {
			disparador = new DisparadorCron();
			disparador.setTrigger(trigger);
		}
		
		disparadorFinalizado(disparador);
	}

	/**
	* @see org.quartz.SchedulerListener#triggersPaused(java.lang.String, java.lang.String)
	*/
	public final void triggersPaused(String triggerName, String triggerGroup) {
		disparadoresEnPausa(triggerName, triggerGroup);		
	}

	/**
	* @see org.quartz.SchedulerListener#triggersResumed(java.lang.String, java.lang.String)
	*/
	public final void triggersResumed(String triggerName, String triggerGroup) {
		disparadoresReactivados(triggerName, triggerGroup);
	}
	
	/**
	* @see org.quartz.SchedulerListener#jobAdded(org.quartz.JobDetail)
	*/
	public final void jobAdded(JobDetail jobDetail) {
		// A new DetalleTarea is built for each event and holds the Quartz JobDetail.
		DetalleTarea detalleTarea = new DetalleTarea();
		detalleTarea.setJobDetail(jobDetail);
		tareaAniadida(detalleTarea);
	}

	/**
	* @see org.quartz.SchedulerListener#jobDeleted(java.lang.String, java.lang.String)
	*/
	public final void jobDeleted(String jobName, String groupName) {
		tareaBorrada(jobName, groupName);
	}

	/**
	* @see org.quartz.SchedulerListener#schedulerInStandbyMode()
	*/
	public final void schedulerInStandbyMode() {
		planificadorEnPausa();
	}

	/**
	* @see org.quartz.SchedulerListener#schedulerStarted()
	*/
	public final void schedulerStarted() {
		planificadorArrancado();		
	}

	/**
	 * @see org.quartz.SchedulerListener#schedulerShuttingdown()
	 */
	public final void schedulerShuttingdown() {
		planificadorParando();
	}	

}
