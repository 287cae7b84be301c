/*
 * Pairs a property name with a sort direction. The direction is stored as ascending but read
 * through isDesc, which returns its negation.
 */
package ip2.fracc.dominio.auditoria;

/**
 * Criterio de ordenación de la consulta de auditoría: una propiedad de {@link RegistroAuditoria}
 * y el sentido.
 */
public class Orden {

	private final String nombrePropiedad;
	private final boolean ascendente;

	public Orden(String nombrePropiedad, boolean ascendente) {
		this.nombrePropiedad = nombrePropiedad;
		this.ascendente = ascendente;
	}

	public String getNombrePropiedad() {
		return nombrePropiedad;
	}

	public boolean isDesc() {
		return !ascendente;
	}
}
