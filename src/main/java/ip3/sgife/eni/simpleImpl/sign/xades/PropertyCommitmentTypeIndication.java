/*
 * Builds the XAdES CommitmentTypeIndication element for a single commitment identifier, created in
 * the caller's document with the given namespace and prefix; AllSignedDataObjects makes the
 * commitment cover every signed object instead of listing references.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Propiedad XAdES CommitmentTypeIndication: el compromiso (p.ej. el OID de prueba de origen,
 * urn:oid:1.2.840.113549.1.9.16.6.1) sobre todos los objetos firmados.
 */
public class PropertyCommitmentTypeIndication {

	private final String identificador;

	public PropertyCommitmentTypeIndication(String identificador) {
		this.identificador = identificador;
	}

	public Element getElement(String nameSpace, String prefix, Document doc) {
		Element e = Utils.genElement(nameSpace, prefix, "CommitmentTypeIndication", doc);
		// Identifier is nested inside CommitmentTypeId; a null identificador leaves it empty,
		// because PropertyHelper.hijo skips null text.
		Element id = PropertyHelper.hijo(e, nameSpace, prefix, "CommitmentTypeId", null, doc);
		PropertyHelper.hijo(id, nameSpace, prefix, "Identifier", identificador, doc);
		PropertyHelper.hijo(e, nameSpace, prefix, "AllSignedDataObjects", null, doc);
		return e;
	}
}
