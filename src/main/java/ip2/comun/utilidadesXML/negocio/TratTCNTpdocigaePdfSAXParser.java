/*
 * Parses a document-type XML file into a Hashtable keyed by codigo, and the whole parse runs
 * inside the constructor with this object as the SAX handler. startElement, characters and
 * endElement share the buffer texto and the current row's values. Text is gathered only while an
 * element is open, and each field's trimmed text is kept when that field closes. A closing fila
 * adds a FIGAEPdf built from the row's codigo, nompdf and des. The fase element is read but
 * matches no branch, so it is ignored. Callers read the result from getTodosTpDocIgae once the
 * constructor has returned.
 */
package ip2.comun.utilidadesXML.negocio;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the TELCON document types (TPDOCIGAEPDF.xml: fila with codigo, fase, nompdf, des) into a
 * table codigo -> FIGAEPdf(codigo, PDF form name, description). As in its sibling parsers, a
 * failure is only printed and leaves the table as far as it was read.
 */
public class TratTCNTpdocigaePdfSAXParser extends DefaultHandler {

	/**
	 * Maps a row code to its FIGAEPdf; a later row with the same codigo replaces the earlier
	 * entry.
	 */
	private Hashtable todosTpDocIgae = new Hashtable();

	/**
	 * Null outside an open element, so characters drops the whitespace between tags.
	 */
	private StringBuilder texto;
	private String codigo;
	private String nompdf;
	private String des;

	public TratTCNTpdocigaePdfSAXParser(InputStream ficheroTpDocumentos) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// Both features turn off the loading of external entities, and they only affect
			// parsers created afterwards, so they must be set before newSAXParser.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(ficheroTpDocumentos, this);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {
		if (qName.equals("fila")) {
			// Resetting at each row stops a field that is missing from one row from inheriting the
			// previous row's value; the field is stored as an empty string instead.
			codigo = "";
			nompdf = "";
			des = "";
		}
		texto = new StringBuilder();
	}

	public void characters(char[] ch, int start, int length) {
		if (texto != null) {
			texto.append(ch, start, length);
		}
	}

	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		// texto is null when an element closes right after another one has closed, as fila does
		// after its last field, so that case reads as an empty value.
		String valor = texto == null ? "" : texto.toString().trim();
		if (qName.equals("codigo")) {
			codigo = valor;
		} else if (qName.equals("nompdf")) {
			nompdf = valor;
		} else if (qName.equals("des")) {
			des = valor;
		} else if (qName.equals("fila")) {
			// codigo is never null here because it was set to "" when the row opened.
			todosTpDocIgae.put(codigo, new FIGAEPdf(codigo, nompdf, des));
		}
		// Cleared so that text after this closing tag is not added to the next element's value.
		texto = null;
	}

	public Hashtable getTodosTpDocIgae() {
		return todosTpDocIgae;
	}
}
