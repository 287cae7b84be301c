package ip2.fracc.dominio.cdm;

import ip2.fracc.servicios.cdm.CdmConfig;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Representa los datos de configuración de una tabla.
 */
public class ConfigTabla extends ConfigItemDatos {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Construye un objeto de configuración de datos para una tabla concreta. 
	 * @param nombreTabla No debe ser nulo.
	 */
	public ConfigTabla(String nombreTabla) {
		super(nombreTabla);
		// Tipo de elemento 2: tabla
		this.setDatosExtraccionPuntual(CdmConfig.TIPO_ITEM_TABLA);
		this.setSql(CdmConfig.getSqlItem(nombreTabla, CdmConfig.TIPO_ITEM_TABLA));
		this.setPeriodoExtraccion(CdmConfig.getPeriodoExtraccion(nombreTabla, CdmConfig.TIPO_ITEM_TABLA));
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
		return sb.toString();
	}

}
