/*
 * Bean with the result code and description of a certificate's validity-period check, read and
 * written through plain accessors; both start null.
 */
package es.fenvoza.framework.authenticator.xml;

/**
 * Resultado de la validación simple (periodo de validez) de un certificado.
 */
public class ValidacionSimple {
	private String codigoResultado;
	private String descResultado;

	public ValidacionSimple() {
		super();
	}

	public String getCodigoResultado() {
		return codigoResultado;
	}

	public void setCodigoResultado(String codigoResultado) {
		this.codigoResultado = codigoResultado;
	}

	public String getDescResultado() {
		return descResultado;
	}

	public void setDescResultado(String descResultado) {
		this.descResultado = descResultado;
	}
}
