/*
 * Renders TELCON input with `GestionDocumentoPDFNegocio` into a JUnit `TemporaryFolder`, then
 * reads the text back from the PDF at the returned path. The input is built by
 * `DocumentosPrueba.telcon` from field=value pairs, or by appending raw lines to it. Another test
 * checks that `TratTCNCodigaeSAXParser` refuses an IGAE codes file with no rows.
 */
package ip2.comun.visordocumentos.negocio;

import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.telcon;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.textoPdf;
import static org.junit.Assert.assertTrue;

import ip2.comun.utilidadesXML.negocio.TratTCNCodigaeSAXParser;

import java.io.ByteArrayInputStream;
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

		// The last argument is passed in as a suffix, different for each test; the method returns
		// the path of the PDF it wrote.
		String ruta = new GestionDocumentoPDFNegocio().mostrarDocumentoTelcon(tcn, carpeta.getRoot().getPath(), "_s1");

		String texto = textoPdf(FileUtils.readFileToByteArray(new File(ruta)));
		assertTrue(texto.contains("INTERESADO LEGADO"));
		assertTrue(texto.contains("MADRID"));
		// The 0019=99,90 amount must appear written out in words.
		assertTrue(texto.contains("NOVENTA Y NUEVE EUROS CON NOVENTA CENTIMOS"));
	}

	@Test
	public void unaAplicacionSinImporteNoPierdeElTotalDeLasAplicaciones() throws Exception {
		String base = "1234567" + "0000000000042";
		// Each raw line is the 20-character base, a four-digit code (0013 to 0016), a three-digit
		// row and the value, ended by "#$\r\n". Row 002 lacks the 0016 amount line, so the
		// expected total is 1.000,00 + 200,00 = 1.200,00 from rows 001 and 003.
		String sinImporte = base + "0013002" + "1502#$\r\n" + base + "0014002" + "921O#$\r\n" + base + "0015002" + "22100#$\r\n";
		byte[] tcn = (new String(telcon("1.00.100.O", "0001=E04711", "0010=28", "0020=INTERESADO LEGADO"))
				+ aplicacion("001", "1.000,00") + sinImporte + aplicacion("003", "200,00")).getBytes();

		String ruta = new GestionDocumentoPDFNegocio().mostrarDocumentoTelcon(tcn, carpeta.getRoot().getPath(), "_s2");

		assertTrue(textoPdf(FileUtils.readFileToByteArray(new File(ruta))).contains("1.200,00"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unFicheroDeCodigosIgaeSinFilasNoSeDaPorLeido() {
		// The constructor itself must throw, because the root element holds no rows.
		new TratTCNCodigaeSAXParser(new ByteArrayInputStream("<codigaeiris></codigaeiris>".getBytes()));
	}

	/** Las líneas de una aplicación presupuestaria con importe (fila del campo múltiple APLIPRE). */
	private static String aplicacion(String fila, String importe) {
		// Same layout as the rows built in the test, plus a 0016 line that carries the amount.
		String base = "1234567" + "0000000000042";
		return base + "0013" + fila + "1502#$\r\n" + base + "0014" + fila + "921O#$\r\n" + base + "0015" + fila + "22000#$\r\n"
				+ base + "0016" + fila + importe + "#$\r\n";
	}
}
