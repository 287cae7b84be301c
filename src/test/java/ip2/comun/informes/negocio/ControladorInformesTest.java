/*
 * Starts an embedded HTTP server with the report servlet under /informes, points the URL_INFORMES,
 * CLAVE_INFORMES and DIR_TEMPORAL_INFORMES parameters at it, and checks that ControladorInformes
 * fetches two copies of the parametros report and merges them for each output format. fusionar
 * holds the shared sequence: it asks for two unique file names, builds one URL for each, then
 * calls fusionarInformes with both arrays in matching order. Each format test inspects the merged
 * file, and the last test checks the error code raised for a report that does not exist.
 */
package ip2.comun.informes.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;
import ip2.comun.planificador.negocio.EntornoServicios;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;


import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;

import standin.EmbeddedServer;
import standin.informes.ServidorInformesStandInServlet;

/**
 * Informes pedidos al servidor de informes (el de sustitución, sobre informes/parametros.jrxml) por
 * ControladorInformes con los parámetros de la aplicación, y unidos en un fichero PDF, hoja Excel o CSV.
 */
public class ControladorInformesTest {

	@ClassRule
	public static TemporaryFolder temporal = new TemporaryFolder();

	private static EmbeddedServer servidor;

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoServicios.preparar();
		// The server lives for the whole class and is stopped in parar.
		servidor = new EmbeddedServer("/informes", ServidorInformesStandInServlet.class, null, null);

		// These values go into the TBPARAMETROS table that preparar created, so preparar must run
		// before them.
		EntornoServicios.parametro("URL_INFORMES", servidor.url("/informes?server=rep_pruebas&userid="));
		EntornoServicios.parametro("CLAVE_INFORMES", "informes/clave@fracc");
		EntornoServicios.parametro("DIR_TEMPORAL_INFORMES", temporal.getRoot().getPath());
		// Names the same data source that preparar binds in the test JNDI, which holds the
		// parameter rows the report shows.
		System.setProperty("standin.informes.dataSource", "jdbc/parametros");
	}

	@AfterClass
	public static void parar() throws Exception {
		servidor.stop();
	}

	private static String fusionar(String formato, String extension) throws Exception {
		ControladorInformes controlador = new ControladorInformes();
		// Both names come from the same base and extension. The merge expects exactly one file per
		// URL, given in the same order.
		String[] ficheros = { controlador.creaNombreUnicoFichero("parametros", extension),
				controlador.creaNombreUnicoFichero("parametros", extension) };
		String[] urls = new String[2];
		for (int i = 0; i < 2; i++) {
			// Each URL uses an empty parameter map and its own target file.
			urls[i] = controlador.construirURLInforme("parametros", formato, new HashMap<String, String>(), ficheros[i], "prueba");
		}
		return controlador.fusionarInformes(urls, ficheros, formato);
	}

	@Test
	public void informesPdfSeUnenEnUnPdf() throws Exception {
		String pdf = fusionar("pdf", ".pdf");
		assertTrue(pdf.endsWith(".pdf"));
		PdfReader lector = new PdfReader(pdf);
		// The two reports give two pages. Page 2 holding more than 1000 bytes of content shows
		// that the second report was copied in, not a blank page.
		assertEquals(2, lector.getNumberOfPages());
		assertTrue(lector.getPageContent(2).length > 1000);
	}

	@Test
	public void informesHojaDeCalculoSeUnenEnUnLibroExcel() throws Exception {
		String xls = fusionar("SPREADSHEET", ".xls");
		try (FileInputStream entrada = new FileInputStream(xls)) {
			HSSFWorkbook libro = new HSSFWorkbook(entrada);
			// SPREADSHEET gives one sheet per report, so index 1 is the second report's sheet.
			assertEquals(2, libro.getNumberOfSheets());
			assertTrue(contiene(libro.getSheetAt(1), "CLAVE_INFORMES"));
		}
	}

	/**
	 * Scans every cell of every row and matches only string cells whose text is exactly equal. An
	 * empty sheet returns false.
	 */
	private static boolean contiene(HSSFSheet hoja, String texto) {
		for (Row fila : hoja) {
			for (Cell celda : fila) {
				if (celda.getCellType() == Cell.CELL_TYPE_STRING && texto.equals(celda.getStringCellValue())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void informesCsvSeUnenEnUnCsv() throws Exception {
		String csv = new String(Files.readAllBytes(new File(fusionar("DELIMITEDDATA", ".csv")).toPath()), "UTF-8");
		// The pair is the CLAVE_INFORMES row written in entorno. A last index greater than the
		// first index means it appears at least twice, once per report. If it is missing, both
		// indexes are -1 and the test fails.
		assertTrue(csv.lastIndexOf("CLAVE_INFORMES,informes/clave@fracc") > csv.indexOf("CLAVE_INFORMES,informes/clave@fracc"));
	}

	@Test
	public void informesRtfSeUnenTrasUnSaltoDePagina() throws Exception {
		// ISO-8859-1 maps each byte to one char, so the RTF can be searched byte for byte.
		String rtf = new String(Files.readAllBytes(new File(fusionar("rtf", ".rtf")).toPath()), "ISO-8859-1");
		assertTrue(rtf.startsWith("{\\rtf") && rtf.endsWith("}"));
		// A limit of -1 keeps trailing empty pieces, so the piece count minus one is exactly the
		// number of \fonttbl occurrences. Exactly one means only one RTF header survives the
		// merge.
		assertEquals(1, rtf.split("\\\\fonttbl", -1).length - 1);
		// The key must appear before the first \page and again after it, so the second report
		// follows a page break.
		assertTrue(rtf.indexOf("CLAVE_INFORMES") < rtf.indexOf("\\page ") && rtf.lastIndexOf("CLAVE_INFORMES") > rtf.indexOf("\\page "));
	}

	@Test
	public void informeInexistenteDaExcepcion() throws Exception {
		ControladorInformes controlador = new ControladorInformes();
		String fichero = controlador.creaNombreUnicoFichero("noExiste", ".pdf");
		try {
			controlador.fusionarInformes(new String[] { controlador.construirURLInforme("noExiste", "pdf",
					new HashMap<String, String>(), fichero, "prueba") }, new String[] { fichero }, "pdf");
			fail();
		} catch (ExcepcionTecnicaInformes e) {
			assertEquals("FRACC.GIN.TEC.008", e.getMensaje().getCodigo());
		}
	}
}
