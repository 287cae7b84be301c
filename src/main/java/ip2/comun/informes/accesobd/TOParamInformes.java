/*
 * Snapshot of the report server's parameters. The constructor reads the three named values once
 * from the ComponenteConfiguracion singleton, and the getters only return them. A changed setting
 * is therefore seen only by a new instance.
 */
package ip2.comun.informes.accesobd;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;

/**
 * Parameters of the report server, read from the application parameters when built:
 * URL_INFORMES (common start of every report URL, up to the key, e.g.
 * "http://localhost:8080/informes?server=rep&amp;userid="), CLAVE_INFORMES (key that follows it) and
 * DIR_TEMPORAL_INFORMES (directory, seen by the server and the application, of the report files).
 */
public class TOParamInformes {

	/**
	 * Names of the application parameters read here; renaming one means renaming the stored
	 * parameter as well.
	 */
	public static final String PARAMETRO_URL = "URL_INFORMES";

	public static final String PARAMETRO_CLAVE = "CLAVE_INFORMES";

	public static final String PARAMETRO_DIR_TEMPORAL = "DIR_TEMPORAL_INFORMES";

	private final String urlComun;

	private final String clave;

	private final String dirTemporal;

	public TOParamInformes() throws ExcepcionTecnicaInformes {
		try {
			ComponenteConfiguracion configuracion = ComponenteConfiguracion.getInstancia();
			this.urlComun = configuracion.getParametro(PARAMETRO_URL);
			this.clave = configuracion.getParametro(PARAMETRO_CLAVE);
			this.dirTemporal = configuracion.getParametro(PARAMETRO_DIR_TEMPORAL);
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new ExcepcionTecnicaInformes("FRACC.GIN.TEC.001", TOParamInformes.class.getName(), "TOParamInformes()", etAR,
					"No se pudieron leer los parámetros del servidor de informes");
		}
	}

	public String getUrlComun() {
		return urlComun;
	}

	public String getClave() {
		return clave;
	}

	public String getDirTemporal() {
		return dirTemporal;
	}
}
