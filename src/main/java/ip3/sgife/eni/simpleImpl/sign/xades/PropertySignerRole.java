/*
 * Builds the XAdES SignerRole element with one ClaimedRole per given cargo, in argument order,
 * inside a single ClaimedRoles container; with no arguments the container is left empty.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Propiedad XAdES SignerRole con los cargos que declara el firmante (ClaimedRoles).
 */
public class PropertySignerRole {

	private final String[] cargos;

	public PropertySignerRole(String... cargos) {
		this.cargos = cargos;
	}

	public Element getElement(String nameSpace, String prefix, Document doc) {
		Element e = Utils.genElement(nameSpace, prefix, "SignerRole", doc);
		Element roles = PropertyHelper.hijo(e, nameSpace, prefix, "ClaimedRoles", null, doc);
		for (String cargo : cargos) {
			// A null cargo yields an empty ClaimedRole rather than being skipped.
			PropertyHelper.hijo(roles, nameSpace, prefix, "ClaimedRole", cargo, doc);
		}
		return e;
	}
}
