/*
 * Builds PDF documents in memory with iText and appends one PDF after another. The three
 * concatenarPDF overloads take the second document as raw bytes, as a Base64-encoded attachment,
 * or as XML that TransformXml renders to PDF. A null second argument returns the first array
 * unchanged. When the attachment or extension cannot be read or rendered, those two overloads
 * instead append a one-paragraph error page from createPDFError through the byte-array overload,
 * so only a failure of that last merge reaches the caller as GestorDocException.
 */
package es.mellelin.gestordocumentos.comun.ficheros.utils;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.transformar.xml.pdf.impl.TransformXml;
import es.mellelin.gestordocumentos.visualizar.obj.Adjunto;
import es.mellelin.gestordocumentos.visualizar.obj.Extension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * pdf utils: utilidades para manejo de ficheros PDF
 */
public class PdfUtils {
    private static final Logger log = LoggerFactory.getLogger(PdfUtils.class);

    /**
     * Creates the pdf error.
     *
     * @param descripcion the descripcion
     * @return the byte[]
     * @throws GestorDocException the gestor doc exception
     */
    public static byte[] createPDFError(String descripcion)
            throws GestorDocException {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            Document document = new Document();
            // The writer must be attached before document.open(); it is what turns the added
            // paragraph into PDF bytes in baos.
            PdfWriter.getInstance(document, baos);

            document.open();
            // The page holds a single message saying that the attachment with this description is
            // damaged and cannot be shown.
            document.add(new Paragraph("El archivo adjunto \"" + descripcion + "\" está dañado y no puede ser mostrado."));

            // Closing the document writes the remaining page data and trailer, so baos holds a
            // complete PDF only after this call.
            document.close();

            return baos.toByteArray();
        } catch (Exception e) {
            // Any failure is logged at debug level and rethrown wrapped with its cause.
            log.debug("ERROR al crear PDF de error. {}", e.getMessage());
            throw new GestorDocException("Error al crear PDF de error. ", e);
        } finally {
            IOUtils.closeQuietly(baos);

        }
    }

    /**
     * Concatenar PDF.
     *
     * @param fichero1 the fichero1
     * @param fichero2 the fichero2
     * @return the byte[]
     * @throws GestorDocException the gestor doc exception
     */
    public static byte[] concatenarPDF(byte[] fichero1, byte[] fichero2)
            throws GestorDocException {

        ByteArrayOutputStream baos = null;
        try {
            // With no second file nothing is parsed, so fichero1 is returned as given, even if it
            // is null or not a PDF.
            if (fichero2 != null) {

                PdfReader reader1 = new PdfReader(fichero1);
                PdfReader reader2 = new PdfReader(fichero2);

                baos = new ByteArrayOutputStream();
                // PdfCopyFields copies the pages of reader1 followed by those of reader2 into
                // baos.
                PdfCopyFields copy = new PdfCopyFields(baos);
                copy.addDocument(reader1);
                copy.addDocument(reader2);

                copy.close();

                fichero1 = baos.toByteArray();
            }

            return fichero1;
        } catch (Exception e) {
            log.debug("ERROR al concatenar PDF. {}", e.getMessage());
            throw new GestorDocException("Error al concatenar PDF. ", e);
        } finally {
            IOUtils.closeQuietly(baos);

        }

    }

    /**
     * Concatenar PDF.
     *
     * @param fichero1 the fichero1
     * @param adjunto  the adjunto
     * @return the byte[]
     * @throws GestorDocException the gestor doc exception
     */
    public static byte[] concatenarPDF(byte[] fichero1, Adjunto adjunto)
            throws GestorDocException {

        ByteArrayOutputStream baos = null;
        try {
            if (adjunto != null) {

                PdfReader reader1 = new PdfReader(fichero1);
                // The attachment content arrives as Base64 text and is decoded before parsing.
                PdfReader reader2 = new PdfReader(Base64.decodeBase64(adjunto.getData()));

                baos = new ByteArrayOutputStream();
                PdfCopyFields copy = new PdfCopyFields(baos);
                copy.addDocument(reader1);
                copy.addDocument(reader2);

                copy.close();

                // fichero1 is reassigned only once the merge has finished, so the catch block
                // below still holds the untouched first document.
                fichero1 = baos.toByteArray();
            }

            return fichero1;
        } catch (Exception e) {
            log.debug("ERROR al concatenar PDF se adjunta PDF de error. {}", e.getMessage());
            // On any failure the attachment is replaced by an error page named after its
            // description and appended through the byte-array overload; if that merge also fails,
            // its GestorDocException propagates.
            return concatenarPDF(fichero1, createPDFError(adjunto.getDescripcion()));
        } finally {
            IOUtils.closeQuietly(baos);

        }

    }

    /**
     * Concatenar PDF.
     *
     * @param fichero1  the fichero1
     * @param extension the extension
     * @return the byte[]
     * @throws GestorDocException the gestor doc exception
     */
    public static byte[] concatenarPDF(byte[] fichero1, Extension extension)
            throws GestorDocException {

        ByteArrayOutputStream baos = null;
        try {
            if (extension != null) {

                // The extension XML gets a declaration naming UTF-8 and is encoded as UTF-8, so
                // the declared and actual encodings agree before TransformXml renders it to PDF.
                String xmlextension = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + extension.getExtension();
                TransformXml transformXml = new TransformXml();
                byte[] pdfExtension = transformXml.transformar(xmlextension.getBytes("UTF-8"));

                PdfReader reader1 = new PdfReader(fichero1);
                PdfReader reader2 = new PdfReader(pdfExtension);

                baos = new ByteArrayOutputStream();
                PdfCopyFields copy = new PdfCopyFields(baos);
                copy.addDocument(reader1);
                copy.addDocument(reader2);

                copy.close();

                fichero1 = baos.toByteArray();
            }

            return fichero1;
        } catch (Exception e) {
            log.debug("ERROR al concatenar PDF se adjunta PDF de error. {}", e.getMessage());
            // Same fallback as for attachments, with the extension type as the name shown on the
            // error page.
            return concatenarPDF(fichero1, createPDFError(extension.getTipoExtension()));
        } finally {
            IOUtils.closeQuietly(baos);

        }

    }

    /**
     * Creates the pdf.
     *
     * @param extension the text to write
     * @return the byte[]
     * @throws DocumentException the document exception
     * @throws IOException       Signals that an I/O exception has occurred.
     */
    public static byte[] createPDF(String extension) throws DocumentException, IOException {

        Document document = new Document();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfWriter.getInstance(document, baos);
        document.open();

        // Standard Helvetica in Cp1252 encoding, not embedded, at 12 points.
        Paragraph p = new Paragraph(extension, FontFactory.getFont(FontFactory.HELVETICA,
                "Cp1252", false, 12));
        document.add(p);
        document.add(Chunk.NEWLINE);
        document.close();
        return baos.toByteArray();
    }

}
