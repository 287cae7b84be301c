/*
 * Reads zip archives with java.util.zip.ZipFile: one method writes each file entry under a
 * destination directory, the other lists file entry names. Both skip directory entries and report
 * I/O errors as ExcepcionTecnica.
 */
package ip2.comun.ayuda.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.entradasalida.Flujos;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LectorZIP {

	private static final String ESTA_CLASE = LectorZIP.class.getName();

	/**
	 * Extrae las entradas del zip en el directorio destino.
	 * 
	 * @param ficheroZip
	 * @param destino
	 */
	public void descomprimir(File ficheroZip, String destino)
			throws ExcepcionTecnica {

		try {
			ZipFile zipFile = new ZipFile(ficheroZip);
			// Every extracted path must start with this canonical destination plus a trailing
			// separator; the separator stops a sibling such as /out2 from matching /out.
			String rutaDestino = new File(destino).getCanonicalPath() + File.separator;
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					final String destFN = destino + File.separator
							+ entry.getName();
					File ficherodestino = new File(destFN);

					// Se ignoran las entradas que quedarían fuera del destino
					if (!ficherodestino.getCanonicalPath().startsWith(rutaDestino)) {
						// An entry whose name climbs out of the destination, e.g. ../x, resolves
						// outside the prefix and is skipped silently rather than failing.
						continue;
					}

					// Tenemos que asegurarnos de que el path existe si por
					// acaso
					// no lo hemos podido extraer anteriormente del campo
					// entry.
					File padre = ficherodestino.getParentFile();
					// Parent folders are created here because directory entries are skipped and
					// may be absent anyway.
					if (padre != null) {
						ficherodestino.getParentFile().mkdirs();
					}

					Flujos.almacenarFicheroEnDisco(ficherodestino, zipFile
							.getInputStream(entry));
				}
			}
			zipFile.close();
		} catch (IOException ioe) {
			throw new ExcepcionTecnica("FRACC.REC.TEC.002",
					ESTA_CLASE, "descomprimir", ioe,
					"");
		}
	}

	public ArrayList obtenerNombreEntradas(File ficheroZip)
			throws ExcepcionTecnica {
		ArrayList resultado = new ArrayList();
		try {
			ZipFile zipFile = new ZipFile(ficheroZip);
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					// Appending at size() keeps the archive's entry order.
					resultado.add(resultado.size(), entry.getName());
				}
			}
			zipFile.close();
			return resultado;
		} catch (IOException ioe) {
			throw new ExcepcionTecnica("FRACC.REC.TEC.002",
					ESTA_CLASE, "obtenerNombreEntradas", ioe,
					"");
		}
	}
}
