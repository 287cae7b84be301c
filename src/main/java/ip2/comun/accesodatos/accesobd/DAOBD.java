package ip2.comun.accesodatos.accesobd;

import ip2.comun.accesodatos.accesobd.utilidades.Constantes;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.subaplicaciones.negocio.Esquema;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.SQL;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.servicios.comun.DataSourceFracc;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;
import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * <p>
 * DAO para acceso a la BBDD.
 * </p>
 */
@Component
@DependsOn({ "contextoFraccHelper", "dataSource" })
public class DAOBD{

	// Message id shared by every begin failure in iniciarTransaccionGlobal, whether from
	// SystemException or NotSupportedException.
	private static final String ID_MENSAJE_EXCEPCION = "FRACC.DAO.TEC.008";
	// Prefix for warnings logged when a close or rollback failure is swallowed instead of
	// rethrown.
	private static final String MENSAJE_EXCEPCION = "Se ha ignorado la siguiente excepción: ";

	// Set together with dataSource in the constructor. The public setters let subclasses replace
	// both after super() returns.
	protected String locationDataSource;
	protected DataSource dataSource;

	/**
	 * Siempre que no sea null especifica que se está en una transacción local en el DAO actual.
	 */
	private Connection conexion;
	/**
	 * El anidamiento de las transacciones locales funciona en base a un contador.
	 * Se implementa el concepto de anidamiento para evitar errores en la consecución
	 * de las llamadas.
	 */
	private int anidamiento=0;

	// Taken from the Spring context. It resolves data sources by location, marks connections and
	// names the calling class for traces.
	private DataSourceFracc dataSourceFracc;
	
