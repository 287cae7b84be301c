/*
 * Turns a file or a byte array into Base64 bytes, and decodes Base64 bytes back, using
 * commons-codec. codificar reads the whole file into memory with FileUtils and passes the bytes to
 * codificarBase64. Each method turns any failure into an ExcepcionTecnica with code SGIFE.TEC.009.
 */
package ip2.comun.sgife.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.io.File;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;

public class CodificarDecodificarNegocio
{
	String ESTA_CLASE = CodificarDecodificarNegocio.class.getName();

	/**
	 * The result is the Base64 text as bytes, not the raw file. For example, a file holding the
	 * three bytes "Man" gives the four bytes "TWFu".
	 */
	public byte[] codificar(String filePath) throws ExcepcionTecnica {
		String sError = "";
		String metodo = "codificar(String)";
		try {
			return codificarBase64(FileUtils.readFileToByteArray(new File(filePath)));
		}
		catch (Exception e) {
			Object[] args = new Object[0];
			throw new ExcepcionTecnica("SGIFE.TEC.009", this.ESTA_CLASE, metodo, args, "Error al tratar de codificar un fichero." + sError); }
	}

	public byte[] codificarBase64(byte[] byDatoEntrada) throws ExcepcionTecnica
	{
		String metodo = "codificarBase64(byte[])";
		String sError = "";
		byte[] output = null;
		try {
			Base64 base64 = new Base64();
			// Base64 turns every 3 input bytes into 4 output characters and pads the last group
			// with '='.
			output = base64.encode(byDatoEntrada);
		} catch (Exception ex) {
			Object[] args = new Object[0];
			throw new ExcepcionTecnica("SGIFE.TEC.009", this.ESTA_CLASE, metodo, args, "Error al tratar de codificar en Base64 un fichero." + sError);
		}

		return output;
	}

	public byte[] decodificarBase64(byte[] byDatoEntrada) throws ExcepcionTecnica
	{
		String metodo = "decodificarBase64(byte[])";
		String sError = "";
		byte[] output = null;
		try {
			Base64 base64 = new Base64();
			// Decoding is the inverse of codificarBase64. For example, "TWFu" gives back the three
			// bytes "Man".
			output = base64.decode(byDatoEntrada);
		} catch (Exception ex) {
			Object[] args = new Object[0];
			throw new ExcepcionTecnica("SGIFE.TEC.009", this.ESTA_CLASE, metodo, args, "Error al tratar de decodificar en Base64 un fichero." + sError);
		}

		return output;
	}
}
