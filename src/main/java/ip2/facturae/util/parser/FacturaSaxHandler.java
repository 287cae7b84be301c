/*
 * SAX handler that keeps only the text of the first SchemaVersion element. startElement opens a
 * buffer, characters fills it, and endElement stores the trimmed text and closes the buffer; later
 * SchemaVersion elements are ignored.
 */
package ip2.facturae.util.parser;

import ip2.facturae.dominio.Version;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the version an invoice declares: the text of its first SchemaVersion element (inside
 * FileHeader). getVersion is null when there is none or it names no known version.
 */
public class FacturaSaxHandler extends DefaultHandler {

	private static final String SCHEMA_VERSION = "SchemaVersion";

	/**
	 * Non-null only while the parser is inside the element being captured. Characters may arrive
	 * in several chunks, so they are appended here.
	 */
	private StringBuilder texto;
	private String schemaVersion;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if (schemaVersion == null && SCHEMA_VERSION.equals(nombreLocal(localName, qName))) {
			texto = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (texto != null) {
			texto.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (texto != null && SCHEMA_VERSION.equals(nombreLocal(localName, qName))) {
			schemaVersion = texto.toString().trim();
			texto = null;
		}
	}

	private static String nombreLocal(String localName, String qName) {
		if (localName != null && localName.length() > 0) {
			return localName;
		}
		// A parser without namespace support gives an empty localName, so the prefix is cut from
		// the qualified name: "fe:SchemaVersion" gives "SchemaVersion". A name without a colon is
		// kept whole, because indexOf returns -1 and the substring starts at 0.
		return qName.substring(qName.indexOf(':') + 1);
	}

	public Version getVersion() {
		return Version.getVersion(schemaVersion);
	}
}
