/*
 * Formats and unformats numeric strings for display with "." grouping and "," decimals, working
 * mostly on the digits as text. Amounts are whole cents. formateaImporte puts the comma before the
 * last two digits. desformateaImporte rebuilds the cent string and trims leading zeros with
 * quitaCerosIzqImporte. formateaNumero and desformateaNumero work with a "." decimal point, the
 * first by parsing through DecimalFormat. quitaCerosIzq uses Cadena.quitaCharIzq to strip zeros.
 */
package ip2.comun.utilidades.formateo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Funciones de utilidad para los numeros
 */
public class Numero {

	/**
	 * Función que quita de una cadena los 0 por la izquierda.
	 * 
	 * @param cadena
	 *            Cadena original.
	 * @return Cadena con los 0 en la izquierda quitados.
	 * @deprecated
	 */
	@Deprecated
	public static String quitaCerosIzq(String cadena) {

		String cadenaDest;

		if (cadena != null) {

			int longitud = cadena.length();
			cadenaDest = Cadena.quitaCharIzq(cadena, '0');

			// An all-zero input strips to empty and becomes "0". "0070" gives "70", and "" stays
			// "".
			if (longitud > 0 && cadenaDest.length() <= 0) {
				cadenaDest = "0";
			}
		} else {
			cadenaDest = null;
		}

		return cadenaDest;
	}

	/**
	 * Función que quita de un importe los 0 por la izquierda, respetando
	 * siempre los tres últimos caracteres.
	 * 
	 * @param cadenaImporte
	 *            Cadena original.
	 * @return Cadena con los 0 quitados.
	 * @deprecated
	 */
	@Deprecated
	public static String quitaCerosIzqImporte(String cadenaImporte) {

		int longitud;
		String impDest = cadenaImporte;

		if (cadenaImporte != null) {

			// Only the first length-minus-three characters are examined, so the last three always
			// remain. "000050" gives "050" and "0000" gives "000". Strings of three or fewer
			// characters are unchanged.
			longitud = (cadenaImporte.length()) - 3;

			for (int i = 0; i < longitud; i++) {
				if (cadenaImporte.charAt(i) != '0')
					break;
				impDest = cadenaImporte.substring(i + 1, cadenaImporte.length());
			}

			if (longitud > 0 && impDest.length() <= 0) {
				impDest = "0";
			}
		} else {
			impDest = null;
		}

		return impDest;
	}

	/**
	 * Formatea el importe con comas y puntos. Entra un String con el importe en
	 * céntimos, como 50000, y sale 500,00
	 * 
	 * @param cadenaImporte
	 * @return String Cadena importe formateada
	 * @deprecated
	 */
	@Deprecated
	public static String formateaImporte(String cadenaImporte) {

		int longitud;
		int longitudEntero;
		String entero;
		String decimal;

		// Cadena destino.
		String valor = null;

		if ((cadenaImporte != null) && (!cadenaImporte.equals(""))) {

			longitud = cadenaImporte.length();
			if (longitud >= 3) {

				longitudEntero = longitud - 2;
				entero = "";
				for (int i = 0; i < longitudEntero; i++) {

					if (i != 0) {
						// A dot goes before each digit whose number of remaining integer digits is
						// a multiple of three. Example: "1234567" has five integer digits, so a
						// dot goes before index 2, giving "12.345,67".
						if ((longitudEntero - i) % 3 == 0) {
							entero += ".";
						}
					}

					entero += String.valueOf(cadenaImporte.charAt(i));
				}

				// Las dos ultimas cifras corresponden a los céntimos.
				decimal = cadenaImporte.substring((longitud - 2), longitud);
				valor = entero + "," + decimal;
			} else if (longitud == 2) {
				// Hemos recibido solo céntimos: 0,XY
				valor = "0," + cadenaImporte;
			} else {
				// A single digit is one cent, so "5" gives "0,05".
				valor = "0,0" + cadenaImporte;
			}
		} else {
			valor = "";
		}

		return valor;

	}

