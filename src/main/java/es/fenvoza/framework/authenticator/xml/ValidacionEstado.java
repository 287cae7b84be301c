/*
 * Bean with the revocation state of a certificate and its description; both start null until set.
 */
package es.fenvoza.framework.authenticator.xml;

/**
 * Resultado de la validación del estado de revocación de un certificado.
 */
public class ValidacionEstado {
	private String estado;
	private String descEstado;

	public ValidacionEstado() {
		super();
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public void setDescEstado(String descEstado) {
		this.descEstado = descEstado;
	}
}
