/*
 * Session listener that, when a session is destroyed, asks ProcesadorTickets to clear the tickets
 * kept under that session's id.
 */
package ip2.comun.controlapp.control;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class TicketListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent sessionEvent) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		ProcesadorTickets.limpiarTickets(sessionEvent.getSession().getId());
	}
	
}
