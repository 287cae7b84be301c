package standin.afirma;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.Data;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReference;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Part of the stand-in for the remote @firma platform: verifies a signature against its content. A
 * CMS/PKCS#7 SignedData (attached, or detached with the content given; detached without it, only each
 * signer's signature value over its signed attributes) is checked signer by signer with BouncyCastle; an
 * XML signature (XML-DSig, so also XAdES) is checked with the JDK's XML-DSig API, every ds:Signature of the
 * document, a detached reference resolving to the content given; a signed PDF by the CMS of its last
 * signature over its /ByteRange. Certificate checks of the signers are left to {@link ValidadorCertificados}.
 */
public final class VerificadorFirmas {

	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	/** BouncyCastle provider of the stand-in's CMS checks and signatures. */
	public static final Provider BC = new BouncyCastleProvider();

	private VerificadorFirmas() {
	}

	/** Outcome of one verification. */
	public static final class Resultado {
		/** "CMS" or "XMLDSIG". */
		public final String formato;
		/** Every signature matches its content and key. */
		public final boolean correcta;
		public final String detalle;
		/** Signer certificates, in the order of the signatures. */
		public final List<X509Certificate> firmantes;

		Resultado(String formato, boolean correcta, String detalle, List<X509Certificate> firmantes) {
			this.formato = formato;
			this.correcta = correcta;
			this.detalle = detalle;
			this.firmantes = firmantes;
		}
	}

	/**
	 * Verifies a signature.
	 *
	 * @param firma the signature (CMS in DER, or an XML document)
	 * @param datos the signed content for a detached signature, or null
	 * @throws IllegalArgumentException when the input is neither a CMS SignedData nor an XML signature
	 */
	public static Resultado verificar(byte[] firma, byte[] datos) {
		int i = 0;
		while (i < firma.length && (firma[i] <= ' ' || firma[i] == (byte) 0xEF || firma[i] == (byte) 0xBB
				|| firma[i] == (byte) 0xBF)) {
			i++;
		}
		if (i < firma.length && firma[i] == '<') {
			return verificarXml(firma, datos);
		}
		if (firma.length > 4 && firma[0] == '%' && firma[1] == 'P' && firma[2] == 'D' && firma[3] == 'F') {
			return verificarPdf(firma);
		}
		return verificarCms(firma, datos);
	}

	/** A signed PDF: the CMS of its last signature over the bytes of its /ByteRange. */
	private static Resultado verificarPdf(byte[] pdf) {
		try {
			int[] rango = DssUpgrade.rango(pdf);
			ByteArrayOutputStream firmado = new ByteArrayOutputStream();
			firmado.write(pdf, rango[0], rango[1]);
			firmado.write(pdf, rango[2], rango[3]);
			return verificarCms(DssUpgrade.cmsDelPdf(pdf, rango), firmado.toByteArray());
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("PDF firmado ilegible: " + e, e);
		}
	}

	private static Resultado verificarCms(byte[] firma, byte[] datos) {
		CMSSignedData cms;
		try {
			cms = new CMSSignedData(firma);
			if (cms.getSignedContent() == null) {
				cms = datos != null ? new CMSSignedData(new CMSProcessableByteArray(datos), firma)
						: new CMSSignedData(huellas(cms), firma);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("La firma no es un CMS/PKCS#7 SignedData ni una firma XML: " + e, e);
		}
		CertStore certificados;
		try {
			certificados = cms.getCertificatesAndCRLs("Collection", BC);
		} catch (Exception e) {
			throw new IllegalArgumentException("Certificados del SignedData ilegibles: " + e, e);
		}
		List<X509Certificate> firmantes = new ArrayList<X509Certificate>();
		StringBuilder detalle = new StringBuilder();
		boolean correcta = true;
		Collection<?> firmas = cms.getSignerInfos().getSigners();
		if (firmas.isEmpty()) {
			throw new IllegalArgumentException("El SignedData no tiene firmantes");
		}
		for (Object o : firmas) {
			SignerInformation si = (SignerInformation) o;
			Collection<?> certs;
			try {
				certs = certificados.getCertificates(si.getSID());
			} catch (Exception e) {
				certs = new ArrayList<Object>();
			}
			if (certs.isEmpty()) {
				correcta = false;
				detalle.append("Firmante sin certificado en la firma. ");
				continue;
			}
			try {
				X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
						new ByteArrayInputStream(((X509Certificate) certs.iterator().next()).getEncoded()));
				firmantes.add(cert);
				boolean ok = si.verify(cert.getPublicKey(), BC);
				correcta &= ok;
				detalle.append("Firmante ").append(ValidadorCertificados.nombre(cert.getSubjectX500Principal())).append(ok
						? ": firma correcta. " : ": la firma no corresponde a los datos. ");
			} catch (Exception e) {
				correcta = false;
				detalle.append("Firmante: la firma no corresponde a los datos (").append(e.getMessage()).append("). ");
			}
		}
		return new Resultado("CMS", correcta, detalle.toString().trim(), firmantes);
	}

