/*
 * Checks the view formatters and helpers with Spanish conventions. FormateadorFechas converts
 * between bean strings (yyyyMMdd, yyyyMMddHHmmss) and dd/MM/yyyy text. FormateadorNumeros uses a
 * comma for decimals and dots for thousands. The tests also cover FormateadorHTML and
 * FormateadorJavascript escaping, Booleano flags and the SQL helpers for Oracle errors. Each
 * assertion pairs an input with its exact expected output, including the null, empty and invalid
 * cases.
 */
package ip2.comun.utilidades.formateo.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.SQL;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Reglas de formateo de la vista: fechas y números con las convenciones españolas, escapado HTML
 * y Javascript, indicadores lógicos y errores de Oracle.
 */
public class FormateadoresTest {

	/**
	 * Built with the no-argument constructors, which use the view's dd/MM/yyyy patterns.
	 */
	private final FormateadorFechas fechas = new FormateadorFechas();
	private final FormateadorNumeros numeros = new FormateadorNumeros();

	@Test
	public void fechasDelBeanSeMuestranYSeLeenDeLaVista() {
		assertEquals("01/02/2003", fechas.formatearFecha("20030201", false));
		assertEquals("01/02/2003 13:04:05", fechas.formatearFecha("20030201130405", true));
		// With false, a full date-time string is cut to the date alone.
		assertEquals("01/02/2003", fechas.formatearFecha("20030201130405", false));
		// Un texto que no es fecha del bean se deja como llega
		assertEquals("sin fecha", fechas.formatearFecha("sin fecha", false));
		// Null becomes an empty string, not "null".
		assertEquals("", fechas.formatearFecha((String) null, false));

		Date d = fechas.parsearFecha("01/02/2003 13:04:05");
		assertEquals(new GregorianCalendar(2003, Calendar.FEBRUARY, 1, 13, 4, 5).getTime(), d);
		// Spaces around the text are trimmed, and a date without time parses to midnight.
		assertEquals(new GregorianCalendar(2003, Calendar.FEBRUARY, 1).getTime(), fechas.parsearFecha(" 01/02/2003 "));
		// 31 February is rejected rather than rolled over into March, so parsing is not lenient.
		assertNull(fechas.parsearFecha("31/02/2003"));
		// ISO order does not match dd/MM/yyyy, and empty text also yields null.
		assertNull(fechas.parsearFecha("2003-02-01"));
		assertNull(fechas.parsearFecha(""));

		// Con los patrones del bean genérico: ida y vuelta
		FormateadorFechas bean = new FormateadorFechas("yyyyMMdd", "yyyyMMddHHmmss");
		assertEquals("20030201130405", bean.formatearFecha(d, true));
		assertEquals(d, bean.parsearFecha("20030201130405"));
		assertEquals(new GregorianCalendar(2003, Calendar.FEBRUARY, 1).getTime(), bean.parsearFecha("20030201"));
	}

	@Test
	public void numerosConComaDecimalYPuntoDeMiles() {
		assertEquals("1234567,891", numeros.formatearNumero("1234567.891", false));
		// The second argument switches thousands grouping: 1234567.891 becomes 1.234.567,891.
		assertEquals("1.234.567,891", numeros.formatearNumero("1234567.891", true));
		assertEquals("-1.234", numeros.formatearNumero(Long.valueOf(-1234), true));
		// Decimales completos (ceros a la derecha) o parciales, con redondeo
		assertEquals("1334,50", numeros.formatearNumero(Double.valueOf(100.5 + 1234.0), false, 2, true));
		// With the last argument false, decimals are optional, so the trailing zero is dropped:
		// 1.334,5.
		assertEquals("1.334,5", numeros.formatearNumero("1334.5", true, 2, false));
		// 2.345 is rounded to two decimals, giving 2,35.
		assertEquals("2,35", numeros.formatearNumero("2.345", false, 2, true));
		// TRUE appends the euro sign after a space, and amounts always keep two decimals.
		assertEquals("1.234,50 €", numeros.formatearImporte("1234.5", Boolean.TRUE));
		assertEquals("0,00", numeros.formatearImporte("0", Boolean.FALSE));
		// Non-numeric text is returned as it came.
		assertEquals("abc", numeros.formatearNumero("abc", true));
		assertEquals("", numeros.formatearNumero((String) null, true));

		// Parsing reverses the view format: dots are dropped and the comma becomes the decimal
		// point.
		assertEquals(new BigDecimal("1234.56"), numeros.parsearNumero("1.234,56"));
		assertEquals(new BigDecimal("-7"), numeros.parsearNumero("-7"));
		// An eight-digit string parses as a plain integer and prints without an exponent.
		assertEquals("20030201", numeros.parsearNumero("20030201").toString());
		// Trailing letters or blank input give null, not a partial number.
		assertNull(numeros.parsearNumero("12a"));
		assertNull(numeros.parsearNumero(" "));
	}

	@Test
	public void escapadoHtmlYJavascript() {
		// Accented vowels become named entities, besides the usual <, >, & and ".
		assertEquals("&lt;b&gt;T&iacute;tulo &amp; &quot;m&aacute;s&quot;&lt;/b&gt;",
				FormateadorHTML.escaparAHTML("<b>Título & \"más\"</b>"));
		// With true, consecutive spaces become &nbsp; and CRLF becomes <br/>.
		assertEquals("a&nbsp;&nbsp;b<br/>&lt;c&gt;", FormateadorHTML.escaparAHTML("a  b\r\n<c>", true));
		assertEquals("", FormateadorHTML.escaparAHTML(null));

		// Quotes, newline and backslash are escaped for a JavaScript string literal.
		assertEquals("l\\'a \\\"b\\\"\\n\\\\", FormateadorJavascript.escaparAJavascript("l'a \"b\"\n\\"));
		// A list becomes an array literal: strings quoted and escaped, null left bare, numbers
		// unquoted.
		assertEquals("var c=['a','l\\'x',null,3];\n",
				FormateadorJavascript.javaToJavascript(Arrays.asList("a", "l'x", null, Integer.valueOf(3)), "c"));
		// A Date becomes a quoted dd/MM/yyyy string.
		assertEquals("var f='01/02/2003';\n",
				FormateadorJavascript.javaToJavascript(new GregorianCalendar(2003, Calendar.FEBRUARY, 1).getTime(), "f"));
		assertEquals("var id=null;\n", FormateadorJavascript.javaToJavascript(null, "id"));
		assertEquals("var e=12;\n", FormateadorJavascript.javaToJavascript(Integer.valueOf(12), "e"));
	}

	@Test
	public void indicadoresLogicosYErroresOracle() {
		assertTrue(Booleano.desformatearBoolean("1"));
		// Leading spaces are ignored, and "true" counts as well as "1".
		assertTrue(Booleano.desformatearBoolean(" true"));
		assertFalse(Booleano.desformatearBoolean("0"));
		// Null is false, and formatting null gives "0".
		assertFalse(Booleano.desformatearBoolean(null));
		assertEquals("1", Booleano.formatearBoolean(Boolean.TRUE));
		assertEquals("0", Booleano.formatearBoolean(null));

		SQLException e = new SQLException("ORA-00942: table or view does not exist\n", "42000", 942);
		// The code is the ORA- prefix before the colon, and the description is the rest with the
		// trailing newline removed.
		assertEquals("ORA-00942", SQL.getCodigoErrorOracle(e));
		assertEquals("table or view does not exist", SQL.getDescripcionErrorOracle(e));
		// A single quote is doubled for use inside an SQL literal.
		assertEquals("O''Donnell", SQL.parsearSQL("O'Donnell"));
	}
}
