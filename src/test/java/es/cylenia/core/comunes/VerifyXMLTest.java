/*
 * Tests XML signature checking with `VerifyXML.verifyDocXML`, plus the credentials sent by
 * `ValidarCertificadoMAPUsuPwd`. `arrancar` starts one embedded HTTP server running
 * `AfirmaStandInServlet` and writes a temporary services ini pointing at it. Every verification
 * call passes that ini path. Documents are signed locally by `firmar` with a named key from
 * `PkiPrueba`, so each test controls whether the signature, the content or the certificate is bad.
 * The expected failures are checked through `SIAException` error codes.
 */
package es.cylenia.core.comunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.prueba.ValidarCertificadoMAPUsuPwd;
import es.cylenia.core.exceptions.SIAException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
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
	/**
	 * Shared by all tests: started once in `arrancar` and stopped once in `parar`.
	 */
	private static EmbeddedServer afirma;
	/**
	 * Path of the temporary ini file, passed as the third argument of every `verifyDocXML` call.
	 */
	private static String serviciosIni;

	@BeforeClass
	public static void arrancar() throws Exception
	{
		// Registers the XML security library's algorithms and transforms, which must happen before
		// `firmar` builds any `XMLSignature`.
		org.apache.xml.security.Init.init();
		afirma = new EmbeddedServer("/allaria/services/*", AfirmaStandInServlet.class, null, null);
		File ini = File.createTempFile("servicios", ".ini");
		ini.deleteOnExit();
		FileWriter w = new FileWriter(ini);
		// A single MWSUP section with order 1, the embedded server's services URL as endpoint and
		// application "prueba".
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
		// The test passes if no exception is thrown.
		new VerifyXML().verifyDocXML(firmar("usuario", "<factura><importe>100</importe></factura>"), "firma/CA.ini",
				serviciosIni, false, null, false, "PRUEBA", null, 4);
	}

	@Test
	public void documentoAlteradoDa241() throws Exception
	{
		String firmado = new String(firmar("usuario", "<factura><importe>100</importe></factura>"), "UTF-8");
		try
		{
			// Every "100" is replaced after signing, so the importe no longer matches what was
			// signed and verification must fail with code 241.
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
		// The same call with the "usuario" key succeeds first, which shows that the 904 below
		// comes from the revoked certificate and not from the server-side flag itself.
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

	/** The user and password of a MWSUP service go to the platform in the request's WS-Security header. */
	@Test
	public void mwsupEnviaUsuarioYContrasena() throws Exception
	{
		// A separate embedded server whose `Registro` servlet captures the request body.
		EmbeddedServer registro = new EmbeddedServer("/allaria/services/*", Registro.class, null, null);
		try
		{
			// The order carries user "ana" and password "secreta"; because `Registro` answers 500,
			// `validarCertificado` throws and the check happens in the catch.
			new ValidarCertificadoMAPUsuPwd("CN=x", "1").validarCertificado("MIIB", new OrdenValidacion("MWSUP", 1,
					registro.url("/allaria/services/"), "prueba", "UsuPwd", "ana", "secreta", null, null, null, null), null, 4);
			fail("el registro no responde");
		}
		catch (SIAException e)
		{
			// Matching ">ana<" and ">secreta<" requires the values to appear as element text in
			// the request; the body is shown if the assertion fails.
			assertTrue(Registro.peticion, Registro.peticion.contains(">ana<") && Registro.peticion.contains(">secreta<"));
		}
		finally
		{
			// Stopped in `finally` so the server is shut down whether the assertion passes or not.
			registro.stop();
		}
	}

	/** Keeps the last request it gets and answers 500. */
	public static class Registro extends HttpServlet
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Static so the test can read it after the servlet container's instance has handled the
		 * request; each POST overwrites it.
		 */
		static String peticion;

		@Override
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
			peticion = IOUtils.toString(req.getInputStream(), "UTF-8");
			resp.sendError(500);
		}
	}

	/** Enveloped XML-DSig of the document with the stand-in PKI key of that name. */
	static byte[] firmar(String nombre, String xml) throws Exception
	{
		KeyStore.PrivateKeyEntry clave = PkiPrueba.entrada(nombre);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// An empty base URI and RSA-SHA1 as the signature algorithm.
		XMLSignature sig = new XMLSignature(doc, "", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA1);
		sig.getElement().setAttributeNS(null, "Id", "Signature-1");
		// The Signature element becomes the last child of the root before signing, which makes the
		// signature enveloped.
		doc.getDocumentElement().appendChild(sig.getElement());
		Transforms t = new Transforms(doc);
		// The enveloped-signature transform leaves the Signature element out of the digest, and
		// the empty reference URI covers the whole document.
		t.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
		sig.addDocument("", t);
		// Embedding the signer's certificate in KeyInfo lets the verifier take it from the
		// document itself.
		sig.addKeyInfo((X509Certificate) clave.getCertificate());
		sig.sign(clave.getPrivateKey());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An identity transformer serializes the signed DOM back to bytes.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}
}
