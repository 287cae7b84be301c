/*
 * Excludes chosen weekdays in the wrapped Quartz WeeklyCalendar. The days are java.util.Calendar
 * values from 1 (SUNDAY) to 7 (SATURDAY).
 */
package ip2.comun.planificador.negocio;

import org.quartz.Calendar;
import org.quartz.impl.calendar.WeeklyCalendar;

/**
 * Calendar excluding days of the week (java.util.Calendar.SUNDAY ... SATURDAY); wraps a Quartz
 * WeeklyCalendar, which excludes Saturday and Sunday until told otherwise.
 */
public class CalendarioSemanal extends Calendario {

	private WeeklyCalendar calendario = new WeeklyCalendar();

	@Override
	public Calendar getCalendar() {
		return calendario;
	}

	public void setWeeklyCalendar(WeeklyCalendar calendario) {
		this.calendario = calendario;
	}

	public void setDiaExcluido(int diaSemana, boolean excluido) {
		// To let a trigger fire on Saturdays, call setDiaExcluido(java.util.Calendar.SATURDAY,
		// false).
		calendario.setDayExcluded(diaSemana, excluido);
	}
}
