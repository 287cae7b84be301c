package ip2.comun.controlapp.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO for the start menu. It reads the menu of an application or user and inserts, updates and
 * deletes options across USRACCIONES, TBOPCIONESMENU and USRPERMISOSGRUPOS. Methods that take a
 * connection work on the caller's connection and leave releasing it to the caller. The others take
 * and release their own.
 */
public class MenuInicioAccesoBD extends DAOOracle {
  /**
   * Class name reported as the origin of every exception thrown here.
   */
  private static final String ESTA_CLASE =
      MenuInicioAccesoBD.class.getName();

  /** Sentencia SQL de consulta del menu en el modelo de datos actual. */
  private static final String MENU_INICIO_SQL =
      " SELECT * FROM (" +
      "  (" +
      "\tSELECT OP.IDOPC, A.DESACC, A.URL, A.ORD ORDEN, OP.IDOPCPADRE, OP.APLI " +
      "\tFROM USRACCIONES A, USRPERMISOSGRUPOS PG, USRGRUPOSACCUSU GU, TBOPCIONESMENU OP " +
      "\tWHERE (A.APLI = PG.APLI) AND (OP.APLI = A.APLI) AND (OP.APLI = PG.APLI) AND (A.APLI = ?) AND " +
      "\t  (OP.IDOPC = A.IDACC) AND (OP.IDOPC = PG.IDACC) AND (A.IDACC = PG.IDACC) AND " +
      "\t  (PG.IDGRP = GU.IDGRP) AND\t(GU.IDUSU = ?)" +
      "   ) " +
      " UNION " +
      "  (" +
      "\tSELECT FA.IDOPC, A.DESACC, A.URL, FA.ORD1 || FA.ORD2 ORDEN, 'FAVOR' AS PADRE, A.APLI " +
      "\tFROM USRACCIONES A, USRGRUPOSACCUSU GU, TBFAVORITOS FA " +
      "\tWHERE (FA.IDOPC = A.IDACC) AND (GU.IDUSU = FA.IDUSU) AND (GU.IDUSU = ?) " +
      ") " +
      "  ) " +
      " ORDER BY ORDEN";

  /** Sentencia SQL de consulta de identificadores de opciones del menu que cuelgan de una aplicación */
  private static final String SELECT_OPCIONES_TBOPCIONESMENU_SQL =
      "SELECT IDOPC FROM TBOPCIONESMENU WHERE APLI = ?";

    /** Sentencia SQL de consulta de identificadores y descripciones de opciones del menu que cuelgan de una aplicación */
    private static final String SELECT_OPCIONES_ID_Y_DESC_TBOPCIONESMENU_SQL =
        "SELECT OP.IDOPC, AC.DESACC FROM TBOPCIONESMENU OP, USRACCIONES AC " +
        "  WHERE (OP.APLI=?) AND (OP.APLI = AC.APLI AND OP.IDOPC = AC.IDACC)";

  /** Sentencia SQL de consulta de una opción del menu en el modelo de datos actual. */
  private static final String SELECT_OPCION_MENU_SQL =
      " SELECT OP.IDOPC, AC.DESACC, AC.URL, AC.ORD, OP.IDOPCPADRE, OP.APLI " +
      " FROM TBOPCIONESMENU OP, USRACCIONES AC " +
      " WHERE (OP.APLI=? AND OP.IDOPC=?) AND (OP.APLI = AC.APLI AND OP.IDOPC = AC.IDACC)" +
      " ORDER BY ORD";

  /** Sentencia SQL de consulta de opciones del menu que cuelgan de una aplicación */
  private static final String SELECT_OPCIONES_MENU_SQL =
      " SELECT OP.IDOPC, AC.DESACC, AC.URL, AC.ORD, OP.IDOPCPADRE, OP.APLI " +
      " FROM TBOPCIONESMENU OP, USRACCIONES AC  " +
      " WHERE (OP.APLI=?) AND (OP.APLI = AC.APLI AND OP.IDOPC = AC.IDACC)" +
      " ORDER BY AC.ORD";


