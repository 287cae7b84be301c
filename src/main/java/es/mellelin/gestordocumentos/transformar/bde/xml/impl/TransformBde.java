/*
 * Converts a line-oriented text file, read as ISO-8859-1, into a UTF-8 XML document. The root
 * element carries the entity code and holds one numbered registro element per non-blank line. The
 * constructor fixes the entity code, and transformar builds the XML in one pass, escaping every
 * text value with escapar.
 */
package es.mellelin.gestordocumentos.transformar.bde.xml.impl;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.transformar.Transformer;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns a transfer file of the bank (.bde, .tsa: text, one record a line) into the XML that the
 * viewer then renders with its stylesheet (tpesquemas row "transferenciasBDE"): the bank code
 * and one registro per non-blank line, numbered from 1, with its text.
 */
public class TransformBde implements Transformer {

	private static final String RAIZ = "transferenciasBDE";

	private final String codigoEntidad;

	public TransformBde(String codigoEntidad) {
		this.codigoEntidad = codigoEntidad;
	}

	@Override
	public byte[] transformar(byte[] fichero) throws GestorDocException {
		if (fichero == null) {
			throw new GestorDocException("Problemas con el fichero de transferencias: null");
		}
		try {
			// Any run of CR and LF characters counts as one separator, so \r\n, \n and \r endings
			// all work and empty lines vanish. For example, "A\r\n\r\nB" gives [A, B].
			String[] lineas = StringUtils.split(new String(fichero, "ISO-8859-1"), "\r\n");
			// The array is empty only for empty input or input made only of line breaks. Lines
			// holding just spaces get past this check but produce no registro.
			if (lineas.length == 0) {
				throw new GestorDocException("El fichero de transferencias no tiene registros");
			}
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// codigoEntidad must be non-null, because escapar calls replace on it.
			sb.append('<').append(RAIZ).append(" entidad=\"").append(escapar(codigoEntidad)).append("\">\n");
			int num = 0;
			for (String linea : lineas) {
				// num increases only for kept lines, so the numbering has no gaps: the lines A,
				// blank, B become registro 1 and registro 2. Trailing whitespace is stripped.
				if (StringUtils.isNotBlank(linea)) {
					sb.append("<registro num=\"").append(++num).append("\">").append(escapar(StringUtils.stripEnd(linea, null)))
							.append("</registro>\n");
				}
			}
			sb.append("</").append(RAIZ).append(">\n");
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new GestorDocException("Error al transformar el fichero de transferencias", e);
		}
	}

	private static String escapar(String s) {
		// & is replaced first so the & of the entities added afterwards is not escaped a second
		// time. For example, a<b gives a&lt;b, not a&amp;lt;b.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
