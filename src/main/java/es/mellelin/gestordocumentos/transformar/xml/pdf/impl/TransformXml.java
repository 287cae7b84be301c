package es.mellelin.gestordocumentos.transformar.xml.pdf.impl;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.Fila;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.TpEsquemas;
import es.mellelin.gestordocumentos.comun.ficheros.utils.FacturaUtils;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.transformar.Transformer;
import es.mellelin.gestordocumentos.transformar.xml.pdf.handlers.ArrobaFirmaUtils;
import es.mellelin.gestordocumentos.transformar.xml.pdf.handlers.CustomUserAgent;
import es.mellelin.gestordocumentos.transformar.xml.pdf.handlers.URIResolverXSLT;

import ip2.facturae.dominio.Factura;
import ip2.facturae.dominio.FacturaImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.pdf.ITextUserAgent;

/**
 * Transforma un documento xml en un documento pdf aplicando la hoja de estilos
 * asignada al tipo de documento que se ha obtenido de la lista de esquemas del
 * visor
 */
public class TransformXml implements Transformer {

	private static final Logger log = LoggerFactory.getLogger(TransformXml.class);

	private static final String xsltQuitarDTD = "<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
			+ "<xsl:output method=\"xml\" />\n" + "<xsl:template match=\"@*|*\">\n" + "<xsl:copy>\n"
			+ "<xsl:apply-templates select=\"@*|node()\"/> \n" + "</xsl:copy>\n" + "</xsl:template>\n"
			+ "</xsl:stylesheet>\n";

	/**
	 * Custom URIResolver: search for stylesheet in another resource (other than
	 * on the file system)
	 */
	class ClasspathResourceURIResolver implements URIResolver {

		@Override
		public Source resolve(String href, String base) throws TransformerException {
			// Ignores base and looks href up from the classpath root.
			return new StreamSource(getClass().getClassLoader().getResourceAsStream(href));
		}
	}