  /** Sentencia SQL de insercion de opción del menu */
  private static final String INSERT_OPCION_MENU_USRACCIONES_SQL =
      " INSERT INTO USRACCIONES" +
      " ( APLI, IDACC, DESACC, IDCAT, IDMASC, URL, IDACCPADRE, ORD )" +
      " VALUES (?,?,?,2,0,?,?,?)";

  /** Sentencia SQL de insercion de opción del menu */
  private static final String INSERT_OPCION_MENU_TBOPCIONESMENU_SQL =
      " INSERT INTO TBOPCIONESMENU" +
      " ( APLI, IDOPC, IDOPCPADRE )" +
      " VALUES (?,?,?)";

  /** Sentencia SQL de insercion del permiso de la opción del menu */
  private static final String INSERT_OPCION_MENU_USRPERMISOSGRUPOS_SQL =
      "INSERT INTO USRPERMISOSGRUPOS (IDACC, APLI, IDGRP) (" +
      "SELECT ?, ?,GA.GRPACCQADM " +
      "FROM USRGRUPOADM GA, USRUSUARIOS US " +
      "WHERE GA.IDGRP = US.GRPADMQADM AND IDUSU=?) ";

  /** Sentencia SQL de actualizacion de la opción del menu */
  private static final String UPDATE_OPCION_MENU_USRACCIONES_SQL =
      " UPDATE USRACCIONES SET DESACC=?, URL=?, IDACCPADRE=?, ORD=? WHERE APLI=? AND IDACC=?";

  /** Sentencia SQL de actualizacion de la opción del menu */
  private static final String UPDATE_OPCION_MENU_TBOPCIONESMENU_SQL =
      " UPDATE TBOPCIONESMENU SET IDOPCPADRE=? WHERE APLI=? AND IDOPC=?";

  /** Sentencia SQL de actualizacion de la opción del menu */
  private static final String UPDATE_ORDEN_MENU_TBOPCIONESMENU_SQL =
      " UPDATE TBOPCIONESMENU SET ORD=? WHERE APLI=? AND IDOPC=?";

  /** Sentencia SQL de borrado de la opción del menu */
  private static final String DELETE_OPCION_MENU_USRACCIONES_SQL =
          " DELETE FROM USRACCIONES    WHERE APLI = ? AND IDACC = ?";

  /** Sentencia SQL de borrado de la opción del menu */
  private static final String DELETE_OPCION_MENU_TBOPCIONESMENU_SQL=
          " DELETE FROM TBOPCIONESMENU WHERE APLI = ? AND IDOPC = ?";

  /** Sentencia SQL de borrado del permiso de la opción del menu */
  private static final String DELETE_OPCION_MENU_USRPERMISOSGRUPOS_SQL =
          "DELETE USRPERMISOSGRUPOS WHERE APLI = ? AND IDACC = ?";


