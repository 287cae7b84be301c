/*
 * Turns a Facturae invoice XML, given as a file or a byte array, into a GenericFacturae object
 * tree. Binding takes two passes: a SAX parse reads the document's version, and that version
 * selects a JAXB context whose unmarshaller then reads the document again. Contexts are cached per
 * version in a shared static map. Every parse uses a Xerces reader with external entities and
 * external DTD loading turned off.
 */
package ip2.facturae.util.parser;

import es.mityc.facturae.GenericFacturae;

import ip2.facturae.dominio.FacturaeUtilsException;
import ip2.facturae.dominio.Version;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.sax.SAXSource;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlUtils {

	/**
	 * Holds at most one context per Version; obtenerJAXBContext fills it lazily, so each version's
	 * context is built on its first use and reused afterwards.
	 */
	private static Map<Version, JAXBContext> listaContextosReutilizables = new HashMap<Version, JAXBContext>();
	/**
	 * When false, obtenerJAXBContext builds a new context on every call and leaves the map
	 * untouched.
	 */
	private static boolean reutilizarContextos = true;
	
	/**
	 * Reads the file twice: once to extract the version, once to bind it.
	 */
	public static GenericFacturae bindXmlToFacturae(File ficheroXmlFactura) {
		return bindXmlToFacturae(ficheroXmlFactura, parsearXmlYObtenerVersion(ficheroXmlFactura));
	}
	
	public static GenericFacturae bindArrayToFacturae(byte[] ficheroXmlFacturaComoArray) {
		return bindArrayToFacturae(ficheroXmlFacturaComoArray, parsearArrayYObtenerVersion(ficheroXmlFacturaComoArray));
	}
	
	/**
	 * Callers that already know the version can use this overload to skip the version scan; a null
	 * version is rejected because no context could be chosen.
	 */
	public static GenericFacturae bindXmlToFacturae(File ficheroXmlFactura, Version version) {
		
		if (version == null) {
			throw new IllegalArgumentException(
					"Se intentó obtener la representación en objetos del XML, pero si se desconoce la versión,"
					+ " esto no es posible. Puede ser que no se haya proporcionado el XML o que de éste no se "
					+ "haya podido extraer la versión");
		}
		
		JAXBContext jaxbContext = null;
		
		try {
			jaxbContext = obtenerJAXBContext(version);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			// The file's URI is handed over as the system id so the reader opens the file itself,
			// and wrapping it in a SAXSource makes the unmarshaller parse with the restricted
			// reader from crearParser.
			return (GenericFacturae) jaxbUnmarshaller.unmarshal(
					new SAXSource(crearParser(), new InputSource(ficheroXmlFactura.toURI().toString())));
			
		} catch (JAXBException jaxbEx) {
			throw new FacturaeUtilsException(
					"No se pudo obtener la representación en objetos del XML", jaxbEx);
		}
		
	}
	
	public static GenericFacturae bindArrayToFacturae(byte[] ficheroXmlFacturaComoArray, Version version) {
		
		if (version == null) {
			throw new IllegalArgumentException(
					"Se intentó obtener la representación en objetos del XML, pero si se desconoce la versión,"
					+ " esto no es posible. Puede ser que no se haya proporcionado el XML o que de éste no se "
					+ "haya podido extraer la versión");
		}
		
		JAXBContext jaxbContext = null;
		
		try {
			jaxbContext = obtenerJAXBContext(version);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			InputStream is = new ByteArrayInputStream(ficheroXmlFacturaComoArray);
			return (GenericFacturae) jaxbUnmarshaller.unmarshal(new SAXSource(crearParser(), new InputSource(is)));
			
		} catch (JAXBException jaxbEx) {
			throw new FacturaeUtilsException("No se pudo obtener la representación en objetos del XML", jaxbEx);
		}
		
	}
	
	/**
	 * Looks the version up in the cache and, on a miss, asks Version for the root class and builds
	 * a context for it. An unsupported version surfaces as IllegalArgumentException from
	 * getFacturaeClassFromVersion, and a JAXB failure as FacturaeUtilsException.
	 */
	private static JAXBContext obtenerJAXBContext(Version version) {
		
		JAXBContext jaxbContext = null;
		
		jaxbContext = listaContextosReutilizables.get(version);
		
		if (jaxbContext == null) {
			
			Class<?> facturaeClass = Version.getFacturaeClassFromVersion(version);
			
			try {
				jaxbContext = JAXBContext.newInstance(facturaeClass);
			} catch (JAXBException jaxbEx) {
				throw new FacturaeUtilsException("No se pudo instanciar el contexto JAXB para la version " + 
					version.getLiteralVersion() + " y clase " + facturaeClass, jaxbEx);
			}
			
			if (reutilizarContextos) {
				listaContextosReutilizables.put(version, jaxbContext);
			}
		}
		
		return jaxbContext;
	}
	
	// Analizador SAX que no resuelve entidades ni DTD externas
	private static XMLReader crearParser() {
		// A fresh reader is built on every call, so callers never share parser state.
		XMLReader parser = new SAXParser();
		try {
			// These three features stop the reader from fetching external general entities,
			// external parameter entities and external DTDs while parsing. A failure to set any of
			// them aborts with FacturaeUtilsException rather than parsing with the defaults.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException saxEx) {
			throw new FacturaeUtilsException("No se pudo configurar el analizador XML", saxEx);
		}
		return parser;
	}
	
	/**
	 * FacturaSaxHandler gathers the version while the reader walks the document, and its result is
	 * returned as it stands; the bind methods turn a null result into IllegalArgumentException.
	 */
	private static Version parsearInputStreamYObtenerVersion(InputStream inputStream) throws IOException,
		SAXException {
		
		FacturaSaxHandler facturaSaxHandler = new FacturaSaxHandler();
		XMLReader parser = crearParser();
		parser.setContentHandler(facturaSaxHandler);
		parser.parse(new InputSource(inputStream));
		
		return facturaSaxHandler.getVersion();
	}
	
	public static Version parsearXmlYObtenerVersion(File ficheroXmlFactura) {
		
		if (ficheroXmlFactura == null) {
			throw new IllegalArgumentException("Se intentó parsear el XML para obtener su versión, pero si no se ha"
					+ " proporcionado el XML de la factura, no se puede realizar esta operación.");
		}
		
		InputStream inputStream = null;
		
		try {
			inputStream = new FileInputStream(ficheroXmlFactura);
			return parsearInputStreamYObtenerVersion(inputStream);
			
		} catch (IOException ioEx) {
			throw new FacturaeUtilsException("No se pudo leer el fichero " + ficheroXmlFactura.getPath(), ioEx);
		} catch (SAXException saxEx){
			throw new FacturaeUtilsException("El fichero XML de la factura " + ficheroXmlFactura.getPath() + 
					" está mal formado y no se pudo ser analizado.", saxEx);
		} finally {
			// The stream is closed whether parsing succeeds or fails, and a close error is
			// swallowed so it cannot replace the returned version or the exception already in
			// flight.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ignore) {}
		}
	}
	
	public static Version parsearArrayYObtenerVersion(byte[] ficheroXmlFacturaComoArray) {
		
		if (ficheroXmlFacturaComoArray == null) {
			throw new IllegalArgumentException("Se intentó parsear el array para obtener su versión, pero si no se"
					+ " ha proporcionado el array de la factura, no se puede realizar esta operación.");
		}
		
		InputStream inputStream = null;
		
		try {
			inputStream = new ByteArrayInputStream(ficheroXmlFacturaComoArray);
			return parsearInputStreamYObtenerVersion(inputStream);
			
		} catch (IOException ioEx) {
			throw new FacturaeUtilsException("No se pudo leer el array con la factura.", ioEx);
		} catch (SAXException saxEx){
			throw new FacturaeUtilsException("El contenido del array con la factura está mal formado y no se pudo" +
					" ser analizado.", saxEx);
		}
		
	}
}
