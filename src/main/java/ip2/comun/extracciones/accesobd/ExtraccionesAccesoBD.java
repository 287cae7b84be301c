package ip2.comun.extracciones.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.extracciones.negocio.IDatosAdicionalesExtraccion;
import ip2.comun.extracciones.negocio.TOExtraccion;
import ip2.comun.procesosasincronos.accesobd.ISerializadorProceso;
import ip2.comun.procesosasincronos.negocio.ProcesoAsincrono;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Clase de acceso a BD para la gestion de las extracciones
 * 
 */

public class ExtraccionesAccesoBD extends DAOOracle  implements ISerializadorProceso {
// Declaracion de constantes
	private static final String ID_MENSAJE_EXCEPCION = "FRACC.DAO.TEC.017";
	private static final String ESTA_CLASE=ExtraccionesAccesoBD.class.getName();
	private static final String OBTENER_EXTRACCION_SQL = "SELECT * FROM TBESTEXTRACCION WHERE ID=?";
	private static final String OBTENER_TIPOS_SQL="SELECT DISTINCT TPEXT FROM TBESTEXTRACCION";
	/**
	 * Oracle assigns ROWNUM before ORDER BY within one query, so sorting happens in the subquery
	 * and the limit outside keeps the newest requests. Filters appended by callers follow with AND
	 * after the ROWNUM placeholder, so the limit is always parameter 1.
	 */
	private static final String LISTAR_EXTRACCIONES_SIN_WHERE_SQL
		="SELECT * FROM (SELECT * FROM TBESTEXTRACCION ORDER BY FECSOL DESC) WHERE ROWNUM <= ?";
	private static final String LISTAR_EXTRACCIONES_PENDIENTES_SQL ="SELECT * FROM TBESTEXTRACCION WHERE EST IN('I','P') AND ERR IS NULL";
	private static final String ELIMINAR_EXTRACCION_SQL = "DELETE FROM TBESTEXTRACCION WHERE ";
	private static final String MODIFICAR_EXTRACCION_SQL = "UPDATE TBESTEXTRACCION SET "
			+ "NOMEXT=SUBSTR(?,0,255),TPEXT=SUBSTR(?,0,30),FECSOL=?,FECPLANF=?,FECFIN=?,EST=?,ERR=SUBSTR(?,0,4000),"
			+ "FICH=SUBSTR(?,0,1024),MIME=SUBSTR(?,0,255),USU=?,TAM=?,"
			+ "CLASEDATADI=SUBSTR(?,0,200), INFODATADI=SUBSTR(?,0,4000), CLASENEGOCIOEXTRAC=SUBSTR(?,0,200), CLASENEGOCIONOTIF=SUBSTR(?,0,200)"
			+ " WHERE ID=?";
	/**
	 * Column order must match extraccionToStmt. Oracle treats a SUBSTR start of 0 as 1, so each
	 * text keeps at most its first n characters.
	 */
	private static final String INSERTAR_EXTRACCION_SQL = "INSERT INTO TBESTEXTRACCION "
			+ "(NOMEXT,TPEXT,FECSOL,FECPLANF,FECFIN,EST,ERR,FICH,MIME,USU,TAM,CLASEDATADI,INFODATADI,CLASENEGOCIOEXTRAC,CLASENEGOCIONOTIF) "
			+ "VALUES(SUBSTR(?,0,255),SUBSTR(?,0,30),?,?,?,?,SUBSTR(?,0,4000),"
			+ "SUBSTR(?,0,1024),SUBSTR(?,0,255),?,?,"
			+"SUBSTR(?,0,200),SUBSTR(?,0,4000),SUBSTR(?,0,200),SUBSTR(?,0,200))";
	/**
	 * Only holds the value this session last drew from the sequence.
	 */
	private static final String OBTENER_ULTIMO_ID_SQL = "SELECT SQESTEXTRACCION.currval from DUAL";

	/**
	 * Consturctor de la clase
	 * @throws ExcepcionTecnica Exepcion tecnica controlada
	 */
	public ExtraccionesAccesoBD()throws ExcepcionTecnica {
		super();
	}

