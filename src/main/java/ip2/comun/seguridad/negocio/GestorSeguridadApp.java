package ip2.comun.seguridad.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.seguridad.negocio.utilidades.WSSeguridadHelper;
import ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoap;
import ip2.comun.trazas.negocio.Traza;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

/**
 * Clase encargada de gestionar los accesos de nuestras aplicaciones a los servicios web.
 * 
 * El token se obtendra a traves del nombre del servicio web, por lo que 
 * en la llamada a los metodos se pasara el nombre de servicio web al 
 * que se le quiere obtener el token. 
 *
 */
public class GestorSeguridadApp {


	/**
	 * Used as the originating class name in the technical exceptions raised here.
	 */
	private static final String ESTA_CLASE = GestorSeguridadApp.class.getName(); 

	private PublicTokenSoap stub = null;

	private WSInfoAplicacion wsTokenSer = null;
	
	private String token = null;

	private InitialContext ic = null;  
	private String idSesion = "";
	
	private Traza traza=new Traza(getClass());
	
	/**
	 * Devuelve el token del servicio web pasado por parametro. Para ello buscara la informacion del
	 * acceso al servicio web en los parametros de la aplicacion, en concreto con los nombres:  
	 * 
	 * WS_TOKS_USU_ + <nombre servicio web> : Usuario con el que se autentica la aplicacion ante TOKSER 
	 * WS_TOKS_PWDU_ + <nombre servicio web> : Password de acceso a TOKSER
	 * WS_TOKS_SIS_ + <nombre servicio web> : Identificador de la aplicacion servicio web ante TOKSER 
	 * WS_TOKS_PWDS_ + <nombre servicio web> : Password de acceso a los servicios del servicio web 
	 * 
	 * El token devuelto sera siempre de la misma aplicación (del mismo sistema). En caso de fallo se lanzará la excepción 
	 * <strong>ExcepcionTecnica</strong>.
	 * 
	 * @param String nombreServicioWeb El nombre del servicio web o del sistema
	 * @return token El token de la aplicación
	 * @exception ExcepcionTecnica
	 */
	public String getTokenApp(String nombreServicioWeb) throws ExcepcionTecnica {
		// Always fetches a new token and leaves the naming context untouched.
		return getTokenApp(nombreServicioWeb,false,false);
	}
	
	/**
	 * Comprueba en el contexto de aplicación si hay token de aplicación guardado en el nombre del servicio web 
	 * pasado por parametro. Para ello anadira al nombre del servicio web un literal, para que sea distinto que 
	 * el del identificador de la aplicacion servicio web, por ejemplo el prefijo <strong>WS_TOKENSER_</strong>.
	 * Si no existe el atributo, obtendra el token para la aplicación pasada por parametro y 
	 * en caso de tener exito lo guardara en dicho 
	 * atributo y lo devolvera como resultado. 
	 * 
	 * El token devuelto sera siempre de la misma aplicación (del mismo sistema). En caso de fallo se lanzará la excepción 
	 * <strong>ExcepcionTecnica</strong>.
	 * 
	 * @param String nombreServicioWeb
	 * @return token El token del servicio web
	 * @exception ExcepcionTecnica
	 */
	public String getTokenAppContext(String nombreServicioWeb) throws ExcepcionTecnica {
		// Reuses the token cached in the naming context if there is one, otherwise fetches it and
		// caches it.
		return getTokenApp(nombreServicioWeb,true,false);
	}

	/**
	 * Obtiene un nuevo token del servicio web pasado por parametro. En caso de tener exito lo guardara
	 * en el contexto de aplicacion y lo devolvera. 
	 * El token devuelto sera siempre de la misma aplicación (del mismo sistema).  En caso de fallo se lanzará la excepción 
	 * <strong>ExcepcionTecnica</strong>.
	 * 
	 * @param String nombreServicioWeb
	 * @return token El token del servicio web
	 * @exception ExcepcionTecnica 
	 * @see GestorSeguridadApp#getTokenApp(String)
	 */
	public String reiniciarTokenAppContext(String nombreServicioWeb) throws ExcepcionTecnica {
		// Ignores any cached value, fetches a new token and replaces the cached one.
		return getTokenApp(nombreServicioWeb,true,true);
	}


