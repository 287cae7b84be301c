package ip2.comun.noticias.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.noticias.negocio.Noticia;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.TreeMap;

/**
 * Accede a la base de datos de las noticias
 */
public class NoticiasAccesoBD extends DAOBD
{
	/** Nombre de la clase actual. */
	private static final String ESTA_CLASE = NoticiasAccesoBD.class.getName();
	
	/** Nombre de la tabla que almacena las noticias. */
	private static final String TABLA_NOTICIAS = "TBNOTICIAS";
	
	/** Nombre del campo que almacena la noticia. */
	private static final String CAMPO_NOTICIA = "NOTICIA";
	
	/** Nombre del campo que almacena el orden de la noticia. */
	private static final String CAMPO_ORDEN = "ORDEN";
	
	/** Nombre del campo que almacena la fecha de caducidad de la noticia. */
	private static final String CAMPO_FECHA_CADUCIDAD = "FECCADUCIDAD";
	
	/** Sentencia para recuperar las noticias de la base de datos. */
	private static final String SENTENCIA_SELECT_NOTICIAS = new StringBuilder("SELECT ")
																.append(CAMPO_ORDEN)
																.append(",")
																.append(CAMPO_NOTICIA)
																.append(",")
																.append(CAMPO_FECHA_CADUCIDAD)
																.append(" FROM ")
																.append(TABLA_NOTICIAS)
																.toString();
	
	/** Sentencia para recuperar el orden más alto de entre las noticias de la base de datos. */
	private static final String SENTENCIA_SELECT_ULT_NOTICIA = new StringBuilder("SELECT MAX(")
																		.append(CAMPO_ORDEN)
																		.append(") ")
																		.append(" FROM ")
																		.append(TABLA_NOTICIAS)
																		.toString();
	
	/** Sentencia para insertar una noticia en la base de datos. */
	private static final String SENTENCIA_INSERT_NOTICIA = new StringBuilder("INSERT INTO ")
																.append(TABLA_NOTICIAS)
																.append("(")
																.append(CAMPO_ORDEN)
																.append(", ")
																.append(CAMPO_NOTICIA)
																.append(", ")
																.append(CAMPO_FECHA_CADUCIDAD)
																.append(") ")
																.append("VALUES (?, ?, ?)")
																.toString();
	
	/** Sentencia para actualizar una noticia de la base de datos. */
	private static final String SENTENCIA_UPDATE_NOTICIA = new StringBuilder("UPDATE ")
																.append(TABLA_NOTICIAS)
																.append(" SET ")
																.append(CAMPO_NOTICIA)
																.append("=?, ")
																.append(CAMPO_FECHA_CADUCIDAD)
																.append("=? ")
																.append("WHERE ORDEN=?")
																.toString();
	
