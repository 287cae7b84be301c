/*
 * Prepares the service environment once with EntornoServicios and points DIR_RAIZ_REC_INF at a
 * class-wide temporary folder, then builds a three-row expense report in informe. One test writes
 * it as gastos.pdf, gastos.xls and gastos.csv and reads each back with iText, POI or plain bytes;
 * another writes it to a stream and checks the default format; the last checks the name
 * FicheroResultante gives when the name already carries the extension.
 */
package ip2.comun.informes.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ip2.comun.informes.accesobd.OrigenDatosMapCollection;
import ip2.comun.planificador.negocio.EntornoServicios;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Un informe dinámico (DynamicJasper) con su tabla de columnas sobre una colección de datos se
 * genera a fichero PDF, Excel y CSV con ControladorInformesDinamicos.
 */
public class ControladorInformesDinamicosTest {

	@ClassRule
	public static TemporaryFolder temporal = new TemporaryFolder();

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoServicios.preparar();
		// The root folder path is given with a trailing separator, unlike the folder paths passed
		// to generarInformeAFichero.
		EntornoServicios.parametro("DIR_RAIZ_REC_INF", temporal.getRoot().getPath() + "/");
	}

	private static Informe informe() throws Exception {
		List<Map<String, Object>> filas = new ArrayList<Map<String, Object>>();
		String[] conceptos = { "Alquiler", "Luz", "Agua" };
		String[] importes = { "650.00", "48.25", "21.70" };
		for (int i = 0; i < conceptos.length; i++) {
			Map<String, Object> fila = new HashMap<String, Object>();
			fila.put("CONCEPTO", conceptos[i]);
			fila.put("IMPORTE", new BigDecimal(importes[i]));
			filas.add(fila);
		}
		// The LinkedHashMap keeps CONCEPTO before IMPORTE as the column order; IMPORTE is totalled
		// with SUMA over 650.00, 48.25 and 21.70, i.e. 719.95, a figure no test asserts.
		LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();
		columnas.put("CONCEPTO", new Columna("Concepto", TipoDatoColumna.CADENA_TEXTO_VARIABLE));
		columnas.put("IMPORTE", new Columna("Importe", TipoDatoColumna.IMPORTE, OperacionTotalizadora.SUMA));
		Informe informe = new Informe(new OrigenDatosMapCollection(filas));
		informe.setPagina(Pagina.getPaginaA4Vertical());
		informe.setTitulo("Gastos");
		informe.setTabla(new Tabla(columnas));
		return informe;
	}

	@Test
	public void informeDinamicoAPdfExcelYCsv() throws Exception {
		// A new Informe is built for each format, since generation records its output file on the
		// Informe, as the stream test shows through getFicheroResultante.
		new ControladorInformesDinamicos(informe()).generarInformeAFichero("pdf", temporal.getRoot().getPath(), "gastos");
		com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(new File(temporal.getRoot(), "gastos.pdf").getPath());
		String pagina = new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(pagina, pagina.contains("Alquiler") && pagina.contains("Gastos"));
		new ControladorInformesDinamicos(informe()).generarInformeAFichero("xls", temporal.getRoot().getPath(), "gastos");
		File xls = new File(temporal.getRoot(), "gastos.xls");
		try (FileInputStream entrada = new FileInputStream(xls)) {
			HSSFWorkbook libro = new HSSFWorkbook(entrada);
			assertEquals(1, libro.getNumberOfSheets());
		}
		new ControladorInformesDinamicos(informe()).generarInformeAFichero("csv", temporal.getRoot().getPath(), "gastos");
		String csv = new String(Files.readAllBytes(new File(temporal.getRoot(), "gastos.csv").toPath()), "UTF-8");
		assertTrue(csv, csv.contains("Alquiler") && csv.contains("Agua"));
	}

	@Test
	public void informeDinamicoAStreamSinFormatoSaleEnPdf() throws Exception {
		Informe informe = informe();
		// The result is cast to ByteArrayOutputStream, so any other stream type fails with
		// ClassCastException; ISO-8859-1 keeps bytes one-to-one, so the "%PDF" header can be
		// matched as text.
		String salida = new String(((java.io.ByteArrayOutputStream) new ControladorInformesDinamicos(informe).generarInformeAStream()).toByteArray(), "ISO-8859-1");
		assertTrue(salida.startsWith("%PDF"));
		assertEquals("pdf", informe.getFicheroResultante().getFormato());
	}

	@Test
	public void elNombreConSuExtensionNoLaDuplica() throws Exception {
		// Given gastos.xls with format xls, the name stays gastos.xls rather than gastos.xls.xls;
		// the two-argument form, with no format, likewise keeps gastos.pdf.
		assertEquals("gastos.xls", new FicheroResultante(new StringBuffer(temporal.getRoot().getPath()), "gastos.xls", "xls").getNombreFicheroConExtension());
		assertEquals("gastos.pdf", new FicheroResultante(new StringBuffer(temporal.getRoot().getPath()), "gastos.pdf").getNombreFicheroConExtension());
	}
}
