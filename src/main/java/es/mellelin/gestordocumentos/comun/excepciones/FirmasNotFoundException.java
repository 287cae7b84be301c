/*
 * Checked exception whose four constructors pass nothing, a message, a cause, or both straight to
 * Exception.
 */
package es.mellelin.gestordocumentos.comun.excepciones;

public class FirmasNotFoundException extends Exception {

    public FirmasNotFoundException() {
    }

    public FirmasNotFoundException(String message) {
        super(message);
    }

    public FirmasNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public FirmasNotFoundException(Throwable cause) {
        super(cause);
    }
}