	/**
	 * Devuelve los distintos tipos de las extracciones de la BD
	 * @return una lista con los tipos de todas las extracciones del sistema
	 * @throws ExcepcionTecnica excepcion controlada
	 */
	public ArrayList<String> obtenerTiposDeExtracciones() throws ExcepcionTecnica{
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs= null;
		ArrayList<String> lista = new ArrayList<String>();

		try{
			stmt = conexion.prepareStatement(OBTENER_TIPOS_SQL);
			rs = stmt.executeQuery();
			// DISTINCT gives each type once; with no rows the list comes back empty.
			while (rs.next())
				lista.add(rs.getString(1));
		}
		catch(SQLException sqle){
			String[] ats = new String [] {OBTENER_TIPOS_SQL};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION,ats,ESTA_CLASE,
					"obtenerTiposDeExtracciones()",
					sqle,"");
		}
		finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
	    }
		return lista;
	}

	/**
	 * Obtencion de una extraccion en base a su identificador
	 * @param id el identificador de la extraccion
	 * @return la extraccion asociada al identificador
	 * @throws ExcepcionTecnica excepcion controlada
	 */
	public TOExtraccion obtenerExtraccion(Long id) throws ExcepcionTecnica{
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs= null;
		TOExtraccion ext=null;

		try{
			stmt = conexion.prepareStatement(OBTENER_EXTRACCION_SQL);
			// A null id binds as NULL, which equals no row, so null is returned.
			stmt.setObject(1,id, Types.NUMERIC);
			rs = stmt.executeQuery();
			if (rs.next()){
				ext = new TOExtraccion();
				rsToExtraccion(rs,ext);
			}
		}
		catch(SQLException sqle){
			String[] ats = new String [] {OBTENER_EXTRACCION_SQL};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION,
					ats,
					ESTA_CLASE,
					"obtenerExtraccion()",
					sqle,
					"ID="+id);
		}
		finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
	    }
		return ext;
	}

	/**
	 * Elimina la extraccion y su informacion
	 *
	 * @param id el id de la extraccion
	 * @throws ExcepcionTecnica
	 */
	public void eliminarExtraccion(Long id)  throws ExcepcionTecnica{
		// A null id does nothing.
		if (id==null) return;
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		try{
			// Read before the DELETE, since state and file path are only available while the row
			// exists.
			TOExtraccion ext = obtenerExtraccion(id);
			StringBuilder sb = new StringBuilder(ELIMINAR_EXTRACCION_SQL);
			sb.append(" ID=? ");
			stmt = conexion.prepareStatement(sb.toString());
			stmt.setObject(1, id, Types.NUMERIC);
			stmt.executeUpdate();
			//Si el estado esta en finalizado se borra el fichero
			if (ext != null && "FINALIZADO".equals(ext.getEstado())){
				File f = new File(ext.getFichero());
				if (f.exists())
					f.delete();
			}
		}
		catch(SQLException sqle){
			String[] ats = new String [] {ELIMINAR_EXTRACCION_SQL};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, ats, ESTA_CLASE, "eliminarExtraccion()", sqle,
					"ID="+id);
		}
		finally {
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
		}
	}

	/**
	 *  Elimina las extracciones
	 *
	 * @param ids las ids de las extracciones
	 * @throws ExcepcionTecnica excepcion controlada
	 */
	public void eliminarExtracciones(Long[] ids)  throws ExcepcionTecnica{
		if (ids==null || ids.length==0) return;
		for (int i=	0; i < ids.length; i++){
			// Each id is deleted on its own; an exception stops the loop with earlier ids already
			// deleted, and null ids are skipped.
			eliminarExtraccion(ids[i]);
		}
	}

	/**
	 * Modificacion de los datos de una extraccion almacenada en BD
	 * @param extraccion los datos de la extraccion a modificar
	 * @return el identificador de la extraccion recien modificado
	 * @throws ExcepcionTecnica excepcion controlada
	 */
	@Override
	public Long modificarProcesoAsincrono(ProcesoAsincrono extraccion) throws ExcepcionTecnica{
		// Any ProcesoAsincrono that is not a TOExtraccion fails here with ClassCastException.
		return modificarExtraccion((TOExtraccion)extraccion);
	}

	
	public Long modificarExtraccion(TOExtraccion ext) throws ExcepcionTecnica{
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		try{
			stmt = conexion.prepareStatement(MODIFICAR_EXTRACCION_SQL);
			int cont=1;
			cont = extraccionToStmt(stmt, ext, cont);
			// Starting from 1, extraccionToStmt fills placeholders 1 to 15 and returns 16, the ID
			// in the WHERE clause.
			stmt.setObject(cont++, ext.getId(), Types.NUMERIC);
			stmt.executeUpdate();
		}
		catch(SQLException sqle){
			String[] ats = new String [] {MODIFICAR_EXTRACCION_SQL};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION,
					ats,
					ESTA_CLASE,					"modificarExtraccion()",
					sqle,
					sqle.getMessage());
		}
		finally {
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
	    }
		// The id is returned whether or not any row matched.
		return ext.getId();
	}

	/**
	 * Inserta el proceso asincrono como una extraccion.
	 *
	 * @param proceso
	 * @throws ExcepcionTecnica
	 */
	@Override
	public Long insertarProcesoAsincrono(ProcesoAsincrono proceso) throws ExcepcionTecnica{
		return insertarExtraccion((TOExtraccion)proceso);
	}
	
	
	/**
	 * Insertar una nueva extraccion en la BD
	 * @param ext los datos de la nueva extraccion
	 * @return el identificador de la extraccion recien creada
	 * @throws ExcepcionTecnica excepcion controlada
	 */
	public Long insertarExtraccion(TOExtraccion ext) throws ExcepcionTecnica{
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		try{
			stmt = conexion.prepareStatement(INSERTAR_EXTRACCION_SQL);
			int cont=1;
			cont = extraccionToStmt(stmt, ext, cont);
			stmt.executeUpdate();
		}
		catch(SQLException sqle){
			String[] ats = new String [] {INSERTAR_EXTRACCION_SQL};
			// The first finally only frees the statement, so the connection is released here on
			// failure; stmt is set to null so the finally does not free it a second time.
			liberarPreparedStatement(stmt);
			stmt = null;
			liberarConexion(conexion);
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION,
					ats,
					ESTA_CLASE,					"insertarExtraccion()",
					sqle,
					sqle.getMessage());
		}
		finally {
			liberarPreparedStatement(stmt);
		}
		Long id = null;
		ResultSet rs = null;
		// currval is per database session, so the id must be read on the same connection that ran
		// the insert; that is why the connection stays open across both blocks.
		try {
			//Obtener el identificador de la extraccion
			stmt = conexion.prepareStatement(OBTENER_ULTIMO_ID_SQL);
			rs = stmt.executeQuery();
			// When no row comes back, id stays null and null is returned.
			if (rs.next()){
				id = ((BigDecimal)rs.getObject(1)).longValue();
			}
		}
		catch(SQLException sqle){
			String[] ats = new String [] {OBTENER_ULTIMO_ID_SQL};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION,
					ats,
					ESTA_CLASE,					"insertarExtraccion",
					sqle,
					sqle.getMessage());
		}
		finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
	    }
		return id;
	}

	/**
	 * Obtiene el listado de extracciones pendientes dado un usuario y un tipo
	 * @param idUsuario el identificador del usuario a buscar
	 * @param tipo el tipo de las extracciones a buscar (si es null no se filtra)
	 * @return la lista de extracciones pendientes del usuario
	 * @throws ExcepcionTecnica
	 */
	public ArrayList<TOExtraccion> listarExtraccionesPendientes(long idUsuario, String tipo) throws ExcepcionTecnica {
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TOExtraccion ext = null;
		ArrayList<TOExtraccion> lista = new ArrayList<TOExtraccion>();
		try {
			StringBuilder sql = new StringBuilder(LISTAR_EXTRACCIONES_PENDIENTES_SQL);
			boolean isTipoValido = DevHelper.isNotNullNorEmpty(tipo);
			sql.append(" AND USU=?");
			// The type filter lands between USU and ROWNUM, so binding order here is user, type
			// (if any), then the limit.
			completarSentencia(sql, isTipoValido, false);
			sql.append(" AND ROWNUM <= ?");
			stmt = conexion.prepareStatement(sql.toString());
			int cont = 1;
			// USUARIO DE LA SESION
			stmt.setLong(cont++, idUsuario);
			// TIPO DE DATOS
			if (isTipoValido)
				stmt.setString(cont++, tipo);
			// NUMERO DE RESULTADOS
			stmt.setInt(cont++, 100);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ext = new TOExtraccion();
				rsToExtraccion(rs, ext);
				lista.add(ext);
			}
		} catch (SQLException sqle) {
			String[] ats = new String [] {LISTAR_EXTRACCIONES_PENDIENTES_SQL};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, ats,
					ESTA_CLASE,
					"listarExtraccionesPendientes()", sqle,
					"USUARIO=" + idUsuario + ", TIPO=" + tipo);
		} finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
		}
		return lista;
	}
	
	
	/**
	 * Obtener el listado de extracciones disponible para un usuario y se podra
	 * filtrar por un determinado tipo.
	 * @param idUsuario el identificador del usuario del que se desea consultar
	 * @param tipo si el tipo es null se devolveran todas las extracciones, en caso contrario
	 * @return la lista de extracciones
	 * @throws ExcepcionTecnica en caso de que se produzca error se devolvera esta excepcion controlada con los datos del error
	 */
	public ArrayList<TOExtraccion> listarExtracciones(long idUsuario,String tipo,String estado) throws ExcepcionTecnica
	{
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs= null;
		TOExtraccion ext=null;
		ArrayList<TOExtraccion> lista = new ArrayList<TOExtraccion>();

		StringBuilder  sql = new StringBuilder(LISTAR_EXTRACCIONES_SIN_WHERE_SQL);
		try {
			// Appended after the base query's ROWNUM condition, so binding order is limit, user,
			// then type and state when present.
			sql.append(" AND USU=?");
			boolean isTipo = DevHelper.isNotNullNorEmpty(tipo);
			boolean isEstado = DevHelper.isNotNullNorEmpty(estado);
			completarSentencia(sql,isTipo,isEstado);
			stmt = conexion.prepareStatement(sql.toString());
			int cont=1;
			//NUMERO DE RESULTADOS
			stmt.setInt(cont++,100);
			//USUARIO DE LA SESION
			stmt.setLong(cont++,idUsuario);
			//TIPO DE DATOS
			if (isTipo)
				stmt.setString(cont++,tipo);
			//ESTADO
			if (isEstado)
				stmt.setString(cont++,estado);
			rs= stmt.executeQuery();
			while(rs.next()){
				ext = new TOExtraccion();
				rsToExtraccion(rs, ext);
				lista.add(ext);
			}
		}
		catch(SQLException sqle){
			// Reports the SQL as built, including the appended filters.
			String[] ats = new String [] {sql.toString()};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION,
					ats,
					ESTA_CLASE,
					"listarExtracciones()",
					sqle,
					"USUARIO="+idUsuario+", TIPO="+tipo+", ESTADO="+estado);
		}
		finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
	    }
		return lista;
	}

	/**
	 * Obtener el listado de extracciones por tipo
	 * @param tipo tipo de las extracciones que queremos obtener
	 * @return el listado de extracciones de ese tipo
	 * @throws ExcepcionTecnica excepcion controlada en caso de error
	 */
	public ArrayList<TOExtraccion> listarExtracciones(String tipo,String estado) throws ExcepcionTecnica{
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs= null;
		TOExtraccion ext=null;
		ArrayList<TOExtraccion> lista = new ArrayList<TOExtraccion>();
		StringBuilder  sql = new StringBuilder(LISTAR_EXTRACCIONES_SIN_WHERE_SQL);
		try {
			boolean isTipoValido =  DevHelper.isNotNullNorEmpty(tipo);
			boolean isEstadoValido =  DevHelper.isNotNullNorEmpty(estado);
			completarSentencia(sql, isTipoValido, isEstadoValido);
			stmt = conexion.prepareStatement(sql.toString());
			int cont=1;
			//NUMERO DE RESULTADOS
			stmt.setInt(cont++, 100);
			//TIPO DE DATOS
			if (isTipoValido)
				stmt.setString(cont++, tipo);
			//ESTADO
			if (isEstadoValido)
				stmt.setString(cont++, estado);
			rs = stmt.executeQuery();
			while(rs.next()){
				ext = new TOExtraccion();
				rsToExtraccion(rs,ext);
				lista.add(ext);
			}
		}
		catch(SQLException sqle){
			String[] ats = new String [] {sql.toString()};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION,
					ats,
					ESTA_CLASE,
					"listarExtracciones()",
					sqle,
					"TIPO="+tipo+", ESTADO="+estado);
		}
		finally {
			liberarResultSet(rs);
			liberarPreparedStatement(stmt);
			liberarConexion(conexion);
	    }
		return lista;
	}
		
	/**
	 * Appends only AND clauses, type before state, so the SQL must already have a WHERE and
	 * callers must bind type before state. With both flags true it adds " AND TPEXT=? AND  EST=?".
	 */
	private void completarSentencia(StringBuilder sql, boolean isTipoValido, boolean isEstadoValido) {
		if (isTipoValido || isEstadoValido)
			sql.append((isTipoValido?" AND TPEXT=?":""))
			.append((isEstadoValido?" AND ":""))
			.append((isEstadoValido?" EST=?":""));
	}

	/**
	 * Oracle NUMBER comes back as BigDecimal; ID must not be NULL. Null state and error become "",
	 * while null user and size stay null. The additional data is a new instance of its stored class,
	 * made through the thread's context class loader and the class's no-argument constructor.
	 */
	private static void rsToExtraccion(ResultSet rs, TOExtraccion ext) throws SQLException {
		ext.setId(((BigDecimal)rs.getObject("ID")).longValue());
		ext.setNombre(rs.getString("NOMEXT"));
		ext.setTipo(rs.getString("TPEXT"));
		ext.setFechaSolicitud(toUtilDate(rs.getTimestamp("FECSOL")));
		// Read with getDate, unlike the request and finish times, which keep their time of day as
		// timestamps.
		ext.setFechaPlanificacion(toUtilDate(rs.getDate("FECPLANF")));
		ext.setFechaFinalizacion(toUtilDate(rs.getTimestamp("FECFIN")));
		String aux = rs.getString("EST");
		ext.setEstadoProcesoAsincrono(aux==null?"":aux);
		ext.setMensajeErrorProcesoAsincrono(rs.getString("ERR")!=null?rs.getString("ERR"):"");
		ext.setFichero(rs.getString("FICH"));
		ext.setTipoMime(rs.getString("MIME"));
		BigDecimal aux2 = (BigDecimal)rs.getObject("USU");
		ext.setUsuario(aux2==null?null:aux2.longValue());
		aux2 = (BigDecimal)rs.getObject("TAM");
		ext.setLongFichero(aux2==null?null:aux2.longValue());
		ext.setNegocioExtraccion(rs.getString("CLASENEGOCIOEXTRAC"));
		ext.setNegocioNotificacion(rs.getString("CLASENEGOCIONOTIF"));
		String claseDatosAdicionales = rs.getString("CLASEDATADI");
		if (claseDatosAdicionales != null) {
			try {
				ext.setDatosAdicionales((IDatosAdicionalesExtraccion)Thread.currentThread().getContextClassLoader()
						.loadClass(claseDatosAdicionales).newInstance());
			}
			catch (Exception e) {
				throw new SQLException("No se pudieron obtener los datos adicionales de la clase " + claseDatosAdicionales, e);
			}
		}
	}
	
	/**
	 * Binds fifteen values in the column order shared by the INSERT and the UPDATE SET list and
	 * returns the next free index. getDatosAdicionales() must not be null; its class name is
	 * stored next to its information.
	 */
	private static int extraccionToStmt(PreparedStatement stmt,TOExtraccion ext,int cont) throws SQLException {
		int contador = cont;
		stmt.setString(contador++, ext.getNombre());
		stmt.setString(contador++, ext.getTipo());
		stmt.setTimestamp(contador++, toSqlTimestamp(ext.getFechaSolicitud()));
		stmt.setDate(contador++, toSqlDate(ext.getFechaPlanificacion()));
		stmt.setTimestamp(contador++, toSqlTimestamp(ext.getFechaFinalizacion()));
		stmt.setString(contador++, ext.getEstado());
		stmt.setString(contador++, ext.getMensajeErrorProcesoAsincrono());
		stmt.setString(contador++, ext.getFichero());
		stmt.setString(contador++, ext.getTipoMime());
		stmt.setObject(contador++, ext.getUsuario(), Types.NUMERIC);
		stmt.setObject(contador++, ext.getLongFichero() ,Types.NUMERIC);
		stmt.setString(contador++, ext.getDatosAdicionales().getClass().getName());
		stmt.setString(contador++, ext.getDatosAdicionales().getInformacion());
		stmt.setString(contador++, ext.getNegocioExtraccion());
		stmt.setString(contador++, ext.getNegocioNotificacion());
		return contador;
	}
	
}
