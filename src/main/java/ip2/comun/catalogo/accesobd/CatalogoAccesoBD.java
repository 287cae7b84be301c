/*
 * Reads, lists, deletes and inserts per-user catalog formats in the CATALOGO table, keyed by user
 * code, table code and catalog number, and reads system catalogs from TBCATAPLI by number. Each
 * public method takes a connection from the inherited getConexion and runs its prepared statement
 * (insertion runs three steps). It maps columns by position into transfer objects and releases the
 * result set, statement and connection in a finally block. Any SQLException is wrapped in an
 * ExcepcionTecnica carrying the message id, the SQL text, a method label and the call arguments.
 * Insertion runs its delete, insert and number lookup inside a local transaction.
 */
package ip2.comun.catalogo.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.catalogo.negocio.TOCatalogo;
import ip2.comun.catalogo.negocio.TOCatalogoAplicacion;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO de la entidad catalogo
 */
public class CatalogoAccesoBD extends DAOOracle {

    /** Identificador del mensaje de excepcion  */
    private static final String ID_MENSAJE_EXCEPCION = "FRACC.DAO.TEC.017";
    /** Nombre de esta clase */
    private static final String ESTA_CLASE = CatalogoAccesoBD.class.getName();
    /** Consulta para obtener un catalogo del usuario a partir de su clave primaria  */
    private static final String OBTENER_CATALOGO_SQL =
        "SELECT FIL,ORD,SAL,DES FROM CATALOGO WHERE CODUSU=? AND CODTB=? AND NUMCAT=?";
    /** Consulta para obtener los catalogos del usuario para una tabla */
    private static final String OBTENER_CATALOGOS_SQL =
        "SELECT NUMCAT,FIL,ORD,SAL,DES FROM CATALOGO WHERE CODUSU=? AND CODTB=? ORDER BY NUMCAT";
    /** Sentencia para borrar un catalogo del usuario a partir de su clave primaria  */
    private static final String BORRAR_CATALOGO_SQL =
        "DELETE FROM CATALOGO WHERE CODUSU=? AND CODTB=? AND NUMCAT=?";
    /** Sentencia para borrar un catalogo del usuario a partir de sus campos funcionales  */
    private static final String BORRAR_CATALOGO_POR_NOMBRE_SQL =
        "DELETE FROM CATALOGO WHERE CODUSU=? AND CODTB=? AND DES=?";    
    /** Sentencia para insertar la entidad en BD */
    private static final String INSERTAR_CATALOGO_SQL =
        "INSERT INTO CATALOGO (NUMCAT,CODUSU,CODTB,FIL,ORD,SAL,DES) "
        + "VALUES ((SELECT NVL(MAX(NUMCAT),0) FROM CATALOGO "
                 + "WHERE CODUSU=? AND CODTB=?)+1,?,?,?,?,?,?)";
    /** Vuelve a leer el ultimo catalogo insertado */
    private final static String OBTENER_ULTIMO_CATALOGO_INSERTADO_SQL = 
        "SELECT NVL(MAX(NUMCAT),0) FROM CATALOGO WHERE CODUSU=? AND CODTB=?";    
    
    /** Constante con la consulta de catálogos por aplicacion*/
    private static final String OBTENER_CATALOGO_APLICACION_SQL = 
        "SELECT CODSE,CODTB,FIL,DES FROM TBCATAPLI WHERE NUMCAT=?";
    
    
    /**
     * Constructor por defecto
     * @throws ExcepcionTecnica 
     */
    public CatalogoAccesoBD() throws ExcepcionTecnica {
        super();
    }

    /**
     * @param dataSource Nombre del origen de datos
     * @throws ExcepcionTecnica 
     */
    public CatalogoAccesoBD(String dataSource) throws ExcepcionTecnica {
        super(dataSource);
    }

