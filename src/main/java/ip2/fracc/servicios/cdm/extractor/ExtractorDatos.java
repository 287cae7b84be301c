package ip2.fracc.servicios.cdm.extractor;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Extraccion;

import java.util.List;

/**
 * Interfaz para la implementación de las extracciones de información de las aplicaciones
 * monitorizadas
 *
 */
public interface ExtractorDatos {

	/**
	 * Column label, compared in lower case, whose value becomes the key of each extracted row
	 * instead of a generated identifier.
	 */
	public final String IDENTIFICADOR_REGISTRO_EXTRACCION = "id_reg_extrac_cdm";

	/**
	 * Se obtienen los datos que se necesitan para generar los indicadores del cuadro de mando.
	 * 
	 * @param itemDatos configuración de información a extraer (i.e. nombre, periodo de extracción, etc.)
	 * @return lista de objetos donde se mantiene el valor del indicador, junto con información
	 * de trazabilidad
	 * @throws ExcepcionTecnica
	 */
	public List<Extraccion> getDatos( ConfigItemDatos itemDatos ) throws ExcepcionTecnica;
	
}
