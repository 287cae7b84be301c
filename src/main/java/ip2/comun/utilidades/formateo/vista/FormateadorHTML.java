/*
 * Static HTML escaping helpers; the two-argument overload escapes through the one-argument one and
 * then, if asked, rewrites whitespace.
 */
package ip2.comun.utilidades.formateo.vista;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Escapa textos para escribirlos dentro de una página HTML.
 */
public class FormateadorHTML {

	private FormateadorHTML() {
	}

	/**
	 * Escapa los caracteres especiales de HTML (&lt; &gt; &amp; &quot; y los no ASCII).
	 * 
	 * @param texto Texto a escapar.
	 * @return Texto escapado, o cadena vacía si es nulo.
	 */
	public static String escaparAHTML(String texto) {
		return (texto == null) ? "" : StringEscapeUtils.escapeHtml(texto);
	}

	/**
	 * Escapa los caracteres especiales de HTML y, si se pide, conserva además el aspecto del
	 * texto: los blancos pasan a &amp;nbsp; y los saltos de línea a &lt;br/&gt;.
	 * 
	 * @param texto Texto a escapar.
	 * @param conservarBlancos Si es cierto se conservan blancos y saltos de línea.
	 * @return Texto escapado, o cadena vacía si es nulo.
	 */
	public static String escaparAHTML(String texto, boolean conservarBlancos) {
		String escapado = escaparAHTML(texto);
		if (!conservarBlancos) {
			return escapado;
		}
		// Escaping runs first, so the inserted &nbsp; and <br/> are not escaped again. Line
		// endings are normalised to LF before the <br/> step, so CRLF yields one break, not two.
		// Example: "a b\r\nc" gives "a&nbsp;b<br/>c". Tabs are left as they are.
		return escapado.replace("\r\n", "\n").replace('\r', '\n').replace(" ", "&nbsp;").replace("\n", "<br/>");
	}
}
