/*
 * Reads and writes users in USRUSUARIOS, their links to action groups (USRGRUPOSACCUSU) and domain
 * groups (USRGRUPOSDOMUSU), and their per-application default values, building on the Oracle DAO
 * base class. Most public methods take a connection from the base class, run a prepared statement,
 * and map rows into TOUsuario or group objects. They then release the result set, statement and
 * connection in a finally block through the private liberarRecursos overloads. When a read passes
 * a non-null application name, the private row mapper also loads that user's groups and default
 * values, so one lookup issues several further queries. Writes that change several rows run in a
 * global transaction, which is committed at the end or rolled back with the error wrapped in
 * ExcepcionTecnica.
 */
package ip2.comun.controlaccesos.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.controlaccesos.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

public class UsuariosAccesoBD extends DAOOracle {
    /**
     * Passed as the class name to every ExcepcionTecnica thrown here, together with the method
     * name and INFO_ADICIONAL.
     */
    private static final String ESTA_CLASE = UsuariosAccesoBD.class.getName();
	
	private static final String INFO_ADICIONAL = "Error en el acceso a datos";

	/**
	 * The column order IDUSU, LOGIN, NOMUSU, COMEN, MAIL, GRPADMQMEADM, GRPADMQADM is the order
	 * the private getUsuario(ResultSet, String) reads by position. All three user SELECTs must
	 * keep it.
	 */
	private static final String OBTENER_USUARIO_SQL = "SELECT IDUSU,LOGIN,NOMUSU,COMEN,MAIL,GRPADMQMEADM,GRPADMQADM " +
	   	"FROM USRUSUARIOS WHERE IDUSU=?";
	private static final String OBTENER_USUARIO_POR_LOGIN_SQL = "SELECT IDUSU,LOGIN,NOMUSU,COMEN,MAIL,GRPADMQMEADM,GRPADMQADM " +
		"FROM USRUSUARIOS WHERE LOGIN=?";
	private static final String BUSCAR_USUARIOS_SQL = "SELECT DISTINCT IDUSU,LOGIN,NOMUSU,COMEN,MAIL,GRPADMQMEADM,GRPADMQADM FROM USRUSUARIOS";
	/**
	 * Compares logins in upper case on both sides, so "Ana" and "ANA" count as the same login.
	 */
	private static final String EXISTE_USUARIO_SQL = "SELECT IDUSU FROM USRUSUARIOS WHERE UPPER(LOGIN)=UPPER(?)";
	private static final String BORRAR_USUARIO_SQL = "DELETE FROM USRUSUARIOS WHERE IDUSU=?";
	private static final String MODIFICAR_USUARIO_SQL = "UPDATE USRUSUARIOS SET LOGIN=?,NOMUSU=?,COMEN=?,MAIL=?,GRPADMQMEADM=?,GRPADMQADM=? WHERE IDUSU=?";
	private static final String INSERTAR_USUARIO_SQL = "INSERT INTO USRUSUARIOS(LOGIN,NOMUSU,COMEN,MAIL,GRPADMQMEADM,GRPADMQADM) VALUES(?,?,?,?,?,?)";
	/**
	 * Oracle's currval gives the value last drawn from the sequence in the current session, so it
	 * only makes sense on the connection that ran the insert, right after it.
	 */
	private static final String OBTENER_ULTIMO_ID_SQL = "SELECT SQUSRUSUARIOS.currval from DUAL";

	private static final String INSERTAR_MAPEO_ENTRE_USUARIO_Y_GRUPO_ACCIONES_SQL = "INSERT INTO USRGRUPOSACCUSU(IDGRP,IDUSU) VALUES(?,?)";
	private static final String INSERTAR_MAPEO_ENTRE_USUARIO_Y_GRUPO_DOMINIO_SQL = "INSERT INTO USRGRUPOSDOMUSU(IDGRP,IDUSU) VALUES(?,?)";

	private static final String ELIMINAR_MAPEOS_ENTRE_USUARIO_Y_GRUPOS_ACCIONES_SQL = "DELETE FROM USRGRUPOSACCUSU WHERE IDUSU=?";
	private static final String ELIMINAR_MAPEOS_ENTRE_USUARIO_Y_GRUPOS_DOMINIO_SQL = "DELETE FROM USRGRUPOSDOMUSU WHERE IDUSU=?";
	private static final String ELIMINAR_MAPEOS_ENTRE_USUARIO_Y_VALORES_DEFECTO_SQL = "DELETE FROM USRVALORESDEFECTOUSUARIO WHERE IDUSU=?";

