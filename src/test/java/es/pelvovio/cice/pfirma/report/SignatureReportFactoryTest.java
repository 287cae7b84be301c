/*
 * Builds, in sampleData, a two-page PDF, a file-based JCEKS keystore with a fresh self-signed RSA
 * key, and the settings for a visible signature, then drives two entry points with them.
 * SignatureReportFactory.createInformeFirma(...).generateReport produces the report, read back
 * with PdfReader; SignatureReportClass.signPDF produces the signed PDF, checked through
 * AcroFields. Each test calls sampleData afresh, so each gets its own key and keystore file and
 * may change the data without affecting the others.
 */
package es.pelvovio.cice.pfirma.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import es.pelvovio.cice.pfirma.report.data.KeyStoreData;
import es.pelvovio.cice.pfirma.report.data.PDFSignatureData;
import es.pelvovio.cice.pfirma.report.data.PkcsSigner;
import es.pelvovio.cice.pfirma.report.data.SignatureReportData;
import es.pelvovio.cice.pfirma.report.exceptions.ReportException;
import es.pelvovio.cice.pfirma.report.factory.SignatureReportFactory;
import es.pelvovio.cice.pfirma.report.impl.SignatureReportClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The signature report of a two-page PDF (one portrait, one landscape page); the signing of that
 * PDF with a key from a JCEKS keystore, checked by iText's signature verification.
 */
public class SignatureReportFactoryTest {

