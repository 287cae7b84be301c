/*
 * Serializable holder for a ticket's identifier, name, action, action state and ticket state.
 * Every getter and setter is synchronized on the instance, so each single read or write takes the
 * object's lock. Ticket states use the ESTADO_ACTIVADO, ESTADO_BLOQUEADO and ESTADO_DESBLOQUEADO
 * constants, and the private label method turns them into text.
 */
package ip2.comun.controlapp.control;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Ticket implements Serializable {

	private static final long serialVersionUID = 1L;
	private String identificador;
	private String nombre;
	private String accion;
	private int estadoAccion;
	private int estadoTicket;

	/**
	 * The deprecated constants reuse the values 0 to 2 with other meanings. For example,
	 * ESTADO_HABILITADO and ESTADO_BLOQUEADO are both 1, so a stored state cannot show which set
	 * it came from.
	 */
	@Deprecated
	public static final int ESTADO_HABILITADO = 1;
	@Deprecated
	public static final int ESTADO_DESHABILITADO = 2;
	@Deprecated
	public static final int ESTADO_RESETEADO = 0;
	
	public static final int ESTADO_ACTIVADO = 0;
	public static final int ESTADO_BLOQUEADO = 1;
	public static final int ESTADO_DESBLOQUEADO = 2;

	public Ticket() {
		super();
	}

	/**
	 * Leaves accion as null and estadoAccion as 0.
	 */
	public Ticket(String identificador, String nombre, int estadoTicket) {
		super();
		setIdentificador(identificador);
		setEstadoTicket(estadoTicket);
		setNombre(nombre);
	}

	public synchronized String getNombre() {
		return nombre;
	}

	public synchronized void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public synchronized int getEstadoAccion() {
		return estadoAccion;
	}

	public synchronized void setEstadoAccion(int estadoAccion) {
		this.estadoAccion = estadoAccion;
	}

	public synchronized void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public synchronized String getIdentificador() {
		return identificador;
	}

	public synchronized void setAccion(String accion) {
		this.accion = accion;
	}

	public synchronized String getAccion() {
		return accion;
	}

	public synchronized void setEstadoTicket(int estadoTicket) {
		this.estadoTicket = estadoTicket;
	}

	public synchronized int getEstadoTicket() {
		return estadoTicket;
	}

	private String getStrEstadoTicket() {
		String strEstadoTicket = null;
		// Values 0, 1 and 2 get a label; any other value, such as 5, falls to the default text.
		switch (getEstadoTicket()) {
		case ESTADO_ACTIVADO:
			strEstadoTicket = "Activo";
			break;
		case ESTADO_BLOQUEADO:
			strEstadoTicket = "Bloqueado";
			break;
		case ESTADO_DESBLOQUEADO:
			strEstadoTicket = "Desbloqueado";
			break;
		default:
			strEstadoTicket = "Desconocido o incorrecto";
		}
		return strEstadoTicket;
	}

	@Override
	public String toString() {
		// Wraps the reflective dump of all fields as "{className >>> [...]}".
		StringBuilder buff = new StringBuilder("{")
				.append(this.getClass().getName()).append(" >>> [")
				.append(ToStringBuilder.reflectionToString(this))
				.append("]}");
		return buff.toString();
	}
}
