package ip2.comun.controlaccesos.accesobd;

import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.controlaccesos.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
* Clase para hacer peticiones SQL relativas a Grupos de Dominio.
*/
public class GruposDominioAccesoBD extends GruposGenericosAccesoBD {

	/** Nombre de esta clase */
	private static final String ESTA_CLASE =
		GruposDominioAccesoBD.class.getName();

	/** Sentencia SQL para obtener los dominios dado un grupo */
	private static final String OBTENER_DOMINIOS_SQL =
		"SELECT DISTINCT G.CODSE,S.DENAB,G.MODO FROM USRGRUPOSDOMSUPEREST G," +
			"TBSE S WHERE S.CODSE=G.CODSE AND G.IDGRP=? ORDER BY G.CODSE";

	/** Sentencia SQL para obtener los filtros de un dominio */
	private static final String OBTENER_FILTROS_DOMINIOS_SQL =
		"SELECT DISTINCT ORDNUM,FIL,MODO FROM USRGRUPOSDOMFILDOM " +
		"WHERE IDGRP=? AND CODSE=? ORDER BY ORDNUM";

	/** Sentencia SQL para obtener los filtros de un dominio por id de usuario*/
	private static final String OBTENER_FILTROS_DOMINIOS_POR_USUARIO_SQL =
		"SELECT DISTINCT USRGRUPOSDOMFILDOM.ORDNUM,USRGRUPOSDOMFILDOM.FIL, " +
		"USRGRUPOSDOMFILDOM.INDSINO " +
		"FROM USRGRUPOSDOMFILDOM, USRGRUPOSDOMUSU " +
		"WHERE USRGRUPOSDOMFILDOM.IDGRP=USRGRUPOSDOMUSU.IDGRP " +
		"AND USRGRUPOSDOMUSU.IDUSU=? AND USRGRUPOSDOMFILDOM.CODSE = ? " +
		"AND USRGRUPOSDOMFILDOM.MODO = ? " +
		"ORDER BY USRGRUPOSDOMFILDOM.INDSINO";

	/** Sentencia SQL para crear filtros de un dominio */
	private static final String INSERTAR_DOMINIO_SQL =
		"INSERT INTO USRGRUPOSDOMFILDOM(IDGRP,CODSE,ORDNUM,FIL,MODO) " +
		"VALUES(?,?,?,?,?)";

	/** Sentencia SQL para crear mapeos entre dominios y grupos */
	private static final String INSERTAR_MAPEOS_ENTRE_DOMINIOS_Y_GRUPOS_SQL =
		"INSERT INTO USRGRUPOSDOMSUPEREST(IDGRP,CODSE,MODO) VALUES(?,?,?)";

	/** Sentencia SQL para borrar filtros de dominios */
	private static final String ELIMINAR_DOMINIO_SQL =
		"DELETE FROM USRGRUPOSDOMFILDOM WHERE IDGRP=? AND CODSE=?";

	/** Sentencia SQL para borrar mapeos entre dominios y grupos de dominios */
	private static final String
		ELIMINAR_MAPEOS_ENTRE_DOMINIOS_Y_GRUPOS_SQL =
		"DELETE FROM USRGRUPOSDOMSUPEREST WHERE IDGRP=?";

	/** Sentencia SQL para borrar mapeos entre usuarios y grupos de dominios */
	private static final String
		ELIMINAR_MAPEOS_ENTRE_USUARIOS_Y_GRUPOS_SQL =
		"DELETE FROM USRGRUPOSDOMUSU WHERE IDGRP=?";

	/** Sentencia SQL para consultar el acceso a una superestructura dado el id de usuario*/
	private static final String
		VERIFICAR_ACCESO_SUPERESTRUCTURA_SQL =
		"SELECT  SE.CODSE,SE.MODO " +
		"FROM USRGRUPOSDOMSUPEREST SE, USRGRUPOSDOMUSU US " +
		"WHERE US.IDUSU=? AND SE.CODSE=? AND SE.MODO=? AND SE.IDGRP=US.IDGRP";

