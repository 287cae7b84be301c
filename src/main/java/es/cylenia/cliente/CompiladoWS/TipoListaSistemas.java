/*
 * Administrar.altaPermisos sends this array as its sistema argument. It is null until set, and the
 * caller's array is kept, not copied.
 */
package es.cylenia.cliente.CompiladoWS;

/**
 * Value type of the document store's Administrar service: a list of system names.
 */
public class TipoListaSistemas implements java.io.Serializable {

	private String[] sistema;

	public TipoListaSistemas() {
	}

	public String[] getSistema() {
		return sistema;
	}

	public void setSistema(String[] sistema) {
		this.sistema = sistema;
	}
}
