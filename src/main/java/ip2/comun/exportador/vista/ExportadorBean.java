/*
 * Mutable holder for one export request and its outcome. The screen's parameters go in through
 * setters: format, SQL text and its parameter strings, table, filters, dates, denominations,
 * distribution, aggregation and scale. The download URL and the retained file come back the same
 * way. There is no logic or checking; every getter returns exactly what its setter last stored,
 * and getDenominacion reads the same field as getTipoDenominacionesAMostrar.
 */
package ip2.comun.exportador.vista;

/**
 * Datos de una petición de exportación (parámetros de la pantalla: formato, consulta por
 * metadatos, SQL o SPCE, escala...) y su resultado (URL de descarga, fichero retenido).
 */
public class ExportadorBean {
	private String accion;
	/**
	 * Primitive, so it reads 0 until set; FormatoFicheroViewBean describes its export formats for
	 * estado 1 and its report formats for estado 11 onwards.
	 */
	private int estado;
	private String formato;
	private String version;
	private String sql;
	/**
	 * The SQL parameter values and their types each travel as a single string; this class neither
	 * splits nor checks them.
	 */
	private String datosParamSQL;
	private String tiposDatosParamSQL;
	private String tabla;
	private String salida;
	private String salidaOculta;
	private String filtro;
	private String filtroSql;
	/**
	 * Wrapper type, null until set, so unboxing it while unset throws NullPointerException.
	 */
	private Integer numCatalogoAplicacion;
	private String superEstructura;
	private String consultor;
	private String orden;
	private String joins;
	/**
	 * Primitive, false unless set; its getter uses the get prefix rather than is.
	 */
	private boolean mostrarDenominaciones;
	/**
	 * fecha1 and fecha2 keep the caller's Date objects themselves, so later changes to those
	 * objects show through the getters.
	 */
	private java.util.Date fecha1;
	private java.util.Date fecha2;
	private String atributoFechas;
	/**
	 * Read through two getters, getTipoDenominacionesAMostrar and getDenominacion, but written
	 * only through setTipoDenominacionesAMostrar.
	 */
	private String tipoDenominacionesAMostrar;
	private String distribucion;
	private String agregacion;
	private String tipoEscala;
	private String escala;
	/**
	 * sumarizar and retenerFichero are Boolean objects, null until set, so they have three states
	 * and unboxing an unset one throws NullPointerException.
	 */
	private Boolean sumarizar;
	/**
	 * urlDescarga and ficheroRetenido hold the outcome and stay null until set.
	 */
	private String urlDescarga;
	private String ficheroRetenido;
	private Boolean retenerFichero;

	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	public int getEstado() {
		return estado;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getDatosParamSQL() {
		return datosParamSQL;
	}

	public void setDatosParamSQL(String datosParamSQL) {
		this.datosParamSQL = datosParamSQL;
	}

	public String getTiposDatosParamSQL() {
		return tiposDatosParamSQL;
	}

	public void setTiposDatosParamSQL(String tiposDatosParamSQL) {
		this.tiposDatosParamSQL = tiposDatosParamSQL;
	}

	public String getTabla() {
		return tabla;
	}

	public void setTabla(String tabla) {
		this.tabla = tabla;
	}

	public String getSalida() {
		return salida;
	}

	public void setSalida(String salida) {
		this.salida = salida;
	}

	public String getSalidaOculta() {
		return salidaOculta;
	}

	public void setSalidaOculta(String salidaOculta) {
		this.salidaOculta = salidaOculta;
	}

	public String getFiltro() {
		return filtro;
	}

	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}

	public String getFiltroSql() {
		return filtroSql;
	}

	public void setFiltroSql(String filtroSql) {
		this.filtroSql = filtroSql;
	}

	public Integer getNumCatalogoAplicacion() {
		return numCatalogoAplicacion;
	}

	public void setNumCatalogoAplicacion(Integer numCatalogoAplicacion) {
		this.numCatalogoAplicacion = numCatalogoAplicacion;
	}

	public String getSuperEstructura() {
		return superEstructura;
	}

	public void setSuperEstructura(String superEstructura) {
		this.superEstructura = superEstructura;
	}

	public String getConsultor() {
		return consultor;
	}

	public void setConsultor(String consultor) {
		this.consultor = consultor;
	}

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	public String getJoins() {
		return joins;
	}

	public void setJoins(String joins) {
		this.joins = joins;
	}

	public boolean getMostrarDenominaciones() {
		return mostrarDenominaciones;
	}

	public void setMostrarDenominaciones(boolean mostrarDenominaciones) {
		this.mostrarDenominaciones = mostrarDenominaciones;
	}

	public java.util.Date getFecha1() {
		return fecha1;
	}

	public void setFecha1(java.util.Date fecha1) {
		this.fecha1 = fecha1;
	}

	public java.util.Date getFecha2() {
		return fecha2;
	}

	public void setFecha2(java.util.Date fecha2) {
		this.fecha2 = fecha2;
	}

	public String getAtributoFechas() {
		return atributoFechas;
	}

	public void setAtributoFechas(String atributoFechas) {
		this.atributoFechas = atributoFechas;
	}

	public String getTipoDenominacionesAMostrar() {
		return tipoDenominacionesAMostrar;
	}

	public void setTipoDenominacionesAMostrar(String tipoDenominacionesAMostrar) {
		this.tipoDenominacionesAMostrar = tipoDenominacionesAMostrar;
	}

	public String getDistribucion() {
		return distribucion;
	}

	public void setDistribucion(String distribucion) {
		this.distribucion = distribucion;
	}

	public String getAgregacion() {
		return agregacion;
	}

	public void setAgregacion(String agregacion) {
		this.agregacion = agregacion;
	}

	public String getTipoEscala() {
		return tipoEscala;
	}

	public void setTipoEscala(String tipoEscala) {
		this.tipoEscala = tipoEscala;
	}

	public String getEscala() {
		return escala;
	}

	public void setEscala(String escala) {
		this.escala = escala;
	}

	public Boolean getSumarizar() {
		return sumarizar;
	}

	public void setSumarizar(Boolean sumarizar) {
		this.sumarizar = sumarizar;
	}

	public String getUrlDescarga() {
		return urlDescarga;
	}

	public void setUrlDescarga(String urlDescarga) {
		this.urlDescarga = urlDescarga;
	}

	public String getFicheroRetenido() {
		return ficheroRetenido;
	}

	public void setFicheroRetenido(String ficheroRetenido) {
		this.ficheroRetenido = ficheroRetenido;
	}

	public Boolean getRetenerFichero() {
		return retenerFichero;
	}

	public void setRetenerFichero(Boolean retenerFichero) {
		this.retenerFichero = retenerFichero;
	}

	/** El tipo de denominaciones a mostrar (parámetro DEN: "N" ninguna, "T" todas). */
	public String getDenominacion() {
		// Alias of the same field with no setter of its own, so a change made through
		// setTipoDenominacionesAMostrar shows here too.
		return tipoDenominacionesAMostrar;
	}
}
