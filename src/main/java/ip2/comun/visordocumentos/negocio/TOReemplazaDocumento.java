/*
 * Immutable carrier of the data for a document replaced by its signed version. Every value is
 * fixed in the constructor, is never checked for null, and is only read back through getters. The
 * lock is passed through unchanged and is not serialized.
 */
package ip2.comun.visordocumentos.negocio;

/**
 * Transfer object of a document replaced in the document store (SGIFE) by its signed version: the
 * application's document id, the new SGIFE id, the result code, the locator, the file name, the
 * user who signed and the lock the replacement is made under.
 */
public class TOReemplazaDocumento implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private final String idDoc;
	private final Long idSgife;
	private final String codigo;
	private final String localizador;
	private final String nombreFichero;
	private final Number idUsuario;
	/**
	 * Transient, so after deserialization this field is null even though it is final.
	 */
	private final transient Object lock;

	public TOReemplazaDocumento(String idDoc, Long idSgife, String codigo, String localizador, String nombreFichero,
			Number idUsuario, Object lock) {
		this.idDoc = idDoc;
		this.idSgife = idSgife;
		this.codigo = codigo;
		this.localizador = localizador;
		this.nombreFichero = nombreFichero;
		this.idUsuario = idUsuario;
		this.lock = lock;
	}

	public String getIdDoc() {
		return idDoc;
	}

	public Long getIdSgife() {
		return idSgife;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getLocalizador() {
		return localizador;
	}

	public String getNombreFichero() {
		return nombreFichero;
	}

	public Number getIdUsuario() {
		return idUsuario;
	}

	public Object getLock() {
		return lock;
	}
}
