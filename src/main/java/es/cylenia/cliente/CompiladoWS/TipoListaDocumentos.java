/*
 * Administrar.altaPermisos sends this array as its iddocumento argument. The array is null until
 * set, and the setter keeps the caller's array itself, not a copy.
 */
package es.cylenia.cliente.CompiladoWS;

/**
 * Value type of the document store's Administrar service: a list of document ids.
 */
public class TipoListaDocumentos implements java.io.Serializable {

	private java.math.BigInteger[] iddocumento;

	public TipoListaDocumentos() {
	}

	public java.math.BigInteger[] getIddocumento() {
		return iddocumento;
	}

	public void setIddocumento(java.math.BigInteger[] iddocumento) {
		this.iddocumento = iddocumento;
	}
}
