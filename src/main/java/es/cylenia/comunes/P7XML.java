/*
 * Builds, reads and classifies P7XML containers. tipoDocumento parses any bytes and tells P7XML,
 * signed XML, unsigned XML and non-XML apart. generarP7XML and generarP7XMLConNombre assemble the
 * container as a string. obtenerOriginal and obtenerPKCS7 read it back through campo, which
 * decodes the Base64 text of the named child.
 */
package es.cylenia.comunes;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Documento PKCS#7 contenido en XML: los datos originales y su firma PKCS#7 separada, ambos en
 * Base64, bajo el elemento raíz P7XML:
 * &lt;P7XML&gt;&lt;Nombre&gt;...&lt;/Nombre&gt;&lt;Original&gt;...&lt;/Original&gt;&lt;PKCS7&gt;...&lt;/PKCS7&gt;&lt;/P7XML&gt;.
 */
public final class P7XML
{
	/** Tipos de documento de tipoDocumento. */
	public static final int XML_SIGNATURE = 0, PKCS7_XML = 1, NO_XML = 2, XML_SIN_FIRMA = 3;

	private static final String RAIZ = "P7XML";

	private P7XML()
	{
	}

	/**
	 * @return 0 XML con ds:Signature, 1 P7XML, 2 no es XML, 3 XML sin firma reconocida.
	 */
	public static int tipoDocumento(byte[] datos)
	{
		Document doc;
		try
		{
			doc = SIAXMLUtils.byteArrayToDocument(datos, false);
		}
		catch (SIAException e)
		{
			// Any parse failure is classified as non-XML instead of being propagated.
			return NO_XML;
		}
		// The root name is checked before signatures, so a P7XML that also contains a Signature
		// element is still reported as PKCS7_XML.
		if (RAIZ.equals(doc.getDocumentElement().getLocalName())) return PKCS7_XML;
		return SIAXMLUtils.getNodesByName(doc, "Signature").isEmpty() ? XML_SIN_FIRMA : XML_SIGNATURE;
	}

	public static String generarP7XML(byte[] original, byte[] pkcs7)
	{
		return generarP7XMLConNombre(original, pkcs7, null);
	}

	public static String generarP7XMLConNombre(byte[] original, byte[] pkcs7, String nombre)
	{
		// Built by plain concatenation: Base64 text needs no escaping, and only the optional name
		// goes through escapar.
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + RAIZ + ">");
		// A null name leaves out the Nombre element entirely.
		if (nombre != null) sb.append("<Nombre>").append(escapar(nombre)).append("</Nombre>");
		sb.append("<Original>").append(SIAUtils.codificarBase64String(original)).append("</Original>");
		sb.append("<PKCS7>").append(SIAUtils.codificarBase64String(pkcs7)).append("</PKCS7>");
		return sb.append("</" + RAIZ + ">").toString();
	}

	/** Datos originales de un P7XML. */
	public static byte[] obtenerOriginal(byte[] p7xml) throws SIAException
	{
		return campo(p7xml, "Original");
	}

	/** Firma PKCS#7 de un P7XML. */
	public static byte[] obtenerPKCS7(byte[] p7xml) throws SIAException
	{
		return campo(p7xml, "PKCS7");
	}

	private static byte[] campo(byte[] p7xml, String nombre) throws SIAException
	{
		Element e = SIAXMLUtils.getFirtsChildByLocalName(SIAXMLUtils.byteArrayToDocument(p7xml, false).getDocumentElement(), nombre);
		// A missing child is reported as SIAException code 410 instead of a null pointer.
		if (e == null) throw new SIAException("410", "P7XML sin elemento " + nombre);
		return SIAUtils.decodificarBase64(e.getTextContent());
	}

	private static String escapar(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
