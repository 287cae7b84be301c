/*
 * Bean with the result code and description of a certificate-chain check; both start null until
 * set.
 */
package es.fenvoza.framework.authenticator.xml;

/**
 * Resultado de la validación de la cadena de certificación de un certificado.
 */
public class ValidacionCadena {
	private String codigoResultado;
	private String descResultado;

	public ValidacionCadena() {
		super();
	}

	public void setCodigoResultado(String codigoResultado) {
		this.codigoResultado = codigoResultado;
	}

	public void setDescResultado(String descResultado) {
		this.descResultado = descResultado;
	}
}
