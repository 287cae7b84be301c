/*
 * Excludes chosen days of every month by switching them on or off in the wrapped Quartz
 * MonthlyCalendar.
 */
package ip2.comun.planificador.negocio;

import org.quartz.Calendar;
import org.quartz.impl.calendar.MonthlyCalendar;

/**
 * Calendar excluding days of the month (1 to 31); wraps a Quartz MonthlyCalendar.
 */
public class CalendarioMensual extends Calendario {

	private MonthlyCalendar calendario = new MonthlyCalendar();

	@Override
	public Calendar getCalendar() {
		return calendario;
	}

	public void setMonthlyCalendar(MonthlyCalendar calendario) {
		// Replaces the wrapped calendar; any earlier exclusions stay with the old instance.
		this.calendario = calendario;
	}

	public void setDiaExcluido(int diaMes, boolean excluido) {
		calendario.setDayExcluded(diaMes, excluido);
	}
}
