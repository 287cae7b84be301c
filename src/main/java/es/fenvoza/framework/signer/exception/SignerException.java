/*
 * Checked exception for signing-service failures, built from a message with or without an
 * underlying cause.
 */
package es.fenvoza.framework.signer.exception;

/**
 * Error del servicio de firma o de la comunicacion con el.
 */
public class SignerException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignerException(String message) {
		super(message);
	}

	public SignerException(String message, Throwable cause) {
		super(message, cause);
	}
}
