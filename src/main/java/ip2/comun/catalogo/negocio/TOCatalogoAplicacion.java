/*
 * Plain bean for one application catalogue entry: its number, the table or superstructure it
 * applies to, its filter text and its description. Every field is null until set.
 */
package ip2.comun.catalogo.negocio;

/**
 * Catálogo de la aplicación (TBCATAPLI): un filtro con nombre sobre una tabla o superestructura,
 * que las pantallas de consulta añaden al filtro del usuario. Los catálogos de usuario
 * ({@link TOCatalogo}) añaden la salida y el orden.
 */
public class TOCatalogoAplicacion {

	/**
	 * An Integer rather than an int, so an unset number is null.
	 */
	private Integer numero;

	/**
	 * The bean does not enforce that only one of the superstructure and table codes is set.
	 */
	private String codigoSuperestructura;

	private String codigoTabla;

	/**
	 * Kept as raw text; nothing here parses or checks it.
	 */
	private String filtro;

	private String descripcion;

	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	public String getCodigoSuperestructura() {
		return codigoSuperestructura;
	}

	public void setCodigoSuperestructura(String codigoSuperestructura) {
		this.codigoSuperestructura = codigoSuperestructura;
	}

	public String getCodigoTabla() {
		return codigoTabla;
	}

	public void setCodigoTabla(String codigoTabla) {
		this.codigoTabla = codigoTabla;
	}

	public String getFiltro() {
		return filtro;
	}

	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
