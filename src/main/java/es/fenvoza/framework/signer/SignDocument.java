/*
 * Plain holder pairing a file name with its bytes for the signing service.
 */
package es.fenvoza.framework.signer;

/**
 * Documento que se registra en el servicio de firma para firmarlo o visarlo.
 */
public class SignDocument {

	/** Nombre del fichero, p.ej. "contrato.pdf". */
	private String name;
	/** Contenido del documento. */
	private byte[] content;

	public SignDocument() {
	}

	/**
	 * Keeps the given array itself, not a copy, so later changes made by the caller show through.
	 */
	public SignDocument(String name, byte[] content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte[] getContent() {
		return content;
	}
	public void setContent(byte[] content) {
		this.content = content;
	}
}
