/*
 * Captures what SIACryptoUtils.main prints and checks that it is the Base64 of the 16-byte MD5
 * digest of muestra followed by its 20-byte SHA-1 digest, so muestra must equal the text main
 * digests.
 */
package es.cylenia.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

public class SIACryptoUtilsTest
{
	/** main prints Base64(MD5 || SHA-1) of its sample text. */
	@Test
	public void mainImprimeMD5SeguidoDeSHA1() throws Exception
	{
		byte[] muestra = "<dvadfgadfgsfngvbmndhjdtgyjdgjhfghj".getBytes();
		// System.out is swapped to capture the output, and restored in finally so later tests
		// still print normally.
		PrintStream antes = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(salida, true));
		try
		{
			SIACryptoUtils.main(new String[0]);
		}
		finally
		{
			System.setOut(antes);
		}
		// The MIME decoder ignores line breaks in case the Base64 is wrapped; 16 plus 20 gives the
		// expected 36 bytes.
		byte[] impreso = Base64.getMimeDecoder().decode(salida.toString().trim());
		assertEquals(36, impreso.length);
		byte[] esperado = new byte[36];
		System.arraycopy(MessageDigest.getInstance("MD5").digest(muestra), 0, esperado, 0, 16);
		System.arraycopy(MessageDigest.getInstance("SHA-1").digest(muestra), 0, esperado, 16, 20);
		assertArrayEquals(esperado, impreso);
	}
}
