/*
 * Stateless helpers that turn numbers and codes into printed text. formatearNumero does the core
 * formatting, and formateaImporte parses a Spanish amount and passes it on to it. eurosAletras
 * splits an amount into euros and cents and spells each part with the recursive enLetras, which
 * builds its words from three tables. The code formatters only insert spaces, and they return the
 * input unchanged when it is not 12 characters long.
 */
package es.mellelin.gestordocumentos.comun.formatos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.apache.commons.lang3.StringUtils;

/**
 * Number formats of the documents: amounts in the Spanish form (1.234,56), back to plain form
 * (1234,56), amounts in words, project codes and link operation numbers.
 */
public class FormateadorNumeros {

	/**
	 * Words for 0 to 29, indexed by value; 0 is empty, and UN and VEINTIUN are the short forms
	 * used before a noun such as EUROS.
	 */
	private static final String[] UNIDADES = { "", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE",
			"OCHO", "NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE",
			"DIECIOCHO", "DIECINUEVE", "VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO",
			"VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE" };

	/**
	 * Indexed by the tens digit; entries 0 to 2 are empty because values below 30 never reach this
	 * table.
	 */
	private static final String[] DECENAS = { "", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA",
			"SETENTA", "OCHENTA", "NOVENTA" };

	/**
	 * Indexed by the hundreds digit; exactly 100 is returned as CIEN before this table is used, so
	 * entry 1 gives CIENTO for 101 to 199.
	 */
	private static final String[] CENTENAS = { "", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS",
			"QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS" };

	/**
	 * Formats a number with the given decimals, with a comma (coma true) or a dot as decimal
	 * separator, and with thousands separators when miles is true. 3423.2 -> "3423,20".
	 */
	public String formatearNumero(Double numero, boolean miles, int decimales, boolean coma) {
		if (numero == null) {
			return "";
		}
		// Both separators are set explicitly, so they do not follow the default locale; the
		// grouping separator is always the other character.
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		simbolos.setDecimalSeparator(coma ? ',' : '.');
		simbolos.setGroupingSeparator(coma ? '.' : ',');
		// With miles true and 2 decimals the pattern is #,##0.00; 0 or negative decimals give no
		// decimal part at all.
		StringBuilder patron = new StringBuilder(miles ? "#,##0" : "0");
		if (decimales > 0) {
			patron.append('.');
			for (int i = 0; i < decimales; i++) {
				patron.append('0');
			}
		}
		DecimalFormat df = new DecimalFormat(patron.toString(), simbolos);
		// HALF_UP is applied to the BigDecimal of the double's shortest text, so 2.675 becomes
		// 2.68, not the 2.67 that its binary value would round to.
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(BigDecimal.valueOf(numero.doubleValue()));
	}

	/**
	 * An amount written with a decimal comma (dots, if any, are thousands separators) in the
	 * Spanish form with the given decimals: "1234,5" -> "1.234,50". Text that is no number is
	 * returned as it came.
	 */
	public String formateaImporte(String importe, int decimales) {
		if (StringUtils.isBlank(importe)) {
			return importe;
		}
		try {
			// Dots are dropped and the comma becomes a dot: "1.234,5" -> 1234.5 -> "1.234,50" with
			// 2 decimals. A dot used as decimal point is dropped too, so "12.5" reads as 125. The
			// value passes through a double.
			BigDecimal valor = new BigDecimal(StringUtils.remove(importe.trim(), '.').replace(',', '.'));
			return formatearNumero(Double.valueOf(valor.doubleValue()), true, decimales, true);
		} catch (NumberFormatException e) {
			return importe;
		}
	}

	/** Removes the thousands separators of a Spanish amount: "1.234,56" -> "1234,56". */
	public String desFormateaImporte(String importe) {
		// Only dots are removed and the decimal comma stays; null gives null, and blank text gives
		// the empty string.
		return importe == null ? null : StringUtils.remove(importe.trim(), '.');
	}

