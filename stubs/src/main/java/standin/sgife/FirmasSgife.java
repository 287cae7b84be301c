package standin.sgife;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.afirma.SoapRpc;
import standin.afirma.ValidadorCertificados;
import standin.afirma.VerificadorFirmas;

/**
 * Part of the document-store (SGIFE) stand-in: the signatures of stored documents. Validates them
 * (with the @firma stand-in's verifier and certificate checks), counts them, extracts the original
 * content, and signs in two phases: {@link #preparar} builds an XML signature (enveloped in an XML
 * document, enveloping the content in Base64 otherwise) for the signer's certificate and gives the
 * canonical SignedInfo the signer signs with SHA256withRSA; {@link #componer} checks the signer's
 * value against it and gives the signed document.
 */
public final class FirmasSgife {

	/** Result codes. */
	public static final String CORRECTA = "000", NO_FIRMADO = "406", NO_CORRESPONDE = "241", NO_CONFIABLE = "202",
			REVOCADO = "510", CADUCADO = "515";

	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private static final String C14N = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

	/** A signature waiting for its value: the document with it and what the signer signs. */
	private static final class Pendiente {
		final Document doc;
		final Element valor;
		final byte[] signedInfo;
		final X509Certificate cert;

		Pendiente(Document doc, Element valor, byte[] signedInfo, X509Certificate cert) {
			this.doc = doc;
			this.valor = valor;
			this.signedInfo = signedInfo;
			this.cert = cert;
		}
	}

	private static final Map<Long, Pendiente> PENDIENTES = new ConcurrentHashMap<Long, Pendiente>();

	static {
		org.apache.xml.security.Init.init();
	}

	private FirmasSgife() {
	}

	/** Whether the document is XML with at least one ds:Signature. */
	public static boolean firmado(byte[] doc) {
		return numeroFirmas(doc) > 0;
	}

