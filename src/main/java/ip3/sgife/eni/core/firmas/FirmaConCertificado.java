/*
 * Reads and writes the FirmaConCertificado element, which gives a signature as Base64 text, an
 * embedded XML Signature or a reference. parse records every form it finds, and both
 * getFormatoFirma and appendTo pick one in the fixed order Base64, XML, reference. The setters
 * change only fields, and appendTo always builds a new element from them instead of copying the
 * one that was read.
 */
package ip3.sgife.eni.core.firmas;

import ip3.sgife.eni.core.NameSpaces;
import ip3.sgife.eni.core.ParserException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Elemento FirmaConCertificado de una firma ENI: la firma en Base64 (FirmaBase64), una firma XML
 * (ds:Signature) o una referencia (ReferenciaFirma) al Id del contenido o de la firma.
 */
public class FirmaConCertificado {

	/** La firma va en Base64 dentro del elemento de firma. */
	public static final int FIRMA_BASE64 = 0;
	/** La firma esta en el contenido del documento o en el elemento referenciado. */
	public static final int FIRMA_REFERENCIA = 1;
	/** La firma es un ds:Signature dentro del elemento de firma. */
	public static final int FIRMA_XML = 2;

	private String firmaB64 = null;
	private Element signature = null;
	private String referencia = null;
	private Element elementoXML = null;

	public void parse(Element element) throws ParserException {
		elementoXML = element;
		firmaB64 = NameSpaces.getChildText(element, NameSpaces.FIRMA, "FirmaBase64");
		signature = NameSpaces.getChild(element, NameSpaces.XMLDSIG, "Signature");
		referencia = NameSpaces.getChildText(element, NameSpaces.FIRMA, "ReferenciaFirma");
		// At least one of the three forms must be present.
		if (firmaB64 == null && signature == null && referencia == null) {
			throw new ParserException("FirmaConCertificado sin FirmaBase64, Signature ni ReferenciaFirma");
		}
	}

	/**
	 * Example: with both FirmaBase64 and ds:Signature present, the result is FIRMA_BASE64, and
	 * appendTo writes only the Base64 text.
	 */
	public int getFormatoFirma() {
		if (firmaB64 != null) {
			return FIRMA_BASE64;
		}
		// Returns FIRMA_REFERENCIA even when referencia is null, as in a bean filled only through
		// setters.
		return signature != null ? FIRMA_XML : FIRMA_REFERENCIA;
	}

	public Element appendTo(Document doc, Element parent) {
		Element e = doc.createElementNS(NameSpaces.FIRMA, "enids:FirmaConCertificado");
		if (firmaB64 != null) {
			e.appendChild(doc.createElementNS(NameSpaces.FIRMA, "enids:FirmaBase64")).setTextContent(firmaB64);
		} else if (signature != null) {
			// A deep import lets the Signature node come from another DOM document.
			e.appendChild(doc.importNode(signature, true));
		} else if (referencia != null) {
			e.appendChild(doc.createElementNS(NameSpaces.FIRMA, "enids:ReferenciaFirma")).setTextContent(referencia);
		}
		parent.appendChild(e);
		return e;
	}

	public String getFirmaB64() {
		return firmaB64;
	}

	public void setFirmaB64(String firmaB64) {
		this.firmaB64 = firmaB64;
	}

	public Element getSignature() {
		return signature;
	}

	/**
	 * Setting one form does not clear the others, so the priority order still decides which one is
	 * used.
	 */
	public void setSignature(Element signature) {
		this.signature = signature;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	/** Elemento FirmaConCertificado del que se leyo, o null si no viene de un documento. */
	public Element getElementoXML() {
		return elementoXML;
	}
}
