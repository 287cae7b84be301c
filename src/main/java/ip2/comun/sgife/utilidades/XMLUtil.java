/*
 * Runs one JAXP transformation per call. A new TransformerFactory is given the resolver stored at
 * construction, compiles the style sheet and writes the result directly to the given output
 * stream.
 */
package ip2.comun.sgife.utilidades;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies XSL style sheets to XML documents, the style sheets' includes resolved by a URIResolver.
 */
public class XMLUtil {

	private final URIResolver resolver;

	public XMLUtil(URIResolver resolver) {
		this.resolver = resolver;
	}

	/** Transforms {@code xml} with style sheet {@code xsl} into {@code salida}. */
	public void transformaDoc(InputStream xsl, InputStream xml, OutputStream salida) throws Exception {
		TransformerFactory f = TransformerFactory.newInstance();
		// Set on the factory before compiling, so the sheet's includes and imports go through it.
		// None of the three streams is closed here; the caller owns them.
		f.setURIResolver(resolver);
		Transformer t = f.newTransformer(new StreamSource(xsl));
		t.transform(new StreamSource(xml), new StreamResult(salida));
	}
}
