package ip2.comun.controlaccesos.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * La clase <code>GruposGenericosAccesoBD</code> hereda de la clase
 * <code>DAOOracle</code>, de la cual hereda todas las constantes y los
 * métodos. La clase <code>DAOOracle</code> es una clase genérica que contiene
 * varios métodos de acceso a bases de datos que pueden usarse en diferentes
 * funcionalidades del sistema.
 * <p>
 * La clase <code>GruposGenericosAccesoBD</code> es una clase genérica
 * abstracta que proporciona la funcionalidad común a cualquier tipo
 * de grupo. Las subclases definen las sentencias SQL en
 * <code>inicializaSQL()</code> y el paso de datos entre
 * <code>ResultSet</code>/<code>PreparedStatement</code> y el TO del grupo.
 * <p>
 * Los métodos de acceso a la base de datos son: 
 * <dl>
 *     <dt>public</dt>
 *     <dd>
 *         <ul>
 *             <li><strong>boolean existeGrupo(String nombreGrupo)</strong>.</li>
 *             <li><strong>Integer insertarGrupo(TOGrupoGenerico grupo)</strong>.</li>
 *             <li><strong>void borrarGrupo(Integer idGrupo)</strong>.</li>
 *             <li><strong>void modificarGrupo(TOGrupoGenerico grupo)</strong>.</li>
 *         </ul>
 *     </dd>
 *     <dt>protected</dt>
 *     <dd>
 *         <ul>
 *             <li><strong>TOGrupoGenerico getGrupo(Integer idGrupo)</strong>.</li>
 *         </ul>
 *     </dd>
 * </dl>
 *
 * @see DAOOracle
 */


public abstract class GruposGenericosAccesoBD extends DAOOracle {
    
    /**
     * Esta constante  
     * contiene el nombre de esta clase
     */
    private static final String ESTA_CLASE = GruposGenericosAccesoBD.class.getName();
    
    /**
     * Sentencia SQL para obtener un grupo por su identificador.
     */
    
    protected String OBTENER_GRUPO_SQL = null;
    
    /**
     * Sentencia SQL para comprobar si existe un grupo por su nombre.
     */
    
    protected String EXISTE_GRUPO_SQL = null;
    
    /**
     * Sentencia SQL para borrar un grupo por su identificador.
     */
    
    protected String BORRAR_GRUPO_SQL = null;
    
    /**
     * Sentencia SQL para modificar un grupo.
     */
    
    protected String MODIFICAR_GRUPO_SQL = null;
    
    /**
     * Sentencia SQL para insertar un grupo.
     */
    
    protected String INSERTAR_GRUPO_SQL = null;
    
    /**
     * Sentencia SQL para obtener el identificador del último grupo insertado.
     */
    
    protected String OBTENER_ULTIMO_ID_SQL = null;
          
    /**
     * Este constructor  
     * inicializa las sentencias SQL
     */
    
    public GruposGenericosAccesoBD() throws ExcepcionTecnica {
        // This runs while the object is still being built, before any subclass field initializer
        // or subclass constructor body has run. An implementation should only assign the inherited
        // SQL fields and should not rely on its own instance fields.
        inicializaSQL();
    }
    
    /**
     *
     * Este método 
     * inicializa las sentencias SQL
     */
    
    protected abstract void inicializaSQL();

    /**
     *
     * Este método 
     * crea el grupo a partir de la fila actual del <code>ResultSet</code>
     */
    
    protected abstract TOGrupoGenerico rsToGrupo(ResultSet rs) throws ExcepcionTecnica;

     /**
     *
     * Este método 
     * asigna los datos del grupo a los parámetros de la sentencia y
     * devuelve el índice del siguiente parámetro libre
     */
    
    protected abstract int grupoToStmt(PreparedStatement stmt, TOGrupoGenerico to) throws SQLException;

    /**
   * El método <code>getGrupo</code> obtiene el grupo con el
   * identificador dado.
   *
   * @param idGrupo
   *                El identificador del grupo
   * @throws ExcepcionTecnica
   *                        En caso de error en el acceso a datos.
   * @return un TOGrupoGenerico, o <code>null</code> si no existe.
   */
    
