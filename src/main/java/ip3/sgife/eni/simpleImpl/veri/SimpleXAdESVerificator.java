/*
 * Checks XML signatures in a DOM with Apache XML Security or sends the serialized XML to the
 * @firma service. The static block initializes the library once per class load, before any
 * XMLSignature is built. Locally every ds:Signature anywhere in the document is checked with the
 * key material in its own KeyInfo, an embedded certificate taking precedence over a bare public
 * key; only the cryptographic value is checked, not the certificate's trust. A document with no
 * signatures, or a signature with no usable key, gives false.
 */
package ip3.sgife.eni.simpleImpl.veri;

import ip3.sgife.eni.core.NameSpaces;
import ip3.sgife.eni.core.veri.AbstractXAdESVerificator;
import ip3.sgife.eni.core.veri.SignatureValidationResult;
import ip3.sgife.eni.core.veri.VerificationException;
import ip3.sgife.utils.Utils;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Verifica las firmas XML (XAdES) de un documento: en local, cada ds:Signature con la clave de su
 * KeyInfo; en remoto, el documento entero con el servicio DSSAfirmaVerify.
 */
public class SimpleXAdESVerificator extends RemoteVerificator implements AbstractXAdESVerificator {

	static {
		org.apache.xml.security.Init.init();
	}

	/** true si el documento tiene firmas XML y todas verifican. */
	@Override
	public boolean localVerifyDOMSignature(Document doc) throws VerificationException {
		Utils.getIds(doc.getDocumentElement());
		// The namespace search finds signatures at any depth, including nested ones, and needs a
		// namespace-aware DOM.
		NodeList firmas = doc.getElementsByTagNameNS(NameSpaces.XMLDSIG, "Signature");
		if (firmas.getLength() == 0) {
			return false;
		}
		try {
			for (int i = 0; i < firmas.getLength(); i++) {
				XMLSignature firma = new XMLSignature((Element) firmas.item(i), "");
				KeyInfo ki = firma.getKeyInfo();
				if (ki == null) {
					return false;
				}
				X509Certificate cert = ki.getX509Certificate();
				// The public key is looked up only when no certificate is present; with neither,
				// the signature fails.
				PublicKey clave = cert == null ? ki.getPublicKey() : null;
				boolean ok = cert != null ? firma.checkSignatureValue(cert) : clave != null && firma.checkSignatureValue(clave);
				if (!ok) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			// Parse or reference-resolution errors surface as VerificationException rather than
			// false.
			throw new VerificationException("No se puede verificar la firma XML: " + e.getMessage(), e);
		}
	}

	@Override
	public SignatureValidationResult remoteVerifySignature(byte[] xml) throws VerificationException {
		return remoteVerify(xml, null);
	}

	@Override
	public boolean remoteVerifySignature(byte[] xml, StringBuffer buffer) throws VerificationException {
		return remoteVerify(xml, null, buffer);
	}
}
