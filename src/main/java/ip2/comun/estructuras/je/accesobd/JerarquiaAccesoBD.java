/*
 * Loads the hierarchy for a structure code and a pivot table. It first reads each related table
 * and its join clause from TBJERJOIN, then attaches the super-structure read by
 * SuperEstructuraAccesoBD, and returns both in one TOJerarquia. The connection comes from the
 * DAOOracle base and is released in finally, and a failure in either step becomes one
 * ExcepcionTecnica.
 */
package ip2.comun.estructuras.je.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.estructuras.se.accesobd.SuperEstructuraAccesoBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class JerarquiaAccesoBD extends DAOOracle {
	
    /**
     * The first placeholder is CODSE and the second CODPVTE. DISTINCT removes only identical
     * pairs, so one CODTBREL can still come back with several CLAUJOIN values.
     */
    private static String OBTENER_TABLAS_RELACIONADAS_SQL =
    	"SELECT DISTINCT CODTBREL,CLAUJOIN FROM TBJERJOIN WHERE CODSE=? AND CODPVTE=?";
    	
	public JerarquiaAccesoBD() throws ExcepcionTecnica {
		super();
	}
	
	public TOJerarquia obtenerJerarquia(String codigo, String pivote, Tablas listaTablas) throws ExcepcionTecnica {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    Connection conexion = getConexion();
	    TOJerarquia je = new TOJerarquia();
	    je.setCodigoTablaPivote(pivote);
	    try {
	        stmt = conexion.prepareStatement(OBTENER_TABLAS_RELACIONADAS_SQL);
	        stmt.setString(1, codigo);
	        stmt.setString(2, pivote);
	        rs = stmt.executeQuery();
	        int cont;
	        String codTb = null;
	        String join = null;
	        while(rs.next()) {
	        	cont = 1;
	        	codTb = rs.getString(cont++);
	        	join = rs.getString(cont++);
	        	// Only the first join read for a table is kept; later rows for the same table are
	        	// ignored, in whatever order the database returns them.
	        	if (!je.getTablasRelacionadasJoins().containsKey(codTb)) {
	        		je.getTablasRelacionadasJoins().put(codTb, join);
	        	}
	        }
	        SuperEstructuraAccesoBD dao = new SuperEstructuraAccesoBD();
	        je.setSuperEstructura(dao.obtenerSuperEstructura(codigo, listaTablas));
	    } catch (Exception ex) {
	    	Object[] args = new Object[1]; 
	    	args[0] = codigo;
	        throw new ExcepcionTecnica("FRACC.BDG.TEC.003", JerarquiaAccesoBD.class.getName(), 
	        		"obtenerJerarquia()", args, ex, "")
	            ;
	    } finally {
	        liberarResultSet(rs);
	        liberarStatement(stmt);
	        liberarConexion(conexion);
	    }
		return je;
	}	
}