    protected TOGrupoGenerico getGrupo(Integer idGrupo) throws ExcepcionTecnica {
        // The connection is taken outside the try, so a failure here reaches the caller unwrapped
        // and nothing needs releasing.
        Connection conexion = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        TOGrupoGenerico grupo = null;
        try {
            stmt = getPreparedStatement(conexion, OBTENER_GRUPO_SQL);
            // The Integer is unboxed here, so a null idGrupo raises NullPointerException, and the
            // catch below reports it as ExcepcionTecnica.
            stmt.setInt(1, idGrupo);
            rs = stmt.executeQuery();
            // Only the first row is mapped. If the query returns no row, the method returns null.
            if (rs.next()) {
                grupo = rsToGrupo(rs);
            }
        } 
        catch(Exception e) {
            // Any exception from the statement or from rsToGrupo is wrapped under the same code,
            // so the code alone does not tell a mapping error from a database error.
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "getGrupo", e, "Error en el acceso a datos");
        }
        finally {
            // Resources are released in reverse order of acquisition. Each one is checked for null
            // because the failure may have happened before it was assigned.
            if (rs != null) {
                liberarResultSet(rs);
            }
            if (stmt != null) {
                liberarPreparedStatement(stmt);
            }
            if (conexion != null) {
                liberarConexion(conexion);
            }
        }
        return grupo;
    }
    
     /**
     *
     * Este método determina si existe un grupo con un nombre dado
     * o no. Si existe devuelve <code>true</code>.
     * En caso contrario devuelve <code>false</code>.
     * 
     * @param <code> nombreGrupo </code>
     *                        - <code>String</code> con el nombre
     *                        del grupo.
     * @throws ExcepcionTecnica
     *                        En caso de error en el acceso a datos.
     * @return <code> true </code> - Existe un grupo con un nombre
     *                               dado en la base de datos.
     * @return <code> false </code> - No existe un grupo con un nombre
     *                               dado en la base de datos.
     */
    
    public boolean existeGrupo(String nombreGrupo) throws ExcepcionTecnica {
        Connection conexion = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean existe = false;
        try {
            stmt = getPreparedStatement(conexion, EXISTE_GRUPO_SQL);
            stmt.setString(1, nombreGrupo);
            rs = stmt.executeQuery();
            // This is true as soon as the query yields at least one row. No column is read, so the
            // SQL only has to return a row for each match.
            existe = rs.next();
        } 
        catch(Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "existeGrupo", e, "Error en el acceso a datos");
        }
        finally {
            if (rs != null) {
                liberarResultSet(rs);
            }
            if (stmt != null) {
                liberarPreparedStatement(stmt);
            }
            if (conexion != null) {
                liberarConexion(conexion);
            }
        }
        return existe;
    }
    
    
    /**
     *
     * Este método borra el grupo con el identificador dado.
     *
     * @param   <code>idGrupo</code> 
     *                        - <code>Integer</code> con el id
     *                         del grupo a borrar.
     * @throws ExcepcionTecnica
     *                        En caso de error en el acceso a datos.
     */
    
    public void borrarGrupo(Integer idGrupo) throws ExcepcionTecnica {
        Connection conexion = getConexion();
        PreparedStatement stmt = null;
        try {
            stmt = getPreparedStatement(conexion, BORRAR_GRUPO_SQL);
            stmt.setInt(1, idGrupo);
            // The update count is ignored, so deleting an id that does not exist completes without
            // error.
            stmt.executeUpdate();
        } 
        catch(Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "borrarGrupo", e, "Error en el acceso a datos");
        }
        finally {
            if (stmt != null) {
                liberarPreparedStatement(stmt);
            }
            if (conexion != null) {
                liberarConexion(conexion);
            }
        }
    }  
    
     /**
     *
     * Este método modifica un grupo que ya
     * existe. Es necesario que se pase su identificador.
     *
     * @param  <code> grupo </code> - Es un <code>TOGrupoGenerico</code> 
     *                             que tiene los datos
     *                             del grupo a modificar.
     * @throws ExcepcionTecnica
     *                        Si el grupo no es válido o en caso de
     *                        error en el acceso a datos.
     */
    
    public void modificarGrupo(TOGrupoGenerico grupo) throws ExcepcionTecnica {
        try {
            // The id is required because it is bound as the last parameter of the update. A null
            // grupo is not caught here and reaches the caller as NullPointerException.
            grupo.validar(true);
        } 
        catch (IllegalArgumentException iae) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "modificarGrupo", iae, "Error en el acceso a datos");
        } 
        Connection conexion = getConexion();
        PreparedStatement stmt = null;
        try {
            stmt = getPreparedStatement(conexion, MODIFICAR_GRUPO_SQL);
            // grupoToStmt returns the next free index and the id goes there, so
            // MODIFICAR_GRUPO_SQL must place the id placeholder after all group fields. Example:
            // if the subclass binds parameters 1 to 3, it returns 4 and the id is bound at 4.
            int cont = grupoToStmt(stmt, grupo);
            stmt.setInt(cont++, grupo.getId());
            // As in borrarGrupo, zero updated rows is not treated as an error.
            stmt.executeUpdate();
        }
        catch(Exception e) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "modificarGrupo", e, "Error en el acceso a datos");
        }
        finally {
            if (stmt != null) {
                liberarPreparedStatement(stmt);
            }
            if (conexion != null) {
                liberarConexion(conexion);
            }
        }
    }
    
    /**
     *
     * Este método inserta un nuevo grupo.
     * 
     * @param  <code> grupo </code> - Es un <code>TOGrupoGenerico</code> 
     *                             que tiene los datos
     *                             del grupo a insertar.
     * @throws ExcepcionTecnica
     *                        Si el grupo no es válido o en caso de
     *                        error en el acceso a datos.
     * @return  <code> id </code> - <code> Integer </code> con el
     *                              identificador del grupo insertado.
     */
    
    public Integer insertarGrupo(TOGrupoGenerico grupo) throws ExcepcionTecnica {
        try {
            // No id is required here because the database assigns it; it is read back below.
            grupo.validar(false);
        } 
        catch (IllegalArgumentException iae) {
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE,"insertarGrupo", iae, "Error en el acceso a datos"); 
        }
        // Validation failures above are thrown before the transaction opens, so they need no
        // rollback. From here on, every failure goes through the rollback in the catch.
        iniciarTransaccionLocal();
        Connection conexion = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer id = null;
        try {
            stmt = getPreparedStatement(conexion, INSERTAR_GRUPO_SQL);
            // The returned index is unused because INSERTAR_GRUPO_SQL takes only the group fields,
            // with no id.
            grupoToStmt(stmt, grupo);
            stmt.executeUpdate();
            // The statement is released before the variable is reused, because the finally block
            // only releases whatever stmt holds at the end.
            liberarPreparedStatement(stmt);
            // This runs on the same connection as the insert, and the transaction is committed
            // only after the id has been read.
            stmt = conexion.prepareStatement(OBTENER_ULTIMO_ID_SQL);
            rs = stmt.executeQuery();
            if (rs.next()) {
                // getInt gives 0 for SQL NULL. If the query returns no row, id stays null, the
                // transaction is still committed and null is returned.
                id = rs.getInt(1);
            }
            commitTransaccionLocal();
        } 
        catch(Exception e) {
            // This also undoes the insert when only the id lookup failed.
            rollbackTransaccionLocal();
            throw new ExcepcionTecnica("FRACC.BDG.FUN.001", ESTA_CLASE, "insertarGrupo", e, "Error en el acceso a datos");
        } 
        finally {
            if (rs != null) {
                liberarResultSet(rs);
            } 
            if (stmt != null) {
                liberarPreparedStatement(stmt);
            } 
            if (conexion != null) {
                liberarConexion(conexion);
            }
        }
        return id;
    }
}
