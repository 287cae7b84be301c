/*
 * Shared builder used by every Property class to append one namespaced child to a parent and
 * return it, so callers can chain nested elements.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Anade hijos con texto a los elementos de las propiedades XAdES.
 */
class PropertyHelper {

	/** Anade a parent el hijo prefix:tag (del espacio ns) con el texto dado, si no es null. */
	static Element hijo(Element parent, String ns, String prefix, String tag, String texto, Document doc) {
		Element e = Utils.genElement(ns, prefix, tag, doc);
		// Null text leaves the element empty, which is how containers such as Cert or ClaimedRoles
		// are made.
		if (texto != null) {
			e.setTextContent(texto);
		}
		parent.appendChild(e);
		return e;
	}
}