	/**
	 * TemporaryFolder gives each test a new folder for keystore.ks and deletes it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportShowsEachPageWithItsSigners() throws Exception {
		SignatureReportData data = sampleData();
		data.getSigners().add(new PkcsSigner("12345678Z", "PRIMER FIRMANTE", "PROGRAMADOR", "", "EMPRESA", "03/10/2007", "03/10/2010"));
		data.getSigners().add(new PkcsSigner("87654321X", "SEGUNDO FIRMANTE", "JEFE", "", "EMPRESA", "28/08/2006", "13/07/2011"));

		byte[] report = SignatureReportFactory.createInformeFirma(data).generateReport();

		PdfReader reader = new PdfReader(report);
		assertEquals(2, reader.getNumberOfPages());
		for (int i = 1; i <= 2; i++) {
			// ISO-8859-1 maps each byte of the content stream to one char; the ids are searched
			// for inside parentheses, the form of PDF literal strings drawn on the page.
			String page = new String(reader.getPageContent(i), "ISO-8859-1");
			assertTrue(page.contains("(12345678Z)"));
			assertTrue(page.contains("(87654321X)"));
		}
		// The landscape page becomes a landscape A4 page of the report
		assertTrue(reader.getPageSize(2).getWidth() > reader.getPageSize(2).getHeight());
	}

	@Test
	public void signedPdfVerifies() throws Exception {
		byte[] signed = new SignatureReportClass(sampleData()).signPDF();

		AcroFields fields = new PdfReader(signed).getAcroFields();
		ArrayList<?> names = fields.getSignatureNames();
		assertEquals(1, names.size());
		// One signature field whose byte range covers the whole file means no bytes were appended
		// after the signed range.
		assertTrue(fields.signatureCoversWholeDocument((String) names.get(0)));
		PdfPKCS7 pkcs7 = fields.verifySignature((String) names.get(0));
		assertTrue(pkcs7.verify());
		assertEquals("Prueba", pkcs7.getReason());

		// The reason lies in the signed byte range: changing it breaks the signature
		String text = new String(signed, "ISO-8859-1");
		// Because ISO-8859-1 gives one char per byte, the char index of the first "(Prueba)" is
		// also its byte index; +1 skips the parenthesis and turns P into p.
		signed[text.indexOf("(Prueba)") + 1] = 'p';
		fields = new PdfReader(signed).getAcroFields();
		assertFalse(fields.verifySignature((String) names.get(0)).verify());
	}

	@Test
	public void signedPdfDigestIsSha256() throws Exception {
		AcroFields fields = new PdfReader(new SignatureReportClass(sampleData()).signPDF()).getAcroFields();
		PdfPKCS7 pkcs7 = fields.verifySignature((String) fields.getSignatureNames().get(0));
		assertTrue(pkcs7.verify());
		// The certificate is self-signed with SHA1withRSA in sampleData, so this checks the digest
		// of the PDF signature itself, not that of the certificate.
		assertEquals("SHA256", pkcs7.getHashAlgorithm());
	}

	@Test
	public void renderTwoWithoutImageIsRejected() throws Exception {
		SignatureReportData data = sampleData();
		data.getPdfSign().setRender(2);
		try {
			new SignatureReportClass(data).signPDF();
			fail();
		} catch (ReportException e) {
			assertEquals("The render of type 2 needs a render image.", e.getMessage());
		}
	}

	@Test(expected = ReportException.class)
	public void reportWithoutSignersIsRejected() throws Exception {
		// sampleData leaves the signer list empty, so generateReport must throw ReportException.
		SignatureReportFactory.createInformeFirma(sampleData()).generateReport();
	}

	/** A two-page PDF, a JCEKS keystore with a self-signed key and the visible signature data. */
	private SignatureReportData sampleData() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document document = new Document(PageSize.A4);
		PdfWriter.getInstance(document, pdf);
		document.open();
		document.add(new Paragraph("Documento de prueba, pagina vertical"));
		// setPageSize only affects pages opened afterwards, so the first page stays portrait A4
		// and the page started by newPage is landscape A4.
		document.setPageSize(PageSize.A4.rotate());
		document.newPage();
		document.add(new Paragraph("Documento de prueba, pagina apaisada"));
		document.close();

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		X509V3CertificateGenerator certGenerator = new X509V3CertificateGenerator();
		X500Principal subject = new X500Principal("CN=FIRMANTE PRUEBA, SERIALNUMBER=12345678Z, O=EMPRESA, C=ES");
		certGenerator.setSerialNumber(BigInteger.ONE);
		certGenerator.setIssuerDN(subject);
		certGenerator.setSubjectDN(subject);
		// The certificate is valid from one minute ago (60000 ms) to one day ahead (86400000 ms =
		// 24 h), so signing during the test falls inside its validity.
		certGenerator.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
		certGenerator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		certGenerator.setPublicKey(keys.getPublic());
		certGenerator.setSignatureAlgorithm("SHA1withRSA");
		X509Certificate cert = certGenerator.generate(keys.getPrivate());
		KeyStore store = KeyStore.getInstance("JCEKS");
		// Loading with a null stream creates an empty keystore; the key is stored under alias
		// firmante with password clave, and the file with password almacen, the same values
		// KeyStoreData receives below.
		store.load(null, null);
		store.setKeyEntry("firmante", keys.getPrivate(), "clave".toCharArray(), new Certificate[] { cert });
		File storeFile = tmp.newFile("keystore.ks");
		FileOutputStream out = new FileOutputStream(storeFile);
		store.store(out, "almacen".toCharArray());
		out.close();

		KeyStoreData keyStoreData = new KeyStoreData();
		keyStoreData.setKeyStorePath(storeFile.getPath());
		keyStoreData.setKeyStorePassword("almacen");
		keyStoreData.setCertificateAlias("firmante");
		keyStoreData.setCertPassword("clave");
		PDFSignatureData pdfSign = new PDFSignatureData();
		pdfSign.setCertData(keyStoreData);
		pdfSign.setVisible(true);
		pdfSign.setPosX(50);
		pdfSign.setPosY(50);
		pdfSign.setWidth(300);
		pdfSign.setHeight(120);
		pdfSign.setWatermarkText("Firmado por FIRMANTE PRUEBA");
		pdfSign.setReason("Prueba");
		pdfSign.setLocation("Sevilla");

		SignatureReportData data = new SignatureReportData();
		data.setPdfContent(pdf.toByteArray());
		data.setPdfSign(pdfSign);
		data.setSigners(new ArrayList<PkcsSigner>());
		data.setServer("localhost");
		data.setTransactionId("uX9Jgt89GYA=");
		data.setSigningDate("25/11/2008");
		data.setDateText("SELLO DE TIEMPO");
		data.setUrlVerification("http://localhost:8080/verificar");
		data.setBottom(2);
		return data;
	}
}
