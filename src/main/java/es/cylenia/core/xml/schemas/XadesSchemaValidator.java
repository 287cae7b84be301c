/*
 * Checks every Signature element of a document against the XML-DSig schema bundled with Apache
 * Santuario (xmlsec), compiling that schema once and caching it in a static field. validateSchemas
 * parses the bytes, finds the signatures by local name and validates each subtree in turn,
 * stopping at the first failure.
 */
package es.cylenia.core.xml.schemas;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;

/**
 * Validación de las firmas de un documento contra el esquema XML-DSig (el que trae xmlsec). Las
 * propiedades XAdES van dentro de ds:Object, que el esquema admite con validación laxa.
 */
public final class XadesSchemaValidator
{
	/**
	 * Compiled schema shared by all calls; only esquema sets it, and that method is synchronized.
	 */
	private static Schema esquema;

	private XadesSchemaValidator()
	{
	}

	/** @throws SIAException 410 si algún ds:Signature no cumple el esquema. */
	public static void validateSchemas(byte[] docXML) throws SIAException
	{
		// Sits outside the try, so a parse failure already arrives as a 410 SIAException.
		Document doc = SIAXMLUtils.byteArrayToDocument(docXML, false);
		// Matching is by local name only, so nested countersignatures are validated too, as is any
		// Signature element in another namespace.
		ArrayList firmas = SIAXMLUtils.getNodesByName(doc, "Signature");
		try
		{
			for (int i = 0; i < firmas.size(); i++)
			{
				esquema().newValidator().validate(new DOMSource((org.w3c.dom.Node) firmas.get(i)));
			}
		}
		catch (SIAException e)
		{
			// Keeps the code and text of a schema-loading failure instead of wrapping it a second
			// time.
			throw e;
		}
		catch (Exception e)
		{
			throw new SIAException(e, "410", "La firma no cumple el esquema XML-DSig: " + e.getMessage());
		}
	}

	private static synchronized Schema esquema() throws SIAException
	{
		// A failed load leaves the field null, so the next call tries to load the schema again.
		if (esquema != null) return esquema;
		// The path is relative to the package of the xmlsec Init class; if the resource is missing
		// the stream is null and parsing fails into a 410.
		InputStream is = org.apache.xml.security.Init.class.getResourceAsStream("resource/schema/xmldsig-core-schema.xsd");
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			// La DTD externa del esquema no hace falta (sus entidades están en el subconjunto interno).
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document xsd = f.newDocumentBuilder().parse(is);
			esquema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new DOMSource(xsd));
			return esquema;
		}
		catch (Exception e)
		{
			throw new SIAException(e, "410", "No se puede cargar el esquema XML-DSig");
		}
		finally
		{
			try
			{
				if (is != null) is.close();
			}
			catch (java.io.IOException e)
			{
				// nada
			}
		}
	}
}
