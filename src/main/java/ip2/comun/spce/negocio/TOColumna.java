/*
 * Serializable bean describing one result column, with only getters and setters; both flags
 * default to false.
 */
package ip2.comun.spce.negocio;

import java.io.Serializable;

/**
 * Columna del resultado de una consulta SPCE: código de la propiedad, descripción, formato y si
 * es un importe o una superficie (para escalarla al pintarla).
 */
public class TOColumna implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across rebuilds while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String codigo;

	private String descripcion;

	private String formato;

	/**
	 * The two flags are independent; nothing here stops a column from being marked as both an
	 * amount and an area.
	 */
	private boolean importe;

	private boolean superficie;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public boolean isImporte() {
		return importe;
	}

	public void setImporte(boolean importe) {
		this.importe = importe;
	}

	public boolean isSuperficie() {
		return superficie;
	}

	public void setSuperficie(boolean superficie) {
		this.superficie = superficie;
	}
}
