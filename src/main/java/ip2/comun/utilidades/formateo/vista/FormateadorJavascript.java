/*
 * Static helpers that turn Java values into JavaScript source. javaToJavascript writes the
 * declaration around the value and hands the value to the recursive aLiteral, which appends
 * everything into one shared StringBuilder.
 */
package ip2.comun.utilidades.formateo.vista;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Pasa datos Java a código Javascript de las páginas.
 */
public class FormateadorJavascript {

	private FormateadorJavascript() {
	}

	/**
	 * Escapa un texto para escribirlo dentro de un literal Javascript, entre comillas simples o
	 * dobles.
	 * 
	 * @param texto Texto a escapar.
	 * @return Texto escapado, o cadena vacía si es nulo.
	 */
	public static String escaparAJavascript(String texto) {
		return (texto == null) ? "" : StringEscapeUtils.escapeJavaScript(texto);
	}

	/**
	 * Genera la declaración de una variable Javascript con el valor dado:
	 * <code>var nombre=valor;</code> y un salto de línea. Los números y los lógicos se escriben
	 * tal cual; las fechas como texto dd/MM/yyyy; las colecciones y los arrays como array de
	 * Javascript con sus elementos tratados igual; el resto como texto entre comillas simples;
	 * nulo como <code>null</code>.
	 * 
	 * @param valor Valor de la variable.
	 * @param nombreVariable Nombre de la variable Javascript.
	 * @return El código Javascript.
	 */
	public static String javaToJavascript(Object valor, String nombreVariable) {
		StringBuilder js = new StringBuilder("var ").append(nombreVariable).append("=");
		aLiteral(valor, js);
		return js.append(";\n").toString();
	}

	/**
	 * Checks run in a fixed order: null, numbers and booleans, dates, then collections and Object
	 * arrays. Anything else is written as its quoted, escaped toString. Nested collections become
	 * nested JS arrays. Example: a list ("a", null, 2) named x gives "var x=['a',null,2];\n".
	 */
	private static void aLiteral(Object valor, StringBuilder js) {
		if (valor == null) {
			js.append("null");
		} else if (valor instanceof Number || valor instanceof Boolean) {
			js.append(valor);
		} else if (valor instanceof Date) {
			js.append('\'').append(new FormateadorFechas().formatearFecha((Date) valor, false)).append('\'');
		} else if (valor instanceof Collection || valor instanceof Object[]) {
			Iterator<?> it = (valor instanceof Collection) ? ((Collection<?>) valor).iterator()
					: java.util.Arrays.asList((Object[]) valor).iterator();
			js.append('[');
			while (it.hasNext()) {
				aLiteral(it.next(), js);
				// A comma goes only between elements, so there is no trailing comma; an empty
				// collection gives [].
				if (it.hasNext()) {
					js.append(',');
				}
			}
			js.append(']');
		} else {
			js.append('\'').append(escaparAJavascript(valor.toString())).append('\'');
		}
	}
}
