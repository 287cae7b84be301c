package ip2.comun.spce.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;

import java.util.ArrayList;

/**
 * This is the result of ejecutarConsulta, holding the consultant's BeanGenerico together with its
 * column metadata and row counts.
 */
public class TOResultadosConsulta {
	/**
	  * Establece si se limito el maximo de registros en la respuesta.
	  * 
	  * <dt>
	  * <dd>true - Se limita el numero de registros
	  * <dd>false - No se limita el numero de registros
	  * <dd>
	  */
	protected boolean truncada = false;
	
	/**
	  * Descripcion de la consulta
	  * 
	  * <dt>
	  */
	protected String descripcion = "";
	
	/**
	  * Columnas de la consulta
	  * 
	  * <dt>
	  */
	protected ArrayList<TOColumna> columnas = null;
	
	/**
	  * El numero de filas del bean generico
	  * 
	  * <dt>
	  */
	protected int numeroFilas = 0;
	/**
	 * El numero total de registros de la consulta 
	 */
	protected long numeroTotalRegistros = 0;

	/**
	  * El beanGenerico con los datos a retornar
	  * 
	  * <dt>
	  */
	protected BeanGenerico datos = null;
	
	/**
	 * @param truncada the truncada to set
	 */
	public void setTruncada(boolean truncada) {
		this.truncada = truncada;
	}

	/**
	 * @return the truncada
	 */
	public boolean isTruncada() {
		// This is set from the HAY_MAS_REGISTROS_SPCE field of the bean.
		return truncada;
	}

	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @param columnas the columnas to set
	 */
	public void setColumnas(ArrayList<TOColumna> columnas) {
		this.columnas = columnas;
	}

	/**
	 * @return the columnas
	 */
	public ArrayList<TOColumna> getColumnas() {
		// This is null until it is set, and ejecutarConsulta fills it in ORDEN_CAMPO_SPCE order.
		return columnas;
	}

	/**
	 * @param datos the datos to set
	 */
	public void setDatos(BeanGenerico datos) {
		this.datos = datos;
	}

	/**
	 * @return the datos
	 */
	public BeanGenerico getDatos() {
		return datos;
	}

	/**
	 * @param numeroFilas the numeroFilas to set
	 */
	public void setNumeroFilas(int numeroFilas) {
		this.numeroFilas = numeroFilas;
	}

	/**
	 * @return the numeroFilas
	 */
	public int getNumeroFilas() {
		// This comes from the NUM_FILAS_SPCE field reported by the consultant.
		return numeroFilas;
	}

	/**
	 * @param numeroTotalRegistros the numeroTotalRegistros to set
	 */
	public void setNumeroTotalRegistros(long numeroTotalRegistros) {
		this.numeroTotalRegistros = numeroTotalRegistros;
	}

	/**
	 * @return the numeroTotalRegistros
	 */
	public long getNumeroTotalRegistros() {
		// ejecutarConsulta never sets this value, so it stays 0 unless it is set elsewhere.
		return numeroTotalRegistros;
	}

}