    /**
     * Obtiene un catalogo del usuario a partir del usuario y formato dado
     */
    public TOCatalogo obtenerCatalogo(Long idUsu, String codTb,Integer num) 
    throws ExcepcionTecnica {
        // Stays null when no row matches the key, so an unknown catalog gives null rather than an
        // exception.
        TOCatalogo cat = null;
        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(OBTENER_CATALOGO_SQL);
            // idUsu and num are unboxed here and below, so both must be non-null.
            stmt.setLong(1, idUsu.longValue());
            stmt.setString(2, codTb);
            stmt.setInt(3, num.intValue());
            rs = stmt.executeQuery();
            if (rs.next()) {
                cat = new TOCatalogo();
                // cont walks the selected columns in order: FIL is 1, ORD 2, SAL 3 and DES 4. The
                // key fields are copied from the arguments rather than read back from the row.
                int cont = 1;
                cat.setCodigoUsuario(idUsu);
                cat.setCodigoTabla(codTb);
                cat.setNumero(num);
                cat.setFiltro(rs.getString(cont++));
                cat.setOrden(rs.getString(cont++));
                cat.setSalida(rs.getString(cont++));
                cat.setDescripcion(rs.getString(cont++));
            }      
        } catch (SQLException sqle) {
            String[] atribs = {OBTENER_CATALOGO_SQL};
            throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atribs,
                    ESTA_CLASE, "obtenerCatalogo()", new Object[] {idUsu, codTb,num},
                    sqle, sqle.getMessage());
        } finally {
            // Releases the result set, then the statement, then the connection, skipping any that
            // are still null because a step failed before assigning them.
            liberarRecursos(con, stmt, rs);
        }
        return cat;
    }
    
    /**
     * Obtiene los formatos de catalogo del usuario dada una tabla
     */
    public List<TOCatalogo> obtenerCatalogos(Long idUsu, String codTb) 
    throws ExcepcionTecnica {
        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Starts empty, so a user with no catalogs for the table gets an empty list, not null.
        ArrayList<TOCatalogo> lista = new ArrayList<TOCatalogo>();
        try {
            stmt = con.prepareStatement(OBTENER_CATALOGOS_SQL);
            stmt.setLong(1, idUsu.longValue());
            stmt.setString(2, codTb);
            rs = stmt.executeQuery();
            TOCatalogo cat = null;
            // Rows arrive ordered by NUMCAT, so the list is in ascending catalog-number order.
            while (rs.next()) {
                cat = new TOCatalogo();
                int cont = 1;
                cat.setCodigoUsuario(idUsu);
                cat.setCodigoTabla(codTb);
                // Here NUMCAT is column 1, which shifts FIL to 2, ORD to 3, SAL to 4 and DES to 5
                // compared with the single-row query.
                cat.setNumero(rs.getInt(cont++));
                cat.setFiltro(rs.getString(cont++));
                cat.setOrden(rs.getString(cont++));
                cat.setSalida(rs.getString(cont++));
                cat.setDescripcion(rs.getString(cont++));
                lista.add(cat);
            }      
        } catch (SQLException sqle) {
            String[] atribs = {OBTENER_CATALOGOS_SQL};
            throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atribs,
                    ESTA_CLASE, "obtenerCatalogos()", new Object[] {idUsu, codTb},
                    sqle, sqle.getMessage());
        } finally {
            liberarRecursos(con, stmt, rs);
        }
        return lista;
    }
    
    /**
     * Borra el formato de catalogo a partir de su clave primaria
     */
    public void eliminarCatalogo(Long idUsu, String codTb, Integer num) 
    throws ExcepcionTecnica {
        Connection con = getConexion();
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(BORRAR_CATALOGO_SQL);
            stmt.setLong(1, idUsu.longValue());
            stmt.setString(2, codTb);
            stmt.setInt(3, num);
            // The affected row count is ignored, so deleting a key that does not exist completes
            // without error.
            stmt.executeUpdate();
        } catch (SQLException sqle) {
            String[] atribs = {BORRAR_CATALOGO_SQL};
            throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atribs, ESTA_CLASE,
                    "borrarCatalogo()", new Object[] {idUsu, codTb, num}, sqle, sqle.getMessage());
        } finally {
            // A delete opens no result set, so only the statement and connection are released.
            if (stmt != null) {
                liberarPreparedStatement(stmt);
            }
            if (con != null) {
                liberarConexion(con);
            }
        }
    }
    
    /**
     * Inserta el formato de catalogo en BD
     * @see ip2.comun.catalogo.negocio.TOCatalogo
     * @param cat El catalogo ha insertar
     * @return El identificador asignado
     */
    public Integer insertarCatalogo(TOCatalogo cat) throws ExcepcionTecnica {
        // The local transaction is opened before the connection is taken. The delete, insert and
        // number lookup below are committed together on success, or rolled back on SQLException.
        iniciarTransaccionLocal();
        Connection con = getConexion();
        PreparedStatement stmt = null;
        Integer ret = null;
        try {
            // Removing any catalog with the same user, table and description first makes saving
            // under an existing description a replacement. The old row goes and the new one gets a
            // fresh number.
            stmt = con.prepareStatement(BORRAR_CATALOGO_POR_NOMBRE_SQL);
            int cont = 1;
            stmt.setLong(cont++, cat.getCodigoUsuario().longValue());
            stmt.setString(cont++, cat.getCodigoTabla());
            stmt.setString(cont++, cat.getDescripcion());
            stmt.executeUpdate();
            // stmt is set to null after each release so that the finally block does not release
            // the same statement again.
            liberarPreparedStatement(stmt);stmt = null;
                
            stmt = con.prepareStatement(INSERTAR_CATALOGO_SQL);
            cont = 1;
            // The first two parameters feed the MAX subquery, and the next six fill CODUSU, CODTB,
            // FIL, ORD, SAL and DES. If the user already has numbers 1 and 3 for the table, NUMCAT
            // becomes 3+1=4. With none, NVL turns the empty MAX into 0 and NUMCAT becomes 1.
            stmt.setLong(cont++, cat.getCodigoUsuario().longValue());
            stmt.setString(cont++, cat.getCodigoTabla());
            stmt.setLong(cont++, cat.getCodigoUsuario().longValue());
            stmt.setString(cont++, cat.getCodigoTabla());
            stmt.setString(cont++, cat.getFiltro());
            stmt.setString(cont++, cat.getOrden());
            stmt.setString(cont++, cat.getSalida());
            stmt.setString(cont++, cat.getDescripcion());
            stmt.executeUpdate();    
            liberarPreparedStatement(stmt);stmt = null;
            
            // The assigned number is read back as the highest NUMCAT for the same user and table.
            ret = obtenerUltimoCatalogoInsertado (
                cat.getCodigoUsuario(),cat.getCodigoTabla());
            if (ret == null) {
                // Throwing a SQLException here sends the missing-number case through the same
                // rollback and wrapping as a database error.
                throw new SQLException(
                   "No se ha podido obtener el último número asignado");
            }
            commitTransaccionLocal();
        } catch (SQLException sqle) {
            rollbackTransaccionLocal();
            String[] atribs = {INSERTAR_CATALOGO_SQL};
            throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atribs, ESTA_CLASE,
                    "insertarCatalogo()", new Object[] {cat}, sqle, sqle.getMessage());
        } finally {
            // stmt is non-null here only if a step failed after preparing a statement and before
            // releasing it.
            if (stmt != null) {
                liberarPreparedStatement(stmt);
            }
            if (con != null) {
                liberarConexion(con);
            }
        }      
        // On a normal return this is non-null, because the check above throws otherwise.
        return ret;
    }
    
    
    /**
     *  Obtiene el último catálogo insertado
     * @param idUsu Identificador del usuario
     * @param codTb código de la tabla 
     * @return ID del último formato de catálogo insertado
     * @throws ExcepcionTecnica
     */
    public Integer obtenerUltimoCatalogoInsertado(Long idUsu, String codTb)
    throws ExcepcionTecnica {
        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Integer ret = null;
        try {
            // MAX wrapped in NVL gives 0 when the user has no catalogs for the table, so that case
            // returns 0.
            stmt = con.prepareStatement(OBTENER_ULTIMO_CATALOGO_INSERTADO_SQL);
            stmt.setLong(1, idUsu.longValue());
            stmt.setString(2, codTb);
            rs = stmt.executeQuery();
            if (rs.next()) {
                ret= rs.getInt(1);
            }
        } catch (SQLException sqle) {
            String[] atribs = {OBTENER_CATALOGO_SQL};
            throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atribs,
                    ESTA_CLASE, "obtenerUltimoCatalogoInsertado()", new Object[] {idUsu, codTb},
                    sqle, sqle.getMessage());
        } finally {
            liberarRecursos(con, stmt, rs);
        }
        return ret;
    }
    
    /**
     * Obtiene un catálogo del sistema a partir de su pk
     * @param numero Número del catálogo
     * @return El catálogo, o null si no existe
     * @throws ExcepcionTecnica
     */
    public TOCatalogoAplicacion obtenerCatalogoAplicacion(Integer numero) 
    throws ExcepcionTecnica{

        // Stays null when TBCATAPLI has no row for the number.
        TOCatalogoAplicacion cat = null;
        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(OBTENER_CATALOGO_APLICACION_SQL);
            // numero is unboxed and must be non-null.
            stmt.setInt(1, numero.intValue());
            rs = stmt.executeQuery();
            if (rs.next()) {
                cat = new TOCatalogoAplicacion();
                // The number comes from the argument. The four selected columns map in order to
                // superstructure code, table code, filter and description.
                int cont = 1;
                cat.setNumero(numero);
                cat.setCodigoSuperestructura(rs.getString(cont++));
                cat.setCodigoTabla(rs.getString(cont++));                
                cat.setFiltro(rs.getString(cont++));
                cat.setDescripcion(rs.getString(cont++));
            }      
        } catch (SQLException sqle) {
            String[] atribs = {OBTENER_CATALOGO_APLICACION_SQL};
            throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atribs,
                    ESTA_CLASE, "obtenerCatalogo()", new Object[] {numero},
                    sqle, sqle.getMessage());
        } finally {
            liberarRecursos(con, stmt, rs);
        }
        return cat;        
    }
    
    /**
     * Libera los recursos de acceso a BD
     */
    private void liberarRecursos(Connection con, PreparedStatement stmt, ResultSet rs) {
        // Shared release helper for the methods that open a result set. Each resource is checked
        // for null because a failure may leave the later ones unassigned.
        if (rs != null) {
            liberarResultSet(rs);
        }
        if (stmt != null) {
            liberarPreparedStatement(stmt);
        }
        if (con != null) {
            liberarConexion(con);
        }
    }
    
}
