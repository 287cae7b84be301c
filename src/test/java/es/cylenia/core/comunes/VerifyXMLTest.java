/*
 * Tests VerifyXML.verifyDocXML on enveloped XML signatures built by firmar with keys from
 * PkiPrueba. arrancar initialises the XML security library, starts AfirmaStandInServlet and writes
 * a services INI whose MWSUP section points at it. The boolean after serviciosIni turns on the
 * server-side online certificate check. Failures are asserted by SIAException error code: 241 for
 * altered content and 904 for a revoked certificate.
 */
package es.cylenia.core.comunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.cylenia.core.exceptions.SIAException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import standin.EmbeddedServer;
import standin.afirma.AfirmaStandInServlet;
import standin.afirma.PkiPrueba;

/** XML signature verification; the online certificate check goes to the @firma stand-in. */
public class VerifyXMLTest
{
	private static EmbeddedServer afirma;
	private static String serviciosIni;

	@BeforeClass
	public static void arrancar() throws Exception
	{
		// Must run before any XMLSignature or Transforms object is created, since those rely on
		// the library's registered algorithms.
		org.apache.xml.security.Init.init();
		afirma = new EmbeddedServer("/allaria/services/*", AfirmaStandInServlet.class, null, null);
		File ini = File.createTempFile("servicios", ".ini");
		ini.deleteOnExit();
		FileWriter w = new FileWriter(ini);
		// orden, endpoint and aplicacion describe a single verification service, and its endpoint
		// is the servlet's base URL.
		w.write("[MWSUP]\norden=1\nendpoint=" + afirma.url("/allaria/services/") + "\naplicacion=prueba\n");
		w.close();
		serviciosIni = ini.getPath();
	}

	@AfterClass
	public static void parar() throws Exception
	{
		afirma.stop();
	}

	@Test
	public void firmaCorrectaVerifica() throws Exception
	{
		new VerifyXML().verifyDocXML(firmar("usuario", "<factura><importe>100</importe></factura>"), "firma/CA.ini",
				serviciosIni, false, null, false, "PRUEBA", null, 4);
	}

	@Test
	public void documentoAlteradoDa241() throws Exception
	{
		String firmado = new String(firmar("usuario", "<factura><importe>100</importe></factura>"), "UTF-8");
		try
		{
			// Replacing 100 with 900 changes the signed amount, so the reference digest no longer
			// matches.
			new VerifyXML().verifyDocXML(firmado.replace("100", "900").getBytes("UTF-8"), "firma/CA.ini", serviciosIni,
					false, null, false, "PRUEBA", null, 4);
			fail("documento alterado aceptado");
		}
		catch (SIAException e)
		{
			assertEquals("241", e.getErrorCode());
		}
	}

	/** On the server side the signer's certificate is checked online: a revoked one gives 904. */
	@Test
	public void enServidorCertificadoRevocadoDa904() throws Exception
	{
		// The valid signer passes with the online check on, so the failure below can come only
		// from the revoked certificate.
		new VerifyXML().verifyDocXML(firmar("usuario", "<a>1</a>"), "firma/CA.ini", serviciosIni, true, null, false,
				"PRUEBA", null, 4);
		try
		{
			new VerifyXML().verifyDocXML(firmar("revocado", "<a>1</a>"), "firma/CA.ini", serviciosIni, true, null, false,
					"PRUEBA", null, 4);
			fail("certificado revocado aceptado");
		}
		catch (SIAException e)
		{
			assertEquals("904", e.getErrorCode());
		}
	}

	/** Enveloped XML-DSig of the document with the stand-in PKI key of that name. */
	static byte[] firmar(String nombre, String xml) throws Exception
	{
		KeyStore.PrivateKeyEntry clave = PkiPrueba.entrada(nombre);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		XMLSignature sig = new XMLSignature(doc, "", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA1);
		sig.getElement().setAttributeNS(null, "Id", "Signature-1");
		// The Signature element is placed inside the root before signing, because the enveloped
		// transform removes it from the content when digesting.
		doc.getDocumentElement().appendChild(sig.getElement());
		Transforms t = new Transforms(doc);
		t.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
		// The reference URI "" covers the whole document; the enveloped transform excludes the
		// signature itself from the digest.
		sig.addDocument("", t);
		// Embeds the signer certificate, so the verifier finds the key and can check the
		// certificate online.
		sig.addKeyInfo((X509Certificate) clave.getCertificate());
		sig.sign(clave.getPrivateKey());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The identity transform serialises the signed DOM as it is, without adding formatting
		// that would change the signed bytes.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}
}
