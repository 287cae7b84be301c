package ip2.comun.ayuda.accesodb;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.ayuda.datos.TOTipoRecurso;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 *  Herramienta para el acceso a la base de datos de recursos de ayuda.
 */
public class TipoRecursoAccesoBD extends DAOOracle
{

    // [INICIO] -- FrCons -- Consructor de la clase
    /**
     *  Constructor de la clase. 
     * @exception (ExcepcionTecnica) Excepcion con informacion de error
     */
    public TipoRecursoAccesoBD() throws ExcepcionTecnica
    {
    } // Fin del método "TipoRecursoAccesoBD()"  

    // [FIN] -- FrCons -- Consructor de la clase
    /**
     * Este método obtiene datos de un TOTipoRecurso en la BD, que coincida con la
     * información pasada por parámetro.
     *  
     * @param CODTPREC Codigo del tipo de recurso.
     * 
     * @return <CODE>null</CODE>, si no se encuentra el objeto TOTipoRecurso<br>
     * <CODE>tiporecursoTO</CODE>, si se ha encontrado el objeto TOTipoRecurso<br>
     * @exception (ExcepcionTecnica) Excepcion con informacion de error
     * @exception (ExcepcionFuncional) Error de la lógica de negocio
     */
    public TOTipoRecurso getTOTipoRecurso(String CODTPREC) throws ExcepcionTecnica, ExcepcionFuncional 
    {
    	// DECLARACION DE VARIABLES
    	PreparedStatement preparedstatement = null;
    	ResultSet resultset = null;
    	String strSQL = "";
    	// The connection is obtained before the try, so the finally block releases it on every
    	// path, including a failed query.
    	Connection connection = this.getConexion();
		
    	try
    	{
    		strSQL = "SELECT " +
					 "CODTPREC, " +
					 "DESTPREC, " +
					 "TPCNTDO, " +
					 "INDRECBD " +
					 "FROM TBAYUDATPREC " +
					 "WHERE CODTPREC=?";
    		
    		preparedstatement = connection.prepareStatement(strSQL);
    		preparedstatement.setString(1, CODTPREC);
    		resultset = preparedstatement.executeQuery();
			
    		TOTipoRecurso tiporecursoTO = null;

    		// Only the first matching row is read and any others are ignored. With no row the
    		// method returns null rather than throwing.
    		if(resultset.next())
    		{
    			// The parameter is overwritten with the stored code, so the returned object
    			// carries the value as the database holds it.
    			CODTPREC = resultset.getString("CODTPREC");
    			String DESTPREC = resultset.getString("DESTPREC");
    			String TPCNTDO = resultset.getString("TPCNTDO");
    			String INDRECBD = resultset.getString("INDRECBD");
    			tiporecursoTO = new TOTipoRecurso(CODTPREC, DESTPREC, 
    					TPCNTDO, INDRECBD);
    		}

    		return tiporecursoTO;
    		
    	}
    	catch (SQLException sqlexception)
    	{
	    	// Only SQLException is wrapped into ExcepcionTecnicaBDR. Runtime exceptions propagate
	    	// unchanged, though the finally block still runs.
	    	throw new ExcepcionTecnicaBDR("FRACC.AYD.GES.TEC.001",
											"DAO",
											"getTOTipoRecurso",
											sqlexception,
											"");
    	}
    	finally
    	{
    		// [INICIO] -- FrLib -- Cerramos todo lo abierto
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
			// [FIN] -- FrLib -- Cerramos todo lo abierto
    	}
		
		
    }  // Fin del método "getTOTipoRecurso()"
    
    /**
     * Returns every resource type whose INDPTLL equals the argument. With no match it returns an
     * empty Vector, never null.
     */
    public Vector ObtenerTipoPlantilla(String INDPTLL) throws ExcepcionTecnica, ExcepcionFuncional
    {
    	// DECLARACION DE VARIABLES
    	PreparedStatement preparedstatement = null;
    	ResultSet resultset = null;
    	String strSQL = "";
    	Vector vRegistros = new Vector();
    	Connection connection = this.getConexion();
		
    	try
    	{
    		strSQL = "SELECT " +
					 "CODTPREC, " +
					 "DESTPREC, " +
					 "TPCNTDO, " +
					 "INDRECBD " +
					 "FROM TBAYUDATPREC " +
					 "WHERE INDPTLL=?";
    		
    		preparedstatement = connection.prepareStatement(strSQL);
    		preparedstatement.setString(1, INDPTLL);
    		resultset = preparedstatement.executeQuery();
			
    		TOTipoRecurso tiporecursoTO = null;

    		while(resultset.next())
    		{
    			String CODTPREC = resultset.getString("CODTPREC");
    			String DESTPREC = resultset.getString("DESTPREC");
    			String TPCNTDO = resultset.getString("TPCNTDO");
    			String INDRECBD = resultset.getString("INDRECBD");
    			tiporecursoTO = new TOTipoRecurso(CODTPREC, DESTPREC, 
    					TPCNTDO, INDRECBD);
    			vRegistros.add(tiporecursoTO);
    		}

    		return vRegistros;
    		
    	}
    	catch (SQLException sqlexception)
    	{
	    	throw new ExcepcionTecnicaBDR("FRACC.AYD.GES.TEC.001",
											"DAO",
											"getTOTipoRecurso",
											sqlexception,
											"");
    	}
    	finally
    	{
    		// [INICIO] -- FrLib -- Cerramos todo lo abierto
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
			// [FIN] -- FrLib -- Cerramos todo lo abierto
    	}
		
		
    }

	/**
	 * Returns every row of TBAYUDATPREC. With no WHERE or ORDER BY, the list order is whatever the
	 * database yields, and an empty table gives an empty list.
	 */
	public List<TOTipoRecurso> obtenerTiposRecurso() 
	throws ExcepcionTecnica, ExcepcionFuncional {
		// DECLARACION DE VARIABLES
		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = "";

		List<TOTipoRecurso> registros = new ArrayList<TOTipoRecurso>();
		Connection connection = this.getConexion();

		try {
			strSQL = "SELECT " +
					"CODTPREC, " +
					"DESTPREC, " +
					"TPCNTDO, " +
					"INDRECBD " +
					"FROM TBAYUDATPREC ";
			
			preparedstatement = connection.prepareStatement(strSQL);
			resultset = preparedstatement.executeQuery();
			
			TOTipoRecurso tiporecursoTO = null;
			
			while (resultset.next()) {
				String CODTPREC = resultset.getString("CODTPREC");
				String DESTPREC = resultset.getString("DESTPREC");
				String TPCNTDO = resultset.getString("TPCNTDO");
				String INDRECBD = resultset.getString("INDRECBD");
				tiporecursoTO = new TOTipoRecurso(CODTPREC, DESTPREC,
						TPCNTDO, INDRECBD);
				registros.add(tiporecursoTO);
			}
			
			return registros;
			
		} catch (SQLException sqlexception) {
			// This call reports this method's own name, so errors can be told apart from the other
			// queries that share the same message code.
			throw new ExcepcionTecnicaBDR("FRACC.AYD.GES.TEC.001","DAO",
					"obtenerTiposRecurso", sqlexception,"");
		} finally {
			// [INICIO] -- FrLib -- Cerramos todo lo abierto
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
			// [FIN] -- FrLib -- Cerramos todo lo abierto
		}
		
		
	}
}
// [FIN] -- FrCLs -- Fin de la clase
