/*
 * Resolves MIME types in three ways: Tika sniffing of file bytes, Tika detection from a file name
 * alone, and a fixed table from extension to type. The table sits in a shared static Hashtable and
 * is refilled on every obtenerContentType call. Null or blank input and detection errors are
 * wrapped in GestorDocException.
 */
package es.mellelin.gestordocumentos.comun.ficheros.utils;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MimeTypeUtils {

	private static final Logger log = LoggerFactory.getLogger(MimeTypeUtils.class);

	/**
	 * Keys are extensions without a dot, such as "pdf". The map is shared by all callers and built
	 * by generarTipos.
	 */
	static Hashtable contentType = null;

	public static String getTipoMime(byte[] fichero) throws GestorDocException {

		try {

			if (fichero == null) {
				throw new Exception("Contenido fichero es nulo");
			}
			// A new Tika facade is created on every call, and the type is detected from the bytes'
			// content.
			String contentType = new Tika().detect(fichero);
			log.debug("El tipoMime es: {}", contentType);
			return contentType;
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener el TipoMime", e);
		}
	}
		
	public static String getTipoMimeByNameFile(String nombreFichero) throws GestorDocException {

		try {

			if (StringUtils.isBlank(nombreFichero)) {
				throw new Exception("Nombre de fichero es nulo");
			}
			// Uses only the name's pattern, such as its extension. No file is opened.
			String contentType = new Tika().detect(nombreFichero);
			log.debug("El tipoMime es: " + contentType);
			return contentType;
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener el TipoMime", e);
		}
	}


	/**
	 * Runs on every lookup and rewrites the same entries each time. Hashtable is synchronized, so
	 * concurrent callers only overwrite equal values. Later puts of the same key, such as docx,
	 * just replace the earlier one.
	 */
	private static void generarTipos() {

		if (contentType == null) {
			contentType = new Hashtable();
		}
		contentType.put("tcn", "text/tcn");
		contentType.put("txt", "text/plain");
		contentType.put("rtf", "application/msword");
		contentType.put("html", "text/html");
		contentType.put("htm", "text/html");
		contentType.put("wav", "audio/wav");
		contentType.put("gif", "image/gif");
		contentType.put("jpeg", "image/jpeg");
		contentType.put("jpg", "image/jpeg");
		contentType.put("tif", "image/tiff");
		contentType.put("png", "image/png");
		contentType.put("bmp", "image/bmp");
		contentType.put("avi", "video/avi");
		contentType.put("mp3", "video/mpeg3");
		contentType.put("mpg", "video/mpeg");
		contentType.put("mpeg", "video/mpeg");
		contentType.put("post", "application/postscript");
		contentType.put("xls", "application/vnd.ms-excel");
		
		contentType.put("doc", "application/msword");
		contentType.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		contentType.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		contentType.put("odt", "application/vnd.oasis.opendocument.text");

		contentType.put("pdf", "application/pdf");
		contentType.put("zip", "application/zip");
		contentType.put("7z", "application/zip");
		contentType.put("gzip", "application/zip");
		contentType.put("java", "application/java");
		contentType.put("xml", "text/xml");
		// An empty type here makes obtenerContentType fall back to "text/plain" for "xsig".
		contentType.put("xsig", "");

		contentType.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		contentType.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		contentType.put("odt", "application/vnd.oasis.opendocument.text");

	}

	/**
	 * Returns null for a blank extension. The lookup is exact and case-sensitive, so "PDF", ".pdf"
	 * or any unknown key gives "text/plain".
	 */
	public static String obtenerContentType(String extension) throws GestorDocException {

		String tipo = null;

		try {
			if (StringUtils.isNotBlank(extension)) {
				generarTipos();
				tipo = (String) contentType.get(extension);
				if (StringUtils.isBlank(tipo)) {
					tipo = "text/plain";
				}
			}
			return tipo;
		} catch (Exception e) {
			throw new GestorDocException("Error al obtener el ContentType", e);
		}
	}
}
