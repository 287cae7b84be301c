/*
 * Builds the XAdES DataObjectFormat element describing one signed object. The ObjectReference
 * attribute must match the Id of a ds:Reference in the same signature, written with a leading '#'.
 * Children follow schema order Description, MimeType, Encoding, with the two optional ones left
 * out when null.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Propiedad XAdES DataObjectFormat del objeto firmado que apunta la referencia objectReference
 * (p.ej. "#Reference-1"): descripcion y codificacion opcionales, tipo MIME.
 */
public class PropertyDataObjectFormat {

	private final String objectReference;
	private final String descripcion;
	private final String mimeType;
	private final String encoding;

	public PropertyDataObjectFormat(String objectReference, String descripcion, String mimeType, String encoding) {
		this.objectReference = objectReference;
		this.descripcion = descripcion;
		this.mimeType = mimeType;
		this.encoding = encoding;
	}

	public Element getElement(String nameSpace, String prefix, Document doc) {
		Element e = Utils.genElement(nameSpace, prefix, "DataObjectFormat", doc);
		e.setAttribute("ObjectReference", objectReference);
		if (descripcion != null) {
			PropertyHelper.hijo(e, nameSpace, prefix, "Description", descripcion, doc);
		}
		// MimeType is always written; with a null mimeType it becomes an empty element.
		PropertyHelper.hijo(e, nameSpace, prefix, "MimeType", mimeType, doc);
		if (encoding != null) {
			PropertyHelper.hijo(e, nameSpace, prefix, "Encoding", encoding, doc);
		}
		return e;
	}
}
