package ip2.comun.listasdistribucion.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.listasdistribucion.negocio.ListaDistribucion;
import ip2.comun.seguridad.accesobd.UsuariosAccesoBD;
import ip2.comun.seguridad.negocio.Usuario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Acceso a la base de datos para listas de distribucion.
 */
public class ListasDistribucionAccesoBD extends DAOBD {

	/**
	 * El nombre de esta clase
	 */
	private static final String ESTA_CLASE = ListasDistribucionAccesoBD.class
			.getName();

	/**
	 * Constantes para tipo de modificacion de lista a realizar.
	 */
	private static final short MODIF_DESC = 1;

	/**
	 * The MODIF_* values are single-bit flags combined with bitwise OR. For example, MODIF_DESC |
	 * MODIF_TIPO = 3 changes the description and the type in one UPDATE.
	 */
	private static final short MODIF_TIPO = 2;

	/**
	 * MODIF_TODU (4) rewrites the all-users flag and also empties the member rows of the list.
	 */
	private static final short MODIF_TODU = 4;

	/**
	 * MODIF_LISU (8) replaces the member rows. When passed alone it skips the UPDATE of the list
	 * row entirely.
	 */
	private static final short MODIF_LISU = 8;

	/**
	 * La tabla de listas de distribucion
	 */
	private static final String TABLA_LISTAS_DISTRIBUCION = "TBLISTDIST";

	/**
	 * Identificador de lista
	 */
	private static final String CAMPO_ID_LISTA = "IDLISTDIST";

	/**
	 * Descripcion de lista, el nombre
	 */
	private static final String CAMPO_DESC_LISTA = "DESLISTDIST";

	/**
	 * El tipo de la lista
	 */
	private static final String CAMPO_COD_TIPO_LISTA = "CODTPLISTDIST";

	/**
	 * Fecha de creacion de la lista
	 */
	private static final String CAMPO_FEC_CREACION = "FECCREACION";

	/**
	 * Fecha de ultima modificacion de la lista
	 */
	private static final String CAMPO_FEC_ACTUALIZACION = "FECMOD";

	/**
	 * Indica si se chequea todos los usuarios para esta lista
	 */
	private static final String CAMPO_TODOUSUARIOS = "TODOSUSU";

	/**
	 * La tabla de tipos de listas de distribucion
	 */
	private static final String TABLA_TIPOS_DE_LISTAS = "TBTPLISTDIST";

	/**
	 * La tabla de enganche entre usuarios y listas de distribucion
	 */
	private static final String TABLA_USUARIOS_LISTAS_DISTRIBUCION = "TBUSULISTDIST";

	/**
	 * Identificador de usuario
	 */
	private static final String CAMPO_ID_USUARIO = "IDUSU";

	/**
	 * El campo timestamp de la tabla de enganche
	 */
	private static final String CAMPO_TIMESTAMP = "TIMESTAMP";

	/**
	 * La tabla de usuarios
	 */
	private static final String TABLA_USUARIOS = "USRUSUARIOS";

	/**
	 * El login del usuario
	 */
	private static final String CAMPO_LOGIN = "LOGIN";

	/**
	 * El nombre del usuario
	 */
	private static final String CAMPO_NOMUSU = "NOMUSU";

	/**
	 * La cuenta de correo electronico del usuario
	 */
	private static final String CAMPO_MAIL = "MAIL";

	/**
	 * La sentencia de seleccion de usuarios de una lista de distribucion
	 */
	private static final String SENTENCIA_SELECT_USUARIOS_LISTA = new StringBuilder(
			"SELECT ").append("UL.").append(CAMPO_ID_LISTA).append(", ")
			.append("US.").append(CAMPO_ID_USUARIO).append(", ").append("US.")
			.append(CAMPO_NOMUSU).append(", ").append("US.")
			.append(CAMPO_LOGIN).append(", ").append("US.").append(CAMPO_MAIL)
			.append(" FROM ").append(TABLA_USUARIOS).append(" US, ").append(
					TABLA_USUARIOS_LISTAS_DISTRIBUCION).append(" UL").append(
					" WHERE ").append("US.").append(CAMPO_ID_USUARIO).append(
					"=UL.").append(CAMPO_ID_USUARIO).append(" AND ").append(
					"UL.").append(CAMPO_ID_LISTA).append("= ?").toString();

	/**
	 * La sentencia de seleccion de listas de distribucion sin usuarios
	 */
	private static final String SENTENCIA_SELECT_LISTAS_SIN_USU = new StringBuilder(
			"SELECT ").append(CAMPO_ID_LISTA).append(", ").append(
			CAMPO_DESC_LISTA).append(", ").append(CAMPO_COD_TIPO_LISTA)
			.append(", ").append(CAMPO_FEC_CREACION).append(", ").append(
					CAMPO_FEC_ACTUALIZACION).append(", ").append(
					CAMPO_TODOUSUARIOS).append(", ").append(CAMPO_ID_USUARIO)
			.append(" FROM ").append(TABLA_LISTAS_DISTRIBUCION).toString();

	/**
	 * La sentencia de seleccion de listas de distribucion, completas
	 */
	private static final String SENTENCIA_SELECT_LISTAS = new StringBuilder(
			"SELECT ").append("LD.").append(CAMPO_ID_LISTA).append(", ")
			.append("LD.").append(CAMPO_DESC_LISTA).append(", ").append("LD.")
			.append(CAMPO_COD_TIPO_LISTA).append(", ").append("LD.").append(
					CAMPO_FEC_CREACION).append(", ").append("LD.").append(
					CAMPO_FEC_ACTUALIZACION).append(", ").append("LD.").append(
					CAMPO_TODOUSUARIOS).append(", ").append("LD.").append(
					CAMPO_ID_USUARIO).append(" IDUSUCREADOR, ").append("UL.")
			.append(CAMPO_NOMUSU).append(" NOMUSUCREADOR, ").append("UL.")
			.append(CAMPO_LOGIN).append(" LOGINUSUCREADOR, ").append("UL.")
			.append(CAMPO_MAIL).append(" MAILUSUCREADOR, ").append("LU.")
			.append(CAMPO_ID_USUARIO).append(" IDUSULISTA, ").append("US.")
			.append(CAMPO_NOMUSU).append(" NOMUSULISTA, ").append("US.")
			.append(CAMPO_LOGIN).append(" LOGINUSULISTA, ").append("US.")
			.append(CAMPO_MAIL).append(" MAILUSULISTA ").append(" FROM ")
			.append(TABLA_LISTAS_DISTRIBUCION).append(" LD, ").append(
					TABLA_USUARIOS_LISTAS_DISTRIBUCION).append(" LU, ").append(
					TABLA_USUARIOS).append(" UL, ").append(TABLA_USUARIOS)
			.append(" US ").append(" WHERE ").append("LD.").append(
					CAMPO_ID_USUARIO).append("=UL.").append(CAMPO_ID_USUARIO)
			.append(" AND ").append("LU.").append(CAMPO_ID_USUARIO).append("=US.")
			.append(CAMPO_ID_USUARIO).append(" (+) AND ").append("LD.")
			.append(CAMPO_ID_LISTA).append("=LU.").append(CAMPO_ID_LISTA)
			.append(" (+) ").append(" ORDER BY ").append("LD.").append(
					CAMPO_ID_LISTA).toString();

