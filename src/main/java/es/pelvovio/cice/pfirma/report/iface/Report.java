package es.pelvovio.cice.pfirma.report.iface;

import com.lowagie.text.DocumentException;

import es.pelvovio.cice.pfirma.report.exceptions.ReportException;

import java.io.IOException;

/**
 * Informe de firma de un documento PDF.
 */
public interface Report {

	/**
	 * Genera el informe.
	 * 
	 * @return Bytes del PDF del informe: cada pagina del PDF original con la tabla de firmantes.
	 */
	byte[] generateReport() throws IOException, DocumentException, ReportException;
}
