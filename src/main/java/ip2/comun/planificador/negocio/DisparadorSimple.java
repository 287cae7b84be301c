/*
 * Concrete Disparador backed by a Quartz SimpleTrigger, which fires at a start time and then
 * repeats a set number of times at a fixed interval. Every constructor installs a new
 * SimpleTrigger through setTrigger. The repeat and fire-time accessors cast the inherited field
 * back to SimpleTrigger to reach settings the base Trigger does not expose. The constants
 * re-export SimpleTrigger's repeat and misfire codes for use with setNumeroRepeticiones and
 * setAccionLanzamientoFallido.
 */
package ip2.comun.planificador.negocio;

import java.util.Date;

import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class DisparadorSimple extends Disparador {
	
	public static final int ACCION_LANZAMIENTO_FALLIDO_SMART_POLICY = SimpleTrigger.MISFIRE_INSTRUCTION_SMART_POLICY;

	/**
	 * Pass this as the repetition count to keep firing until the end time, if one is set.
	 */
	public static final int REPETIR_INDEFINIDAMENTE = SimpleTrigger.REPEAT_INDEFINITELY;

	public static final int ACCION_LANZAMIENTO_FALLIDO_EJECUTA_AHORA = SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW;
	
	public static final int ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_AHORA_CON_EJECUCIONES_EXISTENTES = SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT;

	public static final int ACCION_LANZAMIENTO_FALLIDO_REPLANIFICAR_PARA_AHORA_CON_EJECUCIONES_PENDIENTES = SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_REMAINING_REPEAT_COUNT;
	
	public static final int ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_DESPUES_CON_EJECUCIONES_EXISTENTES = SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT;
	
	public static final int ACCION_LANZAMIENTO_FALLIDO_REPLANIFICA_PARA_DESPUES_CON_EJECUCIONES_PENDIENTES = SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT;
	
	/**
	 * Protected, so only subclasses and this package can create an unnamed trigger that is then
	 * completed through the setters.
	 */
	protected DisparadorSimple() {
		this.setTrigger(new SimpleTrigger());
	}
	
	public DisparadorSimple(String nombre, String grupo) {
		this.setTrigger(new SimpleTrigger(nombre,grupo));
	}
	
	/**
	 * The interval here is in milliseconds. This overload differs from the minutes overload only
	 * in the interval's type, so an int literal such as 1000 selects the minutes constructor (1000
	 * minutes), while 1000L gives one second.
	 */
	public DisparadorSimple(String nombre, String grupo, int numRepeticiones, long intervaloRepeticionesMiliseg) {
		this.setTrigger(new SimpleTrigger(nombre,grupo,numRepeticiones,intervaloRepeticionesMiliseg));
	}
	
	public DisparadorSimple(String nombre, String grupo, Date momentoInicio) {
		this.setTrigger(new SimpleTrigger(nombre, grupo, momentoInicio));
	}
	
	public DisparadorSimple(String nombre, String grupo, Date momentoInicio, Date momentoFin, int numRepeticiones, long intervaloRepeticionesMiliseg) {
		this.setTrigger(new SimpleTrigger(nombre, grupo, momentoInicio, momentoFin, numRepeticiones, intervaloRepeticionesMiliseg));
	}
	
	public DisparadorSimple(String nombre, String grupo, String nombreTarea, String grupoTarea, Date momentoInicio, Date momentoFin, int numRepeticiones, long intervaloRepeticionesMiliseg) {
		this.setTrigger(new SimpleTrigger(nombre, grupo, nombreTarea, grupoTarea, momentoInicio, momentoFin, numRepeticiones, intervaloRepeticionesMiliseg));
	}
	
	public DisparadorSimple(String nombre, String grupo, int numRepeticiones, int intervaloRepeticionesMinutos) {
		// Multiplying by the long 60000L widens the product before it can overflow int: 45000
		// minutes gives 2,700,000,000 ms, which is past Integer.MAX_VALUE.
		long intervaloRepeticionesMiliseg = intervaloRepeticionesMinutos*60000L;
		this.setTrigger(new SimpleTrigger(nombre, grupo, numRepeticiones, intervaloRepeticionesMiliseg));
	}
	
	public DisparadorSimple(String nombre, String grupo, Date momentoInicio, Date momentoFin, int numRepeticiones, int intervaloRepeticionesMinutos) {
		long intervaloRepeticionesMiliseg = intervaloRepeticionesMinutos*60000L;
		this.setTrigger(new SimpleTrigger(nombre, grupo, momentoInicio, momentoFin, numRepeticiones, intervaloRepeticionesMiliseg));
	}
	
	public DisparadorSimple(String nombre, String grupo, String nombreTarea, String grupoTarea, Date momentoInicio, Date momentoFin, int numRepeticiones, int intervaloRepeticionesMinutos) {
		long intervaloRepeticionesMiliseg = intervaloRepeticionesMinutos*60000L;
		this.setTrigger(new SimpleTrigger(nombre, grupo, nombreTarea, grupoTarea, momentoInicio, momentoFin, numRepeticiones, intervaloRepeticionesMiliseg));
	}

	@Override
	protected Trigger getTrigger() {
		return this.disparador;
	}

	/**
	 * Accepts any Trigger, but the casts below assume a SimpleTrigger; another trigger type makes
	 * them throw ClassCastException.
	 */
	@Override
	protected void setTrigger(Trigger trigger) {
		this.disparador = trigger;
	}

	@Override
	public Date getMomentoInicio() {
		return this.disparador.getStartTime();
	}

	public void setMomentoInicio(Date momentoInicio) {
		this.disparador.setStartTime(momentoInicio);
	}

	@Override
	public Date getMomentoFin() {
		return this.disparador.getEndTime();
	}

	public void setMomentoFin(Date momentoFin) {
		this.disparador.setEndTime(momentoFin);
	}

	@Override
	public Date getMomentoProximoLanzamiento() {
		return disparador.getNextFireTime();
	}

	public void setMomentoProximoLanzamiento(Date proximoLanzamiento) {
		SimpleTrigger st = ((SimpleTrigger)this.disparador);
		st.setNextFireTime(proximoLanzamiento);
	}

	@Override
	public Date getMomentoLanzamientoAnterior() {
		return this.disparador.getPreviousFireTime();
	}

	public void setMomentoLanzamientoAnterior(Date lanzamientoAnterior) {
		SimpleTrigger st = ((SimpleTrigger)this.disparador);
		st.setPreviousFireTime(lanzamientoAnterior);
	}

	public Date getMomentoUltimoLanzamiento() {
		return this.disparador.getFinalFireTime();
	}

	@Override
	public Date getMomentoLanzamientoSiguienteA(Date momento) {
		return this.disparador.getFireTimeAfter(momento);
	}

	/**
	 * Counts repeats after the first firing, so a value of 3 means four firings in total.
	 */
	public int getNumeroRepeticiones() {
		SimpleTrigger st = ((SimpleTrigger)this.disparador);
		return st.getRepeatCount();
	}

	public void setNumeroRepeticiones(int numeroRepeticiones) {
		SimpleTrigger st = ((SimpleTrigger)this.disparador);
		st.setRepeatCount(numeroRepeticiones);
	}

	/**
	 * Takes milliseconds, the same unit as the millisecond constructors and not the minutes ones.
	 */
	public void setIntervaloRepeticiones(long intervaloRepeticiones) {
		SimpleTrigger st = ((SimpleTrigger)this.disparador);
		st.setRepeatInterval(intervaloRepeticiones);
	}

	public long getIntervaloRepeticiones() {
		SimpleTrigger st = ((SimpleTrigger)this.disparador);
		return st.getRepeatInterval();
	}

	/**
	 * Counts the firings that have already happened, as Quartz tracks them.
	 */
	public int getVecesLanzado() {
		SimpleTrigger st = ((SimpleTrigger)this.disparador);
		return st.getTimesTriggered();
	}

}
