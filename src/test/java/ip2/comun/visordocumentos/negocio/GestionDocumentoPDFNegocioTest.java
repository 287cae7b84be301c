/*
 * Passes TELCON bytes to GestionDocumentoPDFNegocio.mostrarDocumentoTelcon along with a temporary
 * folder path, then reads back the PDF at the returned path. The test checks the extracted text
 * for the interested party, a place name and the amount in words.
 */
package ip2.comun.visordocumentos.negocio;

import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.telcon;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.textoPdf;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The legacy TELCON renderer: the TELCON bytes in, the path of the PDF it writes in the
 * temporary folder out.
 */
public class GestionDocumentoPDFNegocioTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void telconSeEscribeComoPdfEnLaCarpetaTemporal() throws Exception {
		byte[] tcn = telcon("1.00.100.O", "0001=E04711", "0010=28", "0019=99,90", "0020=INTERESADO LEGADO");

		// The third argument "_s1" is passed as given, and the return value is the path of the
		// written PDF.
		String ruta = new GestionDocumentoPDFNegocio().mostrarDocumentoTelcon(tcn, carpeta.getRoot().getPath(), "_s1");

		String texto = textoPdf(FileUtils.readFileToByteArray(new File(ruta)));
		assertTrue(texto.contains("INTERESADO LEGADO"));
		// MADRID is not among the input values, so it must come from the renderer's processing of
		// the fields.
		assertTrue(texto.contains("MADRID"));
		// 99,90 must be written out with both the euro part and the cents part.
		assertTrue(texto.contains("NOVENTA Y NUEVE EUROS CON NOVENTA CENTIMOS"));
	}
}
