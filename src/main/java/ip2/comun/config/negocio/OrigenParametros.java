package ip2.comun.config.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Clase base que determinará los elementos y métodos comunes que todas las clases que devuelvan la configuración de
 * componentes deberán implementar.
 * <p>
 * Esta clase guarda el tiempo de recarga de la información. El tiempo de refresco es configurable en el fichero de
 * configuración, y si no se indica ninguno, será por defecto de 10 minutos.
 * </p>
 */
public abstract class OrigenParametros {

	// Clase en sí misma
	private static final String ESTA_CLASE = OrigenParametros.class.getName();

	/** Tiempo de espera predeterminado en ms para volver a recargar los parámetros, 10 minutos. */
	public final static long TIEMPO_REFRESCO_DEFECTO = 10 * 60 * 1000;

	/** Conjunto con todos los datos de configuración para este componente. */
	private Properties propsInternas = null;

	/** Almacén de los parametros específicos para esta aplicación. */
	private Properties parametros = null;

	/** Momento de la última carga */
	private long ultimaCarga = 0;

	/** Milisegundos de espera entre cargas consecutivas. */
	private long tiempoRefresco = TIEMPO_REFRESCO_DEFECTO;

	/** Fuente de la que se obtendrán los datos de la configuración. */
	private String fuente = "";

	/**
	 * Constructor. Inicializa las propiedades base comunes: tiempo de refresco y el Properties contenedor de los
	 * parámetros.
	 */
	protected OrigenParametros(String fuente) throws ExcepcionTecnicaAccesoRecursos {
		// The properties file must already be loaded, or getDato throws. The value is trimmed;
		// non-numeric text throws NumberFormatException.
		final String tiempoRefresco = FraccConfigProperties.getDato("config", "tiempoRefresco");

		if (tiempoRefresco != null) {
			// The value is in milliseconds; without the key the default of 600000 ms (10 minutes)
			// stays.
			this.setTiempoRefresco(Long.parseLong(tiempoRefresco));
		}
		this.parametros = new Properties();
		this.setFuente(fuente);
		// Holds the config component keys plus every "fracc.config.fuente.<fuente>" entry for this
		// source.
		this.setPropsInternas(FraccConfigProperties.getConfiguracionComponente("config", fuente));
	}

	/**
	 * Devuelve el tiempo de la última carga de parámetros.
	 */
	protected long getUltimaCarga() {
		return this.ultimaCarga;
	}

	/**
	 * Devuelve el tiempo de refresco configurado.
	 */
	protected long getTiempoRefresco() {
		return this.tiempoRefresco;
	}

	/**
	 * Actualiza el tiempo de la última carga de parámetros.
	 */
	protected synchronized void setUltimaCarga(long newUltimaCarga) {
		this.ultimaCarga = newUltimaCarga;
	}

	/**
	 * Actualiza la variable independientemente de como se determine la recarga.
	 */
	protected synchronized void setTiempoRefresco(long newTiempoRefresco) {
		this.tiempoRefresco = newTiempoRefresco;
	}

	/**
	 * Este método ha de implementarse en las clases derivadas para comprobar si los parámetros deben refrescarse, y
	 * por tanto, si <code>carga</code> debe llamarse.
	 * 
	 */
	protected abstract void comprueba() throws Exception;

	/**
	 * Método de carga de parámetros
	 */
	protected abstract void carga() throws Exception;

	/**
	 * Devuelve el valor de un parámetro. En este método se controla la recarga de los parámetros.
	 */
	public synchronized String getParametro(String nombre) throws ExcepcionTecnicaAccesoRecursos {
		try {
			// The check runs before every read while holding the instance lock. A reload done by
			// comprueba is visible to the read below, and concurrent readers wait for it.
			comprueba();
		} catch (Exception e) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.010", ESTA_CLASE, "getParametro()", e,
					"Error al realizar la comprobación del refresco de los parámetros");
		}
		// An unknown name returns null.
		return getParametros().getProperty(nombre);
	}

	/**
	 * Fuerza el refresco de los parámetros.
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	protected synchronized void refresca() throws ExcepcionTecnicaAccesoRecursos {
		try {
			// The reload is unconditional. This method does not touch ultimaCarga, so any
			// timestamp update is left to carga.
			carga();
		} catch (Exception e) {
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.010", ESTA_CLASE, "refresca()", e,
					"Error al realizar el refresco de los parámetros");
		}
	}

	/**
	 * Permite actualizar las propiedades de configuración propias.
	 * 
	 * @param propsInternas The propsInternas to set.
	 */
	protected void setPropsInternas(Properties propsInternas) {
		this.propsInternas = propsInternas;
	}

	/**
	 * Obtiene las propiedades de configuración propias.
	 * 
	 * @return Returns the propsInternas.
	 */
	protected Properties getPropsInternas() {
		return this.propsInternas;
	}

	/**
	 * @param parametros The parametros to set.
	 */
	public void setParametros(Properties parametros) {
		this.parametros = parametros;
	}

	/**
	 * @return Returns the parametros.
	 */
	public Properties getParametros() {
		return this.parametros;
	}

	/**
	 * @param fuente The fuente to set.
	 */
	public void setFuente(String fuente) {
		this.fuente = fuente;
	}

	/**
	 * @return Returns the fuente.
	 */
	public String getFuente() {
		return this.fuente;
	}

	/**
	 * Intenta cerrar el ResultSet, registrando un aviso si falla.
	 * 
	 * @param resultSet
	 */
	protected static void cerrarResultSet(ResultSet resultSet) {
		// Close failures are only logged, so a failing close never propagates to the caller.
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (Exception e) {
			Traza.warn("FRACC.DAO", OrigenParametrosBD.class, "cerrarResultSet()", "No se pudo cerrar el ResultSet", e);
		}
	}

	/**
	 * Intenta cerrar el PreparedStatement, registrando un aviso si falla.
	 * 
	 * @param preparedStatement
	 */
	protected static void cerrarPreparedStatement(PreparedStatement preparedStatement) {
		// A null statement is ignored; close failures are only logged.
		try {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		} catch (Exception e) {
			Traza.warn("FRACC.DAO", OrigenParametrosBD.class, "cerrarPreparedStatement()",
					"No se pudo cerrar el PreparedStatement", e);
		}
	}

	/**
	 * Intenta cerrar la conexión, registrando un aviso si falla.
	 * 
	 * @param connection
	 */
	protected static void cerrarConnection(Connection connection) {
		// A null connection is ignored; close failures are only logged.
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {
			Traza.warn("FRACC.DAO", OrigenParametrosBD.class, "cerrarConnection()",
					"No se pudo cerrar la Connection", e);
		}
	}
}