	/**
	 * Desformatea el importe con comas y puntos. Entra un String con el importe
	 * como 500,00 y se devuelve el importe en céntimos, 50000
	 * 
	 * @param cadenaImporte
	 * @return String Cadena importe desformateada
	 * @deprecated
	 */
	@Deprecated
	public static String desformateaImporte(String cadenaImporte) {
		// Cadena destino.
		String value = "";
		int posDec = 0;
		// Quitamos separadores de miles.
		if (cadenaImporte != null) {
			// Grouping dots are removed first, so "1.234,5" continues as "1234,5".
			cadenaImporte = Cadena.sustituirCadena(cadenaImporte, ".", "");
		}
		// importe null o vacio, devolvemos vacio.
		if ((cadenaImporte != null) && (!cadenaImporte.equals(""))) {
			value = cadenaImporte;
			// Buscamos la posición de los decimales.
			posDec = cadenaImporte.indexOf(",");
			// Si no hubiera decimales, se insertan ',00'.
			if (posDec == -1) {
				// No comma means whole units, so "12" becomes "1200".
				value = value + "00";
			} else {
				// Si el dato empieza por ','.
				if (posDec == 0) {
					// A leading comma gets a "0" in front, and posDec moves with it to keep
					// pointing at the comma.
					value = "0" + value;
					// Se comprueba la posición de la coma para quitarla.
					posDec += 1;
				}
				// Se comprueba si solo hay un decimal y si es así se le añade
				// un 0 por la derecha.
				if (value.substring(posDec + 1, value.length()).length() == 1) {
					// A single decimal is scaled to cents by adding a zero, so "1234,5" becomes
					// "123450". Two or more decimals only lose the comma.
					value = Cadena.sustituirCadena(value, ",", "");
					value = value + "0";
				} else {
					// Quitamos las comas.
					value = Cadena.sustituirCadena(value, ",", "");
				}
			}

			// Se quitan los 0 por la izquierda.
			value = quitaCerosIzqImporte(value);
		}
		return value;
	}

	/**
	 * Formatea el número con comas y puntos. Hasta 4 decimales.
	 * 
	 * @param cadena
	 *            Cadena que contiene el numero a formatear, con punto como
	 *            separador decimal.
	 * @return Cadena formateada incluyendo los puntos y comas.
	 * @deprecated
	 */
	@Deprecated
	public static String formateaNumero(String cadena) {

		// Variable retorno
		String retorno = null;

		if ((cadena != null) && (!cadena.equals(""))) {
			// The symbols are set explicitly, so the output uses "," for decimals and "." for
			// grouping whatever the default locale. The pattern groups by three and keeps at most
			// four decimals, so "1234567.891" gives "1.234.567,891".
			DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
			unusualSymbols.setDecimalSeparator(',');
			unusualSymbols.setGroupingSeparator('.');
			String pattern = "###,###,###.####";

			DecimalFormat formatter = new DecimalFormat(pattern, unusualSymbols);
			retorno = formatter.format(new Double(cadena));
		} else {
			retorno = cadena;
		}

		return retorno;
	}

	/**
	 * Desformatea el número con comas y puntos..
	 * 
	 * @param cadena
	 *            Cadena que contiene el numero a desformatear, con comas y puntos
	 *            el número irá precedido de la parte entera.
	 * @return Cadena desformateada sin puntos y comas.
	 * @deprecated
	 */
	@Deprecated
	public static String desformateaNumero(String cadena) {

		String decimal = null;
		String entero;
		int sepDecimales;

		if ((cadena != null) && (!cadena.equals(""))) {

			sepDecimales = cadena.indexOf(",");
			if (sepDecimales != -1) {
				entero = cadena.substring(0, sepDecimales);
				decimal = cadena.substring(sepDecimales + 1);
			} else {
				entero = cadena;
			}
			// Every grouping dot is removed from the integer part, and a "." then joins it to the
			// decimals, so "1.234,5" gives "1234.5". Null or "" is returned as is.
			while (entero.indexOf(".") != -1) {
				entero = entero.substring(0, entero.indexOf("."))
						+ entero.substring(entero.indexOf(".") + 1);
			}
			if (decimal != null) {
				decimal = entero + "." + decimal;
			} else
				decimal = entero;

			entero = decimal;
		} else {
			entero = cadena;
		}

		return entero;
	}

}