	/** Sentencia para borrar una noticia de la base de datos. */
	private static final String SENTENCIA_DELETE_NOTICIA = new StringBuilder("DELETE ")
																.append(TABLA_NOTICIAS)
																.append(" WHERE ")
																.append(CAMPO_ORDEN)
																.append("=? ")
																.toString();

	
	/**
	 * Construye un AccesoBD.
	 * @throws ExcepcionTecnica 
	 */
	public NoticiasAccesoBD() throws ExcepcionTecnica
	{
		// Llamada al constructor padre.
		super();
	}
	
	
	/**
	 * Obtiene las noticias de la base de datos.
	 * @param pSoloActivas True si se quieren recuperar sólo las noticias activas, 
	 * <br/>False si no importa.
	 * @return Un {@link TreeMap} no nulo cuyas claves son el orden que ocupa en la lista la noticia asociada
	 * <br/>al elemento. 
	 * @throws ExcepcionTecnica Si se produce algún error al tratar de recuperar los datos de la base de datos.
	 */
	public TreeMap<Integer, Noticia> getNoticias(final boolean pSoloActivas) throws ExcepcionTecnica
	{
		// Inicializa los objetos relacionados con el acceso a base de datos a nulo, que es como deberían estar.
		Connection conexion = null;
		// Declared outside the try so the finally block can release whatever was opened before a
		// failure; null means never opened.
		PreparedStatement sentencia = null;
		ResultSet resultado = null;
		
		// La lista con las noticias.
		final TreeMap<Integer, Noticia> noticias = new TreeMap<Integer, Noticia>();
		
		// Recuperamos la sentencia y, si procede, ponemos en where.
		final StringBuilder strSentencia = new StringBuilder(SENTENCIA_SELECT_NOTICIAS);
		// Only SQLException is turned into ExcepcionTecnicaBDR; any ExcepcionTecnica from
		// getConexion passes through unchanged, and the finally block still runs.
		try
		{
			// Recuperamos la conexión a la base de datos.
			conexion = getConexion();
			
			// ¿parámetros?
			if(pSoloActivas)
				strSentencia.append(" WHERE ").append(CAMPO_FECHA_CADUCIDAD).append(" IS NULL OR ").append(CAMPO_FECHA_CADUCIDAD).append(" > SYSDATE");
				
			// Llamamos a los métodos que se encargan de obtener el preparedStatemet y del resultset.
			sentencia = getPreparedStatement(conexion, strSentencia.toString());
			// When pSoloActivas is true, the query returns only rows with no expiry date or with
			// an expiry later than the database's current date, not the application server's
			// clock.
			resultado = sentencia.executeQuery();
			
			// Recorre los resultados y los va añadiendo al mapa.
			while(resultado.next())
			{
				// ORDEN is both the map key and the value stored in the Noticia. Rows sharing the
				// same ORDEN collapse into one entry, and the last row read wins.
				final Integer orden = resultado.getInt(CAMPO_ORDEN);
				Noticia noticia = null;
				// This is null when FECCADUCIDAD is SQL NULL. That null decides which Noticia
				// constructor runs.
				final Timestamp fecCaducidad = resultado.getTimestamp(CAMPO_FECHA_CADUCIDAD);
				
				// ¿Tiene fecha de caducidad?
				if(fecCaducidad != null)
					noticia = new Noticia(orden, resultado.getString(CAMPO_NOTICIA), new Date(fecCaducidad.getTime()));
				else
					noticia = new Noticia(orden, resultado.getString(CAMPO_NOTICIA));
				
				// The TreeMap keeps entries in ascending ORDEN whatever order the database returns
				// them in. That order is the display order used when filling the bean.
				noticias.put(orden, noticia);
			}
		}
		catch(SQLException sqlEx)
		{
			// The message attributes carry the full statement text, including the WHERE clause
			// when it was added, so the failing query can be seen exactly.
			final String[] atrs =
			{
				strSentencia.toString()
			};
	
			final Object[] args =
			{
				pSoloActivas
			};
			
			final StringBuilder info =  new StringBuilder("No se pudo ejecutar la sentencia <")
										.append(strSentencia.toString())
										.append(">")
										.append(" en la base de datos accedida desde el datasource ")
										.append(getLocationDataSource());
			
			// All DAO methods share this error code and are told apart by the method name and the
			// statement text.
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, ESTA_CLASE, "getNoticias()", args, sqlEx, info.toString());
		}
		finally
		{
			// Release runs in reverse order of acquisition: result set, then statement, then
			// connection.
			if(resultado != null)
				liberarResultSet(resultado);
			
			if(sentencia != null)
				liberarStatement(sentencia);
			
			// Ciérrese la conexión.
			liberarConexion(conexion);
		}
		
