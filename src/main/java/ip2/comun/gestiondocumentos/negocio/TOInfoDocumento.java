/*
 * Serializable carrier of one document's identifier, title, format and last-update date, with
 * plain getters and setters and no checks.
 */
package ip2.comun.gestiondocumentos.negocio;

import java.io.Serializable;
import java.util.Date;

/**
 * Datos de un documento de la tabla de documentos: identificador, título, formato (extensión) y
 * fecha de la última actualización.
 */
public class TOInfoDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so an unset id reads as 0 rather than null.
	 */
	private long id;

	private String titulo;

	private String formato;

	private Date fechaUltimaActualizacion;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public Date getFechaUltimaActualizacion() {
		return fechaUltimaActualizacion;
	}

	public void setFechaUltimaActualizacion(Date fechaUltimaActualizacion) {
		// Keeps the caller's Date object itself, so changing that object later also changes what
		// the getter returns.
		this.fechaUltimaActualizacion = fechaUltimaActualizacion;
	}
}
