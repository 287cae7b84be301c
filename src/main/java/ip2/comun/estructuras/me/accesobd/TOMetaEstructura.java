/*
 * Holds obtenerMetaEstructura's result: tables keyed by code and properties keyed by table plus
 * property code. Both maps start empty and are replaced outright by the setters.
 */
package ip2.comun.estructuras.me.accesobd;

import java.util.HashMap;
import java.util.Map;

public class TOMetaEstructura {
	private Map<String, TOTablaME> tablas = new HashMap<String, TOTablaME>();
	
	private Map<String, TOPropiedadME> propiedades = new HashMap<String, TOPropiedadME>();

	public Map<String, TOTablaME> getTablas() {
		return tablas;
	}

	public void setTablas(Map<String, TOTablaME> tablas) {
		this.tablas = tablas;
	}

	public Map<String, TOPropiedadME> getPropiedades() {
		return propiedades;
	}

	public void setPropiedades(Map<String, TOPropiedadME> propiedades) {
		this.propiedades = propiedades;
	}
}