	 /**
	  * Private worker behind the three public entry points. The flags give three modes:
	  * (false,false) always fetches a fresh token and stores nothing; (true,false) reuses the
	  * token bound in the naming context and fetches only if none is found; (true,true) fetches
	  * anew and overwrites the binding.
	  */
	 private String getTokenApp(String nombreServicioWeb,boolean guardarEnContextoApp,boolean resetearValorContexto) throws ExcepcionTecnica {
	 	 
     	String metodo = "obtenerTokenApp()";

     	// Prefijo usado en las trazas
	 	String prefijoTrazas= "(WSApp "+nombreServicioWeb+")";
	 	try{
	 		// A new InitialContext on every call, kept in the field only for the lookup and rebind
	 		// of this call.
	 		ic = new InitialContext();
			// Primero miramos en el contexto si hay algun token para esta aplicacion y
        	// se indica expliciamiente que se use. 

			// En el contexto de aplicacion guardaremos el token con un prefijo, para que no coincida con el identificador
			// de la aplicación servicioWeb 
        	if(!guardarEnContextoApp || resetearValorContexto) {
	   			  // Clearing the field forces the fetch branch below. token is an instance field,
	   			  // so without this a value left by an earlier call on the same object would be
	   			  // returned.
	   			  token=null;
	   			  traza.debug(prefijoTrazas,"getTokenApp()","token null --> "+token);
       	    }else {
       	
       	    	try{
       	    		traza.debug(prefijoTrazas, "getTokenApp()", "Entra en token contexto ");
       	    		// The WS_TOKENSER_ prefix keeps the cached token's name apart from the
       	    		// WS_TOKS_* configuration parameters of the same service.
       	    		token = (String) ic.lookup("WS_TOKENSER_"+nombreServicioWeb);
       	    		traza.debug(prefijoTrazas, "getTokenApp()", "Entra en token contexto, token obtenido --> "+(token == null ? null : "****"));
       	    	}catch(NameNotFoundException nnfe){
       	    		// Si no se habia calculado el valor, se fuerza una reinicializacion
       	    		token = null;
   	    			// A name that is not bound yet is the normal first call, not an error, so it
   	    			// just leads to fetching a new token.
   	    			traza.debug(prefijoTrazas,"getTokenApp()","token null --> "+token);
       	    	}
       	    }
    		// Obtiene los parametros de configuracion para lanzar el Servicio Web
    		String usrAppWS=ComponenteConfiguracion.getInstancia().
    			getParametro("WS_TOKS_USU_"+nombreServicioWeb);
			String passUsrAppWS=ComponenteConfiguracion.getInstancia().
				getParametro("WS_TOKS_PWDU_"+nombreServicioWeb);
			String appWS=ComponenteConfiguracion.getInstancia().
    			getParametro("WS_TOKS_SIS_"+nombreServicioWeb);
			String passAppWS=ComponenteConfiguracion.getInstancia().
				getParametro("WS_TOKS_PWDS_"+nombreServicioWeb);
    		String urlWS = WSSeguridadHelper.getUrlWSAccesoAplicaciones();
    	
			traza.info(prefijoTrazas,"getTokenApp()", "Usuario Servicio Web = " + usrAppWS);
			traza.info(prefijoTrazas,"getTokenApp()", "Password Usuario Servicio Web = " + "****");
			traza.info(prefijoTrazas,"getTokenApp()", "Sistema Servicio Web = " + appWS);
			traza.info(prefijoTrazas,"getTokenApp()", "Clave Sistema Servicio Web = " + "****");
			traza.info(prefijoTrazas,"getTokenApp()", "Url del Servicio Web = " + urlWS);
    		

    		// Comprueba que todos los datos necesarios para la llamada al servicio web esten informados
    	    if(usrAppWS == null || usrAppWS.equals("")
    				|| passUsrAppWS == null || passUsrAppWS.equals("") 
					|| appWS == null || appWS.equals("")
					|| urlWS == null || urlWS.equals("")
					|| passAppWS == null || passAppWS.equals("")) {
	    		    Object[] args={nombreServicioWeb};
	    		    String[] vals={nombreServicioWeb};
		 			String msgError = "Falta algún parametro para conectarse al TokenSer de "+nombreServicioWeb+"; Usuario Servicio Web = " + usrAppWS + "; Password Usuario Servicio Web = " + passUsrAppWS + "; Sistema Servicio Web = " + appWS + "Clave Sistema Servicio Web = " + passAppWS + "; Url del Servicio Web = " + urlWS;
   	  				// lanzarExcepcionTecnica always throws, so a missing parameter ends the call
   	  				// here. This check runs before the cached token is used, so incomplete
   	  				// configuration fails even when a token is already in the context.
   	  				lanzarExcepcionTecnica("FRACC.GSA.TEC.003",vals , "Error al obtener los parametros de configuaricon del servio web {1}.","","getTokenApp");
    		}
    		// Obtiene y devuelve el token para la aplicacion si lo hay en el contexto de aplicacion,
        	// en caso contrario generara uno y si todo va bien lo guardara
    	    else if(token == null
    				|| token.equals("")){
    			
    			traza.debug(prefijoTrazas,"getTokenApp()", "Usuario Servicio Web = " + usrAppWS);
    			traza.debug(prefijoTrazas,"getTokenApp()", "Password Usuario Servicio Web = " + "****");
    			traza.debug(prefijoTrazas,"getTokenApp()", "Sistema Servicio Web = " + appWS);
    			traza.debug(prefijoTrazas,"getTokenApp()", "Clave Sistema Servicio Web = " + "****");
    			traza.debug(prefijoTrazas,"getTokenApp()", "Url del Servicio Web = " + urlWS);

    			token = obtenerTokenApp(usrAppWS,passUsrAppWS,appWS,passAppWS,urlWS);
    			traza.debug(prefijoTrazas,"getTokenApp()", "Usuario Servicio Web = " + usrAppWS);
    			traza.debug(prefijoTrazas,"getTokenApp()", "Password Usuario Servicio Web = " + "****");
    			traza.debug(prefijoTrazas,"getTokenApp()", "Sistema Servicio Web = " + appWS);
    			traza.debug(prefijoTrazas,"getTokenApp()", "Clave Sistema Servicio Web = " + "****");
    			traza.debug(prefijoTrazas,"getTokenApp()", "TOKEN = " + (token == null ? null : "****"));

     			// Si se debe reaprovechar el token se guarda en el contexto de aplicacion
    			if(guardarEnContextoApp){
    				// rebind replaces any existing binding, so a reset overwrites the previously
    				// cached token instead of failing on a name already bound.
    				ic.rebind("WS_TOKENSER_"+nombreServicioWeb, token);
    				
    			}
    		}
		}catch(ExcepcionTecnica exTec){
			// ExcepcionTecnica, including the ones raised by lanzarExcepcionTecnica inside this
			// try, is rethrown as is, so the Throwable catch below does not rewrap it as
			// FRACC.GSA.TEC.001.
			throw exTec;
		}
		catch(Throwable t){
		    Object[] args={nombreServicioWeb};
		    String[] vals={nombreServicioWeb};
			// Any other failure, such as a naming error, a configuration error or an unexpected
			// runtime error, is reported as FRACC.GSA.TEC.001 for the given service.
			lanzarExcepcionTecnica("FRACC.GSA.TEC.001",vals , "Error al tratar de obtener el token del servicio web {1}.","","getTokenApp");
	    }
	    // Reached only when no exception was thrown: either the cached token or the newly obtained
	    // one.
	    return token;
    }

