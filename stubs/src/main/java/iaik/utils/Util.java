// Stand-in for IAIK-JCE (iaik.utils), members called by this project only.
package iaik.utils;

/**
 * The character encoding the toolkit turns strings into bytes with. The stand-ins take no string
 * through it, so the setting is only kept.
 */
public final class Util {

	public static final int ISO8859_1 = 1;

	private static int encoding;

	private Util() {
	}

	public static void setEncoding(int enc) {
		encoding = enc;
	}
}
