/*
 * Tests XMLValidate.validateSign against a service on localhost at StandInAfirma.puerto(), using
 * base64 signatures built inside the test. Three tests use attached CMS of DATOS, from the valid
 * signer, the expired signer and a copy with one content byte flipped. One test uses enveloped
 * XML-DSig documents whose text is changed after signing. configurar must run first, because it
 * repoints the static endpoint and sets the connection parameters; restaurar undoes that for later
 * test classes. The last test checks that UtilXML reads accented response text unchanged.
 */
package es.brirotra.autentica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Properties;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import es.brirotra.autentica.XMLValidate.XMLValidate;
import es.brirotra.autentica.afirma.staticdata.AFirmaStaticData;
import es.brirotra.autentica.afirma.validateSign.utils.UtilXML;
import es.brirotra.autentica.helpers.ConfigureAfirmaConnection;
import es.brirotra.autentica.objects.ResponseValidateSignObject;
import standin.afirma.PkiPrueba;
import standin.afirma.StandInAfirma;
import standin.afirma.firma.FirmaStandInServlet;

/**
 * Signature validation (005) through XMLValidate against the @firma stand-in.
 */
public class XMLValidateTest {

	/**
	 * getBytes() uses the platform charset, but the text is ASCII, so the bytes are the same under
	 * ISO-8859-1. firmar relies on this when it searches for them.
	 */
	private static final byte[] DATOS = "Documento firmado de prueba".getBytes();
	private static Properties sistema;
	/**
	 * Captured at class load, before configurar overwrites the static field, so restaurar can put
	 * the original endpoint back.
	 */
	private static String endpoint = AFirmaStaticData.DES_AFIRMA_ENDPOINT;

	@BeforeClass
	public static void configurar() throws Exception {
		// RequestConstructor sets JVM-wide SAAJ properties; put them back for the other tests
		sistema = (Properties) System.getProperties().clone();
		// DES_AFIRMA_ENDPOINT is a mutable static. Replacing it sends every XMLValidate call in
		// this class to localhost on the port StandInAfirma.puerto() gives.
		AFirmaStaticData.DES_AFIRMA_ENDPOINT = "http://localhost:" + StandInAfirma.puerto() + "/allaria/services/";
		// Selects the des environment, application id, CMS format and the client PKCS#12 file with
		// PkiPrueba's password and alias. These settings stay in force for every test in the
		// class.
		ConfigureAfirmaConnection.setEnvironment("des");
		ConfigureAfirmaConnection.setAppId("ip2.fracc");
		ConfigureAfirmaConnection.setSignFormat("CMS");
		ConfigureAfirmaConnection.setCertificatePath("stubs/src/main/resources/standin/pki/usuario.p12");
		ConfigureAfirmaConnection.setPasswordCertificate(PkiPrueba.PASSWORD);
		ConfigureAfirmaConnection.setAliasCertificate(PkiPrueba.USUARIO);
	}

	@AfterClass
	public static void restaurar() {
		// Replaces all JVM system properties with the snapshot, undoing anything set during the
		// tests.
		System.setProperties(sistema);
		AFirmaStaticData.DES_AFIRMA_ENDPOINT = endpoint;
	}

	@Test
	public void validSignatureIsAnsweredValid() throws Exception {
		ResponseValidateSignObject r = new XMLValidate(firmar(PkiPrueba.USUARIO, false)).validateSign();
		assertEquals("Firma valida", r.getConclusion());
		// The detail text is the failure message, and both substrings must appear for the check to
		// pass.
		assertTrue(r.getDetail(), r.getDetail().contains("GARCIA LOPEZ JUAN - 12345678Z") && r.getDetail().contains("firma correcta"));
		assertTrue(r.getProcess().startsWith("Verificacion de la firma CMS"));
	}

	@Test
	public void tamperedSignatureIsAnsweredNotValid() throws Exception {
		ResponseValidateSignObject r = new XMLValidate(firmar(PkiPrueba.USUARIO, true)).validateSign();
		// The signer is valid, so the only reason left for rejection is the content mismatch
		// caused by the flipped byte.
		assertEquals("Firma no valida: la firma no corresponde a los datos firmados", r.getConclusion());
	}

