/*
 * Maps file content or a MIME type name to a file extension through Tika's default MIME
 * repository. For content, the MIME type comes from MimeTypeUtils.getTipoMime and the repository
 * supplies the extension. Plain text and generic XML then get a more specific answer from
 * TextPlainDetector or XmlDetector. Null or blank input and any lookup error are wrapped in
 * GestorDocException.
 */
package es.mellelin.gestordocumentos.comun.ficheros.utils;

import es.mellelin.gestordocumentos.comun.ficheros.eval.TextPlainDetector;
import es.mellelin.gestordocumentos.comun.ficheros.eval.XmlDetector;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.tika.config.TikaConfig;
import org.apache.tika.mime.MimeTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionUtils {

	private static final Logger log = LoggerFactory.getLogger(ExtensionUtils.class);

	public static String getExtension(byte[] fichero) throws GestorDocException {

		String extension = null;

		try {

			if (fichero == null) {
				// Thrown as a plain Exception so the catch below wraps it, like every other
				// failure, in GestorDocException.
				throw new Exception("Contenido fichero es nulo");
			}
			TikaConfig config = TikaConfig.getDefaultConfig();
			MimeTypes allTypes = config.getMimeRepository();

			String contentType = MimeTypeUtils.getTipoMime(fichero);
			// This extension comes with its leading dot, which is why callers build names such as
			// "fichero" + ".pdf".
			extension = allTypes.forName(contentType).getExtension();

			// These two checks are independent, and each one replaces the repository's generic
			// answer.
			if (StringUtils.equalsIgnoreCase(contentType, "text/plain")) {
				extension = TextPlainDetector.getExtension(fichero);
			}
			if (StringUtils.equalsIgnoreCase(contentType, "application/xml")) {
				extension = XmlDetector.getExtension(fichero);
			}
			log.debug("La extension es: {}", extension);

			return extension;
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener la extension.", e);
		}
	}
		
	public static String getExtensionByMimeType(String mimeType) throws GestorDocException {

		String extension = null;

		try {

			if (StringUtils.isBlank(mimeType)) {
				// forName also rejects malformed type names, and that failure is wrapped the same
				// way.
				throw new Exception("mimeType es nulo");
			}
			TikaConfig config = TikaConfig.getDefaultConfig();
			MimeTypes allTypes = config.getMimeRepository();

			extension = allTypes.forName(mimeType).getExtension();
			log.debug("La extension es: {}", extension);

			return extension;
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener la extension del mimeType.", e);
		}
	}
	
	public static boolean tieneExtension(String nombreFichero) throws Exception {
		// True only when the name is not blank and has non-blank text after its last dot: "a.pdf"
		// gives true, "a." and "informe" give false.
		return StringUtils.isNotBlank(nombreFichero)&&StringUtils.isNotBlank(FilenameUtils.getExtension(nombreFichero));
		}
}
