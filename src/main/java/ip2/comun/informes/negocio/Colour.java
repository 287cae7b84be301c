/*
 * Wraps a java.awt.Color as a serializable report colour, offering named RGB constants,
 * construction from components or a six-digit hex string, and output as lowercase hex. Equality
 * compares the hex strings from getValorHexadecimal. Two instances with the same red, green and
 * blue are therefore equal however they were built, and alpha is never compared. Hex input is
 * parsed with Integer.parseInt in the string constructor, but with the hand-written hexToDec in
 * getColourFromHex. Each deprecated constant refers to the same instance as its English
 * counterpart.
 */
package ip2.comun.informes.negocio;

import java.awt.Color;
import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Colour implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Colour BEIGE = new Colour(245, 245, 220);

	public static final Colour BLACK = new Colour(0, 0, 0);

	public static final Colour BLUE = new Colour(0, 0, 255);

	public static final Colour BROWN = new Colour(165, 42, 42);

	public static final Colour CHOCOLATE = new Colour(210, 105, 30);

	public static final Colour CYAN = new Colour(0, 255, 255);

	public static final Colour DARK_BLUE = new Colour(0, 0, 139);

	public static final Colour DARK_CYAN = new Colour(0, 139, 139);

	public static final Colour DARK_GRAY = new Colour(128, 128, 128);

	public static final Colour DARK_GREEN = new Colour(0, 100, 0);

	public static final Colour DARK_MAGENTA = new Colour(139, 0, 139);

	public static final Colour DARK_ORANGE = new Colour(255, 140, 0);

	public static final Colour DARK_RED = new Colour(139, 0, 0);

	public static final Colour DARK_SALMON = new Colour(233, 150, 122);

	public static final Colour DARK_TURQUOISE = new Colour(0, 206, 209);

	public static final Colour DARK_VIOLET = new Colour(148, 0, 211);

	public static final Colour DEEP_SKY_BLUE = new Colour(0, 191, 255);

	public static final Colour FUCHSIA = new Colour(255, 0, 255);

	public static final Colour GOLD = new Colour(255, 215, 0);

	public static final Colour GRAY = new Colour(169, 169, 169);

	public static final Colour GREEN = new Colour(0, 128, 0);

	public static final Colour INDIGO = new Colour(75, 0, 130);

	public static final Colour LIGHT_CYAN = new Colour(224, 255, 255);

	public static final Colour LIGHT_GREEN = new Colour(144, 238, 144);

	public static final Colour LIGHT_GREY = new Colour(211, 211, 211);

	public static final Colour LIGHT_PINK = new Colour(255, 182, 193);

	public static final Colour LIGHT_SALMON = new Colour(255, 160, 122);

	public static final Colour LIGHT_SKY_BLUE = new Colour(135, 206, 250);

	public static final Colour LIGHT_YELLOW = new Colour(255, 255, 224);

	public static final Colour LIME = new Colour(0, 255, 0);

	/**
	 * MAGENTA has the same components as FUCHSIA, so the two are distinct objects that still
	 * compare equal.
	 */
	public static final Colour MAGENTA = new Colour(255, 0, 255);

	public static final Colour MAROON = new Colour(128, 0, 0);

	public static final Colour MEDIUM_BLUE = new Colour(0, 0, 205);

	public static final Colour MEDIUM_TURQUOISE = new Colour(72, 209, 204);

	public static final Colour MIDNIGHT_BLUE = new Colour(25, 25, 112);

	public static final Colour OLIVE = new Colour(128, 128, 0);

	public static final Colour ORANGE = new Colour(255, 165, 0);

	public static final Colour PALE_TURQUOISE = new Colour(175, 238, 238);

	public static final Colour PINK = new Colour(255, 192, 203);

	public static final Colour PURPLE = new Colour(128, 0, 128);

	public static final Colour RED = new Colour(255, 0, 0);

	public static final Colour SALMON = new Colour(250, 128, 114);

	public static final Colour SIENNA = new Colour(160, 82, 45);

	public static final Colour SILVER = new Colour(192, 192, 192);

	public static final Colour SKY_BLUE = new Colour(135, 206, 235);

	public static final Colour SNOW = new Colour(255, 250, 250);

	public static final Colour TURQUOISE = new Colour(64, 224, 208);

	public static final Colour VIOLET = new Colour(238, 130, 238);

	public static final Colour WHITE = new Colour(255, 255, 255);

	public static final Colour YELLOW = new Colour(255, 255, 0);

	/******* DEPRECATED *******/

	@Deprecated
	public static final Colour NEGRO = BLACK;

	@Deprecated
	public static final Colour AZUL = BLUE;

	@Deprecated
	public static final Colour CIAN = CYAN;

	@Deprecated
	public static final Colour GRIS_OSCURO = DARK_GRAY;

	@Deprecated
	public static final Colour GRIS = GRAY;

	@Deprecated
	public static final Colour VERDE = GREEN;

	@Deprecated
	public static final Colour GRIS_CLARO = LIGHT_GREY;

	@Deprecated
	public static final Colour NARANJA = ORANGE;

	@Deprecated
	public static final Colour ROSA = PINK;

	@Deprecated
	public static final Colour ROJO = RED;

	@Deprecated
	public static final Colour BLANCO = WHITE;

	@Deprecated
	public static final Colour AMARILLO = YELLOW;

	/**
	 * Set by every constructor; the protected constructor stores the given Color as it is.
	 */
	private Color color = null;

	protected Colour(Color color) {
		this.color = color;
	}

	/**
	 * java.awt.Color rejects components outside 0-255 with IllegalArgumentException.
	 */
	public Colour(int r, int g, int b) {
		this.color = new Color(r, g, b);
	}

	/**
	 * Drops one leading '#' and reads two hex digits for each channel at positions 0-2, 2-4 and
	 * 4-6, e.g. "#1A2B3C" gives 26, 43, 60. Characters after the sixth are ignored, and fewer than
	 * six throw StringIndexOutOfBoundsException.
	 */
	public Colour(String colorHexadecimal) {

		StringBuilder colorHex = new StringBuilder(colorHexadecimal);
		if (colorHex.toString().startsWith("#")) colorHex.deleteCharAt(0);

		int red = Integer.parseInt(colorHex.substring(0, 2), 16);
		int green = Integer.parseInt(colorHex.substring(2, 4), 16);
		int blue = Integer.parseInt(colorHex.substring(4, 6), 16);

		this.color = new Color(red, green, blue);
	}

	@Override
	public boolean equals(Object otroColor) {

		boolean isEquals = false;

		if (otroColor instanceof Colour) {

			Colour color = (Colour) otroColor;

			// Each side yields a six-character lowercase string, so a null or non-Colour argument
			// falls through to false.
			isEquals = this.getValorHexadecimal().equals(color.getValorHexadecimal());
		}

		return isEquals;
	}

	@Override
	public int hashCode() {
		// Built by reflection over the instance fields, which here is only the wrapped color,
		// since the static serialVersionUID is skipped.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * The packed int carries alpha in its top byte above red, green and blue.
	 */
	protected int getValorRGB() {
		return this.color.getRGB();
	}

	public String getValorHexadecimal() {
		return getValorHexadecimal(Boolean.FALSE);
	}

	/**
	 * The Boolean is unboxed, so null throws NullPointerException; RED with true gives "#ff0000".
	 */
	public String getValorHexadecimal(Boolean prefijarSostenido) {
		return new StringBuilder(prefijarSostenido ? "#" : "").append(decToHex(this.color.getRed())).append(decToHex(this.color.getGreen())).append(decToHex(this.color.getBlue())).toString();
	}

	/**
	 * Same layout as the string constructor but parsed by hexToDec; an empty string fails at
	 * substring(0, 1).
	 */
	public static Colour getColourFromHex(String valorHexadecimal) {

		if ("#".equals(valorHexadecimal.substring(0, 1))) {
			valorHexadecimal = valorHexadecimal.substring(1, valorHexadecimal.length());
		}

		return new Colour(hexToDec(valorHexadecimal.substring(0, 2)), hexToDec(valorHexadecimal.substring(2, 4)), hexToDec(valorHexadecimal.substring(4, 6)));
	}

	protected Color getColor() {
		return this.color;
	}

	// Converts a hexadecimal string to its decimal value
	private static int hexToDec(String hex) throws NumberFormatException {

		int res = 0;

		if (hex == null || "".equals(hex)) {
			throw new NumberFormatException("Empty string is not a hexadecimal number");
		}

		// Walks from the last character, so i is the digit's power of sixteen. For "2B": 'B' is
		// 66-48=18, minus 7 gives 11, times 1; then '2' gives 2 times 16 = 32; the total is 43.
		for (int i = 0; i < hex.length(); i++) {

			// '0' = 48
			char n = hex.charAt(hex.length() - (i + 1));

			// '0'-'9' map to 0-9; 'A'-'F' are shifted by 7 and 'a'-'f' by a further 32
			int f = n - 48;

			if (f > 9) {
				f -= 7;
				// Lowercase letters sit 32 above uppercase, e.g. 'b' is 98-48=50, minus 7 is 43,
				// minus 32 is 11.
				if (f > 15) f -= 32;
			}

			// test if 'f' is an hex digit
			if (f < 0 || f > 15) throw new NumberFormatException("Not a hexadecimal number");

			// Math.pow(2, 4*i) equals 16^i; the rounded long is narrowed back into the int sum by
			// the compound assignment.
			res += f * Math.round(Math.pow(2, 4 * i));
		}

		return res;
	}

	private String decToHex(int decimal) {

		StringBuilder hex = null;

		// Pads values below 16 with a zero so each channel is two characters, e.g. 10 becomes "0a"
		// and the full string stays six long.
		if (decimal < 16)
			hex = new StringBuilder("0");
		else
			hex = new StringBuilder("");

		return hex.append(Integer.toHexString(decimal)).toString();
	}

	@Override
	public String toString() {
		// Wraps the reflective field dump in braces together with the runtime class name.
		return new StringBuilder("{").append(getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
	}
}
