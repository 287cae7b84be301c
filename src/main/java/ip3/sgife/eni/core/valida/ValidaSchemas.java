/*
 * Validates ENI XML against an XSD set bundled on the classpath. getSchema compiles the main
 * schema once, on first use, and caches it in a static field; every validation call then builds
 * its own Validator from that Schema, because a compiled Schema can be shared between threads
 * while a Validator cannot. ResolverLocal maps every schema import or include to a file of the
 * same name in the bundled folder, both while compiling and while validating.
 */
package ip3.sgife.eni.core.valida;

import ip3.sgife.eni.core.NameSpaces;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.SAXException;

/**
 * Valida documentos ENI contra sus esquemas, que se leen del classpath (ip3/sgife/eni/xsd) y nunca
 * de la red.
 */
public class ValidaSchemas {

	/**
	 * Classpath folder holding documentoEni.xsd and every schema it imports; the leading slash
	 * makes getResource resolve from the classpath root rather than from this package.
	 */
	private static final String RUTA = "/ip3/sgife/eni/xsd/";

	/**
	 * Compiled once by getSchema and reused for the life of the class loader; access is guarded by
	 * getSchema being synchronized.
	 */
	private static Schema schema = null;

	/**
	 * Valida el documento si su raiz es un documento ENI, o cada documento ENI que contenga si no lo
	 * es. SAXException con el primer error encontrado.
	 */
	public static void validaDocLocalLSResource(Document doc) throws SAXException {
		Validator validator = getSchema().newValidator();
		validator.setResourceResolver(new ResolverLocal());
		try {
			Element raiz = doc.getDocumentElement();
			// Both namespace and local name must match, so the DOM must have been parsed
			// namespace-aware; otherwise neither this test nor the nested search below matches
			// anything.
			if (NameSpaces.DOCUMENTO.equals(raiz.getNamespaceURI()) && "documento".equals(raiz.getLocalName())) {
				validator.validate(new DOMSource(doc));
			} else {
				// Any other root element may hold several ENI documents; each one is validated as
				// its own subtree.
				NodeList docs = raiz.getElementsByTagNameNS(NameSpaces.DOCUMENTO, "documento");
				if (docs.getLength() == 0) {
					throw new SAXException("No contiene ningun documento ENI");
				}
				// Validation stops at the first invalid document because the default error
				// handling of validate throws on the first error.
				for (int i = 0; i < docs.getLength(); i++) {
					validator.validate(new DOMSource(docs.item(i)));
				}
			}
		} catch (IOException e) {
			// IOException can come from reading a schema resource; it is wrapped so callers handle
			// a single exception type.
			throw new SAXException(e);
		}
	}

	private static synchronized Schema getSchema() throws SAXException {
		if (schema == null) {
			// The resolver is set before newSchema so the imports inside documentoEni.xsd are
			// loaded from the same folder.
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			factory.setResourceResolver(new ResolverLocal());
			URL url = ValidaSchemas.class.getResource(RUTA + "documentoEni.xsd");
			// The URL's external form becomes the base system id, so relative imports get a
			// resolvable base URI.
			schema = factory.newSchema(new StreamSource(url.toExternalForm()));
		}
		return schema;
	}

	/** Resuelve los esquemas importados por su nombre de fichero dentro de la carpeta de esquemas. */
	private static class ResolverLocal implements LSResourceResolver {

		public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
			// A null systemId gives null, which leaves resolution to the parser.
			if (systemId == null) {
				return null;
			}
			// Only the file name after the last slash is kept, so a system id such as
			// a/b/firma.xsd is looked up as RUTA + firma.xsd; directories in the import path are
			// ignored and two schemas with the same file name map to the same resource.
			String nombre = systemId.substring(systemId.lastIndexOf('/') + 1);
			final URL url = ValidaSchemas.class.getResource(RUTA + nombre);
			if (url == null) {
				return null;
			}
			// The resolved URL is reported as both system id and base URI, so imports made by this
			// schema go through this resolver again.
			final String id = url.toExternalForm();
			final String pub = publicId;
			return new LSInput() {
				public Reader getCharacterStream() { return null; }
				public void setCharacterStream(Reader r) { }
				// Opens a new stream on every call; an IOException yields null instead of
				// propagating.
				public InputStream getByteStream() {
					try {
						return url.openStream();
					} catch (IOException e) {
						return null;
					}
				}
				public void setByteStream(InputStream in) { }
				public String getStringData() { return null; }
				public void setStringData(String s) { }
				public String getSystemId() { return id; }
				public void setSystemId(String s) { }
				public String getPublicId() { return pub; }
				public void setPublicId(String s) { }
				public String getBaseURI() { return id; }
				public void setBaseURI(String s) { }
				public String getEncoding() { return null; }
				public void setEncoding(String s) { }
				public boolean getCertifiedText() { return false; }
				public void setCertifiedText(boolean b) { }
			};
		}
	}
}
