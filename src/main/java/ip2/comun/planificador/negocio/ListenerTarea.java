package ip2.comun.planificador.negocio;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * Clase abstracta que permite el tratamiento de eventos generados por las
 * tareas. Las clases hijas deben encargarse de implementar cada uno de los
 * métodos proporcionando un tratamiento a los eventos generados.
 */
public abstract class ListenerTarea implements JobListener {



	public abstract String getNombre();
	
	public abstract void tareaVaASerEjecutada(ContextoEjecucionTarea contexto);
	
	public abstract void ejecucionTareaVetada(ContextoEjecucionTarea contexto);
	
	public abstract void tareaEjecutada(ContextoEjecucionTarea contexto, Throwable excepcionEjecucion);
	
	
	/**
	 * @see org.quartz.JobListener#getName()
	 */	
	public String getName() {
		// Quartz identifies this listener by the value that the subclass returns from getNombre.
		return getNombre();
	}

	/**
	 * @see org.quartz.JobListener#jobExecutionVetoed(org.quartz.JobExecutionContext)
	 */
	public void jobExecutionVetoed(JobExecutionContext context) {
		// Each event wraps the Quartz context in a new ContextoEjecucionTarea before calling the
		// hook.
		ContextoEjecucionTarea contextoEjecucionTarea = new ContextoEjecucionTarea();
		contextoEjecucionTarea.setJobExecutionContext(context);
		ejecucionTareaVetada(contextoEjecucionTarea);
	}
	
	
	/**
	 * @see org.quartz.JobListener#jobToBeExecuted(org.quartz.JobExecutionContext)
	 */
	public void jobToBeExecuted(JobExecutionContext context) {
		ContextoEjecucionTarea contextoEjecucionTarea = new ContextoEjecucionTarea();
		contextoEjecucionTarea.setJobExecutionContext(context);		
		tareaVaASerEjecutada(contextoEjecucionTarea);
	}

	/**
	* @see org.quartz.JobListener#jobWasExecuted(org.quartz.JobExecutionContext, org.quartz.JobExecutionException)
	*/
	public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
		ContextoEjecucionTarea contextoEjecucionTarea = new ContextoEjecucionTarea();
		contextoEjecucionTarea.setJobExecutionContext(context);
		
		// On success the hook receives null. On failure it receives the underlying cause rather
		// than the JobExecutionException, or the JobExecutionException itself when it has no
		// cause, so a null argument means success.
		if (jobException == null) {
			tareaEjecutada(contextoEjecucionTarea, null);
		} else {
			Throwable causa = jobException.getUnderlyingException();
			tareaEjecutada(contextoEjecucionTarea, causa != null ? causa : jobException);
		}
		
	}


	
}
