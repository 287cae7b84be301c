/*
 * Holds the configuration of one scheduler instance. The instance name and datasource location are
 * required at construction, while the table prefix and configuration Properties are optional and
 * set afterwards. toString dumps every field by reflection, so the object's contents can be shown
 * in logs or the view.
 */
package ip2.comun.planificador.control;

import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.Properties;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase 'contenedora' de datos relativos a un plnanificador.
 * <p>
 * Permite tanto devolver una agrupación de datos desde capa de negocio como recibirlos en vista. Esto último en base al
 * uso de <tecode>org.apache.commons.lang</tecode> para el método {@link TODatosConf#toString()}.
 * </p>
 */
public class TODatosConf {

	// Nombre de la instancia planificador a la que corresponden los datos.
	private String nombreInstacia;

	// Ubicacion del datasource asociado
	private String datasourceLocation;

	// Prefijo usado para nombres de las tablas de Planif.
	private String prefijoTablas;

	// Properties usadas como configuración
	private Properties ficheroPropiedades;

	/**
	 * Contructor que obliga a especificar datos indispensables.
	 * 
	 * @param nombreInstacia
	 * @param datasourceLocation
	 */
	public TODatosConf(final String nombreInstacia, final String datasourceLocation) {
		// Antes de continuar, comprobar argumentos para ver si son null
		String[] nombresArg = { "nombreInstacia", "datasourceLocation" };
		// Names and values are paired by position, so both arrays must keep the same order when an
		// argument is added.
		Object[] valoresArg = { nombreInstacia, datasourceLocation };
		DevHelper.comprobarArgumentosNulos(nombresArg, valoresArg, "new TODatosConf()");

		this.setNombreInstacia(nombreInstacia);
		this.setDatasourceLocation(datasourceLocation);
	}

	/**
	 * @param nombreInstacia
	 *            El nombreInstacia al definir/obtener esta clase.
	 */
	public void setNombreInstacia(String nombreInstacia) {
		this.nombreInstacia = nombreInstacia;
	}

	/**
	 * @return El nombreInstacia.
	 */
	public String getNombreInstacia() {
		return nombreInstacia;
	}

	/**
	 * @param datasourceLocation
	 *            El datasourceLocation al definir/obtener esta clase.
	 */
	public void setDatasourceLocation(String datasourceLocation) {
		this.datasourceLocation = datasourceLocation;
	}

	/**
	 * @return El datasourceLocation.
	 */
	public String getDatasourceLocation() {
		return datasourceLocation;
	}

	/**
	 * @param prefijoTablas
	 *            El prefijoTablas al definir/obtener esta clase. <tt>Null</tt> si no hay.
	 */
	public void setPrefijoTablas(String prefijoTablas) {
		// Stays null until set, which stands for "no prefix".
		this.prefijoTablas = prefijoTablas;
	}

	/**
	 * @return El prefijoTablas.
	 */
	public String getPrefijoTablas() {
		return prefijoTablas;
	}

	/**
	 * Como el objetivo de esta clase contener datos, se implementa este método para ver los valores que existen en sus
	 * propiedades.
	 * 
	 * @return La <tt>string</tt> formada.
	 */
	@Override
	public String toString() {
		// Produces text such as "{ip2.comun.planificador.control.TODatosConf >>> [...]}", where
		// the bracketed part is the reflection dump of all fields.
		StringBuilder strb = new StringBuilder("{").append(this.getClass().getName());
		strb.append(" >>> [");
		strb.append(ToStringBuilder.reflectionToString(this));
		strb.append("]}");

		return strb.toString();
	}

	/**
	 * Optional; null until this setter is called, since the constructor never sets it.
	 */
	public void setFicheroPropiedades(Properties ficheroPropiedades) {
		this.ficheroPropiedades = ficheroPropiedades;
	}

	public Properties getFicheroPropiedades() {
		return ficheroPropiedades;
	}
}