	/**
	* Constructor
	*
	* @exception ExcepcionTecnica Si ocurre una excepcion
	*/
	public GruposDominioAccesoBD ()
		throws ExcepcionTecnica {
	}

	/**
	* Se sobreescribe el metodo inicializaSQL
	*/
	public void inicializaSQL () {
		// The column order here must stay as rsToGrupo reads it: 1 id, 2 name, 3 comment, 4 parent
		// administration group id.
		OBTENER_GRUPO_SQL =
			"SELECT DISTINCT IDGRP, NOMGRPDOM, COMEN, GRPADMQMEADM " +
				"FROM USRGRUPOSDOM WHERE IDGRP=?";
		// Names are compared without regard to case.
		EXISTE_GRUPO_SQL =
			"SELECT IDGRP FROM USRGRUPOSDOM WHERE UPPER(NOMGRPDOM)=UPPER(?)";
		BORRAR_GRUPO_SQL =
			"DELETE FROM USRGRUPOSDOM WHERE IDGRP=?";
		// The first three placeholders are filled by grupoToStmt. IDGRP is the fourth, at the
		// index that grupoToStmt returns.
		MODIFICAR_GRUPO_SQL =
			"UPDATE USRGRUPOSDOM SET NOMGRPDOM=?, COMEN=?, GRPADMQMEADM=? " +
				"WHERE IDGRP=?";
		// IDGRP is not bound here. The three placeholders follow grupoToStmt's order: name,
		// comment, parent group id.
		INSERTAR_GRUPO_SQL =
			"INSERT INTO USRGRUPOSDOM(NOMGRPDOM, COMEN, GRPADMQMEADM) " +
				"VALUES(?,?,?)";
		// In Oracle, currval returns the value last drawn by nextval in the same session, so this
		// query only gives the new id when run on the same session right after INSERTAR_GRUPO_SQL.
		OBTENER_ULTIMO_ID_SQL =
			"SELECT SQUSRGRUPOSDOM.currval from DUAL";
	}