	/**
	 * La sentencia de seleccion de listas de distribucion, completas, para un
	 * usuario dado y que el es el creador.
	 */
	private static final String SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR = new StringBuilder(
			"SELECT ").append("LD.").append(CAMPO_ID_LISTA).append(", ").append(
			"LD.").append(CAMPO_DESC_LISTA).append(", ").append("LD.").append(
			CAMPO_COD_TIPO_LISTA).append(", ").append("LD.").append(
			CAMPO_FEC_CREACION).append(", ").append("LD.").append(
			CAMPO_FEC_ACTUALIZACION).append(", ").append("LD.").append(
			CAMPO_TODOUSUARIOS).append(", ").append("LD.").append(
			CAMPO_ID_USUARIO).append(" IDUSUCREADOR, ").append("UL.").append(
			CAMPO_NOMUSU).append(" NOMUSUCREADOR, ").append("UL.").append(
			CAMPO_LOGIN).append(" LOGINUSUCREADOR, ").append("UL.").append(
			CAMPO_MAIL).append(" MAILUSUCREADOR, ").append("LU.").append(
			CAMPO_ID_USUARIO).append(" IDUSULISTA, ").append("US.").append(
			CAMPO_NOMUSU).append(" NOMUSULISTA, ").append("US.").append(
			CAMPO_LOGIN).append(" LOGINUSULISTA, ").append("US.").append(
			CAMPO_MAIL).append(" MAILUSULISTA ").append(" FROM ").append(
			TABLA_LISTAS_DISTRIBUCION).append(" LD, ").append(
			TABLA_USUARIOS_LISTAS_DISTRIBUCION).append(" LU, ").append(
			TABLA_USUARIOS).append(" UL, ").append(TABLA_USUARIOS).append(" US ")
			.append(" WHERE ").append("LD.").append(CAMPO_ID_USUARIO).append(
					"=UL.").append(CAMPO_ID_USUARIO).append(" AND ").append(
					"LU.").append(CAMPO_ID_USUARIO).append("=US.").append(
					CAMPO_ID_USUARIO).append("(+) AND ").append("LD.").append(
					CAMPO_ID_LISTA).append("=LU.").append(CAMPO_ID_LISTA)
			.append("(+) AND ").append("LD.").append(CAMPO_ID_USUARIO).append(
					"=?").append(" ORDER BY ").append("LD.").append(
					CAMPO_ID_LISTA).toString();

	/**
	 * La sentencia de seleccion de listas de distribucion, completas, que
	 * pertenecen a un tipo concreto de listas de distribucion.
	 */
	private static final String SENTENCIA_SELECT_LISTAS_DE_TIPO_LISTA = new StringBuilder(
			"SELECT ").append("LD.").append(CAMPO_ID_LISTA).append(", ")
			.append("LD.").append(CAMPO_DESC_LISTA).append(", ").append("LD.")
			.append(CAMPO_COD_TIPO_LISTA).append(", ").append("LD.").append(
					CAMPO_FEC_CREACION).append(", ").append("LD.").append(
					CAMPO_FEC_ACTUALIZACION).append(", ").append("LD.").append(
					CAMPO_TODOUSUARIOS).append(", ").append("LD.").append(
					CAMPO_ID_USUARIO).append(" IDUSUCREADOR, ").append("UL.")
			.append(CAMPO_NOMUSU).append(" NOMUSUCREADOR, ").append("UL.")
			.append(CAMPO_LOGIN).append(" LOGINUSUCREADOR, ").append("UL.")
			.append(CAMPO_MAIL).append(" MAILUSUCREADOR, ").append("LU.")
			.append(CAMPO_ID_USUARIO).append(" IDUSULISTA, ").append("US.")
			.append(CAMPO_NOMUSU).append(" NOMUSULISTA, ").append("US.")
			.append(CAMPO_LOGIN).append(" LOGINUSULISTA, ").append("US.")
			.append(CAMPO_MAIL).append(" MAILUSULISTA ").append(" FROM ")
			.append(TABLA_LISTAS_DISTRIBUCION).append(" LD, ").append(
					TABLA_USUARIOS_LISTAS_DISTRIBUCION).append(" LU, ").append(
					TABLA_USUARIOS).append(" UL, ").append(TABLA_USUARIOS)
			.append(" US ").append(" WHERE ").append("LD.").append(
					CAMPO_ID_USUARIO).append("=UL.").append(CAMPO_ID_USUARIO)
			.append(" AND ").append("LU.").append(CAMPO_ID_USUARIO).append("=US.")
			.append(CAMPO_ID_USUARIO).append(" (+) AND ").append("LD.").append(
					CAMPO_ID_LISTA).append("=LU.").append(CAMPO_ID_LISTA)
			.append(" (+) AND ").append("LD.").append(CAMPO_COD_TIPO_LISTA).append(
					"=?").append(" ORDER BY ").append("LD.").append(
					CAMPO_ID_LISTA).toString();

	/**
	 * Seleccion de una lista concreta sin usuarios.
	 */
	private static final String SENTENCIA_SELECT_LISTA_SIN_USU = new StringBuilder(
			"SELECT ").append(CAMPO_ID_LISTA).append(", ").append(
			CAMPO_DESC_LISTA).append(", ").append(CAMPO_COD_TIPO_LISTA).append(
			", ").append(CAMPO_FEC_CREACION).append(", ").append(
			CAMPO_FEC_ACTUALIZACION).append(", ").append(
			CAMPO_TODOUSUARIOS).append(", ").append(CAMPO_ID_USUARIO).append(
			" FROM ").append(TABLA_LISTAS_DISTRIBUCION).append(" WHERE ")
			.append(CAMPO_ID_LISTA).append(" =? ").toString();

	/**
	 * La sentencia de seleccion de tipos de listas
	 */
	private static final String SENTENCIA_SELECT_TIPOS_DE_LISTA = new StringBuilder(
			"SELECT ").append(CAMPO_COD_TIPO_LISTA).append(" FROM ").append(
			TABLA_TIPOS_DE_LISTAS).toString();

	/**
	 * La sentencia de insercion de listas de distribucion
	 */
	private static final String SENTENCIA_INSERT_LISTA = new StringBuilder(
			"INSERT INTO ").append(TABLA_LISTAS_DISTRIBUCION).append(" (")
			.append(CAMPO_ID_LISTA).append(", ").append(CAMPO_DESC_LISTA)
			.append(", ").append(CAMPO_COD_TIPO_LISTA).append(", ").append(
					CAMPO_FEC_CREACION).append(", ").append(
					CAMPO_TODOUSUARIOS).append(", ").append(CAMPO_ID_USUARIO)
			.append(") VALUES ").append(" (?, ?, ?, sysdate, ?, ?) ").toString();

	/**
	 * La sentencia de insercion de un usuario en una lista de distribucion
	 */
	private static final String SENTENCIA_INSERT_USU_EN_LISTA = new StringBuilder(
			"INSERT INTO ").append(TABLA_USUARIOS_LISTAS_DISTRIBUCION).append(
			" (").append(CAMPO_ID_LISTA).append(", ").append(CAMPO_ID_USUARIO)
			.append(", ").append(CAMPO_TIMESTAMP).append(") VALUES ").append(
					" (?, ?, sysdate) ").toString();

	/**
	 * La sentencia de actualizacion de listas de distribucion sin usuarios
	 */
	private static final String SENTENCIA_UPDATE_LISTA = new StringBuilder(
			"UPDATE ").append(TABLA_LISTAS_DISTRIBUCION).append(" SET ").append(
			CAMPO_DESC_LISTA).append("=?, ").append(CAMPO_COD_TIPO_LISTA)
			.append("=?, ").append(CAMPO_FEC_ACTUALIZACION).append(
					"=sysdate ").append(" WHERE ").append(CAMPO_ID_LISTA)
			.append(" =? ").toString();

	/**
	 * La sentencia de actualizacion de listas de distribucion. Solo se
	 * actualiza fecha de modificacion para detectar modificaciones parciales de
	 * listas.
	 */
	private static final String SENTENCIA_UPDATE_FEC_MOD = new StringBuilder(
			"UPDATE ").append(TABLA_LISTAS_DISTRIBUCION).append(" SET ").append(
			CAMPO_FEC_ACTUALIZACION).append("=sysdate ").append(" WHERE ")
			.append(CAMPO_ID_LISTA).append(" =? ").toString();

	/**
	 * La sentencia de borrado de listas de distribucion por identificador
	 */
	private static final String SENTENCIA_DELETE_LISTA = new StringBuilder(
			"DELETE ").append(TABLA_LISTAS_DISTRIBUCION).append(" WHERE ")
			.append(CAMPO_ID_LISTA).append(" =? ").toString();

	/**
	 * La sentencia de borrado de un usuario de las listas de distribucion
	 */
	private static final String SENTENCIA_DELETE_USUARIO_DE_LISTA = new StringBuilder(
			"DELETE FROM ").append(TABLA_USUARIOS_LISTAS_DISTRIBUCION).append(
			" WHERE ").append(CAMPO_ID_LISTA).append(" =? AND ").append(
			CAMPO_ID_USUARIO).append(" =? ").toString();

