/*
 * Packs a byte array into an in-memory zip with a single entry named "documento" and returns the
 * whole archive as Base64 text.
 */
package es.cylenia.comunes;

import es.cylenia.core.utils.SIAUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compresión de documentos para enviarlos al servicio (Comprimido.zip).
 */
public final class Comprimir
{
	private Comprimir()
	{
	}

	/** Comprime los datos en un zip de una sola entrada ("documento") y lo da en Base64. */
	public static String compresstoB64(byte[] datos) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(new ZipEntry("documento"));
		zos.write(datos);
		zos.closeEntry();
		// The zip stream must be closed before toByteArray, because closing writes the central
		// directory; reading the buffer earlier would give an incomplete archive.
		zos.close();
		return SIAUtils.codificarBase64String(bos.toByteArray());
	}
}
