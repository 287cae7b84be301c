/*
 * Serializable bean that carries one viewer document between layers: its identifiers, descriptive
 * texts, flags, the raw original bytes and the prepared download Documento. It has only getters
 * and setters and derives or validates nothing, so each field stays null until it is set.
 */
package es.mellelin.gestordocumentos.spring.models;

import es.mellelin.gestordocumentos.visualizar.obj.Documento;
import java.io.Serializable;

/**
 * A document of the viewer: its ids (own, in the document store, ciphered for the page), file and
 * description, revision, signature state, what the user may do with it and the view to download.
 */
public class DocumentoVisor implements Serializable {

	/**
	 * Keep this value when fields are added compatibly, because serialized instances are checked
	 * against it when they are read back.
	 */
	private static final long serialVersionUID = 1L;

	private String idDoc;
	private String idDocSGIFE;
	private String idDocCifrado;
	private String fileName;
	private String descDOC;
	private String idRevision;
	private String descRevision;
	/**
	 * firmaValida, indFirmar and indDescargar are kept as text, not as booleans, and this class
	 * gives their values no meaning.
	 */
	private String firmaValida;
	private String indFirmar;
	private String indDescargar;
	/**
	 * The setter stores the array reference and the getter returns it. A caller that changes the
	 * returned array therefore changes this bean too.
	 */
	private byte[] documentoOriginal;
	/**
	 * The bean serializes only if this field does. Documento and the Firmas it holds both
	 * implement Serializable, so it does.
	 */
	private Documento documentoDescarga;

	public String getIdDoc() {
		return idDoc;
	}

	public void setIdDoc(String idDoc) {
		this.idDoc = idDoc;
	}

	public String getIdDocSGIFE() {
		return idDocSGIFE;
	}

	public void setIdDocSGIFE(String idDocSGIFE) {
		this.idDocSGIFE = idDocSGIFE;
	}

	public String getIdDocCifrado() {
		return idDocCifrado;
	}

	public void setIdDocCifrado(String idDocCifrado) {
		this.idDocCifrado = idDocCifrado;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDescDOC() {
		return descDOC;
	}

	public void setDescDOC(String descDOC) {
		this.descDOC = descDOC;
	}

	public String getIdRevision() {
		return idRevision;
	}

	public void setIdRevision(String idRevision) {
		this.idRevision = idRevision;
	}

	public String getDescRevision() {
		return descRevision;
	}

	public void setDescRevision(String descRevision) {
		this.descRevision = descRevision;
	}

	public String getFirmaValida() {
		return firmaValida;
	}

	public void setFirmaValida(String firmaValida) {
		this.firmaValida = firmaValida;
	}

	public String getIndFirmar() {
		return indFirmar;
	}

	public void setIndFirmar(String indFirmar) {
		this.indFirmar = indFirmar;
	}

	public String getIndDescargar() {
		return indDescargar;
	}

	public void setIndDescargar(String indDescargar) {
		this.indDescargar = indDescargar;
	}

	public byte[] getDocumentoOriginal() {
		return documentoOriginal;
	}

	public void setDocumentoOriginal(byte[] documentoOriginal) {
		this.documentoOriginal = documentoOriginal;
	}

	public Documento getDocumentoDescarga() {
		return documentoDescarga;
	}

	public void setDocumentoDescarga(Documento documentoDescarga) {
		this.documentoDescarga = documentoDescarga;
	}

}
