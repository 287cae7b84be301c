/*
 * Checks a format name against a fixed set of upper-case names.
 */
package ip3.sgife.eni.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Formatos de fichero del catalogo de estandares de la Norma Tecnica de Interoperabilidad que puede
 * declarar el contenido de un documento ENI.
 */
public class EniFormats implements EniFormatsInt {

	private static final Set<String> FORMATOS = new HashSet<String>(Arrays.asList(
			"PDF", "PDFA", "XML", "JPEG", "PNG", "SVG", "TIFF", "ODT", "ODS", "ODP", "ODG",
			"TXT", "RTF", "HTML", "XHTML", "CSS", "MP3", "OGG", "MPEG4", "WEBM", "ZIP", "GZIP",
			"SOXML", "OOXML"));

	@Override
	public boolean isSupported(String nombreFormato) {
		// Case and surrounding spaces are ignored, so " pdfa " is accepted; null is rejected.
		return nombreFormato != null && FORMATOS.contains(nombreFormato.trim().toUpperCase());
	}
}
