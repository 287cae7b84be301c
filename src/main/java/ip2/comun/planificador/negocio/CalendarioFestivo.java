/*
 * Holiday calendar: whole dates are added one by one to a Quartz HolidayCalendar, which the
 * scheduler then reads through getCalendar.
 */
package ip2.comun.planificador.negocio;

import java.util.Date;

import org.quartz.Calendar;
import org.quartz.impl.calendar.HolidayCalendar;

/**
 * Calendar excluding whole days given one by one (holidays); wraps a Quartz HolidayCalendar.
 */
public class CalendarioFestivo extends Calendario {

	private HolidayCalendar calendario = new HolidayCalendar();

	@Override
	public Calendar getCalendar() {
		return calendario;
	}

	public void setHolidayCalendar(HolidayCalendar calendario) {
		// Replaces the wrapped calendar; dates added before this call stay in the old instance.
		this.calendario = calendario;
	}

	public void addDiaExcluido(Date dia) {
		calendario.addExcludedDate(dia);
	}
}
