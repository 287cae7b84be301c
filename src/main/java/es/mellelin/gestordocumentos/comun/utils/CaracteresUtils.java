/*
 * Each character is mapped through parallel lookup strings, where its position in one string picks
 * the replacement at the same position in the other. This is done once for the typographic set and
 * once for the accented vowels. The ellipsis becomes three characters, so it is handled on its
 * own.
 */
package es.mellelin.gestordocumentos.comun.utils;

/**
 * Replaces the typographic characters that word processors put into texts (curly quotes, long
 * dashes, ellipsis, non-breaking spaces, tabs) by their plain forms, so the PDF forms can show
 * them; with quitarAcentos it also takes the accents off the vowels.
 */
public final class CaracteresUtils {

	private static final String ESPECIALES = "\u2018\u2019\u201A\u201C\u201D\u201E\u2013\u2014\u00A0\t\u2022";
	/**
	 * Must keep the same length and order as ESPECIALES, since the replacement is picked by index;
	 * the two spaces stand in the positions of the non-breaking space and the tab.
	 */
	private static final String SIMPLES = "''\"\"\"\"--  -";
	private static final String ACENTOS = "\u00E1\u00E9\u00ED\u00F3\u00FA\u00C1\u00C9\u00CD\u00D3\u00DA\u00E0\u00E8\u00EC\u00F2\u00F9\u00C0\u00C8\u00CC\u00D2\u00D9";
	/**
	 * Must align with ACENTOS by index; both acute and grave vowels lose their accent, while other
	 * letters such as ñ or ü are left as they are.
	 */
	private static final String SIN_ACENTOS = "aeiouAEIOUaeiouAEIOU";

	private CaracteresUtils() {
	}

	public static String reemplazarCaracteresEspeciales(String texto, boolean quitarAcentos) {
		// null is returned as null; an empty text gives an empty string.
		if (texto == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			int pos = ESPECIALES.indexOf(c);
			// Checked first because it turns one character into three, which the one-to-one tables
			// cannot express.
			if (c == '\u2026') {
				sb.append("...");
			} else if (pos >= 0) {
				sb.append(SIMPLES.charAt(pos));
			} else if (quitarAcentos && ACENTOS.indexOf(c) >= 0) {
				sb.append(SIN_ACENTOS.charAt(ACENTOS.indexOf(c)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
