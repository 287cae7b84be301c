package ip2.comun.exportador.accesobd;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.catalogo.negocio.TOCatalogoAplicacion;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Clase de acceso a la BBDD de catálogos.
 */
public class CatalogoAccesoBD extends DAOOracle {

	/** Sentencia SQL para obtener el catálogo */
	private static final String OBTENER_CATALOGO_APLICACION_SQL = "SELECT CODSE,CODTB,FIL,DES FROM TBCATAPLI WHERE NUMCAT=?";

	/**
	 * Constructor por defecto
	 */
	public CatalogoAccesoBD() throws ExcepcionTecnica {
		
		// No debe hacer nada porque el constructor de la superclase ya lo implementa.
		super();
	}

    /**
     * Constructor
     * 
     * @param dataSource Conexión de origen de datos.
     * @throws ExcepcionTecnica
     */
	public CatalogoAccesoBD(String dataSource) throws ExcepcionTecnica {
		
		// No debe hacer nada porque el constructor de la superclase ya lo implementa.
		super(dataSource);
	}

	/**
	 * Obtiene el catálogo de aplicación. Si existe registro para ese número de catálogo de aplicación, se cubren los datos del TOCatalogoAplicacion
	 * que se devolverá. Si no, devolverá null.
	 * 
	 * @param numero
	 * @return TOCatalogoAplicacion
	 */
	public TOCatalogoAplicacion obtenerCatalogoAplicacion(Integer numero) throws ExcepcionTecnica {

		TOCatalogoAplicacion cat = null;
		Connection con = getConexion();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			stmt = con.prepareStatement(OBTENER_CATALOGO_APLICACION_SQL);
			// setInt unboxes numero, so it must not be null. That failure is not an SQLException
			// and is not wrapped.
			stmt.setInt(1, numero);
			rs = stmt.executeQuery();

			// Only the first row is used and extra rows are ignored. With no row the method
			// returns null.
			if (rs.next()) {

				cat = new TOCatalogoAplicacion();
				// cont walks columns 1 to 4 in SELECT order: CODSE, CODTB, FIL, DES. Reordering
				// the SQL requires reordering these setters.
				int cont = 1;
				cat.setNumero(numero);
				cat.setCodigoSuperestructura(rs.getString(cont++));
				cat.setCodigoTabla(rs.getString(cont++));
				cat.setFiltro(rs.getString(cont++));
				cat.setDescripcion(rs.getString(cont++));
			}
		} catch (SQLException sqle) {

			String[] ats = { OBTENER_CATALOGO_APLICACION_SQL };
			throw new ExcepcionTecnica("FRACC.DAO.TEC.017", ats, CatalogoAccesoBD.class.getName(), "obtenerCatalogo", sqle,
					sqle.getMessage());
		} finally {

			// Resources are released in reverse order of acquisition: result set, statement,
			// connection.
			if (rs != null)
				liberarResultSet(rs);
			if (stmt != null)
				liberarPreparedStatement(stmt);
			if (con != null)
				liberarConexion(con);
		}
		return cat;
	}
}
