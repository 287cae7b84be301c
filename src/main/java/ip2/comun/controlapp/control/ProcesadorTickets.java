package ip2.comun.controlapp.control;

import ip2.comun.trazas.negocio.Traza;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Esta Clase gestiona los tickets utilizados para evitar la doble ejecución
 * de Acciones por doble pulsado del usuario.
 *
 */
public class ProcesadorTickets {
	
	/** Nombre del atributo en sesión para almacenar el identificador de ticket */
	public static final String ATRIBUTO_SESION_ID_TICKET = "AtributoSesionIdentificadorTicketFRACC";
	
	/** Nombre del atributo en sesión para guardar un flag con el valor true indicando que la sesión fue creada por fracc */
	public static final String ATRIBUTO_SESION_FLAG_SESION_CREADA_POR_FRACC="fracc.sesion.creada.por.fracc";

	/** Lista de tickets. */
	private static HashMap<String, Ticket> listaTickets = null;

	/** instancia del procesador de tickets (ProcesadorTickets es un singleton) */
	private static ProcesadorTickets procesadorTickets = null;

	/**
	 * Only runs once, from getInstancia. It assigns the static map shared by every session.
	 */
	private ProcesadorTickets() {

		super();
		listaTickets = new HashMap<String, Ticket>();

	}

	/**
	 * Obtiene la instancia única del procesador de tickets.
	 */
	private static synchronized ProcesadorTickets getInstancia() {
		// Lazy creation under the class lock. Every static method here is synchronized on the same
		// class.
		if (procesadorTickets == null) {
			procesadorTickets = new ProcesadorTickets();
		}

		return procesadorTickets;
	}

	/**
	 * Obtiene el ticket asociado a la petición.
	 * 
	 * @param request
	 *            Request del que retirar el ticket.
	 * 
	 * @return Ticket asociado al request o null si no tiene asociado
	 *         o no existe una sesión en el request
	 */
	protected static synchronized Ticket getTicket(final HttpServletRequest request) {
		Ticket ticket = null;
		// getSession(false) never creates a session. Without one, the result is null.
		if (request.getSession(false) != null) {
			// The key joins session id and ticket id: session "ABC" and ticket "7" give "ABC-7". A
			// missing attribute gives "ABC-null".
			final String idTicket = (String) request.getSession(false).getAttribute(ATRIBUTO_SESION_ID_TICKET);
			ticket = getInstancia().getListaTickets().get(
					getIdentificadorUnico(request.getSession(false).getId(), idTicket));
		}

		return ticket;
	}

	/**
	 * Añade al ticket asociado al request el identificador de la acción y el
	 * estado. Acepta nulos en cualquiera de los dos parámetros.
	 * @param request Request actual.
	 */
	protected static synchronized void addAccionEstadoTicket(final HttpServletRequest request) {
		// A session and a ticket must exist. Otherwise this fails with NullPointerException when
		// it updates or stores the ticket.
		Ticket ticket = ProcesadorTickets.getTicket(request);

		final String estado = request.getParameter("ESTADO");
		final String accion = request.getParameter("ACCION");

		if (estado != null) {
			// ESTADO must be integer text, otherwise NumberFormatException is thrown.
			ticket.setEstadoAccion(Integer.valueOf(estado));
		}
		if (accion != null) {
			ticket.setAccion(accion);
		}

		ProcesadorTickets.addTicket(ticket, request);
	}

	/**
	 * Añade/sustituye un ticket en la lista.
	 * @param ticket Ticket a añadir.
	 * @param request Request actual.
	 */
	protected static synchronized void addTicket(final Ticket ticket,
			final HttpServletRequest request) {
		// The session must already exist.
		ProcesadorTickets.addTicket(ticket, request.getSession(false).getId());
	}

	/**
	 * Añade/sustituye un ticket en la lista.
	 * @param ticket Ticket a añadir.
	 * @param idSesion Identificador de sesión.
	 */
	protected static synchronized void addTicket(final Ticket ticket, String idSesion) {
		// Stores under "sessionId-ticketId", replacing any ticket with the same key.
		getInstancia().getListaTickets().put(getIdentificadorUnico(idSesion, ticket.getIdentificador()), ticket);
	}

