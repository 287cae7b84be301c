/*
 * Builds and edits a Quartz CronTrigger through the Disparador base. Every constructor stores a
 * new CronTrigger through setTrigger, and the later setters work on that object. Cron parse
 * failures, whether at construction or in setExpresionCron, become ExcepcionTecnicaPlanificador
 * through one shared helper.
 */
package ip2.comun.planificador.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;

import java.text.ParseException;
import java.util.Date;

import org.quartz.CronTrigger;
import org.quartz.Trigger;

/**
 * Wrapper over a Quartz CronTrigger: fires at the moments a cron expression gives, between an
 * optional start and end.
 */
public class DisparadorCron extends Disparador {

	private static final String ESTA_CLASE = DisparadorCron.class.getName();

	/**
	 * The misfire constants give this package's callers the Quartz values without importing
	 * CronTrigger.
	 */
	public static final int ACCION_LANZAMIENTO_FALLIDO_EJECUTA_UNA_VEZ_AHORA = CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW;

	public static final int ACCION_LANZAMIENTO_FALLIDO_NO_HACE_NADA = CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING;

	/**
	 * Leaves name, group and expression unset.
	 */
	public DisparadorCron() {
		this.setTrigger(new CronTrigger());
	}

	public DisparadorCron(String nombre, String grupo) {
		// The expression must be set later with setExpresionCron before the trigger can compute
		// fire times.
		this.setTrigger(new CronTrigger(nombre, grupo));
	}

	public DisparadorCron(String nombre, String grupo, String expresionCron) throws ExcepcionTecnicaPlanificador {
		try {
			this.setTrigger(new CronTrigger(nombre, grupo, expresionCron));
		} catch (ParseException e) {
			throw excepcionExpresion(nombre, grupo, expresionCron, e);
		}
	}

	public DisparadorCron(String nombre, String grupo, String nombreTarea, String grupoTarea, Date momentoInicio,
			Date momentoFin, String expresionCron) throws ExcepcionTecnicaPlanificador {
		try {
			this.setTrigger(new CronTrigger(nombre, grupo, nombreTarea, grupoTarea,
					momentoInicio == null ? new Date() : momentoInicio, momentoFin, expresionCron));
		} catch (ParseException e) {
			throw excepcionExpresion(nombre, grupo, expresionCron, e);
		}
	}

	private static ExcepcionTecnicaPlanificador excepcionExpresion(String nombre, String grupo, String expresionCron,
			ParseException e) {
		// The trigger is identified as group, dot and name: grupo "G" and nombre "N" give "G.N".
		String[] atribs = { grupo + "." + nombre };
		return new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.009", atribs, ESTA_CLASE, "DisparadorCron()", e,
				"Expresion cron no valida: " + expresionCron);
	}

	@Override
	protected Trigger getTrigger() {
		return this.disparador;
	}

	/**
	 * Only a CronTrigger may be passed here: the casts below assume it.
	 */
	@Override
	protected void setTrigger(Trigger trigger) {
		this.disparador = trigger;
	}

	public void setMomentoInicio(Date momentoInicio) {
		this.disparador.setStartTime(momentoInicio);
	}

	public void setMomentoFin(Date momentoFin) {
		this.disparador.setEndTime(momentoFin);
	}

	public String getExpresionCron() {
		// This cast fails with ClassCastException if setTrigger was given something other than a
		// CronTrigger.
		return ((CronTrigger) this.disparador).getCronExpression();
	}

	public void setExpresionCron(String expresionCron) throws ExcepcionTecnicaPlanificador {
		try {
			((CronTrigger) this.disparador).setCronExpression(expresionCron);
		} catch (ParseException e) {
			// Name and group are read back from the trigger, so the error carries the identity set
			// at construction.
			throw excepcionExpresion(getNombre(), getGrupo(), expresionCron, e);
		}
	}
}
