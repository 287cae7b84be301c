/*
 * Single static entry point that wraps the data in a SignatureReport and hands it back as the
 * Report interface. Callers then depend only on generateReport, and the messages are the ones the
 * one-argument constructor leaves in place.
 */
package es.pelvovio.cice.pfirma.report.factory;

import es.pelvovio.cice.pfirma.report.data.SignatureReportData;
import es.pelvovio.cice.pfirma.report.iface.Report;
import es.pelvovio.cice.pfirma.report.impl.SignatureReport;

/**
 * Fabrica de informes de firma.
 */
public class SignatureReportFactory {

	/**
	 * Crea el informe de firma con los textos de Messages_es.
	 * 
	 * @param data
	 *            Datos del informe (PDF y firmantes).
	 * @return Informe listo para generarse.
	 */
	public static Report createInformeFirma(final SignatureReportData data) {

		// The data is passed as is; nothing is checked until generateReport runs.
		return new SignatureReport(data);
	}
}
