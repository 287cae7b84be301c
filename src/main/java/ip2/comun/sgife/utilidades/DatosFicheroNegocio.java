/*
 * Stateless static helpers, with a private constructor, that take a file's extension from its name
 * and map an extension to a MIME type.
 */
package ip2.comun.sgife.utilidades;

import java.net.URLConnection;

/**
 * Data of a file to store in the document store (SGIFE): its extension and MIME type.
 */
public final class DatosFicheroNegocio {

	private DatosFicheroNegocio() {
	}

	/** The extension of a file name, lower case, without the dot; "" when it has none. */
	public static String obtenerExtension(String nombreFichero) {
		if (nombreFichero == null) {
			return "";
		}
		int punto = nombreFichero.lastIndexOf('.');
		// A dot before the last '/' belongs to a directory, so "dir.v1/readme" gives "". "Doc.PDF"
		// gives "pdf" and "a." gives "".
		return punto < 0 || punto < nombreFichero.lastIndexOf('/') ? "" : nombreFichero.substring(punto + 1).toLowerCase();
	}

	/** The MIME type of files with that extension (the JDK's table); application/octet-stream when unknown. */
	public static String obtenerContentType(String extension) {
		// The dummy name "f." plus the extension lets the JDK guess by name alone. Lower-casing
		// makes "PDF" and "pdf" look up the same entry.
		String tipo = extension == null ? null : URLConnection.guessContentTypeFromName("f." + extension.toLowerCase());
		return tipo == null ? "application/octet-stream" : tipo;
	}
}
