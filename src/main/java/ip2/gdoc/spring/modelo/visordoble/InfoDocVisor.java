/*
 * Serializable bean that VisorDobleServiceImpl fills for each document. Both ids are set from the
 * same store id, the description falls back to the file name, and the revision pair is filled only
 * when a revision was recorded.
 */
package ip2.gdoc.spring.modelo.visordoble;

import java.io.Serializable;

/**
 * What the application tells the double viewer about one of its documents (VisorDobleService):
 * its id, its id in the document store, file name, description and revision.
 */
public class InfoDocVisor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * VisorDobleServiceImpl sets idDocumento and idSgife to the same value.
	 */
	private Long idDocumento;
	private Long idSgife;
	private String nombreFichero;
	private String descDocumento;
	/**
	 * idRevision and desRevision stay null until a revision is recorded for the document.
	 */
	private String idRevision;
	private String desRevision;

	public Long getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Long idDocumento) {
		this.idDocumento = idDocumento;
	}

	public Long getIdSgife() {
		return idSgife;
	}

	public void setIdSgife(Long idSgife) {
		this.idSgife = idSgife;
	}

	public String getNombreFichero() {
		return nombreFichero;
	}

	public void setNombreFichero(String nombreFichero) {
		this.nombreFichero = nombreFichero;
	}

	public String getDescDocumento() {
		return descDocumento;
	}

	public void setDescDocumento(String descDocumento) {
		this.descDocumento = descDocumento;
	}

	public String getIdRevision() {
		return idRevision;
	}

	public void setIdRevision(String idRevision) {
		this.idRevision = idRevision;
	}

	public String getDesRevision() {
		return desRevision;
	}

	public void setDesRevision(String desRevision) {
		this.desRevision = desRevision;
	}

}