	/**
	 * Verifica si un usuario tiene acceso a una superestructura para un modo concreto
	 *
	 * @param idUsuario		Codigo de usuario
	 * @param codigoSE		Codigo de la superestructura
	 * @param modo Modo		Modo para el que se verifica el acceso
	 *
	 * @return	boolean indicando si el usuario puede acceder o no
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	public boolean verificarAccesoSuperestructura(
		Integer idUsuario,
		String codigoSE,
		char modo)
		throws ExcepcionTecnica {
			Connection conexion = getConexion();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			boolean resultado = false;
			try {
				stmt =
					getPreparedStatement(
						conexion,
						VERIFICAR_ACCESO_SUPERESTRUCTURA_SQL);
				int cont = 1;
				stmt.setInt(cont++, idUsuario);
				stmt.setString(cont++, codigoSE);
				// The mode is stored as a one-character string.
				stmt.setString(cont++, String.valueOf(modo));
				rs = stmt.executeQuery();
				// One matching row is enough to grant access, even if the user reaches the same
				// superstructure through several groups.
				resultado = rs.next();
			} catch (Exception e) {
				throw new ExcepcionTecnica(
					"FRACC.BDG.FUN.001",
					ESTA_CLASE,
					"verificarAccesoSuperestructura",
					e,
					"Error en el acceso a datos");
			} finally {
				if (rs!=null) {
					liberarResultSet(rs);
				}
				if (stmt!=null) {
					liberarPreparedStatement(stmt);
				}
				if (conexion!=null) {
					liberarConexion(conexion);
				}
			}
			return resultado;
		}

	/**
	* Metodo para obtener la información completa de un grupo de dominios
	*
	* @param idGrupo		 	ID del grupo de dominios a recuperar
	*
	* @return	Información completa del grupo (con todos sus dominios)
	*
	* @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	*/
	public TOGrupoDominio getGrupoDominio(Integer idGrupo)
		throws ExcepcionTecnica {
			// The cast holds because rsToGrupo builds a TOGrupoDominio. The parent carries only
			// its id at this point, so it is replaced by the full group read from the
			// administration groups.
			TOGrupoDominio grupo = (TOGrupoDominio)getGrupo(idGrupo);
			if (grupo.getGrupoAdministracionPadre().getId() != null) {
				grupo.setGrupoAdministracionPadre(
					new GruposAdministracionAccesoBD().getGrupo(
						grupo.getGrupoAdministracionPadre().getId()));
			}
			Connection conexion = getConexion();
			PreparedStatement stmt = null;
			PreparedStatement stmt2 = null;
			ResultSet rs = null;
			ResultSet rs2 = null;
			try {
				stmt =
					getPreparedStatement(conexion, OBTENER_DOMINIOS_SQL);
				// One statement serves every domain of the loop. Its parameters are cleared and
				// set again on each pass.
				stmt2 =
					getPreparedStatement(conexion,
						OBTENER_FILTROS_DOMINIOS_SQL);

				stmt.setInt(1, idGrupo);
				rs = stmt.executeQuery();
				ArrayList<TODominio> listaDominios = new ArrayList<TODominio>();
				TODominio dominio = null;
				int cont = 0;
				while (rs.next()) {
					cont = 1;
					dominio = new TODominio();
					dominio.setCodigoSE(rs.getString(cont++));
					dominio.setDescripcionSE(rs.getString(cont++));
					// charAt(0) throws if MODO is null or empty. The catch below wraps that in
					// ExcepcionTecnica.
					dominio.setModo(rs.getString(cont++).charAt(0));

					stmt2.clearParameters();
					stmt2.setInt(1, idGrupo);
					stmt2.setString(2, dominio.getCodigoSE());
					rs2 = stmt2.executeQuery();
					ArrayList<TOFiltroDominio> listaFiltros =
						new ArrayList<TOFiltroDominio>();
					TOFiltroDominio filtro = null;
					while(rs2.next()) {
						filtro = new TOFiltroDominio();
						filtro.setNumero(rs2.getInt(1));
						filtro.setFiltro(rs2.getString(2));
						filtro.setModo(rs2.getString(3).charAt(0));
						Utilidades.addSinRepetidos(listaFiltros, filtro);
					}
					dominio.setFiltros(listaFiltros);
					Utilidades.addSinRepetidos(listaDominios, dominio);
					// rs2 is released for each domain and set to null, so the finally block only
					// releases one left open by an exception.
					liberarResultSet(rs2);
					rs2 = null;
				}
				grupo.setDominios(listaDominios);
			} catch (Exception e) {
				throw new ExcepcionTecnica(
					"FRACC.BDG.FUN.001",
					ESTA_CLASE,
					"getGrupoDominio",
					e,
					"Error en el acceso a datos");
			} finally {
				if (rs2!=null) {
					liberarResultSet(rs2);
				}
				if (stmt2!=null) {
					liberarPreparedStatement(stmt2);
				}
				if (rs!=null) {
					liberarResultSet(rs);
				}
				if (stmt!=null) {
					liberarPreparedStatement(stmt);
				}
				if (conexion!=null) {
					liberarConexion(conexion);
				}
			}
			return grupo;
	}

