/*
 * Builds the XAdES SigningCertificate element that binds the signature to the signer's
 * certificate. It writes one Cert holding a CertDigest, the Base64 SHA-256 digest of the
 * certificate's DER encoding, and an IssuerSerial with the issuer name and decimal serial number.
 * The DigestMethod URI is fixed to SHA-256 so it always matches the digest computed here; a
 * verifier recomputes the digest from the encoded certificate, so it must be taken over getEncoded
 * and no other form.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Propiedad XAdES SigningCertificate: resumen SHA-256 del certificado firmante, su emisor y su numero
 * de serie. Los elementos XMLDSig llevan el prefijo xmldsigPrefix.
 */
public class PropertySigningCertificate {

	/**
	 * XMLDSig namespace for the DigestMethod, DigestValue and IssuerSerial children.
	 */
	private static final String DS = "http://www.w3.org/2000/09/xmldsig#";

	private final X509Certificate certificado;
	private final String xmldsigPrefix;

	public PropertySigningCertificate(X509Certificate certificado, String xmldsigPrefix) {
		this.certificado = certificado;
		this.xmldsigPrefix = xmldsigPrefix;
	}

	public Element getElement(String nameSpace, String prefix, Document doc) {
		Element e = Utils.genElement(nameSpace, prefix, "SigningCertificate", doc);
		Element cert = PropertyHelper.hijo(e, nameSpace, prefix, "Cert", null, doc);
		Element digest = PropertyHelper.hijo(cert, nameSpace, prefix, "CertDigest", null, doc);
		PropertyHelper.hijo(digest, DS, xmldsigPrefix, "DigestMethod", null, doc)
				.setAttribute("Algorithm", "http://www.w3.org/2001/04/xmlenc#sha256");
		// Any digest or encoding failure becomes an unchecked IllegalStateException, so getElement
		// keeps the same signature as the other Property classes.
		try {
			PropertyHelper.hijo(digest, DS, xmldsigPrefix, "DigestValue",
					Base64.encodeBase64String(MessageDigest.getInstance("SHA-256").digest(certificado.getEncoded())), doc);
		} catch (Exception ex) {
			throw new IllegalStateException("No se puede resumir el certificado: " + ex.getMessage(), ex);
		}
		Element serie = PropertyHelper.hijo(cert, nameSpace, prefix, "IssuerSerial", null, doc);
		// getName with no argument gives the RFC 2253 string form of the issuer, such as
		// CN=CA,O=Org,C=ES.
		PropertyHelper.hijo(serie, DS, xmldsigPrefix, "X509IssuerName", certificado.getIssuerX500Principal().getName(), doc);
		// BigInteger.toString gives the serial in decimal, as X509SerialNumber holds an integer.
		PropertyHelper.hijo(serie, DS, xmldsigPrefix, "X509SerialNumber", certificado.getSerialNumber().toString(), doc);
		return e;
	}
}
