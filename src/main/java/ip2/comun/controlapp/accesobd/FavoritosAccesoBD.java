package ip2.comun.controlapp.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Componente de acceso a la base de datos para trabajar con los favoritos
 * de los usuarios.
 *
 */
public class FavoritosAccesoBD extends DAOOracle {

    /** Esta clase. */
    private static final String ESTA_CLASE = FavoritosAccesoBD.class.getName();

    /**
     * ORD1 is always 1. ORD2 is the user's highest ORD2, compared as numbers, plus one, or 1 when
     * the user has none; existing 1, 2 and 5 give 6.
     */
    private static final String ADD_FAVORITO_SQL =
            "INSERT INTO TBFAVORITOS (IDUSU,IDOPC,ORD1,ORD2) " +
            "VALUES (?,?,1,(SELECT NVL(MAX(TO_NUMBER(ORD2)),0)+1 FROM TBFAVORITOS " +
            "WHERE IDUSU = ? ))";
    /**
     * Deleting leaves gaps in ORD2; later inserts still continue from the remaining maximum.
     */
    private static final String DEL_FAVORITO_SQL =
            "DELETE FROM TBFAVORITOS WHERE IDUSU = ? AND IDOPC = ?";
    private static final String GET_FAVORITO_SQL =
            "SELECT * FROM TBFAVORITOS WHERE IDUSU = ? AND IDOPC = ?";

    /**
     * Constructor.
     * @throws ExcepcionTecnica error en la infraestructura.
     */
    public FavoritosAccesoBD() throws ExcepcionTecnica {
        super();
    }

    /**
     * Comprueba si existe o no un favorito para un usuario.
     * @param idUsuario identificador del usuario.
     * @param idOpcion identificador de la opcion del menu.
     * @return booleano:<br>
     * <ul>
     * <li>true: si ya existe como favorito.</li>
     * <li>false: si no existe como favorito.</li>
     * </ul>
     * @throws ExcepcionTecnica error en la infraestructura.
     */
    public boolean existeFavorito(Number idUsuario /*id num*/,
            String idOpcion /*id interno opcion menu*/) throws ExcepcionTecnica {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean retorno = false;
        // The connection is obtained before the try, so a failure there leaves nothing to release.
        Connection conexion = getConexion();
        try {
            stmt = conexion.prepareStatement(GET_FAVORITO_SQL);
            stmt.setObject(1, idUsuario,Types.NUMERIC);
            stmt.setString(2, idOpcion);
            rs = stmt.executeQuery();
            // True when at least one row matches; only existence matters, not the count.
            retorno = rs.next();
        } catch (SQLException sqlEx) {
            // The arguments and statement text travel with the exception so the failing call can
            // be traced to its datasource.
            Object[] args = {idUsuario, idOpcion};
            StringBuilder info = new StringBuilder();
            String[] atrs = {GET_FAVORITO_SQL};
            info.append("No se pudo ejecutar la sentencia <");
            info.append(GET_FAVORITO_SQL).append("> en la base de datos accedida desde el datasource ");
            info.append(getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, ESTA_CLASE, "existeFavorito()",
                    args, sqlEx, info.toString());

        } finally {
            // Released even when the query fails, result set and statement before the connection.
            liberarResultSet(rs);
            liberarPreparedStatement(stmt);
            liberarConexion(conexion);
        }
        return retorno;
    }

    /**
     * Añade al repositorio de datos un nuevo favorito para un usuario.
     * @param idUsuario identificador del usuario.
     * @param idOpcion identificador de la opción del menú a marcar como favorita.
     * @throws ExcepcionTecnica error en la infraestructura.
     */
    public void agregarFavorito(Number idUsuario /*id num*/,
            String idOpcion /*id interno opcion menu*/) throws ExcepcionTecnica {
        PreparedStatement stmt = null;
        Connection conexion = null;
        try {
            // This check opens and releases its own connection before this method takes one, so an
            // existing favorite returns without inserting or acquiring a connection.
            if (existeFavorito(idUsuario,idOpcion)) {
                return; // ya estaba añadida.
            }
            conexion = getConexion();
            stmt = conexion.prepareStatement(ADD_FAVORITO_SQL);
            stmt.setObject(1,idUsuario,Types.NUMERIC);
            stmt.setString(2,idOpcion);
            // The third marker is the user filter of the ORD2 subquery, so the same id is bound
            // twice.
            stmt.setObject(3,idUsuario,Types.NUMERIC);
            stmt.executeUpdate();
        } catch (SQLException sqlEx) {
            Object[] args = {idUsuario, idOpcion};
            StringBuilder info = new StringBuilder();
            String[] atrs = {ADD_FAVORITO_SQL};
            info.append("No se pudo ejecutar la sentencia <");
            info.append(ADD_FAVORITO_SQL).append("> en la base de datos accedida desde el datasource ");
            info.append(getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, ESTA_CLASE, "agregarFavorito()",
                    args, sqlEx, info.toString());
        } finally {
            liberarPreparedStatement(stmt);
            liberarConexion(conexion);
        }
    }

    /**
     * Elimina del repositorio de datos un favorito de un usuario.
     * @param idUsuario identificador del usuario.
     * @param idOpcion identificador de la opción del menú marcada como favorita.
     * @throws ExcepcionTecnica error en la infraestructura.
     */
    public void eliminarFavorito(Number idUsuario /*id num*/,
            String idOpcion /*id interno opcion menu*/) throws ExcepcionTecnica {
        PreparedStatement stmt = null;
        Connection conexion = getConexion();
        try {
            stmt = conexion.prepareStatement(DEL_FAVORITO_SQL);
            stmt.setObject(1, idUsuario, Types.NUMERIC);
            stmt.setString(2,idOpcion);
            // Removing a favorite that does not exist affects no rows and raises nothing.
            stmt.executeUpdate();
        } catch (SQLException sqlEx) {
            Object[] args = {idUsuario, idOpcion};
            StringBuilder info = new StringBuilder();
            String[] atrs = {DEL_FAVORITO_SQL};
            info.append("No se pudo ejecutar la sentencia <");
            info.append(DEL_FAVORITO_SQL).append("> en la base de datos accedida desde el datasource ");
            info.append(getLocationDataSource());
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atrs, ESTA_CLASE, "eliminarFavorito()",
                    args, sqlEx, info.toString());
        } finally {
            liberarPreparedStatement(stmt);
            liberarConexion(conexion);
        }
    }
}
