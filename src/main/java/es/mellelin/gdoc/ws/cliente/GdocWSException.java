/*
 * Checked exception whose only constructor takes a message and a cause, so callers pass the
 * underlying error along with it.
 */
package es.mellelin.gdoc.ws.cliente;

/**
 * Failure of a call to the document-store (SGIFE) or ENI web services: building a client stub or
 * running an operation. The cause is the underlying error.
 */
public class GdocWSException extends Exception {

	private static final long serialVersionUID = 1L;

	public GdocWSException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
