package ip2.fracc.dominio.seguridad.autorizacion;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.subaplicaciones.negocio.Esquema;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;
import ip2.fracc.core.seguridad.autorizacion.Operacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * Obtiene de base de datos la lista de operaciones del SIA existentes, que se guardan para las posteriores comprobaciones de autorización sobre ellas
 * </p>
 * 
 */
@Service
public class AutorizacionOperacionesDao extends DAOBD {

	/**
	 * Sentencia SQL para la carga de operaciones del SIA de base de datos.
	 */
	private static final String SELECT_TODAS_OPERACIONES = "select apli, idacc, desacc, idcat, idmasc, url, RAIZ_REQUEST_MAPPING from usracciones";

	/**
	 * Sentencia SQL para la carga de operaciones del SIA Spring MVC (con raíz de request mapping).
	 */
	private static final String OPERACIONES_SPRING_MVC = "select apli, idacc, desacc, idcat, idmasc, url, RAIZ_REQUEST_MAPPING from usracciones where RAIZ_REQUEST_MAPPING is not null";

	/**
	 * Constructor por defecto de la clase necesario para la instanciación del DAOBD
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public AutorizacionOperacionesDao() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
		// Invoca al constructor del padre, DAOBD
		super();
	}

	/**
	 * Obtiene de base de datos la lista de todas las operaciones existentes en el SIA para su autorización (sin discriminar qué aplicaciones tienen Interfaz de Usuario JSF y cuáles Spring MVC).
	 * 
	 * @param subaplicacion
	 *            - Objeto <code>Subaplicacion</code>
	 * @param esquema
	 *            - Objeto <code>Esquema</code>
	 * @return Objeto de la clase <code>HashMap</code>
	 * @exception ExcepcionTecnica
	 *                . Se encapsulan (y "traducen") todas aquellas excepciones que se den en la capa DAO (p.ej.) ExcepcionTecnicaAccesoRecursos
	 *                <p>
	 */
	public HashMap<String, Operacion> getOperaciones(final Subaplicacion subaplicacion, final Esquema esquema) throws ExcepcionTecnica {
		// Delegates with the full query, so rows with and without a request mapping root are both
		// loaded.
		return getOperaciones(SELECT_TODAS_OPERACIONES, subaplicacion, esquema);
	}

	/**
	 * Obtiene de base de datos la lista de las operaciones existentes en el SIA de la arquitectura Spring MVC (con raíz de request mapping) para su autorización.
	 * 
	 * @param subaplicacion
	 *            - Objeto <code>Subaplicacion</code>
	 * @param esquema
	 *            - Objeto <code>Esquema</code>
	 * @return Objeto de la clase <code>HashMap</code> con las operaciones con la raíz de request mapping indicada.
	 * @exception ExcepcionTecnica
	 *                . Se encapsulan (y "traducen") todas aquellas excepciones que se den en la capa DAO (p.ej.) ExcepcionTecnicaAccesoRecursos
	 *                <p>
	 */
	public HashMap<String, Operacion> getOperacionesSpringMvc(final Subaplicacion subaplicacion, final Esquema esquema) throws ExcepcionTecnica {
		return getOperaciones(OPERACIONES_SPRING_MVC, subaplicacion, esquema);
	}

	/**
	 * Obtiene de base de datos la lista de todas las operaciones existentes en el SIA para su autorización (sin discriminar qué aplicaciones tienen Interfaz de Usuario JSF y cuáles Spring MVC).
	 * 
	 * @return Objeto de la clase <code>HashMap</code>
	 * @exception ExcepcionTecnica
	 *                . Se encapsulan (y "traducen") todas aquellas excepciones que se den en la capa DAO (p.ej.) ExcepcionTecnicaAccesoRecursos
	 *                <p>
	 */
	public HashMap<String, Operacion> getOperaciones() throws ExcepcionTecnica {
		// Passing null for both subapplication and schema always selects the default connection.
		return getOperaciones(SELECT_TODAS_OPERACIONES, null, null);
	}

	/**
	 * Obtiene de base de datos la lista de las operaciones existentes en el SIA de la arquitectura Spring MVC (con raíz de request mapping) para su autorización.
	 * 
	 * @return Objeto de la clase <code>HashMap</code> con las operaciones con la raíz de request mapping indicada.
	 * @exception ExcepcionTecnica
	 *                . Se encapsulan (y "traducen") todas aquellas excepciones que se den en la capa DAO (p.ej.) ExcepcionTecnicaAccesoRecursos
	 *                <p>
	 */
	public HashMap<String, Operacion> getOperacionesSpringMvc() throws ExcepcionTecnica {
		// Same as the overload above, but only rows whose RAIZ_REQUEST_MAPPING is not null are
		// loaded.
		return getOperaciones(OPERACIONES_SPRING_MVC, null, null);
	}

