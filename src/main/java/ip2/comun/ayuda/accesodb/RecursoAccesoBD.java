package ip2.comun.ayuda.accesodb;

import ip2.comun.accesodatos.accesobd.DAOOracle;
import ip2.comun.ayuda.datos.TOPeticion;
import ip2.comun.ayuda.datos.TORecurso;
import ip2.comun.ayuda.utilidades.Utilidades;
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
 * DAO over TBAYUDAREC (one row per help resource, keyed by CODPRY and CODREC) and TBAYUDAREF
 * (references from one resource to another). TBAYUDAPRY is only read, to check menu and footer
 * use. Each public method takes its own connection and releases it before returning, so two calls
 * never share a connection.
 */
public class RecursoAccesoBD extends DAOOracle {

	/**
	 * Constructor
	 * 
	 * @throws ExcepcionTecnica
	 * 
	 */
	public RecursoAccesoBD() throws ExcepcionTecnica {
		super();
	}

	/**
	 * Recurso Consulta
	 * 
	 * @param toRecurso
	 * @return TORecurso
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public TORecurso consulta(TORecurso toRecurso) throws ExcepcionTecnica,
			ExcepcionFuncional {

		// Only the project and resource codes of toRecurso are used for the lookup.
		TOPeticion toPeticion = new TOPeticion(toRecurso.getCodigoProyecto(),
				toRecurso.getCodigoRecurso());
		return getTORecurso(toPeticion);
	}
	/**
	 * Recurso Consulta
	 * 
	 * @param CODPRY
	 * @param CODREC
	 * @return TORecurso
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public TORecurso consulta(String CODPRY, String CODREC)
			throws ExcepcionTecnica, ExcepcionFuncional {

		TOPeticion toPeticion = new TOPeticion(CODPRY, CODREC);
		return getTORecurso(toPeticion);
	}

	/**
	 * Recurso getTORecurso
	 * 
	 * @param toPeticion
	 * @return TORecurso
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public TORecurso getTORecurso(TOPeticion toPeticion)
			throws ExcepcionTecnica, ExcepcionFuncional {

		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = "";
		// Obtained before try. If getConexion fails there is nothing to release, and finally is
		// not reached.
		Connection connection = this.getConexion();
		try {
			strSQL = "SELECT CODPRY, CODREC, CODTPREC, URLREC, TXTLINKREC, CODRECPADRE, ORDAYUDA "
					+ "FROM TBAYUDAREC "
					+ "WHERE CODPRY=? AND CODREC=?";
			preparedstatement = connection.prepareStatement(strSQL);
			preparedstatement.setString(1, toPeticion.getCodigoProyecto());
			preparedstatement.setString(2, toPeticion.getCodigoRecurso());
			resultset = preparedstatement.executeQuery();
			TORecurso recursoTO = null;
			// CODPRY and CODREC identify one row. If none exists, null is returned rather than an
			// exception.
			if (resultset.next()) {
				String CODPRY = resultset.getString("CODPRY");
				String CODREC = resultset.getString("CODREC");
				String CODTPREC = resultset.getString("CODTPREC");
				String URLREC   = resultset.getString("URLREC");
				String TXTLINKREC = resultset.getString("TXTLINKREC");
				recursoTO = new TORecurso(CODPRY, CODREC, CODTPREC, URLREC, TXTLINKREC);
				recursoTO.setCodigoRecursoPadre(resultset.getString("CODRECPADRE"));
				// ORDAYUDA is read with getString and kept as text in the TO.
				recursoTO.setOrden(resultset.getString("ORDAYUDA"));
			}
			
			// Returning from inside try still runs the finally block. The row has already been
			// copied into recursoTO, so closing the ResultSet afterwards loses nothing.
			return recursoTO;

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001", "DAO",
					"getTORecurso", sqlexception, "");
		} finally {
			// Released in reverse order of creation: ResultSet, then statement, then connection.
			// This also runs when the SQLException is rethrown.
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
	}




	/**
	 * Recurso DAO getRecursoAsociado
	 * 
	 * Obtener el nodo asociado a una URL. Este método se utiliza unicamente en el caso de que la URL contenga un #. 
	 * En ese caso se quita del final de la URL la seccion # para que coincida con el campo URLREC de la tabla
	 * 
	 * @param codpry
	 * @param urlrec Es la url tal cual se introduzca en el item de AYUDA
	 * 
	 * @throws ExcepcionTecnica
	 * @throws ExcepcionFuncional 
	 * 
	 * @return TOPeticion
	 */
	public TOPeticion getRecursoAsociado(String codpry, String urlrec) throws ExcepcionTecnica, ExcepcionFuncional{
		
		TOPeticion toPeticion = null;
		String url = "";
		// Only URLs that esUrlParteDoc accepts are looked up. Any other URL returns null without
		// touching the database.
		if(Utilidades.esUrlParteDoc(urlrec)){
			// Cuts at the last '#', so the text matches URLREC as stored. Example:
			// "manual.html#sec2" becomes "manual.html", and "a#b#c" becomes "a#b".
			url = urlrec.substring(0, urlrec.lastIndexOf("#"));
		}else{
			return toPeticion;
		}
		
		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = "";
		Connection connection = this.getConexion();
		try {
			strSQL = "SELECT CODPRY, CODREC "
					+ "FROM TBAYUDAREC "
					+ "WHERE CODPRY=? AND URLREC=?";
			preparedstatement = connection.prepareStatement(strSQL);
			preparedstatement.setString(1, codpry);
			preparedstatement.setString(2, url);
			resultset = preparedstatement.executeQuery();
			
			// Only the first matching row is used. The query has no ORDER BY, so if several
			// resources of the project share the URL, which one is returned is not fixed.
			if (resultset.next()) {
				String CODPRY = resultset.getString("CODPRY");
				String CODREC = resultset.getString("CODREC");
				toPeticion = new TOPeticion(CODPRY, CODREC);
			}
			
			

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.001", "DAO",
					"getRecursoAsociado", sqlexception, "");
		} finally {
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
		return toPeticion;	
		
		
	}
	
