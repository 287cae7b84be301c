/*
 * Finds DataSources through the shared ServiceLocator singleton, and reads, binds and lists other
 * JNDI names through one static InitialContext built when the class loads. If that context cannot
 * be built, ic stays null, and getObject and setObject then throw ExcepcionTecnicaJNDI with code
 * FRACC.JND.TEC.005. setInitialContext swaps the context used by every later call. Naming failures
 * are wrapped in ExcepcionTecnicaJNDI with a FRACC.JND.TEC code.
 */
package ip2.comun.utilidades.servicelocator;

import com.sun.j2ee.blueprints.servicelocator.ServiceLocatorException;
import com.sun.j2ee.blueprints.servicelocator.web.ServiceLocator;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;

import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Clase de apoyo que localiza recursos de tipo DataSource y otros objetos
 * registrados en JNDI. Se apoya en la clase ServiceLocator para recuperar
 * los DataSource.
 *
 */

public class ServiceLocatorIP2
{
  public static final String ESTA_CLASE = ServiceLocatorIP2.class.getName();

  private static ServiceLocator sl = ServiceLocator.getInstance();
  /**
   * Shared by getObject, setObject and listaJNDI; null when the constructor in the static block
   * throws NamingException.
   */
  private static InitialContext ic;
    
  static {
  	try{
  		ic = new InitialContext();
  	}catch(NamingException se){
  		// Sin contexto inicial; los metodos que lo usan lanzan ExcepcionTecnicaJNDI
  	}
  }

  public static DataSource getDataSource(String dataSourceName)
    throws ExcepcionTecnicaJNDI {

    try {
        return sl.getDataSource(dataSourceName);
    }
    catch (ServiceLocatorException sle) {
      // The DataSource name goes both into the attributes and into the arguments of the coded
      // error.
      String[] atribs = {dataSourceName};
      Object[] args = {dataSourceName};
      throw new ExcepcionTecnicaJNDI( "FRACC.JND.TEC.006", atribs,
        ESTA_CLASE, "getDataSource()", args,
        sle,
        "Ocurrió un problema al localizar el datasource proporcionado." );
    }
  }

  public static Object getObject(String envName)
    throws ExcepcionTecnicaJNDI{    	
	    	
  	// A coded error is thrown here instead of a NullPointerException from the lookup.
  	if (ic == null)
	  throw new ExcepcionTecnicaJNDI(
	  	"FRACC.JND.TEC.005",  
  		ESTA_CLASE, "getObject", "El initial context es null");
  	Object o = null;
	try{
		o = ic.lookup(envName);
		return o;
	}catch(NamingException ne){
	   String[] args = {envName};
	    throw new ExcepcionTecnicaJNDI(
	      "FRACC.JND.TEC.007", args, ESTA_CLASE,
	      "getObject", ne, "");
	}
     
  }
  
  public static void setObject(String envName, Object objeto)
  throws ExcepcionTecnicaJNDI{
	  if (ic == null)
	  throw new ExcepcionTecnicaJNDI("FRACC.JND.TEC.005",  
	  		ESTA_CLASE, "getObject", "El initial context es null");
	try{		
		boolean existe;
		try{
			// This lookup only decides between rebind and bind; NameNotFoundException just means
			// the name is still free.
			existe = ic.lookup(envName) != null;
		}catch(NameNotFoundException nnfe){
			// El nombre aun no esta registrado
			existe = false;
		}
		// rebind replaces an existing binding, while bind is used for a name that is not bound
		// yet.
		if (existe){
			ic.rebind(envName, objeto);
		}else 
			ic.bind(envName, objeto);
		
	}catch(NamingException ne){
	   String[] args = {envName};
	    throw new ExcepcionTecnicaJNDI(
	      "FRACC.JND.TEC.007", args, ESTA_CLASE,
	      "getObject", ne, "");
	}  	
  }
  
  
public static void listaJNDI(String ctxName, StringBuffer str, boolean recurse)
	  	throws ExcepcionTecnicaJNDI {
  	try{
		NamingEnumeration<NameClassPair> list = ic.list(ctxName);
		while(list.hasMore()) {
		        NameClassPair nc = list.next();
		        // A null or empty ctxName is the root, so names are written bare; otherwise they
		        // get the ctxName/ prefix.
		        if(ctxName!=null && !ctxName.equals(""))
		        	str.append(ctxName).append("/").append(nc.getName()).append("\n");
		        else
		        	str.append(nc.getName()).append("\n");
		        if( recurse ) {
		            // Recursion only goes into entries whose class name is exactly
		            // javax.naming.Context, for example listing "jdbc" with child "pool" recurses
		            // on "jdbc/pool".
		            if(nc.getClassName().equals("javax.naming.Context")){
		            	if(ctxName!=null && !ctxName.equals("")){
				            str.append(ctxName).append("/").append(nc.getName());
		            		listaJNDI(ctxName+"/"+nc.getName(), str, true);
		            	}else{
		            		listaJNDI(nc.getName(), str, true);
		            	}
		            	
		            }
		        }
		}
  	}catch(NamingException ne){
		throw new ExcepcionTecnicaJNDI(
		      "FRACC.JND.TEC.007", ESTA_CLASE, "getObject()",
		      ne, "");
  	}
 }

  /**
 * <p>Permite definir el contexto inicial. Si no se define, se utiliza el creado con la configuración de inicio de la maquina virtual.</p>
 * @param newContext Nuevo contexto inicial.
 */
public static void setInitialContext( InitialContext newContext ){
	  // Every later lookup, bind and listing uses this context, including a null one.
	  ic = newContext;
  }

}
