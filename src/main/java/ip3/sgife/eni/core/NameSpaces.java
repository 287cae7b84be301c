/*
 * Holds the ENI namespace URIs and the small DOM lookups that the ENI classes use to find children
 * by namespace URI and local name, whatever prefix they carry.
 */
package ip3.sgife.eni.core;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Espacios de nombres del documento electronico ENI y busqueda de elementos por espacio de nombres.
 */
public class NameSpaces {

	public static final String DOCUMENTO = "http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e";
	/**
	 * The metadatos and contenido namespaces are built by appending a path segment to the
	 * documento namespace.
	 */
	public static final String METADATOS = DOCUMENTO + "/metadatos";
	public static final String CONTENIDO = DOCUMENTO + "/contenido";
	public static final String FIRMA = "http://administracionelectronica.gob.es/ENI/XSD/v1.0/firma";
	public static final String XMLDSIG = "http://www.w3.org/2000/09/xmldsig#";

	/** Primer descendiente, a cualquier profundidad, con ese espacio de nombres y nombre local; null si no hay. */
	public static Element getfirstElement(Element root, String nameSpace, String localName) {
		// getElementsByTagNameNS lists the descendants of root, not root itself, in document
		// order, so item 0 is the first match in a depth-first walk.
		NodeList lista = root.getElementsByTagNameNS(nameSpace, localName);
		return lista.getLength() > 0 ? (Element) lista.item(0) : null;
	}

	/** Primer hijo directo con ese espacio de nombres y nombre local; null si no hay. */
	public static Element getChild(Element parent, String nameSpace, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Matches on namespace URI and local name, so any prefix works. A node without a
			// namespace never matches, because equals(null) is false.
			if (n.getNodeType() == Node.ELEMENT_NODE && nameSpace.equals(n.getNamespaceURI())
					&& localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Texto recortado del primer hijo directo con ese nombre; null si no existe. */
	public static String getChildText(Element parent, String nameSpace, String localName) {
		Element e = getChild(parent, nameSpace, localName);
		// getTextContent joins all the descendant text before trimming, so an element holding only
		// spaces yields an empty string, not null.
		return e == null ? null : e.getTextContent().trim();
	}

	/** Valor del atributo Id, o null si no lo tiene. */
	public static String getId(Element e) {
		// hasAttribute is checked first so a missing Id reads as null rather than as whatever
		// getAttribute gives for an absent attribute.
		return e.hasAttribute("Id") ? e.getAttribute("Id") : null;
	}
}
