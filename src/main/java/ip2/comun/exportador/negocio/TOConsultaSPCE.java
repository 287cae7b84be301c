package ip2.comun.exportador.negocio;

import ip2.comun.estructuras.negocio.metadatos.Consulta;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Objeto de transferencia para consultas SPCE
 */
public class TOConsultaSPCE {

	private Consulta consulta;
	private Date fechaInicial;
	private Date fechaFinal;
	private String atributoFechas;
	/**
	 * The defaults for tipoEscala and escala hold for both constructors, because field
	 * initializers run before either constructor body. The four-argument constructor never changes
	 * them.
	 */
	private String tipoEscala="I";
	/**
	 * The scale is kept as text, not as a number.
	 */
	private String escala = "0.2";
	
	/**
	 * Constructor por defecto
	 */
	public TOConsultaSPCE() {}
	
	/**
	 * Constructor con parámetros
	 * 
	 * @param consulta
	 * @param fechaInicial
	 * @param fechaFinal
	 * @param atributoFechas
	 */
	public TOConsultaSPCE(Consulta consulta, Date fechaInicial, Date fechaFinal, String atributoFechas) {
		this.consulta = consulta;
		this.fechaInicial = fechaInicial;
		this.fechaFinal = fechaFinal;
		this.atributoFechas = atributoFechas;
	}

	/**
	 * @param consulta the consulta to set
	 */
	public void setConsulta(Consulta consulta) {
		this.consulta = consulta;
	}

	/**
	 * @return the consulta
	 */
	public Consulta getConsulta() {
		return consulta;
	}

	/**
	 * @param fechaInicial the fechaInicial to set
	 */
	public void setFechaInicial(Date fechaInicial) {
		this.fechaInicial = fechaInicial;
	}

	/**
	 * @return the fechaInicial
	 */
	public Date getFechaInicial() {
		return fechaInicial;
	}

	/**
	 * @param fechaFinal the fechaFinal to set
	 */
	public void setFechaFinal(Date fechaFinal) {
		this.fechaFinal = fechaFinal;
	}

	/**
	 * @return the fechaFinal
	 */
	public Date getFechaFinal() {
		return fechaFinal;
	}

	/**
	 * @param atributoFechas the atributoFechas to set
	 */
	public void setAtributoFechas(String atributoFechas) {
		this.atributoFechas = atributoFechas;
	}

	/**
	 * @return the atributoFechas
	 */
	public String getAtributoFechas() {
		return atributoFechas;
	}

	/**
	 * @param tipoEscala the tipoEscala to set
	 */
	public void setTipoEscala(String tipoEscala) {
		this.tipoEscala = tipoEscala;
	}

	/**
	 * @return the tipoEscala
	 */
	public String getTipoEscala() {
		return tipoEscala;
	}

	/**
	 * @param escala the escala to set
	 */
	public void setEscala(String escala) {
		this.escala = escala;
	}

	/**
	 * @return the escala
	 */
	public String getEscala() {
		return escala;
	}

	@Override
	public String toString() {
		// Reflection-based, so every field, including the query and both dates, appears in the
		// output.
		return("{" + getClass().getName() + " >>> [" + ToStringBuilder.reflectionToString(this) + "]}");
	}
	
}
