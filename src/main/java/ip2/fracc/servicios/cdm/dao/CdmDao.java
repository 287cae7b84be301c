package ip2.fracc.servicios.cdm.dao;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.servicios.cdm.extractor.ExtractorDatosJdbcImpl;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.springframework.stereotype.Component;

/**
 * Data access for table INDICADOR_CDM. Each method takes its own connection and releases it in
 * finally, so no connection is held between calls.
 */
@Component
public class CdmDao extends DAOBD {


	/**
	 * Constructor vacío.
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si falla el acceso a los recursos de la base de datos.
	 * @throws ExcepcionTecnicaJNDI
	 *             Si falla la búsqueda JNDI.
	 */
	public CdmDao() throws ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {
		super();
	}

	/**
	 * Inserta una nueva fila de datos en la tabla INDICADOR_CDM.
	 * 
	 * @param identificadorEtl identificador de la extracción que inserta el dato 
	 *        en la tabla de indicadores del cuadro de mando. 
	 * @param acronimoAplicacion acrónimo de la aplicación sobre la que se 
	 *        obtiene el valor del indicador.
	 * @param nombreIndicador nombre del indicador a extraer.
	 * @param inicio momento de inicio del período de extracción. 
	 * @param fin momento de fin del período de extracción. 
	 * @param datos datos extraídos sobre el indicador.
	 * @return número de registros insertados.
	 * @throws ExcepcionTecnicaBDR Si falla la ejecución de la inserción.  
	 */
	public int insertarDatos(String identificadorEtl, String acronimoAplicacion, 
			String nombreIndicador, DateTime inicio, DateTime fin,
			Map<String, Object> datos) throws ExcepcionTecnicaBDR {
		final String SENTENCIA_INSERCION = "INSERT INTO indicador_cdm "
				+ "(id_etl, acronimo_aplic, nombre, momento_ini_periodo, momento_fin_periodo, dato) "
				+ "VALUES (?, ?, ?, ?, ?, ?)";		
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		// Every path that reaches the return overwrites this start value, so it is never returned.
		int resultadoEjecucion = Integer.MIN_VALUE;
		try {
			conexion = getConexion();
			
			sentencia = getPreparedStatement(conexion, SENTENCIA_INSERCION);
			sentencia.setString(1, identificadorEtl);			
			sentencia.setString(2, acronimoAplicacion);
			sentencia.setString(3, nombreIndicador);
			// inicio and fin must not be null. They are stored as millisecond timestamps, so the
			// time of day is kept.
			sentencia.setTimestamp(4, new Timestamp(inicio.toDate().getTime()));
			sentencia.setTimestamp(5, new Timestamp(fin.toDate().getTime()));
			
			BigDecimal valorIndicador = null;
			// With exactly one entry its value is used whatever its key, so {"total": 5} inserts
			// 5. Otherwise only the key "valorIndicador" counts: {"valorIndicador": 3, "n": 7}
			// inserts 3. An empty map takes this branch too, gets null, and inserts nothing. A
			// value that is not a BigDecimal raises ClassCastException, which is not wrapped in
			// ExcepcionTecnicaBDR.
			if (datos.size() == 1) {
				// Un único valor: se toma directamente. Puede ser null.
				valorIndicador = (BigDecimal) datos.values().iterator().next();
			} else {
				// Varios valores: se toma el de la key <valorIndicador>. Puede ser null.
				valorIndicador = (BigDecimal) datos.get("valorIndicador");
			}
			// A null value ends with a warning and a return of 0. The statement is prepared but
			// never executed.
			if (valorIndicador == null) {
				// No se va a insertar registro en CdM.
				Traza.warn("FRACC.CDM", CdmDao.class, "insertarDatos()", 
						new StringBuilder("El valor obtenido para el indicador ").append(nombreIndicador)
							.append(" de la aplicación ").append(acronimoAplicacion).append(" en la ")
							.append("extracción con id=").append(identificadorEtl).append(" vale null, ")
							.append("por lo que no será insertado en base de datos.").toString());
				resultadoEjecucion = 0;
			} else {
				sentencia.setBigDecimal(6, valorIndicador);
				resultadoEjecucion = sentencia.executeUpdate();
			}
			
		} catch (SQLException sqlEx) {			
			String[] atributos = {SENTENCIA_INSERCION};
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(SENTENCIA_INSERCION).append("> en la base de datos asociada al datasource ")
					.append(getLocationDataSource()).append(". Esta sentencia está definida en el item <")
					.append(nombreIndicador).append("> del cuadro de mando.");
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, 
					ExtractorDatosJdbcImpl.class.getName(), "insertarDatos()", new Object[] {identificadorEtl, 
					acronimoAplicacion, nombreIndicador, inicio, fin, datos}, sqlEx, info.toString());

		} finally {
			// Resources are released in reverse order of acquisition. The result set is always
			// null here, because an insert produces none.
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		return resultadoEjecucion;
	}

