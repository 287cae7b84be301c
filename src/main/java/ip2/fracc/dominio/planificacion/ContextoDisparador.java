package ip2.fracc.dominio.planificacion;

import java.util.Date;

import org.springframework.scheduling.TriggerContext;

/**
 * Interfaz que extiende de TriggerContext añadiéndole la posibilidad de establecer un TriggerContext y conocer 
 * sus momentos de disparador de una tarea planificada.
 */
public interface ContextoDisparador extends TriggerContext {
	
	/**
	 * Establece un contexto de disparador
	 * @param contexto El contexto de disparador con información de la ejecución de una tarea planificada.
	 */
	public abstract void setContextoDisparador (TriggerContext contexto);

	
	/**
	 * Define el último momento planificado de una tarea planificada
	 * @return Objeto Date que indica la fecha de la última planificación o <code>null</code> si no existe una ultima 
	 * planificación.
	 */
	public abstract Date ultimoMomentoPlanificacion();
	
	/**
	 * Define el último momento de ejecución de una tarea planificada
	 * @return Objeto Date que indica la fecha de la última ejecución siempre que la ultima planificación se 
	 * ejecutó realmente o <code>null</code> en caso contrario.
	 */
	public abstract Date ultimoMomentoEjecucion();
	
	/**
	 * Define el último momento de finalización de la ejecución de una tarea planificada
	 * @return Objeto Date que indica la fecha de finalización de la última ejecución siempre que la ultima planificación 
	 * se ejecutó realmente o <code>null</code> en caso contrario.
	 */
	public abstract Date ultimoMomentoFinalizacion();
	
	
}
