/*
 * Turns a verify request that asks for an updated signature into a dss:VerifyResponse that carries
 * a time-stamped copy of the signature. responder reads the signature and any detached data, and
 * runs the same checks as the plain verify path through verificar. It then picks the PDF, XML or
 * CMS route from the first bytes and wraps the result with DssVerify.respuesta. Every route ends
 * in sello, which is synchronized because its first call creates the shared TSA key and
 * certificate and later calls reuse them. The PDF route reuses sellarCms on the CMS it cuts out of
 * /Contents.
 */
package standin.afirma;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.xml.security.c14n.Canonicalizer;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Part of the stand-in for the remote @firma platform: the upgrade side of the DSS verify service, for
 * requests carrying {@code dss:OptionalInputs/dss:ReturnUpdatedSignature Type="..."}.
 * <p>
 * The signature comes in {@code dss:SignatureObject/dss:Base64Signature} or, through
 * {@code dss:SignatureObject/dss:SignaturePtr}, in the {@code dss:Base64Data} or {@code dss:Base64XML}
 * of the input document. It is verified as the verify service does ({@link VerificadorFirmas},
 * {@link ValidadorCertificados}) and then every signer gets an RFC 3161 signature time stamp made by a
 * test TSA (key and certificate made at start, issued by the stand-in CA): a CMS signer an unsigned
 * id-aa-signatureTimeStampToken attribute, an XML signature a {@code xades:SignatureTimeStamp} over its
 * canonical ds:SignatureValue, a PDF its signatures' CMS in place (the byte range is unchanged). The
 * result is the ES-T form whatever form was asked, said in {@code ades:SignatureForm}; it goes back in
 * {@code dss:OptionalOutputs/dss:DocumentWithSignature/dss:Document/dss:Base64XML} for XML and in
 * {@code dss:OptionalOutputs/dss:UpdatedSignature/dss:SignatureObject/dss:Base64Signature} otherwise.
 */
public final class DssUpgrade {

	public static final String ES_T = "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T";
	private static final String ADES = "urn:oasis:names:tc:dss:1.0:profiles:AdES:schema#";
	private static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private static final String TSA_POLICY = "1.3.6.1.4.1.99999.1";

	private static PrivateKey tsaClave;
	private static X509Certificate tsaCertificado;

	private DssUpgrade() {
	}

	/** Whether the verify request asks for an updated signature. */
	public static boolean esActualizacion(String peticion) {
		return peticion != null && peticion.contains("ReturnUpdatedSignature");
	}

	/** Answers one upgrade request with the dss:VerifyResponse string. */
	public static String responder(String peticion) {
		byte[] firma;
		byte[] datos = null;
		String tipo;
		try {
			Element raiz = SoapRpc.parsear(new ByteArrayInputStream(peticion.getBytes("UTF-8"))).getDocumentElement();
			tipo = ((Element) raiz.getElementsByTagNameNS(DssVerify.DSS, "ReturnUpdatedSignature").item(0)).getAttribute("Type");
			String b64 = SoapRpc.texto(raiz, "Base64Signature");
			if (b64 != null) {
				datos = decodificar(SoapRpc.texto(raiz, "Base64Data"));
			} else {
				b64 = SoapRpc.texto(raiz, "Base64XML");
				b64 = b64 != null ? b64 : SoapRpc.texto(raiz, "Base64Data");
			}
			firma = decodificar(b64);
			if (firma == null || firma.length == 0) {
				throw new IllegalArgumentException("Falta la firma (dss:Base64Signature o documento de dss:SignaturePtr)");
			}
		} catch (Exception e) {
			return DssVerify.respuesta(DssVerify.REQUESTER_ERROR, DssVerify.ERROR_GENERAL, "Peticion no valida: " + e.getMessage(), null);
		}
		try {
			boolean pdf = firma.length > 4 && new String(firma, 0, 4, "ISO-8859-1").equals("%PDF");
			boolean xml = !pdf && new String(firma, 0, Math.min(firma.length, 64), "UTF-8").trim().startsWith("<");
			String rechazo = verificar(firma, datos);
			if (rechazo != null) {
				return DssVerify.respuesta(DssVerify.REQUESTER_ERROR, DssVerify.INCORRECTA, rechazo, null);
			}
			byte[] nueva = pdf ? sellarPdf(firma) : xml ? sellarXml(firma) : sellarCms(firma);
			String b64 = Base64.encodeBase64String(nueva).replaceAll("\\s", "");
			String salida = xml
					? "<dss:DocumentWithSignature><dss:Document><dss:Base64XML>" + b64 + "</dss:Base64XML></dss:Document></dss:DocumentWithSignature>"
					: "<dss:UpdatedSignature Type=\"" + SoapRpc.escapar(tipo) + "\"><dss:SignatureObject><dss:Base64Signature>" + b64
							+ "</dss:Base64Signature></dss:SignatureObject></dss:UpdatedSignature>";
			return DssVerify.respuesta(DssVerify.SUCCESS, DssVerify.VALIDA, "Firma actualizada a ES-T (pedido " + tipo
					+ "): sello de tiempo de la TSA de prueba anadido", "<dss:OptionalOutputs>" + salida
					+ "<ades:SignatureForm xmlns:ades=\"" + ADES + "\">" + ES_T + "</ades:SignatureForm></dss:OptionalOutputs>");
		} catch (Exception e) {
			return DssVerify.respuesta(DssVerify.REQUESTER_ERROR, DssVerify.ERROR_GENERAL, "No se puede actualizar la firma: " + e.getMessage(), null);
		}
	}

