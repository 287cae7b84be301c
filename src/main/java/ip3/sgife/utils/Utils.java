/*
 * Two DOM helpers. getIds walks an element subtree and registers each Id attribute as an XML ID,
 * and the factory method returns a new, unconfigured Xerces DocumentBuilderFactory.
 */
package ip3.sgife.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Utilidades DOM de los documentos ENI.
 */
public class Utils {

	/**
	 * Marca como atributo ID los atributos Id de e y de todos sus descendientes, para que
	 * Document.getElementById los encuentre.
	 */
	public static void getIds(Element e) {
		if (e.hasAttribute("Id")) {
			e.setIdAttribute("Id", true);
		}
		// Only element children recurse, so recursion depth follows element nesting.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				getIds((Element) n);
			}
		}
	}

	/** Factoria de Xerces, nueva en cada llamada (el llamante la configura). */
	public static DocumentBuilderFactory getXercesDocumentBuilderFactory() {
		return new org.apache.xerces.jaxp.DocumentBuilderFactoryImpl();
	}
}
