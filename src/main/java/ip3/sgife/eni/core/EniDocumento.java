/*
 * Reads and writes the documento element of an ENI document. parse validates the element, takes
 * the input encoding from the owning DOM document, and hands the contenido and firmas children to
 * EniContenido and EniFirmas. appendTo rebuilds the element in the order metadatos, contenido,
 * firmas. Metadatos are kept as a DOM element and copied, not modelled.
 */
package ip3.sgife.eni.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Documento electronico ENI (elemento documento): metadatos, contenido y firmas.
 */
public class EniDocumento {

	private String id = null;
	private String encoding = null;
	private Element metadatos = null;
	private EniContenido contenido = null;
	/**
	 * Starts as an empty list so appendTo also works on a document built without parse.
	 */
	private EniFirmas firmas = new EniFirmas();

	/** Lee el elemento documento; doc es el documento que lo contiene. */
	public void parse(Element element, Document doc) throws ParserException {
		if (element == null || !NameSpaces.DOCUMENTO.equals(element.getNamespaceURI())
				|| !"documento".equals(element.getLocalName())) {
			throw new ParserException("No es un elemento documento del ENI");
		}
		// An encoding already set through setEncoding is kept; parse fills it only when it is
		// unset.
		if (encoding == null && doc != null) {
			encoding = doc.getInputEncoding();
		}
		id = NameSpaces.getId(element);
		// Metadatos are required: setMetadatos throws when the child is missing.
		setMetadatos(NameSpaces.getChild(element, NameSpaces.METADATOS, "metadatos"));
		Element c = NameSpaces.getChild(element, NameSpaces.CONTENIDO, "contenido");
		if (c == null) {
			throw new ParserException("El documento " + id + " no tiene contenido");
		}
		contenido = new EniContenido();
		contenido.parse(c);
		// A fresh EniFirmas drops the firmas of any earlier parse, and a documento without a
		// firmas child ends with an empty list.
		firmas = new EniFirmas();
		Element f = NameSpaces.getChild(element, NameSpaces.FIRMA, "firmas");
		if (f != null) {
			firmas.parse(f);
		}
	}

	/**
	 * Escribe el documento (metadatos, contenido y firmas) bajo parent, o como raiz de doc si parent es
	 * null.
	 */
	public Element appendTo(Document doc, Element parent) {
		Element e = doc.createElementNS(NameSpaces.DOCUMENTO, "enidoc:documento");
		if (id != null) {
			e.setAttribute("Id", id);
		}
		if (metadatos != null) {
			e.appendChild(doc.importNode(metadatos, true));
		}
		// contenido must have been set, by parse or setContenido, before this is called.
		contenido.appendTo(doc, e);
		// The firmas element is left out when there are no signatures.
		if (!firmas.getFirmas().isEmpty()) {
			firmas.appendTo(doc, e);
		}
		if (parent == null) {
			doc.appendChild(e);
		} else {
			parent.appendChild(e);
		}
		return e;
	}

	public Element getMetadatos() {
		return metadatos;
	}

	public void setMetadatos(Element metadatos) throws ParserException {
		// Checks the namespace and the local name, not just that an element was given.
		if (metadatos == null || !NameSpaces.METADATOS.equals(metadatos.getNamespaceURI())
				|| !"metadatos".equals(metadatos.getLocalName())) {
			throw new ParserException("Faltan los metadatos del documento " + id);
		}
		this.metadatos = metadatos;
	}

	public String getId() {
		return id;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public EniContenido getContenido() {
		return contenido;
	}

	public void setContenido(EniContenido contenido) {
		this.contenido = contenido;
	}

	public EniFirmas getFirmas() {
		return firmas;
	}

	public void setFirmas(EniFirmas firmas) {
		this.firmas = firmas;
	}
}