	private void lanzarExcepcionTecnica(String codigo, String[] atributos, String textoPpal,
	            String textoAlt, String metodo) throws ExcepcionTecnica {

	    Mensaje mensaje = new Mensaje(codigo, atributos, textoPpal, textoAlt);
	    // Always throws. It is declared void, so callers must not rely on any statement after the
	    // call running.
	    throw new ExcepcionTecnica(mensaje, ESTA_CLASE, metodo, "");
	}

	/**
	 * Comprueba que el token pasado por parametro es válido para acceder a los servicios del servicio web pasado por parametro.
	 * En caso de ser válido el token se indica mediante el <strong>true</strong> devuelto.
	 * En caso de no ser válido el token, se indica mediante el <strong>false</strong> devuelto.
	 * En caso de fallo se lanzará la excepción 
	 * <strong>ExcepcionTecnica</strong>.
	 * 
	 * @param String nombreServicioWeb
	 * @param String token
	 * @return boolean
	 * @exception ExcepcionTecnica
	 */
	public boolean esTokenWSValido(String nombreServicioWeb, String token) throws ExcepcionTecnica {
	    try{
	    	validarTokenWS(nombreServicioWeb, token);
	    	return true;
	    }catch(ExcepcionTecnica exTec){
	    	// Returns false only when the exception message equals FRACC.GSA.TEC.005, which covers
	    	// a bad format or a rejected token. Configuration and communication failures (TEC.003,
	    	// TEC.002) still propagate.
	    	if(exTec.getMessage().equals("FRACC.GSA.TEC.005")) return false;
	    	else throw exTec;
	    }
	}

