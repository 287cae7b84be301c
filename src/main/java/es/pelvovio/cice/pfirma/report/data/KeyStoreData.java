/*
 * Mutable holder for the key store file, its password, the certificate alias and that
 * certificate's password. All start null, and nothing is checked.
 */
package es.pelvovio.cice.pfirma.report.data;

/**
 * Datos del almacen de claves (JCEKS) con el que se firma el PDF.
 */
public class KeyStoreData {

	private String keyStorePath;
	private String keyStorePassword;
	private String certificateAlias;
	/**
	 * This is kept apart from keyStorePassword because getKeyStore and getKeyPair each take their
	 * own password.
	 */
	private String certPassword;

	public String getKeyStorePath() {
		return keyStorePath;
	}
	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}
	public String getKeyStorePassword() {
		return keyStorePassword;
	}
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}
	public String getCertificateAlias() {
		return certificateAlias;
	}
	public void setCertificateAlias(String certificateAlias) {
		this.certificateAlias = certificateAlias;
	}
	public String getCertPassword() {
		return certPassword;
	}
	public void setCertPassword(String certPassword) {
		this.certPassword = certPassword;
	}
}