	/**
	 * Obtiene los acrónimos de las aplicaciones para las que hay al menos un indicador
	 * registrado. 
	 * 
	 * @return Colección de acrónimos de aplicación.
	 * @throws ExcepcionTecnicaBDR Si falla la ejecución de la sentencia.
	 */
	public Collection<String> getAcronimosAplicacionConIndicadoresRegistrados() throws ExcepcionTecnicaBDR {
		// DISTINCT with ORDER BY 1 gives each acronym once, sorted.
		return getListaDatos("SELECT DISTINCT(acronimo_aplic) FROM indicador_cdm ORDER BY 1");
	}
	
	
	/**
	 * Obtiene los nombres de todos los indicadores que se han registrado.
	 * 
	 * @return Colección con los nombres de los indicadores que se han encontrado en registros.
	 * @throws ExcepcionTecnicaBDR Si falla la ejecución de la sentencia.
	 */
	public Collection<String> getNombresIndicadores() throws ExcepcionTecnicaBDR {
		return getListaDatos("SELECT DISTINCT(nombre) FROM indicador_cdm ORDER BY 1");
	}
	
	/**
	 * Método general para obtener la primera columna de los registros devueltos
	 * por la sentencia que recibe.
	 * 
	 * @param select Sentencia SQL a ejecutar.
	 * @return Los datos devueltos por la sentencia SQL.
	 * @throws ExcepcionTecnicaBDR Si falla la ejecución de la sentencia.
	 */
	private List<String> getListaDatos(String select) throws ExcepcionTecnicaBDR {
		// An empty list, never null, is returned when the query yields no rows.
		List<String> datos = new LinkedList<String>();
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion, select);
			resultado = sentencia.executeQuery();			
			while (resultado.next()) {
				datos.add(resultado.getString(1));
			}
		} catch (SQLException sqlEx) {			
			String[] atributos = {select};
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(select).append("> en la base de datos asociada al datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, 
					CdmDao.class.getName(), "getNombresIndicadores()", new Object[] {select}, sqlEx, info.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		return datos;
	}

	/**
	 * Returns the first column of each matching row as text. Because of SELECT *, that value
	 * depends on the table's column order. Returns an empty list when nothing matches.
	 */
	public Collection<? extends Object> getDatosIndicadores(String acronimoAplicacion, 
			Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnicaBDR {
		StringBuilder select = new StringBuilder("SELECT * FROM INDICADOR_CDM WHERE MOMENTO_INI_PERIODO >= ? ");
		select.append("and MOMENTO_FIN_PERIODO < ?");
		if (acronimoAplicacion != null)
			select.append(" AND ACRONIMO_APLIC = ?");
		// A null or empty listaItemDatos adds no name filter, so rows of every indicator are
		// returned.
		if (listaItemDatos != null && listaItemDatos.size() > 0) 
			select.append(" AND NOMBRE = ?");
		List<String> datos = new LinkedList<String>();
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion, select.toString());
			// Rows must start on or after fechaInicio and end strictly before fechaFin. Both dates
			// are required; java.sql.Date is built from their milliseconds.
			sentencia.setDate(1, new java.sql.Date(fechaInicio.getTime()));
			sentencia.setDate(2, new java.sql.Date(fechaFin.getTime()));
			// Parameters 1 and 2 are always the period bounds. With an acronym, it takes 3 and the
			// item name takes 4. Without one, the name takes 3. The order of the appended
			// conditions must match this numbering.
			int contadorParametrosSql = 3;
			if (acronimoAplicacion != null) {
				sentencia.setString(contadorParametrosSql, acronimoAplicacion);
				contadorParametrosSql = 4;
			}
			if (listaItemDatos != null && listaItemDatos.size() > 0) {
				// Se ejecuta la sentencia una vez por cada item, acumulando los resultados.
				for (ConfigItemDatos item : listaItemDatos) {
					sentencia.setString(contadorParametrosSql, item.getNombre());
					resultado = sentencia.executeQuery();			
					while (resultado.next()) {
						datos.add(resultado.getString(1));
					}
				}
			} else {
				resultado = sentencia.executeQuery();			
				while (resultado.next()) {
					datos.add(resultado.getString(1));
				}
			}
		} catch (SQLException sqlEx) {			
			String[] atributos = {select.toString()};
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(select.toString()).append("> en la base de datos asociada al datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, 
					CdmDao.class.getName(), "getDatosIndicadores()", new Object[] {acronimoAplicacion, 
					listaItemDatos, fechaInicio, fechaFin}, sqlEx, info.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		return datos;
	}
	
	

	/**
	 * Returns DATO per end day for the period, optionally filtered by application and item names.
	 */
	public LinkedHashMap<String, Integer> getDatosIndicadoresConFecha(String acronimoAplicacion, 
			Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnicaBDR {
		StringBuilder select = new StringBuilder("SELECT DATO, TO_CHAR(MOMENTO_FIN_PERIODO, 'DD/MM/YYYY') FROM INDICADOR_CDM "
				+ "WHERE MOMENTO_INI_PERIODO >= ? and MOMENTO_FIN_PERIODO < ? ");
		if (acronimoAplicacion != null)
			select.append(" AND ACRONIMO_APLIC = ?");
		if (listaItemDatos != null && listaItemDatos.size() > 0) 
			select.append(" AND NOMBRE = ?");
		// Ascending order makes the map iterate chronologically within each item. With several
		// items, new keys follow item order first.
		select.append(" ORDER BY MOMENTO_FIN_PERIODO ASC");
		LinkedHashMap<String, Integer> datos = new LinkedHashMap<String, Integer>();
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion, select.toString());
			sentencia.setDate(1, new java.sql.Date(fechaInicio.getTime()));
			sentencia.setDate(2, new java.sql.Date(fechaFin.getTime()));
			int contadorParametrosSql = 3;
			if (acronimoAplicacion != null) {
				sentencia.setString(contadorParametrosSql, acronimoAplicacion);
				contadorParametrosSql = 4;
			}
			if (listaItemDatos != null && listaItemDatos.size() > 0) {
				for (ConfigItemDatos item : listaItemDatos) {
					sentencia.setString(contadorParametrosSql, item.getNombre());
					resultado = sentencia.executeQuery();			
					while (resultado.next()) {
						// Rows are keyed by the end day as DD/MM/YYYY. Two rows ending on the same
						// day, even from different items, share one key and the later row's value
						// wins. The key keeps its first insertion position. DATO is parsed with
						// Integer.valueOf, so it must be text of a whole number within int range.
						// Otherwise a NumberFormatException escapes unwrapped.
						datos.put(resultado.getString(2), Integer.valueOf(resultado.getString(1)));
					}
				}
			} else {
				resultado = sentencia.executeQuery();			
				while (resultado.next()) {
					datos.put(resultado.getString(2), Integer.valueOf(resultado.getString(1)));
				}
			}
		} catch (SQLException sqlEx) {			
			String[] atributos = {select.toString()};
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(select.toString()).append("> en la base de datos asociada al datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, 
					CdmDao.class.getName(), "getDatosIndicadoresConFecha()", new Object[] {acronimoAplicacion, 
					listaItemDatos, fechaInicio, fechaFin}, sqlEx, info.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		return datos;
	}
	
	
	/**
	 * Returns the total of DATO per indicator name within the period, optionally filtered by
	 * application and item names.
	 */
	public LinkedHashMap<String, Integer> getDatosAcumuladoIndicadores(String acronimoAplicacion, 
			Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnicaBDR {
		StringBuilder select = new StringBuilder("SELECT NOMBRE , sum(DATO) FROM INDICADOR_CDM " +
				" WHERE MOMENTO_INI_PERIODO >= ? and MOMENTO_FIN_PERIODO < ? ");
		if (acronimoAplicacion != null)
			select.append(" AND ACRONIMO_APLIC = ?");
		if (listaItemDatos != null && listaItemDatos.size() > 0) 
			select.append(" AND NOMBRE = ?");
		select.append(" group by nombre ");
		LinkedHashMap<String, Integer> datos = new LinkedHashMap<String, Integer>();
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion, select.toString());
			sentencia.setDate(1, new java.sql.Date(fechaInicio.getTime()));
			sentencia.setDate(2, new java.sql.Date(fechaFin.getTime()));
			int contadorParametrosSql = 3;
			if (acronimoAplicacion != null) {
				sentencia.setString(contadorParametrosSql, acronimoAplicacion);
				contadorParametrosSql = 4;
			}
			if (listaItemDatos != null && listaItemDatos.size() > 0) {
				for (ConfigItemDatos item : listaItemDatos) {
					sentencia.setString(contadorParametrosSql, item.getNombre());
					resultado = sentencia.executeQuery();			
					while (resultado.next()) {
						// sum(DATO) must also parse as an int. Because of the group by, each name
						// yields one row. A key repeats only if the same name appears twice in
						// listaItemDatos.
						datos.put(resultado.getString(1), Integer.valueOf(resultado.getString(2)));
					}
				}
			} else {
				resultado = sentencia.executeQuery();			
				while (resultado.next()) {
					datos.put(resultado.getString(1), Integer.valueOf(resultado.getString(2)));
				}
			}
		} catch (SQLException sqlEx) {			
			String[] atributos = {select.toString()};
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(select.toString()).append("> en la base de datos asociada al datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, 
					CdmDao.class.getName(), "getDatosAcumuladoIndicadores()", new Object[] {acronimoAplicacion, 
					listaItemDatos, fechaInicio, fechaFin}, sqlEx, info.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		return datos;
	}

}