	private static final String ELIMINAR_MAPEOS_ENTRE_GRUPO_ACCIONES_Y_USUARIOS_SQL = "DELETE FROM USRGRUPOSACCUSU WHERE IDGRP=?";
	private static final String ELIMINAR_MAPEOS_ENTRE_GRUPO_DOMINIO_Y_USUARIOS_SQL = "DELETE FROM USRGRUPOSDOMUSU WHERE IDGRP=?";

	private static final String OBTENER_VALORES_DEFECTO_SQL = "SELECT CODIGO,VALOR FROM USRVALORESDEFECTOUSUARIO WHERE IDUSU=? AND APLI=?";

	private static final String OBTENER_GRUPOS_ACCIONES_USUARIO_SQL = "SELECT DISTINCT IDGRP FROM USRGRUPOSACCUSU WHERE IDUSU=?";
	private static final String OBTENER_GRUPOS_DOMINIO_USUARIO_SQL = "SELECT DISTINCT IDGRP FROM USRGRUPOSDOMUSU WHERE IDUSU=?";

	private static final String OBTENER_USUARIOS_GRUPO_ACCIONES_SQL = "SELECT DISTINCT IDUSU FROM USRGRUPOSACCUSU WHERE IDGRP=?";
	private static final String OBTENER_USUARIOS_GRUPO_DOMINIO_SQL = "SELECT DISTINCT IDUSU FROM USRGRUPOSDOMUSU WHERE IDGRP=?";

	/**
	 * Lists only users that already appear in the mapping table, minus those mapped to the given
	 * group. A user with no action-group mapping at all is not returned here; the SIN_GRUPO
	 * queries cover that case.
	 */
	private static final String OBTENER_USUARIOS_NO_GRUPO_ACCIONES_SQL = "SELECT DISTINCT IDUSU FROM USRGRUPOSACCUSU " +
		"WHERE IDUSU NOT IN (SELECT IDUSU FROM USRGRUPOSACCUSU WHERE IDGRP=?)";

	private static final String OBTENER_USUARIOS_NO_GRUPO_DOMINIO_SQL = "SELECT DISTINCT IDUSU FROM USRGRUPOSDOMUSU " +
		"WHERE IDUSU NOT IN (SELECT IDUSU FROM USRGRUPOSDOMUSU WHERE IDGRP=?)";

	/**
	 * Starts from USRUSUARIOS, so it returns users that have no row at all in the action-group
	 * mapping table. It takes no parameter.
	 */
	private static final String OBTENER_USUARIOS_SIN_GRUPO_ACCIONES_SQL = "SELECT DISTINCT IDUSU FROM USRUSUARIOS " +
		"WHERE IDUSU NOT IN (SELECT DISTINCT IDUSU FROM USRGRUPOSACCUSU)";

	private static final String OBTENER_USUARIOS_SIN_GRUPO_DOMINIO_SQL = "SELECT DISTINCT IDUSU FROM USRUSUARIOS " +
		"WHERE IDUSU NOT IN (SELECT DISTINCT IDUSU FROM USRGRUPOSDOMUSU)";

	private static final String OBTENER_GRUPOS_ACCIONES_NO_USUARIO_SQL = "SELECT DISTINCT IDGRP FROM USRGRUPOSACCUSU " +
		"WHERE IDGRP NOT IN (SELECT IDGRP FROM USRGRUPOSACCUSU WHERE IDUSU=?)";

	private static final String OBTENER_GRUPOS_DOMINIO_NO_USUARIO_SQL = "SELECT DISTINCT IDGRP FROM USRGRUPOSDOMUSU " +
		"WHERE IDGRP NOT IN (SELECT IDGRP FROM USRGRUPOSDOMUSU WHERE IDUSU=?)";

	private static final String OBTENER_GRUPOS_ACCIONES_SIN_USUARIO_SQL = "SELECT DISTINCT IDGRP FROM USRGRUPOSACC " +
		"WHERE IDGRP NOT IN (SELECT DISTINCT IDGRP FROM USRGRUPOSACCUSU)";

	private static final String OBTENER_GRUPOS_DOMINIO_SIN_USUARIO_SQL = "SELECT DISTINCT IDGRP FROM USRGRUPOSDOM " +
		"WHERE IDGRP NOT IN (SELECT DISTINCT IDGRP FROM USRGRUPOSDOMUSU)";

	/**
	 * Constructor por defecto.
	 * @throws ExcepcionTecnica
	 */
	public UsuariosAccesoBD() throws ExcepcionTecnica {
		super();
	}