	/**
	 * Metodo para obtener los filtros de un usuario dada una superestructura
	 *
	 * @param idUsuario Identificador del usuario a verificar
	 * @param codigoSE Identificador de la superestructura a se comprueba el acceso
	 * @param modo Modo de acesso
	 *
	 * @return	Lista de filtros del usuario para la superestructura y el modo
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	public ArrayList<TOFiltroDominio> getFiltrosDominio(
		Integer idUsuario,
		String codigoSE,
		char modo)
		throws ExcepcionTecnica {
			// When no rows match, this returns an empty list, never null.
			ArrayList<TOFiltroDominio> lista = new ArrayList<TOFiltroDominio>();
			Connection conexion = getConexion();
			PreparedStatement stmt = null;
			ResultSet rs = null;

			try {
				stmt =getPreparedStatement(
						conexion,
						OBTENER_FILTROS_DOMINIOS_POR_USUARIO_SQL);
				stmt.setInt(1, idUsuario);
				stmt.setString(2, codigoSE);
				stmt.setString(3, String.valueOf(modo));
				rs = stmt.executeQuery();
				int cont = 1;
				TOFiltroDominio filtro = null;
				while (rs.next()) {
					cont = 1;
					filtro = new TOFiltroDominio();
					filtro.setNumero(rs.getInt(cont++));
					filtro.setFiltro(rs.getString(cont++));
					filtro.setIndicadorSiNo(rs.getString(cont++).charAt(0));
					// The query already filters on this mode, so each filter takes it from the
					// parameter instead of from a column.
					filtro.setModo(modo);
					lista.add(filtro);
					}
				} catch (Exception e) {
					throw new ExcepcionTecnica(
							"FRACC.BDG.FUN.001",
							ESTA_CLASE,
							"getFiltrosDominio",
							e,
							"Error en el acceso a datos");
				} finally {
					if (rs!=null) {
							liberarResultSet(rs);
					}
					if (stmt!=null) {
							liberarPreparedStatement(stmt);
					}
					if (conexion!=null) {
							liberarConexion(conexion);
						}
				}
			return lista;
		}

	/**
	 * Metodo para insertar un grupo de dominio en la aplicacion (aplicacion de control de acceso)
	 *
	 * @param grupo	Información del grupo de dominio a insertar
	 *
	 * @return		id del grupo insertado
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	public Integer insertarGrupo(TOGrupoDominio grupo)
		throws ExcepcionTecnica {
			// The group insert and its domain mappings commit together. If either throws
			// ExcepcionTecnica, both are rolled back.
			IdTransaccion tx = iniciarTransaccionGlobal();
			Integer id = null;
			try {
				// Creación del grupo
				id = super.insertarGrupo((TOGrupoGenerico)grupo);
				// Creación de los mapeos entre el grupo y los dominios que trata
				insertarMapeosEntreDominiosYGrupo(id, grupo.getDominios());
				// Commit
				commitTransaccionGlobal(tx);
			} catch (ExcepcionTecnica et) {
				// RollBack
				rollbackTransaccionGlobal(tx);
				throw et;
			}
			return id;
	}

	/**
	 * Metodo para borrar un grupo de dominios de la aplicacion (aplicacion de control de acceso)
	 *
	 * @param aplicacion Aplicación de control de acceso de donde se borra el grupo
	 * @param idGrupo	 ID del grupo a borrar
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	public void borrarGrupo(String aplicacion, Integer idGrupo)
		throws ExcepcionTecnica {
			// The user and domain mappings are deleted before the group row itself, inside the
			// same global transaction.
			IdTransaccion tx = iniciarTransaccionGlobal();
			try {
				//Borrado de los mapeos entre el grupo y los dominios
				borrarMapeosEntreDominiosYGrupo(idGrupo);
				borrarMapeosEntreUsuariosYGrupo(idGrupo);
				//Borrado del grupo
 				super.borrarGrupo(idGrupo);
				// Commit
				commitTransaccionGlobal(tx);
			} catch (ExcepcionTecnica et) {
				// RollBack
				rollbackTransaccionGlobal(tx);
				throw et;
			}
	}

	/**
	 * Metodo para modificar un grupo de dominios de la aplicacion (aplicacion de control de acceso)
	 *
	 * @param aplicacion Aplicación de control de acceso donde se modifica el grupo
	 * @param grupo		 Información del grupo de dominios a modificar
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	public void modificarGrupo(String aplicacion, TOGrupoDominio grupo)
		throws ExcepcionTecnica {
			IdTransaccion tx = iniciarTransaccionGlobal();
			try {
				super.modificarGrupo(grupo);
				// A null list leaves the existing domain mappings untouched. An empty list deletes
				// them all and inserts none.
				if (grupo.getDominios() != null) {
					//para volver a crear los mapeos con los nuevos dominios
					borrarMapeosEntreDominiosYGrupo(grupo.getId());
					insertarMapeosEntreDominiosYGrupo(
						grupo.getId(),
						grupo.getDominios());
				}
				//Commit de la transaccion
				commitTransaccionGlobal(tx);
			} catch (ExcepcionTecnica et) {
				//RollBack de la transaccion
				rollbackTransaccionGlobal(tx);
				throw et;
			}
	}

	/**
	 * Metodo para actualizar los filtros de un dominio (aplicacion de control de acceso)
	 *
	 * @param grupo	Información del grupo de dominios del que se cambia los filtros
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	public void modificarFiltrosDominios(TOGrupoDominio grupo)
		throws ExcepcionTecnica {
			IdTransaccion tx = iniciarTransaccionGlobal();
			try {
				// Filters are deleted and then reinserted only for the domains in the list.
				// Filters of other domains stay as they are. A listed domain with no filters ends
				// up with none.
				borrarDominios(grupo.getId(), grupo.getDominios());
				insertarDominios(grupo.getId(), grupo.getDominios());
				//Commit de la transaccion
				commitTransaccionGlobal(tx);
			} catch (ExcepcionTecnica et) {
				//RollBack de la transaccion
				rollbackTransaccionGlobal(tx);
				throw et;
			}
	}

	/**
	 * Metodo que convierte el set de resultados en el TOGrupoGenerico correspondiente
	 *
	 * @param rs	 Set de resultados con los datos a convertir
	 *
	 * @return	TOGrupoDominio        Informacion del grupo generado a partir del set de resultados
	 *
	 * @exception ExcepcionTecnica Excep. en acceso a BD de control de acceso
	 */
	public TOGrupoGenerico rsToGrupo(ResultSet rs)
		throws ExcepcionTecnica {
			TOGrupoDominio grupo = new TOGrupoDominio();
			int cont = 1;

			try {
				// Positions follow the SELECT list of OBTENER_GRUPO_SQL. getInt returns 0 for a
				// SQL NULL, so wasNull is checked to keep a missing parent id null.
				grupo.setId(new Integer(rs.getInt(cont++)));
				grupo.setNombre(rs.getString(cont++));
				grupo.setComentario(rs.getString(cont++));
				TOGrupoAdministracion grupoAdministracionPadre =
					new TOGrupoAdministracion();
				int idPadre = rs.getInt(cont++);
				grupoAdministracionPadre.setId(rs.wasNull() ? null : Integer.valueOf(idPadre));
				grupo.setGrupoAdministracionPadre(grupoAdministracionPadre);
				return grupo;
			} catch (SQLException sqle) {
				throw new ExcepcionTecnica(
					"FRACC.BDG.FUN.001",
					ESTA_CLASE,
					"rsToGrupo",
					sqle,
					"Error en el acceso a datos");
			}
	}

