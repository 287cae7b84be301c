/*
 * Serializable document value. Content, name and MIME type are fixed at construction, while firmas
 * and the firmado flag can be replaced later.
 */
package es.mellelin.gestordocumentos.visualizar.obj;

import java.io.Serializable;

/**
 * A document ready to be shown: its content, file name, MIME type and the signatures it carries.
 */
public class Documento implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] fichero;
	private String nombreFichero;
	private String tipoMime;
	private Firmas firmas;
	private Boolean firmado = Boolean.FALSE;

	public Documento(byte[] fichero, String nombreFichero, String tipoMime, Firmas firmas) {
		this.fichero = fichero;
		this.nombreFichero = nombreFichero;
		this.tipoMime = tipoMime;
		this.firmas = firmas;
		// firmado is computed only here: it is true only when firmas is non-null and holds
		// original signature bytes. setFirmas does not recompute it, so callers must keep the two
		// in step themselves.
		this.firmado = Boolean.valueOf(firmas != null && firmas.contieneFirmas());
	}

	public byte[] getFichero() {
		return fichero;
	}

	public String getNombreFichero() {
		return nombreFichero;
	}

	public String getTipoMime() {
		return tipoMime;
	}

	public Firmas getFirmas() {
		return firmas;
	}

	public void setFirmas(Firmas firmas) {
		this.firmas = firmas;
	}

	public Boolean getFirmado() {
		return firmado;
	}

	public void setFirmado(Boolean firmado) {
		this.firmado = firmado;
	}
}