  /**
   * Constructor de la clase que guarda en el DAO la información necesaria para poder obtener una
   * conexión a la base de datos.
   *
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public MenuInicioAccesoBD() throws ExcepcionTecnica {
    super();
  }

  /**
   * Consulta los identificadores y descripciones de las opciones del menu que cuelgan de la aplicación indicada.
   *
   * @param aplicacion Identificador de la aplicación de la que se quiere consultar las opciones de menu que cuelgan de ella.
   * @return Retorna un mapa de identificadores de opciones del menu con el texto "identificador - descripción". Si no hubiese ninguno se retorna el mapa vacío.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public Map<String, String> consultarIdOpcionesMenu(String aplicacion) throws
      ExcepcionTecnica {
    Map<String, String> opciones = new HashMap<>();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Connection conexion = getConexion();
    try {
      stmt = conexion.prepareStatement(SELECT_OPCIONES_ID_Y_DESC_TBOPCIONESMENU_SQL);
      stmt.setString(1, aplicacion);
      rs = stmt.executeQuery();

      while (rs.next()) {
          // The key is IDOPC and the value is "IDOPC - DESACC", for example "M01 - Altas". A null
          // description appears as "null". The HashMap keeps no order, and a repeated IDOPC keeps
          // the last row.
          opciones.put(rs.getString("IDOPC"), new StringBuilder(rs.getString("IDOPC")).append(" - ").append(rs.getString("DESACC")).toString());
      }
    }
    catch (SQLException sqlEx) {
      Object[] args = {aplicacion};
      String[] atrs = {SELECT_OPCIONES_ID_Y_DESC_TBOPCIONESMENU_SQL};
      StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
      info.append(SELECT_OPCIONES_ID_Y_DESC_TBOPCIONESMENU_SQL).append(
          "> en la base de datos accedida desde el datasource ");
      info.append(getLocationDataSource());
      throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                    atrs,
                                    ESTA_CLASE,
                                    "consultarIdOpcionesMenu()",
                                    args,
                                    sqlEx,
                                    info.toString());
    }
    finally {
      // Releases in reverse order of acquisition: result set, then statement, then connection.
      liberarResultSet(rs);
      liberarPreparedStatement(stmt);
      liberarConexion(conexion);
    }

    return opciones;
  }

  /**
   * Consulta una opcion del menú de la aplicación indicada
   *
   * @param aplicacion identificador de la aplicacion.
   * @param idOpcion identificador de la opción.
   * @return Retorna un objeto donde se almacenan los datos de la opción consultada.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public TOOpcionMenu consultarOpcionMenu(String aplicacion,
                                          String idOpcion) throws
      ExcepcionTecnica {
    TOOpcionMenu opcion = new TOOpcionMenu();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Connection conexion = getConexion();
    try {
      stmt = conexion.prepareStatement(SELECT_OPCION_MENU_SQL);
      stmt.setString(1, aplicacion);
      stmt.setString(2, idOpcion);
      rs = stmt.executeQuery();

      // If no row matches, the option is returned with nothing set on it. If several rows match,
      // the last one in ORD order wins. Application and identifier are taken from the arguments,
      // not from the row.
      while (rs.next()) {
          opcion.setAplicacion(aplicacion);
          opcion.setIdentificador(idOpcion);
          opcion.setDescripcion(rs.getString("DESACC"));
          opcion.setUrl(rs.getString("URL"));
          opcion.setIdOpcionPadre(rs.getString("IDOPCPADRE"));
          // ORD here is the USRACCIONES order, not the absolute order stored in TBOPCIONESMENU.
          opcion.setOrden(rs.getString("ORD"));
      }
    }
    catch (SQLException sqlEx) {
      Object[] args = {aplicacion};
      String[] atrs = {SELECT_OPCION_MENU_SQL};
      StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
      info.append(SELECT_OPCION_MENU_SQL).append(
          "> en la base de datos accedida desde el datasource ");
      info.append(getLocationDataSource());
      throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                    atrs,
                                    ESTA_CLASE,
                                    "consultarOpcionMenu()",
                                    args,
                                    sqlEx,
                                    info.toString());
    }
    finally {
      liberarResultSet(rs);
      liberarPreparedStatement(stmt);
      liberarConexion(conexion);
    }

    return opcion;
  }

  /**
   * Obtiene el menú de inicio de la aplicación que tendrá el usuario considerado.
   *
   * @param idUsu Clave de identificación del usuario del que obtener el menú de inicio.
   * @param aplicacion Identificador de la aplicación de la que se quiere consultar el menú de inicio del usuario.
   * @return Retorna el menú de inicio cargado en un TOMenuInicio. Se retornará el objeto sin menus cuando no se encuentren menús.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public TOMenuInicio obtenerMenuInicio(Number idUsu, String aplicacion) throws
      ExcepcionTecnica {
    // An empty result leaves the menu without options rather than returning null.
    TOMenuInicio menuInicio = new TOMenuInicio();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Connection conexion = getConexion();
    try {
      stmt = conexion.prepareStatement(MENU_INICIO_SQL);
      // Parameter 1 is the application of the first branch. Parameters 2 and 3 are the same user
      // id, once for each branch of the union.
      stmt.setString(1, aplicacion);
      stmt.setObject(2, idUsu, Types.NUMERIC);
      stmt.setObject(3, idUsu, Types.NUMERIC);
      rs = stmt.executeQuery();

      while (rs.next()) {
        TOOpcionMenu opcion = new TOOpcionMenu();
        // Every option is tagged with the requested application, including favourite rows, whose
        // own APLI column is not read.
        opcion.setAplicacion(aplicacion);
        opcion.setIdentificador(rs.getString("IDOPC"));
        opcion.setDescripcion(rs.getString("DESACC"));
        opcion.setUrl(rs.getString("URL"));
        opcion.setIdOpcionPadre(rs.getString("IDOPCPADRE"));
        opcion.setOrden(rs.getString("ORDEN"));
        menuInicio.addOpcionMenu(opcion);
      }
    }
    catch (SQLException sqlEx) {
      Object[] args = {idUsu, aplicacion};
      String[] atrs = {MENU_INICIO_SQL};
      StringBuilder info = new StringBuilder(
          "No se pudo ejecutar la sentencia <");
      info.append(MENU_INICIO_SQL).append(
          "> en la base de datos accedida desde el datasource ");
      info.append(getLocationDataSource());
      throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                    atrs,
                                    ESTA_CLASE,
                                    "obtenerMenuInicio()",
                                    args,
                                    sqlEx,
                                    info.toString());
    }
    finally {
      liberarResultSet(rs);
      liberarPreparedStatement(stmt);
      liberarConexion(conexion);
    }

    return menuInicio;
  }

  /**
   * Obtiene el menú completo  de la aplicación.
   *
   * @param aplicacion Identificador de la aplicación de la que se quiere consultar el menú de inicio.
   * @return Retorna el menú de inicio cargado en un TOMenuInicio. Se retornará el objeto sin menus cuando no se encuentren menús.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public TOMenuInicio obtenerMenuInicio(String aplicacion) throws
      ExcepcionTecnica {
    TOMenuInicio menuInicio = new TOMenuInicio();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Connection conexion = getConexion();
    try {
      stmt = conexion.prepareStatement(SELECT_OPCIONES_MENU_SQL);
      stmt.setString(1, aplicacion);
      // Returns every option of the application, regardless of user permissions, sorted by
      // USRACCIONES.ORD.
      rs = stmt.executeQuery();

      while (rs.next()) {
        TOOpcionMenu opcion = new TOOpcionMenu();
        opcion.setAplicacion(aplicacion);
        opcion.setIdentificador(rs.getString("IDOPC"));
        opcion.setDescripcion(rs.getString("DESACC"));
        opcion.setUrl(rs.getString("URL"));
        opcion.setIdOpcionPadre(rs.getString("IDOPCPADRE"));
        opcion.setOrden(rs.getString("ORD"));
        menuInicio.addOpcionMenu(opcion);
      }
    }
    catch (SQLException sqlEx) {
      Object[] args = {aplicacion};
      String[] atrs = {SELECT_OPCIONES_MENU_SQL};
      StringBuilder info = new StringBuilder(
          "No se pudo ejecutar la sentencia <");
      info.append(SELECT_OPCIONES_MENU_SQL).append(
          "> en la base de datos accedida desde el datasource ");
      info.append(getLocationDataSource());
      throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                    atrs,
                                    ESTA_CLASE,
                                    "obtenerMenuInicio()",
                                    args,
                                    sqlEx,
                                    info.toString());
    }
    finally {
      liberarResultSet(rs);
      liberarPreparedStatement(stmt);
      liberarConexion(conexion);
    }

    return menuInicio;
  }

  /**
   * Inserta una opción del menu.
   *
   * @param opcion Objeto que almacena los datos de la opción del menu.
   * @param conexion Conexión con la que trabajará la operación de base de datos.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public void insertarOpcionMenu(TOOpcionMenu opcion, Connection conexion) throws
      ExcepcionTecnica {
    String sentenciaSQL = "";
    PreparedStatement stmt = null;
    try {
      // Both inserts run in a local transaction, and an SQL error rolls it back before the
      // exception is thrown. The connection belongs to the caller and is not released here.
      iniciarTransaccionLocal();
      //primer insert
      sentenciaSQL = INSERT_OPCION_MENU_USRACCIONES_SQL;
      stmt = conexion.prepareStatement(sentenciaSQL);

      stmt.setString(1, opcion.getAplicacion());
      stmt.setString(2, opcion.getIdentificador());
      stmt.setString(3, opcion.getDescripcion());
      stmt.setString(4, opcion.getUrl());
      stmt.setString(5, opcion.getIdOpcionPadre());
      stmt.setString(6, opcion.getOrden());

      stmt.executeUpdate();

      //segundo insert
      liberarPreparedStatement(stmt);
      sentenciaSQL = INSERT_OPCION_MENU_TBOPCIONESMENU_SQL;
      stmt = conexion.prepareStatement(sentenciaSQL);

      stmt.setString(1, opcion.getAplicacion());
      stmt.setString(2, opcion.getIdentificador());
      stmt.setString(3, opcion.getIdOpcionPadre());

      stmt.executeUpdate();

      commitTransaccionLocal();

    } catch (SQLException sqlEx) {
      rollbackTransaccionLocal();
      Object[] args = {opcion};
      // sentenciaSQL holds the statement being run, so the exception reports which of the two
      // inserts failed.
      String[] atrs = {sentenciaSQL};
      StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
      info.append(sentenciaSQL).append("> en la base de datos accedida desde el datasource ");
      info.append(getLocationDataSource());
      throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                    atrs,
                                    ESTA_CLASE,
                                    "insertarOpcionMenu()",
                                    args,
                                    sqlEx,
                                    info.toString());
    }
    finally {
      liberarPreparedStatement(stmt);

    }

  }


  /**
   * Asigna los permisos de acceso a una opción del menu para el grupo administrador del usuario indicado.
   *
   * @param opcion Objeto que almacena los datos de la opción del menu.
   * @param idUsuario Identificador del usuario cuyo grupo administrador recibirá el permiso.
   * @param conexion Conexión con la que trabajará la operación de base de datos.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public void darPermisosOpcionMenu(TOOpcionMenu opcion, long idUsuario, Connection conexion) throws
      ExcepcionTecnica {
    String sentenciaSQL = "";
    PreparedStatement stmt = null;

    try {
      //asignacion de permisos
      sentenciaSQL = INSERT_OPCION_MENU_USRPERMISOSGRUPOS_SQL;
      // INSERT ... SELECT adds one permission row for each administrator group matching the user.
      // If the user matches none, no row is inserted and no error is raised.
      stmt = conexion.prepareStatement(sentenciaSQL);

      // The bind order is action id, then application, then user, following the column list of the
      // statement. This is not the application-first order used elsewhere.
      stmt.setString(1, opcion.getIdentificador());
      stmt.setString(2, opcion.getAplicacion());
      stmt.setObject(3, Long.valueOf(idUsuario), Types.NUMERIC);

      stmt.executeUpdate();

    }
    catch (SQLException sqlEx) {
      Object[] args = {opcion};
      String[] atrs = {sentenciaSQL};
      StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
      info.append(sentenciaSQL).append("> en la base de datos accedida desde el datasource ");
      info.append(getLocationDataSource());
      throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                    atrs,
                                    ESTA_CLASE,
                                    "darPermisosOpcionMenu()",
                                    args,
                                    sqlEx,
                                    info.toString());
    }
    finally {
      liberarPreparedStatement(stmt);

    }

  }


  /**
   * Inserta una opción del menu, asignándole los permisos pertinentes y la ordena dentro del menu completo.
   *
   * @param opcion Objeto que almacena los datos de la opción del menu.
   * @param idUsuario Identificador del usuario cuyo grupo administrador recibirá el permiso.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public void insertarOpcionMenuConPermisos(TOOpcionMenu opcion, long idUsuario) throws ExcepcionTecnica {
      // The order matters. The option must exist before permissions are granted on it and before
      // the menu is renumbered with it included. Any ExcepcionTecnica from the three steps rolls
      // back the global transaction and is rethrown.
      IdTransaccion idTx = iniciarTransaccionGlobal();
      Connection conex = getConexion();
      try {
          insertarOpcionMenu(opcion, conex);
          darPermisosOpcionMenu(opcion, idUsuario, conex);
          ordenarOpcionesMenu(opcion.getAplicacion(), conex);
          commitTransaccionGlobal(idTx);
      } catch (ExcepcionTecnica et) {
          rollbackTransaccionGlobal(idTx);
          throw et;
      } finally {
          liberarConexion(conex);
      }
  }

  /**
   * Elimina una opción del menu.
   *
   * @param aplicacion Identificador de la aplicación de la que se eliminará la opción del menu.
   * @param idOpcion Identificador de la opcion del menu que se borrara.
   * @param conexion Conexión con la que trabajará la operación de base de datos.
   * @throws ExcepcionTecnica Si la opción tiene opciones hijas o se produce algún error.
   */
  public void eliminarOpcionMenu(String aplicacion, String idOpcion, Connection conexion) throws ExcepcionTecnica {

      String sentenciaSQL = "";
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
          //primero se comprueba que la opción que se desea eliminar no tenga opciones hijas.
          stmt = conexion.prepareStatement("SELECT IDOPC FROM TBOPCIONESMENU WHERE APLI = ? AND IDOPCPADRE = ? ");
          stmt.setString(1, aplicacion);
          stmt.setString(2, idOpcion);
          rs = stmt.executeQuery();
          // Collects the ids of all direct children for the error message.
          StringBuilder opcionesHijas = new StringBuilder("");
          while (rs.next()) {
              opcionesHijas.append(rs.getString("IDOPC")).append(", ");
          }
          if (opcionesHijas.length() > 0) {
              // Drops the trailing ", " left by the loop. For example, children H1 and H2 give
              // "H1, H2".
              String[] atribs = {idOpcion, opcionesHijas.delete(opcionesHijas.length()-2, opcionesHijas.length()).toString()};
              Object[] args = {aplicacion, idOpcion, conexion};
              // This is not an SQLException, so it skips the catch below and reaches the caller
              // unchanged. eliminarOpcionMenuConPermisos then rolls back the permissions already
              // deleted.
              throw new ExcepcionTecnica("FRACC.OPM.FUN.004", atribs, ESTA_CLASE,
                                         "eliminarOpcionMenu()", args, "No se puede eliminar la opción porque hay opciones hijas.");
          }

          liberarResultSet(rs);
          liberarPreparedStatement(stmt);
          //se borra de la tabla TBOPCIONESMENU
          sentenciaSQL = DELETE_OPCION_MENU_TBOPCIONESMENU_SQL;
          stmt = conexion.prepareStatement(sentenciaSQL);

          stmt.setString(1, aplicacion);
          stmt.setString(2, idOpcion);

          stmt.executeUpdate();

          liberarPreparedStatement(stmt);
          //se borra de la tabla USRACCIONES
          sentenciaSQL = DELETE_OPCION_MENU_USRACCIONES_SQL;
          stmt = conexion.prepareStatement(sentenciaSQL);

          stmt.setString(1, aplicacion);
          stmt.setString(2, idOpcion);

          stmt.executeUpdate();
      } catch (SQLException sqlEx) {
          Object[] args = {aplicacion, idOpcion};
          String[] atrs = {sentenciaSQL};
          StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
          info.append(sentenciaSQL).append("> en la base de datos accedida desde el datasource ");
          info.append(getLocationDataSource());
          throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                        atrs,
                                        ESTA_CLASE,
                                        "eliminarOpcionMenu()",
                                        args,
                                        sqlEx,
                                        info.toString());
      } finally {
          liberarPreparedStatement(stmt);
          liberarResultSet(rs);
      }

  }


  /**
   * Retira los permisos de acceso asociados a una opción del menu.
   *
   * @param aplicacion Identificador de la aplicación de la que se borrarán los permisos de una opción del menu.
   * @param idOpcion Identificador de la opcion del menu de la que se borrarán los permisos
   * @param conexion Conexión con la que trabajará la operación de base de datos.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public void quitarPermisosOpcionMenu(String aplicacion,
                                    String idOpcion, Connection conexion) throws ExcepcionTecnica {

      String sentenciaSQL = "";
      PreparedStatement stmt = null;

      try {
          //se borran los permiso de la tabla USRPERMISOSGRUPOS
          sentenciaSQL = DELETE_OPCION_MENU_USRPERMISOSGRUPOS_SQL;
          stmt = conexion.prepareStatement(sentenciaSQL);

          stmt.setString(1, aplicacion);
          stmt.setString(2, idOpcion);

          stmt.executeUpdate();

      } catch (SQLException sqlEx) {
          Object[] args = {aplicacion, idOpcion};
          String[] atrs = {sentenciaSQL};
          StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
          info.append(sentenciaSQL).append("> en la base de datos accedida desde el datasource ");
          info.append(getLocationDataSource());
          throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                        atrs,
                                        ESTA_CLASE,
                                        "quitarPermisosOpcionMenu()",
                                        args,
                                        sqlEx,
                                        info.toString());
      } finally {
          liberarPreparedStatement(stmt);
      }

  }

  /**
   * Borra una opción del menu, eliminando primero sus permisos de acceso.
   *
   * @param aplicacion Identificador de la aplicación de la que se borrará un menú.
   * @param idOpcion Identificador de la opcion del menú de la que se borrarán los permisos y el menu.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public void eliminarOpcionMenuConPermisos(String aplicacion, String idOpcion) throws ExcepcionTecnica {
      iniciarTransaccionLocal();
      Connection conex = getConexion();
      try {
              // Permissions are removed before the option itself. If the option has children, both
              // steps are rolled back together.
              quitarPermisosOpcionMenu(aplicacion, idOpcion, conex);
              eliminarOpcionMenu(aplicacion, idOpcion, conex);
              commitTransaccionLocal();
      } catch (ExcepcionTecnica et) {
          rollbackTransaccionLocal();
          throw et;
      } finally {
          liberarConexion(conex);
      }
  }

  /**
   * Actualiza los datos en base de datos de una opción del menu.
   *
   * @param opcion Objeto que almacena los datos de la opción del menu.
   * @param conexion Conexión con la que trabajará la operación de base de datos.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public void actualizarOpcionMenu(TOOpcionMenu opcion, Connection conexion) throws ExcepcionTecnica {

      String sentenciaSQL = "";
      PreparedStatement stmt = null;
      try {

          sentenciaSQL = UPDATE_OPCION_MENU_USRACCIONES_SQL;
          stmt = conexion.prepareStatement(sentenciaSQL);

          stmt.setString(1, opcion.getDescripcion());
          stmt.setString(2, opcion.getUrl());
          // The parent is written to both tables, USRACCIONES.IDACCPADRE here and
          // TBOPCIONESMENU.IDOPCPADRE below.
          stmt.setString(3, opcion.getIdOpcionPadre());
          stmt.setString(4, opcion.getOrden());
          stmt.setString(5, opcion.getAplicacion());
          stmt.setString(6, opcion.getIdentificador());

          int primerResultado = stmt.executeUpdate();

          // Exactly one USRACCIONES row must match application and identifier. With zero or
          // several matches the local transaction is rolled back and TBOPCIONESMENU is not
          // touched.
          if (primerResultado == 0 || primerResultado > 1) {
              Object[] args = {opcion};
              rollbackTransaccionLocal();
              String[] atrs = {sentenciaSQL, Integer.valueOf(primerResultado).toString()};
              throw new ExcepcionTecnica("FRACC.OPM.TEC.000",
                                         atrs,
                                         ESTA_CLASE,
                                         "actualizarOpcionMenu()",
                                         args,
                                         (primerResultado > 1 ) ? "La actualización afectaba a más de un registro." : "La actualización no afectaba a ningún registro.");
          }

          liberarPreparedStatement(stmt);
          sentenciaSQL = UPDATE_OPCION_MENU_TBOPCIONESMENU_SQL;
          stmt = conexion.prepareStatement(sentenciaSQL);

          
          stmt.setString(1, opcion.getIdOpcionPadre());
          stmt.setString(2, opcion.getAplicacion());
          stmt.setString(3, opcion.getIdentificador());

          // The row count of this second update is not checked, so a missing TBOPCIONESMENU row
          // goes unnoticed.
          stmt.executeUpdate();

      } catch (SQLException sqlEx) {
          Object[] args = {opcion};
          String[] atrs = {sentenciaSQL};
          StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
          info.append(sentenciaSQL).append("> en la base de datos accedida desde el datasource ");
          info.append(getLocationDataSource());
          throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                        atrs,
                                        ESTA_CLASE,
                                        "actualizarOpcionMenu()",
                                        args,
                                        sqlEx,
                                        info.toString());
      }
      finally {
          liberarPreparedStatement(stmt);

      }

  }


  /**
   * Actualiza los datos en base de datos de una opción del menu y reordena las opciones del menú.
   *
   * @param opcion Objeto que almacena los datos de la opción del menu.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  public void actualizarOpcionMenuOrdenada(TOOpcionMenu opcion) throws ExcepcionTecnica {

      iniciarTransaccionLocal();
      Connection conex = getConexion();
      try {
          // Renumbering follows the update because a new parent or order changes the option's
          // position in the whole menu.
          actualizarOpcionMenu(opcion, conex);
          ordenarOpcionesMenu(opcion.getAplicacion(), conex);
          commitTransaccionLocal();
      } catch (ExcepcionTecnica et) {
          rollbackTransaccionLocal();
          throw et;
      } finally {
        liberarConexion(conex);
      }

  }


  /**
   * Reordena las opciones del menu de la aplicación dada.
   *
   * @param aplicacion Identificador de la aplicación de la que se ordenarán las opciones del menu.
   * @param conexion Conexión con la que trabajará la operación de base de datos.
   * @throws ExcepcionTecnica Si se produce algún error.
   */
  private void ordenarOpcionesMenu(String aplicacion, Connection conexion) throws ExcepcionTecnica {

      // Numbers all options of the application consecutively from 1 in the order given by
      // obtenerMenuOrdenado(). For example, three options get "1", "2" and "3". The numbers are
      // written to TBOPCIONESMENU.ORD, while the relative order read back comes from
      // USRACCIONES.ORD.
      List menuOrdenado = new ArrayList();

      // The menu is read through obtenerMenuInicio, which takes its own connection from
      // getConexion(). Only the order updates go through the connection passed in.
      TOMenuInicio menuInicio = obtenerMenuInicio(aplicacion);

      menuOrdenado = menuInicio.obtenerMenuOrdenado();

      int i = 1;

      for (Object o : menuOrdenado) {
          TOOpcionMenu opcion = (TOOpcionMenu) o;
          // The absolute order is kept as text, matching how the other order fields are bound.
          opcion.setOrdenAbsoluto(String.valueOf(i));

          // Issues one UPDATE per option, so the cost grows with the size of the whole menu, not
          // with the changed option.
          actualizarOrdenAbsoluto(opcion, conexion);
          i++;
      }
  }


  /**
   * Actualiza el campo de orden de una opción del menú.
   *
   * @param opcion Opción del menú de la que se actualizará el campo de orden.
   * @param conexion Conexión con la que trabajará la actualización.
   * @throws ExcepcionTecnica
   */
  private void actualizarOrdenAbsoluto(TOOpcionMenu opcion,
                                      Connection conexion) throws ExcepcionTecnica {

          String sentenciaSQL = "";
          PreparedStatement stmt = null;
          try {

              // Writes only TBOPCIONESMENU.ORD. USRACCIONES.ORD keeps the relative order chosen by
              // the user.
              sentenciaSQL = UPDATE_ORDEN_MENU_TBOPCIONESMENU_SQL;
              stmt = conexion.prepareStatement(sentenciaSQL);

              stmt.setString(1, opcion.getOrdenAbsoluto());
              stmt.setString(2, opcion.getAplicacion());
              stmt.setString(3, opcion.getIdentificador());

              stmt.executeUpdate();

          } catch (SQLException sqlEx) {
              Object[] args = {opcion};
              String[] atrs = {sentenciaSQL};
              StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
              info.append(sentenciaSQL).append("> en la base de datos accedida desde el datasource ");
              info.append(getLocationDataSource());
              throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017",
                                            atrs,
                                            ESTA_CLASE,
                                            "actualizarOrdenAbsoluto()",
                                            args,
                                            sqlEx,
                                            info.toString());
          }
          finally {
              liberarPreparedStatement(stmt);

          }

  }



}
