/*
 * Feeds VisorDocumentos.getVistaFichero one document per test, in XML, Facturae, TELCON,
 * currency-payment and bank-transfer formats, and checks the name, MIME type and text of the view
 * it returns, read with DocumentosPrueba.textoPdf. Every conversion goes through ver, which also
 * writes each PDF result under target/gdoc. TELCON inputs are assembled as text: a header from
 * DocumentosPrueba.telcon followed by field lines built here. The traspaso test adds a document
 * type to the configuration held by GestorCfg, reached by reflection, and removes it afterwards.
 */
package es.mellelin.gestordocumentos.visualizar;

import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.pagoDivisas;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.recurso;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.telcon;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.textoPdf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.FilaDocumentos;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.TpDocumentos;
import es.mellelin.gestordocumentos.visualizar.obj.Documento;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/**
 * The viewer's conversions as its callers run them: a document and its file name in, the view
 * (PDF) out.
 */
public class VisorDocumentosTest {

	private static final File SALIDA = new File("target/gdoc");

	/**
	 * The returned name replaces the input extension, e.g. nota.xml becomes nota.pdf; only
	 * application/pdf results are written out, under that name, so the unchanged XML case writes
	 * nothing.
	 */
	private Documento ver(byte[] documento, String nombre) throws Exception {
		Documento doc = new VisorDocumentos().getVistaFichero(documento, nombre);
		if ("application/pdf".equals(doc.getTipoMime())) {
			FileUtils.writeByteArrayToFile(new File(SALIDA, doc.getNombreFichero()), doc.getFichero());
		}
		return doc;
	}

	@Test
	public void xmlConSuHojaDeEstiloSeVeComoPdf() throws Exception {
		Documento doc = ver(recurso("/gdoc/nota.xml"), "nota.xml");

		assertEquals("nota.pdf", doc.getNombreFichero());
		assertEquals("application/pdf", doc.getTipoMime());
		String texto = textoPdf(doc.getFichero());
		assertTrue(texto, texto.contains("Remision de documentos contables"));
	}

	@Test
	public void notaFirmadaConArrobaFirmaSeVeComoLaNota() throws Exception {
		String nota = new String(recurso("/gdoc/nota.xml"), "UTF-8");
		// Wraps the note, minus its XML declaration (everything up to and including "?>"), in an
		// AFIRMA envelope whose CONTENT holds the data and whose ds:Signature declares a base64
		// transform; the view must show the same text as the bare note.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><AFIRMA><CONTENT Id=\"c1\">"
				+ nota.substring(nota.indexOf("?>") + 2) + "</CONTENT><ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">"
				+ "<ds:Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#base64\"/></ds:Signature></AFIRMA>";

		Documento doc = ver(xml.getBytes("UTF-8"), "nota.xml");

		assertTrue(textoPdf(doc.getFichero()).contains("Remision de documentos contables"));
	}

	@Test
	public void facturaSeVeConLaHojaDeSuVersionYSusAdjuntosDetras() throws Exception {
		// The ${ADJUNTO} placeholder of the resource receives a Base64-encoded one-page PDF, so
		// the expected two pages are the invoice followed by that attachment.
		String xml = new String(recurso("/gdoc/facturae/factura-3.2-con-adjunto.xml"), "UTF-8")
				.replace("${ADJUNTO}", Base64.encodeBase64String(pdfDeUnaPagina("ALBARAN 77")));

		Documento doc = ver(xml.getBytes("UTF-8"), "factura.xml");

		assertEquals("factura.pdf", doc.getNombreFichero());
		PdfReader pdf = new PdfReader(doc.getFichero());
		assertEquals("la factura y el albaran adjunto", 2, pdf.getNumberOfPages());
		String texto = textoPdf(doc.getFichero());
		assertTrue(texto.contains("Facturae 3.2"));
		assertTrue(texto.contains("SUMINISTROS DE PRUEBA SL"));
		assertTrue(texto.contains("121.00"));
		assertTrue(texto.contains("ALBARAN 77"));
	}

