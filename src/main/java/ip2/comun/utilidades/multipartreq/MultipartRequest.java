/*
 * Reads the whole multipart body eagerly in the constructor using the commons-fileupload streaming
 * API, so the input stream is fully consumed and every getter only reads results already stored.
 * Form fields build up in parametros as ordered value lists. File parts are written to disk by
 * leerFichero and described in ficheros as four-slot arrays. A failed read stops construction, so
 * no object is left half-parsed.
 */
package ip2.comun.utilidades.multipartreq;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.io.FilenameUtils;

import ip2.comun.utilidades.entradasalida.Flujos;

/**
 * Lee una petición multipart/form-data (formulario con ficheros). Los campos del formulario se
 * consultan con {@link #getURLParameter(String)} y {@link #getURLParameters(String)}; cada
 * fichero enviado se guarda en el directorio indicado con su nombre original (sin ruta) y se
 * obtiene con {@link #getFile(String)}. La lectura la hace commons-fileupload.
 */
public class MultipartRequest {

	/** Índice del nombre original del fichero en {@link #getFileParameter(String, int)}. */
	public static final int FILENAME = 0;

	/** Índice del tipo de contenido del fichero en {@link #getFileParameter(String, int)}. */
	public static final int CONTENT_TYPE = 1;

	/** Índice del tamaño en bytes (Long) del fichero en {@link #getFileParameter(String, int)}. */
	public static final int SIZE = 2;

	/** Codificación de los campos si la petición no indica ninguna: la de las páginas. */
	private static final String CODIFICACION_POR_DEFECTO = "UTF-8";

	/**
	 * Each field name maps to its values in arrival order. A list is created together with its
	 * first value, so it is never empty.
	 */
	private final Map<String, List<String>> parametros = new HashMap<String, List<String>>();

	/** Por cada campo de fichero: nombre original, tipo de contenido, tamaño y fichero guardado. */
	private final Map<String, Object[]> ficheros = new HashMap<String, Object[]>();

	/**
	 * Lee la petición entera y guarda sus ficheros.
	 * 
	 * @param debug Si no es nulo, se escribe en él una línea por cada parte leída.
	 * @param contentType Cabecera Content-Type de la petición (multipart/form-data; boundary=...).
	 * @param contentLength Longitud de la petición (-1 si no se conoce).
	 * @param entrada Cuerpo de la petición.
	 * @param directorio Directorio donde se guardan los ficheros.
	 * @param maxBytes Tamaño máximo de la petición; cero o negativo, sin límite.
	 * @param codificacion Codificación de los campos; nula, UTF-8.
	 * @throws IOException Si la petición no es multipart, supera el tamaño máximo o no se puede
	 *             leer o guardar.
	 */
	public MultipartRequest(PrintWriter debug, final String contentType, final int contentLength,
			final InputStream entrada, String directorio, int maxBytes, String codificacion) throws IOException {
		// The same encoding is used for part headers, and therefore file names, and for field
		// values.
		final String cod = (codificacion == null) ? CODIFICACION_POR_DEFECTO : codificacion;
		FileUpload upload = new FileUpload();
		upload.setHeaderEncoding(cod);
		// Only positive limits are applied; zero or negative leaves FileUpload unlimited. An
		// oversized request is reported as a FileUploadException, which is wrapped below.
		if (maxBytes > 0) {
			upload.setSizeMax(maxBytes);
		}
		// Adapts the raw content type, length and body to FileUpload without a servlet request.
		// Both length methods return the same int, so -1 means the length is unknown.
		UploadContext contexto = new UploadContext() {
			public String getCharacterEncoding() {
				return cod;
			}

			public String getContentType() {
				return contentType;
			}

			@Deprecated
			public int getContentLength() {
				return contentLength;
			}

			public long contentLength() {
				return contentLength;
			}

			public InputStream getInputStream() {
				return entrada;
			}
		};
		try {
			FileItemIterator partes = upload.getItemIterator(contexto);
			while (partes.hasNext()) {
				FileItemStream parte = partes.next();
				// In both branches each part's stream is read to the end before the iterator moves
				// on, because the streaming API reads parts one after another from the single
				// input.
				InputStream contenido = parte.openStream();
				if (parte.isFormField()) {
					String valor = Streams.asString(contenido, cod);
					List<String> valores = parametros.get(parte.getFieldName());
					if (valores == null) {
						valores = new ArrayList<String>();
						parametros.put(parte.getFieldName(), valores);
					}
					// Repeated fields keep every value, so two parts named a with 1 and 2 give the
					// list ["1","2"].
					valores.add(valor);
					if (debug != null) {
						debug.println("Campo " + parte.getFieldName() + "=" + valor);
					}
				} else {
					leerFichero(parte, contenido, directorio, debug);
				}
			}
		} catch (FileUploadException e) {
			// Only FileUploadException is wrapped; IOExceptions from writing files pass through
			// unchanged.
			throw new IOException("No se pudo leer la petición multipart: " + e.getMessage(), e);
		}
	}

