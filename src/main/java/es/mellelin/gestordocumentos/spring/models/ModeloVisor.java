/*
 * Serializable holder for the single DocumentoVisor the viewer displays. It is null until set, and
 * it serializes only if that document does.
 */
package es.mellelin.gestordocumentos.spring.models;

import java.io.Serializable;

/**
 * Session model of the single viewer: the document it shows.
 */
public class ModeloVisor implements Serializable {

	private static final long serialVersionUID = 1L;

	private DocumentoVisor documentoVisor;

	public DocumentoVisor getDocumentoVisor() {
		return documentoVisor;
	}

	public void setDocumentoVisor(DocumentoVisor documentoVisor) {
		this.documentoVisor = documentoVisor;
	}

}
