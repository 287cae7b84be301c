package ip2.fracc.dominio.planificacion;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;

/**
 * Interfaz con la que trabajan los diferentes planificadores del sistema.
 */
public interface Planificador  {
	
	/**
	 * Planifica y ejecuta una tarea programada recurrentemente.
	 * El planificador  planifica  la ejecución de una tarea tomando como 
	 * referencia el disparador asignado a la tarea.
	 * @param task Tarea a planificar.
	 * @param trigger Disparador del planificador.
	 * @return <code>ScheduledFuture</code>  notificador de la ejecución de la tarea planificada.
	 */
	ScheduledFuture planificar(Runnable task, Disparador trigger);
	
	/**
	 * Planifica la ejecución de una tarea en un momento concreto
	 * en el tiempo.
	 * @param <code>task</code> Tarea a ejecutar.
	 * @param <code>startTime</code> Momento en el que se iniciará 
	 * la ejecución.
	 * @return <code>ScheduledFuture</code>  notificador de la 
	 * ejecución de la tarea
	 */
	ScheduledFuture planificar(Runnable task, Date startTime);
		
	/**
	 * Temporiza la ejecución repetida  de una tarea planificada indicando su periodo de ejecución.
	 * @param task Tarea a planificar.
	 * @param <code>period</code> periodo de repetición de la tarea.
	 * @return <code>ScheduledFuture</code>  notificador de la ejecucion de la tarea planificada.
	 */
	ScheduledFuture planificarEnMomentoExacto(Runnable task, long period);
	
	/** 	
	 * Temporiza la ejecución repetida  de una tarea planificada indicando su periodo de ejecución pudiendo indicar
	 * el momento en  el cual empezará.
	 * @param task Tarea a planificar.
	 * @param startTime Momento en el que empezará la ejecución de la tarea.
	 * @param <code>period</code> periodo de repetición de la tarea.
	 * @return <code>ScheduledFuture</code>  notificador de la ejecucion de la tarea planificada.
	 */
	ScheduledFuture planificarEnMomentoExacto(Runnable task, Date startTime,long period);
	
	
	/**
	 * Temporiza la ejecución repetida  de una tarea planificada con retardo.
	 * @param task Tarea a planificar.
	 * @param <code>period</code> retardo de la ejecución de la tarea.
	 * @return <code>ScheduledFuture</code>  notificador de la ejecucion de la tarea planificada.
	 */
	ScheduledFuture planificarEnMomentoExactoConRetardo(Runnable task, long period);
	
	/**
	 * Temporiza la ejecución repetida  de una tarea planificada con retardo pudiendo indicar
	 * el momento en  el cual empezará la primera ejecución.
	 * @param task Tarea a planificar.
	 * @param startTime Momento en el que empezará la primera ejecución de la tarea.
	 * @param <code>period</code> retardo de la ejecución de la tarea.
	 * @return <code>ScheduledFuture</code>  notificador de la ejecucion de la tarea planificada.
	 */
	ScheduledFuture planificarEnMomentoExactoConRetardo(Runnable task, Date startTime, long period);
	
}
