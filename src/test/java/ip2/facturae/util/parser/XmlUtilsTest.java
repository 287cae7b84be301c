/*
 * Loads sample Facturae files from the classpath under /gdoc/facturae/ and binds them with
 * XmlUtils. Each version must produce the matching root class and header values. Truncated XML
 * must be refused as malformed. A file that declares a schema version other than the one its
 * content follows must be refused too.
 */
package ip2.facturae.util.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.mityc.facturae.GenericFacturae;

import ip2.facturae.dominio.FacturaeUtilsException;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Facturae invoices bound to their objects by the version they declare.
 */
public class XmlUtilsTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Resolves factura-<version>.xml on the test classpath to a File; the resource must exist for
	 * toURI to succeed.
	 */
	private File factura(String version) throws Exception {
		return new File(getClass().getResource("/gdoc/facturae/factura-" + version + ".xml").toURI());
	}

	@Test
	public void cadaVersionSeLeeConSuRaiz() throws Exception {
		assertLee("3.0", es.mityc.facturae30.Facturae.class);
		assertLee("3.1", es.mityc.facturae31.Facturae.class);
		assertLee("3.2", es.mityc.facturae32.Facturae.class);
	}

	private void assertLee(String version, Class<?> raiz) throws Exception {
		GenericFacturae f = XmlUtils.bindXmlToFacturae(factura(version));
		// assertSame demands the exact root class for that version, not a subclass.
		assertSame(raiz, f.getClass());
		// Each sample declares its own version in SchemaVersion and the issuer type EM.
		assertEquals(version, f.getFileHeader().getSchemaVersion());
		assertEquals("EM", f.getFileHeader().getInvoiceIssuerType());
	}

	@Test
	public void unaFacturaMalFormadaSeRechaza() throws Exception {
		File rota = carpeta.newFile("rota.xml");
		String xml = FileUtils.readFileToString(factura("3.2"), "UTF-8");
		// Cuts the 3.2 sample just before </Parties>, leaving unclosed elements.
		FileUtils.writeStringToFile(rota, xml.substring(0, xml.indexOf("</Parties>")), "UTF-8");
		try {
			XmlUtils.bindXmlToFacturae(rota);
			fail();
		} catch (FacturaeUtilsException e) {
			assertTrue(e.getMessage().contains("mal formado"));
		}
	}

	@Test
	public void unaFacturaQueNoEsDeLaVersionQueDeclaraSeRechaza() throws Exception {
		// Only the declared version changes; the content is still 3.2, so binding with the 3.1
		// classes must fail.
		String xml = FileUtils.readFileToString(factura("3.2"), "UTF-8").replace("<SchemaVersion>3.2<",
				"<SchemaVersion>3.1<");
		try {
			// The same check applies through the byte-array entry point.
			XmlUtils.bindArrayToFacturae(xml.getBytes("UTF-8"));
			fail();
		} catch (FacturaeUtilsException e) {
			// This failure reports the object binding step, unlike the malformed case.
			assertTrue(e.getMessage().contains("representación en objetos"));
		}
	}
}
