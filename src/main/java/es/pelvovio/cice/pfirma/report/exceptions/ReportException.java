/*
 * Checked exception carrying only a message, declared by Report.generateReport alongside the I/O
 * and iText errors.
 */
package es.pelvovio.cice.pfirma.report.exceptions;

/**
 * Error en los datos de entrada del informe de firma (sin firmantes, render sin imagen...).
 */
public class ReportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportException(final String message) {
		super(message);
	}
}
