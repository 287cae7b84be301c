/*
 * Recognizes text already in TCN form. The first line must start with 3.0, and the ninth line must
 * be the field-0000 line: code 0000 at positions 20-24 after the 20-zero prefix, then a
 * three-space counter, ending in #$.
 */
package es.mellelin.gestordocumentos.transformar.tcn.helpers;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import org.apache.commons.lang3.StringUtils;

public class TelconHelper {

	public static final String SALTO_LINEA = "\r\n";
	public static final String FIN_LINEA = "#$";

	public static boolean esTelconTxt(byte[] txt) throws GestorDocException {
		boolean esTelcon = false;
		try {
			if (txt != null) {
				String str = new String(txt);
				String[] lineas = StringUtils.split(str, SALTO_LINEA);
				// Input with fewer than nine non-blank lines throws here and surfaces as
				// GestorDocException, not false.
				if (lineas[0].length()>2 && lineas[0].substring(0, 3).equalsIgnoreCase("3.0")
						&& lineas[8].substring(20, 27).equalsIgnoreCase("0000   ")
						&& lineas[8].substring(lineas[8].length() - 2).equalsIgnoreCase(FIN_LINEA))
						esTelcon = true;

			}
			return esTelcon;
		} catch (Exception e) {
			throw new GestorDocException("Error al evaluar si es un Telcon el txt", e);
		}
	}

}
