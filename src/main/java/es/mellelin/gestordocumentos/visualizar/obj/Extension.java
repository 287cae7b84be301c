/*
 * Immutable pair of an extension's XML text and its kind, both stored exactly as passed to the
 * constructor with no parsing or checks.
 */
package es.mellelin.gestordocumentos.visualizar.obj;

/**
 * One Extensions block of an invoice: its XML text (without prefixes) and the name of its main
 * node, which names the kind of extension.
 */
public class Extension {

	private String extension;
	private String tipoExtension;

	public Extension(String extension, String tipoExtension) {
		this.extension = extension;
		this.tipoExtension = tipoExtension;
	}

	public String getExtension() {
		return extension;
	}

	public String getTipoExtension() {
		return tipoExtension;
	}
}
