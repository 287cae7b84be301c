/*
 * Recovers the original from a signed document for display. In extraerDocumentoOriginal, non-XML
 * input is returned unchanged and everything else goes to extraerDatosDeXML. That method tries
 * P7XML first, then a signature with a referenced ds:Object, and finally removes the Signature
 * nodes. Results use the keys "datos" and "mime", renamed to "DOC" and "MIME" on return.
 */
package es.cylenia.comunes;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Extracción del documento original de un documento firmado, para mostrarlo.
 */
public final class UtilVisualizar
{
	/**
	 * Encoding URI that marks a ds:Object whose text content is Base64 data.
	 */
	private static final String BASE64 = "http://www.w3.org/2000/09/xmldsig#base64";

	private UtilVisualizar()
	{
	}

	/**
	 * Datos originales de un documento firmado, en la clave "datos" (y su tipo MIME en "mime" si la
	 * firma lo indica): de un P7XML, los datos firmados; de una firma XML envolvente, el contenido
	 * del ds:Object firmado (decodificado si va en Base64); de una firma envuelta, el documento sin
	 * sus nodos Signature.
	 */
	public static Hashtable extraerDatosDeXML(byte[] firmado) throws SIAException
	{
		Hashtable r = new Hashtable();
		if (P7XML.tipoDocumento(firmado) == P7XML.PKCS7_XML)
		{
			r.put("datos", P7XML.obtenerOriginal(firmado));
			return r;
		}
		Document doc = SIAXMLUtils.byteArrayToDocument(firmado, false);
		ArrayList firmas = SIAXMLUtils.getNodesByName(doc, "Signature");
		// The first signature with a referenced object decides the result; later signatures are
		// never examined.
		for (int i = 0; i < firmas.size(); i++)
		{
			Element objeto = objetoFirmado((Element) firmas.get(i));
			if (objeto == null) continue;
			if (objeto.hasAttribute("MimeType")) r.put("mime", objeto.getAttribute("MimeType"));
			Element hijo = primerElemento(objeto);
			// An object holding an element and not marked as Base64 is written out as its own
			// UTF-8 document; otherwise, including objects with text only, its text is
			// Base64-decoded.
			if (hijo != null && !BASE64.equals(objeto.getAttribute("Encoding")))
			{
				Document d = SIAXMLUtils.crearDocument();
				d.appendChild(d.importNode(hijo, true));
				r.put("datos", SIAXMLUtils.docToBinary(d, "UTF-8"));
			}
			else
			{
				r.put("datos", SIAUtils.decodificarBase64(objeto.getTextContent()));
			}
			return r;
		}
		// Reached only when no signature references an object, as with an enveloped signature;
		// removing the nodes changes doc in place.
		for (int i = 0; i < firmas.size(); i++)
		{
			Node f = (Node) firmas.get(i);
			if (f.getParentNode() != null) f.getParentNode().removeChild(f);
		}
		// Keeps the input's declared encoding, or UTF-8 when there is none.
		r.put("datos", SIAXMLUtils.docToBinary(doc, doc.getXmlEncoding() == null ? "UTF-8" : doc.getXmlEncoding()));
		return r;
	}

	/**
	 * Documento original de un documento almacenado, en la clave "DOC".
	 *
	 * @param rutaCAIni, validar, rutaP12Ini, sistema, usuario: contexto de la petición (solo se trazan).
	 */
	public static HashMap extraerDocumentoOriginal(String rutaCAIni, boolean validar, String rutaP12Ini, byte[] documento,
			String sistema, String usuario) throws SIAException
	{
		SIALogger.println(3, "Extrayendo original para " + sistema + "/" + usuario);
		HashMap r = new HashMap();
		// Non-XML input, such as a binary file, is returned unchanged as the original.
		if (P7XML.tipoDocumento(documento) == P7XML.NO_XML)
		{
			r.put("DOC", documento);
		}
		else
		{
			Hashtable h = extraerDatosDeXML(documento);
			r.put("DOC", h.get("datos"));
			if (h.get("mime") != null) r.put("MIME", h.get("mime"));
		}
		return r;
	}

	/** ds:Object de la firma al que apunta una referencia (no el de QualifyingProperties). */
	private static Element objetoFirmado(Element firma)
	{
		// Objects that hold QualifyingProperties or have no Id are skipped. An object counts as
		// signed when a Reference URI equals "#" plus its Id, so Id="obj1" matches URI="#obj1".
		ArrayList objetos = SIAXMLUtils.getNodesChildsByLocalName(firma, "Object");
		ArrayList refs = SIAXMLUtils.getNodesByLocalName(SIAXMLUtils.getFirtsChildByLocalName(firma, "SignedInfo"), "Reference");
		for (int i = 0; i < objetos.size(); i++)
		{
			Element o = (Element) objetos.get(i);
			if (SIAXMLUtils.getFirtsChildByLocalName(o, "QualifyingProperties") != null || !o.hasAttribute("Id")) continue;
			for (int j = 0; j < refs.size(); j++)
			{
				if (("#" + o.getAttribute("Id")).equals(((Element) refs.get(j)).getAttribute("URI"))) return o;
			}
		}
		return null;
	}

	private static Element primerElemento(Element e)
	{
		// Skips text, comments and other non-element children; returns null when there is no child
		// element.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
		}
		return null;
	}
}