		// The map is never null. It is empty when the table has no matching rows.
		return noticias;
	}
	
	
	/**
	 * Actualiza la noticia referida por el orden del elemento en el cual está ubicado.
	 * @param pNoticia La información de la nueva noticia.
	 * @throws ExcepcionTecnica En caso de que se produzca algún error al intentar modificar la noticia.
	 */
	public void modificarNoticia(final Noticia pNoticia) throws ExcepcionTecnica
	{
		// Declaramos los objetos necesarios en el acceso a base de datos con el valor a nulo, que es como deberían estar.
		Connection conexion = null;
		PreparedStatement sentencia = null;
		
		try
		{
			// Obtenemos la conexión a la base de datos y preparamos el statement que va formarse con la consulta.
			conexion = getConexion();
			// Parameter positions follow the statement: 1 is the text, 2 is the expiry date and 3
			// is the ORDEN in the WHERE clause.
			sentencia = getPreparedStatement(conexion, SENTENCIA_UPDATE_NOTICIA);
			
			// Vamos rellenando los parametros de entrada en la consulta y ejecutamos.
			sentencia.setString(1, pNoticia.getTexto());
			
			// ¿fecha de caducidad nula?
			if(pNoticia.getFechaCaducidad() == null)
				sentencia.setNull(2, Types.TIMESTAMP);
			else
				sentencia.setTimestamp(2, new Timestamp(pNoticia.getFechaCaducidad().getTime()));
			
			// The row to update is found only by ORDEN. Changing a Noticia's order and then
			// calling this method targets a different row.
			sentencia.setInt(3, pNoticia.getOrden());
			
			// The affected row count is ignored, so an ORDEN with no matching row finishes without
			// any error.
			sentencia.executeUpdate();
		}
		catch(SQLException sqlEx)
		{
			final String[] atribs =
			{
				SENTENCIA_UPDATE_NOTICIA
			};
			
			final Object[] args =
			{
				pNoticia
			};
			
			final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <")
											.append(SENTENCIA_UPDATE_NOTICIA)
											.append(">")
											.append(" en la base de datos accedida desde el datasource ")
											.append(getLocationDataSource());
			
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs, ESTA_CLASE, "modificarNoticia()", args, sqlEx, info.toString());
		}
		finally
		{
			// Libera los recursos ocupados.
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
	}
	
	
	/**
	 * Borra la noticia de base de datos
	 * @param pOrden El orden de la noticia.
	 * @return true si se ha ejecutado el borrado; en caso de error se lanza una excepción.
	 * @throws ExcepcionTecnica Si se produce algún error al tratar de borrar la noticia
	 */
	public boolean borrarNoticia(final int pOrden) throws ExcepcionTecnica
	{
		// Declaramos los objetos necesarios en el acceso a base de datos con el valor a nulo, que es como deberían estar.
		Connection conexion = null;
		PreparedStatement sentencia = null;
		
		try
		{
			// Obtenemos la conexión a la base de datos y preparamos el statement que va formarse con la consulta.
			conexion = getConexion();
			// The row to delete is selected only by ORDEN, bound as parameter 1.
			sentencia = getPreparedStatement(conexion, SENTENCIA_DELETE_NOTICIA);
			
			// Vamos rellenando los parametros de entrada en la consulta y ejecutamos.
			sentencia.setInt(1, pOrden);
			
			// The affected row count is ignored. Deleting an ORDEN that does not exist still
			// counts as success.
			sentencia.executeUpdate();
		}
		catch(SQLException sqlEx)
		{
			final String[] atribs =
			{
				SENTENCIA_DELETE_NOTICIA
			};
			
			final Object[] args =
			{
				pOrden
			};
			
			final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <")
											.append(SENTENCIA_DELETE_NOTICIA)
											.append(">")
											.append(" en la base de datos accedida desde el datasource ")
											.append(getLocationDataSource());
			
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs, ESTA_CLASE, "borrarNoticia()", args, sqlEx, info.toString());
		}
		finally
		{
			// Libera los recursos ocupados.
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		
		// This is always true whenever it returns at all; every failure leaves through the
		// exception instead.
		return true;
	}

	
	/**
	 * Obtiene el orden que ocupa en la lista la última noticia.
	 * @return el orden que ocupa en la lista la última noticia.
	 * @throws ExcepcionTecnica En caso de que se produzca algún error al intentar obtener el orden.
	 * @see ip2.comun.noticias.negocio.NoticiasNegocio#getOrdenProximaNoticia()
	 */
	public int getOrdenUltimaNoticia() throws ExcepcionTecnica
	{
		// Declaramos los objetos necesarios en el acceso a base de datos con el valor a nulo, que es como deberían estar.
		Connection conexion = null;
		PreparedStatement sentencia = null;
		ResultSet resultado = null;
		int ordenUltNoticia = 0;
		
		try
		{
			// Obtenemos la conexión a la base de datos y preparamos el statement que va formarse con la consulta.
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion, SENTENCIA_SELECT_ULT_NOTICIA);
			
			resultado = sentencia.executeQuery();
			
			// MAX without GROUP BY returns exactly one row. On an empty table the value is SQL
			// NULL, which getInt reads as 0.
			if(resultado.next())
				ordenUltNoticia = resultado.getInt(1);
			else
				throw new SQLException("La sentencia no obtuvo los resultados esperados.");
		}
		
		// Excepciones propias del funcionamiento del DAO
		catch(SQLException sqle)
		{
	        final String[] atrs =
	        {
	              SENTENCIA_SELECT_ULT_NOTICIA
	        };
			
			// The missing-row case is thrown above as an SQLException so it is reported here the
			// same way as a driver error.
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", atrs, ESTA_CLASE, "getOrdenUltimaNoticia()", sqle, "");
		}
		
		finally
		{
			if(resultado != null)
				liberarResultSet(resultado);
			
			// Liberación de recursos.
			if (sentencia != null)
				liberarStatement(sentencia);
			liberarConexion(conexion);
		}
		
		// The result is 0 when the table is empty or the maximum ORDEN is 0.
		return ordenUltNoticia;
	}


	/**
	 * Agrega la noticia en la base de datos.
	 * @param pNoticia La noticia.
	 * @throws ExcepcionTecnica En caso de que se produzca algún error al tratar de añadir la noticia.
	 * @see ip2.comun.noticias.negocio.NoticiasNegocio#getOrdenProximaNoticia()
	 */
	public void agregarNoticia(final Noticia pNoticia) throws ExcepcionTecnica
	{
		// Declaramos los objetos necesarios en el acceso a base de datos con el valor a nulo, que es como deberían estar.
		Connection conexion = null;
		PreparedStatement sentencia = null;
		
		try
		{
			// Obtenemos la conexión a la base de datos y preparamos el statement que va formarse con la consulta.
			conexion = getConexion();
			// The order is not generated here. The caller supplies it in pNoticia, normally from
			// NoticiasNegocio.getOrdenProximaNoticia().
			sentencia = getPreparedStatement(conexion, SENTENCIA_INSERT_NOTICIA);
			
			// Vamos rellenando los parametros de entrada en la consulta y ejecutamos.
			sentencia.setInt(1, pNoticia.getOrden());
			// A null expiry date is written as SQL NULL typed TIMESTAMP. A news item with no
			// expiry always counts as active when read back.
			sentencia.setString(2, pNoticia.getTexto());
			
			// ¿fecha de caducidad nula?
			if(pNoticia.getFechaCaducidad() == null)
				sentencia.setNull(3, Types.TIMESTAMP);
			else
				sentencia.setTimestamp(3, new Timestamp(pNoticia.getFechaCaducidad().getTime()));
			
			sentencia.executeUpdate();
		}
		catch(SQLException sqlEx)
		{
			final String[] atribs =
			{
				SENTENCIA_INSERT_NOTICIA
			};
			
			final Object[] args =
			{
				pNoticia
			};
			
			final StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <")
											.append(SENTENCIA_INSERT_NOTICIA)
											.append(">")
											.append(" en la base de datos accedida desde el datasource ")
											.append(getLocationDataSource());
			
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs, ESTA_CLASE, "agregarNoticia()", args, sqlEx, info.toString());
		}
		finally
		{
			// Libera los recursos ocupados.
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
	}
}
