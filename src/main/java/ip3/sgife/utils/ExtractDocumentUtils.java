/*
 * Converts XML between DOM trees and bytes, and reports how two elements nest. getXMLEncoding
 * reads the charset named in a byte array's XML declaration. That value fits the encoding argument
 * of DOM2byteArray, which serializes with an identity transform, and of extractCDATA2DOM, which
 * parses text into a namespace-aware Document and registers its Id attributes through
 * Utils.getIds. compare walks parent links to report equality, containment in either direction, or
 * separation.
 */
package ip3.sgife.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Paso de documentos DOM a bytes y al reves, y posicion relativa de dos elementos.
 */
public class ExtractDocumentUtils {

	/** Los dos elementos son el mismo. */
	public static final int MISMO_ELEMENTO = 0;
	/** El primero contiene al segundo (firma enveloped). */
	public static final int CONTIENE = 1;
	/** El segundo contiene al primero (firma enveloping). */
	public static final int CONTENIDO_EN = -1;
	/** Ninguno contiene al otro (firma detached). */
	public static final int SEPARADOS = 2;

	/**
	 * Anchored at the start of the trimmed header, and group 1 captures the quoted name. For
	 * example, <?xml version='1.0' encoding='ISO-8859-1'?> yields ISO-8859-1.
	 */
	private static final Pattern ENCODING = Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._-]+)[\"']");

	public static byte[] DOM2byteArray(Document doc, String encoding) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, encoding);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException("No se puede serializar el documento: " + e.getMessage(), e);
		}
	}

	/** Carga como documento XML (con espacios de nombres) el texto de un CDATA. */
	public static Document extractCDATA2DOM(String cdata, String encoding) {
		try {
			// An unsupported encoding name makes getBytes throw, and the catch turns that into
			// IllegalArgumentException.
			String enc = encoding == null ? "UTF-8" : encoding;
			DocumentBuilderFactory f = Utils.getXercesDocumentBuilderFactory();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Trimming removes leading whitespace, which would otherwise make a following XML
			// declaration a parse error.
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(cdata.trim().getBytes(enc)));
			Utils.getIds(doc.getDocumentElement());
			return doc;
		} catch (Exception e) {
			throw new IllegalArgumentException("El CDATA no es un documento XML: " + e.getMessage(), e);
		}
	}

	/** Posicion de b respecto de a: MISMO_ELEMENTO, CONTIENE, CONTENIDO_EN o SEPARADOS. */
	public static int compare(Element a, Element b) {
		if (a == b) {
			return MISMO_ELEMENTO;
		}
		if (esAncestro(a, b)) {
			return CONTIENE;
		}
		return esAncestro(b, a) ? CONTENIDO_EN : SEPARADOS;
	}

	private static boolean esAncestro(Node ancestro, Node n) {
		// Starts at n's parent, so a node is never counted as its own ancestor.
		for (Node p = n.getParentNode(); p != null; p = p.getParentNode()) {
			if (p == ancestro) {
				return true;
			}
		}
		return false;
	}

	/** Codificacion que declara la cabecera XML de los datos; UTF-8 si no la declara. */
	public static String getXMLEncoding(byte[] xml) {
		// Only the first 200 bytes are decoded, one char per byte. An encoding attribute beyond
		// them is missed, and UTF-8 is returned instead.
		int n = Math.min(xml.length, 200);
		String cabecera;
		try {
			cabecera = new String(xml, 0, n, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		Matcher m = ENCODING.matcher(cabecera.trim());
		return m.find() ? m.group(1) : "UTF-8";
	}
}
