/*
 * Signs data with the PkiPrueba USUARIO key, passes the signatures to the CAdES, XAdES, PAdES and
 * ENI simple upgraders, and checks each UpgradeResultBean for success, profile and base64 data.
 * The service URL is set as a system property once, using the port from StandInAfirma, before any
 * upgrader is built. sello extracts a CMS signature's time stamp and checks that its imprint is
 * the SHA-256 of that signature's value. XAdES results must hold exactly one
 * EncapsulatedTimeStamp, and the ENI upgrader rewrites the document it is given in place.
 */
package ip3.sgife.eni.simpleImpl.upgrade;

import static ip3.sgife.eni.EniPrueba.documento;
import static ip3.sgife.eni.EniPrueba.firma;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import es.cylenia.core.comunes.VerifyXML;
import ip3.sgife.eni.EniPrueba;
import ip3.sgife.eni.core.NameSpaces;
import ip3.sgife.eni.core.upgrade.UpgradeResultBean;
import ip3.sgife.eni.simpleImpl.veri.SimplePAdESVerificator;
import ip3.sgife.eni.simpleImpl.veri.SimpleXAdESVerificator;
import ip3.sgife.utils.ExtractDocumentUtils;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.afirma.PkiPrueba;
import standin.afirma.StandInAfirma;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Los actualizadores simples suben a ES-T firmas del usuario de la PKI de prueba a traves del stand-in
 * de @firma.
 */
public class UpgradersTest {

	/**
	 * Profile URN passed as the target; the CAdES test shows that the result still reports ES_T.
	 */
	private static final String ES_A = "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-A";
	private static final String ES_T = "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T";
	/**
	 * Loaded once in arrancar; its private key and certificate sign everything in these tests.
	 */
	private static KeyStore.PrivateKeyEntry usuario;

	@BeforeClass
	public static void arrancar() throws Exception {
		// The URL must be in place before any upgrader is built.
		System.setProperty("afirma.services.url", "http://localhost:" + StandInAfirma.puerto() + "/afirmaws/services/");
		usuario = PkiPrueba.entrada(PkiPrueba.USUARIO);
	}

	/**
	 * Attached CAdES, so the signed data travels inside the CMS.
	 */
	private static byte[] cades(byte[] datos) throws Exception {
		return EniPrueba.firmaCades(datos, true, usuario.getPrivateKey(), (X509Certificate) usuario.getCertificate());
	}

	/** El sello de tiempo de la firma del unico firmante de cms, comprobado contra su valor de firma. */
	private static TimeStampToken sello(byte[] cms) throws Exception {
		// Takes the first signer and assumes it is the only one.
		SignerInformation si = (SignerInformation) new CMSSignedData(cms).getSignerInfos().getSigners().iterator().next();
		Attribute a = si.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
		// The first value of the signatureTimeStampToken unsigned attribute is a DER-encoded CMS
		// SignedData, which TimeStampToken wraps.
		TimeStampToken t = new TimeStampToken(new CMSSignedData(a.getAttrValues().getObjectAt(0).getDERObject().getEncoded()));
		// The imprint must equal the SHA-256 of this signer's signature bytes, which ties the
		// stamp to this signature. Both sides are compared as base64 because assertEquals compares
		// arrays by reference.
		assertEquals(Base64.encodeBase64String(MessageDigest.getInstance("SHA-256").digest(si.getSignature())),
				Base64.encodeBase64String(t.getTimeStampInfo().getMessageImprintDigest()));
		return t;
	}

	@Test
	public void cadesSubeAEsT() throws Exception {
		SimpleCAdESUpgrader upgrader = new SimpleCAdESUpgrader();
		// ES_A is requested, yet the result profile checked below is ES_T.
		UpgradeResultBean r = upgrader.upgrade(Base64.encodeBase64String(cades("hola".getBytes("UTF-8"))), ES_A);
		assertTrue(r.getMessage(), r.isResultado());
		assertEquals(ES_T, r.getPerfil_AdES());
		assertNotNull(sello(Base64.decodeBase64(r.getDatos())));
	}