	/**
	 * Builds a PDF with a single paragraph on iText's default page; the writer is attached before
	 * open, and close flushes the bytes into salida.
	 */
	private static byte[] pdfDeUnaPagina(String texto) throws Exception {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		com.lowagie.text.Document d = new com.lowagie.text.Document();
		PdfWriter.getInstance(d, salida);
		d.open();
		d.add(new Paragraph(texto));
		d.close();
		return salida.toByteArray();
	}

	@Test
	public void telconSeVeComoFormularioRelleno() throws Exception {
		byte[] tcn = telcon("1.00.100.O", "0001=E04711", "0003=2026", "0010=28", "0019=1.234,56",
				"0020=AYUNTAMIENTO DE PRUEBA");
		// Header and application lines are joined using the platform charset in both directions;
		// the two applications, 1.000,00 and 234,56, add up to the 1.234,56 given in field 0019.
		tcn = (new String(tcn) + aplicacion("001", "1502", "921O", "22000", "1.000,00")
				+ aplicacion("002", "1502", "921O", "22602", "234,56")).getBytes();

		Documento doc = ver(tcn, "documento.tcn");

		assertEquals("documento.pdf", doc.getNombreFichero());
		String texto = textoPdf(doc.getFichero());
		assertTrue(texto.contains("RECONOCIMIENTO DE DERECHOS"));
		assertTrue(texto.contains("AYUNTAMIENTO DE PRUEBA"));
		assertTrue("descripcion del codigo de provincia", texto.contains("MADRID"));
		assertTrue(texto.contains("1.234,56"));
		assertTrue(texto.contains("MIL DOSCIENTOS TREINTA Y CUATRO EUROS CON CINCUENTA Y SEIS CENTIMOS"));
		assertTrue("una fila por aplicacion presupuestaria", texto.contains("226 02") && texto.contains("234,56"));
	}

	@Test
	public void unaAplicacionSinImporteNoPierdeElTotalDeLasAplicaciones() throws Exception {
		String base = "1234567" + "0000000000042";
		// Row 002 has only the 0013 to 0015 lines and no 0016 amount; the total must still be
		// 1.000,00 + 200,00 = 1.200,00 from rows 001 and 003.
		String sinImporte = base + "0013002" + "1502#$\r\n" + base + "0014002" + "921O#$\r\n" + base + "0015002" + "22100#$\r\n";
		byte[] tcn = (new String(telcon("1.00.100.O", "0001=E04711", "0010=28", "0020=AYUNTAMIENTO DE PRUEBA"))
				+ aplicacion("001", "1502", "921O", "22000", "1.000,00") + sinImporte
				+ aplicacion("003", "1502", "921O", "22602", "200,00")).getBytes();

		assertTrue(textoPdf(ver(tcn, "documento.tcn").getFichero()).contains("1.200,00"));
	}

	@Test
	public void traspasoConMasDeVeinteAplicacionesLasLlevaTodasAlPdf() throws Exception {
		StringBuilder tcn = new StringBuilder(new String(telcon("M.DT.TRA.X", "0001=E04711")));
		String base = "1234567" + "0000000000042";
		// Rows 001 to 021 each get five lines, fields 0013 to 0015 and 0504 to 0505; only row 021
		// uses 22699, so finding "226 99" in the PDF shows the 21st row reached it.
		for (int i = 1; i <= 21; i++) {
			String fila = String.format("%03d", i);
			tcn.append(base + "0013" + fila + "1502#$\r\n" + base + "0014" + fila + "921O#$\r\n" + base + "0015" + fila
					+ (i == 21 ? "22699" : "22000") + "#$\r\n" + base + "0504" + fila + "1#$\r\n" + base + "0505" + fila + "10,00#$\r\n");
		}
		// the form of this type and the annex of applications are test resources; the type's row is added here
		List<FilaDocumentos> tipos = tiposDeDocumento();
		FilaDocumentos traspaso = new Persister().read(FilaDocumentos.class,
				"<fila><codigo>M.DT.TRA.X</codigo><fase>X</fase><nompdf>M_DT_TRA_X</nompdf><des>TRASPASO</des></fila>");
		tipos.add(traspaso);
		// The try/finally removes the added row even when an assertion fails, so later tests see
		// the configuration without the M.DT.TRA.X type.
		try {
			byte[] pdf = ver(tcn.toString().getBytes(), "traspaso.tcn").getFichero();

			assertEquals("el formulario con 20 filas y el anexo con la 21", 2, new PdfReader(pdf).getNumberOfPages());
			assertTrue(textoPdf(pdf).contains("226 99"));
		} finally {
			tipos.remove(traspaso);
		}
	}

