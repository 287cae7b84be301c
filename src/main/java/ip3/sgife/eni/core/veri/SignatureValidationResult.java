/*
 * Immutable outcome of one remote verification call, built by RemoteVerificator from the parsed
 * service response; message may be null when the response carries none, and logs keeps the raw
 * response XML.
 */
package ip3.sgife.eni.core.veri;

/**
 * Resultado de una verificacion remota: si la firma es valida, el mensaje del servicio y su
 * respuesta completa (logs).
 */
public class SignatureValidationResult {

	private final boolean valid;
	private final String message;
	private final String logs;

	public SignatureValidationResult(boolean valid, String message, String logs) {
		this.valid = valid;
		this.message = message;
		this.logs = logs;
	}

	public boolean isValid() {
		return valid;
	}

	public String getMessage() {
		return message;
	}

	/** Respuesta XML del servicio de verificacion. */
	public String getLogs() {
		return logs;
	}
}
