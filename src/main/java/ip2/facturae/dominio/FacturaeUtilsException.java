/*
 * Unchecked exception that wraps the failure to read or bind an invoice, together with a message
 * and its cause. Callers need not declare it.
 */
package ip2.facturae.dominio;

/**
 * An invoice that cannot be read or bound (unreadable, not well formed, not of its version).
 */
public class FacturaeUtilsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacturaeUtilsException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
