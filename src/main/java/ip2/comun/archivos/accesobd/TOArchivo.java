/*
 * Snapshot of one directory entry, taken once at construction: canonical path, display name and
 * whether it can be downloaded. Later changes on disk are not reflected in the fields.
 */
package ip2.comun.archivos.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.io.File;
import java.io.IOException;

/**
 * Entrada de un directorio del servidor para la lista de archivos: su nombre, su ruta completa
 * (canónica) y si se puede descargar (un fichero legible; los directorios no).
 */
public class TOArchivo {

	private final String nombre;

	private final String rutaYNombre;

	private final boolean descargable;

	public TOArchivo(File fichero) throws ExcepcionTecnicaAccesoRecursos {
		try {
			// getCanonicalPath resolves "." and ".." and queries the file system, so it can throw
			// IOException; that error is rethrown with the original path as a message parameter.
			this.rutaYNombre = fichero.getCanonicalPath();
		} catch (IOException e) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.LIA.TEC.001", new String[] {fichero.getPath()},
					TOArchivo.class.getName(), "TOArchivo()", e, "No se pudo obtener la ruta del fichero");
		}
		// El directorio padre de la lista no tiene nombre propio si es la raíz.
		this.nombre = fichero.getName().length() > 0 ? fichero.getName() : rutaYNombre;
		// Directories, missing entries and unreadable files all give false.
		this.descargable = fichero.isFile() && fichero.canRead();
	}

	public String getNombre() {
		return nombre;
	}

	public String getRutaYNombre() {
		return rutaYNombre;
	}

	public boolean isDescargable() {
		return descargable;
	}
}
