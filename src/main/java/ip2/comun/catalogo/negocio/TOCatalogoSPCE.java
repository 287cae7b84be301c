package ip2.comun.catalogo.negocio;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que modela el objeto de transferencia catalogo SPCE.
 *
 */
public class TOCatalogoSPCE {

	/**
	 * id and codUsuario are primitives, so they are 0 when never set; the other fields stay null.
	 */
	private long id;

	private String descripcion;

	private long codUsuario;

	/**
	 * CatalogoSPCENegocio uses this code to load the metadata listing the available properties.
	 */
	private String codSE;

	private Date fecha1;

	private Date fecha2;

	/**
	 * Parsed by Consulta into the filter conditions shown in the detail view.
	 */
	private String filtro;

	/**
	 * Salida and distribucion hold property codes joined by "|".
	 */
	private String salida;

	private String distribucion;

	private String denominacion;

	private String escala;
	
	private String tipoEscala;

	/** Constructor por defecto. */
	public TOCatalogoSPCE() {
		super();
	}

	/**
	 * Constructor por parametros.
	 * @param idIn identificador del catalogo SPCE
	 */
	public TOCatalogoSPCE(final long idIn) {
		// Sets only the id; every other field keeps its default.
		this.id = idIn;
	}

	/**
	 * Obtiene identificador.
	 * @return identificador del catalogo SPCE
	 */
	public long getId() {
		return id;
	}

	/**
	 * Asigna identificador.
	 * @param idIn identificador del catalogo SPCE
	 */
	public void setId(final long idIn) {
		this.id = idIn;
	}

	/**
	 * Obtiene descripción.
	 * @return descripcion del catalogo SPCE
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Asigna la descripción.
	 * @param descripcionIn descripcion del catalogo SPCE
	 */
	public void setDescripcion(final String descripcionIn) {
		this.descripcion = descripcionIn;
	}

	/**
	 * Obtiene codigo de usuario.
	 * @return codigo del usuario del catalogo SPCE
	 */
	public long getCodUsuario() {
		return codUsuario;
	}

	/**
	 * Asigna el codigo de usuario.
	 * @param codUsuarioIn codigo de usuario del catalogo SPCE
	 */
	public void setCodUsuario(final long codUsuarioIn) {
		this.codUsuario = codUsuarioIn;
	}

	/**
	 * Obtiene codigo de SE.
	 * @return codigo de SE del catalogo SPCE
	 */
	public String getCodSE() {
		return codSE;
	}

	/**
	 * Asigna el codigo de SE.
	 * @param codSEIn codigo de SE del catalogo SPCE
	 */
	public void setCodSE(final String codSEIn) {
		this.codSE = codSEIn;
	}

	/**
	 * Obtiene fecha1.
	 * @return fecha1 del catalogo SPCE
	 */
	public Date getFecha1() {
		return fecha1;
	}

	/**
	 * Asigna la fecha1.
	 * @param fecha1In fecha1 del catalogo SPCE
	 */
	public void setFecha1(final Date fecha1In) {
		this.fecha1 = fecha1In;
	}

	/**
	 * Obtiene fecha2.
	 * @return fecha2 del catalogo SPCE
	 */
	public Date getFecha2() {
		return fecha2;
	}

	/**
	 * Asigna la fecha2.
	 * @param fecha2In fecha2 del catalogo SPCE
	 */
	public void setFecha2(final Date fecha2In) {
		this.fecha2 = fecha2In;
	}

	/**
	 * Obtiene filtro.
	 * @return filtro del catalogo SPCE
	 */
	public String getFiltro() {
		return filtro;
	}

	/**
	 * Asigna el filtro.
	 * @param filtroIn filtro del catalogo SPCE
	 */
	public void setFiltro(final String filtroIn) {
		this.filtro = filtroIn;
	}

	/**
	 * Obtiene la salida.
	 * @return salida del catalogo SPCE
	 */
	public String getSalida() {
		return salida;
	}

	/**
	 * Asigna la salida.
	 * @param salidaIn salida del catalogo SPCE
	 */
	public void setSalida(final String salidaIn) {
		this.salida = salidaIn;
	}

	/**
	 * Obtiene la distribución.
	 * @return distribucion del catalogo SPCE
	 */
	public String getDistribucion() {
		return distribucion;
	}

	/**
	 * Asigna la distribución.
	 * @param distribucionIn distribucion del catalogo SPCE
	 */
	public void setDistribucion(final String distribucionIn) {
		this.distribucion = distribucionIn;
	}

	/**
	 * Obtiene la denominación.
	 * @return denominacion del catalogo SPCE
	 */
	public String getDenominacion() {
		return denominacion;
	}

	/**
	 * Asigna la denominación.
	 * @param denominacionIn denominacion del catalogo SPCE
	 */
	public void setDenominacion(final String denominacionIn) {
		this.denominacion = denominacionIn;
	}

	/**
	 * Obtiene la escala.
	 * @return escala del catalogo SPCE
	 */
	public String getEscala() {
		return escala;
	}

	/**
	 * Asigna la escala.
	 * @param escalaIn escala del catalogo SPCE
	 */
	public void setEscala(final String escalaIn) {
		this.escala = escalaIn;
	}
	
	/**
	 * Asigna el tipo de escala.
	 * @param tipoEscala escala para la presentación del catálogo
	 */
	public void setTipoEscala(final String tipoEscala) {
		this.tipoEscala = tipoEscala;
	}
	
	/**
	 * Devuelve el tipo de escala.
	 * @return tipoEscala escala para la presentación del catálogo
	 */
	public String getTipoEscala() {
		return tipoEscala;
	}

	/**
	 * Metodo toString.
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append(this.getClass().getName());
		// reflectionToString lists every field of this object, so the text includes the filter,
		// the dates and the user code. The result is the class name followed by that dump in
		// brackets, all inside braces.
		builder.append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]");
		builder.append("}");
		return builder.toString();
	}
}
