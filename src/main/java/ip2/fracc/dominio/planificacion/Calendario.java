/*
 * Maps a named row of the P_OWLSS_CALENDARS table, which holds a calendar as a byte array. The
 * name is the key and is fixed at construction; the bytes are set afterwards.
 */
package ip2.fracc.dominio.planificacion;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Calendario de <i>Quartz</i> 1.x asociable a un {@link Disparador}: una fila de la tabla
 * CALENDARS (nombre y el <code>org.quartz.Calendar</code> serializado), con el mismo prefijo
 * de tablas que {@link DetalleTarea}.
 */
@Entity
@Table(name = "P_OWLSS_CALENDARS")
public class Calendario implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Nombre del calendario. */
	@Id
	@Column(name = "CALENDAR_NAME", nullable = false)
	private String nombre;

	/** El calendario serializado. */
	@Column(name = "CALENDAR", nullable = false, updatable = false)
	@Lob
	@Basic(fetch = FetchType.LAZY)
	private byte[] datos;

	/**
	 * No-argument constructor that JPA needs to instantiate rows read from the table.
	 */
	public Calendario() {
		super();
	}

	public Calendario(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return nombre;
	}

	public byte[] getDatos() {
		return datos;
	}

	/**
	 * The column is not updatable, so a value set here on a calendar that is already stored is not
	 * written back; only the insert stores it.
	 */
	public void setDatos(byte[] datos) {
		this.datos = datos;
	}
}