	/**
	 * Returns null when no row has this id. The non-null application makes the mapper also load
	 * groups and default values, and any failure there is wrapped again under this method's name.
	 */
	public TOUsuario getUsuario(String aplicacion, Integer idUsuario) throws ExcepcionTecnica {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TOUsuario usuario = null;

		try {
			stmt = this.getPreparedStatement(conexion, OBTENER_USUARIO_SQL);
			// idUsuario is unboxed, so a null id throws inside the try and reaches the caller as
			// ExcepcionTecnica.
			stmt.setInt(1, idUsuario.intValue());

			rs = stmt.executeQuery();
			if (rs.next()) {
				usuario = this.getUsuario(rs, aplicacion);
			}
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return usuario;
	}

	/**
	 * The login is matched exactly, unlike existeUsuario, which ignores case. If several rows
	 * share the login, only the first row returned is mapped.
	 */
	public TOUsuario getUsuario(String aplicacion, String login) throws ExcepcionTecnica {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TOUsuario usuario = null;

		try {
			stmt = this.getPreparedStatement(conexion, OBTENER_USUARIO_POR_LOGIN_SQL);
			stmt.setString(1, login);

			rs = stmt.executeQuery();
			if (rs.next()) {
				usuario = this.getUsuario(rs, aplicacion);
			}
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return usuario;
	}

	/**
	 * Builds the WHERE clause from whichever filters are given. For example, login "ab", an empty
	 * name and soloAdministradores true give "... WHERE LOGIN LIKE ? AND GRPADMQADM IS NOT NULL
	 * ORDER BY LOGIN", with "%ab%" bound to parameter 1.
	 */
	public ArrayList<TOUsuario> buscarUsuarios(String aplicacion, String login, String nombre, boolean soloAdministradores)
		throws ExcepcionTecnica {

		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TOUsuario> lista = new ArrayList<TOUsuario>();

		try {
			// Null and empty strings both count as "no filter", so they add no condition and bind
			// no parameter.
			boolean vieneLogin = login != null && login.length() > 0;
			boolean vieneNombre = nombre != null && nombre.length() > 0;

			StringBuilder sql = new StringBuilder(BUSCAR_USUARIOS_SQL);
			if (vieneLogin || vieneNombre || soloAdministradores) {
				sql.append(" WHERE ");
			}
			if (vieneLogin) {
				sql.append("LOGIN LIKE ?");
			}
			if (vieneNombre) {
				sql.append(vieneLogin ? " AND " : "").append("NOMUSU LIKE ?");
			}
			if (soloAdministradores) {
				// The admin condition is a literal with no placeholder, so it needs a separator
				// only when an earlier LIKE condition was appended.
				sql.append(!vieneLogin && !vieneNombre ? "" : " AND ").append("GRPADMQADM IS NOT NULL");
			}
			sql.append(" ORDER BY LOGIN");

			stmt = this.getPreparedStatement(conexion, sql.toString());
			// Placeholders are bound in the same order their conditions were appended: login
			// first, then name. cont therefore matches the SQL in every combination.
			int cont = 1;
			if (vieneLogin) {
				stmt.setString(cont++, "%" + login + "%");
			}
			if (vieneNombre) {
				stmt.setString(cont++, "%" + nombre + "%");
			}

			rs = stmt.executeQuery();

			while (rs.next()) {
				// Maps rows without an application name, so the listed users carry no groups or
				// default values. The aplicacion argument is not used in this method.
				Utilidades.addSinRepetidos(lista, this.getUsuario(rs));
			}
			
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "buscarUsuarios", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return lista;
	}

	/**
	 * Maps CODIGO to VALOR for one user and application. Rows with a null code or value are
	 * skipped. When a code repeats, the first value read wins. An empty Hashtable means no usable
	 * rows.
	 */
	public Hashtable<String, Object> getValoresDefectoUsuario(String aplicacion, Integer idUsuario)
		throws ExcepcionTecnica {

		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Hashtable<String, Object> tabla = new Hashtable<String, Object>();

		try {
			stmt = this.getPreparedStatement(conexion, OBTENER_VALORES_DEFECTO_SQL);

			stmt.setInt(1, idUsuario.intValue());
			stmt.setString(2, aplicacion);

			rs = stmt.executeQuery();

			String codigo = null;
			String valor = null;
			while (rs.next()) {
				codigo = rs.getString(1);
				valor = rs.getString(2);
				if (!(codigo == null || valor == null || tabla.containsKey(codigo))) {
					tabla.put(codigo, valor);
				}
			}
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getValoresDefectoUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return tabla;
	}

	/**
	 * Reports only whether some row matches the login, ignoring case; it reads no user data.
	 */
	public boolean existeUsuario(String login) throws ExcepcionTecnica {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean existe = false;

		try {
			stmt = this.getPreparedStatement(conexion, EXISTE_USUARIO_SQL);
			stmt.setString(1, login);

			rs = stmt.executeQuery();
			existe = rs.next();
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "existeUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return existe;
	}

	/**
	 * Removes the user's action-group links, domain-group links and default values first, and only
	 * then the USRUSUARIOS row. Any exception rolls back the global transaction and is rethrown
	 * wrapped.
	 */
	public void borrarUsuario(Integer idUsuario) throws ExcepcionTecnica {
		IdTransaccion tx = this.iniciarTransaccionGlobal();
		try {
			this.borrarMapeosEntreUsuarioYGrupos(idUsuario, true);
			this.borrarMapeosEntreUsuarioYGrupos(idUsuario, false);
			this.borrarMapeosEntreUsuarioYValoresDefecto(idUsuario);
			
			this.eliminarUsuario(idUsuario);

			this.commitTransaccionGlobal(tx);
		} catch (Exception e) {
			this.rollbackTransaccionGlobal(tx);
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "borrarUsuario", e, INFO_ADICIONAL);
		}
	}

	/**
	 * Validation runs before a connection is taken. Its IllegalArgumentException is turned into
	 * ExcepcionTecnica, so callers see one exception type.
	 */
	public void modificarUsuario(TOUsuario usuario) throws ExcepcionTecnica {
		try {
			usuario.validar(true);
		} catch (IllegalArgumentException iae) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "modificarUsuario", iae, INFO_ADICIONAL);
		}

		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;

		try {
			stmt = this.getPreparedStatement(conexion, MODIFICAR_USUARIO_SQL);
			// usuarioToStmt binds placeholders 1 to 6 and returns 7, which is the WHERE IDUSU
			// placeholder of the UPDATE.
			int cont = usuarioToStmt(stmt, usuario);
			stmt.setInt(cont++, usuario.getId().intValue());
			stmt.executeUpdate();

		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "modificarUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt);
		}
	}

	/**
	 * Returns the id read from the sequence, or null if that query gives no row. Validation
	 * failures are reported before any transaction is opened.
	 */
	public Integer insertarUsuario(TOUsuario usuario) throws ExcepcionTecnica {
		try {
			usuario.validar(false);
		} catch (IllegalArgumentException iae) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "insertarUsuario", iae, INFO_ADICIONAL);
		}
		// The local transaction is begun before the connection is taken, and commit or rollback
		// runs on both paths. The insert and the currval read therefore form one unit.
		this.iniciarTransaccionLocal();
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Integer id = null;

		try {
			stmt = this.getPreparedStatement(conexion, INSERTAR_USUARIO_SQL);
			usuarioToStmt(stmt, usuario);
			stmt.executeUpdate();

			// Releases the insert statement before the variable is reused. Otherwise the finally
			// block would release only the second statement.
			this.liberarPreparedStatement(stmt);

			// Prepared directly on the same connection, so currval is read in the session that
			// just ran the insert.
			stmt = conexion.prepareStatement(OBTENER_ULTIMO_ID_SQL);

			rs = stmt.executeQuery();
			if (rs.next()) {
				id = new Integer(rs.getInt(1));
			}
			this.commitTransaccionLocal();

		} catch (Exception e) {
			this.rollbackTransaccionLocal();
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "insertarUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return id;
	}

	//Borra los mapeos del usuario con:
	// i) Grupos de acciones
	// ii) Grupos de dominios
	public void borrarMapeosEntreUsuarioYGrupos(Integer idUsuario, boolean acciones) throws ExcepcionTecnica {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		
		try {
			stmt = this.getPreparedStatement(
				conexion,
				acciones ? ELIMINAR_MAPEOS_ENTRE_USUARIO_Y_GRUPOS_ACCIONES_SQL : ELIMINAR_MAPEOS_ENTRE_USUARIO_Y_GRUPOS_DOMINIO_SQL);
			int cont = 1;
			stmt.setInt(cont++, idUsuario.intValue());

			stmt.executeUpdate();
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "borrarMapeosEntreUsuarioYGrupos", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt);
		}
	}

