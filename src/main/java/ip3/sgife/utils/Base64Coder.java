/*
 * Converts Base64 text into raw bytes through Commons Codec. A null input is returned as null.
 */
package ip3.sgife.utils;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 de los valores de un documento ENI.
 */
public class Base64Coder {

	/** Decodifica el texto Base64, saltos de linea incluidos; null si s es null. */
	public static byte[] decode(String s) {
		return s == null ? null : Base64.decodeBase64(s);
	}
}