	/**
	 * La sentencia de borrado de usuarios de las listas de distribucion
	 */
	private static final String SENTENCIA_DELETE_USUARIOS_DE_LISTA = new StringBuilder(
			"DELETE FROM ").append(TABLA_USUARIOS_LISTAS_DISTRIBUCION).append(
			" WHERE ").append(CAMPO_ID_LISTA).append("=? ").toString();

	/**
	 * Crea un acceso a BD para listas de distribucion.
	 *
	 * @throws ExcepcionTecnicaJNDI
	 *             Si no se pudo obtener el JNDI.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si no se obtuvo el acceso a recursos.
	 */
	public ListasDistribucionAccesoBD() throws ExcepcionTecnicaJNDI,
			ExcepcionTecnicaAccesoRecursos {
	}

	/**
	 * Devuelve todas las listas de distribucion y sus usuarios.
	 *
	 * @return Todas las listas de distribucion.
	 * @throws ExcepcionTecnicaBDR
	 *             Cuando no se puede acceder correctamente.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si no se pudo acceder a un recurso necesario.
	 * @throws ExcepcionTecnicaJNDI
	 *             Si no se puede obtener el JNDI.
	 */
	public Collection<ListaDistribucion> getListasDistribucion()
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;

		try {
			conexion = getConexion();
			// The users table is joined twice: UL for the creator and US for the members. The link
			// table is outer joined, so a list with no members still yields a row. Rows are
			// ordered by list id, which the grouping in getListasDistribucion(ResultSet) depends
			// on.
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_SELECT_LISTAS);
			resultado = sentencia.executeQuery();
			return getListasDistribucion(resultado);
		} catch (SQLWarning sqlW) {
			// This catch must stay before the SQLException catch because SQLWarning is a subclass
			// of SQLException. It carries the failure to load all users for lists that have the
			// all-users flag.
			String[] atribs = new String[] { SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListasDistribucion()", sqlW, info
							.toString());
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_SELECT_LISTAS };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_LISTAS).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListasDistribucion()", sqlEx, info
							.toString());
		} finally {
			// This block still runs after the return in the try, once the collection has been
			// built from the result set.
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
	}

	/**
	 * Devuelve las listas de distribucion en las que aparece un usuario como
	 * creador.
	 *
	 * @param idUsuarioCreador
	 *            El creador.
	 * @return Las listas de distribucion.
	 * @throws ExcepcionTecnicaBDR
	 *             Cuando no se puede acceder correctamente.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si no se pudo acceder a un recurso necesario.
	 * @throws ExcepcionTecnicaJNDI
	 *             Si no se puede obtener el JNDI.
	 */
	public Collection<ListaDistribucion> getListasDistribucion(long idUsuarioCreador)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		Object[] args = { idUsuarioCreador };
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;

		try {
			conexion = getConexion();
			// This uses the same joins and ordering as the full query, restricted to lists whose
			// creator IDUSU equals the parameter.
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR);
			sentencia.setLong(1, idUsuarioCreador);
			resultado = sentencia.executeQuery();
			return getListasDistribucion(resultado);
		} catch (SQLWarning sqlW) {
			String[] atribs = new String[] { SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListasDistribucion()", args, sqlW, info
							.toString());
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListasDistribucion()", args, sqlEx, info
							.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
	}

	/**
	 * Devuelve las listas de distribucion de un tipo dado.
	 *
	 * @param tipoLista
	 *            El tipo de lista
	 * @return Las listas de distribucion.
	 * @throws ExcepcionTecnicaBDR
	 *             Cuando no se puede acceder correctamente.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si no se pudo acceder a un recurso necesario.
	 * @throws ExcepcionTecnicaJNDI
	 *             Si no se puede obtener el JNDI.
	 */
	public Collection<ListaDistribucion> getListasDistribucion(String tipoLista)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		Object[] args = { tipoLista };
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;

		try {
			conexion = getConexion();
			// Like the other full queries, the link table is outer joined, so a list of this type
			// with no member rows is still returned.
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_SELECT_LISTAS_DE_TIPO_LISTA);
			sentencia.setString(1, tipoLista);
			resultado = sentencia.executeQuery();
			return getListasDistribucion(resultado);
		} catch (SQLWarning sqlW) {
			String[] atribs = new String[] { SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_LISTAS_DE_USU_CREADOR).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListasDistribucion()", args, sqlW, info
							.toString());
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_SELECT_LISTAS_DE_TIPO_LISTA };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_LISTAS_DE_TIPO_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListasDistribucion()", args, sqlEx, info
							.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
	}

	/**
	 * Devuelve todas las listas de distribucion sin usuarios.
	 *
	 * @return Las listas de distribucion sin usuarios.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo conectar a la base de datos.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public Collection<ListaDistribucion> getListasDistribucionSinUsuarios()
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		ArrayList<ListaDistribucion> listasDist = new ArrayList<ListaDistribucion>();
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;

		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_SELECT_LISTAS_SIN_USU);
			resultado = sentencia.executeQuery();
			// One DAO is reused for every row, but each row still costs one lookup of its creator.
			UsuariosAccesoBD daoUsuarios = new UsuariosAccesoBD();
			while (resultado.next()) {
				Usuario usuarioCreador = daoUsuarios.getUsuario(resultado
						.getLong(CAMPO_ID_USUARIO));
				// The member collection is left unset. Callers that need members use
				// getListaDistribucion(String).
				listasDist.add(new ListaDistribucion(resultado
						.getString(CAMPO_ID_LISTA), resultado
						.getString(CAMPO_DESC_LISTA), resultado
						.getString(CAMPO_COD_TIPO_LISTA), resultado
						.getBoolean(CAMPO_TODOUSUARIOS), usuarioCreador));
			}
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_SELECT_LISTAS_SIN_USU };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_LISTAS_SIN_USU).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListasDistribucionSinUsuarios()", sqlEx,
					info.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}

		return listasDist;
	}

	/**
	 * Borra una lista de distribucion y sus usuarios asociados
	 *
	 * @param idLista
	 *            El identificador de la lista de distribucion
	 * @return El numero de usuarios borrados de la lista.
	 * @throws ExcepcionTecnicaBDR
	 *             Si la lista no existe en la base de datos. No se lanza si es
	 *             correcto el borrado.
	 * @throws ExcepcionTecnicaJNDI
	 *             Si no se puede obtener el JNDI.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Cuando no obtiene los recursos para acceder a la BD
	 */
	public int borrarListaDistribucion(String idLista)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaJNDI,
			ExcepcionTecnicaAccesoRecursos {

		Connection conex = null;
		int resultado;
		// Existence is checked outside the transaction, so a missing list is reported with
		// FRACC.LDI.TEC.000 before any delete runs.
		if (!existeListaDistribucion(idLista)) {
			String[] atribs = new String[] { idLista };
			Object[] args = new Object[] { idLista };
			throw new ExcepcionTecnicaBDR("FRACC.LDI.TEC.000", atribs,
					ESTA_CLASE, "borrarListaDistribucion()", args,
					"No se pudo borrar la lista porque no existe.");
		}

		try {
			iniciarTransaccionLocal();
			conex = getConexion();
			// Member rows are deleted first so that no link row is left referring to a removed
			// list. Both deletes share one connection and one local transaction.
			resultado = borrarUsuariosDeListaDistribucion(idLista, conex);
			borrarListaDistribucion(idLista, conex);
			commitTransaccionLocal();
		} catch (ExcepcionTecnicaBDR etBDR) {
			rollbackTransaccionLocal();
			throw etBDR;
		} finally {
			liberarConexion(conex);
		}
		// The value returned is the number of members removed, not the number of lists.
		return resultado;
	}

	/**
	 * Modifica una lista de distribucion.
	 *
	 * @param identificador
	 *            El identificador de la lista de distribucion.
	 * @param descripcion
	 *            La descripcion.
	 * @param tipo
	 *            El tipo de la lista de distribucion.
	 * @return El numero de listas modificadas, 1 si se modifico 0 si no.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo modificar la lista de distribucion.
	 * @throws ExcepcionTecnicaJNDI
	 *             Si no se puede obtener el JNDI.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Cuando no obtiene los recursos para acceder a la BD
	 */
	public int modificarListaDistribucion(String identificador,
			String descripcion, String tipo) throws ExcepcionTecnicaBDR,
			ExcepcionTecnicaJNDI, ExcepcionTecnicaAccesoRecursos {

		// The current row is read to learn whether the list exists. The UPDATE then writes
		// description and type from the arguments.
		ListaDistribucion lista = getListaDistribucionSinUsuarios(identificador);
		if (lista != null) {

			// The description is set on the object before the type check, but nothing is written
			// unless the type is valid.
			lista.setDescripcion(descripcion);
			if (isTipoValido(tipo)) {
				lista.setTipo(tipo);
				// This private overload opens its own connection outside any local transaction and
				// writes only description and type.
				return modificarListaDistribucion(lista);
			} else {
				String[] atribs = new String[] { tipo };
				Object[] args = new Object[] { identificador, descripcion, tipo };
				throw new ExcepcionTecnicaBDR("FRACC.LDI.TEC.002", atribs,
						ESTA_CLASE, "modificarListaDistribucion()", args,
						"No se encontró el tipo de lista en base de datos");
			}
		} else {
			String[] atribs = new String[] { identificador };
			Object[] args = new Object[] { identificador, descripcion, tipo };
			throw new ExcepcionTecnicaBDR(
					"FRACC.LDI.TEC.000",
					atribs,
					ESTA_CLASE,
					"modificarListaDistribucion()",
					args,
					"No se encontró en base de datos la lista de distribución "
							+ identificador);
		}
	}

	/**
	 * Devuelve la lista de distribucion con el identificador dado.
	 *
	 * @param idLista
	 *            El identificador de la lista.
	 * @return La lista de distribucion.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo ejecutar la query
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si no se obtuvieron los recursos para acceder al DAO.
	 * @throws ExcepcionTecnicaJNDI
	 *             Si hubo problemas accediendo al JNDI
	 */
	public ListaDistribucion getListaDistribucion(String idLista)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaJNDI,
			ExcepcionTecnicaAccesoRecursos {

		ListaDistribucion listaDistribucion = null;
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		try {
			// Null is returned unchanged when no list has this id.
			listaDistribucion = getListaDistribucionSinUsuarios(idLista);
			if (listaDistribucion != null) {
				ArrayList<Object> listaUsuarios = new ArrayList<Object>();
				// With the all-users flag, the members are every user in the system and the link
				// table is not read.
				if (listaDistribucion.isTodosUsuarios()) {
					UsuariosAccesoBD usuDAO = new UsuariosAccesoBD();
					listaUsuarios.addAll(usuDAO.getTodosLosUsuarios());
				} else {
					conexion = getConexion();
					sentencia = getPreparedStatement(conexion,
							SENTENCIA_SELECT_USUARIOS_LISTA);
					sentencia.setString(1, idLista);
					resultado = sentencia.executeQuery();
					while (resultado.next()) {
						listaUsuarios.add(new Usuario(resultado
								.getLong(CAMPO_ID_USUARIO), resultado
								.getString(CAMPO_LOGIN), resultado
								.getString(CAMPO_NOMUSU), resultado
								.getString(CAMPO_MAIL)));
					}
				}
				listaDistribucion.setListaUsuarios(listaUsuarios);
			}
		} catch (SQLException sqlEx) {
			String[] atributos = new String[] { SENTENCIA_SELECT_USUARIOS_LISTA };
			Object[] args = new Object[] { idLista };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_USUARIOS_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos,
					ESTA_CLASE, "getListaDistribucion()", args, sqlEx, info
							.toString());
		} finally {
			// With the all-users flag or an unknown id, no connection or statement is opened, so
			// these may still be null here.
			if (resultado != null) {
				liberarResultSet(resultado);
			}
			if (sentencia != null) {
				liberarPreparedStatement(sentencia);
			}
			if (conexion != null) {
				liberarConexion(conexion);
			}
		}
		return listaDistribucion;
	}

	/**
	 * Añade usuarios a una lista de distribucion.
	 *
	 * @param idLista
	 *            El identificador de la lista de distribucion
	 * @param usuarios
	 *            Los usuarios a añadir
	 * @return El numero de usuarios añadidos.
	 * @throws ExcepcionTecnicaBDR
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public int addUsuariosALista(String idLista, Collection<Object> usuarios)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		Connection conexion = null;
		try {
			// The inserts and the FECMOD update share one connection and commit together. Any
			// failure rolls back every insert made in this call.
			iniciarTransaccionLocal();
			conexion = getConexion();
			addUsuariosALista(idLista, usuarios, conexion);
			actualizaFechaModificacionLista(idLista, conexion);
			commitTransaccionLocal();
		} catch (ExcepcionTecnicaBDR etBDR) {
			rollbackTransaccionLocal();
			throw etBDR;
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			rollbackTransaccionLocal();
			throw etAR;
		} catch (ExcepcionTecnicaJNDI etBJNDI) {
			rollbackTransaccionLocal();
			throw etBJNDI;
		} finally {
			liberarConexion(conexion);
		}

		// This counts every element of the collection, including elements that were neither Long
		// nor Usuario and so were skipped.
		return usuarios.size();
	}

	/**
	 * Anhade los usuarios a la lista por el identificador
	 *
	 * @param idLista
	 *            El identificador de la lista
	 * @param usuarios
	 *            La coleccion de usuarios.
	 * @return El numero de usuarios añadidos.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo acceder a la fuente de datos.
	 * @throws ExcepcionTecnicaJNDI
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	private int addUsuariosALista(String idLista, Collection<Object> usuarios,
			Connection conexion) throws ExcepcionTecnicaBDR,
			ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {

		Iterator<Object> itUsus = usuarios.iterator();
		while (itUsus.hasNext()) {
			Object usuario = itUsus.next();
			// Elements may be Long ids or Usuario objects. Any other type is skipped without
			// error.
			if (usuario instanceof Long) {
				addUsuarioALista(idLista, ((Long) usuario).longValue(),
						conexion);
			} else if (usuario instanceof Usuario) {
				addUsuarioALista(idLista,
						((Usuario) usuario).getIdentificador(), conexion);
			}

		}
		return usuarios.size();
	}

	/**
	 * Anhade a la lista el usuario. Si la lista o el usuario se ha borrado,
	 * lanza una excepcion tecnica.
	 *
	 * @param idLista
	 *            El identificador de la lista
	 * @param usuario
	 *            El usuario.
	 * @return 1, el numero de usuarios añadidos.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo acceder a la fuente de datos.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public int addUsuarioALista(String idLista, Usuario usuario)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		return addUsuarioALista(idLista, usuario.getIdentificador());
	}

	/**
	 * Anhade a la lista el usuario. Si la lista o el usuario se ha borrado,
	 * lanza una excepcion tecnica.
	 *
	 * @param idLista
	 *            El identificador de la lista
	 * @param idUsuario
	 *            El identificador del usuario.
	 * @return 1, el numero de usuarios añadidos.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo acceder a la fuente de datos.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public int addUsuarioALista(String idLista, long idUsuario)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		int resultado = 0;
		Connection conexion = null;
		// The list is checked first, so when both list and user are missing the error names the
		// list (FRACC.LDI.TEC.000 rather than FRACC.LDI.TEC.001).
		boolean existeLista = existeListaDistribucion(idLista);
		if (existeLista && existeUsuario(idUsuario)) {
			// Both existence checks run before the transaction starts, so a missing list or user
			// throws without a rollback.
			iniciarTransaccionLocal();
			try {
				conexion = getConexion();
				resultado = addUsuarioALista(idLista, idUsuario, conexion);
				// Updating FECMOD marks the list as changed even though only the link table gains
				// a row.
				actualizaFechaModificacionLista(idLista, conexion);
			} catch (ExcepcionTecnicaBDR etBDR) {
				rollbackTransaccionLocal();
				throw etBDR;
			} catch (ExcepcionTecnicaAccesoRecursos etAR) {
				rollbackTransaccionLocal();
				throw etAR;
			} catch (ExcepcionTecnicaJNDI etBJNDI) {
				rollbackTransaccionLocal();
				throw etBJNDI;
			} finally {
				liberarConexion(conexion);
			}
			commitTransaccionLocal();
			return resultado;
		} else {
			String[] atribs = new String[] { "" };
			atribs[0] = (!existeLista) ? idLista : Long.valueOf(idUsuario)
					.toString();
			Object[] args = new Object[] { idLista, idUsuario };
			throw new ExcepcionTecnicaBDR(
					(!existeLista) ? "FRACC.LDI.TEC.000"
							: "FRACC.LDI.TEC.001",
					atribs,
					ESTA_CLASE,
					"addUsuarioALista()",
					args,
					((!existeLista) ? "La lista" : "El usuario")
							+ " no existe en la base de datos.");
		}
	}

	/**
	 * Borra usuarios de una lista.
	 *
	 * @param idLista
	 *            El identificador de la lista
	 * @param usuarios
	 *            Los usuarios a borrar
	 * @return El resultado del ultimo borrado realizado
	 * @throws ExcepcionTecnicaBDR
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public int borrarUsuariosDeLista(String idLista, Collection<Object> usuarios)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		int resultado = 0;
		Connection conexion = null;
		iniciarTransaccionLocal();
		try {
			conexion = getConexion();
			Iterator<Object> itUsus = usuarios.iterator();
			while (itUsus.hasNext()) {
				Object usuario = itUsus.next();
				if (usuario instanceof Long) {
					// Each call rechecks that the list and the user exist. The first missing one
					// throws and rolls back every delete made so far in this call.
					resultado = borrarUsuarioDeLista(idLista, ((Long) usuario)
							.longValue(), conexion);
				} else if (usuario instanceof Usuario) {
					resultado = borrarUsuarioDeLista(idLista,
							((Usuario) usuario).getIdentificador(), conexion);
				}
			}
			actualizaFechaModificacionLista(idLista, conexion);
		} catch (ExcepcionTecnicaBDR etBDR) {
			rollbackTransaccionLocal();
			throw etBDR;
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			rollbackTransaccionLocal();
			throw etAR;
		} catch (ExcepcionTecnicaJNDI etBJNDI) {
			rollbackTransaccionLocal();
			throw etBJNDI;
		} finally {
			liberarConexion(conexion);
		}

		commitTransaccionLocal();
		// Only the count of the last delete is returned. A result of 0 can mean the last user was
		// not a member even if earlier ones were removed.
		return resultado;
	}

	/**
	 * Borra un usuario de la lista. Si la lista o el usuario se ha borrado, lanza una
	 * excepcion tecnica.
	 *
	 * @param idLista
	 *            El identificador de la lista
	 * @param usuario
	 *            El usuario.
	 * @return El numero de usuarios borrados, 1 si correcto, 0 si no estuvo en la lista
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo acceder a la fuente de datos.
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public int borrarUsuarioDeLista(String idLista, Usuario usuario)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		return borrarUsuarioDeLista(idLista, usuario.getIdentificador());
	}

	/**
	 * Borra usuario de una lista.
	 *
	 * @param idLista
	 *            El identificador de la lista
	 * @param idUsuario
	 *            El usuario a borrar
	 * @return El numero de usuarios borrados
	 * @throws ExcepcionTecnicaBDR
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public int borrarUsuarioDeLista(String idLista, long idUsuario)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		Connection conexion = null;
		int resultado = 0;
		iniciarTransaccionLocal();
		try {
			conexion = getConexion();
			// This returns 0 rather than throwing when the user exists but was not on the list.
			resultado = borrarUsuarioDeLista(idLista, idUsuario, conexion);
			actualizaFechaModificacionLista(idLista, conexion);
		} catch (ExcepcionTecnicaBDR etBDR) {
			rollbackTransaccionLocal();
			throw etBDR;
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			rollbackTransaccionLocal();
			throw etAR;
		} catch (ExcepcionTecnicaJNDI etBJNDI) {
			rollbackTransaccionLocal();
			throw etBJNDI;
		} finally {
			liberarConexion(conexion);
		}
		commitTransaccionLocal();
		return resultado;
	}

	/**
	 * Borra usuario de la lista
	 *
	 * @param idLista
	 *            El identificador de la lista
	 * @param idUsuario
	 *            El identificar del usuario a borrar
	 * @return El numero de usuarios borrados
	 * @throws ExcepcionTecnicaBDR
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	private int borrarUsuarioDeLista(String idLista, long idUsuario,
			Connection conexion) throws ExcepcionTecnicaBDR,
			ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {

		int resultado = 0;
		PreparedStatement sentencia = null;
		try {
			// This check throws ExcepcionTecnicaBDR directly. It is not an SQLException, so it
			// bypasses the catch below and reaches the caller's rollback.
			boolean existeLista = existeListaDistribucion(idLista);
			if (!(existeLista && existeUsuario(idUsuario))) {
				String[] atribs = new String[] { "" };
				atribs[0] = (!existeLista) ? idLista : Long.valueOf(idUsuario)
						.toString();
				Object[] args = new Object[] { idLista, idUsuario };
				throw new ExcepcionTecnicaBDR(
						(!existeLista) ? "FRACC.LDI.TEC.000"
								: "FRACC.LDI.TEC.001",
						atribs,
						ESTA_CLASE,
						"borrarUsuarioDeLista()",
						args,
						((!existeLista) ? "La lista" : "El usuario")
								+ " no existe en la base de datos.");
			}
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_DELETE_USUARIO_DE_LISTA);
			sentencia.setString(1, idLista);
			sentencia.setLong(2, idUsuario);
			resultado = sentencia.executeUpdate();
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_DELETE_USUARIO_DE_LISTA };
			Object[] args = new Object[] { idLista, idUsuario };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_DELETE_USUARIO_DE_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "borrarUsuarioDeLista()", args, sqlEx, info
							.toString());
		} finally {
			liberarPreparedStatement(sentencia);
		}
		return resultado;
	}

	/**
	 * Borra todos los usuarios de una lista, sin borrar la lista.
	 *
	 * @param idLista
	 *            La lista a modificar
	 * @return El numero de usuarios borrados
	 * @throws ExcepcionTecnicaBDR
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaJNDI
	 */
	public int borrarTodosUsuariosDeLista(String idLista)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		Connection conexion = null;
		int resultado = 0;
		iniciarTransaccionLocal();
		try {
			conexion = getConexion();
			// Only link rows are removed; the list row and its all-users flag stay unchanged.
			resultado = borrarUsuariosDeListaDistribucion(idLista, conexion);
			actualizaFechaModificacionLista(idLista, conexion);
		} catch (ExcepcionTecnicaBDR etBDR) {
			rollbackTransaccionLocal();
			throw etBDR;
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			rollbackTransaccionLocal();
			throw etAR;
		} catch (ExcepcionTecnicaJNDI etBJNDI) {
			rollbackTransaccionLocal();
			throw etBJNDI;
		} finally {
			liberarConexion(conexion);
		}
		commitTransaccionLocal();
		return resultado;
	}

	/**
	 * Crea una lista de distribucion, con sus usuarios.
	 * @param lista la lista de distribucion
	 * @return el numero de listas creadas, uno si OK, y si no, error
	 * @throws ExcepcionTecnicaBDR si error
	 * @throws ExcepcionTecnicaJNDI con jndi, si ocurre
	 * @throws ExcepcionTecnicaAccesoRecursos si no se pudo acceder a un recurso necesario
	 */
	public int crearListaDistribucion(ListaDistribucion lista)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaJNDI, ExcepcionTecnicaAccesoRecursos {

		iniciarTransaccionLocal();
		Connection conexion = null;
		int resultado;
		try {
			conexion = getConexion();
			// The list row is inserted first and member rows are added afterwards on the same
			// connection. A failing user therefore also undoes the list insert.
			resultado = crearListaDistribucion(lista, conexion);
			Collection<Object> usuarios = null;
			// With the all-users flag, no member rows are written and any collection on the object
			// is ignored.
			if (!lista.isTodosUsuarios()) {
				usuarios = lista.getListaUsuarios();
				// A list with neither members nor the flag is refused. An empty collection is
				// accepted and creates a list with no members.
				if (usuarios == null) {
					Object[] args = new Object[] { lista };
					throw new ExcepcionTecnicaBDR(
							"FRACC.LDI.TEC.001",
							ESTA_CLASE,
							"crearListaDistribucion()",
							args,
							"La lista no tiene usuarios asociados ni activado el indicador de todos los usuarios.");
				}
				long idUsuario = Long.MIN_VALUE;
				Iterator<Object> itUsus = usuarios.iterator();
				while (itUsus.hasNext()) {
					Object usuario = itUsus.next();
					if (usuario instanceof Long) {
						idUsuario = ((Long) usuario).longValue();
					} else if (usuario instanceof Usuario) {
						idUsuario = ((Usuario) usuario).getIdentificador();
					}
					// Each user is checked before its insert. The first unknown id aborts and
					// rolls back the whole creation.
					if (!existeUsuario(idUsuario)) {
						String[] atribs = new String[] { Long.valueOf(
								idUsuario).toString() };
						Object[] args = new Object[] { lista };
						throw new ExcepcionTecnicaBDR("FRACC.LDI.TEC.001",
								atribs, ESTA_CLASE, "crearListaDistribucion()",
								args,
								"El usuario no existe en la base de datos.");
					} else {
						addUsuarioALista(lista.getIdentificador(),
								idUsuario, conexion);
					}
				}
			}
			commitTransaccionLocal();
		} catch (ExcepcionTecnicaBDR etBDR) {
			rollbackTransaccionLocal();
			throw etBDR;
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			rollbackTransaccionLocal();
			throw etAR;
		} finally {
			liberarConexion(conexion);
		}
		// This returns the insert count of the list row, not the number of members added.
		return resultado;
	}

	/**
	 * Copia la lista con el identificador de lista, con un nuevo identificador nuevo
	 * y manteniendo los usuarios de la lista copiada.
	 *
	 * @param idListaACopiar el identificador de la lista a copiar
	 * @param idListaNueva el identificador nuevo
	 * @return La lista creada
	 * @throws ExcepcionTecnicaAccesoRecursos si no se pudo acceder a un recurso necesario
	 * @throws ExcepcionTecnicaJNDI si no se pudo obtener el JNDI
	 * @throws ExcepcionTecnicaBDR Si la lista original a copiar no existe, o si fallo al crear la nueva lista.
	 */
	public ListaDistribucion copiarListaDistribucion(String idListaACopiar,
			String idListaNueva) throws ExcepcionTecnicaBDR,
			ExcepcionTecnicaJNDI, ExcepcionTecnicaAccesoRecursos {
		ListaDistribucion listaNueva = null;
		// A missing source list fails with FRACC.LDI.TEC.000 before anything is read.
		boolean existeListaACopiar = existeListaDistribucion(idListaACopiar);
		if (existeListaACopiar) {
			// The copy takes the members read here, or every user when the flag is set. In the
			// flag case, crearListaDistribucion writes no member rows and keeps only the flag.
			listaNueva = getListaDistribucion(idListaACopiar);
			// Creator, description, type and flag carry over unchanged; only the id is replaced.
			listaNueva.setIdentificador(idListaNueva);
			// Dates are not copied: the insert sets FECCREACION from sysdate and does not list
			// FECMOD.
			crearListaDistribucion(listaNueva);
		} else {
			String[] atribs = new String[] { idListaACopiar };
			Object[] args = new Object[] { idListaACopiar, idListaNueva };
			throw new ExcepcionTecnicaBDR(
					"FRACC.LDI.TEC.000",
					atribs,
					ESTA_CLASE,
					"copiarListaDistribucion()",
					args,
					"La lista a copiar no existe en la base de datos.");
		}
		return listaNueva;
	}

	/**
	 * Indica si existe el usuario en la DDBB
	 *
	 * @param idUsuario
	 *            El identificador del usuario a chequear
	 * @return true si existe, false si no
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si no se obtuvieron los recursos para acceder al DAO.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo ejecutar la query
	 * @throws ExcepcionTecnicaJNDI
	 *             if no jndi
	 */
	public boolean existeUsuario(long idUsuario) throws ExcepcionTecnicaBDR,
			ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {

		UsuariosAccesoBD daoUsuarios = new UsuariosAccesoBD();
		// A user exists when the users DAO returns a non-null Usuario. A new DAO is built on every
		// call.
		return (daoUsuarios.getUsuario(idUsuario) != null) ? true : false;
	}

	/**
	 * Indica si existe la lista de distribucion con el identificador dato
	 * @param idLista El identificador de la lista a chequear
	 * @return true si existe, false si no
	 * @throws ExcepcionTecnicaAccesoRecursos Si no se obtuvieron los recursos para acceder al DAO.
	 * @throws ExcepcionTecnicaBDR Si no se pudo ejecutar la query
	 * @throws ExcepcionTecnicaJNDI si fallo obtener el JNDI
	 */
	public boolean existeListaDistribucion(String idLista)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		// Each check costs a full read of the list row plus a lookup of its creator.
		return (getListaDistribucionSinUsuarios(idLista) != null) ? true : false;
	}

	/**
	 * Indica si un tipo dado de lista es un tipo de lista correcto.
	 *
	 * @param tipoLista
	 *            El tipo de lista a chequear
	 * @return true si existe, false si no
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo ejecutar la query
	 */
	public boolean isTipoValido(String tipoLista) throws ExcepcionTecnicaBDR {

		// All type codes are loaded and compared in Java with equals, so the match is exact and
		// case-sensitive.
		ArrayList<String> listaTipos = new ArrayList<String>();
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_SELECT_TIPOS_DE_LISTA);
			resultado = sentencia.executeQuery();
			while (resultado.next()) {
				listaTipos.add(resultado.getString(CAMPO_COD_TIPO_LISTA));
			}
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_SELECT_TIPOS_DE_LISTA };
			Object[] args = new Object[] { tipoLista };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_TIPOS_DE_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListaDistribucionSinUsuarios()", args,
					sqlEx, info.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		boolean tipoValido = false;
		Iterator<String> it = listaTipos.iterator();
		while (it.hasNext()) {
			// tipoLista must not be null, because equals is called on it as soon as the table
			// holds any type.
			if (tipoLista.equals(it.next())) {
				tipoValido = true;
				break;
			}
		}
		return tipoValido;
	}

	/**
	 * Devuelve la lista de distribucion con el identificador dado, sin
	 * usuarios.
	 *
	 * @param idLista
	 *            El identificador de la lista.
	 * @return La lista de distribucion.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo ejecutar la query
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si no se obtuvieron los recursos para acceder al DAO.
	 * @throws ExcepcionTecnicaJNDI
	 *             Si no se obtuvo el jndi.
	 */
	public ListaDistribucion getListaDistribucionSinUsuarios(String idLista)
			throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaJNDI {

		ListaDistribucion listaDistribucion = null;
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_SELECT_LISTA_SIN_USU);
			// The loop keeps the last row read. With no row the method returns null, which
			// existeListaDistribucion and the modify and delete paths treat as "not found".
			sentencia.setString(1, idLista);
			resultado = sentencia.executeQuery();
			UsuariosAccesoBD daoUsuarios = new UsuariosAccesoBD();
			while (resultado.next()) {
				Usuario usuarioCreador = daoUsuarios.getUsuario(resultado
						.getLong(CAMPO_ID_USUARIO));
				listaDistribucion = new ListaDistribucion(resultado
						.getString(CAMPO_ID_LISTA), resultado
						.getString(CAMPO_DESC_LISTA), resultado
						.getString(CAMPO_COD_TIPO_LISTA), resultado
						.getBoolean(CAMPO_TODOUSUARIOS), usuarioCreador);
			}
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_SELECT_LISTA_SIN_USU };
			Object[] args = new Object[] { idLista };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_SELECT_LISTA_SIN_USU).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "getListaDistribucionSinUsuarios()", args,
					sqlEx, info.toString());
		} finally {
			liberarResultSet(resultado);
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		return listaDistribucion;
	}

	/**
	 * Crea una lista de distribucion sin usuarios, en la base de datos
	 *
	 * @param lista
	 *            La lista de distribucion
	 * @param conexion
	 *            la conexion
	 * @return el numero de listas creadas, uno si OK, y si no, error
	 * @throws ExcepcionTecnicaBDR
	 *             si error
	 */
	private int crearListaDistribucion(ListaDistribucion lista,
			Connection conexion) throws ExcepcionTecnicaBDR {

		int resultado = 0;
		PreparedStatement sentencia = null;
		try {
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_INSERT_LISTA);
			// Parameter order follows SENTENCIA_INSERT_LISTA: id, description, type, all-users
			// flag, creator. FECCREACION comes from sysdate in the SQL.
			sentencia.setString(1, lista.getIdentificador());
			sentencia.setString(2, lista.getDescripcion());
			sentencia.setString(3, lista.getTipo());
			sentencia.setBoolean(4, lista.isTodosUsuarios());
			// A list without a creator is stored with a NULL IDUSU instead of failing.
			if (lista.getUsuarioCreador() == null) {
				sentencia.setNull(5, Types.NUMERIC);
			} else {
				sentencia
						.setLong(5, lista.getUsuarioCreador().getIdentificador());
			}
			resultado = sentencia.executeUpdate();
		} catch (SQLException sqlEx) {
			String[] atributos = new String[] { SENTENCIA_INSERT_LISTA };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_INSERT_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos,
					ESTA_CLASE, "getDetallesTareasBD()", sqlEx, info
							.toString());
		} finally {
			liberarPreparedStatement(sentencia);
		}
		return resultado;
	}

	/**
	 * Anhade a la lista el usuario.
	 *
	 * @param idLista
	 *            El identificador de la lista
	 * @param idUsuario
	 *            El identificador del usuario.
	 * @param conexion
	 *            La conexion
	 * @return El numero de usuarios añadidos, uno si OK, si no error.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo acceder a la fuente de datos.
	 */
	private int addUsuarioALista(String idLista, long idUsuario,
			Connection conexion) throws ExcepcionTecnicaBDR {

		PreparedStatement sentencia = null;
		int resultado;
		try {
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_INSERT_USU_EN_LISTA);
			// The link row's TIMESTAMP is set by sysdate in the SQL; only the list id and user id
			// are bound. This variant does no existence check, so callers must do it first.
			sentencia.setString(1, idLista);
			sentencia.setLong(2, idUsuario);
			resultado = sentencia.executeUpdate();
		} catch (SQLException sqlEx) {
			String[] atributos = new String[] { SENTENCIA_INSERT_USU_EN_LISTA };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_INSERT_USU_EN_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos,
					ESTA_CLASE, "getDetallesTareasBD()", sqlEx, info
							.toString());
		} finally {
			liberarPreparedStatement(sentencia);
		}
		return resultado;
	}

	/**
	 * Borra los usuarios de una lista de distribucion, sin borrar la lista.
	 *
	 * @param idLista
	 *            La lista a la que se desea borrar usuarios.
	 * @param conexion
	 *            la conexion
	 * @return El numero de usuarios borrados
	 * @throws ExcepcionTecnicaBDR
	 *             Si se fallo al borrar
	 */
	private int borrarUsuariosDeListaDistribucion(String idLista,
			Connection conexion) throws ExcepcionTecnicaBDR {

		int resultado = 0;
		PreparedStatement sentencia = null;
		try {
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_DELETE_USUARIOS_DE_LISTA);
			sentencia.setString(1, idLista);
			// A list with no members returns 0 without error.
			resultado = sentencia.executeUpdate();
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_DELETE_USUARIOS_DE_LISTA };
			Object[] args = new Object[] { idLista, conexion };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_DELETE_USUARIOS_DE_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "borrarUsuariosDeListaDistribucion()", args,
					sqlEx, info.toString());
		} finally {
			liberarPreparedStatement(sentencia);
		}
		return resultado;
	}

	/**
	 * Borra una lista de distribucion.
	 *
	 * @param idLista
	 *            La lista a borrar
	 * @param conexion
	 *            la conexion
	 * @return El numero de listas borradas
	 * @throws ExcepcionTecnicaBDR
	 *             Si se fallo al borrar
	 */
	private int borrarListaDistribucion(String idLista, Connection conexion)
			throws ExcepcionTecnicaBDR {

		int resultado = 0;
		PreparedStatement sentencia = null;
		try {
			sentencia = getPreparedStatement(conexion, SENTENCIA_DELETE_LISTA);
			sentencia.setString(1, idLista);
			// This returns 0 when no row has this id.
			resultado = sentencia.executeUpdate();
		} catch (SQLException sqlEx) {
			String[] atribs = new String[] { SENTENCIA_DELETE_LISTA };
			Object[] args = new Object[] { idLista, conexion };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_DELETE_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atribs,
					ESTA_CLASE, "borrarListaDistribucion()", args, sqlEx, info
							.toString());
		} finally {
			liberarPreparedStatement(sentencia);
		}
		return resultado;
	}

	/**
	 * Modifica una lista de distribucion de manera parcial.
	 *
	 * @param lista
	 *            La lista a modificar
	 * @param tipoModificacion
	 *            Indica que se va a modificar.<br/>
	 *            <ul>
	 *            <li><code>MODIF_DESC</code> indica modificacion
	 *            de la descripcion.</li>
	 *            <li><code>MODIF_TIPO</code> indica modificacion
	 *            del tipo de la lista.</li>
	 *            <li><code>MODIF_TODU</code> indica modificacion
	 *            de todos los usuarios.</li>
	 *            <li><code>MODIF_LISU</code> indica modificacion
	 *            de los usuarios de la lista.</li>
	 *            </ul>
	 * @return El numero de listas actualizadas por la sentencia de modificacion
	 * @throws ExcepcionTecnica
	 *             Si lanza excepciones tecnicas
	 * @throws ExcepcionTecnicaJNDI
	 *             si error
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             si error
	 * @throws ExcepcionTecnicaBDR
	 *             si error
	 */
	public int modificarListaDistribucion(ListaDistribucion lista,
			short tipoModificacion) throws ExcepcionTecnicaBDR,
			ExcepcionTecnicaJNDI, ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnica {

		Object[] args = new Object[] { lista, tipoModificacion };
		String metodo = "modificarListaDistribucion()";
		int resultado = 0;
		Connection conexion = getConexion();
		PreparedStatement sent = null;
		try {
			iniciarTransaccionLocal();
			// Passing exactly MODIF_LISU skips the UPDATE and leaves resultado at 0. A mix such as
			// MODIF_LISU | MODIF_DESC = 9 still runs it.
			if (tipoModificacion != MODIF_LISU) {
				StringBuilder sentencia = new StringBuilder("UPDATE ").append(
						TABLA_LISTAS_DISTRIBUCION).append(" SET ");
				if ((tipoModificacion & MODIF_DESC) == MODIF_DESC) {
					sentencia.append(CAMPO_DESC_LISTA).append("=?,");
				}
				if ((tipoModificacion & MODIF_TIPO) == MODIF_TIPO) {
					sentencia.append(CAMPO_COD_TIPO_LISTA).append("=?,");
				}
				if ((tipoModificacion & MODIF_TODU) == MODIF_TODU) {
					sentencia.append(CAMPO_TODOUSUARIOS).append("=?,");
				}
				sentencia.append(CAMPO_FEC_ACTUALIZACION).append(
						"=SYSDATE WHERE ").append(CAMPO_ID_LISTA)
						.append("=?");
				try {
					sent = getPreparedStatement(conexion, sentencia
							.toString());
					// Parameters are bound in the same order the SET fragments were appended. For
					// flags 5 that is 1 description, 2 flag, 3 id. Adding a column means keeping
					// both sequences aligned.
					int contadorParametrosStatement = 1;
					// A column name appears in the built SQL only if its fragment was appended, so
					// this test mirrors the flag test above.
					if (sentencia.indexOf(CAMPO_DESC_LISTA) > -1) {
						sent.setString(contadorParametrosStatement, lista
								.getDescripcion());
						contadorParametrosStatement++;
					}
					if (sentencia.indexOf(CAMPO_COD_TIPO_LISTA) > -1) {
						sent.setString(contadorParametrosStatement, lista
								.getTipo());
						contadorParametrosStatement++;
					}
					if (sentencia.indexOf(CAMPO_TODOUSUARIOS) > -1) {
						sent.setBoolean(contadorParametrosStatement, lista
								.isTodosUsuarios());
						contadorParametrosStatement++;
					}
					sent.setString(contadorParametrosStatement, lista
							.getIdentificador());
					resultado = sent.executeUpdate();
				} catch (SQLException sqlEx) {
					String[] atributos = new String[] { sentencia.toString() };
					StringBuilder info = new StringBuilder(
							"No se pudo ejecutar la sentencia [").append(
							sentencia.toString()).append(
							"] en la base de datos accedida desde el datasource ")
							.append(getLocationDataSource());
					rollbackTransaccionLocal();
					throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
							atributos, ESTA_CLASE, metodo, args, sqlEx, info
									.toString());
				}
			}
			// Changing the all-users flag, in either direction, empties the member rows.
			if ((tipoModificacion & MODIF_TODU) == MODIF_TODU) {
				borrarUsuariosDeListaDistribucion(lista.getIdentificador(),
						conexion);
			}
			// Membership is replaced, not merged. All link rows are deleted and the object's
			// current collection is inserted.
			if ((tipoModificacion & MODIF_LISU) == MODIF_LISU) {
				borrarUsuariosDeListaDistribucion(lista.getIdentificador(),
						conexion);
				addUsuariosALista(lista.getIdentificador(), lista
						.getListaUsuarios(), conexion);
			}
			// FECMOD is set again even when the UPDATE already set it, so the MODIF_LISU-only path
			// still marks the list as changed.
			actualizaFechaModificacionLista(lista.getIdentificador(), conexion);
			commitTransaccionLocal();
		} catch (ExcepcionTecnicaBDR etBDR) {
			rollbackTransaccionLocal();
			throw etBDR;
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			rollbackTransaccionLocal();
			throw etAR;
		} finally {
			if (sent != null) {
				liberarPreparedStatement(sent);
			}
			liberarConexion(conexion);
		}
		// Only the row count of the UPDATE is returned; member changes are not counted.
		return resultado;
	}

	/**
	 * Modifica la lista de distribucion solo cambiando el nombre y el tipo.
	 *
	 * @param lista
	 *            La lista de distribucion a modificar.
	 * @return El numero de listas modificadas
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo ejecutar la query
	 */
	private int modificarListaDistribucion(ListaDistribucion lista)
			throws ExcepcionTecnicaBDR {

		Connection conexion = null;
		int resultado = 0;
		PreparedStatement sentencia = null;
		try {
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_UPDATE_LISTA);
			// Parameter order follows SENTENCIA_UPDATE_LISTA, which sets FECMOD from sysdate.
			sentencia.setString(1, lista.getDescripcion());
			sentencia.setString(2, lista.getTipo());
			sentencia.setString(3, lista.getIdentificador());
			resultado = sentencia.executeUpdate();
		} catch (SQLException sqlEx) {
			String[] atributos = new String[] { SENTENCIA_UPDATE_LISTA };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_UPDATE_LISTA).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos,
					ESTA_CLASE, "getDetallesTareasBD()", sqlEx, info
							.toString());
		} finally {
			liberarPreparedStatement(sentencia);
			liberarConexion(conexion);
		}
		return resultado;
	}

	/**
	 * Devuelve la coleccion de listas a partir del resultset dado, separando
	 * atributos de cada lista de distribucion.
	 *
	 * @param datos
	 *            El resultset a recorrer
	 * @return Las listas de distribucion
	 * @throws SQLException
	 *             Si falla el resultset
	 * @throws SQLWarning
	 *             Si no obtuvo todos los usuarios de una BD.
	 */
	private Collection<ListaDistribucion> getListasDistribucion(ResultSet datos)
			throws SQLException, SQLWarning {

		// Lists are built by watching for a change of list id between consecutive rows, so the
		// query must be ordered by list id. Unordered rows would split one list into several
		// objects.
		ArrayList<ListaDistribucion> listasDist = new ArrayList<ListaDistribucion>();
		String idLista = "";
		ListaDistribucion listaDistribucion = null;
		ArrayList<Object> listaUsuarios = null;
		Collection<Usuario> listaTodosUsuarios = null;
		// primeraVez means no list is open yet. An empty result returns an empty collection.
		boolean primeraVez = true;
		while (datos.next()) {
			String idListaActual = datos.getString(CAMPO_ID_LISTA);
			if (!idLista.equals(idListaActual)) {
				if (!primeraVez) {
					// A new id closes the previous list and attaches the members gathered so far.
					listaDistribucion.setListaUsuarios(listaUsuarios);
					listasDist.add(listaDistribucion);
				} else {
					primeraVez = false;
				}
				listaDistribucion = new ListaDistribucion(datos
						.getString(CAMPO_ID_LISTA), datos
						.getString(CAMPO_DESC_LISTA), datos
						.getString(CAMPO_COD_TIPO_LISTA), datos
						.getBoolean(CAMPO_TODOUSUARIOS));
				// Creator columns are read through the query aliases because the users table
				// appears twice in the join.
				listaDistribucion.setUsuarioCreador(new Usuario(datos
						.getLong("IDUSUCREADOR"), datos
						.getString("LOGINUSUCREADOR"), datos
						.getString("NOMUSUCREADOR"), datos
						.getString("MAILUSUCREADOR")));
				listaUsuarios = new ArrayList<Object>();
			}
			idLista = idListaActual;

			if (listaDistribucion.isTodosUsuarios()) {
				// All users are read once per result set, and the same collection is reused for
				// every list that has the flag.
				if (listaTodosUsuarios == null) {
					try {
						UsuariosAccesoBD usuDAO = new UsuariosAccesoBD();
						listaTodosUsuarios = usuDAO.getTodosLosUsuarios();
					} catch (ExcepcionTecnica et) {
						// The exception is wrapped in SQLWarning because this method only declares
						// SQL exceptions. Public callers catch it apart from SQLException.
						throw new SQLWarning(et.getInformacionCompleta());
					}
				}
				listaUsuarios.addAll(listaTodosUsuarios);
			} else if (datos.getObject("IDUSULISTA") != null) {
				listaUsuarios.add(new Usuario(datos.getLong("IDUSULISTA"),
						datos.getString("LOGINUSULISTA"), datos
								.getString("NOMUSULISTA"), datos
								.getString("MAILUSULISTA")));
			}
		}
		// The last list is never followed by a new id, so it is closed here.
		if (!primeraVez) {
			listaDistribucion.setListaUsuarios(listaUsuarios);
			listasDist.add(listaDistribucion);
		}
		return listasDist;
	}

	/**
	 * Actualiza fecha de modificacion de una lista de distribucion.
	 *
	 * @param idLista
	 *            El identificador de la lista a actualizar.
	 * @param conexion
	 *            La conexion
	 * @throws ExcepcionTecnicaAccesoRecursos
	 *             Si no se obtuvieron los recursos para acceder al DAO.
	 * @throws ExcepcionTecnicaBDR
	 *             Si no se pudo hacer el set de fecha a modificacion
	 * @throws ExcepcionTecnicaJNDI
	 *             Si no se obtuvo el JNDI.
	 */
	private void actualizaFechaModificacionLista(String idLista,
			Connection conexion) throws ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaBDR, ExcepcionTecnicaJNDI {

		String metodo = "actualizaFechaModificacionLista()";
		Object[] args = new Object[] { idLista };
		PreparedStatement sentencia = null;
		try {
			sentencia = getPreparedStatement(conexion,
					SENTENCIA_UPDATE_FEC_MOD);
			sentencia.setString(1, idLista);
			// The update count is ignored, so an unknown id raises no error here.
			sentencia.executeUpdate();
		} catch (SQLException sqlEx) {
			String[] atributos = new String[] { SENTENCIA_UPDATE_FEC_MOD };
			StringBuilder info = new StringBuilder(
					"No se pudo ejecutar la sentencia <").append(
					SENTENCIA_UPDATE_FEC_MOD).append(
					"> en la base de datos accedida desde el datasource ")
					.append(getLocationDataSource());
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos,
					ESTA_CLASE, metodo, args, sqlEx, info.toString());
		} finally {
			liberarPreparedStatement(sentencia);
		}
	}
}
