/*
 * Checked exception thrown by every verifier; local checks wrap parse and crypto failures in it,
 * remote checks wrap runtime failures of the service call.
 */
package ip3.sgife.eni.core.veri;

/**
 * Error al verificar una firma (firma ilegible, servicio de verificacion no disponible...).
 */
public class VerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public VerificationException(String message) {
		super(message);
	}

	public VerificationException(String message, Throwable cause) {
		super(message, cause);
	}
}
