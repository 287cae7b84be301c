/*
 * Models the contenido element of an ENI document, which holds its data in one of three forms.
 * parse reads an existing element and keeps a reference to it, so the setters edit that live DOM
 * node as well as the fields. appendTo copies that node, or for content built without parse
 * creates a new element from the fields. type records which form is active and drives both the
 * writing and the setters.
 */
package ip3.sgife.eni.core;

import ip3.sgife.utils.ExtractDocumentUtils;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Elemento contenido de un documento ENI: datos XML (DatosXML, en linea o en un CDATA), datos
 * binarios en Base64 (ValorBinario) o una referencia al Id de otro elemento (referenciaFichero), mas
 * el NombreFormato. Los setters cambian tambien el elemento del que se leyo.
 */
public class EniContenido {

	public static final int TIPO_XML = 0;
	public static final int TIPO_BINARIO = 1;
	public static final int TIPO_REFERENCIA = 2;

	private String id = null;
	private String nombreFormato = null;
	/**
	 * Stays -1 until parse or a setter runs; after that it holds one of the TIPO_ constants.
	 */
	private int type = -1;
	private String valorBinario = null;
	private String cdata = null;
	private Element datosXML = null;
	private String referencia = null;
	private Element elementoXML = null;

	public void parse(Element element) throws ParserException {
		elementoXML = element;
		id = NameSpaces.getId(element);
		nombreFormato = NameSpaces.getChildText(element, NameSpaces.CONTENIDO, "NombreFormato");
		datosXML = NameSpaces.getChild(element, NameSpaces.CONTENIDO, "DatosXML");
		valorBinario = NameSpaces.getChildText(element, NameSpaces.CONTENIDO, "ValorBinario");
		referencia = NameSpaces.getChildText(element, NameSpaces.CONTENIDO, "referenciaFichero");
		// When more than one form is present, DatosXML wins over ValorBinario, which wins over
		// referenciaFichero.
		if (datosXML != null) {
			type = TIPO_XML;
			// Concatenates every CDATA section in order and ignores text and element children, so
			// an inline XML body leaves cdata null.
			for (Node n = datosXML.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
					cdata = (cdata == null ? "" : cdata) + ((CDATASection) n).getData();
				}
			}
		} else if (valorBinario != null) {
			type = TIPO_BINARIO;
		} else if (referencia != null) {
			type = TIPO_REFERENCIA;
		} else {
			throw new ParserException("El contenido " + id + " no tiene DatosXML, ValorBinario ni referenciaFichero");
		}
	}

	/** Copia el elemento contenido leido, o uno nuevo con los valores actuales, bajo parent. */
	public Element appendTo(Document doc, Element parent) {
		Element e;
		if (elementoXML != null) {
			// A deep import carries over any edits the setters made to the element that was read.
			e = (Element) doc.importNode(elementoXML, true);
		} else {
			e = doc.createElementNS(NameSpaces.CONTENIDO, "enifile:contenido");
			if (id != null) {
				e.setAttribute("Id", id);
			}
			// On a new element, any type other than XML or binary, including -1, is written as
			// referenciaFichero; a null nombreFormato leaves NombreFormato without text.
			if (type == TIPO_XML) {
				e.appendChild(doc.createElementNS(NameSpaces.CONTENIDO, "enifile:DatosXML"))
						.appendChild(doc.createCDATASection(cdata));
			} else if (type == TIPO_BINARIO) {
				e.appendChild(doc.createElementNS(NameSpaces.CONTENIDO, "enifile:ValorBinario")).setTextContent(valorBinario);
			} else {
				e.appendChild(doc.createElementNS(NameSpaces.CONTENIDO, "enifile:referenciaFichero")).setTextContent(referencia);
			}
			e.appendChild(doc.createElementNS(NameSpaces.CONTENIDO, "enifile:NombreFormato")).setTextContent(nombreFormato);
		}
		parent.appendChild(e);
		return e;
	}

	/** 0 datos XML, 1 binario, 2 referencia. */
	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getNombreFormato() {
		return nombreFormato;
	}

	public String getValorBinario() {
		return valorBinario;
	}

	public void setValorBinario(String valorBinario) {
		// With an element that was read, this updates its ValorBinario child or swaps the current
		// value child for a new one. Without such an element only the fields change, and appendTo
		// writes them.
		this.valorBinario = valorBinario;
		type = TIPO_BINARIO;
		Element e = elementoXML == null ? null : NameSpaces.getChild(elementoXML, NameSpaces.CONTENIDO, "ValorBinario");
		if (e == null && elementoXML != null) {
			e = reemplazarValor("ValorBinario");
			// datosXML is cleared so getDatosXML stops returning the replaced node; cdata keeps
			// its old text.
			datosXML = null;
		}
		if (e != null) {
			e.setTextContent(valorBinario);
		}
	}

	/** Texto de los CDATA de DatosXML, o null si DatosXML no lleva CDATA. */
	public String getCdata() {
		return cdata;
	}

	public void setCdata(String cdata) {
		this.cdata = cdata;
		type = TIPO_XML;
		// If the element that was read has no DatosXML, its current value child is swapped for a
		// new, empty DatosXML.
		if (datosXML == null && elementoXML != null) {
			datosXML = reemplazarValor("DatosXML");
		}
		if (datosXML != null) {
			// All children are removed so the new CDATA becomes the only content, replacing any
			// inline XML too.
			while (datosXML.getFirstChild() != null) {
				datosXML.removeChild(datosXML.getFirstChild());
			}
			datosXML.appendChild(datosXML.getOwnerDocument().createCDATASection(cdata));
		}
	}

	/** Sustituye en el elemento leido el hijo de valor actual por uno nuevo con el nombre dado. */
	private Element reemplazarValor(String nombre) {
		// Requires elementoXML to be set. It looks for the old child in the same order parse uses:
		// DatosXML, then ValorBinario, then referenciaFichero.
		Element nuevo = elementoXML.getOwnerDocument().createElementNS(NameSpaces.CONTENIDO, "enifile:" + nombre);
		Element viejo = NameSpaces.getChild(elementoXML, NameSpaces.CONTENIDO, "DatosXML");
		if (viejo == null) {
			viejo = NameSpaces.getChild(elementoXML, NameSpaces.CONTENIDO, "ValorBinario");
		}
		if (viejo == null) {
			viejo = NameSpaces.getChild(elementoXML, NameSpaces.CONTENIDO, "referenciaFichero");
		}
		elementoXML.replaceChild(nuevo, viejo);
		return nuevo;
	}

	/** El CDATA en la codificacion que declara su cabecera XML (UTF-8 si no la declara). */
	public byte[] getCDATABytes() {
		if (cdata == null) {
			return null;
		}
		try {
			// The CDATA is first encoded as UTF-8 only so that its XML declaration can be read,
			// then encoded again in the charset that declaration names.
			return cdata.getBytes(ExtractDocumentUtils.getXMLEncoding(cdata.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			// An encoding that the XML declares but the JVM does not know surfaces here as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/** Elemento DatosXML, o null si el contenido no es XML. */
	public Element getDatosXML() {
		return datosXML;
	}

	/** Id del elemento que guarda el contenido cuando es por referencia. */
	public String getReferencia() {
		return referencia;
	}

	/** Elemento contenido del que se leyo, o null. */
	public Element getElementoXML() {
		return elementoXML;
	}
}
