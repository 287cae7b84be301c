/*
 * Wraps one JDBC connection and runs all statements on it. Queries and updates bind parameters
 * through poner, leer copies results into a BeanDatos of text values and LOBs, and stored
 * procedures are called through CallableStatement. Every statement is closed in a finally block,
 * while the connection stays open until cerrarConexion. empezarTransaccion and
 * finalizarTransaccion switch auto-commit off and back on around a unit of work, and
 * cerrarConexion rolls back anything left unconfirmed before closing.
 */
package es.cylenia.comunes.BBDD;

import es.cylenia.core.utils.SIALogger;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Conexión a la base de datos tomada del pool: consultas y modificaciones con parámetros,
 * transacciones y llamadas a procedimientos.
 */
public class SiaBD
{
	private final Connection conexion;

	public SiaBD(Connection conexion)
	{
		this.conexion = conexion;
	}

	/** Fecha y hora actuales en el formato de to_date(?,'DD-MM-YYYY HH24:MI:SS'). */
	public static String dameFecha()
	{
		// Uses the default time zone.
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date());
	}

	public BeanDatos consultaSql(String sql) throws SQLException
	{
		return consultaSql(sql, null);
	}

	public BeanDatos consultaSql(String sql, Object[] parametros) throws SQLException
	{
		// Parameters bind from index 1, in array order.
		PreparedStatement ps = preparar(sql, parametros, 1);
		try
		{
			// leer copies every row and closes the result set before the statement is closed.
			return leer(ps.executeQuery());
		}
		finally
		{
			ps.close();
		}
	}

	/** Como consultaSql; los parámetros Calendar van como TIMESTAMP. */
	public BeanDatos consultaSqlConTS(String sql, Object[] parametros) throws SQLException
	{
		return consultaSql(sql, parametros);
	}

	/** Primera columna de la primera fila como fecha, o null si no hay filas. */
	public java.util.Date consultaFecha(String sql, String[] parametros) throws SQLException
	{
		Object[] fila = consultaCompletarDocs(sql, parametros);
		// The getObject value is cast, so the column must come back from the driver as a
		// java.util.Date or a subclass.
		return fila == null ? null : (java.util.Date) fila[0];
	}

	/** Valores de la primera fila, o null si no hay filas. */
	public Object[] consultaCompletarDocs(String sql, String[] parametros) throws SQLException
	{
		PreparedStatement ps = preparar(sql, parametros, 1);
		try
		{
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) return null;
			Object[] fila = new Object[rs.getMetaData().getColumnCount()];
			// Values are the driver's getObject results, not the text that consultaSql produces,
			// and only the first row is read.
			for (int i = 0; i < fila.length; i++) fila[i] = rs.getObject(i + 1);
			return fila;
		}
		finally
		{
			ps.close();
		}
	}

	/** @return true si la consulta devuelve alguna fila. */
	public boolean ejecutar(String sql) throws SQLException
	{
		Statement st = conexion.createStatement();
		try
		{
			// Takes no parameters, and only checks whether a first row exists; nothing is read
			// from it.
			return st.executeQuery(sql).next();
		}
		finally
		{
			st.close();
		}
	}

	public int modificacionSql(String sql) throws SQLException
	{
		return modificacionSql(sql, null);
	}

	/** @return número de filas afectadas. */
	public int modificacionSql(String sql, Object[] parametros) throws SQLException
	{
		PreparedStatement ps = preparar(sql, parametros, 1);
		try
		{
			return ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	/** El primer parámetro es el BLOB, después los demás y al final el identificador. */
	public int modificacionSqlBlob(String sql, Blob blob, String[] parametros, String id) throws SQLException
	{
		int n = parametros == null ? 0 : parametros.length;
		// Binding order for parametros {"a","b"} is {blob, "a", "b", id}, so the SQL must place
		// its markers in that order.
		Object[] todos = new Object[n + 2];
		todos[0] = blob;
		if (n > 0) System.arraycopy(parametros, 0, todos, 1, n);
		todos[n + 1] = id;
		return modificacionSql(sql, todos);
	}

	public int modificacionSqlBlob(String sql, Blob blob, String id) throws SQLException
	{
		return modificacionSqlBlob(sql, blob, null, id);
	}

	/** Llama al procedimiento [paquete.]nombre con los n primeros parámetros de la lista. */
	public void ejecutarProcedimiento(String paquete, String nombre, List parametros, int n) throws SQLException
	{
		// For paquete "P", nombre "X" and n 3, this prepares {call P.X(?,?,?)}; the list must hold
		// at least n items.
		CallableStatement cs = conexion.prepareCall("{call " + nombreProc(paquete, nombre) + "(" + marcas(n) + ")}");
		try
		{
			for (int i = 0; i < n; i++) poner(cs, i + 1, parametros.get(i));
			cs.execute();
		}
		finally
		{
			cs.close();
		}
	}

	/**
	 * Llama a la función [paquete.]nombre con los n primeros parámetros; su resultado (y los
	 * parámetros de salida siguientes, si hay más nombres) forman una fila con los nombres dados.
	 */
	public BeanDatos ejecutarProcedimientoConRetornoRow(String paquete, String nombre, List parametros, int n,
			String[] salidas) throws SQLException
	{
		// salidas[0] names the function result, and each further name adds an OUT parameter after
		// the n inputs.
		int extra = salidas.length - 1;
		String marcas = marcas(n + extra);
		CallableStatement cs = conexion.prepareCall("{? = call " + nombreProc(paquete, nombre) + "(" + marcas + ")}");
		try
		{
			// The result takes marker 1, so inputs start at 2.
			cs.registerOutParameter(1, Types.VARCHAR);
			for (int i = 0; i < n; i++) poner(cs, i + 2, parametros.get(i));
			for (int i = 0; i < extra; i++) cs.registerOutParameter(n + 2 + i, Types.VARCHAR);
			cs.execute();
			BeanDatos b = new BeanDatos();
			HashMap fila = new HashMap();
			for (int i = 0; i < salidas.length; i++)
			{
				b.addColumna(salidas[i]);
				// With n 2 and salidas {RES, A, B}, RES reads index 1, A index 4 and B index 5,
				// all as strings.
				fila.put(salidas[i].toUpperCase(), cs.getString(i == 0 ? 1 : n + 1 + i));
			}
			b.addFila(fila);
			return b;
		}
		finally
		{
			cs.close();
		}
	}

	public void empezarTransaccion() throws SQLException
	{
		// Auto-commit stays off until finalizarTransaccion turns it back on.
		conexion.setAutoCommit(false);
	}

	/** Confirma (true) o deshace (false) la transacción abierta, si la hay. */
	public void finalizarTransaccion(boolean confirmar) throws SQLException
	{
		// With auto-commit on, no transaction is open, so the call does nothing.
		if (conexion.getAutoCommit()) return;
		try
		{
			if (confirmar) conexion.commit();
			else conexion.rollback();
		}
		finally
		{
			// Auto-commit is restored even when commit or rollback throws.
			conexion.setAutoCommit(true);
		}
	}

	/** Devuelve la conexión al pool, deshaciendo lo que quede sin confirmar. */
	public void cerrarConexion()
	{
		try
		{
			// Errors are only logged, so the connection is still closed and this method never
			// throws.
			finalizarTransaccion(false);
		}
		catch (SQLException e)
		{
			SIALogger.println(1, e);
		}
		try
		{
			conexion.close();
		}
		catch (SQLException e)
		{
			SIALogger.println(1, e);
		}
	}

	private PreparedStatement preparar(String sql, Object[] parametros, int desde) throws SQLException
	{
		PreparedStatement ps = conexion.prepareStatement(sql);
		if (parametros != null)
		{
			for (int i = 0; i < parametros.length; i++) poner(ps, desde + i, parametros[i]);
		}
		return ps;
	}

	private static void poner(PreparedStatement ps, int i, Object valor) throws SQLException
	{
		// Tested first because LobMemoria is also a Blob and a Clob and would otherwise go through
		// setObject; CLOB copies bind as text, BLOB copies as bytes.
		if (valor instanceof LobMemoria)
		{
			if (((LobMemoria) valor).texto) ps.setString(i, ((LobMemoria) valor).getTexto());
			else ps.setBytes(i, ((LobMemoria) valor).getDatos());
		}
		else if (valor instanceof Calendar)
		{
			ps.setTimestamp(i, new Timestamp(((Calendar) valor).getTimeInMillis()));
		}
		else if (valor instanceof java.util.Date && !(valor instanceof java.sql.Date) && !(valor instanceof Timestamp))
		{
			// A plain java.util.Date becomes a TIMESTAMP, while java.sql.Date and Timestamp fall
			// through to setObject and keep their JDBC type.
			ps.setTimestamp(i, new Timestamp(((java.util.Date) valor).getTime()));
		}
		else if (valor == null)
		{
			// A null value is bound as a VARCHAR null.
			ps.setNull(i, Types.VARCHAR);
		}
		else
		{
			ps.setObject(i, valor);
		}
	}

	private static BeanDatos leer(ResultSet rs) throws SQLException
	{
		BeanDatos b = new BeanDatos();
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		String[] nombres = new String[n];
		for (int i = 0; i < n; i++)
		{
			// Labels are uppercased so BeanDatos lookups match; two columns with the same label
			// share one key in the row map, and the later value replaces the earlier.
			nombres[i] = md.getColumnLabel(i + 1).toUpperCase();
			b.addColumna(nombres[i]);
		}
		while (rs.next())
		{
			HashMap fila = new HashMap();
			for (int i = 0; i < n; i++)
			{
				int tipo = md.getColumnType(i + 1);
				Object v;
				if (tipo == Types.BLOB)
				{
					// En Oracle se deja el localizador del driver (el código lo escribe y lo
					// convierte a oracle.sql.BLOB); en otras bases, una copia en memoria.
					Blob blob = rs.getBlob(i + 1);
					v = blob == null || blob instanceof oracle.sql.BLOB ? (Object) blob
							: new LobMemoria(blob.getBytes(1, (int) blob.length()), false);
				}
				else if (tipo == Types.LONGVARBINARY || tipo == Types.VARBINARY || tipo == Types.BINARY)
				{
					byte[] bytes = rs.getBytes(i + 1);
					// Binary columns are always copied into a LobMemoria, so they can be rewritten
					// and rebound like BLOBs.
					v = bytes == null ? null : new LobMemoria(bytes, false);
				}
				else if (tipo == Types.CLOB || tipo == Types.NCLOB)
				{
					java.sql.Clob clob = rs.getClob(i + 1);
					// CLOB copies are stored as UTF-8 bytes and flagged as text, so poner binds
					// them with setString.
					v = clob == null || clob instanceof oracle.sql.CLOB ? (Object) clob
							: new LobMemoria(clob.getSubString(1, (int) clob.length()).getBytes(java.nio.charset.StandardCharsets.UTF_8), true);
				}
				else if (tipo == Types.DATE || tipo == Types.TIMESTAMP || tipo == Types.TIMESTAMP_WITH_TIMEZONE)
				{
					Timestamp ts = rs.getTimestamp(i + 1);
					// Dates become text in dd/MM/yyyy HH:mm:ss, in the default time zone, with
					// fractions of a second dropped.
					v = ts == null ? null : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(ts);
				}
				else
				{
					// Every other type is read as the driver's string, or null for SQL null.
					v = rs.getString(i + 1);
				}
				fila.put(nombres[i], v);
			}
			b.addFila(fila);
		}
		rs.close();
		return b;
	}

	private static String nombreProc(String paquete, String nombre)
	{
		// A null paquete calls the bare name.
		return paquete == null ? nombre : paquete + "." + nombre;
	}

	private static String marcas(int n)
	{
		StringBuffer sb = new StringBuffer();
		// n 3 gives "?,?,?" and n 0 gives an empty list.
		for (int i = 0; i < n; i++) sb.append(i == 0 ? "?" : ",?");
		return sb.toString();
	}
}
