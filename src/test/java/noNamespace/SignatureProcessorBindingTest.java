/*
 * Checks the XMLBeans types compiled from the schema in both directions. The first test parses a
 * complete response, validates it and follows result, signTree and treeSigners down to the first
 * signer and its certificate. It checks typed values along the way: an int, a Calendar and Base64
 * content decoded to bytes. It then copies that signer's pkcs1 bytes into a new request, checks
 * the exact serialized text and parses that text back. The second test shows that a response
 * without result can still be read but fails validation.
 */
package noNamespace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * Reads a signature processor response and writes a request through the XMLBeans Factory methods,
 * against the type system the build compiles from src/main/xsd.
 */
public class SignatureProcessorBindingTest {

	/**
	 * The first test requires validate() to pass on this text, so editing or dropping any element,
	 * including the empty ones, can break that assertion.
	 */
	private static final String RESPUESTA =
		"<signatureProcessorResponse><error>0</error><errorMessage/><result>"
		+ "<signTree><treeSigners><signer><signAlgorithm>SHA256withRSA</signAlgorithm><signFormat>CAdES</signFormat>"
		+ "<signingTime>2026-12-01</signingTime><timestampingTime><time>2026-12-01</time></timestampingTime>"
		+ "<pkcs1>AQID</pkcs1><certs><certificate signature=\"AQ==\" sigAlgName=\"SHA256withRSA\""
		+ " sigAlgOID=\"1.2.840.113549.1.1.11\" sigAlgParams=\"\"><version>3</version><issuerDN>CN=CA</issuerDN>"
		+ "<issuerX500Principal><name>CN=CA</name><encoded>AQ==</encoded></issuerX500Principal><subjectDN>CN=Firmante</subjectDN>"
		+ "<subjectX500OPrincipal><name>CN=Firmante</name><encoded>Ag==</encoded></subjectX500OPrincipal>"
		+ "<notBefore>2026-01-01</notBefore><notAfter>2027-01-01</notAfter></certificate></certs>"
		+ "<treeSignerInfo/><policyInfo><policyOID>2.16.724.1.3.1.1.2.1.9</policyOID><policyURL/><policyDescription/></policyInfo>"
		+ "</signer></treeSigners></signTree>"
		+ "<signedDataInfo><data>aG9sYQ==</data><dataDescription>doc</dataDescription><dataExtension>txt</dataExtension>"
		+ "<dataMimeType>text/plain</dataMimeType></signedDataInfo>"
		+ "<signInfo><format>CAdES</format><variant>BES</variant><b64VerificationCode>Y29kZQ==</b64VerificationCode></signInfo>"
		+ "</result></signatureProcessorResponse>";

	@Test
	public void leeLaRespuestaYEscribeLaPeticion() throws Exception {
		SignatureProcessorResponseDocument doc = SignatureProcessorResponseDocument.Factory.parse(RESPUESTA);
		assertTrue(doc.validate());
		SignatureProcessorResponseType resp = doc.getSignatureProcessorResponse();
		assertEquals(0, resp.getError());
		// getSignerArray(0), and getCertificateArray(0) below, throw if their list is empty.
		TreeSignerInfoType firmante = resp.getResult().getSignTree().getTreeSigners().getSignerArray(0);
		assertEquals("CAdES", firmante.getSignFormat());
		assertEquals(2026, firmante.getSigningTime().get(Calendar.YEAR));
		X509CertificateType cert = firmante.getCerts().getCertificateArray(0);
		assertEquals("CN=Firmante", cert.getSubjectX500OPrincipal().getName());
		assertEquals("1.2.840.113549.1.1.11", cert.getSigAlgOID());
		// getData() returns the Base64 content already decoded, so it is compared with bytes
		// rather than with the text.
		assertArrayEquals("hola".getBytes("UTF-8"), resp.getResult().getSignedDataInfo().getData());
		assertEquals("BES", resp.getResult().getSignInfo().getVariant());

		SignatureProcessorRequestDocument pet = SignatureProcessorRequestDocument.Factory.newInstance();
		pet.addNewSignatureProcessorRequest().setSignatureData(firmante.getPkcs1());
		assertTrue(pet.validate());
		// Default xmlText() writes neither an XML declaration nor a namespace, so this exact
		// string holds, and signatureData comes out as the same Base64 text that pkcs1 had.
		assertEquals("<signatureProcessorRequest><signatureData>AQID</signatureData></signatureProcessorRequest>", pet.xmlText());
		assertArrayEquals(new byte[] {1, 2, 3},
			SignatureProcessorRequestDocument.Factory.parse(pet.xmlText()).getSignatureProcessorRequest().getSignatureData());
	}

	@Test
	public void unaRespuestaSinResultadoNoEsValida() throws Exception {
		// Parsing does not check the schema, so the getters still work on this response, and only
		// validate() reports the break.
		SignatureProcessorResponseDocument doc = SignatureProcessorResponseDocument.Factory.parse(
			"<signatureProcessorResponse><error>3</error><errorMessage>firma corrupta</errorMessage></signatureProcessorResponse>");
		assertEquals("firma corrupta", doc.getSignatureProcessorResponse().getErrorMessage());
		assertFalse(doc.validate());
	}
}
