package ip2.comun.exportador.negocio;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds a collection with a table name and a map from attribute name to exported name. The map
 * keeps insertion order.
 */
public class ColeccionExportable implements Serializable {

	/**
	 * Numero de Serie
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nombre de la tabla que se exporta
	 */
	private String nombreTablaExportada;

	/**
	 * Coleccion a exportar
	 */
	private Collection<? extends Object> coleccionAExportar;
	
	/**
	 * Nombres con los que se quiere que salga cada campo
	 */
	private LinkedHashMap<String, String> nombreCamposExportados;
	
	
	/**
	 * Constructor
	 */
	public ColeccionExportable(String nombreTablaExportada, 
			Collection<? extends Object> coleccionAExportar,
			LinkedHashMap<String, String> nombreCamposExportados){
		
		this.nombreTablaExportada = nombreTablaExportada;
		this.coleccionAExportar = coleccionAExportar;
		this.nombreCamposExportados= nombreCamposExportados;
	}
	
	/**
	 * Completa con valores por defecto pasandole solo la coleccion y el nombre de la tabla
	 */
	public ColeccionExportable(String nombreTablaExportada, 
			Collection<? extends Object> coleccionAExportar){
		
		this.nombreTablaExportada = nombreTablaExportada;
		this.coleccionAExportar = coleccionAExportar;
		// This constructor needs a collection whose first element is not null. A null collection
		// or null first element throws NullPointerException, and an empty one throws
		// NoSuchElementException.
		this.nombreCamposExportados= completarNombresPorDefecto();
	}

	/**
	 * Si no se entregan los nombres traducidos en el map, se utilizan los mismos que los atributos
	 * del primer objeto de la coleccion
	 * @return el map con el nombre de los atributos 
	 */
	private LinkedHashMap<String, String> completarNombresPorDefecto() {
		LinkedHashMap<String, String> mapaNombres = new LinkedHashMap<String, String>();
		
		// Only fields declared by the first element's own class are taken, including private and
		// static ones. Inherited fields are left out. Reflection does not guarantee the order of
		// getDeclaredFields.
		Field[] atributos = getColeccionAExportar().iterator().next().getClass().getDeclaredFields();  
		for (int i=0; i < atributos.length; i++){  
			// Default naming maps each attribute name to itself.
			mapaNombres.put(atributos[i].getName() , atributos[i].getName());
		}
		return mapaNombres;
	}

	/**
	 * @return the nombreTablaExportada
	 */
	public String getNombreTablaExportada() {
		return nombreTablaExportada;
	}

	/**
	 * @param nombreTablaExportada the nombreTablaExportada to set
	 */
	public void setNombreTablaExportada(String nombreTablaExportada) {
		this.nombreTablaExportada = nombreTablaExportada;
	}

	/**
	 * @return the coleccionAExportar
	 */
	public Collection<? extends Object> getColeccionAExportar() {
		return coleccionAExportar;
	}

	/**
	 * @param coleccionAExportar the coleccionAExportar to set
	 */
	public void setColeccionAExportar(
			Collection<? extends Object> coleccionAExportar) {
		this.coleccionAExportar = coleccionAExportar;
	}

	/**
	 * @return the nombreCamposExportados
	 */
	public LinkedHashMap<String, String> getNombreCamposExportados() {
		return nombreCamposExportados;
	}

	/**
	 * @param nombreCamposExportados the nombreCamposExportados to set
	 */
	public void setNombreCamposExportados(
			LinkedHashMap<String, String> nombreCamposExportados) {
		this.nombreCamposExportados = nombreCamposExportados;
	}
	
	/**
	 * Metodo toString
	 * 
	 * @return la representacion en texto del objeto
	 */
	@Override
	public String toString() {
		// reflectionToString prints every field, so the whole collection appears in the text.
		return new StringBuilder("{")
			.append(getClass().getName()).append(" >>> [")
			.append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
	}
	
}