	/**
	 * Comprueba que el token pasado por parametro es válido para acceder a los servicios del servicio web pasado por parametro.
	 * En caso de no ser válido el token, se lanzará la excepción 
	 * <strong>ExcepcionTecnica</strong> 
	 * con el mensaje FRACC.GSA.TEC.005 que lo encapsula.
	 * 
	 * @param String nombreServicioWeb
	 * @param String token
	 * @exception ExcepcionTecnica
	 */
	public void validarTokenWS(String nombreServicioWeb, String token) throws ExcepcionTecnica {	    	

    	String metodo = "validarTokenWS()";
    	String prefijoTrazas="(WSApp "+nombreServicioWeb+")";
    	traza.debug(prefijoTrazas,"validarTokenWS()","token="+(token == null ? null : "****"));
    	try{
    		// Comprueba que se haya pasado un token con un formato correcto
    		if(token==null || !token.startsWith("0#")){
       		    Object[] args={nombreServicioWeb};
      		    String[] vals={nombreServicioWeb};		    	
      		    throw new ExcepcionTecnica("FRACC.GSA.TEC.005",vals, ESTA_CLASE, metodo, args,
   	                    "No se ha pasado un token correcto para comprobarlo "+token);
    		}
    		// Obtiene los parametros de configuracion para lanzar el Servicio Web
    		String usrAppWS=ComponenteConfiguracion.getInstancia().
    			getParametro("WS_TOKS_USU_"+nombreServicioWeb);
			String passUsrAppWS=ComponenteConfiguracion.getInstancia().
				getParametro("WS_TOKS_PWDU_"+nombreServicioWeb);
			// Validation uses the user, the user password, the WS_TOKS_PWDS_ parameter and the
			// global WS_TOKENSER_TIEMPO parameter, not WS_TOKS_SIS_.
			String appWS=ComponenteConfiguracion.getInstancia().
				getParametro("WS_TOKS_PWDS_"+nombreServicioWeb);
			String tiempoWS = ComponenteConfiguracion.getInstancia().
				getParametro("WS_TOKENSER_TIEMPO");
    		String urlWS = WSSeguridadHelper.getUrlWSAccesoAplicaciones();
    		boolean resultadoComprobacion=false;
    		       
    		// Comprueba que todos los datos necesarios para la llamada al servicio web esten informados
    	    if(usrAppWS == null || usrAppWS.equals("")
    				|| passUsrAppWS == null || passUsrAppWS.equals("") 
					|| appWS == null || appWS.equals("")
					|| urlWS == null || urlWS.equals("")
					|| tiempoWS == null || tiempoWS.equals("")){
	    		    Object[] args={nombreServicioWeb};
	    		    String[] vals={nombreServicioWeb};
	    			String msgError = "Falta algún parametro para conectarse al TokenSer de "+nombreServicioWeb
		    	                + "; Usuario Servicio Web = " + usrAppWS
		    	                + "; Password Usuario Servicio Web = " + (passUsrAppWS == null ? null : "****")
		    	                + "; Tiempo de comprobación= " + tiempoWS
		    	                + "Clave Sistema Servicio Web = " + (appWS == null ? null : "****")
		    	                + "; Url del Servicio Web = " + urlWS;
	    			throw new ExcepcionTecnica("FRACC.GSA.TEC.003",vals, ESTA_CLASE, metodo, args,
	                        msgError);
	    	    }
  			// Drops the "0#" prefix checked above before the token is sent for validation, for
  			// example "0#ABC" becomes "ABC".
  			token=token.substring(2);
  			// Comprueba que el token es correcto
		    resultadoComprobacion = validarToken(usrAppWS, passUsrAppWS, token, tiempoWS, urlWS);
		    // A false answer from the service is turned into FRACC.GSA.TEC.005, the same code as a
		    // bad format, so esTokenWSValido reports both as false.
		    if(!resultadoComprobacion){
		    	StringBuffer stringbuffer=new StringBuffer();
		    	stringbuffer.append("El servicio web de verificación del token ha devuelto un error");
		        traza.warn(prefijoTrazas,"validarTokenWS()", stringbuffer.toString());
			    String[] vals={nombreServicioWeb};
			    Object[] args={nombreServicioWeb};
			    throw new ExcepcionTecnica("FRACC.GSA.TEC.005",vals ,getClass().getName(), metodo, args, 
			            "El token ha caducado o es incorrecto");
			}else{
				// El token es valido. Continua
				traza.debug(prefijoTrazas,"validarTokenWS()", "El Servicio Web ha autorizado el acceso a los servicios de la aplicacion: "
				        + "****");
			}
		}catch(ExcepcionTecnica exTec){
		   throw exTec;
		}catch(Throwable t){
		    Object[] args={nombreServicioWeb};
		    String[] vals={nombreServicioWeb};
		    // Wraps any non-technical failure with its cause as FRACC.GSA.TEC.002. That code is
		    // not 005, so esTokenWSValido rethrows it rather than returning false.
		    throw new ExcepcionTecnica("FRACC.GSA.TEC.002",vals, ESTA_CLASE, metodo, args,
		        t, t.getMessage());
		} 
	}
		    
