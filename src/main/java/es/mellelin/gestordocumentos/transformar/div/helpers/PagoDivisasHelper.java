/*
 * Decides whether raw bytes look like a currency-payment file. The header line must start with 1,
 * the second line must match fixed markers and be 1000 characters long, and the header's count
 * must equal the number of lines after it.
 */
package es.mellelin.gestordocumentos.transformar.div.helpers;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import org.apache.commons.lang3.StringUtils;

public class PagoDivisasHelper {
	
	private static final String SALTO_LINEA = "\r\n";
	
	public static boolean esPagoDivisasTxt(byte[] txt) throws GestorDocException {
		boolean esPagoDivisas = false;
		try {
			if (txt != null) {
				String str = new String(txt);
				// Splitting on the characters CR and LF treats a run of separators as one, so
				// blank lines are dropped and not counted.
				String[] lineas = StringUtils.split(str, SALTO_LINEA);
				// Position 190 is read before the length test, so a short second line throws
				// instead of failing the check. Any such exception, or one from a file with a
				// single line, is rethrown below as GestorDocException rather than returned as
				// false. For example, a header count of 000003 needs exactly four non-blank lines.
				if (lineas[0].substring(0, 1).equalsIgnoreCase("1")
						&& lineas[1].substring(0, 1).equalsIgnoreCase("2")
						&& (lineas[1].substring(1, 2).equalsIgnoreCase(" ") || lineas[1].substring(1, 2).equalsIgnoreCase("B"))
						&& lineas[1].substring(190, 191).equalsIgnoreCase("T")
						&& (lineas[1].substring(446, 447).equalsIgnoreCase("I") || lineas[1].substring(446, 447).equalsIgnoreCase("N"))
						&& lineas[1].length() == 1000
						&& StringUtils.isNotBlank(lineas[0].substring(33, 39))
						&& StringUtils.isNumeric(lineas[0].substring(33, 39))
						&& lineas.length - 1 == Integer.valueOf(lineas[0].substring(33, 39)) ) {
					esPagoDivisas = true;					
				}
			}
			return esPagoDivisas;
		} catch (Exception e) {
			throw new GestorDocException("Error al averiguar si es Pago en Divisas", e);
		}
	}

}
