/*
 * Runs one document through GDOCSgifeService, built as GDOCSgifeConTiempos over
 * ParametrosSGIFEFichero, against the service whose address StandInSgife.url() gives. The address
 * goes in as a system property before the tests and is removed after them, so every service object
 * built in between talks to that endpoint. A failed hash request comes back as text, not as an
 * exception.
 */
package ip2.gdoc.sgife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.sgife.StandInSgife.cert;
import static standin.sgife.StandInSgife.clave;
import static standin.sgife.StandInSgife.firmar;

import java.security.KeyStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ip2.comun.sgife.negocio.ParametrosSGIFEFichero;
import ip2.comun.visordocumentos.negocio.TOReemplazaDocumento;
import standin.sgife.StandInSgife;

/**
 * The document-store facade GDOCSgifeService (GDOCSgifeConTiempos over GDOCSgifeProxy) configured
 * from sgife/sgife.properties, against the SGIFE stand-in: store, read the original, the hash to
 * sign, sign and store, validate, PDF representation, delete.
 */
public class GDOCSgifeTest {

	/**
	 * Encoded with the platform default charset; later compared byte for byte with what
	 * obtenerOriginal returns.
	 */
	private static final byte[] ACTA = "Acta de la reunion del consejo\n".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		// Set before any ParametrosSGIFEFichero is built, so the configuration read from
		// sgife.properties points at this URL.
		System.setProperty("URL_SERVICIO_SGIFE", StandInSgife.url());
	}

	@AfterClass
	public static void stop() throws Exception {
		System.clearProperty("URL_SERVICIO_SGIFE");
	}

	@Test
	public void almacenaFirmaValidaYBorra() throws Exception {
		GDOCSgifeService gdoc = new GDOCSgifeConTiempos(new ParametrosSGIFEFichero());
		// The first element of the returned array is the id used by every later call; the test
		// requires the second element to be "406".
		String[] alta = gdoc.almacenarDocumento(ACTA, "acta.txt");
		assertEquals("406", alta[1]);
		assertArrayEquals(ACTA, gdoc.obtenerOriginal(alta[0]));
		assertFalse(gdoc.esDocFirmado(alta[0]));

		KeyStore.PrivateKeyEntry firmante = clave("usuario");
		// The hash for this signer's certificate is signed on the client with firmar and the
		// private key, and then firmarYalmacenar stores the result as a new document.
		String hash = gdoc.obtenerHashDocumento(alta[0], "Secretario", cert(firmante), "firma/CA.ini", "acta.txt");
		TOReemplazaDocumento firmado = gdoc.firmarYalmacenar(alta[0], firmar(hash, firmante.getPrivateKey()), "DOC-1",
				Integer.valueOf(7), "acta.txt", null);

		// The checks after signing use the id of the signed document, while deletion at the end
		// uses the id from the first upload.
		String id = String.valueOf(firmado.getIdSgife());
		assertTrue(gdoc.validar(id)[0].esValido());
		assertTrue(gdoc.esDocFirmado(id));
		assertArrayEquals(ACTA, gdoc.obtenerOriginal(id));
		// Only the first four bytes are decoded, with ISO-8859-1 so that each byte maps to one
		// character. Both the token route and the synchronous route must return a PDF.
		assertEquals("%PDF", new String(gdoc.obtenerRepresentacionPDFbyId(id, "token"), 0, 4, "ISO-8859-1"));
		assertEquals("%PDF", new String(gdoc.obtenerRepresentacionPDFSincronobyId(id, false), 0, 4, "ISO-8859-1"));

		gdoc.borrarDocumento(alta[0]);
		assertFalse(gdoc.existeDocumento(alta[0]));
	}

	@Test
	public void elHashConCertificadoCaducadoEsUnErrorQueElLlamanteLee() throws Exception {
		GDOCSgifeService gdoc = new GDOCSgifeConTiempos(new ParametrosSGIFEFichero());
		String id = gdoc.almacenarDocumento(ACTA, "acta.txt")[0];
		String hash = gdoc.obtenerHashDocumento(id, "Secretario", cert(clave("caducado")), "firma/CA.ini", "acta.txt");
		// An expired certificate does not throw. The caller has to test the returned string for
		// this error prefix, and the assertion message shows the whole string when it differs.
		assertTrue(hash, hash.startsWith("ERROR:  515."));
	}
}
