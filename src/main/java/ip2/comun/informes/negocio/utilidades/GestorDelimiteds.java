/*
 * Copies each source file byte for byte into the destination, in array order, and adds a line feed
 * after any source whose last byte is not one. If the first source starts with the workbook
 * signature, the whole list goes to GestorXls.concatenarXls instead and nothing is written here.
 * The destination is opened only after that check. Any read or write failure becomes an
 * ExcepcionTecnicaInformes, and both streams are closed first.
 */
package ip2.comun.informes.negocio.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Joins delimited-text reports (CSV and the like), one after the other, into one file. A file that
 * does not end in a line break gets one, so the next file starts on a line of its own. Spreadsheet
 * reports that come as Excel workbooks are joined sheet by sheet by GestorXls.
 */
public class GestorDelimiteds {

	/**
	 * Compared with the same number of leading bytes of the first source, and its length sets how
	 * many bytes isLibroExcel reads.
	 */
	private static final byte[] FIRMA_OLE2 = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };

	/**
	 * An empty source array is accepted and produces an empty destination file, because the copy
	 * loop never runs.
	 */
	public static void concatenarDelimiteds(String[] nombresFicherosOrigen, String nombreFicheroDestino)
			throws ExcepcionTecnicaInformes {
		final Object[] ARGS = { nombresFicherosOrigen, nombreFicheroDestino };
		final String METODO = "concatenarDelimiteds()";
		DevHelper.comprobarArgumentosNulos(new String[] { "nombresFicherosOrigen", "nombreFicheroDestino" }, ARGS, METODO);
		// Only the empty name is rejected here, so a blank name such as " " goes on to
		// FileOutputStream.
		if ("".equals(nombreFicheroDestino)) {
			throw new ExcepcionTecnicaInformes(Constantes.ID_TRAZA_GIN + ".TEC.005", GestorDelimiteds.class.getName(), METODO, ARGS,
					"Se proporcionó un nombre de fichero de destino vacío");
		}
		// Only the first source decides the format: if it is a workbook, every source goes to
		// GestorXls, whatever the later ones are.
		if (nombresFicherosOrigen.length > 0 && isLibroExcel(nombresFicherosOrigen[0])) {
			GestorXls.concatenarXls(nombresFicherosOrigen, nombreFicheroDestino);
			return;
		}
		try (OutputStream salida = new FileOutputStream(nombreFicheroDestino)) {
			byte[] buffer = new byte[8192];
			for (String nombreFicheroOrigen : nombresFicherosOrigen) {
				// Starts as a line feed so that an empty source adds nothing; for example, a
				// 0-byte file leaves ultimo at '\n' and no extra line is written.
				int ultimo = '\n';
				try (InputStream entrada = new FileInputStream(nombreFicheroOrigen)) {
					int leidos;
					while ((leidos = entrada.read(buffer)) != -1) {
						salida.write(buffer, 0, leidos);
						// The guard keeps buffer[leidos - 1] from being read with a negative index
						// if a read returns 0 bytes.
						if (leidos > 0) {
							// Only the final byte of the last chunk survives the loop; for
							// example, a file ending "a;b\r" leaves '\r', so a '\n' is written
							// after it.
							ultimo = buffer[leidos - 1];
						}
					}
				}
				if (ultimo != '\n') {
					salida.write('\n');
				}
			}
		} catch (IOException ioEx) {
			throw new ExcepcionTecnicaInformes("FRACC.REC.TEC.016", GestorDelimiteds.class.getName(), METODO, ARGS, ioEx,
					"No se pudieron leer los ficheros de origen o escribir el de destino");
		}
	}

	/** Whether the file starts with the OLE2 signature of an Excel (BIFF) workbook. */
	private static boolean isLibroExcel(String nombreFichero) throws ExcepcionTecnicaInformes {
		byte[] cabecera = new byte[FIRMA_OLE2.length];
		try (InputStream entrada = new FileInputStream(nombreFichero)) {
			int leidos = 0;
			while (leidos < cabecera.length) {
				int n = entrada.read(cabecera, leidos, cabecera.length - leidos);
				if (n == -1) {
					return false;
				}
				leidos += n;
			}
		} catch (IOException ioEx) {
			// A missing or unreadable first source fails here, before the destination has been
			// opened or truncated.
			throw new ExcepcionTecnicaInformes("FRACC.REC.TEC.016", GestorDelimiteds.class.getName(), "isLibroExcel()",
					new Object[] { nombreFichero }, ioEx, "No se pudo leer el fichero de origen");
		}
		return Arrays.equals(cabecera, FIRMA_OLE2);
	}
}
