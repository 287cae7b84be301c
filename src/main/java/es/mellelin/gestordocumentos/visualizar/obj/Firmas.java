/*
 * Serializable signature bundle. The constructor fixes the raw signatures and their XML, HTML and
 * short descriptions, while the validity flag is set separately.
 */
package es.mellelin.gestordocumentos.visualizar.obj;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The signatures of a document: the original signature XML, its description as XML and as HTML,
 * the short descriptions of each signer and whether all of them are valid.
 */
public class Firmas implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] firmasOriginales;
	private String firmasXML;
	private String firmasHTML;
	private String[] descripcionesCortas;
	/**
	 * A plain boolean that starts false. Nothing in this class derives it from the signatures.
	 */
	private boolean firmaValida;

	/**
	 * This form leaves every array and string null, so contieneFirmas returns false.
	 */
	public Firmas() {
	}

	public Firmas(byte[] firmasOriginales, String firmasXML, String firmasHTML, String[] descripcionesCortas) {
		this.firmasOriginales = firmasOriginales;
		this.firmasXML = firmasXML;
		this.firmasHTML = firmasHTML;
		this.descripcionesCortas = descripcionesCortas;
	}

	/** True when original signature data was read (an empty array marks signatures that could not be read). */
	public boolean contieneFirmas() {
		// isNotEmpty is false for both a null and a zero-length array; for example, new byte[0]
		// gives false.
		return ArrayUtils.isNotEmpty(firmasOriginales);
	}

	public byte[] getFirmasOriginales() {
		return firmasOriginales;
	}

	public String getFirmasXML() {
		return firmasXML;
	}

	public String getFirmasHTML() {
		return firmasHTML;
	}

	public String[] getDescripcionesCortas() {
		return descripcionesCortas;
	}

	public boolean isFirmaValida() {
		return firmaValida;
	}

	public void setFirmaValida(boolean firmaValida) {
		this.firmaValida = firmaValida;
	}
}