	/** An amount in words, in euros and cents: 21.5 -> "VEINTIUN EUROS CON CINCUENTA CENTIMOS". */
	public String eurosAletras(BigDecimal importe) {
		// The split works on the absolute value rounded to cents, and MENOS is taken from the
		// original sign, so -0.004 gives MENOS CERO EUROS; a null amount throws a
		// NullPointerException.
		BigDecimal valor = importe.abs().setScale(2, RoundingMode.HALF_UP);
		long euros = valor.longValue();
		// Cents are the fraction moved two places: 21.50 - 21 = 0.50 -> 50.
		int centimos = valor.subtract(BigDecimal.valueOf(euros)).movePointRight(2).intValue();
		StringBuilder sb = new StringBuilder();
		if (importe.signum() < 0) {
			sb.append("MENOS ");
		}
		// EURO is singular only for exactly 1; 21 gives VEINTIUN EUROS.
		sb.append(euros == 0 ? "CERO" : enLetras(euros)).append(euros == 1 ? " EURO" : " EUROS");
		if (centimos > 0) {
			sb.append(" CON ").append(enLetras(centimos)).append(centimos == 1 ? " CENTIMO" : " CENTIMOS");
		}
		return sb.toString();
	}

	private String enLetras(long n) {
		// Splits off millions, then thousands, then hundreds: 1234 -> MIL + enLetras(234) ->
		// DOSCIENTOS + enLetras(34) -> TREINTA Y CUATRO, giving MIL DOSCIENTOS TREINTA Y CUATRO.
		if (n >= 1000000L) {
			long millones = n / 1000000L;
			String resto = n % 1000000L == 0 ? "" : " " + enLetras(n % 1000000L);
			// One million is UN MILLON, while more is plural: 2000000 gives DOS MILLONES.
			return (millones == 1 ? "UN MILLON" : enLetras(millones) + " MILLONES") + resto;
		}
		if (n >= 1000) {
			long miles = n / 1000;
			String resto = n % 1000 == 0 ? "" : " " + enLetras(n % 1000);
			// 1000 gives MIL, not UN MIL, and 21000 gives VEINTIUN MIL.
			return (miles == 1 ? "MIL" : enLetras(miles) + " MIL") + resto;
		}
		if (n >= 100) {
			if (n == 100) {
				return "CIEN";
			}
			return CENTENAS[(int) (n / 100)] + (n % 100 == 0 ? "" : " " + enLetras(n % 100));
		}
		if (n < 30) {
			return UNIDADES[(int) n];
		}
		// 31 to 99 are written as tens Y units, so 45 gives CUARENTA Y CINCO; round tens such as
		// 30 get no units part.
		return DECENAS[(int) (n / 10)] + (n % 10 == 0 ? "" : " Y " + UNIDADES[(int) (n % 10)]);
	}

	public boolean es_Digito(char c) {
		// ASCII digits only; other Unicode digits return false.
		return c >= '0' && c <= '9';
	}

	/** Letters of the Spanish alphabet, accented vowels included. */
	public boolean es_Letra(char c) {
		// Character.isLetter is true for letters of any script, not only Spanish ones.
		return Character.isLetter(c);
	}

	/** A 12-digit project code as year, section, service and number: "200615010001" -> "2006 15 01 0001". */
	public String formateaCodigoProyecto(String codigo) {
		String c = StringUtils.trimToEmpty(codigo);
		// The length is checked on the trimmed text, but any other length returns the original,
		// untrimmed input; the characters are not checked to be digits.
		if (c.length() != 12) {
			return codigo;
		}
		return c.substring(0, 4) + " " + c.substring(4, 6) + " " + c.substring(6, 8) + " " + c.substring(8);
	}

	/** A 12-digit accounting operation number as year and number: "200600001234" -> "2006 00001234". */
	public String formateaOperacionEnlace(String operacion) {
		String c = StringUtils.trimToEmpty(operacion);
		// Same rule as formateaCodigoProyecto: trimmed for the check, returned as given when the
		// length is not 12.
		if (c.length() != 12) {
			return operacion;
		}
		return c.substring(0, 4) + " " + c.substring(4);
	}
}