	/**
	 * Indica si el ticket tiene la acción y estado siguientes al que se
	 * manda por parámetro y tiene el estado del ticket habilitado
	 * @param request Request actual.
	 * @return true si el ticket del request es válido
	 */
	@Deprecated
	public static synchronized boolean isTicketHabilitado(final HttpServletRequest request) {
		final Ticket ticket = getTicket(request);
		if (ticket == null) {
			Traza.warn("FRACC.", ProcesadorTickets.class,"isTicketHabilitado()","Se est\u00e1 intentando controlar el doble submit pero no existe ticket activo en esta petici\u00f3n. Verificar que se incluy\u00f3 el tag en la JSP que se quiere controlar y que no se ha reseteado el ticket err\u00f3neamente.");
		}

		String estadoPeticion = request.getParameter("ESTADO");
		final String accionPeticion = request.getParameter("ACCION");
		estadoPeticion = estadoPeticion == null ? "0" : estadoPeticion;

		// Es válido si existe ticket, la petición trae acción, el ticket está en la
		// lista de tickets de la aplicación y su estado es 0 o 2.
		return (ticket != null && accionPeticion != null && isTicketEnLista(ticket, request.getSession(false).getId())
		&& (ticket.getEstadoTicket() == Ticket.ESTADO_ACTIVADO || ticket.getEstadoTicket() == Ticket.ESTADO_DESBLOQUEADO));
		
	}
	
	/**
	 * True for the first request of a ticket: the ticket exists, the request carries ACCION, the
	 * ticket has no action recorded yet, and its state is 0 or 2.
	 */
	protected static synchronized boolean isPrimeraPeticionTicket(final HttpServletRequest request) {
		final Ticket ticket = getTicket(request);
		final String accionPeticion = request.getParameter("ACCION");
		//Estamos en una primera petición si el ticket no tiene acción todavía (no se ha aceptado una petición despues de acceder a la acción) y
		// el estado del ticket es 2 o 0 (recien se accede a la primera acción, o la peticion se resetea porque se ha mostrado un diálogo)
		return (ticket != null && accionPeticion!=null && ticket.getAccion()==null &&
		(ticket.getEstadoTicket() == Ticket.ESTADO_DESBLOQUEADO || ticket.getEstadoTicket() == Ticket.ESTADO_ACTIVADO));
	}

	/**
	 * Limpia los tickets de la sesión en la lista general.
	 * @param idSesion Id sesión a limpiar.
	 */
	protected static synchronized void limpiarTickets(String idSesion) {
		// The synchronized view wraps the same map, so removals affect listaTickets itself.
		// Removing through the iterator avoids ConcurrentModificationException.
		final Map<String, Ticket> listaTemporal = Collections.synchronizedMap(getInstancia().getListaTickets());
		synchronized (listaTemporal) {
			final Iterator<String> it = listaTemporal.keySet().iterator();
			while (it.hasNext()) {
				String clave = it.next();
				// The trailing "-" stops session "AB" from also clearing keys of session "ABC".
				if (clave.startsWith(idSesion + "-")) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Establece el estado del ticket asociado al pedido a no posible.
	 * @param request Request actual.
	 */
	@Deprecated
	public static synchronized void deshabilitarTicket(final HttpServletRequest request) {
		final Ticket ticket = getTicket(request);

		if (null != ticket) {
			ticket.setEstadoTicket(Ticket.ESTADO_BLOQUEADO);
			// Stored again under the same session and ticket key.
			ProcesadorTickets.addTicket(ticket, request.getSession(false).getId());
		}
	}

	/**
	 * Resetea el ticket al estado habilitado y borra el
	 * estado acción para poder realizar una primera peticion.
	 * @param request Request actual.
	 */
	@Deprecated
	public static synchronized void resetearTicket(final HttpServletRequest request) {
		final Ticket ticket = getTicket(request);

		if (null != ticket) {
			ticket.setEstadoTicket(Ticket.ESTADO_DESBLOQUEADO);
			ticket.setAccion(null);
			// Integer.MIN_VALUE marks that no action state is recorded.
			ticket.setEstadoAccion(Integer.MIN_VALUE);

			ProcesadorTickets.addTicket(ticket, request.getSession(false).getId());
		}
	}

	/**
	 * Indica el identificador único de un ticket dado.
	 * @param idSesion Identificador de sesión.
	 * @param idTicket Identificador.
	 * @return El indicador único de un ticket.
	 */
	private static synchronized String getIdentificadorUnico(final String idSesion, final String idTicket) {
		return idSesion + "-" + idTicket;
	}

	/**
	 * Indica si el ticket está en la lista.
	 * @param ticket Ticket.
	 * @param idSesion Identificador de sesión.
	 * @return true si el ticket está en la lista.
	 */
	private static synchronized boolean isTicketEnLista(final Ticket ticket, final String idSesion) {
		// A null ticket is never in the list.
		return (ticket != null) ? getInstancia().getListaTickets().containsKey(
				getIdentificadorUnico(idSesion, ticket.getIdentificador())) : false;
	}

	/**
	 * Obtiene la lista de tickets
	 * @return La lista de tickets
	 */
	private HashMap<String, Ticket> getListaTickets() {
		return listaTickets;
	}

}
