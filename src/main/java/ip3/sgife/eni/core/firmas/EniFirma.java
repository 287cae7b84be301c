/*
 * Reads one firma element of an ENI document, requiring a valid TipoFirma and a ContenidoFirma,
 * and writes it back as a new element built from the parsed values. The element that was read is
 * kept for callers that need the original DOM node.
 */
package ip3.sgife.eni.core.firmas;

import ip3.sgife.eni.core.NameSpaces;
import ip3.sgife.eni.core.ParserException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Elemento firma de un documento ENI: su Id, su TipoFirma y su ContenidoFirma.
 */
public class EniFirma {

	private String id = null;
	private TipoFirma tipoFirma = null;
	private EniContenidoFirma eniContenidoFirma = null;
	private Element nodoFirma = null;

	public void parse(Element element) throws ParserException {
		nodoFirma = element;
		id = NameSpaces.getId(element);
		String tipo = NameSpaces.getChildText(element, NameSpaces.FIRMA, "TipoFirma");
		try {
			// Enum.valueOf throws NullPointerException when TipoFirma is missing and
			// IllegalArgumentException for an unknown name, and both become a ParserException.
			// Names must match exactly, so "TF02" is accepted but "tf02" is not.
			tipoFirma = TipoFirma.valueOf(tipo);
		} catch (RuntimeException e) {
			throw new ParserException("Tipo de firma no valido en la firma " + id + ": " + tipo);
		}
		Element contenidoFirma = NameSpaces.getChild(element, NameSpaces.FIRMA, "ContenidoFirma");
		if (contenidoFirma == null) {
			throw new ParserException("La firma " + id + " no tiene ContenidoFirma");
		}
		eniContenidoFirma = new EniContenidoFirma();
		eniContenidoFirma.parse(contenidoFirma);
	}

	public Element appendTo(Document doc, Element parent) {
		Element e = doc.createElementNS(NameSpaces.FIRMA, "enids:firma");
		if (id != null) {
			e.setAttribute("Id", id);
		}
		// Needs tipoFirma and eniContenidoFirma, which parse sets, before the firma can be
		// written.
		e.appendChild(doc.createElementNS(NameSpaces.FIRMA, "enids:TipoFirma")).setTextContent(tipoFirma.name());
		eniContenidoFirma.appendTo(doc, e);
		parent.appendChild(e);
		return e;
	}

	public String getId() {
		return id;
	}

	public TipoFirma getTipoFirma() {
		return tipoFirma;
	}

	public EniContenidoFirma getEniContenidoFirma() {
		return eniContenidoFirma;
	}

	/** Elemento firma del que se leyo. */
	public Element getNodoFirma() {
		return nodoFirma;
	}
}
