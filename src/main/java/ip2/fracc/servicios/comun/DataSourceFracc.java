/*
 * Routes JDBC connections to a target data source keyed by the name of the subapplication held in
 * the FRACC context, then prepares each connection before handing it out. getConnection obtains
 * the routed connection and, when that subapplication uses several schemas, switches the Oracle
 * session schema. It then calls marcarConexion, which tags the session through a stored procedure
 * with an identifier, an operation and the calling Class.method found by scanning the stack. The
 * routing key and the schema switch both depend on SubaplicacionesHelper reporting the
 * subapplication mechanism as configured; otherwise the key is null and the base class falls back
 * to its default target.
 */
package ip2.fracc.servicios.comun;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.accesodatos.conexiones.negocio.MarcadoConexionHelper;
import ip2.comun.accesodatos.conexiones.negocio.TODatosMarcadoConexion;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DataSourceFracc extends AbstractRoutingDataSource {

  public DataSourceFracc(){
  }
  
  //	Respeta el DS por defecto que establece la configuración
  public DataSourceFracc (DataSource ds){
    // The base class resolves this map only in its afterPropertiesSet, so the instance must be
    // initialised as a Spring bean before any connection is requested.
    Map<Object, Object> targetDataSources = new HashMap<>();
    targetDataSources.put("ALIAS_SUBAPLICACION_FRACC", ds);
    setTargetDataSources(targetDataSources);
  }
  
  /** DATA SOURCE BY DEFAULT = FRACC !!! **/
  public Connection getConnection()throws SQLException {
    // The base class picks the target through determineCurrentLookupKey below, so this connection
    // already comes from the subapplication's data source.
    Connection conex = super.getConnection();
    Subaplicacion subaplicacion = null;
    //	Si está activo el mecanismo de subaplicaciones se coge la subaplicación aplicable de la aplicación
    //	Si no está activo se devuelve NULL y se considera que el esquema por defecto será el de FRACC
    if(SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
      subaplicacion = ContextoFraccHelper.getSubaplicacionAplicable();
    }
    
    // Runs only when a subapplication was found and it is flagged as multi-schema; otherwise the
    // session keeps the schema it logged in with.
    if (subaplicacion != null && SubaplicacionesHelper.usaMultiesquema(subaplicacion.getNombre())){
      StringBuilder SENTENCIA_CAMBIO_ESQUEMA = new StringBuilder("alter session set current_schema = ");
      SENTENCIA_CAMBIO_ESQUEMA.append(SubaplicacionesHelper.getSubaplicacionAplicable().getEsquema().getId());
      // The schema id is appended into the statement text because an identifier in ALTER SESSION
      // cannot be bound as a parameter.
      PreparedStatement pstm = conex.prepareStatement(SENTENCIA_CAMBIO_ESQUEMA.toString());
      try {
        pstm.execute();
      } finally {
        // Closed in finally so the statement is released even when execute throws; that
        // SQLException then propagates out of getConnection.
        pstm.close();
      }
    }
    // Marking comes after the schema switch, so the unqualified procedure package is resolved
    // against the schema just set.
    marcarConexion (conex);
    
    return conex;
  }

  /**
   * Returns the subapplication name as routing key, so a subapplication named X uses the target
   * registered under X; null when the mechanism is off or none applies.
   */
  @Override
  protected Object determineCurrentLookupKey() {
    Subaplicacion subaplicacion = null;
    if(SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
      subaplicacion = ContextoFraccHelper.getSubaplicacionAplicable();
    }
    return subaplicacion != null ? subaplicacion.getNombre() : null;
  }

  public DataSource getDataSource(){
    // Exposes the base class's routing decision, i.e. the data source getConnection would use in
    // the current context.
    return determineTargetDataSource();
  }

  public DataSource getDataSource(Object jndiLocation){
    // A DataSource instance is returned as is, and a String is looked up through the base class's
    // DataSourceLookup, JNDI by default.
    return super.resolveSpecifiedDataSource(jndiLocation);
  }

  public final void marcarConexion (Connection conex) {
    
    TODatosMarcadoConexion datosOperacion = MarcadoConexionHelper.getDatosAuditoriaConexion();
    // Marking is skipped entirely when no audit data exists or the service is disabled.
    if (datosOperacion!=null && datosOperacion.isServicioActivado()){
      
      // Obtenemos el nombre del método y la clase llamantes y lo guardamos como información adicional a la conexión
      datosOperacion.setMetodo(obtenerClaseYMetodoLlamante());
      
      CallableStatement call = null;
      String procedimiento = "{call MARCAR_CONEXIONES_FRACC.MARCAR_CONEXION (?, ?, ?)}";
      try {
        call = conex.prepareCall(procedimiento);
        call.setString(1, datosOperacion.getIdentificador());
        call.setString(2, datosOperacion.getOperacion());
        call.setString(3, datosOperacion.getMetodo());
        call.execute();
      } catch (SQLException e) {
        StringBuilder info = new StringBuilder ("Se ha producido un error al crear la marca de la conexión. Esto no afecta al funcionamiento normal de la aplicación.");
        info.append (Traza.RETORNO_CARRO);
        info.append ("El error producido es el siguiente: ");
        info.append (Traza.RETORNO_CARRO);
        info.append (e.getMessage());
        Traza.warn ("FRACC.DAO", DAOBD.class, "marcarConexion()", info.toString(), null);
      } finally {
      
        // Close failures are likewise only warned about.
        try {
          if (call != null) {
            call.close(); 
          }
        } catch (SQLException e) {
          Traza.warn ("FRACC.DAO", DAOBD.class, "marcarConexion()", "Se ha producido un error al cerrar CallableStatement del marcado de conexiones.  Esto no afecta al funcionamiento normal de la aplicación.");
        }
      
      }
    }
  }

  public String obtenerClaseYMetodoLlamante () {
    
    StackTraceElement[] elementosPilaTraza = Thread.currentThread().getStackTrace();
    
    String nombreClase = null;
    String nombreMetodo = null;
    int indicePila;
    boolean siCaptura=false;
    //default true
    siCaptura="owls".equals("owls");
    
    if(siCaptura){      
      indicePila = 1;
    } else {
    	indicePila = 2;
    }
    
    // Walks outward and stops at the first ip2. class outside the DAO access package and this data
    // source, i.e. the application code that asked for the connection.
    for (int i=indicePila; i < elementosPilaTraza.length; i++) {
      nombreClase = elementosPilaTraza[i].getClassName();
      
      //filtro las clases que forman parte de las llamadas por debajo del DAO
      if (!nombreClase.startsWith ("ip2.comun.accesodatos.accesobd") &&
          !nombreClase.equals("ip2.fracc.servicios.comun.DataSourceFracc") &&
          nombreClase.startsWith ("ip2.")) {
        nombreMetodo = elementosPilaTraza[i].getMethodName();
        break;
      }
    }

    // Builds SimpleName.method: class ip2.x.ServicioPedidos and method guardar give
    // ServicioPedidos.guardar.
    StringBuilder resultado = new StringBuilder (nombreClase.substring(nombreClase.lastIndexOf('.')+1));
    resultado.append (".");
    resultado.append (nombreMetodo);

    return resultado.toString();
  }
  
  public String getNombreClaseInvocante() {

  	StackTraceElement[] elementosPilaTraza = new Throwable().getStackTrace();

  	String nombreClase = null;
  	// Frame 0 is this method, which the equals filter skips; if no frame matches, the loop ends
  	// holding the last frame's class name, which is returned.
  	for (int i = 0; i < elementosPilaTraza.length; i++) {
  		nombreClase = elementosPilaTraza[i].getClassName();

  		// filtro las clases propias de este DataSource FRACC
  		if (!nombreClase.startsWith ("ip2.comun.accesodatos.accesobd") &&
  				!nombreClase.equals("ip2.fracc.servicios.comun.DataSourceFracc") &&
  				nombreClase.startsWith ("ip2.")) {
  			break;
  		}
  	}

  	return nombreClase;
  }
}