	private void leerFichero(FileItemStream parte, InputStream contenido, String directorio, PrintWriter debug)
			throws IOException {
		String nombreOriginal = parte.getName();
		// Strips any client path, whichever separator it uses: "C:\docs\a.pdf" becomes "a.pdf".
		// Two fields sending the same base name write to the same file in directorio, and the
		// later one overwrites it.
		String nombreBase = FilenameUtils.getName(nombreOriginal);
		File fichero = null;
		long tamanio = 0;
		if (nombreBase != null && nombreBase.length() > 0) {
			fichero = new File(directorio, nombreBase);
			Flujos.almacenarFicheroEnDisco(fichero, contenido);
			// The size is taken from the file as written, not from any length the request
			// declares.
			tamanio = fichero.length();
		} else {
			// Campo de fichero enviado vacío: se consume y no se guarda nada.
			Streams.asString(contenido);
		}
		// Recorded even for an empty file field, with size 0 and a null file. A repeated
		// file-field name replaces the earlier entry. Slots 0 to 2 match FILENAME, CONTENT_TYPE
		// and SIZE, and slot 3 holds the File.
		ficheros.put(parte.getFieldName(),
				new Object[] { nombreOriginal, parte.getContentType(), Long.valueOf(tamanio), fichero });
		if (debug != null) {
			debug.println("Fichero " + parte.getFieldName() + "=" + nombreOriginal + " (" + tamanio + " bytes)");
		}
	}

	/**
	 * @param nombre Nombre del campo.
	 * @return El primer valor del campo, o nulo si no se envió.
	 */
	public String getURLParameter(String nombre) {
		List<String> valores = parametros.get(nombre);
		// get(0) cannot fail, because a list exists only once it holds at least one value.
		return (valores == null) ? null : valores.get(0);
	}

	/**
	 * @param nombre Nombre del campo.
	 * @return Todos los valores del campo, en el orden enviado (vacía si no se envió).
	 */
	public Enumeration<String> getURLParameters(String nombre) {
		List<String> valores = parametros.get(nombre);
		return Collections.enumeration((valores == null) ? Collections.<String> emptyList() : valores);
	}

	/**
	 * @param nombre Nombre del campo de fichero.
	 * @return El fichero guardado, o nulo si el campo no se envió o llegó vacío.
	 */
	public File getFile(String nombre) {
		Object[] datos = ficheros.get(nombre);
		// Slot 3 is the saved File; it is null for a file field that arrived empty.
		return (datos == null) ? null : (File) datos[3];
	}

	/**
	 * @param nombre Nombre del campo de fichero.
	 * @param parametro {@link #FILENAME}, {@link #CONTENT_TYPE} o {@link #SIZE}.
	 * @return El dato pedido del fichero, o nulo si el campo no se envió.
	 */
	public Object getFileParameter(String nombre, int parametro) {
		Object[] datos = ficheros.get(nombre);
		// The range check limits access to slots 0–2, so the File itself cannot be fetched through
		// this method. SIZE returns a Long, which is 0 for an empty field. FILENAME returns the
		// name as the client sent it, possibly with a path.
		return (datos == null || parametro < FILENAME || parametro > SIZE) ? null : datos[parametro];
	}

	/**
	 * @param nombre Nombre del campo de fichero.
	 * @return El nombre del fichero sin ruta, o nulo si el campo no se envió o llegó vacío.
	 */
	public String getBaseFilename(String nombre) {
		File fichero = getFile(nombre);
		// The name comes from the saved File, so it is the one left after the client path was
		// stripped.
		return (fichero == null) ? null : fichero.getName();
	}
}