	/**
	 * Recurso DAO getReferencias
	 * 
	 * @param toPeticion
	 * @return TORecurso[]
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public TORecurso[] getReferencias(TOPeticion toPeticion)
			throws ExcepcionTecnica, ExcepcionFuncional {

		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = ""; 
		Connection connection = this.getConexion();
		try {
			strSQL = "SELECT CODPRY, CODRECREF "
					+ "FROM TBAYUDAREF  "
					+ "WHERE CODPRY=? AND CODREC=?";
			preparedstatement = connection.prepareStatement(strSQL);
			preparedstatement.setString(1, toPeticion.getCodigoProyecto());
			preparedstatement.setString(2, toPeticion.getCodigoRecurso());
			resultset = preparedstatement.executeQuery();
			Vector vReferencias = new Vector();
			while (resultset.next()) {
				String CODPRYREF = resultset.getString("CODPRY");
				String CODRECREF = resultset.getString("CODRECREF");
				// Only the project and the referenced code are filled in. The rest stays as the
				// two-argument TORecurso constructor leaves it.
				TORecurso recursoTO = new TORecurso(CODPRYREF, CODRECREF);
				vReferencias.add(recursoTO);
			}
			
			// Sized exactly to the number of rows, so no references gives an empty array, never
			// null.
			TORecurso[] aReferencias = new TORecurso[vReferencias.size()];
			
			vReferencias.toArray(aReferencias);
			return aReferencias;

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001", "DAO",
					"getReferencias", sqlexception, "");
		} finally {
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}


	}
	
	/**
	 * Recurso getReferencias: recursos referenciados por un recurso, con sus datos.
	 * 
	 * @param CODPRY -- Proyecto por el que se busca
	 * @param CODREC -- Recurso cuyas referencias se buscan
	 * 
	 * @return List
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public List<TORecurso> getReferencias(String CODPRY, String CODREC)
			throws ExcepcionTecnica, ExcepcionFuncional {

		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = ""; 
		Connection connection = this.getConexion();
		try {
			// This is an inner join. A reference whose target has no TBAYUDAREC row in the same
			// project is left out, so this list can be shorter than the one from
			// getReferencias(TOPeticion). CODRECPADRE and ORDAYUDA are not loaded.
			strSQL = "SELECT TBAYUDAREF.CODPRY, TBAYUDAREF.CODRECREF, TBAYUDAREC.TXTLINKREC, TBAYUDAREC.CODTPREC, TBAYUDAREC.URLREC "
					+ "FROM TBAYUDAREF, TBAYUDAREC "
					+ "WHERE  TBAYUDAREF.CODPRY=TBAYUDAREC.CODPRY AND TBAYUDAREF.CODRECREF=TBAYUDAREC.CODREC AND "
					+ "TBAYUDAREF.CODPRY=? AND TBAYUDAREF.CODREC=?";
			preparedstatement = connection.prepareStatement(strSQL);
			preparedstatement.setString(1, CODPRY);
			preparedstatement.setString(2, CODREC);
			resultset = preparedstatement.executeQuery();
			List<TORecurso> listaNodosMenu = new ArrayList<TORecurso>();
			while (resultset.next()) {
				TORecurso recursoTO = new TORecurso(resultset.getString("CODPRY"), resultset.getString("CODRECREF"), resultset.getString("CODTPREC"), resultset.getString("URLREC"), resultset.getString("TXTLINKREC"));
				listaNodosMenu.add(recursoTO);
			}

			return listaNodosMenu;

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001", "DAO",
					"getHijosMenu", sqlexception, "");
		} finally {
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
	}	


	
	
	/*
	* create
	*/
	/**
	 * Recurso Inserta
	 * 
	 * @param  toRecurso
	 * @return int --  Número de filas procesadas
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public int inserta(TORecurso toRecurso) throws ExcepcionTecnica,
			ExcepcionFuncional {

		PreparedStatement preparedstatement = null;
		String strSQL = "";
		Connection connection = this.getConexion();
		try {
			strSQL = "INSERT INTO TBAYUDAREC "
					+ "(CODPRY, CODREC, CODTPREC, TXTLINKREC, URLREC, CODRECPADRE, ORDAYUDA) " + "VALUES (?,?,?,?,?,?,?)";
			preparedstatement = connection.prepareStatement(strSQL);
			preparedstatement.setString(1, toRecurso.getCodigoProyecto());
			preparedstatement.setString(2, toRecurso.getCodigoRecurso());
			preparedstatement.setString(3, toRecurso.getCodigoTipoRecurso());
			preparedstatement.setString(4, toRecurso.getTextoEnlaceRecurso());
			preparedstatement.setString(5, toRecurso.getUrlRecurso());
			preparedstatement.setString(6, toRecurso.getCodigoRecursoPadre());
			preparedstatement.setString(7, toRecurso.getOrden());

			// Returns the JDBC row count. Any SQLException, such as a constraint violation, is
			// rethrown as ExcepcionTecnicaBDR with code FRACC.AYD.MTO.TEC.002.
			return preparedstatement.executeUpdate();

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.002", "DAO",
					"inserta", sqlexception, "");
		} finally {
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
	}

	/*
	* save
	*/
	/**
	 * Recurso Modifica
	 * 
	 * @param  toRecurso
	 * @return int -- numero de filas modificadas
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public int modifica(TORecurso toRecurso) throws ExcepcionTecnica,
			ExcepcionFuncional {

		PreparedStatement preparedstatement = null;
		String strSQL = "";
		int iFilasTratadas = 0;

		Connection connection = this.getConexion();
		try {
				// Only CODTPREC, TXTLINKREC and URLREC are written. CODRECPADRE and ORDAYUDA stay
				// as they were; modificaCompleto changes those too.
				strSQL = "UPDATE TBAYUDAREC SET CODTPREC=?, "
						+ "TXTLINKREC=?, URLREC=?"
						+ "WHERE CODPRY=? AND CODREC=?";
				preparedstatement = connection.prepareStatement(strSQL);

				preparedstatement.setString(1, toRecurso.getCodigoTipoRecurso());
				preparedstatement.setString(2, toRecurso.getTextoEnlaceRecurso());
				preparedstatement.setString(3, toRecurso.getUrlRecurso());
				preparedstatement.setString(4, toRecurso.getCodigoProyecto());
				preparedstatement.setString(5, toRecurso.getCodigoRecurso());
				// Returns 0 when no row has this CODPRY and CODREC. Any SQL failure throws
				// instead, so 0 never stands for an error.
				iFilasTratadas = preparedstatement.executeUpdate();
		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.003", "DAO",
					"modifica", sqlexception, "");
		} finally {
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
		return iFilasTratadas;
		
	}

	/*
	* modificaCompleto
	*/
	/**
	 * Recurso Modifica, incluyendo recurso padre y orden
	 * 
	 * @param  toRecurso
	 * @return int -- numero de filas modificadas
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public int modificaCompleto(TORecurso toRecurso) throws ExcepcionTecnica,
			ExcepcionFuncional {

		PreparedStatement preparedstatement = null;
		String strSQL = "";
		int iFilasTratadas = 0;

		Connection connection = this.getConexion();
		try {
				strSQL = "UPDATE TBAYUDAREC SET CODTPREC=?, "
						+ "TXTLINKREC=?, URLREC=?, CODRECPADRE=?, ORDAYUDA=?"
						+ "WHERE CODPRY=? AND CODREC=?";
				preparedstatement = connection.prepareStatement(strSQL);

				preparedstatement.setString(1, toRecurso.getCodigoTipoRecurso());
				preparedstatement.setString(2, toRecurso.getTextoEnlaceRecurso());
				preparedstatement.setString(3, toRecurso.getUrlRecurso());
				preparedstatement.setString(4, toRecurso.getCodigoRecursoPadre());
				preparedstatement.setString(5, toRecurso.getOrden());
				preparedstatement.setString(6, toRecurso.getCodigoProyecto());
				preparedstatement.setString(7, toRecurso.getCodigoRecurso());
				// Same as modifica, but also writes CODRECPADRE and ORDAYUDA. Null values there
				// are sent as given.
				iFilasTratadas = preparedstatement.executeUpdate();
		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.003", "DAO",
					"modificaCompleto", sqlexception, "");
		} finally {
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
		return iFilasTratadas;
		
	}



	/*
	* delete
	*/
	/**
	 * Recurso Delete
	 * 
	 * @param  toRecurso
	 * @return int -- numero de filas borradas
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public int borra(TORecurso toRecurso) throws ExcepcionTecnica,
			ExcepcionFuncional {

		PreparedStatement preparedstatement = null;
		String strSQL = "";

		Connection connection = this.getConexion();
		try {
			// Touches only TBAYUDAREC. Rows in TBAYUDAREF that name this resource are not removed
			// by this statement.
			strSQL = "DELETE FROM TBAYUDAREC "
					+ "WHERE CODPRY=? AND CODREC=?";
			preparedstatement = connection.prepareStatement(strSQL);

			preparedstatement.setString(1, toRecurso.getCodigoProyecto());
			preparedstatement.setString(2, toRecurso.getCodigoRecurso());

			return preparedstatement.executeUpdate();

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.004", "DAO",
					"borra", sqlexception, "");
		} finally {
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
	}

	/** 
	* Inserta una referencia para un determinado recurso
	*	
	* @param CODPRY
	* @param CODREC
	* @param CODPRYREF
	* @param CODRECREF
	* 
	* @return int numero de filas insertadas
	* @throws ExcepcionTecnica
	* 
	*/
	public int insertaReferencia(String CODPRY, String CODREC, String CODPRYREF, String CODRECREF) throws ExcepcionTecnica {
		
		PreparedStatement preparedstatement = null;
		String strSQL = "";
		Connection connection = this.getConexion();
		try {
			// TBAYUDAREF keeps a single CODPRY per row. The reference is therefore recorded inside
			// project CODPRY, and CODPRYREF takes no part in the statement. getReferencias joins
			// on that same project code.
			strSQL = "INSERT INTO TBAYUDAREF "
					+ "(CODPRY, CODREC, CODRECREF)"
					+  "VALUES (?,?,?)";
			preparedstatement = connection.prepareStatement(strSQL);
			preparedstatement.setString(1, CODPRY);
			preparedstatement.setString(2, CODREC);
			preparedstatement.setString(3, CODRECREF);
			

			return preparedstatement.executeUpdate();

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.002", "DAO",
					"insertaReferencia", sqlexception, "");
		} finally {
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
		
	}
	
	
	/** 
	* Elimina una referencia para un determinado recurso
	*	
	* @param CODPRY : Codigo de proyecto al que pertenece el recurso
	* @param CODREC : Codigo de recurso al que pertenece el recurso
	* @param CODPRYREF : Codigo de proyecto que se referencia
	* @param CODRECREF : Codigo de recurso que se referencia
	* 
	* @return : int numero de filas borradas
	* @throws ExcepcionTecnica : Si hay error al ejecutar el SQL
	* 
	*/
	public int borraReferencia(String CODPRY, String CODREC, String CODPRYREF, String CODRECREF) throws ExcepcionTecnica {
		
		PreparedStatement preparedstatement = null;
		String strSQL = "";
		Connection connection = this.getConexion();
		try {
			// Matches on CODPRY, CODREC and CODRECREF only, so it removes exactly one outgoing
			// reference. CODPRYREF is not part of the match.
			strSQL = "DELETE FROM TBAYUDAREF "
					+ "WHERE CODPRY=? AND CODREC=? AND CODRECREF=?";
			preparedstatement = connection.prepareStatement(strSQL);

			preparedstatement.setString(1, CODPRY);
			preparedstatement.setString(2, CODREC);
			preparedstatement.setString(3, CODRECREF);

			return preparedstatement.executeUpdate();

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.004", "DAO",
					"borraReferencia", sqlexception, "");
		} finally {
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}

	}
	
	
	/** 
	* Elimina todas las referencias para un determinado recurso
	* @param CODPRY : Codigo de proyecto al que pertenece el recurso
	* @param CODREC : Codigo de recurso al que pertenece el recurso
	* 
	* @return : int numero de filas borradas
	* @throws ExcepcionTecnica : Si hay error al ejecutar el SQL
	* 
	*/
	public int borraReferencia(String CODPRY, String CODREC) throws ExcepcionTecnica {
	
		PreparedStatement preparedstatement = null;
		String strSQL = "";
		Connection connection = this.getConexion();
		try {
			// Removes every reference going out from the resource. The rows where it is the target
			// are handled by borraReferenciasARecurso.
			strSQL = "DELETE FROM TBAYUDAREF "
					+ "WHERE CODPRY=? AND CODREC=?";
			preparedstatement = connection.prepareStatement(strSQL);

			preparedstatement.setString(1, CODPRY);
			preparedstatement.setString(2, CODREC);

			return preparedstatement.executeUpdate();

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.004", "DAO",
					"borraReferencia", sqlexception, "");
		} finally {
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
	
	}
	
	/** 
	* Elimina todas las referencias A un determinado recurso
	*	
	* @param CODPRY : Codigo de proyecto al que se hace referencia
	* @param CODREC : Codigo de recurso al que se hace referencia
	* 
	* @return : int numero de filas borradas
	* @throws ExcepcionTecnica : Si hay error al ejecutar el SQL
	* 
	*/
	public int borraReferenciasARecurso(String CODPRY, String CODREC) throws ExcepcionTecnica {
	
		PreparedStatement preparedstatement = null;
		String strSQL = "";
		Connection connection = this.getConexion();
		try {
			// Matches on CODRECREF, so this removes the references pointing to the resource, not
			// the ones leaving it.
			strSQL = "DELETE FROM TBAYUDAREF "
					+ "WHERE CODPRY=? AND CODRECREF=?";
			preparedstatement = connection.prepareStatement(strSQL);

			preparedstatement.setString(1, CODPRY);
			preparedstatement.setString(2, CODREC);

			return preparedstatement.executeUpdate();

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.004", "DAO",
					"borraReferencia", sqlexception, "");
		} finally {
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
	
	}	

	
	
	/*
	* query all
	*/
	/**
	 * Query All
	 * 
	 * Obtiene una Lista de objetos TO con todos los Recursos. El orden en que
	 * se obtienen no está definido.
	 * 
	 * @return List -- Lista de objetos TO de los Recursos
	 * @exception ExcepcionTecnica	
	 * @exception ExcepcionFuncional	
	 */
	public List<TORecurso> obtenerRecursos() throws ExcepcionTecnica,
			ExcepcionFuncional {

		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = "";
		TORecurso toRecurso;
		List<TORecurso> registros = new ArrayList<TORecurso>();
		Connection connection = this.getConexion();
		try {
			// No ORDER BY, so callers must not rely on row order. An empty table gives an empty
			// list.
			strSQL = "SELECT CODPRY, CODREC, CODTPREC, URLREC, TXTLINKREC, CODRECPADRE, ORDAYUDA "
					+ "FROM TBAYUDAREC";
			preparedstatement = connection.prepareStatement(strSQL);

			resultset = preparedstatement.executeQuery();

			while (resultset.next()) {
				toRecurso = creaTORecurso(resultset);
				registros.add(toRecurso);
			}

		} catch (SQLException sqlexception) {
			// The message carries the SQL text, to help trace the failing statement.
			throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001", "DAO",
					"consulta", sqlexception,
					"Ocurrió un error al ejecutar la sentencia" + strSQL);
		} finally {
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}

		return registros;

	}

	/*
	* query by proyecto
	*/
	/**
	 * Query por proyecto
	 * 
	 * Obtiene una Lista de objetos TORecurso del proyecto ordenados por código de Recurso
	 * 
	 * @param codpry
	 * @return List -- Objetos TORecurso
	 * @exception ExcepcionTecnica	
	 */
	public List<TORecurso> obtenerRecursos(String codpry)
			throws ExcepcionTecnica {

		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = "";
		TORecurso toRecurso;
		List<TORecurso> registros = new ArrayList<TORecurso>();

		Connection connection = this.getConexion();
		try {
			strSQL = 
				    "SELECT CODPRY, CODREC, CODTPREC, URLREC, TXTLINKREC, CODRECPADRE, ORDAYUDA "
					+ " FROM TBAYUDAREC"
					+ " WHERE CODPRY = ?"
					+ " ORDER BY CODREC";

			preparedstatement = connection.prepareStatement(strSQL);
			preparedstatement.setString(1, codpry);

			resultset = preparedstatement.executeQuery();

			while (resultset.next()) {
				registros.add(creaTORecurso(resultset));
			}

		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.DIS.TEC.001", "DAO",
					"consulta", sqlexception, "");
		} finally {
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}

		return registros;
	}


	/*
	* creaTORecurso
	*/
	/**
	 * Creación de un Recurso desde un ResultSet
	 * 
	 * @param resultset
	 * @return TORecurso
	 * @exception SQLException	
	 */
	private TORecurso creaTORecurso(ResultSet resultset)
			throws java.sql.SQLException {

		// Expects the row to hold all seven columns read by name; the queries in obtenerRecursos
		// select exactly these. SQLException is not wrapped here; the caller wraps it.
		TORecurso toRecurso = null;

		String CODPRY = resultset.getString("CODPRY");
		String CODREC = resultset.getString("CODREC");
		String CODTPREC = resultset.getString("CODTPREC");
		String URLREC = resultset.getString("URLREC");
		String TXTLINKREC = resultset.getString("TXTLINKREC");
		String CODRECPADRE = resultset.getString("CODRECPADRE");
		String ORDEN = resultset.getString("ORDAYUDA");

		toRecurso = new TORecurso(CODPRY, CODREC, CODTPREC, URLREC, TXTLINKREC);
		toRecurso.setCodigoRecursoPadre(CODRECPADRE);
		toRecurso.setOrden(ORDEN);
		
		return toRecurso;
	}

	/**
	 * Método esRecursoCabMenuPie(TORecurso toRecurso) Comprueba si el recurso
	 * indicado es el recurso de menú o de pie de algún proyecto.
	 * 
	 * 
	 * @param toRecurso
	 * @return boolean -- true si es recurso de menú o de pie
	 * @throws ExcepcionTecnica
	 */
	public boolean esRecursoCabMenuPie(TORecurso toRecurso) throws ExcepcionTecnica {
		// Starts as true and is cleared only when no row is found. A SQL error throws, so true is
		// never returned on failure.
		boolean bRes = true;
		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = "";

		Connection connection = this.getConexion();
		try {
			// There is no CODPRY condition, so a resource code used as menu or footer in any
			// project gives true.
			strSQL = "SELECT * FROM TBAYUDAPRY  WHERE (CODRECMENU=?) OR (CODRECPIE=?)";
			preparedstatement = connection.prepareStatement(strSQL);

			preparedstatement.setString(1, toRecurso.getCodigoRecurso());
			preparedstatement.setString(2, toRecurso.getCodigoRecurso());

			resultset = preparedstatement.executeQuery();

			// Only the existence of a row matters; one row is enough.
			if (!resultset.next()) {// No es menú ni pie
				bRes = false;
			}
		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.001", "DAO",
					"esRecursoCabMenuPie", sqlexception, "");
		} finally {
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
		return bRes;
	}

	/**
	 * Método esRecursoPadre(TORecurso toRecurso) Comprueba si el recurso
	 * indicado es padre de algún otro recurso del proyecto.
	 * 
	 * 
	 * @param toRecurso
	 * @return boolean -- true si es padre
	 * @throws ExcepcionTecnica
	 */	
	public boolean esRecursoPadre(TORecurso toRecurso) throws ExcepcionTecnica {
		// Starts as true and is cleared only when no row is found. A SQL error throws, so true is
		// never returned on failure.
		boolean bRes = true;
		PreparedStatement preparedstatement = null;
		ResultSet resultset = null;
		String strSQL = "";

		Connection connection = this.getConexion();
		try {
			// Unlike esRecursoCabMenuPie, this is limited to the resource's own project.
			strSQL = "SELECT * FROM TBAYUDAREC  WHERE (TBAYUDAREC.CODPRY=?) AND (TBAYUDAREC.CODRECPADRE=?)";
			preparedstatement = connection.prepareStatement(strSQL);

			preparedstatement.setString(1, toRecurso.getCodigoProyecto());
			preparedstatement.setString(2, toRecurso.getCodigoRecurso());

			resultset = preparedstatement.executeQuery();

			if (!resultset.next()) {// No es padre
				bRes = false;
			}
		} catch (SQLException sqlexception) {
			throw new ExcepcionTecnicaBDR("FRACC.AYD.MTO.TEC.001", "DAO",
					"esRecursoPadre", sqlexception, "");
		} finally {
			liberarResultSet(resultset);
			liberarPreparedStatement(preparedstatement);
			liberarConexion(connection);
		}
		return bRes;
	}

	

}
