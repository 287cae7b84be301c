/*
 * Holds the firma entries of an ENI firmas element in document order. parse appends to the list,
 * and appendTo writes all entries back as one firmas element.
 */
package ip3.sgife.eni.core;

import ip3.sgife.eni.core.firmas.EniFirma;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Elemento firmas de un documento ENI: sus firmas en el orden del documento.
 */
public class EniFirmas {

	private Vector<EniFirma> firmas = new Vector<EniFirma>();

	public void parse(Element element) throws ParserException {
		// Only direct children in the FIRMA namespace named firma count. An invalid firma stops
		// parse, and the entries read before it stay in the list.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && NameSpaces.FIRMA.equals(n.getNamespaceURI())
					&& "firma".equals(n.getLocalName())) {
				EniFirma firma = new EniFirma();
				firma.parse((Element) n);
				firmas.add(firma);
			}
		}
	}

	public Element appendTo(Document doc, Element parent) {
		Element e = doc.createElementNS(NameSpaces.FIRMA, "enids:firmas");
		for (EniFirma firma : firmas) {
			firma.appendTo(doc, e);
		}
		parent.appendChild(e);
		return e;
	}

	public void addFirma(EniFirma firma) {
		firmas.add(firma);
	}

	/**
	 * Returns the list itself, so the caller's changes show up in appendTo.
	 */
	public Vector<EniFirma> getFirmas() {
		return firmas;
	}
}
