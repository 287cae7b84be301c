package es.mellelin.gestordocumentos.visualizar;

import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.pagoDivisas;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.recurso;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.telcon;
import static es.mellelin.gestordocumentos.visualizar.DocumentosPrueba.textoPdf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.mellelin.gestordocumentos.visualizar.obj.Documento;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The viewer's conversions as its callers run them: a document and its file name in, the view
 * (PDF) out.
 */
public class VisorDocumentosTest {

	private static final File SALIDA = new File("target/gdoc");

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
	public void telconSeVeComoFormularioRelleno() throws Exception {
		byte[] tcn = telcon("1.00.100.O", "0001=E04711", "0003=2026", "0010=28", "0016=1.234,56",
				"0020=AYUNTAMIENTO DE PRUEBA");

		Documento doc = ver(tcn, "documento.tcn");

		assertEquals("documento.pdf", doc.getNombreFichero());
		String texto = textoPdf(doc.getFichero());
		assertTrue(texto.contains("RECONOCIMIENTO DE DERECHOS"));
		assertTrue(texto.contains("AYUNTAMIENTO DE PRUEBA"));
		assertTrue("descripcion del codigo de provincia", texto.contains("MADRID"));
		assertTrue(texto.contains("1.234,56"));
		assertTrue(texto.contains("MIL DOSCIENTOS TREINTA Y CUATRO EUROS CON CINCUENTA Y SEIS CENTIMOS"));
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

		assertEquals("fichero.xml", doc.getNombreFichero());
		assertEquals("application/xml", doc.getTipoMime());
		assertArrayEquals(xml, doc.getFichero());
	}
}
