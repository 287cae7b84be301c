/*
 * Base for the calendar wrappers: each subclass supplies its Quartz calendar, and the description
 * and inclusion checks here delegate to whatever getCalendar returns.
 */
package ip2.comun.planificador.negocio;

import org.quartz.Calendar;

/**
 * Calendar of days on which the triggers that name it do not fire; wraps a Quartz calendar.
 */
public abstract class Calendario {

	public abstract Calendar getCalendar();

	public String getDescripcion() {
		return getCalendar().getDescription();
	}

	public void setDescripcion(String descripcion) {
		getCalendar().setDescription(descripcion);
	}

	/**
	 * Whether the calendar lets a trigger fire at the given moment.
	 */
	public boolean isMomentoIncluido(java.util.Date momento) {
		// Quartz takes milliseconds, so the Date is converted with getTime; a null momento throws
		// NullPointerException.
		return getCalendar().isTimeIncluded(momento.getTime());
	}
}