	@Test
	public void cadesConOtroContenidoNoSeSube() throws Exception {
		byte[] cms = cades("hola".getBytes("UTF-8"));
		// ISO-8859-1 maps each byte to one char and back, so only the embedded content bytes
		// change. The signature then no longer matches, and the upgrade fails with null data.
		byte[] roto = new String(cms, "ISO-8859-1").replace("hola", "hola".toUpperCase()).getBytes("ISO-8859-1");
		UpgradeResultBean r = new SimpleCAdESUpgrader().upgrade(Base64.encodeBase64String(roto), ES_A);
		assertFalse(r.isResultado());
		assertEquals(null, r.getDatos());
	}

	@Test
	public void xadesSubeAEsT() throws Exception {
		Document doc = EniPrueba.leer("<carta><texto>hola</texto></carta>");
		// An empty URI gives an enveloped signature appended as the last child of the carta root.
		EniPrueba.firmaXml(doc.getDocumentElement(), "", usuario.getPrivateKey(), (X509Certificate) usuario.getCertificate());
		UpgradeResultBean r = new SimpleXAdESUpgrader().upgrade(doc, ES_A);
		assertTrue(r.getMessage(), r.isResultado());
		Document nuevo = EniPrueba.leer(new String(Base64.decodeBase64(r.getDatos()), "UTF-8"));
		// Counted by the XAdES 1.3.2 namespace: the upgraded document must hold exactly one time
		// stamp.
		assertEquals(1, nuevo.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "EncapsulatedTimeStamp").getLength());
		assertTrue(new SimpleXAdESVerificator().localVerifyDOMSignature(nuevo));
		// The upgraded bytes are also verified with VerifyXML against firma/CA.ini; the test
		// passes if it throws nothing.
		new VerifyXML().verifyDocXML(Base64.decodeBase64(r.getDatos()), "firma/CA.ini", null, false, null, false, "PRUEBA", null, 4);
	}

	@Test
	public void padesSubeAEsTSinRomperLaFirmaDelPdf() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		com.lowagie.text.Document d = new com.lowagie.text.Document();
		// Writes a one-paragraph PDF into memory to serve as the document that gets signed.
		PdfWriter.getInstance(d, pdf);
		d.open();
		d.add(new Paragraph("hola"));
		d.close();
		ByteArrayOutputStream firmado = new ByteArrayOutputStream();
		// The '\0' version argument keeps the PDF version of the source file.
		PdfStamper st = PdfStamper.createSignature(new PdfReader(pdf.toByteArray()), firmado, '\0');
		PdfSignatureAppearance ap = st.getSignatureAppearance();
		// No private key goes to iText; the signature bytes are made outside with firmaCades and
		// inserted later.
		ap.setCrypto(null, new Certificate[] {usuario.getCertificate()}, null, PdfSignatureAppearance.SELF_SIGNED);
		PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE, new PdfName("adbe.pkcs7.detached"));
		dic.setDate(new PdfDate(ap.getSignDate()));
		ap.setCryptoDictionary(dic);
		HashMap<PdfName, Integer> hueco = new HashMap<PdfName, Integer>();
		// Reserves 8192 * 2 + 2 = 16386 characters for CONTENTS: 8192 bytes written as two hex
		// digits each, plus the two delimiters.
		hueco.put(PdfName.CONTENTS, new Integer(8192 * 2 + 2));
		ap.preClose(hueco);
		// getRangeStream yields the PDF bytes without the reserved gap, and the detached CMS is
		// computed over them.
		byte[] cms = EniPrueba.firmaCades(IOUtils.toByteArray(ap.getRangeStream()), false, usuario.getPrivateKey(),
				(X509Certificate) usuario.getCertificate());
		PdfDictionary contenido = new PdfDictionary();
		// Arrays.copyOf gives exactly 8192 bytes, padding with zeros, to fill the reserved gap;
		// the CMS must not be longer than that.
		contenido.put(PdfName.CONTENTS, new PdfString(Arrays.copyOf(cms, 8192)).setHexWriting(true));
		ap.close(contenido);

		// The whole signed PDF is sent in base64, with ES_T as the target.
		UpgradeResultBean r = new SimplePAdESUpgrader().upgrade(Base64.encodeBase64String(firmado.toByteArray()), ES_T);
		assertTrue(r.getMessage(), r.isResultado());
		byte[] nuevo = Base64.decodeBase64(r.getDatos());
		assertTrue(new SimplePAdESVerificator().localVerifyAttachedSignature(nuevo));
		assertTrue(new SimplePAdESVerificator().remoteVerifyAttachedSignature(nuevo, new StringBuffer()));
		// Signature1 is the field name iText gives this signature. The original CONTENTS bytes
		// include the zero padding, and ASN1InputStream reads only the first object, so the DER
		// re-encoding passed to sello drops the padding.
		PdfString firmaPdf = (PdfString) PdfReader.getPdfObject(new PdfReader(nuevo).getAcroFields().getSignatureDictionary("Signature1").get(PdfName.CONTENTS));
		assertNotNull(sello(new ASN1InputStream(firmaPdf.getOriginalBytes()).readObject().getDEREncoded()));
	}

	@Test
	public void eniSubeLaFirmaBase64DelDocumento() throws Exception {
		String b64 = Base64.encodeBase64String(cades("hola".getBytes("UTF-8")));
		Document doc = EniPrueba.leer(documento("<enifile:ValorBinario>aG9sYQ==</enifile:ValorBinario><enifile:NombreFormato>TXT</enifile:NombreFormato>",
				firma("TF05", "<enids:FirmaBase64>" + b64 + "</enids:FirmaBase64>")));
		// The upgrade changes doc in place, and the FirmaBase64 text is replaced by the upgraded
		// signature from getDatos.
		UpgradeResultBean r = new SimpleENIUpgrader().upgrade(doc, ES_A);
		assertTrue(r.getMessage(), r.isResultado());
		Element fb64 = NameSpaces.getfirstElement(doc.getDocumentElement(), NameSpaces.FIRMA, "FirmaBase64");
		assertEquals(r.getDatos(), fb64.getTextContent());
		assertNotNull(sello(Base64.decodeBase64(fb64.getTextContent())));
	}

	@Test
	public void eniSubeLaFirmaXmlDelCdataYLaDejaComoXml() throws Exception {
		Document carta = EniPrueba.leer("<carta><texto>hola</texto></carta>");
		EniPrueba.firmaXml(carta.getDocumentElement(), "", usuario.getPrivateKey(), (X509Certificate) usuario.getCertificate());
		// The signed letter is serialized and placed in a CDATA section as the ENI XML content.
		String cdata = new String(ExtractDocumentUtils.DOM2byteArray(carta, "UTF-8"), "UTF-8");
		Document doc = EniPrueba.leer(documento("<enifile:DatosXML><![CDATA[" + cdata + "]]></enifile:DatosXML><enifile:NombreFormato>XML</enifile:NombreFormato>",
				firma("TF03", "<enids:ReferenciaFirma>CONT1</enids:ReferenciaFirma>")));
		UpgradeResultBean r = new SimpleENIUpgrader().upgrade(doc, ES_A);
		assertTrue(r.getMessage(), r.isResultado());
		// After the upgrade, DatosXML still holds parseable XML that now carries one time stamp,
		// not base64.
		Element datos = NameSpaces.getfirstElement(doc.getDocumentElement(), NameSpaces.CONTENIDO, "DatosXML");
		Document nuevo = EniPrueba.leer(datos.getTextContent());
		assertEquals(1, nuevo.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "EncapsulatedTimeStamp").getLength());
	}
}
