package ip2.fracc.dominio.cdm;

import ip2.fracc.servicios.cdm.CdmConfig;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Representa los datos de configuración de un indicador.
 */
public class ConfigIndicador extends ConfigItemDatos {

	private static final long serialVersionUID = 1L;
	/** Si el indicador es nivel aplicación sino es nivel cliente */
	private Boolean indicadorAplicacion;
	
	/**
	 * Construye un objeto de configuración de datos para un indicador concreto. 
	 * @param nombre No debe ser nulo.
	 */
	public ConfigIndicador(String nombre) {
		super(nombre);
		// Must run before the three calls below, which derive the type code from this flag; a null
		// flag would fail unboxing in their conditionals.
		this.setIndicadorAplicacion(CdmConfig.isIndicadorAplicacion(nombre));
		// Tipo de elemento: 0 indicador de nivel aplicación, 1 indicador de nivel cliente
		this.setDatosExtraccionPuntual(this.isIndicadorAplicacion() ? CdmConfig.TIPO_ITEM_INDICADOR_APLICACION : CdmConfig.TIPO_ITEM_INDICADOR_COMUN);
		// Type code 0 is an application-level indicator and 1 a client-level one; it must match
		// the code given to setDatosExtraccionPuntual.
		this.setSql(CdmConfig.getSqlItem(nombre, this.isIndicadorAplicacion() ? CdmConfig.TIPO_ITEM_INDICADOR_APLICACION : CdmConfig.TIPO_ITEM_INDICADOR_COMUN));
		this.setPeriodoExtraccion(CdmConfig.getPeriodoExtraccion(nombre, this.isIndicadorAplicacion() ? CdmConfig.TIPO_ITEM_INDICADOR_APLICACION : CdmConfig.TIPO_ITEM_INDICADOR_COMUN));		
	}	
	
	/**
	 * Returns the wrapper type, so it can be null.
	 */
	public Boolean isIndicadorAplicacion() {
		return indicadorAplicacion;
	}
	
	public Boolean getIndicadorAplicacion() {
		return indicadorAplicacion;
	}

	public void setIndicadorAplicacion(Boolean indicadorAplicacion) {
		this.indicadorAplicacion = indicadorAplicacion;
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
		return sb.toString();
	}

}
