/*
 * Detects the MIME type of an in-memory file by running Apache Tika's auto-detecting parser over
 * the bytes and reading the content type it records in the metadata.
 */
package es.mellelin.gestordocumentos.comun.ficheros.eval;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import java.io.ByteArrayInputStream;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;

public class AutoDetector {

    /**
     * Any failure, null input included, reaches the caller wrapped in GestorDocException.
     */
    public static String getMimeType(byte[] fichero) throws GestorDocException {
        try {
            if (fichero == null) throw new Exception("Contenido fichero es nulo");

            // Body text is collected up to ten million characters; past that Tika throws, which
            // also ends as GestorDocException.
            BodyContentHandler handler = new BodyContentHandler(10 * 1000 * 1000);
            Metadata metadata = new Metadata();
            Parser parser = new AutoDetectParser();
            parser.parse(
                    new ByteArrayInputStream(fichero),
                    handler,
                    metadata,
                    new ParseContext());
            return metadata.get(Metadata.CONTENT_TYPE);

        } catch (Exception e) {
            throw new GestorDocException("Se ha producido un error al autodetectar el MimeType", e);
        }

    }
}
