/*
 * Reads and writes the ContenidoFirma element of an ENI signature. It holds either a certificate
 * signature, handled by FirmaConCertificado, or a CSV value with its generation rule.
 */
package ip3.sgife.eni.core.firmas;

import ip3.sgife.eni.core.NameSpaces;
import ip3.sgife.eni.core.ParserException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Elemento ContenidoFirma de una firma ENI: un CSV o una firma con certificado.
 */
public class EniContenidoFirma {

	private FirmaConCertificado firmaConCertificado = null;
	private String valorCSV = null;
	private String regulacionCSV = null;

	public void parse(Element element) throws ParserException {
		Element fcc = NameSpaces.getChild(element, NameSpaces.FIRMA, "FirmaConCertificado");
		Element csv = NameSpaces.getChild(element, NameSpaces.FIRMA, "CSV");
		// FirmaConCertificado wins when both children are present, and the CSV is then ignored.
		if (fcc != null) {
			firmaConCertificado = new FirmaConCertificado();
			firmaConCertificado.parse(fcc);
		} else if (csv != null) {
			// Either CSV child may be missing, which leaves its field null.
			valorCSV = NameSpaces.getChildText(csv, NameSpaces.FIRMA, "ValorCSV");
			regulacionCSV = NameSpaces.getChildText(csv, NameSpaces.FIRMA, "RegulacionGeneracionCSV");
		} else {
			throw new ParserException("ContenidoFirma sin CSV ni FirmaConCertificado");
		}
	}

	public Element appendTo(Document doc, Element parent) {
		Element e = doc.createElementNS(NameSpaces.FIRMA, "enids:ContenidoFirma");
		// Anything that is not a certificate signature is written as a CSV, and both of its
		// children are always written, even when their values are null.
		if (firmaConCertificado != null) {
			firmaConCertificado.appendTo(doc, e);
		} else {
			Element csv = (Element) e.appendChild(doc.createElementNS(NameSpaces.FIRMA, "enids:CSV"));
			csv.appendChild(doc.createElementNS(NameSpaces.FIRMA, "enids:ValorCSV")).setTextContent(valorCSV);
			csv.appendChild(doc.createElementNS(NameSpaces.FIRMA, "enids:RegulacionGeneracionCSV")).setTextContent(regulacionCSV);
		}
		parent.appendChild(e);
		return e;
	}

	/** La firma con certificado, o null si la firma es un CSV. */
	public FirmaConCertificado getFirmaConCertificado() {
		return firmaConCertificado;
	}

	/**
	 * null when the content is a certificate signature.
	 */
	public String getValorCSV() {
		return valorCSV;
	}
}
