/*
 * Static file helpers built on commons-io, with a private constructor.
 */
package ip2.comun.utilidades.entradasalida;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Utilidades de copia de ficheros y flujos a disco.
 */
public class Flujos {

	private Flujos() {
	}

	/**
	 * Copia un fichero en otro (se crean los directorios que falten y se sobrescribe el destino).
	 * 
	 * @param origen Fichero a copiar.
	 * @param destino Fichero destino.
	 * @param borrarOrigen Si es cierto, el origen se borra tras copiarlo.
	 * @throws IOException Si no se puede leer el origen o escribir el destino.
	 */
	public static void copiarFichero(File origen, File destino, boolean borrarOrigen) throws IOException {
		// The copy comes first, so a failed copy throws and leaves the source in place. If the
		// copy succeeds but the delete fails, both files remain and an IOException is thrown.
		FileUtils.copyFile(origen, destino);
		if (borrarOrigen && !origen.delete()) {
			throw new IOException("No se pudo borrar el fichero " + origen.getAbsolutePath());
		}
	}

	/**
	 * Guarda en un fichero todo lo que se lea de un flujo, y cierra el flujo.
	 * 
	 * @param destino Fichero destino (se sobrescribe).
	 * @param entrada Flujo con el contenido.
	 * @throws IOException Si no se puede leer el flujo o escribir el fichero.
	 */
	public static void almacenarFicheroEnDisco(File destino, InputStream entrada) throws IOException {
		try {
			FileUtils.copyInputStreamToFile(entrada, destino);
		} finally {
			// The stream is always closed, even when writing fails. Errors while closing are
			// swallowed so they don't replace the write exception.
			IOUtils.closeQuietly(entrada);
		}
	}
}
