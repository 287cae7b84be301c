/*
 * Reads, lists, deletes and inserts SPCE catalogs in TBCATSPCE, identified by a numeric ID. Reads
 * map columns by name into TOCatalogoSPCE and trim the ESC value. The list query builds its WHERE
 * clause only from the filters given. Insertion first deletes any row with the same user,
 * superstructure code and description, then inserts and reads the id from the SQTBCATSPCE
 * sequence, all inside a local transaction. Each SQLException is wrapped in an ExcepcionTecnica
 * with the SQL text and method name, and resources are released in finally blocks.
 */
package ip2.comun.catalogo.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.catalogo.negocio.TOCatalogoSPCE;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO de la entidad catalogo SPCE
 */
public class CatalogoSPCEAccesoBD extends DAOOracle {
	
	/**
	 * Per-instance logger, used to write the generated list query at debug level.
	 */
	Traza traza = new Traza(CatalogoSPCEAccesoBD.class);

    /** Nombre de esta clase */
    private static final String ESTA_CLASE = CatalogoSPCEAccesoBD.class.getName();
    /** Consulta para obtener un catalogo SPCE a partir de su clave primaria  */
    private static final String OBTENER_CATALOGO_SQL =
		"SELECT * FROM TBCATSPCE WHERE " +
		"(ID = ? ) " ;
    		  
    /** Consulta base para obtener los catalogos SPCE */
    private static final String OBTENER_CATALOGOS_SQL =
		"SELECT * FROM TBCATSPCE";
    
    /** Sentencia para borrar un catalogo a partir de su clave primaria  */
    private static final String BORRAR_CATALOGO_SQL =
        "DELETE FROM TBCATSPCE WHERE (ID = ? ) ";
    
    /** Sentencia para borrar un catalogo del usuario a partir de sus campos funcionales  */
    private static final String BORRAR_CATALOGO_POR_NOMBRE_SQL =
        "DELETE FROM TBCATSPCE WHERE CODUSU=? AND CODSE=? AND DES=?";
    
    /** Sentencia para insertar la entidad en BD */
    private static final String INSERTAR_CATALOGO_SQL =
    	"INSERT INTO TBCATSPCE " +
    	"(DES,CODUSU,CODSE,FEC1,FEC2,FIL,SAL,DIST,DEN,ESC,TIPESC) " +
    	"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /** Sentencia para obtener el último ID añadido */
    private static final String OBTENER_ULTIMO_ID_SQL =
    	"SELECT SQTBCATSPCE.currval from DUAL";
    
    /**
     * Constructor por defecto
     * @throws ExcepcionTecnica 
     */
    public CatalogoSPCEAccesoBD() throws ExcepcionTecnica {
        super();
    }

    /**
     * @param dataSource Nombre del origen de datos
     * @throws ExcepcionTecnica 
     */
    public CatalogoSPCEAccesoBD(String dataSource) throws ExcepcionTecnica {
        super(dataSource);
    }

