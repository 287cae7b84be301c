package es.cylenia.comunes.BBDD;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.servicio.impl.JAXRPC_Proxy_Servlet;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Esta clase permite la utilización de un pool de conexiones a la BBDD.
 * Se usa cuando existe un servidor de aplicaciones JAVA en el que ya existe el pool de conexiones  definido.
 * la clase lo usará para acceder a las BBDD.
 *
 */
public final class PoolConexiones
{
		
	/** Objeto que contiene el objeto JNDI */
	private static DataSource fuenteDatos = null;
	/** Status de conexion (inicialmente vale False) */
	private static boolean conectado = false;

	/**
	 * conectado is static, so only the first instance whose lookup succeeds performs the JNDI
	 * lookup. Later instances reuse the same DataSource.
	 */
	public  PoolConexiones() throws SIAException
	{
		
		   
    	/** Conecta, a traves de jndi, a BBDD*/
    	if (conectado == false)
			conecta ();
			
	}
	
					
	/**
     * Este metodo conecta, a traves de JNDI, con las BBDD y con el pool de conexiones.
     * @exception  SIAException Si no puede conectar lanza SIAExcep 
     *
     */
   public static void  conecta () throws SIAException 
   {
    
		try
		{					
			Context contextoInicial = new InitialContext();
			// The pool name is read from the POOLCONEXIONES section, key Valor, of the INI file.
			// It defaults to jdbc/SgifeDS.
			Context contexto = (Context)contextoInicial.lookup("");
			/** Obtenemos el nombre del pool que se encuentra en el INI */
			String pool=SIAUtils.getIniValue(JAXRPC_Proxy_Servlet.rutaCAIni,"POOLCONEXIONES","Valor","jdbc/SgifeDS");
			SIALogger.println(3,"El nombre del pool es:" + pool);
			fuenteDatos = (DataSource)contexto.lookup(pool);
			// A single connection is borrowed only to prove the DataSource works and to log the
			// driver. The finally block returns it to the pool.
			Connection con = fuenteDatos.getConnection();
			try
			{
				DatabaseMetaData dmd = con.getMetaData();
				SIALogger.println(3,"JDBC Driver Name is " + dmd.getDriverName());
				SIALogger.println(3,"JDBC Driver Version is " + dmd.getDriverVersion());
			}
			finally
			{
				// Devuelve al pool la conexion usada para leer los metadatos
				con.close();
			}
			// This is set only after the test connection succeeds. Any failure leaves it false, so
			// the next getConexion tries again.
			conectado = true;			
		}
		catch (Exception e)
		{
			// Naming, cast and SQL failures alike end up as SIAException code 121.
			throw new SIAException ("121",	"Imposible abrir la conexion"+e.getMessage());
		}
     } 

    /**
	 * Obtiene una conexion
	 * 
	 * @return SiaBD
	 *            Devuelve un objeto SiaBD
	 * @exception java.sql.SQLException
	 *                En caso de no conseguir la conexion salta la excepcion SQLException
	 */
    public static synchronized SiaBD getConexion() throws  java.sql.SQLException 
	  {
    	// This is a lazy connect. If setup fails, the SIAException is turned into an SQLException.
    	if (conectado == false)
			try {
				conecta ();
			} catch (SIAException e) {
				
				throw new java.sql.SQLException("Error al obtener la conexión "+e.getDescription());
			}
	    // Every call borrows a new pooled connection. The caller must hand it back through
	    // releaseConnection.
	    return new SiaBD(fuenteDatos.getConnection());
	  }
 
    /**
	 * Libera una conexion
	 * 
	 * @param sia
	 *            Conexión a liberar
	 */
    public static synchronized void releaseConnection(SiaBD sia) 
	  {
    	if (sia != null)
    	{
    		sia.cerrarConexion();
    	}   	
    	
    }	
}