	/**
	 * Metodo que vuelca los datos del grupo en el PreparedStatement correspondiente
	 *
	 * @param stmt PreparedStatement del SQL que se va a ejecutar
	 * @param grupo	TOGrupoDominio que se quiere insertar
	 *
	 * @return El valor del cont incrementado en el numero de Statement puestos
	 */
	public int grupoToStmt(PreparedStatement stmt, TOGrupoGenerico grupo)
		throws SQLException, IllegalArgumentException {
			TOGrupoDominio grupoAdmin = null;
			int cont = 1;

			// Only TOGrupoDominio is accepted. Any other group type raises
			// IllegalArgumentException.
			if (grupo instanceof TOGrupoDominio) {
				grupoAdmin = (TOGrupoDominio)grupo;
			} else {
				throw new IllegalArgumentException(
					"Se esperaba un grupo de la "+
					"subclase TOGrupoDominio");
			}

			stmt.setString(cont++, grupoAdmin.getNombre());
			stmt.setString(cont++, grupoAdmin.getComentario());
			// The parent group must be set, or a NullPointerException follows. A null id is bound
			// as NULL.
			if (grupoAdmin.getGrupoAdministracionPadre().getId() == null)
				stmt.setNull(cont++, java.sql.Types.INTEGER);
			else
				stmt.setInt(cont++, grupoAdmin.getGrupoAdministracionPadre().getId().intValue());
			// Three values are bound, so this returns 4, the next free placeholder index.
			return cont;
	}