	/**
	 * A detached CMS without its data: each signer's message-digest attribute as the data's digest, so that
	 * only the signature value over the signed attributes is checked.
	 */
	private static Map<String, byte[]> huellas(CMSSignedData cms) {
		Map<String, byte[]> huellas = new HashMap<String, byte[]>();
		for (Object o : cms.getSignerInfos().getSigners()) {
			SignerInformation si = (SignerInformation) o;
			huellas.put(si.getDigestAlgOID(), ((ASN1OctetString) si.getSignedAttributes().get(CMSAttributes.messageDigest)
					.getAttrValues().getObjectAt(0)).getOctets());
		}
		return huellas;
	}

	private static Resultado verificarXml(byte[] firma, final byte[] datos) {
		Document doc;
		try {
			doc = SoapRpc.parsear(new ByteArrayInputStream(firma));
		} catch (Exception e) {
			throw new IllegalArgumentException("La firma XML no es un documento XML valido: " + e.getMessage(), e);
		}
		NodeList firmas = doc.getElementsByTagNameNS(DSIG, "Signature");
		if (firmas.getLength() == 0) {
			throw new IllegalArgumentException("El documento XML no contiene ninguna ds:Signature");
		}
		marcarIds(doc.getDocumentElement());
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		List<X509Certificate> firmantes = new ArrayList<X509Certificate>();
		StringBuilder detalle = new StringBuilder();
		boolean correcta = true;
		for (int i = 0; i < firmas.getLength(); i++) {
			final List<X509Certificate> certs = new ArrayList<X509Certificate>();
			DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
				public KeySelectorResult select(KeyInfo ki, Purpose p, AlgorithmMethod m, XMLCryptoContext c)
						throws KeySelectorException {
					if (ki != null) {
						for (Object o : ki.getContent()) {
							if (o instanceof X509Data) {
								for (Object d : ((X509Data) o).getContent()) {
									if (d instanceof X509Certificate) {
										certs.add((X509Certificate) d);
										final PublicKey k = ((X509Certificate) d).getPublicKey();
										return new KeySelectorResult() {
											public Key getKey() {
												return k;
											}
										};
									}
								}
							}
						}
					}
					throw new KeySelectorException("La firma no incluye el certificado del firmante");
				}
			}, firmas.item(i));
			ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			final URIDereferencer base = fac.getURIDereferencer();
			ctx.setURIDereferencer(new URIDereferencer() {
				public Data dereference(URIReference ref, XMLCryptoContext c) throws URIReferenceException {
					String uri = ref.getURI();
					if (uri != null && uri.length() > 0 && !uri.startsWith("#")) {
						if (datos == null) {
							throw new URIReferenceException("Referencia externa sin datos: " + uri);
						}
						return new OctetStreamData(new ByteArrayInputStream(datos));
					}
					return base.dereference(ref, c);
				}
			});
			String quien = "Firma " + (i + 1);
			try {
				XMLSignature sig = fac.unmarshalXMLSignature(ctx);
				boolean ok = sig.validate(ctx);
				if (!certs.isEmpty()) {
					firmantes.add(certs.get(0));
					quien = "Firmante " + ValidadorCertificados.nombre(certs.get(0).getSubjectX500Principal());
				}
				correcta &= ok;
				detalle.append(quien).append(ok ? ": firma correcta. " : ": la firma no corresponde a los datos. ");
			} catch (Exception e) {
				correcta = false;
				if (!certs.isEmpty()) {
					firmantes.add(certs.get(0));
				}
				detalle.append(quien).append(": la firma no se puede verificar (").append(e.getMessage()).append("). ");
			}
		}
		return new Resultado("XMLDSIG", correcta, detalle.toString().trim(), firmantes);
	}

	/** Marks Id/ID/id attributes as XML IDs so that "#id" references resolve. */
	private static void marcarIds(Element e) {
		NamedNodeMap atts = e.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			String n = atts.item(i).getLocalName() == null ? atts.item(i).getNodeName() : atts.item(i).getLocalName();
			if ("Id".equals(n) || "ID".equals(n) || "id".equals(n)) {
				e.setIdAttributeNode((org.w3c.dom.Attr) atts.item(i), true);
			}
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				marcarIds((Element) n);
			}
		}
	}
}