	/**
	 * Obtiene de base de datos la lista (restringida en función de la sentencia sql introducida como parámetro) de las operaciones existentes en el SIA para su autorización.
	 * 
	 * @param sentenciaSql
	 *            - Sentencia SQL para filtrar la carga de operaciones desde base de datos.
	 * @param subaplicacion
	 *            - Objeto <code>Subaplicacion</code>
	 * @param esquema
	 *            - Objeto <code>Esquema</code>
	 * @return Objeto de la clase <code>HashMap</code> con las operaciones que cumplan el criterio indicado en la sentencia sql.
	 * @exception ExcepcionTecnica
	 *                . Se encapsulan (y "traducen") todas aquellas excepciones que se den en la capa DAO (p.ej.) ExcepcionTecnicaAccesoRecursos
	 *                <p>
	 */
	private HashMap<String, Operacion> getOperaciones(final String sentenciaSql, final Subaplicacion subaplicacion, final Esquema esquema) throws ExcepcionTecnica {

		HashMap<String, Operacion> operaciones = new HashMap<String, Operacion>();
		Connection conexion = null;
		PreparedStatement sentencia = null;
		ResultSet resultado = null;
		DataSource dataSource = null;

		try {
			// A separate datasource and a schema switch are used only when both arguments are
			// given and the subapplication is multi-schema or is the startup one. In every other
			// case, including the no-argument overloads, the DAO's default connection is used.
			if (subaplicacion != null && esquema != null && (SubaplicacionesHelper.usaMultiesquema(subaplicacion) || SubaplicacionesHelper.isNombreSubaplicacionArranque(subaplicacion.getNombre()))) {
				dataSource = ServiceLocatorIP2.getDataSource(subaplicacion.getDataSourceLocation());
				conexion = dataSource.getConnection();
				// The schema is switched before the query is prepared, so the unqualified table
				// usracciones is read from the chosen schema.
				cambiarEsquema(conexion, esquema);
			} else {
				conexion = this.getConexion();
			}

			sentencia = getPreparedStatement(conexion, sentenciaSql);
			resultado = sentencia.executeQuery();
			while (resultado.next()) {
				// The map key is idacc. If several rows share an idacc, the last one read wins. A
				// NULL in idcat or idmasc is read as 0 by getInt.
				operaciones.put(resultado.getString("idacc"), new Operacion(resultado.getString("apli"), resultado.getString("idacc"), resultado.getString("desacc"), resultado.getInt("idcat"), resultado
						.getInt("idmasc"), resultado.getString("RAIZ_REQUEST_MAPPING")));
			}
		} catch (SQLException sqlEx) {
			// The query text goes into the exception both as a message attribute and inside the
			// detail text, next to the datasource location.
			String[] atrs = { sentenciaSql };
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(sentenciaSql).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, AutorizacionOperacionesDao.class.getName(), "getOperaciones()", sqlEx, info.toString());
		} finally {

			// Resources are released in reverse order of opening: result set, statement, then
			// connection. This runs on both success and failure.
			if (resultado != null) {
				liberarResultSet(resultado);
			}

			if (sentencia != null) {
				liberarStatement(sentencia);
			}

			liberarConexion(conexion);

		}

		// Logged only after a successful load, because a SQLException leaves the method earlier.
		// The " Spring MVC" tag comes from the query text ending in "null", as in "is not null".
		// The schema shown is the given esquema, or else the subapplication's, or else empty.
		Traza.info("FRACC.SEG", AutorizacionOperacionesDao.class, "getOperaciones()", new StringBuilder("Se han cargado ").append(operaciones.size()).append(" operaciones").append(
				sentenciaSql.toLowerCase().endsWith("null") ? " Spring MVC" : "").append(" autorizadas para la subaplicación ").append(subaplicacion == null ? "" : subaplicacion.getNombre()).append(" y esquema ").append(
				esquema != null ? esquema.getId() : (subaplicacion != null ? subaplicacion.getEsquema().getId() : "")).toString());

		return operaciones;

	}// FIN getOperaciones

	/**
	 * Modifica los datos de la operación en base de datos con su identificador (idacc)
	 * 
	 * @param operacion
	 *            Objeto de la clase <code>Operacion</code>
	 * @exception ExcepcionTecnica
	 *                . Se encapsulan (y "traducen") todas aquellas excepciones que se den en la capa DAO (p.ej.) ExcepcionTecnicaAccesoRecursos
	 *                <p>
	 */
	public void actualizaOperacion(Operacion operacion) throws ExcepcionTecnica {
		Connection conexion = null;
		PreparedStatement sentencia = null;
		ResultSet resultado = null;
		// The url column is not updated. The row is matched by idacc, which is bound last.
		final String sentenciaSql = "UPDATE USRACCIONES SET apli=?, desacc=?, idcat=?, idmasc=?, RAIZ_REQUEST_MAPPING=? WHERE idacc=?";
		try {
			// Always uses the default connection, with no schema switch, unlike the reads that
			// take a subapplication.
			conexion = this.getConexion();
			sentencia = getPreparedStatement(conexion, sentenciaSql);

			// Asignación de valores a las columnas de la sentencia preparada
			sentencia.setString(1, operacion.getAcronimo());
			sentencia.setString(2, operacion.getDescripcion());
			sentencia.setInt(3, operacion.getCategoria());
			sentencia.setInt(4, operacion.getIdMascara());
			sentencia.setString(5, operacion.getRaizRequestMapping());
			// Parameter 6 is the WHERE idacc, so the identifier chooses the row and does not
			// change it.
			sentencia.setString(6, operacion.getIdentificador());

			// The returned row count is ignored. If no row has this idacc, nothing changes and no
			// exception is raised.
			sentencia.executeUpdate();
		} catch (SQLException sqlEx) {
			String[] atrs = { sentenciaSql };
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(sentenciaSql).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, AutorizacionOperacionesDao.class.getName(), "getOperaciones()", sqlEx, info.toString());
		} finally {
			if (resultado != null) {
				liberarResultSet(resultado);
			}
			if (sentencia != null) {
				liberarStatement(sentencia);
			}
			liberarConexion(conexion);
		}
	}
}
