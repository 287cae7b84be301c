/*
 * Removes every UnsignedProperties element from an XML document and writes it out again in its
 * declared encoding, or UTF-8, leaving the signed properties untouched.
 */
package es.cylenia.comunes;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Operaciones sobre documentos con firmas XAdES.
 */
public final class UtilXAdES
{
	private UtilXAdES()
	{
	}

	/**
	 * Reduce todas las firmas XAdES del documento a XAdES-BES quitando sus propiedades no
	 * firmadas (sellos, referencias y valores de validación).
	 */
	public static byte[] reducirDocHastaXAdESBES(byte[] doc) throws SIAException
	{
		Document d = SIAXMLUtils.byteArrayToDocument(doc, false);
		ArrayList up = SIAXMLUtils.getNodesByName(d, "UnsignedProperties");
		// The matches are collected before the tree changes and then detached one by one from
		// their parents.
		for (int i = up.size() - 1; i >= 0; i--)
		{
			Node n = (Node) up.get(i);
			if (n.getParentNode() != null) n.getParentNode().removeChild(n);
		}
		String enc = d.getXmlEncoding();
		return SIAXMLUtils.docToBinary(d, enc == null ? "UTF-8" : enc);
	}
}
