/*
 * Bean holding an error code and description from the certificate service; both start null and are
 * written only through the setters.
 */
package es.fenvoza.framework.authenticator.xml;

/**
 * Error devuelto por @firma en lugar del resultado de la petición.
 */
public class Excepcion {
	private String codigoError;
	private String descripcion;

	public Excepcion() {
		super();
	}

	public void setCodigoError(String codigoError) {
		this.codigoError = codigoError;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
