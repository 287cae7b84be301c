/*
 * Plain bean pairing a certificate field's identifier with its value; both start null and are set
 * through the setters.
 */
package es.fenvoza.framework.authenticator.xml;

/**
 * Campo de la información de un certificado: identificador y valor.
 */
public class Campo {
	private String idCampo;
	private String valorCampo;

	public Campo() {
		super();
	}

	public String getIdCampo() {
		return idCampo;
	}

	public void setIdCampo(String idCampo) {
		this.idCampo = idCampo;
	}

	public String getValorCampo() {
		return valorCampo;
	}

	public void setValorCampo(String valorCampo) {
		this.valorCampo = valorCampo;
	}
}
