/*
 * Mutable bean for one signing transaction: its identifier, the data to sign and its state, all
 * plain strings that start null.
 */
package es.fenvoza.framework.signer;

/**
 * Transaccion de firma del servicio de firma. El identificador lo asigna el servicio al iniciar la
 * firma (o lo pone quien consulta una transaccion ya existente).
 */
public class SignTransaction {

	/**
	 * Null until the service assigns it or a caller sets it to look up an existing transaction.
	 */
	private String id;
	/** Datos que el firmante debe firmar (base64), tras iniciar la firma en tres fases. */
	private String dataToSign;
	/** Estado de la transaccion en el servicio (p.ej. PENDIENTE, FIRMADA). */
	private String state;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDataToSign() {
		return dataToSign;
	}
	public void setDataToSign(String dataToSign) {
		this.dataToSign = dataToSign;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
