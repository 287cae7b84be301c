/*
 * Reads and writes action groups and the actions granted to them, on top of the group handling
 * inherited from GruposGenericosAccesoBD. inicializaSQL hands the base class the statements for
 * the USRGRUPOSACC table, and rsToGrupo and grupoToStmt map columns and parameters in the same
 * order as those statements. The read methods load the group row, replace its parent
 * administration group with the fully loaded one, then add the group's permitted actions, either
 * flat or as a tree with depth. The public write methods run the inherited group-row operation and
 * the mapping changes inside one global transaction.
 */
package ip2.comun.controlaccesos.accesobd;

import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.controlaccesos.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class GruposAccionAccesoBD extends GruposGenericosAccesoBD {

	private static final String ESTA_CLASE = GruposAccionAccesoBD.class.getName();


	/**
	 * Joins each permission row of the group to its action; columns come back in the order
	 * getGrupoAcciones reads them, sorted by application then action id.
	 */
	private static final String OBTENER_ACCIONES_SQL = "SELECT DISTINCT USRACCIONES.APLI,"
			+ "USRACCIONES.IDACC,"
			+ "USRACCIONES.DESACC,"
			+ "USRACCIONES.IDCAT,"
			+ "USRACCIONES.IDMASC,"
			+ "USRACCIONES.IDACCPADRE,"
			+ "USRACCIONES.ORD"
			+ " FROM USRACCIONES,USRPERMISOSGRUPOS WHERE USRPERMISOSGRUPOS.IDGRP=?"
			+ " AND USRPERMISOSGRUPOS.APLI=USRACCIONES.APLI AND USRPERMISOSGRUPOS.IDACC=USRACCIONES.IDACC"
			+ " ORDER BY USRACCIONES.APLI,USRACCIONES.IDACC";

	/**
	 * The inner query keeps only the group's actions in one application. CONNECT BY then walks
	 * that set from the actions with no parent, with LEVEL 1 for roots and 2 for their children,
	 * and sorts siblings numerically by ORD. An action whose parent is outside that set is never
	 * reached, and an ORD that is not numeric text makes TO_NUMBER fail.
	 */
	private static final String OBTENER_ACCIONES_PROFUNDIDAD_SQL = "SELECT APLI,IDACC,DESACC,IDCAT,IDMASC,IDACCPADRE,"
			+ "ORD,LEVEL FROM "
			+ "(SELECT DISTINCT USRACCIONES.APLI,USRACCIONES.IDACC,"
			+ "USRACCIONES.DESACC,USRACCIONES.IDCAT,"
			+ "USRACCIONES.IDMASC,USRACCIONES.IDACCPADRE,"
			+ "USRACCIONES.ORD "
			+ "FROM USRACCIONES,USRPERMISOSGRUPOS WHERE USRACCIONES.APLI=? AND USRPERMISOSGRUPOS.IDGRP=? AND "
			+ "USRPERMISOSGRUPOS.APLI=USRACCIONES.APLI AND USRPERMISOSGRUPOS.IDACC=USRACCIONES.IDACC "
			+ "ORDER BY TO_NUMBER (USRACCIONES.ORD)) CONNECT BY PRIOR IDACC = IDACCPADRE"
			+ " START WITH IDACCPADRE IS NULL ORDER SIBLINGS BY TO_NUMBER(ORD) ";

	private static final String INSERTAR_ACCION_SQL = "INSERT INTO USRACCIONES(APLI,IDACC,DESACC,IDCAT,IDMASC,IDACCPADRE,ORD)"
			+ " VALUES(?,?,?,?,?,?,?)";
	private static final String INSERTAR_MAPEOS_ENTRE_ACCIONES_Y_GRUPOS_SQL = "INSERT INTO USRPERMISOSGRUPOS(APLI,IDACC,IDGRP) VALUES(?,?,?)";
	private static final String ELIMINAR_ACCION_SQL = "DELETE FROM USRACCIONES WHERE APLI=? AND IDACC=?";
	/**
	 * Clears the group's permissions within one application only; mappings in other applications
	 * stay.
	 */
	private static final String ELIMINAR_MAPEOS_ENTRE_ACCIONES_Y_GRUPOS_SQL = "DELETE FROM USRPERMISOSGRUPOS "
			+ "WHERE APLI=? AND IDGRP=?";
	/**
	 * Removes user memberships of the group whatever the application.
	 */
	private static final String ELIMINAR_MAPEOS_ENTRE_USUARIOS_Y_GRUPOS_SQL = "DELETE FROM USRGRUPOSACCUSU "
			+ "WHERE IDGRP=?";

	public GruposAccionAccesoBD() throws ExcepcionTecnica {
	}

	/**
	 * The cast expects getGrupo to return the TOGrupoAcciones built by rsToGrupo, which always
	 * sets a parent object, possibly with a null id.
	 */
	public TOGrupoAcciones getGrupoAcciones(Integer idGrupo) throws ExcepcionTecnica {

		TOGrupoAcciones grupo = (TOGrupoAcciones) getGrupo(idGrupo);

		// Only a parent with an id is loaded in full; otherwise the placeholder with a null id
		// stays.
		if (grupo.getGrupoAdministracionPadre().getId() != null)
			grupo.setGrupoAdministracionPadre(new GruposAdministracionAccesoBD()
					.getGrupo(grupo.getGrupoAdministracionPadre().getId()));

		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TOAccion accion = null;

		try {
			stmt = getPreparedStatement(conexion, OBTENER_ACCIONES_SQL);
			stmt.setInt(1, idGrupo.intValue());
			rs = stmt.executeQuery();
			// Each row is read column by column by advancing cont in SELECT order, so reordering
			// the query columns means reordering these reads.
			while (rs.next()) {
				int cont = 1;
				accion = new TOAccion();

				accion.setAplicacion(rs.getString(cont++));
				accion.setId(rs.getString(cont++));
				accion.setDescripcion(rs.getString(cont++));
				// getInt turns a NULL category or mask position into 0, so a missing mask position
				// comes back as 0 rather than null.
				accion.setCategoria(rs.getInt(cont++));
				accion.setPosicionMascara(rs.getInt(cont++));
				accion.setIdAccionPadre(rs.getString(cont++));
				accion.setOrden(rs.getString(cont++));

				Utilidades.addSinRepetidos(grupo.getAcciones(), accion);
			}
		} catch (Exception e) {
			// Any failure, including a SQLException or a failed cast, is wrapped in
			// ExcepcionTecnica; the finally block still releases the result set, statement and
			// connection.
			throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getGrupoAcciones", e, "Error en el acceso a datos");
		} finally {
			if (rs != null)
				liberarResultSet(rs);
			if (stmt != null)
				liberarPreparedStatement(stmt);
			if (conexion != null)
				this.liberarConexion(conexion);
		}
		return grupo;
	}

	/**
	 * Same as getGrupoAcciones but limited to one application, with actions added in tree order,
	 * each parent before its children.
	 */
	public TOGrupoAcciones getGrupoAccionesConProfundidad(String aplicacion, Integer idGrupo) throws ExcepcionTecnica {

		TOGrupoAcciones grupo = (TOGrupoAcciones) getGrupo(idGrupo);

		if (grupo.getGrupoAdministracionPadre().getId() != null)
			grupo.setGrupoAdministracionPadre(new GruposAdministracionAccesoBD()
					.getGrupo(grupo.getGrupoAdministracionPadre().getId()));

		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TOAccion accion = null;

		try {
			stmt = getPreparedStatement(conexion, OBTENER_ACCIONES_PROFUNDIDAD_SQL);
			stmt.setString(1, aplicacion);
			stmt.setInt(2, idGrupo.intValue());

			rs = stmt.executeQuery();
			while (rs.next()) {
				int cont = 1;
				accion = new TOAccion();

				accion.setAplicacion(rs.getString(cont++));
				accion.setId(rs.getString(cont++));
				accion.setDescripcion(rs.getString(cont++));
				accion.setCategoria(rs.getInt(cont++));
				accion.setPosicionMascara(rs.getInt(cont++));
				accion.setIdAccionPadre(rs.getString(cont++));
				accion.setOrden(rs.getString(cont++));
				// LEVEL is read as an object and cast to Number to give the action's depth.
				accion.setProfundidad((Number) rs.getObject(cont++));

				Utilidades.addSinRepetidos(grupo.getAcciones(), accion);
			}
		} catch (Exception e) {
			throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getGrupoAccionesConProfundidad", e, "Error en el acceso a datos");
		} finally {
			if (rs != null)
				this.liberarResultSet(rs);
			if (stmt != null)
				this.liberarPreparedStatement(stmt);
			if (conexion != null)
				this.liberarConexion(conexion);
		}
		return grupo;
	}

	/**
	 * The group row is inserted first because its new id is needed for the mapping rows; if either
	 * step throws ExcepcionTecnica both are rolled back and the exception is rethrown.
	 */
	public Integer insertarGrupo(TOGrupoAcciones grupo) throws ExcepcionTecnica {

		IdTransaccion tx = iniciarTransaccionGlobal();
		Integer id = null;
		try {
			id = super.insertarGrupo(grupo);
			insertarMapeosEntreAccionesYGrupo(id, grupo.getAcciones());
			commitTransaccionGlobal(tx);
			return id;
		} catch (ExcepcionTecnica et) {
			rollbackTransaccionGlobal(tx);
			throw et;
		}
	}

	/**
	 * Rows that refer to the group, its action mappings and user memberships, are deleted before
	 * the group row itself, all in one global transaction.
	 */
	public void borrarGrupo(String aplicacion, Integer idGrupo) throws ExcepcionTecnica {
		IdTransaccion tx = iniciarTransaccionGlobal();
		try {
			borrarMapeosEntreAccionesYGrupo(aplicacion, idGrupo);
			borrarMapeosEntreUsuariosYGrupo(idGrupo);
			super.borrarGrupo(idGrupo);
			commitTransaccionGlobal(tx);
		} catch (ExcepcionTecnica et) {
			rollbackTransaccionGlobal(tx);
			throw et;
		}
	}

	/**
	 * A null action list leaves the existing mappings untouched; any non-null list, even an empty
	 * one, replaces all mappings of this group in the given application.
	 */
	public void modificarGrupo(String aplicacion, TOGrupoAcciones grupo) throws ExcepcionTecnica {

		IdTransaccion tx = iniciarTransaccionGlobal();
		try {
			super.modificarGrupo(grupo);
			if (grupo.getAcciones() != null) {
				borrarMapeosEntreAccionesYGrupo(aplicacion, grupo.getId());
				insertarMapeosEntreAccionesYGrupo(grupo.getId(), grupo.getAcciones());
			}
			commitTransaccionGlobal(tx);
		} catch (ExcepcionTecnica et) {
			rollbackTransaccionGlobal(tx);
			throw et;
		}
	}

	@Override
	protected void inicializaSQL() {

		// Column order must match the reads in rsToGrupo.
		OBTENER_GRUPO_SQL = "SELECT DISTINCT IDGRP, NOMGRPACC, COMEN, "
				+ "GRPADMQMEADM" + " FROM USRGRUPOSACC"
				+ " WHERE IDGRP=?";

		EXISTE_GRUPO_SQL = "SELECT IDGRP" + " FROM USRGRUPOSACC"
				+ " WHERE UPPER(NOMGRPACC)=UPPER(?)";

		BORRAR_GRUPO_SQL = "DELETE FROM USRGRUPOSACC" + " WHERE IDGRP=?";
		// grupoToStmt binds the three SET values as parameters 1 to 3 and returns 4, the position
		// left for IDGRP.
		MODIFICAR_GRUPO_SQL = "UPDATE USRGRUPOSACC"
				+ " SET NOMGRPACC=?, COMEN=?, GRPADMQMEADM=?"
				+ " WHERE IDGRP=?";
		INSERTAR_GRUPO_SQL = "INSERT INTO USRGRUPOSACC(NOMGRPACC, COMEN, "
				+ "GRPADMQMEADM)" + " VALUES(?,?,?)";
		// currval returns the value last drawn from the sequence in the same database session, so
		// it only holds on the connection that ran the insert.
		OBTENER_ULTIMO_ID_SQL = "SELECT SQUSRGRUPOSACC.currval from DUAL";
	}

	@Override
	protected TOGrupoGenerico rsToGrupo(ResultSet rs) throws ExcepcionTecnica {
		TOGrupoAcciones grupo = new TOGrupoAcciones();
		int cont = 1;
		try {
			grupo.setId(rs.getInt(cont++));
			grupo.setNombre(rs.getString(cont++));
			grupo.setComentario(rs.getString(cont++));
			TOGrupoAdministracion grupoAdministracionPadre = new TOGrupoAdministracion();
			// getInt yields 0 for a SQL NULL, so wasNull is checked to keep a missing parent id null.
			int idPadre = rs.getInt(cont++);
			grupoAdministracionPadre.setId(rs.wasNull() ? null : Integer.valueOf(idPadre));
			grupo.setGrupoAdministracionPadre(grupoAdministracionPadre);

			return grupo;
		} catch (SQLException sqle) {
			throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "rsToGrupo", sqle, "Error en el acceso a datos");
		}
	}

	@Override
	protected int grupoToStmt(PreparedStatement stmt, TOGrupoGenerico grupo) throws SQLException, IllegalArgumentException {
		int cont = 1;
		if (!(grupo instanceof TOGrupoAcciones))
			throw new IllegalArgumentException("Se esperaba un grupo de la subclase TOGrupoAcciones");
		TOGrupoAcciones grupoAdmin = (TOGrupoAcciones) grupo;
		stmt.setString(cont++, grupoAdmin.getNombre());
		stmt.setString(cont++, grupoAdmin.getComentario());
		// Requires a parent administration group, or a NullPointerException follows. A null id
		// is bound as NULL.
		if (grupoAdmin.getGrupoAdministracionPadre().getId() == null)
			stmt.setNull(cont++, java.sql.Types.INTEGER);
		else
			stmt.setInt(cont++, grupoAdmin.getGrupoAdministracionPadre().getId() .intValue());
		return cont;
	}

	/**
	 * All actions are inserted with one reused statement inside one local transaction, so a
	 * failure on any row rolls back the whole list. Description, mask position and parent id may
	 * be null and are then bound as SQL NULL.
	 */
	public void insertarAcciones(ArrayList<TOAccion> acciones) throws ExcepcionTecnica {
		iniciarTransaccionLocal();
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		try {
			stmt = getPreparedStatement(conexion, INSERTAR_ACCION_SQL);
			int cont = 1;
			for (TOAccion accion : acciones) {
				// Clearing parameters keeps values from the previous action from leaking into this
				// one.
				stmt.clearParameters();
				cont = 1;
				stmt.setString(cont++, accion.getAplicacion());
				stmt.setString(cont++, accion.getId());
				if (accion.getDescripcion() == null)
					stmt.setNull(cont++, java.sql.Types.VARCHAR);
				else
					stmt.setString(cont++, accion.getDescripcion());
				stmt.setInt(cont++, accion.getCategoria());
				if (accion.getPosicionMascara() == null)
					stmt.setNull(cont++, java.sql.Types.INTEGER);
				else
					stmt.setInt(cont++, accion.getPosicionMascara());

				if (accion.getIdAccionPadre() == null)
					stmt.setNull(cont++, java.sql.Types.VARCHAR);
				else
					stmt.setString(cont++, accion.getIdAccionPadre());

				stmt.setString(cont++, accion.getOrden());
				stmt.executeUpdate();
			}
			// The statement is released and set to null before the commit so the finally block
			// does not release it a second time.
			liberarPreparedStatement(stmt);
			stmt = null;
			commitTransaccionLocal();
		} catch (Exception e) {
			rollbackTransaccionLocal();
			throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "insertarAcciones", e, "Error en el acceso a datos");
		} finally {
			if (stmt != null)
				liberarPreparedStatement(stmt);
			if (conexion != null)
				this.liberarConexion(conexion);
		}
	}

	/**
	 * Inserts one permission row per action, pairing its application and id with the given group
	 * id. An empty list inserts nothing, and a null list raises an exception that is wrapped like
	 * any data error.
	 */
	public void insertarMapeosEntreAccionesYGrupo(Integer idGrupo, ArrayList<TOAccion> acciones) throws ExcepcionTecnica {
		iniciarTransaccionLocal();
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		try {
			stmt = getPreparedStatement(conexion, INSERTAR_MAPEOS_ENTRE_ACCIONES_Y_GRUPOS_SQL);
			int cont = 1;
			for (TOAccion accion : acciones) {
				stmt.clearParameters();

				cont = 1;
				stmt.setString(cont++, accion.getAplicacion());
				stmt.setString(cont++, accion.getId());
				stmt.setInt(cont++, idGrupo.intValue());

				stmt.executeUpdate();
			}
			liberarPreparedStatement(stmt);
			commitTransaccionLocal();
		} catch (Exception e) {
			rollbackTransaccionLocal();
			throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "insertarMapeosEntreAccionesYGrupo", e,
					"Error en el acceso a datos");
		} finally {
			if (stmt != null)
				liberarPreparedStatement(stmt);
			if (conexion != null)
				this.liberarConexion(conexion);
		}
	}

	/**
	 * Deletes each listed action by application and id in one local transaction; a failure rolls
	 * back every delete done so far.
	 */
	private void borrarAcciones(ArrayList<TOAccion> acciones) throws ExcepcionTecnica {
		iniciarTransaccionLocal();
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		try {
			stmt = getPreparedStatement(conexion, ELIMINAR_ACCION_SQL);

			int cont = 1;
			for (TOAccion accion : acciones) {
				stmt.clearParameters();
				cont = 1;
				stmt.setString(cont++, accion.getAplicacion());
				stmt.setString(cont++, accion.getId());

				stmt.executeUpdate();
			}
			liberarPreparedStatement(stmt);
			commitTransaccionLocal();
		} catch (Exception e) {
			rollbackTransaccionLocal();
			throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "borrarAcciones", e, "Error en el acceso a datos");
		} finally {
			if (stmt != null)
				liberarPreparedStatement(stmt);
			if (conexion != null)
				this.liberarConexion(conexion);
		}
	}

	/**
	 * Returns the number of mappings deleted. Opens no transaction of its own, so it relies on the
	 * caller's global transaction, and it throws without rolling back.
	 */
	private int borrarMapeosEntreAccionesYGrupo(String aplicacion, Integer idGrupo) throws ExcepcionTecnica {
		int registrosBorrados = 0;
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		try {
			stmt = getPreparedStatement(conexion, ELIMINAR_MAPEOS_ENTRE_ACCIONES_Y_GRUPOS_SQL);
			int cont = 1;
			stmt.setString(cont++, aplicacion);
			stmt.setInt(cont++, idGrupo.intValue());

			registrosBorrados = stmt.executeUpdate();

		} catch (Exception e) {
			throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "borrarMapeosEntreAccionesYGrupo", e,
					"Error en el acceso a datos");
		} finally {
			if (stmt != null)
				liberarPreparedStatement(stmt);
			if (conexion != null)
				this.liberarConexion(conexion);
		}
		return registrosBorrados;
	}

	/**
	 * Like borrarMapeosEntreAccionesYGrupo, it runs inside the caller's transaction and leaves the
	 * rollback to the caller.
	 */
	private void borrarMapeosEntreUsuariosYGrupo(Integer idGrupo) throws ExcepcionTecnica {
		Connection conexion = getConexion();
		PreparedStatement stmt = null;
		try {
			stmt = getPreparedStatement(conexion, ELIMINAR_MAPEOS_ENTRE_USUARIOS_Y_GRUPOS_SQL);
			int cont = 1;
			stmt.setInt(cont++, idGrupo.intValue());

			stmt.executeUpdate();
		} catch (Exception e) {
			throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "borrarMapeosEntreUsuariosYGrupo", e,
					"Error en el acceso a datos");
		} finally {
			if (stmt != null)
				liberarPreparedStatement(stmt);
			if (conexion != null)
				this.liberarConexion(conexion);
		}
	}
}
