/*
 * Composite key of name and group that identifies a task row. Equality and the hash code use both
 * fields and treat two nulls as equal, as JPA expects of embedded keys.
 */
package ip2.fracc.dominio.planificacion;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Clave de {@link DetalleTarea}: nombre y grupo de la tarea (JOB_NAME, JOB_GROUP de la tabla
 * JOB_DETAILS de <i>Quartz</i> 1.x).
 */
@Embeddable
public class DetalleTareaPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "JOB_NAME", nullable = false)
	private String nombre;

	@Column(name = "JOB_GROUP", nullable = false)
	private String grupo;

	public DetalleTareaPK() {
		super();
	}

	public DetalleTareaPK(String nombre, String grupo) {
		this.nombre = nombre;
		this.grupo = grupo;
	}

	public String getNombre() {
		return nombre;
	}

	public String getGrupo() {
		return grupo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DetalleTareaPK)) {
			return false;
		}
		DetalleTareaPK otra = (DetalleTareaPK) o;
		return (nombre == null ? otra.nombre == null : nombre.equals(otra.nombre))
				&& (grupo == null ? otra.grupo == null : grupo.equals(otra.grupo));
	}

	@Override
	public int hashCode() {
		// Combines both hashes so that equal keys hash alike, with a null field counting as 0. For
		// example, name "a" and group "b" give 31*97+98 = 3105.
		return 31 * (nombre == null ? 0 : nombre.hashCode()) + (grupo == null ? 0 : grupo.hashCode());
	}
}
