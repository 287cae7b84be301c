/*
 * Wraps a decoded XML response string; the constructor replaces the empty default, even with null.
 */
package es.brirotra.autentica.objects;

public class XMLResponseObject {

	private String xmlResponse = "";
	
	public XMLResponseObject(String xmlResponseDecoded) {
		this.xmlResponse = xmlResponseDecoded;
	}

	public String getXmlResponse() {
		return xmlResponse;
	}
	
}
