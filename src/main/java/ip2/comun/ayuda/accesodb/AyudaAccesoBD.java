package ip2.comun.ayuda.accesodb;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.ayuda.datos.TOAyuda;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Esta clase gestiona el acceso a la base de datos para consultar/modificar
 * la información sobre cada recurso de ayuda que se precise.
 * Es el objeto de acceso a datos de la función de Ayuda y utiliza la clase TOAyuda como
 * su transfer por el que recibe y devuelve información al usuario.
 *
 * @see ip2.comun.accesodatos.accesobd.DAOOracle
 * @see ip2.comun.ayuda.datos.TOAyuda
 */
public class AyudaAccesoBD extends DAOOracle {

  /**
   * Constructor por defecto, no hace nada pero es necesario para heredar de DAOOracle.
   */
  public AyudaAccesoBD() throws ExcepcionTecnica {
    super();
  }

  /**
  * Consulta a base de datos para obtener los atributos de un recurso de ayuda.
  * @param toAyuda Recurso de ayuda sobre el que se consulta la información.
  *  Debe especificar los atributos CODIGOPROYECTO y CODIGORECURSO.
  * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
  *  <br> FRACC.AYD.MTO.TEC.001: Error al obtener información del recurso con código [CODIGO].
  * @return Devuelve el mismo recurso que se pasa como parámetro con información adicional.
  */
  public TOAyuda consulta(TOAyuda toAyuda) throws ExcepcionTecnica {
      PreparedStatement preparedstatement = null;
      ResultSet resultset = null;
      String strSQL = "";
      // The connection is taken before the try, so if getConexion fails there is nothing to
      // release; every later exit passes through finally.
      Connection connection = getConexion();

      try {
        strSQL = "SELECT * FROM TBAYUDABD WHERE CODPRY=? AND CODREC=?";
        preparedstatement = connection.prepareStatement(strSQL);
        preparedstatement.setString(1, toAyuda.getCodigoProyecto());
        preparedstatement.setString(2, toAyuda.getCodigoRecurso());
        resultset = preparedstatement.executeQuery();

        // Each row overwrites the transfer, so with several matches the last one wins. With no
        // match the argument comes back unchanged, so use existe to tell the two cases apart.
        while(resultset.next()) {
          toAyuda.setCodigoProyecto(resultset.getString("CODPRY"));
          toAyuda.setCodigoRecurso(resultset.getString("CODREC"));
          toAyuda.setTituloAyuda(resultset.getString("TITAYUDA"));
          toAyuda.setTextoAyuda(resultset.getString("TXTAYUDA"));
        }
      } catch (SQLException sqlexception) {
          // Only SQLException is translated; the code FRACC.AYD.MTO.TEC.001 is shared with existe.
          throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.001",
                  "DAO", "consulta", sqlexception, "");
      } finally {
        // Released in reverse order of acquisition: result set, statement, then connection.
        liberarResultSet(resultset);
        liberarPreparedStatement(preparedstatement);
        liberarConexion(connection);
      }
      return toAyuda;
  }

  /**
   * Inserta en la base de datos la información sobre un nuevo recurso de ayuda.
   * @param toAyuda TransferObject con los atributos del recurso de ayuda.
   * <ul><li>CODIGOPROYECTO (obligatorio).</li>
   * <li>CODIGORECURSO (obligatorio).</li>
   * <li>TITULOAYUDA (obligatorio).</li>
   * <li>TEXTOAYUDA (obligatorio).</li></ul>
   * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
   * <br> FRACC.AYD.MTO.TEC.002: Error al insertar información en el recurso.
   * @return Número de filas insertadas.
   */
  public int inserta(TOAyuda toAyuda) throws ExcepcionTecnica {
    PreparedStatement preparedstatement = null;
    String strSQL = "";
    Connection connection = getConexion();

    try {
      // The four placeholders map by position to the setters below, so reordering columns means
      // renumbering the indexes.
      strSQL = "INSERT INTO TBAYUDABD (CODPRY, CODREC, TITAYUDA, TXTAYUDA)" +
          "VALUES (?,?,?,?)";
      preparedstatement = connection.prepareStatement(strSQL);

      preparedstatement.setString(1, toAyuda.getCodigoProyecto());
      preparedstatement.setString(2, toAyuda.getCodigoRecurso());
      preparedstatement.setString(3, toAyuda.getTituloAyuda());
      preparedstatement.setString(4, toAyuda.getTextoAyuda());
      return preparedstatement.executeUpdate();
    } catch (SQLException sqlexception) {
        throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.002",
                "DAO", "inserta", sqlexception, "");
    } finally {
        // No result set is opened here, so only the statement and the connection are released.
        liberarPreparedStatement(preparedstatement);
        liberarConexion(connection);
    }
  }

  /**
   * Modifica la información de un recurso de ayuda en la base de datos.
   * @param toAyuda TransferObject con los atributos del recurso de ayuda.
   * <ul><li>CODIGOPROYECTO (obligatorio).</li>
   * <li>CODIGORECURSO (obligatorio).</li>
   * <li>TITULOAYUDA (obligatorio).</li>
   * <li>TEXTOAYUDA (obligatorio).</li></ul>
   * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
   * <br> FRACC.AYD.MTO.TEC.003: Error al modificar información del recurso con código [CODIGO].
   * @return Número de filas modificadas.
   */
  public int modifica(TOAyuda toAyuda) throws ExcepcionTecnica {
    PreparedStatement preparedstatement = null;
    String strSQL = "";
    Connection connection = getConexion();

    try {
      // Parameter order differs from the insert: text first, title second, then the key pair.
      strSQL = "UPDATE TBAYUDABD SET TXTAYUDA=?,TITAYUDA=? WHERE CODPRY=? AND CODREC=?";
      preparedstatement = connection.prepareStatement(strSQL);

      preparedstatement.setString(1, toAyuda.getTextoAyuda());
      preparedstatement.setString(2, toAyuda.getTituloAyuda());
      preparedstatement.setString(3, toAyuda.getCodigoProyecto());
      preparedstatement.setString(4, toAyuda.getCodigoRecurso());
      // Returns 0 when no row matches the key pair; no exception is raised in that case.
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
   * Elimina el recurso especificado por su código.
   * @param toAyuda TransferObject con CODIGOPROYECTO (obligatorio) y CODIGORECURSO (obligatorio).
   * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
   * <br> FRACC.AYD.MTO.TEC.004: Error al borrar información en el recurso [CODIGO].
   * @return Número de filas borradas.
   */
  public int borra(TOAyuda toAyuda) throws ExcepcionTecnica {
    PreparedStatement preparedstatement = null;
    String strSQL = "";
    Connection connection = getConexion();

    try {
      strSQL = "DELETE FROM TBAYUDABD WHERE CODPRY=? AND CODREC=?";
      preparedstatement = connection.prepareStatement(strSQL);

      preparedstatement.setString(1, toAyuda.getCodigoProyecto());
      preparedstatement.setString(2, toAyuda.getCodigoRecurso());
      // Zero rows deleted means no resource had that project and resource pair.
      return preparedstatement.executeUpdate();
    } catch (SQLException sqlexception) {
        throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.004",
                "DAO", "borra", sqlexception, "");
    } finally {
        liberarPreparedStatement(preparedstatement);
        liberarConexion(connection);
    }
  }

  /**
   * Comprueba la existencia de un recurso de ayuda por su código.
   * @param toAyuda TransferObject con CODIGOPROYECTO (obligatorio) y CODIGORECURSO (obligatorio).
   * @throws ExcepcionTecnica <tt>ExcepcionTecnicaBDR</tt>:
   * <br> FRACC.AYD.MTO.TEC.001: Error al obtener información del recurso con código [CODIGO].
   * @return Devuelve <tt>true</tt> si el recurso de ayuda existe,
   * en otro caso devuelve <tt>false</tt>.
   */
  public boolean existe(TOAyuda toAyuda) throws ExcepcionTecnica {
      PreparedStatement preparedstatement = null;
      ResultSet resultset = null;
      String strSQL = "";
      // Connection taken outside the try, as in the other methods, so the finally block only runs
      // once it exists.
      Connection connection = getConexion();
      try {
        strSQL = "SELECT * FROM TBAYUDABD WHERE CODPRY=? AND CODREC=?";
        preparedstatement = connection.prepareStatement(strSQL);
        preparedstatement.setString(1, toAyuda.getCodigoProyecto());
        preparedstatement.setString(2, toAyuda.getCodigoRecurso());
        resultset = preparedstatement.executeQuery();
        // Only the first row is checked; any row matching the key pair counts as existing.
        if (!resultset.next()) return false;
        return true;
      } catch (SQLException sqlexception) {
          throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.001",
                  "DAO", "existe", sqlexception, "");
      } finally {
          liberarResultSet(resultset);
          liberarPreparedStatement(preparedstatement);
          liberarConexion(connection);
      }
  }
}
