/*
 * Converts between numbers and Spanish display text using one fixed symbol set: comma as decimal
 * separator, dot for grouping. Text input is tried first as a plain BigDecimal by leerBean, and
 * all formatting goes through formatear with HALF_UP rounding. The String overloads return "" for
 * blank text and the original text unchanged when it is not a number, so they never throw on bad
 * input.
 */
package ip2.comun.utilidades.formateo.vista;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

/**
 * Formatea y lee números en la vista con las convenciones españolas: coma decimal y punto como
 * separador de miles. Los números que llegan como texto desde el bean genérico o la base de
 * datos usan punto decimal y ningún separador de miles (por ejemplo "1234.5").
 */
public class FormateadorNumeros {

	/** Decimales de un importe. */
	private static final int DECIMALES_IMPORTE = 2;

	/** Sufijo de los importes en euros. */
	private static final String SUFIJO_EUROS = " €";

	/**
	 * Changed only in the static initialiser. The DecimalFormat instances that use it are created
	 * per call rather than shared.
	 */
	private static final DecimalFormatSymbols SIMBOLOS = new DecimalFormatSymbols();
	static {
		SIMBOLOS.setDecimalSeparator(',');
		SIMBOLOS.setGroupingSeparator('.');
		SIMBOLOS.setMinusSign('-');
	}

	/**
	 * Lee un número como se lo dan: con punto decimal y sin separador de miles, como lo dejan el
	 * motor de consultas (Condicion, TOPreparedStatement) y la base de datos ("150000.5", "1E+7"),
	 * o si no, escrito en la vista ("1.234,56", "0,5").
	 * 
	 * @param numero Texto del número.
	 * @return El número (BigDecimal), o nulo si el texto es nulo, vacío o no es un número.
	 */
	public Number parsearNumero(String numero) {
		BigDecimal plano = leerBean(numero);
		// The plain form wins: "1.234" parses as 1.234, not one thousand two hundred and
		// thirty-four. Only text that BigDecimal rejects, such as "1.234,56", reaches the Spanish
		// parser below.
		if (plano != null || numero == null || numero.trim().length() == 0) {
			return plano;
		}
		String texto = numero.trim();
		// setParseBigDecimal keeps the decimals exact. Requiring the parse position to reach the
		// end rejects partial matches, so "12,5abc" gives null instead of 12.5.
		DecimalFormat df = new DecimalFormat("#,##0.###", SIMBOLOS);
		df.setParseBigDecimal(true);
		ParsePosition pos = new ParsePosition(0);
		Number n = df.parse(texto, pos);
		return (n != null && pos.getIndex() == texto.length()) ? n : null;
	}

	/**
	 * Formatea un número conservando todos sus decimales.
	 * 
	 * @param numero Número a formatear.
	 * @param miles Si es cierto se ponen los separadores de miles.
	 * @return El número formateado, o cadena vacía si es nulo.
	 */
	public String formatearNumero(Number numero, boolean miles) {
		if (numero == null) {
			return "";
		}
		BigDecimal n = aBigDecimal(numero);
		// Decimals follow the value's own scale: 1234.50 (scale 2) with grouping gives "1.234,50".
		// A negative scale, as in 1E+3, is clamped to 0, giving "1.000".
		return formatear(n, miles, Math.max(n.scale(), 0), false);
	}

	/**
	 * Formatea un número dado como texto del bean o de la base de datos ("1234.5"), conservando
	 * todos sus decimales.
	 * 
	 * @param numero Texto del número.
	 * @param miles Si es cierto se ponen los separadores de miles.
	 * @return El número formateado; cadena vacía si el texto es nulo o vacío; el mismo texto si
	 *         no es un número.
	 */
	public String formatearNumero(String numero, boolean miles) {
		BigDecimal n = leerBean(numero);
		return (n == null) ? textoSinNumero(numero) : formatearNumero(n, miles);
	}

	/**
	 * Formatea un número con un número de decimales dado.
	 * 
	 * @param numero Número a formatear.
	 * @param miles Si es cierto se ponen los separadores de miles.
	 * @param decimales Número máximo de decimales (se redondea al más cercano).
	 * @param decimalesCompletos Si es cierto se escriben siempre todos los decimales, con ceros a
	 *            la derecha; si no, sólo los significativos.
	 * @return El número formateado, o cadena vacía si es nulo.
	 */
	public String formatearNumero(Number numero, boolean miles, int decimales, boolean decimalesCompletos) {
		if (numero == null) {
			return "";
		}
		// decimalesCompletos is inverted into soloSignificativos: 2.5 with 2 decimals gives "2,50"
		// when true and "2,5" when false.
		return formatear(aBigDecimal(numero), miles, decimales, !decimalesCompletos);
	}

	/**
	 * Formatea un número dado como texto del bean o de la base de datos con un número de
	 * decimales dado.
	 * 
	 * @see #formatearNumero(Number, boolean, int, boolean)
	 * @return El número formateado; cadena vacía si el texto es nulo o vacío; el mismo texto si
	 *         no es un número.
	 */
	public String formatearNumero(String numero, boolean miles, int decimales, boolean decimalesCompletos) {
		BigDecimal n = leerBean(numero);
		return (n == null) ? textoSinNumero(numero) : formatearNumero(n, miles, decimales, decimalesCompletos);
	}

	/**
	 * Formatea un importe dado como texto del bean o de la base de datos: separadores de miles y
	 * dos decimales, y el símbolo del euro si se pide.
	 * 
	 * @param importe Texto del importe ("1234.5").
	 * @param euros Si es cierto se añade " €".
	 * @return El importe formateado ("1.234,50 €"); cadena vacía si el texto es nulo o vacío; el
	 *         mismo texto si no es un número.
	 */
	public String formatearImporte(String importe, Boolean euros) {
		BigDecimal n = leerBean(importe);
		if (n == null) {
			return textoSinNumero(importe);
		}
		// Amounts are always grouped, with two fixed decimals: "1234.5" gives "1.234,50", and
		// "0.005" rounds HALF_UP to "0,01".
		String texto = formatear(n, true, DECIMALES_IMPORTE, false);
		return (euros != null && euros.booleanValue()) ? texto + SUFIJO_EUROS : texto;
	}

	private static String formatear(BigDecimal n, boolean miles, int decimales, boolean soloSignificativos) {
		// The "0" pattern keeps at least one integer digit ("0,5", not ",5"). The grouping size is
		// set explicitly because the pattern defines none.
		DecimalFormat df = new DecimalFormat("0", SIMBOLOS);
		df.setGroupingUsed(miles);
		df.setGroupingSize(3);
		df.setMaximumFractionDigits(decimales);
		df.setMinimumFractionDigits(soloSignificativos ? 0 : decimales);
		df.setRoundingMode(java.math.RoundingMode.HALF_UP);
		return df.format(n);
	}

	private static BigDecimal aBigDecimal(Number numero) {
		// Double y Float pasan por su texto para no arrastrar la representación binaria
		// (1334.5 y no 1334.4999...).
		return (numero instanceof BigDecimal) ? (BigDecimal) numero : new BigDecimal(numero.toString());
	}

	private static BigDecimal leerBean(String numero) {
		if (numero == null || numero.trim().length() == 0) {
			return null;
		}
		try {
			// Accepts signs and exponent forms such as "1E+7"; surrounding spaces are removed
			// first.
			return new BigDecimal(numero.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String textoSinNumero(String numero) {
		// Whitespace-only text maps to ""; any other text is returned untrimmed.
		return (numero == null || numero.trim().length() == 0) ? "" : numero;
	}
}
