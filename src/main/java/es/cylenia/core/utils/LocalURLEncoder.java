/*
 * Thin wrapper over URLEncoder.encode: it encodes with the named charset, turns spaces into '+',
 * and throws UnsupportedEncodingException for an unknown charset name.
 */
package es.cylenia.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Codificación application/x-www-form-urlencoded con el juego de caracteres indicado.
 */
public final class LocalURLEncoder
{
	private LocalURLEncoder()
	{
	}

	public static String encode(String s, String enc) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(s, enc);
	}
}