	@Test
	public void signatureWithExpiredCertificateIsAnsweredNotValid() throws Exception {
		ResponseValidateSignObject r = new XMLValidate(firmar(PkiPrueba.CADUCADO, false)).validateSign();
		assertTrue(r.getConclusion(), r.getConclusion().startsWith("Firma no valida: Certificado del firmante"));
		assertTrue(r.getConclusion(), r.getConclusion().contains("caducado"));
	}

	@Test
	public void envelopedXmlSignatureIsCheckedAgainstItsContent() throws Exception {
		// Both documents are signed over the same text. The second then has its text replaced, so
		// only the content differs between the two calls.
		assertEquals("Firma valida", new XMLValidate(firmarXml("Documento firmado")).validateSign().getConclusion());
		assertEquals("Firma no valida: la firma no corresponde a los datos firmados",
				new XMLValidate(firmarXml("Documento alterado")).validateSign().getConclusion());
	}

	@Test
	public void accentedResponseValuesAreReadAsSent() throws Exception {
		UtilXML r = new UtilXML("<mensajeSalida><respuesta><Respuesta><conclusion>Firma válida: año de emisión"
				+ "</conclusion></Respuesta></respuesta></mensajeSalida>", AFirmaStaticData.TYPE_STRING);
		assertEquals("Firma válida: año de emisión", r.getStringFromNode(AFirmaStaticData.NODE_CONCLUSION));
	}

	/** Enveloped XML-DSig of a small document by the valid test identity, its text then set to {@code texto}. */
	private static String firmarXml(String texto) throws Exception {
		KeyStore.PrivateKeyEntry e = PkiPrueba.entrada(PkiPrueba.USUARIO);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().newDocument();
		// The signed text is always "Documento firmado"; firmarXml replaces it only after signing.
		doc.appendChild(doc.createElement("documento")).setTextContent("Documento firmado");
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		// URI "" references the whole document. The enveloped transform leaves the Signature
		// element out of the digest, so adding it to the root does not break the reference.
		Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
				(C14NMethodParameterSpec) null), fac.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
				null), Collections.singletonList(ref));
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		// The signer certificate travels in KeyInfo as X509Data, so the signature carries the key
		// needed to check it.
		KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(e.getCertificate()))));
		// Using the root element as parent appends the Signature as its last child, after the text
		// node created above.
		fac.newXMLSignature(si, ki).sign(new DOMSignContext(e.getPrivateKey(), doc.getDocumentElement()));
		// getFirstChild is still the original text node, because the Signature was appended after
		// it. Any texto other than the signed text breaks the digest.
		doc.getDocumentElement().getFirstChild().setTextContent(texto);
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
		// The serialized XML is turned into UTF-8 bytes and then base64, the same form firmar
		// returns.
		return new String(Base64.encodeBase64(w.toString().getBytes("UTF-8")), "US-ASCII");
	}

	/** Attached CMS of DATOS by a test PKI identity, in base64; {@code alterar} changes one byte of the content. */
	private static String firmar(String quien, boolean alterar) throws Exception {
		KeyStore.PrivateKeyEntry e = PkiPrueba.entrada(quien);
		// The base64 result is decoded here so that single bytes can be edited before re-encoding.
		byte[] cms = Base64.decodeBase64(FirmaStandInServlet.firmarCms(DATOS, e.getPrivateKey(),
				new Certificate[] { e.getCertificate() }, "SHA256withRSA", true));
		if (alterar) {
			// ISO-8859-1 maps each byte to exactly one char, so the string index of DATOS equals
			// its byte offset in the CMS. If the content starts at byte 57, indexOf returns 57.
			String s = new String(cms, "ISO-8859-1");
			// XOR with 1 flips the lowest bit of the first content byte, so 'D' (0x44) becomes 'E'
			// (0x45). If DATOS were not found, indexOf would give -1 and this line would throw
			// ArrayIndexOutOfBoundsException.
			cms[s.indexOf(new String(DATOS, "ISO-8859-1"))] ^= 1;
		}
		return new String(Base64.encodeBase64(cms), "US-ASCII");
	}
}
