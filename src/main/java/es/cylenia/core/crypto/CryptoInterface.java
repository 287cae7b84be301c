/*
 * Abstract contract for the key-store operations of a signer, with a static factory that picks the
 * backend by an integer code. The factory builds a new, unopened instance on each call. init opens
 * the store named by its arguments and close releases it; the factory does neither.
 */
package es.cylenia.core.crypto;

import es.cylenia.core.exceptions.SIAException;

import java.util.ArrayList;

/**
 * Interfaz criptografica: las operaciones con el almacen de claves del firmante, sea un fichero
 * PKCS#12 (CryptoInterfaceP12) o un HSM (CryptoInterfaceHSM).
 */
public abstract class CryptoInterface {

	/** Interfaz de firma con fichero PKCS#12. */
	public static final int P12 = 4;
	/** Interfaz de firma con HSM. */
	public static final int HSM = 6;

	/**
	 * La implementacion de la interfaz de firma indicada (6 = HSM; 4 o cualquier otra = PKCS#12).
	 */
	public static CryptoInterface getDefault(int tipoInterfaz) {
		// Only the exact value 6 selects the HSM. Codes 4, 0, negatives and any other value all
		// give the PKCS#12 backend, so an unknown code is never rejected.
		if (tipoInterfaz == HSM) {
			return new CryptoInterfaceHSM();
		}
		return new CryptoInterfaceP12();
	}

	/** Abre el almacen (ruta y contrasena del PKCS#12, o cluster y contrasena del HSM). */
	public abstract void init(String keystore, String password) throws SIAException;

	public abstract String seleccionarCertificado(String keystore, boolean showOnlyCN) throws SIAException;

	public abstract String seleccionarCertificado(String keystore, boolean showOnlyCN, String mensajeFrame,
			String dni) throws SIAException;

	public abstract byte[] crypt(byte[] clearText, byte[][] certsDestino, boolean base64) throws SIAException;

	public abstract ArrayList obtenerCertificados(String keystore) throws SIAException;

	/** Firma (SHA1withRSA) los datos con la clave indicada. */
	public abstract byte[] cryptHash(String keystore, byte[] clearText, String user) throws SIAException;

	/** Certificado (DER) del usuario. */
	public abstract byte[] getCertUser(String keystore, String user) throws SIAException;

	public abstract byte[] getCertCA(String keystore, byte[] certUser) throws SIAException;

	public abstract void certVerifyChain(byte[] cert) throws SIAException;

	public abstract void activarModoBatch() throws SIAException;

	public abstract void desactivarModoBatch() throws SIAException;

	public abstract void close();
}