    /**
     * Obtiene un catalogo SPCE a partir de su identificador
     */
    public TOCatalogoSPCE obtenerCatalogo(long id) 
    throws ExcepcionTecnica {
        // Stays null when no row has this ID.
        TOCatalogoSPCE cat = null;
        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(OBTENER_CATALOGO_SQL);
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            if (rs.next()) {
                cat = new TOCatalogoSPCE(id);
                cat.setDescripcion(rs.getString("DES"));
                // Per JDBC, getLong returns 0 for a NULL CODUSU, so a missing user code looks the
                // same as user 0.
                cat.setCodUsuario(rs.getLong("CODUSU"));
                cat.setCodSE(rs.getString("CODSE"));
                cat.setFecha1(rs.getDate("FEC1"));
                cat.setFecha2(rs.getDate("FEC2"));
                cat.setFiltro(rs.getString("FIL"));
                cat.setSalida(rs.getString("SAL"));
                cat.setDistribucion(rs.getString("DIST"));
                cat.setDenominacion(rs.getString("DEN"));
                // ESC is trimmed of surrounding spaces before it is stored, and a null value
                // passes through unchanged.
                String aux = rs.getString("ESC");
                cat.setEscala((aux == null) ? null : aux.trim());
                cat.setTipoEscala(rs.getString("TIPESC"));
            }      
        } catch (SQLException sqle) {
            String[] atribs = {OBTENER_CATALOGO_SQL};
            throw new ExcepcionTecnica(
            		"FRACC.DAO.TEC.017", 
            		atribs,
                    ESTA_CLASE, 
                    "obtenerCatalogo", 
                    sqle,
                    sqle.getMessage());
        } finally {
            liberarRecursos(con, stmt, rs);
        }
        return cat;
    }
    
    /**
     * Obtiene los catalogos SPCE del usuario dada una superestructura
     */
    public List<TOCatalogoSPCE> obtenerCatalogos(Long codUsu, String codSE) 
    throws ExcepcionTecnica {
		// Each non-null filter adds a condition, its value and its SQL type together, so index i
		// of the two lists matches the i-th placeholder. With codUsu 5 and codSE "A" the text
		// becomes SELECT * FROM TBCATSPCE WHERE CODUSU = ? AND CODSE = ?. With neither filter
		// there is no WHERE, and every row is returned.
		StringBuilder sql = new StringBuilder(OBTENER_CATALOGOS_SQL);
		StringBuilder where = new StringBuilder();
		ArrayList<Object> whereObjects = new ArrayList<Object>();
		ArrayList<Integer> whereTypes = new ArrayList<Integer>();

		if (codUsu != null) {
			where.append("CODUSU = ?");
			whereObjects.add(codUsu);
			whereTypes.add(Types.NUMERIC);
		}
		if (codSE != null) {
			where.append(where.length() > 0 ? " AND " : "").append("CODSE = ?");
			whereObjects.add(codSE);
			whereTypes.add(Types.VARCHAR);
		}
		sql.append(where.length() > 0 ? " WHERE " : "").append(where);
		
		ArrayList<TOCatalogoSPCE> lista = new ArrayList<TOCatalogoSPCE>();        
        TOCatalogoSPCE cat = null;
        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;       
        try {
        	// Logs the final SQL text, with its placeholders, before it is prepared.
        	traza.debug(
    			"", 
    			"obtenerCatalogos", 
    			sql.toString());
            stmt = con.prepareStatement(sql.toString());
            
            for (int i = 0; i < whereObjects.size(); i++) {
				// Placeholders are 1-based, hence i + 1. The explicit type binds codUsu as NUMERIC
				// and codSE as VARCHAR.
				stmt.setObject(i + 1, whereObjects.get(i), whereTypes.get(i));
			}
            
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Unlike the single read, the ID is taken from each row.
                cat = new TOCatalogoSPCE(rs.getLong("ID"));
                cat.setDescripcion(rs.getString("DES"));
                cat.setCodUsuario(rs.getLong("CODUSU"));
                cat.setCodSE(rs.getString("CODSE"));
                cat.setFecha1(rs.getDate("FEC1"));
                cat.setFecha2(rs.getDate("FEC2"));
                cat.setFiltro(rs.getString("FIL"));
                cat.setSalida(rs.getString("SAL"));
                cat.setDistribucion(rs.getString("DIST"));
                cat.setDenominacion(rs.getString("DEN"));
                String aux = rs.getString("ESC");
                cat.setEscala((aux == null) ? null : aux.trim());
                cat.setTipoEscala(rs.getString("TIPESC"));
                lista.add(cat);
            }      
        } catch (SQLException sqle) {
            // The reported SQL is the generated text, so the message shows which filters were
            // active.
            String[] atribs = {sql.toString()};
            throw new ExcepcionTecnica(
            		"FRACC.DAO.TEC.017", 
            		atribs,
                    ESTA_CLASE, 
                    "obtenerCatalogos", 
                    sqle,
                    sqle.getMessage());
        } finally {
            liberarRecursos(con, stmt, rs);
        }
        return lista;
    }
    
    /**
     * Borra el catalogo SPCE a partir de su id
     */
    public void eliminarCatalogo(long id) 
    throws ExcepcionTecnica {
        Connection con = getConexion();
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(BORRAR_CATALOGO_SQL);
            stmt.setLong(1, id);
            // The row count is not checked, so an unknown id deletes nothing and raises no error.
            stmt.executeUpdate();
        } catch (SQLException sqle) {
            String[] atribs = {BORRAR_CATALOGO_SQL};
            throw new ExcepcionTecnica(
            		"FRACC.DAO.TEC.017", 
            		atribs, 
            		ESTA_CLASE,
                    "borrarCatalogo", 
                    sqle, 
                    sqle.getMessage());
        } finally {
            if (stmt != null) {
                liberarPreparedStatement(stmt);
            }
            if (con != null) {
                liberarConexion(con);
            }
        }
    }
    
    /**
     * Inserta el catalogo en BD
     * @see ip2.comun.catalogo.negocio.TOCatalogoSPCE
     * @param cat El catalogo ha insertar
     * @return El identificador de la insercion, o -1 si no se ha podido obtener
     */
    public long insertarCatalogo(TOCatalogoSPCE cat) throws ExcepcionTecnica {
        // The delete, insert and id lookup below run inside the local transaction. They are
        // committed together on success, or rolled back on SQLException.
        iniciarTransaccionLocal();
        Connection con = getConexion();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long id = -1L;
        try {
            // Deleting by user, superstructure code and description first means that inserting a
            // catalog with an existing description replaces the old row instead of adding a second
            // one.
            stmt = con.prepareStatement(BORRAR_CATALOGO_POR_NOMBRE_SQL);
            stmt.setLong(1, cat.getCodUsuario());
            stmt.setString(2, cat.getCodSE());
            stmt.setString(3, cat.getDescripcion());
            stmt.executeUpdate();
            // stmt is set to null after each release, so the finally block only releases a
            // statement left open by a failing step.
            liberarPreparedStatement(stmt);
            stmt = null;
                
            stmt = con.prepareStatement(INSERTAR_CATALOGO_SQL);
            // ID is not among the inserted columns. The stored id is read back from the sequence
            // afterwards.
            stmt.setString(1, cat.getDescripcion());
            stmt.setLong(2, cat.getCodUsuario());
            stmt.setString(3, cat.getCodSE());
            // Dates go through the inherited toSqlDate before binding.
            stmt.setDate(4, toSqlDate(cat.getFecha1()));
            stmt.setDate(5, toSqlDate(cat.getFecha2()));
            stmt.setString(6, cat.getFiltro());
            stmt.setString(7, cat.getSalida());
            stmt.setString(8, cat.getDistribucion());
            stmt.setString(9, cat.getDenominacion());
            stmt.setString(10, cat.getEscala());
            stmt.setString(11, cat.getTipoEscala());
            stmt.executeUpdate();    
            liberarPreparedStatement(stmt);
            stmt = null;
            
            // Oracle's currval gives the sequence value for the current session, so the lookup
            // runs on the same connection as the insert. If no row comes back, id stays -1.
            stmt = con.prepareStatement(OBTENER_ULTIMO_ID_SQL);
            rs = stmt.executeQuery();
            if (rs.next()) {
            	id = rs.getLong(1);
            }
            commitTransaccionLocal();
        } catch (SQLException sqle) {
            rollbackTransaccionLocal();
            String[] atribs = {INSERTAR_CATALOGO_SQL};
            throw new ExcepcionTecnica(
            		"FRACC.DAO.TEC.017", 
            		atribs, 
            		ESTA_CLASE,
                    "insertarCatalogo", 
                    sqle,
                    sqle.getMessage());
        } finally {
            liberarRecursos(con, stmt, rs);
        }      
        // Returns -1 only when the sequence query yields no row.
        return id;
    }
    
    /**
     * Releases the result set, statement and connection in that order, skipping any that were
     * never assigned.
     */
    private void liberarRecursos(Connection con, PreparedStatement stmt, ResultSet rs) {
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
