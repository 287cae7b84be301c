/*
 * Checked exception carrying a message for the user and, with the second constructor, the
 * underlying cause, so callers must catch or declare it.
 */
package es.mellelin.gestordocumentos.spring.exceptions;

/**
 * Error of the document manager (viewer, transformers, document-store facades), with the message
 * for the user and the cause.
 */
public class GestorDocException extends Exception {

	private static final long serialVersionUID = 1L;

	public GestorDocException(String mensaje) {
		super(mensaje);
	}

	public GestorDocException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
