/*
 * Immutable value holding one invoice attachment as descriptive strings plus raw bytes. getData
 * returns the stored array itself, not a copy.
 */
package es.mellelin.gestordocumentos.visualizar.obj;

/**
 * An attachment of an invoice (Facturae RelatedDocuments/Attachment): format, encoding,
 * compression, description and data.
 */
public class Adjunto {

	private String formato;
	private String encoding;
	private String compresion;
	private String descripcion;
	private byte[] data;

	/**
	 * Values are stored as given. Nothing checks for null or that data matches the declared
	 * encoding or compression.
	 */
	public Adjunto(String formato, String encoding, String compresion, String descripcion, byte[] data) {
		this.formato = formato;
		this.encoding = encoding;
		this.compresion = compresion;
		this.descripcion = descripcion;
		this.data = data;
	}

	public String getFormato() {
		return formato;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getCompresion() {
		return compresion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public byte[] getData() {
		return data;
	}
}
