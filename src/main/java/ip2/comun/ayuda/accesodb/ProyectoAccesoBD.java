package ip2.comun.ayuda.accesodb;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.ayuda.datos.TOProyecto;
import ip2.comun.ayuda.datos.TORecurso;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase gestiona el acceso a la base de datos para consultar/modificar
 * la información sobre cada proyecto que disponga de ayuda publicada.
 * Devuelve/almacena el proyecto con TOProyecto como objeto de transferencia.
 *
 * @see ip2.comun.accesodatos.accesobd.DAOOracle
 * @see ip2.comun.ayuda.datos.TOProyecto
 * @see ip2.comun.ayuda.datos.TORecurso
 */
public class ProyectoAccesoBD extends DAOOracle {
  /**
   * Constructor por defecto, no hace nada pero es necesario para heredar de DAOOracle.
   */
  public ProyectoAccesoBD() throws ExcepcionTecnica, ExcepcionFuncional {
    super();
  }

  /**
  * Consulta a base de datos para obtener los atributos del proyecto.
  * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
  * <br> FRACC.AYD.DIS.TEC.001: Ocurrió un problema al ejecutar la sentencia [SENTENCIA].
  * @throws ExcepcionFuncional No se proporciona.
  * @return Devuelve lista con todos los proyectos que tienen ayuda publicada.
  */
  public List<TOProyecto> obtenerProyectos() throws ExcepcionTecnica, ExcepcionFuncional {
      PreparedStatement preparedstatement = null;
      ResultSet resultset = null;
      String strSQL = "";
      List<TOProyecto> registros = new ArrayList<TOProyecto>();
      // Connection taken before the try; the finally block releases it on every later exit,
      // including the early returns.
      Connection connection = getConexion();

      try {
        // No WHERE clause, so every project row is returned; an empty table gives an empty list,
        // never null.
        strSQL = "SELECT CODPRY, DESPRY, CODRECPIE, CODRECMENU FROM TBAYUDAPRY";
        preparedstatement = connection.prepareStatement(strSQL);
        resultset = preparedstatement.executeQuery();

        while(resultset.next()) {
          registros.add(new TOProyecto(
              resultset.getString("CODPRY"),
              resultset.getString("DESPRY"),
              resultset.getString("CODRECPIE"),
              resultset.getString("CODRECMENU")));
        }
      } catch (SQLException sqlexception) {
          // The SQL text is appended to the message so the failing statement shows in the
          // exception.
          throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001",
                  "DAO", "consulta", sqlexception,
                  new StringBuilder("Ocurrió un problema al ejecutar la sentencia ").append(strSQL).toString());
      } finally {
        liberarResultSet(resultset);
        liberarPreparedStatement(preparedstatement);
        liberarConexion(connection);
      }
      return registros;
  }

  /**
   * Devuelve el proyecto con sus datos cargados a partir del código de proyecto.
   * @param codigoProyecto código PK del proyecto.
   * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
   * <br> FRACC.AYD.DIS.TEC.001: Error al obtener los datos del proyecto.
   * @throws ExcepcionFuncional No se proporciona
   * @return Devuelve el proyecto cuyo código sea el que se pasa como parámetro.
   */
  public TOProyecto getTOProyecto(String codigoProyecto) throws ExcepcionTecnica, ExcepcionFuncional {
    PreparedStatement preparedstatement = null;
    ResultSet resultset = null;
    String strSQL = "";
    Connection connection = getConexion();

    try {
      TOProyecto toProyecto = null;
      strSQL = "SELECT CODPRY, DESPRY, CODRECPIE, CODRECMENU FROM TBAYUDAPRY WHERE CODPRY=?";
      preparedstatement = connection.prepareStatement(strSQL);
      preparedstatement.setString(1, codigoProyecto);
      resultset = preparedstatement.executeQuery();
      // Only the first row is read; an unknown code returns null instead of throwing, unlike
      // getDescripProyecto.
      if (resultset.next()) {
        toProyecto = new TOProyecto(
          resultset.getString("CODPRY"),
          resultset.getString("DESPRY"),
          resultset.getString("CODRECPIE"),
          resultset.getString("CODRECMENU"));
      }
      return toProyecto;
    } catch (SQLException sqlexception) {
        throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001",
                "DAO", "getTOProyecto", sqlexception, "");
    } finally {
      liberarResultSet(resultset);
      liberarPreparedStatement(preparedstatement);
      liberarConexion(connection);
    }
  }


  /**
   * Dado el código de un proyecto, devuelve su descripción.
   * @param codigoProyecto PK del proyecto.
   * @throws ExcepcionFuncional FRACC.AYD.DIS.FUN.001: No existe el proyecto
   * asociado al código.
   * @throws ExcepcionTecnica FRACC.AYD.DIS.TEC.001: Error al obtener los datos
   * del proyecto.
   * @return Devuelve descripción del proyecto.
   */
  public String getDescripProyecto(String codigoProyecto)
      throws ExcepcionTecnica, ExcepcionFuncional {
    PreparedStatement preparedstatement = null;
    ResultSet resultset = null;
    String strSQL = "";
    Connection connection = getConexion();
    try {
      strSQL = "SELECT DESPRY FROM TBAYUDAPRY WHERE CODPRY=?";
      preparedstatement = connection.prepareStatement(strSQL);
      preparedstatement.setString(1, codigoProyecto);
      resultset = preparedstatement.executeQuery();
      if (resultset.next()) {
        return resultset.getString("DESPRY");
      } else {
        // The code is passed as the message argument.
        Object[] objetos = { codigoProyecto };
        // Thrown inside the try but not caught by the SQLException handler, so it reaches the
        // caller as is while finally still releases resources.
        throw new ExcepcionFuncional("FRACC.AYD.DIS.FUN.001",
            "DAO", "getDescripProyecto", objetos, "Info");
      }
    } catch (SQLException sqlexception) {
      throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001",
          "DAO", "getTOProyecto", sqlexception, "");
    } finally {
      liberarResultSet(resultset);
      liberarPreparedStatement(preparedstatement);
      liberarConexion(connection);
    }
  }

  /**
   * Inserta en la base de datos la información sobre un nuevo proyecto.
   * @param toProyecto TransferObject con los atributos del proyecto:
   * <ul><li>CODIGO (obligatorio).</li>
   * <li>DESCRIPCION (obligatorio).</li></ul>
   * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
   * <br> FRACC.AYD.MTO.TEC.002: Error al insertar el proyecto.
   * @return Número de filas insertadas.
   */
  public int inserta(TOProyecto toProyecto) throws ExcepcionTecnica {
    PreparedStatement preparedstatement = null;
    String strSQL = "";
    Connection connection = getConexion();

    try {
      // Only code and description are written; the footer and menu resource columns get whatever
      // the table defines, and modifica sets them later.
      strSQL = "INSERT INTO TBAYUDAPRY (CODPRY, DESPRY) VALUES (?,?)";
      preparedstatement = connection.prepareStatement(strSQL);

      preparedstatement.setString(1, toProyecto.getCodigo());
      preparedstatement.setString(2, toProyecto.getDescripcion());
      return preparedstatement.executeUpdate();
    } catch (SQLException sqlexception) {
        throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.002",
                "DAO", "inserta", sqlexception, "");
    } finally {
        liberarPreparedStatement(preparedstatement);
        liberarConexion(connection);
    }
  }

  /**
   * Modifica la información de un proyecto en la base de datos.
   * @param toProyecto Proyecto que se va a mantener con sus datos actualizados.
   * <ul><li>CODIGO (obligatorio).</li>
   * <li>DESCRIPCION (obligatorio).</li></ul>
   * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
   * <br> FRACC.AYD.MTO.TEC.003: Error al modificar información del proyecto [CODIGO].
   * @return Número de filas modificadas.
   */
  public int modifica(TOProyecto toProyecto) throws ExcepcionTecnica {
    PreparedStatement preparedstatement = null;
    String strSQL = "";
    Connection connection = getConexion();

    try {
      // Unlike the insert, this also writes the footer and menu resource codes, so the transfer
      // must carry their current values or they are overwritten.
      strSQL = "UPDATE TBAYUDAPRY SET DESPRY=?,CODRECPIE=?,CODRECMENU=? WHERE CODPRY=?";
      preparedstatement = connection.prepareStatement(strSQL);

      preparedstatement.setString(1, toProyecto.getDescripcion());
      preparedstatement.setString(2, toProyecto.getCodigoRecursoPie());
      preparedstatement.setString(3, toProyecto.getCodigoRecursoMenu());
      preparedstatement.setString(4, toProyecto.getCodigo());
      // Returns 0 when no project has that code.
      return preparedstatement.executeUpdate();
    } catch (SQLException sqlexception) {
        throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.003",
                "DAO", "modifica", sqlexception, "");
    } finally {
        liberarPreparedStatement(preparedstatement);
        liberarConexion(connection);
    }
  }

  /**
   * Elimina el proyecto especificado por su código.
   * @param toProyecto TransferObject con CODIGO (obligatorio).
   * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
   * <br> FRACC.AYD.MTO.TEC.004: Error al borrar información en el proyecto [CODIGO].
   * @return Número de filas borradas.
   */
  public int borra(TOProyecto toProyecto) throws ExcepcionTecnica {
    PreparedStatement preparedstatement = null;
    String strSQL = "";
    Connection connection = getConexion();

    try {
      strSQL = "DELETE FROM TBAYUDAPRY WHERE CODPRY=?";
      preparedstatement = connection.prepareStatement(strSQL);
      preparedstatement.setString(1, toProyecto.getCodigo());
      return preparedstatement.executeUpdate();
    } catch (SQLException sqlexception) {
        throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.004", "DAO", "borra", sqlexception, "");
    } finally {
        liberarPreparedStatement(preparedstatement);
        liberarConexion(connection);
    }
  }

  /**
   * Obtiene el menú de ayuda del proyecto.
   * @throws ExcepcionTecnica ExcepcionTecnicaBDR:
   * <br> FRACC.AYD.DIS.TEC.001: Error al obtener el menú del proyecto.
   * @throws ExcepcionFuncional No se proporciona.
   * @param CODPRY código de proyecto.
   * @return Retorna todos los hijos del (o los) menús del proyecto.
   */
  public List<TORecurso> obtenerMenu(String CODPRY) throws ExcepcionTecnica,
                                                           ExcepcionFuncional {
      PreparedStatement preparedstatement = null;
      ResultSet resultset = null;
      String strSQL = "";
      // Stays empty when the project has no ordered resources; never null.
      List<TORecurso> registros = new ArrayList<TORecurso>();
      Connection connection = getConexion();

      try {
        // Tree walk: roots are resources with no parent, and each child hangs from the row whose
        // CODREC equals its CODRECPADRE. LEVEL is the depth, 1 for roots. Oracle applies the WHERE
        // filter after the walk, so a dropped row's children can still appear with their full
        // depth. Ordering uses the text form of ORDAYUDA, so 10 sorts before 9 unless orders are
        // padded, e.g. 09 and 10.
        strSQL = "SELECT DISTINCT LEVEL NIVEL, CODREC, CODTPREC, CODRECPADRE, " +
            "ORDAYUDA, TXTLINKREC, URLREC FROM TBAYUDAREC WHERE CODPRY=? AND " +
            "ORDAYUDA IS NOT NULL START WITH CODRECPADRE IS NULL CONNECT BY PRIOR CODREC = " +
            "CODRECPADRE ORDER BY TO_CHAR(ORDAYUDA)";
        preparedstatement = connection.prepareStatement(strSQL);
        preparedstatement.setString(1, CODPRY);

        resultset = preparedstatement.executeQuery();

        while (resultset.next()) {
          TORecurso toRecurso = null;

          // The project code comes from the argument, not from the row.
          toRecurso = new TORecurso(
            CODPRY,
            resultset.getString("CODREC"),
            resultset.getString("CODTPREC"),
            resultset.getString("URLREC"),
            resultset.getString("TXTLINKREC"));

          // Order and level are kept as the strings read, matching the text ordering of the query.
          toRecurso.setOrden(resultset.getString("ORDAYUDA"));
          toRecurso.setNivel(resultset.getString("NIVEL"));
          // Roots get an empty parent code instead of null.
          toRecurso.setCodigoRecursoPadre(
            (resultset.getString("CODRECPADRE") == null ?
             "":resultset.getString("CODRECPADRE")));
          registros.add(toRecurso);
        }
      } catch (SQLException sqlexception) {
          throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001",
                  "DAO", "consulta", sqlexception, "");
      } finally {
        liberarResultSet(resultset);
        liberarPreparedStatement(preparedstatement);
        liberarConexion(connection);
      }
      return registros;
  }
}
