/*
 * Builds the XAdES SigningTime element from a fixed Date, formatted in UTC with whole seconds and
 * a literal Z suffix.
 */
package ip3.sgife.eni.simpleImpl.sign.xades;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Propiedad XAdES SigningTime: el instante de la firma (xsd:dateTime en UTC).
 */
public class PropertySigningTime {

	private final Date fecha;

	public PropertySigningTime(Date fecha) {
		this.fecha = fecha;
	}

	public Element getElement(String nameSpace, String prefix, Document doc) {
		// A new SimpleDateFormat per call because the class is not thread-safe; the pattern drops
		// milliseconds.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// The zone must be UTC because the pattern prints a literal Z rather than the real offset;
		// without this line local time would be labelled as UTC.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		Element e = Utils.genElement(nameSpace, prefix, "SigningTime", doc);
		e.setTextContent(f.format(fecha));
		return e;
	}
}
