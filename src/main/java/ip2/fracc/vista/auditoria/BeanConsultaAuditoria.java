package ip2.fracc.vista.auditoria;

import ip2.fracc.dto.auditoria.DTOAuditoria;

import java.io.Serializable;
import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * Bean de auditoria
 * 
 */
@Component
public class BeanConsultaAuditoria implements Serializable {


	private static final long serialVersionUID = 1L;

	/**
	 * Rows shown for the current query; null until setLstRegistros is called.
	 */
	Collection<DTOAuditoria> lstRegistros;

	public static final String TIPO_PETICION_WEB = "web";
	public static final String TIPO_PETICION_SERVICIO_WEB_PROVEEDOR = "web-serv-proveedor";
	public static final String TIPO_PETICION_SERVICIO_WEB_CONSUMIDOR = "web-serv-consumidor";
	
	/**
	 * Paging and ordering state is public, so it can be read or changed without the accessors.
	 */
	public Integer pagina;
	public String columnaOrden;
	public Integer totalConsulta;
	public Integer totalPaginas;
	
	/**
	 * @return the pagina
	 */
	public Integer getPagina() {
		return pagina;
	}
	/**
	 * @param pagina the pagina to set
	 */
	public void setPagina(Integer pagina) {
		this.pagina = pagina;
	}
	/**
	 * @return the columnaOrden
	 */
	public String getColumnaOrden() {
		return columnaOrden;
	}
	
	
	/**
	 * @return the totalConsulta
	 */
	public Integer getTotalConsulta() {
		return totalConsulta;
	}
	/**
	 * @param totalConsulta the totalConsulta to set
	 */
	public void setTotalConsulta(Integer totalConsulta) {
		this.totalConsulta = totalConsulta;
	}
	/**
	 * @return the totalPaginas
	 */
	public Integer getTotalPaginas() {
		return totalPaginas;
	}
	/**
	 * @param totalPaginas the totalPaginas to set
	 */
	public void setTotalPaginas(Integer totalPaginas) {
		this.totalPaginas = totalPaginas;
	}
	/**
	 * @param columnaOrden the columnaOrden to set
	 */
	public void setColumnaOrden(String columnaOrden) {
		this.columnaOrden = columnaOrden;
	}
	/**
	 * @return the tipoPeticionWeb
	 */
	public static String getTipoPeticionWeb() {
		// These static getters return the same values as the public constants, for callers that
		// read them through a method.
		return TIPO_PETICION_WEB;
	}
	/**
	 * @return the tipoPeticionServicioWebProveedor
	 */
	public static String getTipoPeticionServicioWebProveedor() {
		return TIPO_PETICION_SERVICIO_WEB_PROVEEDOR;
	}
	/**
	 * @return the tipoPeticionServicioWebConsumidor
	 */
	public static String getTipoPeticionServicioWebConsumidor() {
		return TIPO_PETICION_SERVICIO_WEB_CONSUMIDOR;
	}
	/**
	 * @return the lstRegistros
	 */
	public Collection<DTOAuditoria> getLstRegistros() {
		return lstRegistros;
	}
	/**
	 * @param lstRegistros the lstRegistros to set
	 */
	public void setLstRegistros(Collection<DTOAuditoria> lstRegistros) {
		this.lstRegistros = lstRegistros;
	}
	/**
	 * @return the tipoPeticionWeb
	 */
	public String getTIPO_PETICION_WEB() {
		// Delegates to getTipoPeticion, so changing that method also changes this property.
		return getTipoPeticion();
	}
	/**
	 * @return the tipoPeticion
	 */
	public String getTipoPeticion() {
		// Always returns TIPO_PETICION_WEB; the empty starting value is overwritten before it is
		// returned.
		String tipoPeticion = "";
			tipoPeticion = TIPO_PETICION_WEB;
		return tipoPeticion;
	}
	
	
	
	
	
}
