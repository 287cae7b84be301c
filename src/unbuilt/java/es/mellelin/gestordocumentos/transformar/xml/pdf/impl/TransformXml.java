/*
 * Turns an XML document into a PDF. transformar cleans the input text, picks one configured Fila
 * from GestorCfg's TpEsquemas by finding the row's namespace, schema, template or key in that
 * text, applies the row's XSLT with the first aplicarXSLT, parses the resulting XHTML into a DOM
 * and renders it with ITextRenderer. Stylesheet imports and the renderer's images and CSS are
 * resolved against the row's directory through URIResolverXSLT and CustomUserAgent. Both
 * aplicarXSLT overloads read the document through fuenteXml. transformar records the chosen
 * template name in nomPlantilla, so nomPlantilla() reflects the last call on the same instance.
 */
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
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.pdf.ITextUserAgent;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TransformXml implements Transformer {

    private static final Logger log = LoggerFactory
            .getLogger(TransformXml.class);
    /**
     * Identity copy: the template matches elements and attributes and applies itself to all
     * attributes and child nodes, the built-in rules copy text and drop comments and processing
     * instructions, and since xsl:output names no doctype the copy comes out without a DOCTYPE.
     */
    private static final String xsltQuitarDTD = "<?xml version='1.0' encoding='UTF-8'?>\n"
            + "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
            + "<xsl:output method=\"xml\" />\n"
            + "<xsl:template match=\"@*|*\">\n"
            + "<xsl:copy>\n"
            + "<xsl:apply-templates select=\"@*|node()\"/> \n"
            + "</xsl:copy>\n"
            + "</xsl:template>\n" + "</xsl:stylesheet>\n";

    /**
     * Resolves stylesheet imports and includes from the classpath: href is used as a resource name
     * on this class's loader, which reads it from the classpath root, and base is ignored.
     */
    class ClasspathResourceURIResolver implements URIResolver {
        public Source resolve(String href, String base)
                throws TransformerException {
            return new StreamSource(getClass().getClassLoader()
                    .getResourceAsStream(href));
        }
    }

    /**
     * Transforma un documento xml en otro codificado con un estándar (HTML o
     * PDF) usando XSLT.
     *
     * @param ficheroEntrada
     *            (necesario - bytes del fichero original)
     * @return (bytes del fichero transformado)
     * @throws GestorDocException, si ocurre algún error durante la transformación
     */
    public byte[] transformar(byte[] ficheroEntrada) throws GestorDocException {
        // Starts as the input so that, with no schema configuration loaded, the input bytes (or
        // the unwrapped signed original) are returned as they are.
        byte[] resultado = ficheroEntrada;
        List<Fila> tiposFichero = null;
        Fila tipoFichero = null;
        try {
            // Decoded with the platform default charset; this string is used for matching and for
            // unwrapping, while the XSLT reads the bytes in resultado.
            String strDoc = new String(ficheroEntrada);

            // remove the byte order marks from the beginning of strDoc
            strDoc = StringUtils.removeStart(strDoc,
                    new String(ByteOrderMark.UTF_8.getBytes()));
            strDoc = StringUtils.removeStart(strDoc,
                    new String(ByteOrderMark.UTF_16BE.getBytes()));
            strDoc = StringUtils.removeStart(strDoc,
                    new String(ByteOrderMark.UTF_16LE.getBytes()));

            // keep only printable ASCII characters and line feeds
            strDoc = new String(strDoc.getBytes("UTF-8")).replaceAll(
                    "[^\\x20-\\x7e\\x0A]", "");

            // After cleaning, the text must start with the XML declaration; leading text or a
            // document without one fails here, and the catch below turns it into a
            // GestorDocException.
            if (!strDoc.startsWith("<?xml")) {
                throw new Exception("El documento xml está mal definido");
            }

            // si es una @firma se desencapsula y se usa el original firmado.
            if (ArrobaFirmaUtils.esAFirma(strDoc)) {
                // resultado now holds the signed original, which is what the XSLT receives;
                // matching below still runs over the whole cleaned text, wrapper included.
                resultado = ArrobaFirmaUtils.getOriginalAFirma(strDoc);
            }
            log.debug("TRAZA--> dentro del if...");

            GestorCfg.getInstance();
            TpEsquemas tpEsquemas = GestorCfg.getTpEsquemas();
            // Without a TpEsquemas the whole selection and rendering is skipped and resultado is
            // returned.
            if (tpEsquemas != null) {
                for (Fila fila : tpEsquemas.getFilas()) {
                    // A row is a candidate only if it has a template and the text contains its
                    // namespace, schema or template name; StringUtils.contains gives false on a
                    // null search string, so a row lacking one of these can still match by
                    // another.
                    if (fila.getPlantilla() != null
                            && (StringUtils.contains(strDoc, fila.getNamespace())
                            || StringUtils.contains(strDoc, fila.getEsquema()) || StringUtils
                            .contains(strDoc, fila.getPlantilla()))) {
                        // The list is created only on the first candidate, so null, not empty,
                        // marks the no-candidate case the branches below test for.
                        if (tiposFichero == null) {
                            tiposFichero = new ArrayList<Fila>();
                        }
                        tiposFichero.add(fila);
                    }
                }

                // En caso de más de una clase del fichero se escoje la más
                // actual
                if (tiposFichero != null && tiposFichero.size() == 1) {
                    tipoFichero = tiposFichero.get(0);
                } else if (tiposFichero != null && tiposFichero.size() > 1) {
                    // si es una factura se escoge la fila de su versión
                    if (FacturaUtils.esFactura(ficheroEntrada)) {
                        // For an invoice the row whose code equals FACTURAv plus the invoice's
                        // literal version, ignoring case, wins: if that version is 3.2 the row
                        // coded FACTURAv3.2 is chosen. With no such row tipoFichero stays null and
                        // the exception below is thrown.
                        FacturaImpl facturae = new FacturaImpl(ficheroEntrada);
                        for (Fila fila : tiposFichero) {
                            if (fila.getCodtpdoc().equalsIgnoreCase(
                                    "FACTURAv"
                                            + ((Factura) facturae).getVersion()
                                            .getLiteralVersion())) {
                                tipoFichero = fila;
                                break;
                            }
                        }
                    } else {
                        // Otherwise the candidates are sorted by Fila's natural ordering, which
                        // Arrays.sort on an Object array requires, and the greatest one is taken.
                        Object[] filasOrdenadas = tiposFichero.toArray();
                        Arrays.sort(filasOrdenadas);
                        tipoFichero = (Fila) filasOrdenadas[filasOrdenadas.length - 1];
                    }
                } else if (tiposFichero == null) {
                    // No candidate at all: the first row in configuration order whose clave occurs
                    // in the text is taken, and here the row needs no template.
                    for (Fila fila : tpEsquemas.getFilas()) {
                        if (StringUtils.contains(strDoc, fila.getClave())) {
                            tipoFichero = fila;
                            break;
                        }
                    }
                }

                // Also reached when several candidates exist but none matches the invoice version.
                if (tipoFichero == null) {
                    throw new Exception(
                            "No se encuentra esquema o coincidencia para aplicar plantilla");
                }

                log.debug("tipoFichero-->[" + tipoFichero.getCodtpdoc() + "]");
                // A row chosen by clave may have no template; then nothing is rendered and
                // resultado is returned as it stands.
                if (tipoFichero.getPlantilla() != null) {
                    nomPlantilla = tipoFichero.getPlantilla();
                    log.debug("nomPlantilla-->[" + nomPlantilla + "]");
                    // Loaded relative to this class, so a template name without a leading slash is
                    // looked up in this class's package.
                    byte[] plantilla = IOUtils.toByteArray(getClass()
                            .getResourceAsStream(tipoFichero.getPlantilla()));
                    // The row's directory is both the base for the stylesheet's imports and,
                    // below, the base URL for the renderer's resources.
                    resultado = aplicarXSLT(resultado, plantilla,
                            tipoFichero.getDirectorio());

                    byte[] xhtml = resultado;
                    ByteArrayInputStream bais1 = new ByteArrayInputStream(xhtml);

                    // transformamos en DOM para la construcción del PDF
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // The XSLT output is parsed as XML, so the template must produce well-formed
                    // XHTML or parsing throws.
                    Document docpdf = builder.parse(bais1);

                    // generamos el PDF con las instrucciones recibidas
                    // creándolo en memoria

                    OutputStream os = new ByteArrayOutputStream();
                    ITextRenderer renderer = new ITextRenderer();
                    // CustomUserAgent loads resources from the row's directory; it shares the
                    // renderer's context and is installed before setDocument so the document is
                    // loaded through it.
                    final ITextUserAgent callback = new CustomUserAgent(
                            renderer.getOutputDevice(),
                            tipoFichero.getDirectorio());
                    callback.setSharedContext(renderer.getSharedContext());
                    renderer.getSharedContext().setUserAgentCallback(callback);
                    renderer.setDocument(docpdf, tipoFichero.getDirectorio());
                    // layout must run before createPDF, which writes the PDF into the in-memory
                    // stream.
                    renderer.layout();
                    renderer.createPDF(os);

                    resultado = ((ByteArrayOutputStream) os).toByteArray();
                }
            }
        } catch (Exception e) {
            // Every failure, including the missing declaration and the no-match case above,
            // reaches the caller as this one GestorDocException.
            throw new GestorDocException("Error al aplicar la hoja de estilos. ",
                    e);
        }
        return resultado;
    }

    /**
     * Aplica un documento XSLT a un fichero xml. Usa TransformerFactoryImpl
     * de saxon.
     *
     * @param xml
     *            (xml)
     * @param xslt
     *            (xslt)
     * @param rutaURI
     *            (ruta donde obtener imagenes, css, etc)
     * @return (html o pdf)
     * @throws GestorDocException
     *             , si ocurre algún error al aplicar el XSLT
     */
    public byte[] aplicarXSLT(byte[] xml, byte[] xslt, String rutaURI)
            throws GestorDocException {
        byte[] res = null;
        try {
            TransformerFactory tFactory = TransformerFactoryImpl.newInstance();

            // Imports and includes inside the stylesheet go through URIResolverXSLT built on
            // rutaURI.
            tFactory.setURIResolver(new URIResolverXSLT(rutaURI));

            StreamSource streamXslt = new StreamSource(
                    new ByteArrayInputStream(xslt));

            // Only the document goes through fuenteXml; the stylesheet is read as a plain stream.
            SAXSource streamXml = fuenteXml(xml);

            ByteArrayOutputStream baosHtml = new ByteArrayOutputStream();
            StreamResult streamHtml = new StreamResult(baosHtml);

            // A new Transformer is built on every call, so nothing compiled is kept between calls.
            javax.xml.transform.Transformer transformer = tFactory.newTransformer(streamXslt);

            transformer.transform(streamXml, streamHtml);

            res = baosHtml.toByteArray();

        } catch (Exception e) {
            // Any exception, not only configuration errors, is reported with this message.
            throw new GestorDocException(
                    "Error al aplicar la plantilla XSL: TransformerConfigurationException ",
                    e);
        }

        return res;
    }

    /**
     * Aplica una plantilla XSL a un fichero xml. Usa el
     * ClasspathResourceURIResolver para obtener los ficheros xsl de las
     * plantillas.
     *
     * @param xml
     *            (bytes del fichero xml a transformar)
     * @param xsltName
     *            (nombre del fichero que contiene la plantilla)
     * @return byte[](xml en formato html)
     * @throws GestorDocException,
     *             si ocurre algún error al aplicar la plantilla
     */
    public byte[] aplicarXSLT(byte[] xml, String xsltName)
            throws GestorDocException {
        byte[] res = null;
        try {

            TransformerFactory tFactory = TransformerFactoryImpl.newInstance();

            // Imports inside the stylesheet come from the classpath root through the resolver,
            // while the stylesheet itself is found relative to this class below.
            tFactory.setURIResolver(new ClasspathResourceURIResolver());

            SAXSource streamXml = fuenteXml(xml);

            StreamSource streamXslt = new StreamSource(getClass()
                    .getResourceAsStream(xsltName));

            ByteArrayOutputStream baosHtml = new ByteArrayOutputStream();
            StreamResult streamHtml = new StreamResult(baosHtml);

            javax.xml.transform.Transformer transformer = tFactory.newTransformer(streamXslt);

            transformer.transform(streamXml, streamHtml);

            res = baosHtml.toByteArray();

        } catch (Exception e) {
            throw new GestorDocException(
                    "Error al aplicar la plantilla XSL:  ", e);
        }

        return res;
    }

    // Origen SAX sin entidades externas ni DTD externa.
    private static SAXSource fuenteXml(byte[] xml) throws Exception {
        // Namespace awareness is switched on because SAXParserFactory defaults to off, and XSLT
        // matches elements by namespace.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        // External general and parameter entities and the external DTD are not loaded, so a
        // DOCTYPE pointing outside is not fetched; a parser that does not recognise one of these
        // features makes setFeature throw, which the callers wrap in GestorDocException.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        XMLReader reader = spf.newSAXParser().getXMLReader();
        return new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml)));
    }

    private InputStream is = null;

    // Plantilla de la entidad
    private String nomPlantilla = null;

    // Hoja de estilos de la entidad
    private String nomCss = null;

    private byte[] css = null;

    // Rutas de imágenes o figuras de la entidad
    private String[] nomObjetos = null;

    private byte[][] objetos = null;

    // devuelve el nombre de la plantilla
    public String nomPlantilla() {
        // Null until a call to transformar on this instance reaches a row with a template; after
        // that it is the last such template name.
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

    // Sólo para pruebas
    public static void main(String[] args) {
        // Runs the same XSLT, XHTML and PDF chain from files without the schema configuration,
        // writing the intermediate XHTML to disk, and exits with 0 on success or 1 after printing
        // the error.
        try {

            File fileXml = new File(
                    "D:\\idea\\Gestor2\\pruebas\\prueba.xml");
            File fileXsl = new File(
                    "D:\\idea\\Gestor2\\src\\main\\resources\\resources\\visor\\Propuestas\\Propuesta.xsl");
            File fileHtml = new File(
                    "D:\\idea\\Gestor2\\pruebas\\prop.html");
            String filePDF = "D:\\idea\\Gestor2\\pruebas\\prop.pdf";

            // setup converter
            Source xmlSource = new StreamSource(new ByteArrayInputStream(
                    FileUtils.readFileToByteArray(fileXml)));
            // Read from its File so the stylesheet's system id is its own location and relative
            // imports resolve next to it.
            Source xsltSource = new StreamSource(fileXsl);
            ByteArrayOutputStream xhtmlbao = new ByteArrayOutputStream();
            Result result = new StreamResult(xhtmlbao);
            TransformerFactory transFact = TransformerFactoryImpl
                    .newInstance();
            javax.xml.transform.Transformer trans = transFact.newTransformer(xsltSource);
            // create xhtml
            trans.transform(xmlSource, result);

            // guardamos en un fichero para el paso a PDF
            String xhtmldoc = xhtmlbao.toString();
            FileUtils.writeStringToFile(fileHtml, xhtmldoc);

            ByteArrayInputStream bais = new ByteArrayInputStream(
                    xhtmldoc.getBytes());
            DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            Document doc = builder.parse(bais);

            // setup output
            String url = fileXsl.toURI().toURL().toString();
            OutputStream os = new FileOutputStream(filePDF);

            ITextRenderer renderer = new ITextRenderer();
            // The base URL is the stylesheet's location, so images and CSS named in the XHTML are
            // looked up beside it.
            renderer.setDocument(doc, url);
            renderer.layout();
            renderer.createPDF(os);
            os.close();

            System.exit(0);
        } catch (Exception e) {
            System.out.println("genpdf: Error al generar el PDF!");
            e.printStackTrace();
            System.exit(1);
        }
    }
}
