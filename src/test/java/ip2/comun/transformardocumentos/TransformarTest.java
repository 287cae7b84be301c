/*
 * Writes TELCON files into a temporary folder and runs Transformar over a TCNFile and a PDFFile
 * that share a name and directory. The PDF text is read back through DocumentosPrueba.textoPdf.
 * The second test checks that an existing PDF of the same name stops the conversion and keeps its
 * contents.
 */
package ip2.comun.transformardocumentos;

import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.telcon;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.textoPdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.transformardocumentos.constantes.CtesCodigosError;
import ip2.comun.transformardocumentos.file.PDFFile;
import ip2.comun.transformardocumentos.file.TCNFile;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The legacy TELCON to PDF converter on files, as its command line runs it.
 */
public class TransformarTest {

	/**
	 * A fresh folder for each test, so the PDF count and the existing doc.pdf do not leak between
	 * tests.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void telconEnDiscoSeConvierteEnPdfJuntoAEl() throws Exception {
		File dir = carpeta.getRoot();
		// The TELCON is built from a version string followed by numbered field=value pairs.
		FileUtils.writeByteArrayToFile(new File(dir, "doc.tcn"),
				telcon("1.00.100.O", "0001=E04711", "0010=41", "0019=250,00", "0020=CONTRIBUYENTE DE PRUEBA"));
		// Both file objects get the same directory, written with a trailing slash, so input and
		// output sit side by side.
		String ruta = dir.getPath() + "/";

		new Transformar(new TCNFile("doc", ruta), new PDFFile("doc", ruta)).transformarTCNenPDF();

		// Exactly one PDF must appear in the folder, whatever name the converter gives it.
		File[] pdfs = dir.listFiles((java.io.FileFilter) f -> f.getName().endsWith(".pdf"));
		assertEquals(1, pdfs.length);
		String texto = textoPdf(FileUtils.readFileToByteArray(pdfs[0]));
		assertTrue(texto.contains("CONTRIBUYENTE DE PRUEBA"));
		// SEVILLA is not among the input values, so it has to come from the renderer's own
		// processing of the fields.
		assertTrue(texto.contains("SEVILLA"));
		// The amount 250,00 must appear written out in words.
		assertTrue(texto.contains("DOSCIENTOS CINCUENTA EUROS"));
	}

	@Test
	public void noPisaUnPdfQueYaExiste() throws Exception {
		File dir = carpeta.getRoot();
		FileUtils.writeByteArrayToFile(new File(dir, "doc.tcn"), telcon("1.00.100.O", "0001=E04711"));
		// A file with the target name already exists before the conversion starts.
		FileUtils.writeStringToFile(new File(dir, "doc.pdf"), "previo", "UTF-8");
		String ruta = dir.getPath() + "/";
		try {
			new Transformar(new TCNFile("doc", ruta), new PDFFile("doc", ruta)).transformarTCNenPDF();
			fail();
		} catch (ExcepcionFuncional e) {
			assertEquals(CtesCodigosError.EXC_FUN_TCN2PDF_COD_00010, e.getMensaje().getCodigo());
		}
		// The existing file's contents are unchanged after the refusal.
		assertEquals("previo", FileUtils.readFileToString(new File(dir, "doc.pdf"), "UTF-8"));
	}
}