	//Métodos privados
	/**
	 * Metodo para insertar mapeos entre grupos y dominios de dicho grupo
	 *
	 * @param idGrupo	Identificador del grupo
	 * @param dominios	Dominios a insertar
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	private void insertarMapeosEntreDominiosYGrupo(
		Integer idGrupo,
		ArrayList<TODominio> dominios)
		throws ExcepcionTecnica {
			// This opens a local transaction on top of the caller's global one. It commits after
			// every row is inserted and rolls back on any exception.
			iniciarTransaccionLocal();
			Connection conexion = getConexion();
			PreparedStatement stmt = null;
			try {
				stmt =
					getPreparedStatement(
						conexion,
						INSERTAR_MAPEOS_ENTRE_DOMINIOS_Y_GRUPOS_SQL);
				int cont = 1;
				// An empty list inserts nothing and still commits. A null list throws inside the
				// try and is wrapped in ExcepcionTecnica after the rollback.
				for (TODominio dominio : dominios) {
					stmt.clearParameters();
					cont = 1;
					stmt.setInt(cont++, idGrupo);
					stmt.setString(cont++, dominio.getCodigoSE());
					stmt.setString(cont++, String.valueOf(dominio.getModo()));
					stmt.executeUpdate();
				}
				liberarPreparedStatement(stmt);
				commitTransaccionLocal();
				} catch (Exception e) {
					rollbackTransaccionLocal();
					throw new ExcepcionTecnica(
						"FRACC.BDG.FUN.001",
						ESTA_CLASE,
						"insertarMapeosEntreDominiosYGrupo",
						e,
						"Error en el acceso a datos");
				} finally {
					if (stmt!=null) {
						liberarPreparedStatement(stmt);
					}
					if (conexion!=null) {
						liberarConexion(conexion);
					}
				}
	}

	/**
	 * Metodo para borrar mapeos entre grupos y usuarios de dicho grupo
	 *
	 * @param idGrupo	Identificador del grupo
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	private void borrarMapeosEntreUsuariosYGrupo(Integer idGrupo)
		throws ExcepcionTecnica {
			Connection conexion = getConexion();
			PreparedStatement stmt = null;
			try {
				stmt =
					getPreparedStatement(
						conexion,
						ELIMINAR_MAPEOS_ENTRE_USUARIOS_Y_GRUPOS_SQL);
				int cont = 1;
				stmt.setInt(cont++, idGrupo);
				stmt.executeUpdate();
			} catch (Exception e) {
				throw new ExcepcionTecnica(
					"FRACC.BDG.FUN.001",
					ESTA_CLASE,
					"borrarMapeosEntreUsuariosYGrupo",
					e,
					"Error en el acceso a datos");
			} finally {
				if (stmt!=null) {
					liberarPreparedStatement(stmt);
				}
				if (conexion!=null) {
					liberarConexion(conexion);
				}
			}
	}

	/**
	 * Metodo para borrar mapeos entre grupos y dominios de dicho grupo
	 *
	 * @param idGrupo	Identificador del grupo
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	private void borrarMapeosEntreDominiosYGrupo(Integer idGrupo)
		throws ExcepcionTecnica {
			Connection conexion = getConexion();
			PreparedStatement stmt = null;
			try {
				stmt =
					getPreparedStatement(
						conexion,
						ELIMINAR_MAPEOS_ENTRE_DOMINIOS_Y_GRUPOS_SQL);
				int cont = 1;
				stmt.setInt(cont++, idGrupo);
				stmt.executeUpdate();
			} catch (Exception e) {
				throw new ExcepcionTecnica(
					"FRACC.BDG.FUN.001",
					ESTA_CLASE,
					"borrarMapeosEntreDominiosYGrupo",
					e,
					"Error en el acceso a datos");
			} finally {
				if (stmt!=null) {
					liberarPreparedStatement(stmt);
				}
				if (conexion!=null) {
					liberarConexion(conexion);
				}
			}
	}

	/**
	 * Metodo para borrar los filtros de un dominio
	 *
	 * @param idGrupo	Identificador del grupo
	 * @param dominios 	Dominios que se quieren borrar
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	private void borrarDominios(Integer idGrupo, ArrayList<TODominio> dominios)
		throws ExcepcionTecnica {
			iniciarTransaccionLocal();
			Connection conexion = getConexion();
			PreparedStatement stmt = null;

			try{
				stmt = getPreparedStatement(conexion, ELIMINAR_DOMINIO_SQL);
				int cont = 1;
				// Each domain deletes all of its filter rows for this group, whatever their
				// number.
				for (TODominio dominio : dominios) {
					stmt.clearParameters();
					cont = 1;
					stmt.setInt(cont++, idGrupo);
					stmt.setString(cont++, dominio.getCodigoSE());
					stmt.executeUpdate();
				}
				liberarPreparedStatement(stmt);
				commitTransaccionLocal();
			} catch (Exception e) {
				rollbackTransaccionLocal();
				throw new ExcepcionTecnica(
					"FRACC.BDG.FUN.001",
					ESTA_CLASE,
					"borrarDominios",
					e,
					"Error en el acceso a datos");
			} finally {
				if (stmt!=null) {
					liberarPreparedStatement(stmt);
				}
				if (conexion!=null) {
					liberarConexion(conexion);
				}
			}
		}

	/**
	 * Metodo para insertar los filtros de un dominio
	 *
	 * @param idGrupo	Identificador del grupo
	 * @param dominios 	Dominio al que se le quieren insertar los filtros
	 *
	 * @exception ExcepcionTecnica Excepcion en acceso a BD de control de acceso
	 */
	private void insertarDominios(Integer idGrupo, ArrayList<TODominio> dominios)
		throws ExcepcionTecnica {
			iniciarTransaccionLocal();
			Connection conexion = getConexion();
			PreparedStatement stmt = null;

			try{
				stmt = getPreparedStatement(conexion, INSERTAR_DOMINIO_SQL);
				int cont = 1;
				for (TODominio dominio : dominios) {
					// Every domain must carry a filter list. A null list throws and rolls back the
					// local transaction.
					for (TOFiltroDominio filtro : dominio.getFiltros()) {
						stmt.clearParameters();
						cont = 1;
						stmt.setInt(cont++, idGrupo);
						stmt.setString(cont++, dominio.getCodigoSE());
						// The filter number goes into ORDNUM, the column that getGrupoDominio
						// orders filters by.
						stmt.setInt(cont++, filtro.getNumero());
						stmt.setString(cont++, filtro.getFiltro());
						stmt.setString(cont++, String.valueOf(filtro.getModo()));
						stmt.executeUpdate();
					}
				}
				liberarPreparedStatement(stmt);
				// Setting stmt to null keeps the finally block from releasing it a second time.
				stmt = null;
				commitTransaccionLocal();
			} catch (Exception e) {
				rollbackTransaccionLocal();
				throw new ExcepcionTecnica(
					"FRACC.BDG.FUN.001",
					ESTA_CLASE,
					"insertarDominios",
					e,
					"Error en el acceso a datos");
			} finally {
				if (stmt!=null) {
					liberarPreparedStatement(stmt);
				}
				if (conexion!=null) {
					liberarConexion(conexion);
				}
			}
		}
}
