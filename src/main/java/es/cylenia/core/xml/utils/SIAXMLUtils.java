/*
 * Static DOM helpers shared by the signature code: they parse and serialize documents, walk trees
 * matching elements by local name only, resolve Id and XPointer references, order Signature nodes
 * by depth and collect namespace declarations. Every parse goes through fabrica, which enables
 * namespace awareness and turns off external entities and XInclude. The searches share the
 * recursive buscar, which walks children depth-first and can skip whole subtrees under one
 * excluded name, so results come out in document order. Failures surface as SIAException with code
 * 410.
 */
package es.cylenia.core.xml.utils;

import es.cylenia.core.exceptions.SIAException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * Utilidades DOM para documentos XML firmados: búsqueda de nodos por nombre local, por Id o por
 * XPointer, y conversión entre bytes y documento. Los nombres se comparan por nombre local (sin
 * prefijo) y las listas salen en orden de documento.
 */
public final class SIAXMLUtils
{
	/**
	 * Only static helpers, so the class is never instantiated.
	 */
	private SIAXMLUtils()
	{
	}

	/** Documento vacío con espacios de nombres. */
	public static Document crearDocument() throws SIAException
	{
		try
		{
			// Uses a non-validating factory; any configuration failure becomes a 410.
			return fabrica(false).newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new SIAException(e, "410");
		}
	}

	/**
	 * @param validar true para validar contra la DTD/esquema que declare el documento.
	 * @throws SIAException 410 si no es un XML bien formado.
	 */
	public static Document byteArrayToDocument(byte[] datos, boolean validar) throws SIAException
	{
		try
		{
			// A null array fails inside the try and also comes out as a 410.
			return fabrica(validar).newDocumentBuilder().parse(new ByteArrayInputStream(datos));
		}
		catch (Exception e)
		{
			throw new SIAException(e, "410", "El documento no es un XML válido: " + e.getMessage());
		}
	}

	/** Serializa el documento tal cual en el juego de caracteres dado. */
	public static byte[] docToBinary(Document doc, String encoding) throws SIAException
	{
		try
		{
			// Identity transform: nodes are written as they are, with only the output encoding
			// set.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, encoding);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		}
		catch (Exception e)
		{
			throw new SIAException(e, "410");
		}
	}

	public static byte[] appendBytes(byte[] a, byte[] b)
	{
		// Allocates a new array of both lengths, for example 3 and 2 bytes give 5, with a first
		// and b after it; neither argument may be null.
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	public static String getNodeLocalName(Node n)
	{
		// getLocalName is null for nodes created without namespace support; in that case the
		// prefix is cut from the qualified name, so "ds:Signature" gives "Signature".
		String nombre = n.getLocalName();
		if (nombre != null) return nombre;
		nombre = n.getNodeName();
		int dp = nombre.indexOf(':');
		return dp < 0 ? nombre : nombre.substring(dp + 1);
	}

	/** Valor del atributo, o null si no lo tiene. */
	public static String getAttrValue(Element e, String atributo)
	{
		// hasAttribute is checked first because getAttribute alone cannot tell a missing attribute
		// from one with no value.
		return e.hasAttribute(atributo) ? e.getAttribute(atributo) : null;
	}

	/** Primer hijo directo con ese nombre local, o null. */
	public static Element getFirtsChildByLocalName(Element padre, String nombre)
	{
		// A null parent is accepted here, unlike in getNodesChildsByLocalName.
		if (padre == null) return null;
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
		{
			// Only element nodes count; text and comments between elements are skipped.
			if (n.getNodeType() == Node.ELEMENT_NODE && nombre.equals(getNodeLocalName(n))) return (Element) n;
		}
		return null;
	}

	/** Hijos directos con ese nombre local. */
	public static ArrayList getNodesChildsByLocalName(Element padre, String nombre)
	{
		ArrayList r = new ArrayList();
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE && nombre.equals(getNodeLocalName(n))) r.add(n);
		}
		return r;
	}

	/** Primer descendiente con ese nombre local, o null. */
	public static Element getFirtsElementByLocalName(Element padre, String nombre)
	{
		// Builds the full descendant list and keeps its first entry, so the result is the first
		// match in document order; if padre itself has the name, padre is returned.
		ArrayList l = getNodesByLocalName(padre, nombre);
		return l.isEmpty() ? null : (Element) l.get(0);
	}

	/** Descendientes con ese nombre local. */
	public static ArrayList getNodesByLocalName(Node padre, String nombre)
	{
		// Same as getNodesByName with a single name, so the start node itself can be included.
		return getNodesByName(padre, new String[] { nombre });
	}

	public static ArrayList getNodesByName(Node padre, String nombre)
	{
		return getNodesByName(padre, new String[] { nombre });
	}