	public static int numeroFirmas(byte[] doc) {
		try {
			return SoapRpc.parsear(new ByteArrayInputStream(doc)).getElementsByTagNameNS(DSIG, "Signature").getLength();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Result code of the document's signatures: 406 none, 241 a signature does not match, and unless
	 * {@code soloIntegridad}: 515 a signer's certificate expired, 510 revoked, 202 untrusted; 000 valid.
	 */
	public static String[] validar(byte[] doc, boolean soloIntegridad) {
		if (!firmado(doc)) {
			return new String[] {NO_FIRMADO, "El documento no contiene firmas"};
		}
		VerificadorFirmas.Resultado r = VerificadorFirmas.verificar(doc, null);
		if (!r.correcta) {
			return new String[] {NO_CORRESPONDE, r.detalle};
		}
		if (!soloIntegridad) {
			for (X509Certificate c : r.firmantes) {
				String[] codigo = certificado(c);
				if (codigo != null) {
					return codigo;
				}
			}
		}
		return new String[] {CORRECTA, r.detalle};
	}

	/** Null when the certificate is valid now, else its result code and reason. */
	static String[] certificado(X509Certificate c) {
		try {
			ValidadorCertificados.Validacion v = ValidadorCertificados.validar(c, new Date());
			if (!v.enPlazo) {
				return new String[] {CADUCADO, v.descPlazo};
			}
			if (!v.cadena) {
				return new String[] {NO_CONFIABLE, v.descCadena};
			}
			if (v.revocado) {
				return new String[] {REVOCADO, v.descEstado};
			}
			return null;
		} catch (Exception e) {
			return new String[] {NO_CONFIABLE, "No se puede validar el certificado: " + e.getMessage()};
		}
	}

	/** The original content: the Base64 ds:Object of an enveloping signature, or the document without its signatures. */
	public static byte[] original(byte[] doc) {
		try {
			Document d = SoapRpc.parsear(new ByteArrayInputStream(doc));
			NodeList firmas = d.getElementsByTagNameNS(DSIG, "Signature");
			if (firmas.getLength() == 0) {
				return doc;
			}
			NodeList objetos = d.getElementsByTagNameNS(DSIG, "Object");
			if (DSIG.equals(d.getDocumentElement().getNamespaceURI()) && objetos.getLength() > 0) {
				return Base64.decodeBase64(objetos.item(0).getTextContent().trim());
			}
			while (firmas.getLength() > 0) {
				firmas.item(0).getParentNode().removeChild(firmas.item(0));
			}
			return serializar(d);
		} catch (Exception e) {
			return doc;
		}
	}

	/**
	 * Builds the signature of {@code certB64} (Base64 DER) over stored document {@code d} and gives
	 * the canonical SignedInfo to sign, in Base64. Throws "code#reason" when the certificate is not valid.
	 */
	public static String preparar(AlmacenSgife.Doc d, String certB64) throws Exception {
		if (certB64 == null || certB64.trim().length() == 0) {
			throw new IllegalArgumentException(NO_CONFIABLE + "#No se ha indicado el certificado del firmante");
		}
		X509Certificate cert = ValidadorCertificados.leer(certB64);
		String[] codigo = certificado(cert);
		if (codigo != null) {
			throw new IllegalArgumentException(codigo[0] + "#" + codigo[1]);
		}
		Document doc;
		Element firma;
		String uri;
		byte[] digest;
		Canonicalizer c14n = Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS);
		String id = "Firma-" + d.id + "-" + System.nanoTime();
		if (esXml(d.contenido)) {
			doc = SoapRpc.parsear(new ByteArrayInputStream(d.contenido));
			digest = MessageDigest.getInstance("SHA-256").digest(c14n.canonicalizeSubtree(doc));
			firma = doc.createElementNS(DSIG, "ds:Signature");
			firma.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:ds", DSIG);
			doc.getDocumentElement().appendChild(firma);
			uri = "";
		} else {
			doc = SoapRpc.parsear("<ds:Signature xmlns:ds=\"" + DSIG + "\"/>");
			firma = doc.getDocumentElement();
			Element objeto = hijo(firma, "Object");
			objeto.setAttribute("Id", id + "-Objeto");
			objeto.setIdAttribute("Id", true);
			if (d.mime != null) {
				objeto.setAttribute("MimeType", d.mime);
			}
			objeto.setAttribute("Encoding", DSIG + "base64");
			objeto.setTextContent(Base64.encodeBase64String(d.contenido));
			XMLUtils.circumventBug2650(doc); // namespace declarations as attributes, for the subtree c14n
			digest = MessageDigest.getInstance("SHA-256").digest(c14n.canonicalizeSubtree(objeto));
			uri = "#" + id + "-Objeto";
		}
		firma.setAttribute("Id", id);
		Element signedInfo = hijo(firma, "SignedInfo");
		hijo(signedInfo, "CanonicalizationMethod").setAttribute("Algorithm", C14N);
		hijo(signedInfo, "SignatureMethod").setAttribute("Algorithm", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
		Element ref = hijo(signedInfo, "Reference");
		ref.setAttribute("URI", uri);
		if (uri.length() == 0) {
			Element ts = hijo(ref, "Transforms");
			hijo(ts, "Transform").setAttribute("Algorithm", DSIG + "enveloped-signature");
			Element t2 = doc.createElementNS(DSIG, "ds:Transform");
			t2.setAttribute("Algorithm", C14N);
			ts.appendChild(t2);
		}
		hijo(ref, "DigestMethod").setAttribute("Algorithm", "http://www.w3.org/2001/04/xmlenc#sha256");
		hijo(ref, "DigestValue").setTextContent(Base64.encodeBase64String(digest));
		Element valor = hijo(firma, "SignatureValue");
		Element x509 = hijo(hijo(hijo(firma, "KeyInfo"), "X509Data"), "X509Certificate");
		x509.setTextContent(Base64.encodeBase64String(cert.getEncoded()));
		if (uri.length() > 0) {
			// the Object goes last, after KeyInfo
			Element objeto = hijo(firma, "Object");
			firma.removeChild(objeto);
			firma.appendChild(objeto);
		}
		XMLUtils.circumventBug2650(doc);
		byte[] si = c14n.canonicalizeSubtree(signedInfo);
		PENDIENTES.put(Long.valueOf(d.id), new Pendiente(doc, valor, si, cert));
		return Base64.encodeBase64String(si);
	}

	/**
	 * The document signed with {@code valorB64}, the signer's SHA256withRSA value over the SignedInfo
	 * of {@link #preparar} for stored document {@code id}; "241#..." when it does not match.
	 */
	public static byte[] componer(long id, String valorB64) throws Exception {
		Pendiente p = PENDIENTES.get(Long.valueOf(id));
		if (p == null) {
			throw new IllegalArgumentException("701#No hay una firma pendiente del documento " + id);
		}
		byte[] valor = Base64.decodeBase64(valorB64 == null ? "" : valorB64.trim());
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(p.cert.getPublicKey());
		s.update(p.signedInfo);
		if (!s.verify(valor)) {
			throw new IllegalArgumentException(NO_CORRESPONDE + "#La firma no corresponde a la cadena a firmar");
		}
		PENDIENTES.remove(Long.valueOf(id));
		p.valor.setTextContent(Base64.encodeBase64String(valor));
		return serializar(p.doc);
	}

	/** The first child of {@code padre} named ds:{@code nombre}, created (empty) when missing. */
	private static Element hijo(Element padre, String nombre) {
		Element e = SoapRpc.hijo(padre, nombre);
		if (e == null) {
			e = padre.getOwnerDocument().createElementNS(DSIG, "ds:" + nombre);
			padre.appendChild(e);
		}
		return e;
	}

	private static boolean esXml(byte[] contenido) {
		try {
			SoapRpc.parsear(new ByteArrayInputStream(contenido));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static byte[] serializar(Document d) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(out));
		return out.toByteArray();
	}
}