	// Uses the data source location of the subapplication bound to the current context.
	protected DAOBD(Boolean pintarTraza) throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
		this(ContextoFraccHelper.getSubaplicacionAplicable().getDataSourceLocation(), pintarTraza);
	}
	
	public DAOBD() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
		this(Boolean.TRUE);
	}

	public DAOBD(String locationDataSource) throws ExcepcionTecnicaJNDI{
		this(locationDataSource, Boolean.TRUE);
	}

	// Order matters: dataSourceFracc must be assigned before getDataSourceFromLocation, which
	// delegates to it. The trace runs last so it reports the location in use.
	protected DAOBD(String locationDataSource,Boolean pintarTraza) throws ExcepcionTecnicaJNDI{
		super();
		
		this.locationDataSource=locationDataSource;
		this.dataSourceFracc = (DataSourceFracc) ContextoAplicacionSpringHelper.getBean(DataSourceFracc.class);
		this.dataSource = getDataSourceFromLocation(locationDataSource);
		// pintarTraza is a boxed Boolean. Unboxing a null value here throws NullPointerException.
		if(pintarTraza){
			trazaDAO();
		}
	}

	/**
	 * Obtiene el nombre completo de la clase invocante.
	 * 
	 * @return String nombre completo de la clase invocante
	 */
	@Deprecated
	protected String getNombreClaseInvocante(){
		return dataSourceFracc.getNombreClaseInvocante();
	}

	/**
	 * Obtiene el nombre completo de la clase/método invocante.
	 * 
	 * @return String método invocante
	 */
	@Deprecated
	public String obtenerClaseYMetodoLlamante() {
		return dataSourceFracc.getNombreClaseInvocante();
	}

	/**
	 * Método encargado de pintar la traza del DAO.
	 */
	protected void trazaDAO(){
		// The message is built only when debug is enabled for this class, so the caller-name
		// lookup is skipped otherwise.
		if(new Traza(DAOBD.class).isClassDebugEnabled()){
			String nombreClase = dataSourceFracc.getNombreClaseInvocante();
			StringBuilder info = new StringBuilder();
			info.append("Invocado por >>> ");
			
			Subaplicacion subaplicacionAplicable = ContextoFraccHelper.getSubaplicacionAplicable();
			// With no subapplication bound, the trace shows only the data source location.
			if(subaplicacionAplicable != null){
				info.append("Subaplicacion: ").append(subaplicacionAplicable.getNombreCualificado()).append(" (")
					.append(this.locationDataSource).append("). Clase: ").append(nombreClase);
			}else{
				info.append("Datasource: ").append(this.locationDataSource).append(". Clase: ").append(nombreClase);
			}

			// Logged under the method name "super()" because it runs from the constructors.
			Traza.debug("FRACC.DAO", DAOBD.class, "super()", info.toString());
		}
	}

	/**
	 * Obtiene el atributo locationDataSource.
	 *
	 * @return Returns the locationDataSource.
	 */
	public String getLocationDataSource() {
		return locationDataSource;
	}
	/**
	 * Establece el atributo locationDataSource.
	 *
	 * @param locationDataSource The locationDataSource to set.
	 */
	public void setLocationDataSource(String locationDataSource) {
		this.locationDataSource = locationDataSource;
	}
	/**
	 * Obtiene el atributo dataSource.
	 *
	 * @return Returns the dataSource.
	 */
	public DataSource getDataSource() {
		return dataSource;
	}
	/**
	 * Establece el atributo dataSource.
	 *
	 * @param newDataSource The dataSource to set.
	 */
	public void setDataSource(DataSource newDataSource) {
		this.dataSource = newDataSource;
	}

	/**
	 * Obtiene el identificador del locale en que hay aplicar las traducciones
	 * 
	 * @return String identificador del locale.
	 * @see LocaleHelper#getLocaleAplicable()
	 */
	public String getIdentificadorLocaleAplicable() {
		return LocaleHelper.getIdentificadorLocale(LocaleHelper.getLocaleAplicable());
	}

	/**
	 * Obtiene un objeto statement a partir de la conexion recibida.
	 * 
	 * @param con Conexion
	 * @return Statement Objeto statement
	 * @throws ExcepcionTecnicaBDR
	 */
	protected static Statement getStatement(Connection con) throws ExcepcionTecnicaBDR {
		Statement stmt;

		try{
			// A SQLException is wrapped with the Oracle error code and description as message
			// attributes, and the connection as argument.
			stmt = con.createStatement();
		}catch (SQLException e){
			Object[] args = { con };
			String[] atribs = { SQL.getCodigoErrorOracle(e), SQL.getDescripcionErrorOracle(e) };
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.021",
					atribs,
					DAOBD.class.getName(),
					"getStatement()",
					args,
					e,
					"Ocurrió un error al crear un Statement.");
		}
		return stmt;
	}

	/**
	 * Libera un objeto Statement.
	 * 
	 * @param stmt Statement a liberar
	 */
	protected static void liberarStatement(Statement stmt) {
		// Null-safe. Close failures are logged and swallowed, so a call from a finally block never
		// replaces the exception already in flight.
		try{
			if (stmt != null){
				stmt.close();
			}
		}catch (Exception e){
			Traza.warn("FRACC.DAO",DAOBD.class,"liberarStatement()",MENSAJE_EXCEPCION,e);
		}
	}

	/**
	 * Obtiene un objeto prepared statement a partir de la conexion recibida.
	 * 
	 * @param con Conexion
	 * @param sql SQL del prepared statement
	 * @return PreparedStatement Prepared Statement
	 * @throws ExcepcionTecnicaBDR
	 */
	protected static PreparedStatement getPreparedStatement(Connection con, String sql) throws ExcepcionTecnicaBDR {
		PreparedStatement stmt = null;

		try{
			// The SQL text is the only message attribute. The id TEC.022 is shared with the
			// scrollable variant.
			stmt = con.prepareStatement(sql);
		}catch (SQLException e){
			Object[] args = { con, sql };
			String[] atribs = { sql };
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.022",
					atribs,
					DAOBD.class.getName(),
					"getPreparedStatement()",
					args,
					e,
					"Ocurrió un error al crear un Prepared Statement.");
		}
		return stmt;
	}

	/**
	 * Obtiene un objeto prepared statement scrollable a partir de la conexion recibida.
	 * 
	 * @param con Conexion
	 * @param sql SQL del prepared statement
	 * @return PreparedStatement Prepared Statement
	 * @throws ExcepcionTecnicaBDR
	 */
	protected static PreparedStatement getPreparedStatementScrollable(Connection con, String sql) throws ExcepcionTecnicaBDR {
		PreparedStatement stmt = null;
		try{
			// Result sets from this statement can be repositioned backwards or absolutely and are
			// read-only.
			stmt=con.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		}catch (SQLException e){
			Object[] args = { con, sql };
			String[] atribs = { sql };
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.022",
					atribs,
					DAOBD.class.getName(),
					"getPreparedStatementScrollable()",
					args,
					e,
					"Ocurrió un error al crear un Prepared Statement.");
		}
		return stmt;
	}

	/**
	 * Obtiene un objeto callableStatement a partir de la conexion recibida.
	 * 
	 * @param con Conexion
	 * @param sql SQL del callableStatement
	 * @return CallableStatement callableStatement
	 * @throws ExcepcionTecnicaBDR
	 */
	protected static CallableStatement getCallableStatement(Connection con, String sql) throws ExcepcionTecnicaBDR {
		CallableStatement stmt;
		try{
			stmt = con.prepareCall(sql);
		}catch (SQLException e){
			Object[] args = { con, sql };
			String[] atribs = { sql };
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.023",
					atribs,
					DAOBD.class.getName(),
					"getCallableStatement()",
					args,
					e,
					"Ocurrió un error al crear un CallableStatement.");
		}
		return stmt;
	}


	/**
	 * Libera un objeto callableStatement.
	 * 
	 * @param callStmt CallableStatement a liberar
	 */
	protected static void liberarCallableStatement(CallableStatement callStmt){
		try{
			if (callStmt!=null){
				callStmt.close();
			}
		}catch (Exception e){
			Traza.warn("FRACC.DAO",DAOBD.class,"liberarCallableStatement()","Se ha ignorado la siguiente excepción: ",e);
		}
	}

	/**
	 * Libera un objeto preparedStatement.
	 * 
	 * @param stmt PreparedStatement a liberar
	 */
	protected static void liberarPreparedStatement(PreparedStatement stmt) {
		// A PreparedStatement is a Statement, so this gets the same null check and log-and-swallow
		// close.
		liberarStatement(stmt);
	}

	/**
	 * Libera un objeto resultset.
	 * 
	 * @param rs ResultSet
	 */
	protected static void liberarResultSet(ResultSet rs){
		// Null-safe. Close failures are only logged.
		try{
			if (rs!=null){
				rs.close();
			}
		}catch (Exception e){
			Traza.warn("FRACC.DAO",DAOBD.class,"liberarResultSet",MENSAJE_EXCEPCION,e);
		}
	}

	/**
	 * Obtiene una conexión del DataSource definido.
	 * <ul>
	 * 		<li><b>Para el mecanismo multiesquema</b> se obtiene la conexión y, utilizando el ALTER SESSION SET CURRENT_SCHEMA,
	 *      se cambia el contexto para que las instrucciones enviadas a la BBDD sean interpretadas con el esquema
	 *      de la subaplicación asociada al hilo de ejecución.</li>
	 * 		<li><b>Para el caso en que no se usa el mecanismo multiesquema</b> simplemente devuelve una
	 *      conexión del DataSource por defecto.
	 * </ul>
	 * 
	 * @return Connection
	 * @see Esquema
	 * @see Subaplicacion
	 * @throws ExcepcionTecnicaBDR
	 */
	protected Connection getConexion() throws ExcepcionTecnicaBDR{
		Connection conex = null;
		StringBuilder strSubaplicacionAplicable = new StringBuilder("");
		Subaplicacion subaplicacion = null;

		// Se obtiene la subaplicación asociada al hilo activo. Si no está presente, se considera que no se usa multiesquema.
		if(SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
			subaplicacion = ContextoFraccHelper.getSubaplicacionAplicable();
		}

		// Multischema applies only when the mechanism is configured, a subapplication is bound,
		// and that subapplication is set to use it. Every other case gets a plain connection.
		if (subaplicacion!=null && SubaplicacionesHelper.usaMultiesquema(subaplicacion.getNombre())){
			strSubaplicacionAplicable.append(ContextoFraccHelper.getSubaplicacionAplicable().getNombre()).append(".")
				.append(ContextoFraccHelper.getSubaplicacionAplicable().getEsquema()==null?"null":ContextoFraccHelper.getSubaplicacionAplicable().getEsquema().getId());
			// A null schema or schema id makes getConexionConEsquema throw TEC.024.
			conex = getConexionConEsquema(ContextoFraccHelper.getSubaplicacionAplicable().getEsquema());
		}else{
			conex = getConexionSinEsquema();
		}
		
		// Se "marca" la conexión como perteneciente a la subaplicación actual
		dataSourceFracc.marcarConexion(conex);
		
		return conex;
	}

	/**
	 * Obtiene una Connection a partir del dataSource definido sin forzar el cambio de esquema en la conexión.
	 * 
	 * @return Connection
	 * @see #getConexion()
	 * @throws ExcepcionTecnicaBDR
	 */
	protected Connection getConexionSinEsquema() throws ExcepcionTecnicaBDR{
		// Inside a local transaction, the shared connection is returned instead of a new one. This
		// way every statement of this DAO joins the same uncommitted work. liberarConexion
		// recognises that connection and leaves it open.
		Connection conex = conexion;
		try{
			if (conex == null){
				conex = dataSource.getConnection();
			}
		}catch (SQLException sqle){
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.018",
					DAOBD.class.getName(),
					"getConexionSinEsquema()",
					sqle,
					"Ocurrió un error al obtener la conexión");
		}
		return conex;
	}

	/**
	 * Obtiene una conexión que tendrá su esquema(usuario) modificado por el parámetro recibido. 
	 * 
	 * @param esquema Esquema a establecer en la conexión
	 * @return Connection con el esquema
	 * @see Esquema
	 * @throws ExcepcionTecnicaBDR
	 */
	protected Connection getConexionConEsquema(Esquema esquema) throws ExcepcionTecnicaBDR {
		Connection conex;
		// Rejected before a connection is taken, so this failure never opens one.
		if (esquema==null||esquema.getId()==null){
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.024",
					DAOBD.class.getName(),
					"getConexionConEsquema()",
					"No se pudo obtener el esquema para la conexión por tener valor nulo.");
		}else{
			// Se obtiene una conexión
			conex = getConexionSinEsquema();
			// Y se cambia su esquema
			try{
				conex = cambiarEsquema(conex, esquema);
			}catch(ExcepcionTecnicaBDR e){
				liberarConexion(conex);
				throw e;
			}
		}
		return conex;
	}

	/**
	 * Libera una conexión previamente obtenida.
	 * 
	 * @param con Connection a liberar.
	 */
	protected void liberarConexion(Connection con){
		// Si hay una transacción local (en este método), no se libera la conexión
		if (conexion==con){
			return;
		}

		// En caso contrario, se cierra la conexión
		try{
			// Any other connection is closed. Failures are only logged.
			con.close();
		}catch (Exception e){
			Traza.warn("FRACC.DAO",DAOBD.class,"liberarConexion",MENSAJE_EXCEPCION,e);
		}

		con = null;
	}

	/**
	 * Resetea los valores de la transacción local actual asociada al DAO.
	 */
	private void reset(){
		// The counter is cleared first. conexion is nulled even if close fails, so the next
		// iniciarTransaccionLocal always takes a fresh connection.
		anidamiento=0;
		if (conexion!=null){
			try{
				conexion.close();
			}catch (Exception e){
				Traza.warn("FRACC.DAO",DAOBD.class,"reset()",MENSAJE_EXCEPCION,e);
			}
			conexion=null;
		}
	}

	/**
	 * Inicia una transacción local en el DAO: se toma una nueva conexión del datasource seteando un autocommit a false.
	 * Es usado por los DAOs de modo que permanecerán en el mismo "contexto transaccional".
	 * En caso de que ya exista una transacción global asociada al hilo actual de trabajo o una transacción
	 * local en curso, solo se incrementa el anidamiento. 
	 * @throws ExcepcionTecnicaBDR 
	 * @throws ExcepcionTecnicaJNDI 
	 */
	public void iniciarTransaccionLocal() throws ExcepcionTecnicaBDR,ExcepcionTecnicaJNDI{
		// Inside a global transaction no local connection is taken and only the counter moves. The
		// local commit and rollback then return early without touching it.
		if (isTransaccionGlobal()||conexion!=null){
			anidamiento++;
		}else{
			try{
				conexion=dataSource.getConnection();
				// With autocommit off, work done through getConexionSinEsquema accumulates until
				// commit or rollback.
				conexion.setAutoCommit(false);
				// The outermost call starts the counter at 1. For example, iniciar, iniciar,
				// commit, commit gives 1, 2, 1, 0, and only the second commit reaches the
				// database.
				anidamiento=1;
			}catch(SQLException sqle){
				String[] atribs = { SQL.getCodigoErrorOracle(sqle), SQL.getDescripcionErrorOracle(sqle) };
				throw new ExcepcionTecnicaBDR(
						"FRACC.DAO.TEC.011",
						atribs,
						DAOBD.class.getName(),
						"iniciarTransaccionLocal()",
						sqle,
						"Ocurrió un error al iniciar transacción local.");
			}
		}
	}

	/**
	 * Realiza el commit de la transacción local actual asociada al DAO
	 * @throws ExcepcionTecnicaBDR 
	 * @throws ExcepcionTecnicaJNDI 
	 */
	public void commitTransaccionLocal() throws ExcepcionTecnicaBDR,ExcepcionTecnicaJNDI{
		// Inside a global transaction, the global transaction decides the outcome and the counter
		// is left unchanged.
		if (isTransaccionGlobal()){
			return;
		}

		anidamiento--;
		// Only the call that brings the counter to zero or below commits.
		if (anidamiento<=0){
			try{
				conexion.commit();
			}catch(SQLException sqle){
				throw new ExcepcionTecnicaBDR(
						"FRACC.DAO.TEC.012",
						DAOBD.class.getName(),
						"commitTransaccionLocal()",
						sqle,
						"Ocurrió un error en el commit de la transacción local.");
			}finally{
				// The connection is closed and state is cleared even when the commit fails, so no
				// local transaction is left open afterwards.
				reset();
			}
		}
	}

	/**
	 * Realiza un rollback de la transacción local actual asociada al DAO
	 * @throws ExcepcionTecnicaBDR 
	 * @throws ExcepcionTecnicaJNDI 
	 */
	public void rollbackTransaccionLocal() throws ExcepcionTecnicaBDR,ExcepcionTecnicaJNDI{
		if (isTransaccionGlobal()){
			return;
		}

		// The nesting counter is ignored here. A rollback at any level undoes all work and ends
		// the local transaction. A rollback failure is only logged, and reset still runs.
		try{
			if (conexion!=null){
				conexion.rollback();
			}
		}catch(SQLException sqle){
			Traza.warn("FRACC.DAO",DAOBD.class,"rollbackTransaccionLocal()",MENSAJE_EXCEPCION,sqle);
		}
		reset();
	}

	/**
	 * Obtiene la transacción global que será la usada para el manejo principal de
	 * todas las transacciones.
	 * 
	 * @return UserTransaccion
	 */
	protected static UserTransaction getUserTransaction() throws ExcepcionTecnicaJNDI{
		UserTransaction userTx = null;
		// Se intenta java:comp/UserTransaction y, si falla, java:comp/env/UserTransaction
		try{
			// If the first name fails for any reason, the env-relative name is tried. A failure
			// there propagates from ServiceLocatorIP2.
			userTx = (UserTransaction)ServiceLocatorIP2.getObject("java:comp/UserTransaction");
		}catch(Exception sle){
			userTx = (UserTransaction)ServiceLocatorIP2.getObject("java:comp/env/UserTransaction");
		}
		return (userTx);
	}

	/**
	 * Obtiene el TransactionManager propio del servidor de aplicaciones.
	 * Con él se puede controlar llamadas como TransactionManager#suspend(),
	 * TransactionManager#resume() o TransactionManager#getStatus() para las transacciones globales. 
	 * @return {@link TransactionManager} 
	 * @throws ExcepcionTecnicaJNDI 
	 */
	public static TransactionManager getTransactionManager() throws ExcepcionTecnicaJNDI{
		TransactionManager transactionManager = null;
		// Se intenta java:comp/UserTransaction y, si falla, java:/TransactionManager
		try{
			// Any exception on the first attempt, including the cast inside the try, falls back to
			// java:/TransactionManager.
			transactionManager = (TransactionManager)ServiceLocatorIP2.getObject("java:comp/UserTransaction");
		}catch(Exception sle){
			transactionManager = (TransactionManager)ServiceLocatorIP2.getObject("java:/TransactionManager");
		}
		return (transactionManager);
	}

	/**
	 * Indica si se está en una transacción global en estado activa o no.
	 * 
	 * @return boolean indica si se está en una transacion global o no.
	 * @see #getUserTransaction()
	 * @throws ExcepcionTecnicaJNDI 
	 * @throws ExcepcionTecnicaBDR 
	 */
	protected static boolean isTransaccionGlobal() throws ExcepcionTecnicaJNDI,ExcepcionTecnicaBDR{
		try{
			// Every status other than STATUS_NO_TRANSACTION counts as global, for example
			// STATUS_MARKED_ROLLBACK too, not only STATUS_ACTIVE.
			return (getUserTransaction().getStatus()!=Status.STATUS_NO_TRANSACTION);
		}catch(SystemException se){
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.019",
					DAOBD.class.getName(),
					"isTransaccionGlobal()",
					se,
					"Error al obtener el estado de la transacción global");
		}
	}

	/**
	 * Comienza una transacción global en caso de que no exista una transacción global.
	 * En el caso de que exista una transacción global lo analiza en función del tipo de manejo
	 * de transacción indicado.
	 * 
	 * @return IdTransaccion Identificador de la transacción (nueva o no).
	 * @see UserTransaction
	 * @see IdTransaccion
	 * @throws ExcepcionTecnicaJNDI 
	 * @throws ExcepcionTecnicaBDR 
	 */
	public IdTransaccion iniciarTransaccionGlobal() throws ExcepcionTecnicaBDR,ExcepcionTecnicaJNDI{
		// Mode 0 joins an existing global transaction instead of starting another.
		return iniciarTransaccionGlobal(Constantes.TIPO_REQUIRED);
	}

	/**
	 * Comienza una transacción global en caso de que no exista una transacción global en un proceso 
	 * de negocio.
	 * En el caso de que exista la transacción global lo analiza en función al tipo de manejo
	 * de transacción indicado.
	 * 
	 * @param tipoManejoTransaccion 
	 * <ul>
	 * 		<li><b>0</b>: Si ya existe una transacción no la crea de nuevo.
	 * 		<li><b>1</b>: Crea una nueva transacción cuando existe una previamente
	 * </ul>
	 * @return IdTransaccion Identificador de la transaccion (nueva o no).
	 * @see UserTransaction
	 * @see IdTransaccion
	 * @throws ExcepcionTecnicaJNDI 
	 * @throws ExcepcionTecnicaBDR 
	 */
	public IdTransaccion iniciarTransaccionGlobal(int tipoManejoTransaccion) throws ExcepcionTecnicaBDR,ExcepcionTecnicaJNDI{
		// Default result: a new transaction with nothing suspended, which commitTransaccionGlobal
		// and rollbackTransaccionGlobal will end.
		IdTransaccion idTx=new IdTransaccion(true);
		if (isTransaccionGlobal()){
			// Only the value 1 suspends the current transaction and begins another. The suspended
			// one is kept in IdTransaccion so that ending the new one resumes it. Any other value
			// joins.
			if (tipoManejoTransaccion==Constantes.TIPO_REQUIRESNEW){
				try{
					Transaction transaccionParaSuspender=getTransactionManager().suspend();
					idTx=new IdTransaccion(true,transaccionParaSuspender);
					getUserTransaction().begin();
				}catch(SystemException se){
					Object[] args = { Integer.toString(tipoManejoTransaccion) };
					throw new ExcepcionTecnicaBDR(
							ID_MENSAJE_EXCEPCION,
							DAOBD.class.getName(),
							"iniciarTransaccionGlobal()",
							args,
							se,
							"Ocurrió un error al iniciar transacción global.");
				}catch(NotSupportedException nse){
					Object[] args = { Integer.toString(tipoManejoTransaccion) };
					throw new ExcepcionTecnicaBDR(
							ID_MENSAJE_EXCEPCION,
							DAOBD.class.getName(),
							"iniciarTransaccionGlobal",
							args,
							nse,
							"NotSupportedException indica que la peticion no puede ser ejecutada porque se intenta utilizar una característica no soportada (transacciones anidadas, por ejemplo).");
				}
			}else{
				// Joined, not new. commitTransaccionGlobal and rollbackTransaccionGlobal then do
				// nothing, and whoever began the outer transaction ends it.
				idTx=new IdTransaccion(false); // Valor por defecto
			}
		}else{
			try{
				getUserTransaction().begin();
			}catch(SystemException se){
				Object[] args = { Integer.toString(tipoManejoTransaccion) };
				throw new ExcepcionTecnicaBDR(
						ID_MENSAJE_EXCEPCION,
						DAOBD.class.getName(),
						"iniciarTransaccionGlobal()",
						args,
						se,
						"Ocurrió un error al iniciar transacción global.");
			}catch(NotSupportedException nse){
				Object[] args = { Integer.toString(tipoManejoTransaccion) };
				throw new ExcepcionTecnicaBDR(
						ID_MENSAJE_EXCEPCION,
						DAOBD.class.getName(),
						"iniciarTransaccionGlobal",
						args,
						nse,
						"NotSupportedException indica que la peticion no puede ser ejecutada porque se intenta utilizar una característica no soportada (transacciones anidadas, por ejemplo).");
			}
		}
		return idTx;
	}

	/**
	 * Realiza un commit en la transacción global. 
	 * Puede estar asociado con transacciones globales iniciadas en un proceso.
	 * 
	 * @param idTx
	 *            (IdTransaccion). Identificador de la transacción
	 * @see IdTransaccion
	 * @throws ExcepcionTecnicaJNDI
	 * @throws ExcepcionTecnicaBDR 
	 */
	public void commitTransaccionGlobal(IdTransaccion idTx) throws ExcepcionTecnicaBDR,ExcepcionTecnicaJNDI{
		try{
			// Only a transaction begun by iniciarTransaccionGlobal is committed. A suspended outer
			// transaction is resumed after the commit, even when the commit fails.
			if (idTx.isNueva()){
				try{
					getUserTransaction().commit();
				}finally{
					if (idTx.getTransaccionSuspendida()!=null){
						getTransactionManager().resume(idTx.getTransaccionSuspendida());
					}
				}
			}
		}catch(SystemException se){
			Object[] args = { idTx };
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.009",
					DAOBD.class.getName(),
					"commitTransaccionGlobal()",
					args,
					se,
					"Ocurrió un error en el commit de la transacción global.");
		}catch(Exception e){
			// Covers the JTA commit exceptions other than SystemException, such as
			// RollbackException and heuristic outcomes. All are reported with the same id TEC.009.
			Object[] args = { idTx };
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.009",
					DAOBD.class.getName(),
					"commitTransaccionGlobal()",
					args,
					e,
					"Ocurrió un error en el commit de la transacción global.");
		}
	}

	/**
	 * Hace un rollback de la transaccion global asociada con el identificador
	 * (<code>IdTransaccion</code>) indicado. Puede estar asociado con transacciones
	 * globales iniciadas en un proceso.
	 * 
	 * @param idTx
	 *            (IdTransaccion). Identificador de la transaccion
	 * @see IdTransaccion
	 */
	public void rollbackTransaccionGlobal(IdTransaccion idTx) throws ExcepcionTecnicaJNDI{
		// Does nothing for a joined transaction. Failures are logged, not thrown, so this can run
		// inside a catch without hiding the original error.
		if (idTx.isNueva()){
			try{
				getUserTransaction().rollback();
				if (idTx.getTransaccionSuspendida()!=null){
					getTransactionManager().resume(idTx.getTransaccionSuspendida());
				}
			}catch(Exception e){
				Traza.warn("FRACC.DAO",DAOBD.class,"rollbackTransaccionGlobal()",MENSAJE_EXCEPCION,e);
			}
		}
	}

	/**
	 * Cambia el esquema de la conexión recibida por el indicado.
	 * 
	 * @param conex Connection en la que se cambiará el esquema.
	 * @param esquema Esquema a establecer
	 * @throws ExcepcionTecnicaBDR 
	 */
	public final Connection cambiarEsquema(Connection conex, Esquema esquema) throws ExcepcionTecnicaBDR {
		// Oracle ALTER SESSION SET CURRENT_SCHEMA changes the default schema for unqualified names
		// on this connection's session. The same Connection object is returned.
		StringBuilder sentenciaCambioEsquema = new StringBuilder("alter session set current_schema = ").append(esquema.getId());
		try{
			PreparedStatement ps;
			ps=conex.prepareStatement(sentenciaCambioEsquema.toString());
			ps.execute();
			liberarPreparedStatement(ps);
		}catch(SQLException sqle){
			throw new ExcepcionTecnicaBDR(
					"FRACC.DAO.TEC.018",
					DAOBD.class.getName(),
					"cambiarEsquema()",
					sqle,
					new StringBuilder("Ocurrió un error al modificar el esquema de la conexión. Se intentó cambiar al esquema ").append(esquema.getId()).toString());
		}
		return conex;
	}

	/**
	 * Obtiene el datasource a partir del nombre.
	 * 
	 * @param locationDataSource
	 *            Location del datasource a obtener
	 * @throws ExcepcionTecnicaJNDI 
	 */
	private DataSource getDataSourceFromLocation(String locationDataSource) throws ExcepcionTecnicaJNDI{
		// Delegates to dataSourceFracc, which the constructor therefore assigns first.
		return dataSourceFracc.getDataSource(locationDataSource);
	}

}
