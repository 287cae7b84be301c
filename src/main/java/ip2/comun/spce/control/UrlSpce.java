/*
 * Builds a UrlFiltrador link to the SPCE action in state 0 for a given super-structure. The
 * consultor depends on the constructor: the ConsultorGroupBy class name by default, "BeanGenerico"
 * when a destination modifier is given, or the contents of the caller's StringBuilder. The setters
 * add the FECHA1, FECHA2 and ATRFECHA parameters that SPCEAccion reads.
 */
package ip2.comun.spce.control;

import ip2.comun.filtros.control.UrlFiltrador;

public class UrlSpce extends UrlFiltrador {

	/**
	 * This matches SPCEAccion.ACCION_SPCE, and state 0 matches its ESTADO_INICIO.
	 */
	private static final String ACCION_SPCE = "SPCE";
	private static final int ESTADO_SPCE = 0;

	public UrlSpce(String superEstructura) {
		super(ACCION_SPCE, ESTADO_SPCE, superEstructura, "ip2.comun.consultores.negocio.ConsultorGroupBy");
	}
	
	public UrlSpce(String modificadorDestino, String superEstructura) {
		super(modificadorDestino, ACCION_SPCE, ESTADO_SPCE, superEstructura, "BeanGenerico");
	}

	public UrlSpce(String superEstructura, StringBuilder consultor) {
		super(ACCION_SPCE, ESTADO_SPCE, superEstructura, consultor.toString());
	}
	
	public UrlSpce(String modificadorDestino, String superEstructura, StringBuilder consultor) {
		super(modificadorDestino, ACCION_SPCE, ESTADO_SPCE, superEstructura, consultor.toString());
	}
	
	public void setFechaInicio(String fecha) {
		super.addParametro("FECHA1", fecha);
	}
	
	public void setFechaFin(String fecha) {
		super.addParametro("FECHA2", fecha);
	}
	
	public void setAtributoFechas(String atributo) {
		super.addParametro("ATRFECHA", atributo);
	}

}
