/*
 * Builds the XAdES SignatureProductionPlace element. Values and tags are walked as parallel arrays
 * so children appear in the schema order City, StateOrProvince, PostalCode, CountryName, and any
 * null value is skipped; with all four null the element is empty.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Propiedad XAdES SignatureProductionPlace: ciudad, provincia, codigo postal y pais, cada uno solo si
 * no es null.
 */
public class PropertySignatureProductionPlace {

	private final String ciudad;
	private final String provincia;
	private final String codigoPostal;
	private final String pais;

	public PropertySignatureProductionPlace(String ciudad, String provincia, String codigoPostal, String pais) {
		this.ciudad = ciudad;
		this.provincia = provincia;
		this.codigoPostal = codigoPostal;
		this.pais = pais;
	}

	public Element getElement(String nameSpace, String prefix, Document doc) {
		Element e = Utils.genElement(nameSpace, prefix, "SignatureProductionPlace", doc);
		// Both arrays must keep the same length and order, since a value's position in valores
		// picks its tag.
		String[] tags = {"City", "StateOrProvince", "PostalCode", "CountryName"};
		String[] valores = {ciudad, provincia, codigoPostal, pais};
		for (int i = 0; i < tags.length; i++) {
			if (valores[i] != null) {
				PropertyHelper.hijo(e, nameSpace, prefix, tags[i], valores[i], doc);
			}
		}
		return e;
	}
}
