/*
 * Checked exception that carries only a message. getKeyPair throws it when an alias lacks a
 * private key or a certificate.
 */
package es.pelvovio.cice.pfirma.encrypter.exception;

/**
 * Error al obtener las claves del almacen (alias inexistente o sin clave privada).
 */
public class PublicKeyEncrypterException extends Exception {

	private static final long serialVersionUID = 1L;

	public PublicKeyEncrypterException(final String message) {
		super(message);
	}
}
