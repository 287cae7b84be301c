/*
 * Loads the document-store connection settings from a class-path properties file into a Properties
 * map. Every getter looks up one key, and a JVM system property with the same key overrides the
 * file value. The constructor and reiniciarParametros both run establecerParametros, which clears
 * and reloads the map and then checks that the system, application, service URL and CA path are
 * not blank. Getters read the map on every call, so a reload or a changed system property shows up
 * without building a new object.
 */
package ip2.comun.sgife.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Parameters of the connection with the document store (SGIFE) for library use, outside the web
 * application (where ParametrosSGIFENegocio takes them from the parameter table): the same keys
 * (USUARIO_SGIFE, CONTRASENNA_SGIFE, SISTEMA_SGIFE, APLICACION_SGIFE, URL_SERVICIO_SGIFE, URL_FICH_P12,
 * URL_FICH_KS, URL_FICH_CA, FORMA_ALMACEN_SGIFE, FORMA_DESCARGA_SGIFE, TIPO_ALMACEN_SGIFE, CERT_FIRMA,
 * PW_CERT_FIRMA) from the class-path file {@code sgife/sgife.properties}; a system property of the same
 * name wins.
 */
public class ParametrosSGIFEFichero implements IParametrosSGIFE {

	private static final String ESTA_CLASE = ParametrosSGIFEFichero.class.getName();
	private static final String FICHERO = "sgife/sgife.properties";

	/**
	 * Shared by all getters and refilled on each load, so a key removed from the file disappears
	 * after a reload.
	 */
	private final Properties valores = new Properties();

	public ParametrosSGIFEFichero() throws ExcepcionTecnica {
		// An instance can only be built if the required parameters passed the blank check;
		// otherwise the constructor throws ExcepcionTecnica.
		establecerParametros(false);
	}

	public void reiniciarParametros() throws ExcepcionTecnica {
		establecerParametros(true);
	}

	/** Reads the file (again); ExcepcionTecnica SGIFE.TEC.001 when a connection parameter is empty. */
	public void establecerParametros(boolean reiniciarParametros) throws ExcepcionTecnica {
		try {
			// Clearing first means a reload drops keys no longer in the file. A missing resource
			// gives a null stream and leaves the map empty, so the blank check below fails unless
			// system properties supply the four required values.
			valores.clear();
			InputStream in = getClass().getClassLoader().getResourceAsStream(FICHERO);
			if (in != null) {
				try {
					valores.load(in);
				} finally {
					// Closed in finally so the class-path stream is released even when load
					// throws; that error then surfaces as SGIFE.TEC.001.
					in.close();
				}
			}
		} catch (Exception e) {
			throw new ExcepcionTecnica("SGIFE.TEC.001", ESTA_CLASE, "establecerParametros", new Object[0], e,
					"Error al leer los parametros de conexion con el SGIFE de " + FICHERO);
		}
		// Only these four values are required; the user, password, key-store paths and formats may
		// be blank. The check runs through the getters, so system-property overrides count.
		if (vacio(getSistema()) || vacio(getAplicacion()) || vacio(getUrl()) || vacio(getRutaCAini())) {
			throw new ExcepcionTecnica("SGIFE.TEC.001", ESTA_CLASE, "establecerParametros", new Object[0],
					"Error: Alguno de los parametros para la conexion con el SGIFE estan a null o vacios.");
		}
	}

	private String valor(String clave) {
		// Lookup order is system property, then file, then "". For example, a file with
		// SISTEMA_SGIFE=A and -DSISTEMA_SGIFE=B gives B. Never returns null.
		return System.getProperty(clave, valores.getProperty(clave, ""));
	}

	private static boolean vacio(String s) {
		// Trimming makes whitespace-only values count as empty.
		return s == null || s.trim().length() == 0;
	}

	public String getUsuario() {
		return valor("USUARIO_SGIFE");
	}

	public String getContrasenna() {
		return valor("CONTRASENNA_SGIFE");
	}

	public String getSistema() {
		return valor("SISTEMA_SGIFE");
	}

	public String getAplicacion() {
		return valor("APLICACION_SGIFE");
	}

	public String getUrl() {
		return valor("URL_SERVICIO_SGIFE");
	}

	public String getRutap12() {
		return valor("URL_FICH_P12");
	}

	public String getRutaKS() {
		return valor("URL_FICH_KS");
	}

	public String getRutaCAini() {
		return valor("URL_FICH_CA");
	}

	public String getFormatoAlmacenaje() {
		return valor("FORMA_ALMACEN_SGIFE");
	}

	public String getFormatoDescarga() {
		return valor("FORMA_DESCARGA_SGIFE");
	}

	public String getTipoAlmacenaje() {
		return valor("TIPO_ALMACEN_SGIFE");
	}

	/** The server's signing certificate and its password (CERT_FIRMA, PW_CERT_FIRMA). */
	public String[] obtenerDatosFirmaServidor() throws ExcepcionTecnica {
		// Read at call time, not during loading, so missing signing data only fails, with
		// SGIFE.TEC.013, when this method is called. Slot 0 is the certificate and slot 1 the
		// password.
		String[] datos = {valor("CERT_FIRMA"), valor("PW_CERT_FIRMA")};
		if (vacio(datos[0]) || vacio(datos[1])) {
			throw new ExcepcionTecnica("SGIFE.TEC.013", ESTA_CLASE, "obtenerDatosFirmaServidor", new Object[0],
					"Error: Alguno de los parametros (certificado, password) de firma del servidor estan vacios.");
		}
		return datos;
	}

	public String toString() {
		// Only user, system, application and URL go into the text; password and signing data are
		// left out.
		return new ToStringBuilder(this).append("usuario", getUsuario()).append("sistema", getSistema())
				.append("aplicacion", getAplicacion()).append("url_servicio", getUrl()).toString();
	}
}