	/** null when the signature and its signers' certificates are good, else why not. */
	private static String verificar(byte[] firma, byte[] datos) {
		VerificadorFirmas.Resultado r = VerificadorFirmas.verificar(firma, datos);
		return r.correcta ? ValidadorCertificados.rechazo(r.firmantes, new Date()) : r.detalle;
	}

	/** The CMS with a signature time stamp added to every signer. */
	static byte[] sellarCms(byte[] cms) throws Exception {
		CMSSignedData sd = new CMSSignedData(cms);
		List<SignerInformation> firmantes = new ArrayList<SignerInformation>();
		for (Object o : sd.getSignerInfos().getSigners()) {
			SignerInformation si = (SignerInformation) o;
			Attribute sello = new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
					new DERSet(ASN1Object.fromByteArray(sello(si.getSignature()).getEncoded())));
			AttributeTable previos = si.getUnsignedAttributes();
			ASN1EncodableVector v = previos == null ? new ASN1EncodableVector() : previos.toASN1EncodableVector();
			v.add(sello);
			firmantes.add(SignerInformation.replaceUnsignedAttributes(si, new AttributeTable(v)));
		}
		return CMSSignedData.replaceSigners(sd, new SignerInformationStore(firmantes)).getEncoded();
	}

	/** The XML document with a xades:SignatureTimeStamp added to every ds:Signature. */
	private static byte[] sellarXml(byte[] xml) throws Exception {
		org.apache.xml.security.Init.init();
		Document doc = SoapRpc.parsear(new ByteArrayInputStream(xml));
		NodeList firmas = doc.getElementsByTagNameNS(DSIG, "Signature");
		List<Element> lista = new ArrayList<Element>();
		for (int i = 0; i < firmas.getLength(); i++) {
			lista.add((Element) firmas.item(i));
		}
		for (Element sig : lista) {
			Element valor = (Element) sig.getElementsByTagNameNS(DSIG, "SignatureValue").item(0);
			byte[] c14n = Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS).canonicalizeSubtree(valor);
			Element qp = (Element) sig.getElementsByTagNameNS(XADES, "QualifyingProperties").item(0);
			if (qp == null) {
				qp = (Element) sig.appendChild(doc.createElementNS(DSIG, "ds:Object"))
						.appendChild(doc.createElementNS(XADES, "xades:QualifyingProperties"));
				qp.setAttribute("Target", "#" + sig.getAttribute("Id"));
			}
			Element up = hijo(qp, "UnsignedProperties");
			Element usp = hijo(up, "UnsignedSignatureProperties");
			Element ts = (Element) usp.appendChild(doc.createElementNS(XADES, "xades:SignatureTimeStamp"));
			((Element) ts.appendChild(doc.createElementNS(DSIG, "ds:CanonicalizationMethod")))
					.setAttribute("Algorithm", Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS);
			ts.appendChild(doc.createElementNS(XADES, "xades:EncapsulatedTimeStamp"))
					.setTextContent(Base64.encodeBase64String(sello(c14n).getEncoded()).replaceAll("\\s", ""));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	private static Element hijo(Element padre, String nombre) {
		NodeList l = padre.getElementsByTagNameNS(XADES, nombre);
		if (l.getLength() > 0) {
			return (Element) l.item(0);
		}
		String prefijo = padre.getPrefix() == null ? "" : padre.getPrefix() + ":";
		return (Element) padre.appendChild(padre.getOwnerDocument().createElementNS(XADES, prefijo + nombre));
	}

	/** The PDF with a time stamp added to its last signature's CMS, written in place in /Contents. */
	private static byte[] sellarPdf(byte[] pdf) throws Exception {
		int[] rango = rango(pdf);
		int hueco = rango[2] - rango[1] - 2;
		char[] hex = Hex.encodeHex(sellarCms(cmsDelPdf(pdf, rango)), false);
		if (hex.length > hueco) {
			throw new IllegalArgumentException("La firma con sello no cabe en el hueco de /Contents del PDF");
		}
		byte[] nuevo = pdf.clone();
		Arrays.fill(nuevo, rango[1] + 1, rango[2] - 1, (byte) '0');
		for (int i = 0; i < hex.length; i++) {
			nuevo[rango[1] + 1 + i] = (byte) hex[i];
		}
		return nuevo;
	}

	/** The last /ByteRange [a b c d] of the PDF. */
	static int[] rango(byte[] pdf) throws Exception {
		String texto = new String(pdf, "ISO-8859-1");
		int i = texto.lastIndexOf("/ByteRange");
		if (i < 0) {
			throw new IllegalArgumentException("El PDF no esta firmado");
		}
		String[] n = texto.substring(texto.indexOf('[', i) + 1, texto.indexOf(']', i)).trim().split("\\s+");
		return new int[] {Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]), Integer.parseInt(n[3])};
	}

	static byte[] cmsDelPdf(byte[] pdf, int[] rango) throws Exception {
		String hex = new String(pdf, rango[1] + 1, rango[2] - rango[1] - 2, "ISO-8859-1");
		byte[] der = Hex.decodeHex(hex.toCharArray());
		return new ASN1InputStream(der).readObject().getDEREncoded();
	}

	/** An RFC 3161 token over SHA-256 of the data, from the test TSA. */
	private static synchronized TimeStampToken sello(byte[] datos) throws Exception {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		if (tsaClave == null) {
			crearTsa();
		}
		TimeStampTokenGenerator g = new TimeStampTokenGenerator(tsaClave, tsaCertificado, TSPAlgorithms.SHA256, TSA_POLICY);
		g.setCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Collections.singletonList(tsaCertificado)), "BC"));
		byte[] huella = MessageDigest.getInstance("SHA-256").digest(datos);
		TimeStampRequestGenerator peticion = new TimeStampRequestGenerator();
		peticion.setCertReq(true);
		return g.generate(peticion.generate(TSPAlgorithms.SHA256, huella),
				BigInteger.valueOf(System.nanoTime()), new Date(), "BC");
	}

	/** A TSA key and certificate (time stamping only) issued by the stand-in CA. */
	@SuppressWarnings("deprecation")
	private static void crearTsa() throws Exception {
		KeyStore.PrivateKeyEntry ca = PkiPrueba.entrada(PkiPrueba.CA);
		X509Certificate caCert = (X509Certificate) ca.getCertificate();
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		g.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		g.setIssuerDN(caCert.getSubjectX500Principal());
		g.setSubjectDN(new X500Principal("CN=TSA de prueba del stand-in de @firma"));
		g.setNotBefore(new Date(System.currentTimeMillis() - 3600000L));
		g.setNotAfter(caCert.getNotAfter());
		g.setPublicKey(kp.getPublic());
		g.setSignatureAlgorithm("SHA256withRSA");
		g.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		tsaCertificado = g.generate(ca.getPrivateKey(), "BC");
		tsaClave = kp.getPrivate();
	}

	private static byte[] decodificar(String b64) {
		return b64 == null ? null : Base64.decodeBase64(b64);
	}
}