	/**
	 * Deletes every default value of the user for all applications, since the statement filters
	 * only by IDUSU.
	 */
	public void borrarMapeosEntreUsuarioYValoresDefecto(Integer idUsuario) throws ExcepcionTecnica {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;

		try {
			stmt = this.getPreparedStatement(conexion, ELIMINAR_MAPEOS_ENTRE_USUARIO_Y_VALORES_DEFECTO_SQL);
			int cont = 1;
			stmt.setInt(cont++, idUsuario.intValue());

			stmt.executeUpdate();
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "borrarMapeosEntreUsuarioYValoresDefecto", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt);
		}
	}

	/**
	 * The group-side counterpart of borrarMapeosEntreUsuarioYGrupos. It removes every user link of
	 * one group, in the table chosen by acciones.
	 */
	public void borrarMapeosEntreGrupoYUsuarios(Integer idGrupo, boolean acciones) throws ExcepcionTecnica {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		
		try {
			stmt = this.getPreparedStatement(conexion, 
				acciones ? ELIMINAR_MAPEOS_ENTRE_GRUPO_ACCIONES_Y_USUARIOS_SQL : ELIMINAR_MAPEOS_ENTRE_GRUPO_DOMINIO_Y_USUARIOS_SQL);
			int cont = 1;
			stmt.setInt(cont++, idGrupo.intValue());

			stmt.executeUpdate();
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "borrarMapeosEntreGrupoYUsuarios", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt);
		}
	}

	/**
	 * Reads the mapped group ids, then loads each group through GruposAccionAccesoBD. This costs
	 * one extra lookup per id, made while this result set is still open.
	 */
	public ArrayList<TOGrupoAcciones> getGruposAccionesAsociadosAlUsuario(Integer idUsuario) throws ExcepcionTecnica {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TOGrupoAcciones> lista = new ArrayList<TOGrupoAcciones>();
		GruposAccionAccesoBD dao = new GruposAccionAccesoBD();

		try {
			stmt = this.getPreparedStatement(conexion, OBTENER_GRUPOS_ACCIONES_USUARIO_SQL);
			stmt.setInt(1, idUsuario.intValue());

			rs = stmt.executeQuery();
			Integer idGrupo = null;
			while (rs.next()) {
				idGrupo = new Integer(rs.getInt(1));
				Utilidades.addSinRepetidos(lista, dao.getGrupoAcciones(idGrupo));
			}
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getGruposAccionesAsociadosAlUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return lista;
	}

	/**
	 * Same pattern as the action-group reader, but against USRGRUPOSDOMUSU, with each group loaded
	 * through GruposDominioAccesoBD.
	 */
	public ArrayList<TOGrupoDominio> getGruposDominioAsociadosAlUsuario(Integer idUsuario) throws ExcepcionTecnica {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TOGrupoDominio> lista = new ArrayList<TOGrupoDominio>();
		GruposDominioAccesoBD dao = new GruposDominioAccesoBD();

		try {
			stmt = this.getPreparedStatement(conexion, OBTENER_GRUPOS_DOMINIO_USUARIO_SQL);
			stmt.setInt(1, idUsuario.intValue());

			rs = stmt.executeQuery();
			Integer idGrupo = null;
			while (rs.next()) {
				idGrupo = new Integer(rs.getInt(1));
				Utilidades.addSinRepetidos(lista, dao.getGrupoDominio(idGrupo));
			}
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getGruposDominioAsociadosAlUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return lista;
	}

	/**
	 * Replaces the user's links of one kind with exactly the given groups. An empty list leaves
	 * the user with no links of that kind. A failure in the delete or in any insert rolls the
	 * whole replacement back.
	 */
	public void modificarGruposAsociadosAlUsuario(Integer idUsuario, 
	  ArrayList<? extends TOGrupoGenerico> grupos, boolean acciones) throws ExcepcionTecnica {
		
		IdTransaccion tx = this.iniciarTransaccionGlobal();
		Connection conexion = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			//Se borran primero todos los mapeos del usuario con los grupos
			this.borrarMapeosEntreUsuarioYGrupos(idUsuario, acciones);
			
			//Se vuelven a generar los mapeos
			conexion = this.getConexion();
			// The insert SQL is prepared once and reused for every group. Parameter 1 is the group
			// id and parameter 2 is the user id, in the column order of the INSERT.
			stmt = this.getPreparedStatement(
				conexion, acciones ? INSERTAR_MAPEO_ENTRE_USUARIO_Y_GRUPO_ACCIONES_SQL : INSERTAR_MAPEO_ENTRE_USUARIO_Y_GRUPO_DOMINIO_SQL);

			for (TOGrupoGenerico grupo : grupos) {
				stmt.clearParameters();
				stmt.setInt(1, grupo.getId().intValue());
				stmt.setInt(2, idUsuario.intValue());

				stmt.executeUpdate();
			}

			this.commitTransaccionGlobal(tx);

		} catch (Exception e) {
			this.rollbackTransaccionGlobal(tx);
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "modificarGruposAsociadosAlUsuario", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
	}

	/**
	 * The mirror of modificarGruposAsociadosAlUsuario for one group: its old links are deleted and
	 * one row is inserted per user id in the list. A null id in the list fails on unboxing and
	 * rolls everything back.
	 */
	public void modificarUsuariosAsociadosAlGrupo(TOGrupoGenerico grupo, ArrayList<Integer> idUsuarios, boolean acciones)
		throws ExcepcionTecnica {

		IdTransaccion tx = this.iniciarTransaccionGlobal();
		Connection conexion = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			//Se borran primero todos los mapeos del grupo con los usuarios
			this.borrarMapeosEntreGrupoYUsuarios(grupo.getId(), acciones);
			
			//Se vuelven a generar los mapeos
			conexion = this.getConexion();
			stmt = this.getPreparedStatement(
				conexion, 
				acciones ? INSERTAR_MAPEO_ENTRE_USUARIO_Y_GRUPO_ACCIONES_SQL : INSERTAR_MAPEO_ENTRE_USUARIO_Y_GRUPO_DOMINIO_SQL);

			for (Integer idUsuario : idUsuarios) {
				stmt.clearParameters();
				stmt.setInt(1, grupo.getId().intValue());
				stmt.setInt(2, idUsuario.intValue());

				stmt.executeUpdate();
			}

			this.commitTransaccionGlobal(tx);

		} catch (Exception e) {
			this.rollbackTransaccionGlobal(tx);
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "modificarUsuariosAsociadosAlGrupo", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
	}

	/**
	 * soloSinGrupo takes precedence over soloAsociados. When it is true, the query has no
	 * placeholder and idGrupo is never read, so it may be null. Otherwise soloAsociados picks
	 * users linked to the group, and false picks the other users found in the same mapping table.
	 */
	public ArrayList<TOUsuario> getUsuariosPorGrupo(String aplicacion,
		Integer idGrupo, boolean acciones, boolean soloAsociados, boolean soloSinGrupo) throws ExcepcionTecnica {

		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TOUsuario> lista = new ArrayList<TOUsuario>();
		UsuariosAccesoBD dao = new UsuariosAccesoBD();
		
		try {
			stmt = this.getPreparedStatement(conexion, getSentenciaSql(acciones, soloAsociados, soloSinGrupo));
			if (!soloSinGrupo) {
				stmt.setInt(1, idGrupo.intValue());
			}

			rs = stmt.executeQuery();
			while (rs.next()) {
				//Las consultas solo devuelven IDUSU: se carga el usuario completo por su id
				Utilidades.addSinRepetidos(lista, dao.getUsuario(aplicacion, new Integer(rs.getInt(1))));
			}
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getUsuariosPorGrupo", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		return lista;
	}
	
	/**
	 * Dispatches on acciones only. A null idUsuario flows through to the chosen method, which then
	 * lists groups with no user at all.
	 */
	public ArrayList<? extends TOGrupoGenerico> getGruposPorUsuario(String aplicacion, Integer idUsuario, boolean acciones)
		throws ExcepcionTecnica {

		return acciones 
			? getGruposAccionesPorUsuario(aplicacion, idUsuario)
			: getGruposDominioPorUsuario(aplicacion, idUsuario);
	}
	
	/**
	 * Procedimiento que completa la entrada con idUsuario=null para el caso de que se desee obtener 
	 * el listado de los grupos de dominio que no están asociados a ningún usuario.
	 * 
	 * @param aplicacion
	 * @param idUsuario
	 * @throws ExcepcionTecnica
	 */
	public ArrayList<TOGrupoDominio> getGruposDominioPorUsuario(String aplicacion, Integer idUsuario)
		throws ExcepcionTecnica {

		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TOGrupoDominio> lista = new ArrayList<TOGrupoDominio>();
		GruposGenericosAccesoBD dao = new GruposDominioAccesoBD();
		
		try {
			stmt = this.getPreparedStatement(
				conexion, 
				idUsuario == null
					? "SELECT DISTINCT IDGRP FROM USRGRUPOSDOM " +
						"WHERE IDGRP NOT IN (SELECT DISTINCT IDGRP FROM USRGRUPOSDOMUSU)" 
					: "SELECT DISTINCT IDGRP FROM USRGRUPOSDOMUSU " +
					"WHERE IDGRP NOT IN (SELECT IDGRP FROM USRGRUPOSDOMUSU WHERE IDUSU=?)"
			);
			// The null-id query has no placeholder, so a parameter is bound only when a user id
			// was given. The aplicacion argument is not used.
			if (idUsuario != null) {
				stmt.setInt(1, idUsuario.intValue());
			}

			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each returned IDGRP is loaded as a full group through the domain-group DAO.
				Utilidades.addSinRepetidos(lista, dao.getGrupo(rs.getInt(1)));
			}
			
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getGruposAccionesPorUsuario()", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		
		return lista;
	}
	
	/**
	 * Procedimiento que completa la entrada con idUsuario=null para el caso de que se desee obtener 
	 * el listado de los grupos de acciones que no están asociados a ningún usuario.
	 * 
	 * @param aplicacion
	 * @param idUsuario
	 * @throws ExcepcionTecnica
	 */
	public ArrayList<TOGrupoAcciones> getGruposAccionesPorUsuario(String aplicacion, Integer idUsuario)
		throws ExcepcionTecnica {

		// With idUsuario null, lists action groups in USRGRUPOSACC that no user is linked to.
		// Otherwise it lists groups present in the mapping table that are not linked to this user.
		// The aplicacion argument is not used.
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TOGrupoAcciones> lista = new ArrayList<TOGrupoAcciones>();
		GruposGenericosAccesoBD dao = new GruposAccionAccesoBD();
		
		try {
			stmt = this.getPreparedStatement(
				conexion, 
				idUsuario == null
					//El listado de los grupos de acciones que no están asociados a ningún usuario.
					? "SELECT DISTINCT IDGRP FROM USRGRUPOSACC " +
						"WHERE IDGRP NOT IN (SELECT DISTINCT IDGRP FROM USRGRUPOSACCUSU)" 
					//El listado de los grupos de acciones que no están asociados al usuario.
					: "SELECT DISTINCT IDGRP FROM USRGRUPOSACCUSU " +
						"WHERE IDGRP NOT IN (SELECT IDGRP FROM USRGRUPOSACCUSU WHERE IDUSU=?)"
			);
			if (idUsuario != null) {
				stmt.setInt(1, idUsuario.intValue());
			}

			rs = stmt.executeQuery();
			while (rs.next()) {
				Utilidades.addSinRepetidos(lista, dao.getGrupo(rs.getInt(1)));
			}
			
		} catch (Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getGruposAccionesPorUsuario()", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt, rs);
		}
		
		return lista;
	}
	
	/**
	 * Releases in reverse order of acquisition: result set, then statement, then connection. The
	 * null checks let finally blocks call it even when a step failed before its resource existed.
	 */
	private void liberarRecursos(Connection conexion, PreparedStatement stmt, ResultSet rs) {
		if (rs != null) {
			this.liberarResultSet(rs);
		}
		if (stmt != null) {
			this.liberarPreparedStatement(stmt);
		}
		if (conexion != null) {
			this.liberarConexion(conexion);
		}
	}
	
	/**
	 * Deletes only the USRUSUARIOS row. borrarUsuario calls it after removing that user's
	 * dependent rows. Only SQLException is caught and wrapped.
	 */
	private void eliminarUsuario(Integer idUsuario) throws ExcepcionTecnicaBDR {
		Connection conexion = this.getConexion();
		PreparedStatement stmt = null;
		try {
			stmt = this.getPreparedStatement(conexion, BORRAR_USUARIO_SQL);
			stmt.setInt(1, idUsuario.intValue());

			stmt.executeUpdate();

		} catch (SQLException e) {
			throw new ExcepcionTecnicaBDR("FRACC.BDG.FUN.001", ESTA_CLASE, "eliminarUsuario()", e, INFO_ADICIONAL);
		} finally {
			this.liberarRecursos(conexion, stmt);
		}
	}
	
	/**
	 * Shared by INSERT and UPDATE, whose first six placeholders list the same columns in the same
	 * order. Returns the next free index, 7.
	 */
	private static int usuarioToStmt(PreparedStatement stmt, TOUsuario usuario) throws SQLException {
		int cont = 1;
		stmt.setString(cont++, usuario.getLogin());
		stmt.setString(cont++, usuario.getNombre());
		stmt.setString(cont++, usuario.getComentario());
		stmt.setString(cont++, usuario.getEmail());
		//En todos los usuarios debe asignarse un grupo de administración. El grupo
		// de administración al que se pertenece es opcional.
		stmt.setInt(cont++, usuario.getGrupoAdministracionPadre().getId().intValue());
		// A missing group is stored as SQL NULL, which the row mapper later detects with
		// getObject.
		if (usuario.getGrupoAdministracionAlQuePertenezco() == null) {
			stmt.setNull(cont++, Types.INTEGER);
		} else {
			stmt.setInt(cont++, usuario.getGrupoAdministracionAlQuePertenezco().getId().intValue());
		}
		return cont;
	}
	
	/**
	 * Picks one of six queries. For example, acciones false, soloAsociados true and soloSinGrupo
	 * false fall through the first three branches and select OBTENER_USUARIOS_GRUPO_DOMINIO_SQL.
	 * soloSinGrupo is tested before soloAsociados in both halves.
	 */
	private String getSentenciaSql(boolean acciones, boolean soloAsociados, boolean soloSinGrupo) {
		String sentenciaSql = null;
		if (acciones && soloSinGrupo) {
			sentenciaSql = OBTENER_USUARIOS_SIN_GRUPO_ACCIONES_SQL;
		} else {
			if (acciones && soloAsociados) {
				sentenciaSql = OBTENER_USUARIOS_GRUPO_ACCIONES_SQL;
			} else {
				if (acciones) {
					sentenciaSql = OBTENER_USUARIOS_NO_GRUPO_ACCIONES_SQL;
				} else {
					if (!acciones && soloSinGrupo) {
						sentenciaSql = OBTENER_USUARIOS_SIN_GRUPO_DOMINIO_SQL;
					} else {
						if (!acciones && soloAsociados) {
							sentenciaSql = OBTENER_USUARIOS_GRUPO_DOMINIO_SQL;
						} else {
							sentenciaSql = OBTENER_USUARIOS_NO_GRUPO_DOMINIO_SQL;
						}
					}
				}
			}
		}
		return sentenciaSql;
	}
	
	/**
	 * Statement-only variant for updates, which open no result set.
	 */
	private void liberarRecursos(Connection conexion, PreparedStatement stmt) {
		if (stmt != null) {
			this.liberarPreparedStatement(stmt);
		}
		if (conexion != null) {
			this.liberarConexion(conexion);
		}
	}

	/**
	 * Maps a row without loading groups or default values, because a null application skips that
	 * step in the two-argument mapper.
	 */
	private TOUsuario getUsuario(ResultSet rs) throws SQLException,
		ExcepcionTecnica {

		return this.getUsuario(rs, null);
	}
	
	/**
	 * Reads columns by position 1 to 7, so the SELECT list order must not change. Column 6 is read
	 * with getInt, so an SQL NULL there would become group id 0.
	 */
	private TOUsuario getUsuario(ResultSet rs, String aplicacion) throws SQLException,
		ExcepcionTecnica {

		TOUsuario usuario = new TOUsuario();

		usuario.setId(new Integer(rs.getInt(1)));
		usuario.setLogin(rs.getString(2));
		usuario.setNombre(rs.getString(3));
		usuario.setComentario(rs.getString(4));
		usuario.setEmail(rs.getString(5));
		TOGrupoAdministracion grp = new TOGrupoAdministracion();
		grp.setId(new Integer(rs.getInt(6)));
		usuario.setGrupoAdministracionPadre(grp);
		// getInt returns 0 for SQL NULL. Checking getObject first keeps an empty optional group as
		// null rather than a group with id 0.
		Object obj = rs.getObject(7);
		if (obj != null) {
			grp = new TOGrupoAdministracion();
			grp.setId(new Integer(rs.getInt(7)));
			usuario.setGrupoAdministracionAlQuePertenezco(grp);
		}

		// Only a non-null application triggers the three extra loads. Each of them takes its own
		// connection from the base class while the caller's result set stays open.
		if (aplicacion != null) {
			usuario.setGruposAcciones(this.getGruposAccionesAsociadosAlUsuario(usuario.getId()));
			usuario.setGruposDominio(this.getGruposDominioAsociadosAlUsuario(usuario.getId()));
			usuario.setValoresPorDefecto(this.getValoresDefectoUsuario(aplicacion, usuario.getId()));
		}

		return usuario;
	}
}