	/**
	 * @see es.mellelin.gestordocumentos.transformar.Transformer#transformar(byte[])
	 */
	@Override
	public byte[] transformar(byte[] ficheroEntrada) throws GestorDocException {
		// When no schema list is configured, the input bytes are returned unchanged.
		byte[] resultado = ficheroEntrada;
		List<Fila> tiposFichero = null;
		Fila tipoFichero = null;
		try {

			String strDoc = new String(ficheroEntrada);

			strDoc = StringUtils.removeStart(strDoc, new String(ByteOrderMark.UTF_8.getBytes()));
			strDoc = StringUtils.removeStart(strDoc, new String(ByteOrderMark.UTF_16BE.getBytes()));
			strDoc = StringUtils.removeStart(strDoc, new String(ByteOrderMark.UTF_16LE.getBytes()));
			strDoc = new String(strDoc.getBytes("UTF-8"));
			// Keeps only printable ASCII and LF, so CR, tabs and accented characters disappear.
			// This copy is used only for the checks and the type matching below. Unless the input
			// is an A-Firma document, the stylesheet receives the original bytes in resultado.
			strDoc = strDoc.replaceAll("[^\\x20-\\x7e\\x0A]", "");
			// Input without a leading XML declaration, after BOM and character stripping, is
			// rejected.
			if (!strDoc.startsWith("<?xml")) {
				throw new Exception("El documento xml está mal definido");
			}
			if (ArrobaFirmaUtils.esAFirma(strDoc)) {
				// For an A-Firma document, the extracted original content is what the stylesheet
				// transforms.
				resultado = ArrobaFirmaUtils.getOriginalAFirma(strDoc);
			}

			log.debug("TRAZA--> dentro del if...");
			// obtener tipo del documento
			GestorCfg.getInstance();
			TpEsquemas tpEsquemas = GestorCfg.getTpEsquemas();
			if (tpEsquemas != null) {
				for (Fila fila : tpEsquemas.getFilas()) {
					// Rows without a template are never candidates. A row matches when its
					// namespace, schema or template name occurs anywhere in the stripped text.
					if ((fila.getPlantilla() != null) && ((StringUtils.contains(strDoc, fila.getNamespace()))
							|| (StringUtils.contains(strDoc, fila.getEsquema()))
							|| (StringUtils.contains(strDoc, fila.getPlantilla())))) {
						if (tiposFichero == null) {
							tiposFichero = new ArrayList<Fila>();
						}
						tiposFichero.add(fila);
					}
				}
				if ((tiposFichero != null) && ((tiposFichero.size() == 1))) {
					tipoFichero = tiposFichero.get(0);
				} else if ((tiposFichero != null) && ((tiposFichero.size() > 1))) {

					// Puede haber una versión de factura de un lado y facturae
					// V3...
					if (FacturaUtils.esFactura(ficheroEntrada)) {
						Factura f = new FacturaImpl(ficheroEntrada);
						for (Fila fila : tiposFichero) {
							if (fila.getCodtpdoc().equalsIgnoreCase("FACTURAv" + f.getVersion().getLiteralVersion())) {
								tipoFichero = fila;
								break;
							}
						}

					} else {
						Object a[] = tiposFichero.toArray();
						Arrays.sort(a);
						// se toma el tipo de namespace más largo
						tipoFichero = (Fila) a[a.length - 1];
					}

				} else if (tiposFichero == null) {
					// ultima alternativa buscar en la clave xml diferentes
					// tipos de fichero xml con la plantillas diseñadas
					for (Fila fila : tpEsquemas.getFilas()) {
						if (StringUtils.contains(strDoc, fila.getClave())) {
							tipoFichero = fila;
							break;
						}
					}
				}

				if (tipoFichero == null) {
					throw new Exception("No se encuentra esquema o coincidencia para aplicar plantilla");
				}
				log.debug("tipoFichero-->[" + tipoFichero.getCodtpdoc() + "]");
				// obtener plantilla
				if (tipoFichero.getPlantilla() != null) {
					nomPlantilla = tipoFichero.getPlantilla();
					log.debug("nomPlantilla-->[" + nomPlantilla + "]");

					byte[] plantilla = IOUtils.toByteArray(getClass().getResourceAsStream(tipoFichero.getPlantilla()));

					// The type's directory is the base for resolving stylesheet includes, and
					// later for images and the document base URL.
					resultado = aplicarXSLT(resultado, plantilla, tipoFichero.getDirectorio());

					byte[] xhtml = resultado;

					// Se genera un stream de bytes en memoria con el resultado
					// de la
					// conversión.
					ByteArrayInputStream bais = new ByteArrayInputStream(xhtml);

					// Se prepara el documento html para el worker
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// The XHTML from the stylesheet is parsed with external entities off.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document docpdf = builder.parse(bais);

					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// Pasamos todo al worker que hace la conversión html a pdf.
					// Se necesitan más cosas que el simple documento html para
					// usar
					// el worker.
					ITextRenderer renderer = new ITextRenderer();
					// el UserAgent se usa para obtener las imágenes directamente.
					// ITextUserAgent oculta el buscado de imágenes.
					ITextUserAgent callback = new CustomUserAgent(renderer.getOutputDevice(), tipoFichero.getDirectorio());
					// The shared context must reach the agent before it is registered, since image
					// scaling reads dots per pixel from it.
					callback.setSharedContext(renderer.getSharedContext());
					renderer.getSharedContext().setUserAgentCallback(callback);

					renderer.setDocument(docpdf, tipoFichero.getDirectorio());
					// Layout must complete before createPDF writes the output.
					renderer.layout();
					renderer.createPDF(os);

					resultado = os.toByteArray();
				}
			}
		} catch (Exception e) {
			// Every failure, including an unmatched type or a missing template, surfaces as
			// GestorDocException.
			throw new GestorDocException("Error al aplicar la hoja de estilos. ", e);
		}
		return resultado;
	}

	public byte[] aplicarXSLT(byte[] xml, byte[] xslt, String rutaURI) throws GestorDocException {
		try {
			// Create transformer factory
			TransformerFactory tFactory = TransformerFactoryImpl.newInstance();
			// Includes and imports in the template are resolved relative to rutaURI.
			tFactory.setURIResolver(new URIResolverXSLT(rutaURI));
			// Create transformer
			StreamSource streamXslt = new StreamSource(new ByteArrayInputStream(xslt));
			Source streamXml = fuenteXml(xml);
			ByteArrayOutputStream baosHtml = new ByteArrayOutputStream();
			StreamResult streamHtml = new StreamResult(baosHtml);
			javax.xml.transform.Transformer transformer = tFactory.newTransformer(streamXslt);
			// Transform source to result
			transformer.transform(streamXml, streamHtml);
			return baosHtml.toByteArray();
		} catch (Exception e) {
			throw new GestorDocException("Error al aplicar la plantilla XSL: TransformerConfigurationException ", e);
		}
	}

