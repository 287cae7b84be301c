/*
 * Groups a validation outcome: a result string with its description, plus three detail parts of
 * types ValidacionSimple, ValidacionEstado and ValidacionCadena. Every field starts null and is
 * filled only through its setter, so any part may be absent when read.
 */
package es.fenvoza.framework.authenticator.xml;

public class ResultadoValidacion {
	private String resultado;
	private String descripcion;
	
	/**
	 * Each detail part is independent: setting one does not clear or check the others.
	 */
	private ValidacionSimple validacionSimple;
	private ValidacionEstado validacionEstado;
	private ValidacionCadena validacionCadena;
	
	public ResultadoValidacion() {
		super();
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public ValidacionSimple getValidacionSimple() {
		return validacionSimple;
	}

	public void setValidacionSimple(ValidacionSimple validacionSimple) {
		this.validacionSimple = validacionSimple;
	}

	public ValidacionEstado getValidacionEstado() {
		return validacionEstado;
	}

	public void setValidacionEstado(ValidacionEstado validacionEstado) {
		this.validacionEstado = validacionEstado;
	}

	public ValidacionCadena getValidacionCadena() {
		return validacionCadena;
	}

	public void setValidacionCadena(ValidacionCadena validacionCadena) {
		this.validacionCadena = validacionCadena;
	}
}
