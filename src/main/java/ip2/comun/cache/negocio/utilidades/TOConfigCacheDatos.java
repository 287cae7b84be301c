/*
 * Configuration record for one data cache. Its name is fixed at construction, while the JNDI
 * context name and the DAO class name are set afterwards. The subapplication map belongs to this
 * object and is filled by callers through its getter.
 */
package ip2.comun.cache.negocio.utilidades;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.util.HashMap;

/**
 * Configuración de una caché de datos: su nombre en la configuración de FRACC, el nombre con el
 * que se publica en el contexto JNDI, la clase DAO que carga sus datos y las subaplicaciones
 * (por nombre) para las que se carga.
 */
public class TOConfigCacheDatos {

	private final String nombre;

	private String contextName;

	/**
	 * Stored as a name only; nothing here loads the class or checks that it exists.
	 */
	private String nombreClaseAccesoBD;

	/**
	 * Final and never replaced, so entries are added through the getter; adding a name already
	 * present replaces its subapplication.
	 */
	private final HashMap<String, Subaplicacion> subaplicaciones = new HashMap<String, Subaplicacion>();

	/**
	 * @param nombre Nombre de la caché en la configuración.
	 */
	public TOConfigCacheDatos(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return nombre;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String getNombreClaseAccesoBD() {
		return nombreClaseAccesoBD;
	}

	public void setNombreClaseAccesoBD(String nombreClaseAccesoBD) {
		this.nombreClaseAccesoBD = nombreClaseAccesoBD;
	}

	/**
	 * @return El mapa (modificable) nombre de subaplicación - subaplicación.
	 */
	public HashMap<String, Subaplicacion> getSubaplicaciones() {
		return subaplicaciones;
	}
}