	/**
	 * Loads the stylesheet by classpath name. Its includes are resolved from the classpath root.
	 */
	public byte[] aplicarXSLT(byte[] xml, String xsltName) throws GestorDocException {
		try {
			// Create transformer factory
			TransformerFactory tFactory = TransformerFactoryImpl.newInstance();
			tFactory.setURIResolver(new ClasspathResourceURIResolver());

			Source streamXml = fuenteXml(xml);
			// Create transformer
			StreamSource streamXslt = new StreamSource(getClass().getResourceAsStream(xsltName));
			ByteArrayOutputStream baosHtml = new ByteArrayOutputStream();
			StreamResult streamHtml = new StreamResult(baosHtml);
			javax.xml.transform.Transformer transformer = tFactory.newTransformer(streamXslt);
			// Transform source to result
			transformer.transform(streamXml, streamHtml);
			return baosHtml.toByteArray();
		} catch (Exception e) {
			throw new GestorDocException("Error al aplicar la plantilla XSL:  ", e);
		}
	}

	/**
	 * Builds a namespace-aware SAX source with external entities and external DTD loading off, so
	 * a DOCTYPE is neither fetched nor expanded.
	 */
	private static Source fuenteXml(byte[] xml) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		return new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml)));
	}

	public String nomPlantilla() {
		return nomPlantilla;
	}

	public String nomCss() {
		return nomCss;
	}

	public byte[] css() {
		return css;
	}

	public String[] nomObjetos() {
		return nomObjetos;
	}

	public byte[][] objetos() {
		return objetos;
	}

	/**
	 * Stream del documento xml.
	 */
	@SuppressWarnings("unused")
	private InputStream is = null;

	/**
	 * Nombre de la hoja de estilos.
	 */
	private String nomPlantilla = null;

	/**
	 * Nombre de la hoja de estilos cascada.
	 */
	private String nomCss = null;

	/**
	 * Hoja de estilos cascada.
	 */
	private byte[] css = null;

	/**
	 * Nombre de los objetos de la plantilla xsl.
	 */
	private String[] nomObjetos = null;

	/**
	 * Objetos de la plantilla xsl.
	 */
	private byte[][] objetos = null;

	/**
	 * Hacer transformación de prueba con un fichero xml
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// Standalone trial run with fixed local paths. It also writes the intermediate XHTML. Exit
		// code 0 means the PDF was written and 1 means failure.
		try {
			// args: XML file, XSL file, XHTML file written on the way, PDF file.
			File fileXml = new File(args[0]);
			File fileXsl = new File(args[1]);
			File fileHtml = new File(args[2]);
			String filePDF = args[3];

			Source xmlSource = new StreamSource(new ByteArrayInputStream(FileUtils.readFileToByteArray(fileXml)));
			Source xsltSource = new StreamSource(fileXsl);

			ByteArrayOutputStream xhtmlbao = new ByteArrayOutputStream();
			Result result = new StreamResult(xhtmlbao);

			TransformerFactory transFact = TransformerFactoryImpl.newInstance();
			javax.xml.transform.Transformer trans = transFact.newTransformer(xsltSource);
			trans.transform(xmlSource, result);

			String xhtmldoc = xhtmlbao.toString();

			FileUtils.writeStringToFile(fileHtml, xhtmldoc);

			ByteArrayInputStream bais = new ByteArrayInputStream(xhtmldoc.getBytes());

			// Se prepara el documento html para el worker
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(bais);

			String url = fileXsl.toURI().toURL().toString();

			OutputStream os = new FileOutputStream(filePDF);

			// Pasamos todo al worker que hace la conversión html a pdf.
			// Se necesitan más cosas que el simple documento html para usar
			// el worker.
			ITextRenderer renderer = new ITextRenderer();

			renderer.setDocument(doc, url);
			renderer.layout();
			renderer.createPDF(os);

			os.close();
			System.exit(0);
		} catch (Exception e1) {
			System.out.println("genpdf: Error al generar el PDF!");
			e1.printStackTrace();
			System.exit(1);
		}

	}
}