   private String  obtenerTokenApp(String usrAppWS,String passUsrAppWS,
		   String appWS, String passAppWS, String urlWS) throws Throwable {
		String token = null;

		try{			
			 // Created lazily on first use and then shared by token retrieval and validation on
			 // this instance.
			 if( wsTokenSer == null )
				 wsTokenSer = new WSInfoAplicacion();
			 String prefijoTrazas="(WSApp obtenerTokenApp) ";
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()","usrAppWS="+ usrAppWS);
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()","passUsrAppWS="+"****");
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()","appWS="+appWS);
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()","passAppWS="+"****");
			 token = wsTokenSer.getTokenAplicacion(usrAppWS, passUsrAppWS,"", appWS,passAppWS);
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()1","usrAppWS="+ usrAppWS);
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()1","passUsrAppWS="+"****");
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()1","appWS="+appWS);
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()1","passAppWS="+"****");
		     traza.debug(idSesion, prefijoTrazas+"obtenerTokenApp()1","token="+(token == null ? null : "****"));

		}catch(ExcepcionTecnicaAccesoRecursos e){
	            e.printStackTrace();
	            throw e;
	    }catch(ExcepcionTecnicaWebServices e){
	    		//  No se ha podido encontrar el token
	             throw new ExcepcionTecnicaWebServices(
		         "No se ha podido encontrar el token",
		         "GestionTokensSGIFE", "obtenerTokenSGIFE", null);
	    }    		
		return token;	
		
	}
   
   private boolean validarToken(String usrAppWS, String passUsrAppWS, String token, 
   		String tiempoWS, String urlWS) throws Throwable {
	  	boolean resultadoToken = false;

	 	try{	
	    		if( wsTokenSer == null )
	    			wsTokenSer = new WSInfoAplicacion();

	    		resultadoToken = wsTokenSer.validarTokenAplicacionCliente(usrAppWS, passUsrAppWS,
	        			token, tiempoWS);

       }catch(ExcepcionTecnicaAccesoRecursos e){
	            e.printStackTrace();
       }catch(ExcepcionTecnicaWebServices e){
    			//  No se ha podido encontrar el token
	    		throw new ExcepcionTecnicaWebServices ( "No se ha podido encontrar el token", 
	    			 "GestionTokensSGIFE", "validarToken", null);
       }catch(ExcepcionTecnicaSeguridad e) {
    	   
    		//  Error en la validación del token
    		throw new ExcepcionTecnicaSeguridad ( "No se ha podido encontrar el token", 
    			 "GestionTokensSGIFE", "validarToken", null);
    			 
       }
	return resultadoToken;
}
}
