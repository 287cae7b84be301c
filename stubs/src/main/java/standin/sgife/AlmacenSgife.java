package standin.sgife;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the document store (SGIFE) and ENI document service: the documents, kept in memory
 * for the life of the JVM. Each document has a numeric id, a locator (CSV-like code), its owner
 * system and the systems allowed to read it.
 */
public final class AlmacenSgife {

	/** One stored document. */
	public static final class Doc {
		public final long id;
		public final String localizador;
		public final String sistema;
		public volatile String nombre;
		public volatile String mime;
		public volatile String descripcion;
		public volatile byte[] contenido;
		public volatile boolean borrado;
		/** ENI id and metadata when the document was registered as an ENI document. */
		public volatile String idEni;
		public volatile String organo;
		public volatile String estadoElaboracion;
		public volatile String tipoDocumental;
		public final Set<String> permitidos = new HashSet<String>();

		Doc(long id, String sistema) {
			this.id = id;
			this.sistema = sistema == null ? "" : sistema;
			this.localizador = "SGF" + Long.toString(id * 7919L + 104729L, 36).toUpperCase();
		}
	}

	private static final AtomicLong SECUENCIA = new AtomicLong(1000);
	private static final Map<Long, Doc> DOCS = new ConcurrentHashMap<Long, Doc>();

	private AlmacenSgife() {
	}

	public static Doc guardar(String sistema, String nombre, String mime, String descripcion, byte[] contenido) {
		Doc d = new Doc(SECUENCIA.incrementAndGet(), sistema);
		d.nombre = nombre;
		d.mime = mime;
		d.descripcion = descripcion;
		d.contenido = contenido;
		DOCS.put(Long.valueOf(d.id), d);
		return d;
	}

	/** The document of that id (deleted ones included), or null; a non-numeric id is null. */
	public static Doc buscar(String id) {
		try {
			return id == null ? null : DOCS.get(Long.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The live document of that ENI id or locator, or null. */
	public static Doc buscarPor(String idEniOLocalizador) {
		for (Doc d : DOCS.values()) {
			if (!d.borrado && (idEniOLocalizador.equals(d.idEni) || idEniOLocalizador.equals(d.localizador))) {
				return d;
			}
		}
		return null;
	}

	/** Whether {@code sistema} may read the document: its owner, one it was granted to, or no system given. */
	public static boolean puedeLeer(Doc d, String sistema) {
		return sistema == null || sistema.length() == 0 || d.sistema.length() == 0 || d.sistema.equals(sistema)
				|| d.permitidos.contains(sistema);
	}
}