	/** El nodo y sus descendientes con alguno de esos nombres locales. */
	public static ArrayList getNodesByName(Node padre, String[] nombres)
	{
		ArrayList r = new ArrayList();
		// A null start node gives an empty list.
		if (padre == null) return r;
		// The start node is tested here because buscar only looks at children; searching
		// "Signature" from a Signature element returns that element first, then any nested ones.
		if (padre.getNodeType() == Node.ELEMENT_NODE && Arrays.asList(nombres).contains(getNodeLocalName(padre))) r.add(padre);
		// No exclusion here, so countersignatures and other nested matches are all included.
		buscar(padre, Arrays.asList(nombres), null, r);
		return r;
	}

	/**
	 * Descendientes con alguno de esos nombres locales que no estén dentro de un elemento llamado
	 * excluir (p. ej. las contrafirmas).
	 *
	 * @param tipoSellado sello para el que se buscan (solo informativo).
	 */
	public static ArrayList getNodesByNames(Element padre, String[] nombres, String excluir, String tipoSellado)
	{
		ArrayList r = new ArrayList();
		// Unlike getNodesByName, padre itself is never included, only its descendants.
		buscar(padre, Arrays.asList(nombres), excluir, r);
		return r;
	}

	private static void buscar(Node nodo, List nombres, String excluir, ArrayList r)
	{
		for (Node n = nodo.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() != Node.ELEMENT_NODE) continue;
			String nombre = getNodeLocalName(n);
			// An element named excluir is skipped together with its whole subtree, so matches
			// inside it are never reached; with excluir null nothing is skipped.
			if (nombre.equals(excluir)) continue;
			// A match is added before its descendants, which keeps document order, and the search
			// still goes inside it, so nested matches appear as well.
			if (nombres.contains(nombre)) r.add(n);
			buscar(n, nombres, excluir, r);
		}
	}

	/** Antecesor más próximo con ese nombre local, o null. */
	public static Element getParent(Element e, String nombre)
	{
		// Stops at the Document node, so the search never checks e's own name, and a detached
		// element gives null.
		for (Node n = e.getParentNode(); n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode())
		{
			if (nombre.equals(getNodeLocalName(n))) return (Element) n;
		}
		return null;
	}

	/** Tabla Id -> nodo (los nodos sin Id van con la clave ""). */
	public static Hashtable getHtByIdVNodes(ArrayList nodos)
	{
		// Raw Hashtable: elements with the same Id, or several without one, overwrite each other
		// and the last in list order wins.
		Hashtable ht = new Hashtable();
		for (Iterator it = nodos.iterator(); it.hasNext();)
		{
			Element e = (Element) it.next();
			String id = getAttrValue(e, "Id");
			// Hashtable rejects null keys, so all elements without an Id share one substitute key.
			ht.put(id == null ? "" : id, e);
		}
		return ht;
	}

	/** Nodos Signature del documento, los más profundos (contrafirmas) primero. */
	public static ArrayList getSignatureNodesByDeepOrder(Document doc)
	{
		// Matches by local name, including nested countersignatures.
		ArrayList firmas = getNodesByName(doc, "Signature");
		// Collections.sort is stable, so signatures at the same depth keep their document order.
		Collections.sort(firmas, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				// Sorts by descending depth: a countersignature at depth 6 comes before its parent
				// signature at depth 3.
				return profundidad((Node) b) - profundidad((Node) a);
			}
		});
		return firmas;
	}

	private static int profundidad(Node n)
	{
		int p = 0;
		// Counts every ancestor including the Document node, so the root element has depth 1.
		for (Node x = n.getParentNode(); x != null; x = x.getParentNode()) p++;
		return p;
	}

	/**
	 * Declaraciones de espacios de nombres del elemento, de sus antecesores y de sus descendientes
	 * (salvo dentro de los elementos con los nombres excluidos).
	 */
	public static NamespaceSupport getNameSpacesNode(Element e, String[] excluidos)
	{
		NamespaceSupport ns = new NamespaceSupport();
		// A fresh context is pushed before any declarePrefix call.
		ns.pushContext();
		List anc = new ArrayList();
		// Each ancestor is inserted at the front, so the list runs from the root element down to e
		// itself.
		for (Node n = e; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) anc.add(0, n);
		// Everything goes into one context, so a later declaration of the same prefix, from a
		// nearer ancestor or from a descendant, replaces an earlier one.
		for (Iterator it = anc.iterator(); it.hasNext();) declarar((Element) it.next(), ns);
		ArrayList desc = new ArrayList();
		// e itself is not added again; descendants named in excluidos are skipped along with their
		// subtrees.
		buscarTodos(e, Arrays.asList(excluidos), desc);
		for (Iterator it = desc.iterator(); it.hasNext();) declarar((Element) it.next(), ns);
		return ns;
	}

	private static void buscarTodos(Node nodo, List excluidos, ArrayList r)
	{
		for (Node n = nodo.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() != Node.ELEMENT_NODE || excluidos.contains(getNodeLocalName(n))) continue;
			r.add(n);
			buscarTodos(n, excluidos, r);
		}
	}

	private static void declarar(Element e, NamespaceSupport ns)
	{
		NamedNodeMap atts = e.getAttributes();
		for (int i = 0; i < atts.getLength(); i++)
		{
			Attr a = (Attr) atts.item(i);
			String nombre = a.getName();
			// A default namespace declaration maps to the empty prefix; all other attributes are
			// ignored.
			if (nombre.equals("xmlns")) ns.declarePrefix("", a.getValue());
			else if (nombre.startsWith("xmlns:")) ns.declarePrefix(nombre.substring(6), a.getValue());
		}
	}

	/**
	 * Elemento al que apunta una URI de referencia: "#id", "#xpointer(id('id'))" o
	 * "#xpointer(expresión XPath relativa al nodo, codificada como URL)". null si no se encuentra.
	 */
	public static Element getFirstElementByXpathOrId(final Element contexto, String uri) throws SIAException
	{
		// Accepts forms such as "#xpointer(id('s1'))" or "#s1"; the leading # is optional.
		String u = uri.startsWith("#") ? uri.substring(1) : uri;
		if (u.startsWith("xpointer(") && u.endsWith(")"))
		{
			// Strips "xpointer(" (9 characters) and the final ")".
			String expr = u.substring(9, u.length() - 1);
			if (expr.startsWith("id(") && expr.endsWith(")"))
			{
				// For "id('s1')", skipping "id(" and the opening quote and dropping the closing
				// quote and parenthesis leaves "s1"; exactly one quote is expected on each side.
				return porId(contexto.getOwnerDocument(), expr.substring(4, expr.length() - 2));
			}
			try
			{
				// Only this branch decodes its input; the id() form and plain Ids are used as
				// written.
				expr = URLDecoder.decode(expr, "UTF-8");
				XPath xp = XPathFactory.newInstance().newXPath();
				// Prefixes in the expression resolve against the declarations in scope at
				// contexto, so they must be declared on it or on one of its ancestors.
				xp.setNamespaceContext(new NamespaceContext()
				{
					public String getNamespaceURI(String prefijo)
					{
						return contexto.lookupNamespaceURI(prefijo);
					}

					public String getPrefix(String uri)
					{
						return contexto.lookupPrefix(uri);
					}

					public Iterator getPrefixes(String uri)
					{
						return Collections.singletonList(getPrefix(uri)).iterator();
					}
				});
				// Relative expressions start at contexto, and the first matching node in document
				// order is taken.
				Node n = (Node) xp.evaluate(expr, contexto, XPathConstants.NODE);
				// A match that is not an element, such as an attribute or a text node, gives null.
				return n instanceof Element ? (Element) n : null;
			}
			catch (UnsupportedEncodingException e)
			{
				throw new SIAException(e, "410");
			}
			catch (Exception e)
			{
				// Also covers malformed % escapes in the URL and XPath syntax errors.
				throw new SIAException(e, "410", "XPointer no válido: " + uri);
			}
		}
		// Any other URI is read as a bare Id, for example "#s1" or "s1".
		return porId(contexto.getOwnerDocument(), u);
	}

	private static Element porId(Document doc, String id)
	{
		ArrayList todos = new ArrayList();
		// Collects every element of the document in document order; the first one whose Id, ID or
		// id attribute equals the value wins.
		buscarTodos(doc, Collections.EMPTY_LIST, todos);
		for (Iterator it = todos.iterator(); it.hasNext();)
		{
			Element e = (Element) it.next();
			if (id.equals(e.getAttribute("Id")) || id.equals(e.getAttribute("ID")) || id.equals(e.getAttribute("id"))) return e;
		}
		return null;
	}

	private static DocumentBuilderFactory fabrica(boolean validar)
	{
		// Creates a new factory on every call, so the settings below are never shared between
		// callers.
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setValidating(validar);
		try
		{
			// External general and parameter entities are not resolved, so parsing does not read
			// outside files through them.
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With validar true the external DTD is still loaded, because validation needs it.
			if (!validar) f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e)
		{
			// Unchecked: a parser that lacks these features fails on every call rather than
			// silently ignoring them.
			throw new IllegalStateException(e);
		}
		f.setXIncludeAware(false);
		f.setExpandEntityReferences(false);
		return f;
	}
}