	/**
	 * GestorCfg.getInstance is called first so its static cfg field is set before it is read; the
	 * path runs cfg, then its tpDocumentos field, then getFilas, and the caller adds to the list
	 * returned.
	 */
	private static List<FilaDocumentos> tiposDeDocumento() throws Exception {
		GestorCfg.getInstance();
		Field cfg = GestorCfg.class.getDeclaredField("cfg");
		cfg.setAccessible(true);
		Object configuracion = cfg.get(null);
		Field tipos = configuracion.getClass().getDeclaredField("tpDocumentos");
		tipos.setAccessible(true);
		return ((TpDocumentos) tipos.get(configuracion)).getFilas();
	}

	/** The lines of one budget application (row of the multiple field APLIPRE) of a TELCON. */
	private static String aplicacion(String fila, String organica, String programa, String economica, String importe) {
		// Each line is the 20-character prefix, a four-digit field code, the three-digit row and
		// the value, ended by "#$\r\n"; fields 0013 to 0016 carry the organica, programa,
		// economica and importe of the row.
		String base = "1234567" + "0000000000042";
		return base + "0013" + fila + organica + "#$\r\n" + base + "0014" + fila + programa + "#$\r\n" + base + "0015"
				+ fila + economica + "#$\r\n" + base + "0016" + fila + importe + "#$\r\n";
	}

	@Test
	public void pagoEnDivisasSeVeComoPdf() throws Exception {
		Documento doc = ver(pagoDivisas(1), "divisas.txt");

		assertEquals("divisas.pdf", doc.getNombreFichero());
		String texto = textoPdf(doc.getFichero());
		assertTrue(texto.contains("BENEFICIARIO 1"));
		assertTrue(texto.contains("DOLAR USA"));
		assertTrue(texto.contains("1.380,00"));
	}

	@Test
	public void relacionDePagosEnDivisasPonUnaFilaPorPago() throws Exception {
		// pagoDivisas(3) gives three payments; finding BENEFICIARIO 1 and BENEFICIARIO 3 shows the
		// first and last rows both reached the view.
		Documento doc = ver(pagoDivisas(3), "relacion.txt");

		String texto = textoPdf(doc.getFichero());
		assertTrue(texto.contains("BENEFICIARIO 1") && texto.contains("BENEFICIARIO 3"));
		assertTrue(texto.contains("Q2826000H"));
	}

	@Test
	public void transferenciasDelBancoSeVenComoPdf() throws Exception {
		Documento doc = ver(recurso("/gdoc/transferencias.bde"), "transferencias.bde");

		assertEquals("transferencias.pdf", doc.getNombreFichero());
		String texto = textoPdf(doc.getFichero());
		assertTrue(texto.contains("entidad 9000"));
		assertTrue(texto.contains("BENEFICIARIO DOS"));
	}

	@Test
	public void xmlSinTipoConfiguradoSeDevuelveTalCual() throws Exception {
		byte[] xml = "<?xml version=\"1.0\"?><otro xmlns=\"urn:desconocido\"/>".getBytes();

		Documento doc = ver(xml, "otro.xml");

		// An XML whose type has no configuration comes back with its bytes untouched, as
		// application/xml, under the generic name fichero.xml instead of otro.xml.
		assertEquals("fichero.xml", doc.getNombreFichero());
		assertEquals("application/xml", doc.getTipoMime());
		assertArrayEquals(xml, doc.getFichero());
	}
}
