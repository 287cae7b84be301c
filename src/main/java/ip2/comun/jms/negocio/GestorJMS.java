package ip2.comun.jms.negocio;

import ip2.comun.accesodatos.conexiones.negocio.MarcadorConexion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.jms.negocio.utilidades.ConfiguracionJMS;
import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesionJms;
import ip2.fracc.core.seguridad.autenticacion.IFraccAuthenticationToken;
import ip2.fracc.core.seguridad.autenticacion.anonimo.FraccAnonimoAuthenticationToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Se emplea esta factoria para gestionar toda la problematica de JMS con el fin de hacer
 * m&aacute;s funcional el uso de las colas y topics. Todo se ha dispuesto en forma de metodos de clase.
 * <br/>De esta forma se resuelve:
 * <ul>
 *   <li>La creaci&oacute;n de objetos para cada operaci&oacute;n de env&iacute;o, 
 *       recepci&oacute;n o suscripci&oacute;n.</li>
 *   <li>La forma de poder procesar mensajes sin necesidad de tener un usuario autenticado.</li>
 * </ul>
 */
public class GestorJMS {
	
	/** Connection factory para las peticiones de topic. */
    private static String factoryTopicConfigurado = null;
    
    /** Connection factory para las peticiones de queue. */
    private static String factoryQueueConfigurado = null;
    
    /** Constante para decir si vamos a usar el mecanismo de comprobaci&oacute;n de los canales, utilizando la configuraci&oacute;n sin m&aacute;s. */
    public static final int COMPROBACION_CON_TODOS_LOS_SERVICIOS_INICIADOS = 0;
    
    
    /** 
     * Constante para decir si vamos a usar el mecanismo de comprobaci&oacute;n de los canales en la inicializaci&oacute;n de colas.
     * Se usa la subaplicaci&oacute;n de arranque si el mecanismo de subaplicaciones est&aacute; configurado.
     */
    public static final int COMPROBACION_INICIALIZACION_COLAS = 1;
    
    /**
     * Constante para decir si vamos a usar el mecanismo de comprobaci&oacute;n de los canales en la inicializaci&oacute;n de topics.
     * Se usa la cola de control como canal de respuesta.
     */
    public static final int COMPROBACION_INICILIZACION_TOPICS = 2;
    
    /** Mensaje: Excepci&oacute;n de tipo FRACC.JMS.TEC.000. */
    public static final String ID_MEN_EXC_TEC_JMS_000 = "FRACC.JMS.TEC.000";
    
    /** Mensaje: Excepci&oacute;n de tipo FRACC.JMS.TEC.005. */
    public static final String ID_MEN_EXC_TEC_JMS_005 = "FRACC.JMS.TEC.005";
    
    
    /** Nombre de la clase para facilitar el uso de trazas. */
    private static final String ESTA_CLASE = GestorJMS.class.getName();
    
    
    
    /**
     * Constructor que se asegura de que los dos connection factory est&eacute;n cargados.
     */
    public GestorJMS() throws ExcepcionTecnicaAccesoRecursos{
    	
    	// Loading the names here is not required, because every static entry point calls
    	// cargarConnectionFactory itself.
    	cargarConnectionFactory();
    }
    
     
    
    /**
     * Inspecciona un canal y si hay un mensaje en &eacute;l llama al m&eacute;todo de procesamiento de mensaje
     * del listener; si no hay nada finaliza.
     * @param canal es el nombre del canal declarado en el fichero de configuraci&oacute;n
     * @return un <code>true</code> si hay un mensaje para ser procesado.
     * @throws ExcepcionTecnicaJMS se lanza cuando no se pudo leer del canal o no se procesan sus datos
     */   
    public static boolean leerMensaje(String canal) throws ExcepcionTecnicaJMS{
          
    	String metodo = "leerMensaje()"; 
        final Object[] args = {canal};
        
        // Pasa a false si no se encuentra ning\u00FAn mensaje en el canal.
        boolean lecturaMensajeCorrecta = true;
        
        // The second try block is reached only when the first one completes, because every catch
        // here rethrows. So the context is never null there.
        Context contextoInicial = null;
        Destination destino = null;
        
        String nombreFactory = "";
                
        // Se recuperan los objetos JMS.
        try{                      
            // Se recupera la cola especificada.
            final TOConfigCanalJMS configCanal = ConfiguracionJMS.getConfiguracionJMS().getCanal(canal); 
            
            // A null configuration means the name is not declared in the configuration file. The
            // method fails before any JNDI work.
            if(configCanal == null){
            	StringBuilder info = new StringBuilder("Se est\u00E1 intentando leer un mensaje de un canal de comunicaci\u00F3n que no est\u00E1 configurado en el fichero ")
        	      				.append(FraccConfigProperties.getRutaNombre()).append("Este error se detect\u00F3 en el canal llamado ")
        	      				.append(canal);
            	// This exception is thrown with an empty message id, unlike the code-based ones in
            	// the catch blocks.
            	throw new ExcepcionTecnicaJMS("", ESTA_CLASE, metodo, args, info.toString());
            }
            
            // The factory names must be loaded before the second block, which looks them up.
            cargarConnectionFactory();
                
            // Se recupera el contexto de JNDI.
            contextoInicial = new InitialContext();
            
            // Se recupera el destino.
            destino =(Destination)contextoInicial.lookup(configCanal.getLocation());	            
            
        }
        catch(final ExcepcionTecnicaAccesoRecursos etAccRec){
        	// The canal value is passed as the second attribute, after the configuration file
        	// name.
        	String[] atribs = {FraccConfigProperties.getRutaNombre(), canal};  	  
        	throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005, atribs, ESTA_CLASE,  metodo, args, etAccRec,"Ocurri\u00f3 un problema al leer del fichero de propiedades el dato " + canal);      
        }
        catch(final NamingException nEx){
        	String[] atribs = {canal};  
        	throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.014", atribs, ESTA_CLASE, metodo, args, nEx, "Ocurri\u00F3 un problema al buscar los ConnectionFactory");
        }
        
        // Factory lookups are kept apart from the destination lookup so that a failure can be
        // traced with the factory name.
        try {            
        	
        	// Se busca el factory por separado del destino, seg\u00FAn sea una queue o un topic.
            if(destino instanceof Queue){            
            	
            	// The looked-up object is discarded. This lookup only confirms that the factory
            	// name is bound, so a missing factory fails here as a naming error before any
            	// receiver is built. Any destination that is not a Queue, including a Topic, is
            	// checked against the topic factory.
            	contextoInicial.lookup(factoryQueueConfigurado);
            	nombreFactory = factoryQueueConfigurado; // Para la traza.   
            }
            else{
            	
            	contextoInicial.lookup(factoryTopicConfigurado);
            	nombreFactory = factoryTopicConfigurado; // Para la traza.     
            } 
        	
            // Se crea el listener.
        	final ListenerJMS listener = new ListenerJMS();      
        	// Se obtiene el mensaje de la cola especificada, para ello se crea un receptor.
            final ReceptorJMS receptor = crearReceptor(canal);
            // Se recupera el mensaje.
            final Object[] mensaje = receptor.obtenerMensaje();
            
            // Si el mensaje no es nulo se procesa mediante el listener. De lo contrario se sale.
            if(mensaje == null){
            	// False is returned only when the receiver yields no message. A processed message
            	// returns true.
            	lecturaMensajeCorrecta = false;
            }
            else{	            	            	
            	// The message is handed to the listener on the calling thread, keyed by the
            	// channel name.
            	listener.ejecutarAccionJMS(canal,mensaje);	             
            }	        
        }
        catch(final NamingException nEx){
        	
        	String[] atribs = {nombreFactory};  
        	throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.014", atribs, ESTA_CLASE, metodo, args, nEx, "Ocurri\u00f3 un problema al buscar los ConnectionFactory");
        }
    
        
        // The result tells the caller whether there was a message, not whether processing
        // succeeded.
        return lecturaMensajeCorrecta;
    }
       
       
    /**
     * Prepara un receptor de mensajes JMS con todos los recursos necesarios. El canal de entrada
     * debe tener configurada su location en el fichero de configuraci&oacute;n.
     * 
     * @param canal es el nombre del canal del que se va a intentar leer. Debe tener configurada su location en el fichero de configuraci&oacute;n.
     * @return <code>ReceptorJMS</code> objeto que puede recibir mensajes
     * @throws ExcepcionTecnicaJMS se lanza si ocurre alg&uacute;n problema al crear el receptor
     */
    public static ReceptorJMS crearReceptor(String canal) throws ExcepcionTecnicaJMS{
        
        String metodo = "crearReceptor()"; 
        final Object[] args = {canal};
                
        
        try{ 
            // Se prepara el recurso de acceso a JMS.  
        	cargarConnectionFactory();
        	
        	// Se recupera el contexto inicial y se buscan los recursos JMS.
        	final Context contextoInicial = new InitialContext();
        	// Receivers always use the queue factory. This lookup runs before the channel
        	// configuration is checked, so a missing factory fails first even for an unknown
        	// channel.
        	final ConnectionFactory factory =(ConnectionFactory)contextoInicial.lookup(factoryQueueConfigurado);	            
        	
            // Se recupera la cola especificada.
            final TOConfigCanalJMS configCanal = ConfiguracionJMS.getConfiguracionJMS().getCanal(canal);            
            
            
            if(configCanal == null){
        	      StringBuilder info = new StringBuilder("Se est\u00E1 intentando leer un mensaje de un canal de comunicaci\u00F3n que no est\u00E1 configurado en el fichero ")
        	      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal llamado ")
        	      				.append(canal);
        	      
        	      throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005,new String[]{FraccConfigProperties.getRutaNombre(),canal},  ESTA_CLASE, metodo, args, info.toString());
        	}
            
        	// A location bound to something other than a Queue throws ClassCastException here.
        	// That is reported below as FRACC.JMS.TEC.018.
        	final Queue cola =(Queue)contextoInicial.lookup(configCanal.getLocation());	 
        	
        	// The receiver gets the same context that was used for the lookups.
        	return new ReceptorJMS(contextoInicial,factory,cola,canal);
        }
        catch(NamingException ne){
        	
            // getRemainingName can be null, so an empty string is passed as the message attribute
            // instead.
            String[] atribs = {FraccConfigProperties.getRutaNombre(), ne.getRemainingName() == null ? "" : ne.getRemainingName().toString()};
            throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005, atribs, ESTA_CLASE, "crearReceptor()", args, ne, "");
        }
        catch(ClassCastException ccEx){
        	// Se ha intentado crear un receptor con un location que no es de tipo Queue.
        	String[] atribs = {FraccConfigProperties.getRutaNombre(), canal};
        	throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.018", atribs, ESTA_CLASE,  "crearReceptor()", args, ccEx,"");
        }
        catch(ExcepcionTecnicaAccesoRecursos etAR){
        	
        	String[] atribs = {FraccConfigProperties.getRutaNombre()};
        	Object[] argums = {canal};
        	
            // The channel is passed as the call arguments, while the file name is the only message
            // attribute.
            throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_000, atribs, ESTA_CLASE, "crearReceptor()", argums, etAR,"");
        }
    }
    
    
    /**
     * Prepara un emisor de mensajes JMS con todos los recursos necesarios para el canal indicado,
     * que puede ser una cola o un topic.
     * @param canal es el canal al que se va a enviar.
     * @return <code>EmisorJMS</code> objeto que puede enviar mensajes
     * @throws ExcepcionTecnicaJMS se lanza si ocurre alg&uacute;n problema al crear el emisor
     */
    public static EmisorJMS crearEmisor(String canal) throws ExcepcionTecnicaJMS{
    	String metodo = "crearEmisor()"; 
        final Object[] args = {canal};        
        EmisorJMS emisor = null;
                
        try{                      
        	// Se prepara el recurso de acceso a JMS.  
            cargarConnectionFactory();
            
            // Se recupera el contexto inicial y se buscan los recursos JMS.
            final Context contextoInicial = new InitialContext();
            
            // Se recuperan los datos del canal de envio que se facilitan.
            final TOConfigCanalJMS configCanal = ConfiguracionJMS.getConfiguracionJMS().getCanal(canal);            
                
            // Se mira si esta bien configurado.
            if(configCanal == null){     	        
      	      StringBuilder info = new StringBuilder("Se est\u00E1 intentando crear un emisor utilizando un canal de comunicaci\u00F3n que no est\u00E1 configurado en el fichero ")
      	      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal de comunicaci\u00F3n llamado ")
      	      				.append(canal);      	     
      	      throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005,new String[]{FraccConfigProperties.getRutaNombre(),canal},  ESTA_CLASE, metodo, args, info.toString());
      	   }
                        
            // A missing location is reported as a configuration error, with code 005, rather than
            // surfacing later as a naming failure.
            if(configCanal.getLocation() == null){            
                String[] atribs = {FraccConfigProperties.getRutaNombre(), canal};          
                StringBuilder info = new StringBuilder("Se est\u00E1 intentando crear un emisor utilizando un canal de comunicaci\u00F3n que no tiene configurado su location en el fichero ")
  	      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal de comunicaci\u00F3n llamado ")
  	      				.append(canal);
                throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005, atribs, ESTA_CLASE,  metodo, args, info.toString());
            }
             
            // Obtenemos el destino JNDI, bien sera una queue o un topic.
            final Destination destino =(Destination)contextoInicial.lookup(configCanal.getLocation());
            
       
            // The factory is chosen by the destination's runtime type. Any destination that is not
            // a Queue is cast to Topic.
            if(destino instanceof Queue){ 
            	final ConnectionFactory factory =(ConnectionFactory)contextoInicial.lookup(factoryQueueConfigurado);             	
        		Queue canalDeEnvioQ = (Queue)destino;        		
            	emisor = new EmisorJMS(contextoInicial,factory,canalDeEnvioQ,canal);        	
            }
            else{     
            	final ConnectionFactory factory =(ConnectionFactory)contextoInicial.lookup(factoryTopicConfigurado);
            	
        		Topic canalDeEnvioT = (Topic)destino;        		
            	emisor = new EmisorJMS(contextoInicial,factory,canalDeEnvioT,canal);
            }
           
           
        }     
        catch(final NamingException ne){
      	   // El nombre que falla puede ser el nombre jndi del canal o el del factory.
      	   String[] attrs = {FraccConfigProperties.getRutaNombre(),ne.getRemainingName() == null ? "" : ne.getRemainingName().toString()};
      	   // The name that failed may be either the channel's JNDI location or one of the two
      	   // factory names.
      	   throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005, attrs, ESTA_CLASE, metodo, args, ne,"");
        }    
   
        catch(final ExcepcionTecnicaAccesoRecursos etAR){
      	   String[] atribs = {FraccConfigProperties.getRutaNombre()};     	   
      	   throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_000, atribs, ESTA_CLASE, metodo, args, etAR,"");
        }
        
        // Both branches above either assign the emitter or throw, so the value returned here is
        // never null.
        return emisor;
    }
    
    
    /**
     * Prepara un emisor de mensajes JMS con todos los recursos necesarios, con un canal de env&iacute;o
     * (cola o topic) y una cola por la que se recibe la respuesta.
     * @param canalEnvio es el canal al que se va a enviar.
     * @param canalRespuesta es la cola por la que se va a recibir la respuesta.
     * @return <code>EmisorJMS</code> objeto que puede enviar mensajes
     * @throws ExcepcionTecnicaJMS se lanza si ocurre alg&uacute;n problema al crear el emisor
     */    
    public static EmisorJMS crearEmisor(String canalEnvio, String canalRespuesta) throws ExcepcionTecnicaJMS{
    	String metodo = "crearEmisor()"; 
        final Object[] args = {canalEnvio,canalRespuesta};        
        EmisorJMS emisor = null;
        
        try{                   
            // Se prepara el recurso de acceso a JMS.  
        	cargarConnectionFactory();
        	
        	// Se recuperan los datos del canal de envio que se facilitan.
        	final TOConfigCanalJMS configCanalEnvio = ConfiguracionJMS.getConfiguracionJMS().getCanal(canalEnvio);            
            
            if(configCanalEnvio == null){            	
            	StringBuilder info = new StringBuilder("Se est\u00E1 intentando crear un emisor utilizando un canal de comunicaci\u00F3n que no est\u00E1 configurado en el fichero ")
      	      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal de comunicaci\u00F3n llamado ")
      	      				.append(canalEnvio);
            	throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005,new String[]{FraccConfigProperties.getRutaNombre(),canalEnvio},  ESTA_CLASE, metodo, args, info.toString());
            }                
         
            // The send channel needs both a configuration entry and a location. Each gap is
            // reported with code 005 and the channel name.
            if(configCanalEnvio.getLocation() == null){
            	
            	StringBuilder info = new StringBuilder("Se est\u00E1 intentando crear un emisor utilizando un canal de comunicaci\u00F3n que no tiene configurado su location en el fichero ")
  	      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal de comunicaci\u00F3n llamado ")
  	      				.append(canalEnvio);
                throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005,new String[]{FraccConfigProperties.getRutaNombre(),canalEnvio},  ESTA_CLASE, metodo, args, info.toString());
            }     
            
            // Se recuperan los datos del canal de respuesta que se facilitan.
        	final TOConfigCanalJMS configCanalRespuesta = ConfiguracionJMS.getConfiguracionJMS().getCanal(canalRespuesta);
            
            // The response channel is validated the same way as the send channel, after it.
            if(configCanalRespuesta == null){         
            	StringBuilder info = new StringBuilder("Se est\u00E1 intentando crear un emisor utilizando un canal de comunicaci\u00F3n que no est\u00E1 configurado en el fichero ")
	      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal de comunicaci\u00F3n llamado ")
	      				.append(canalRespuesta);
            	throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005,new String[]{FraccConfigProperties.getRutaNombre(),canalRespuesta},  ESTA_CLASE, metodo, args, info.toString());       	
            }                
            
            if(configCanalRespuesta.getLocation() == null){     
            	String[] atribs = {FraccConfigProperties.getRutaNombre(), canalRespuesta};

                StringBuilder info = new StringBuilder("Se est\u00E1 intentando crear un emisor utilizando un canal de comunicaci\u00F3n que no tiene configurado su location en el fichero ")
	      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal de comunicaci\u00F3n llamado ")
	      				.append(canalRespuesta);
                throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005, atribs, ESTA_CLASE,  metodo, args, info.toString());
            }
            
            // Se recupera el contexto inicial y se buscan los recursos JMS.
        	final Context contextoInicial = new InitialContext();
        	
        	// Obtenemos el destino JNDI, bien sera una queue o un topic.
        	final Destination destino =(Destination)contextoInicial.lookup(configCanalEnvio.getLocation());        	
        	// The response channel must be bound to a Queue. Any other type throws
        	// ClassCastException, which this method does not catch.
        	final Queue colaRespuesta = (Queue)contextoInicial.lookup(configCanalRespuesta.getLocation());
        		
        	
        	if(destino instanceof Queue){  
        		
        		final ConnectionFactory factory =(ConnectionFactory)contextoInicial.lookup(factoryQueueConfigurado); 
        		// For a queue destination, a single queue factory serves both sending and the
        		// response queue.
        		Queue colaEnvio = (Queue)destino;        		
            	emisor = new EmisorJMS(contextoInicial,factory,colaEnvio,colaRespuesta,canalEnvio,canalRespuesta);
        	}
        	else{
        		// Para un topic se necesitan el factory de topic y el de queue para la respuesta.
        		final ConnectionFactory factory =(ConnectionFactory)contextoInicial.lookup(factoryTopicConfigurado);   
        		
        		// For a topic, two factories are looked up and handed over, the topic factory
        		// first and the queue factory second.
        		final ConnectionFactory factoryEnvio =(ConnectionFactory)contextoInicial.lookup(factoryQueueConfigurado);        		
        		Topic topicEnvio = (Topic)destino;         		
            	emisor = new EmisorJMS(contextoInicial,factory,factoryEnvio,topicEnvio,colaRespuesta,canalEnvio,canalRespuesta);
        		
        	} 
        	        	
        }
        catch(final NamingException ne){
      	   // El nombre que falla puede ser el nombre jndi del canal o el del factory.
      	   String[] attrs = {FraccConfigProperties.getRutaNombre(),ne.getRemainingName() == null ? "" : ne.getRemainingName().toString()};
      	   // The same code 005 is used whether the missing name is a channel location or a
      	   // factory.
      	   throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005, attrs, ESTA_CLASE, "crearEmisor()", args, ne,"Alguno de los recursos necesarios para que funcione JMS no est\u00E1n correctamente declarados en el servidor de aplicaciones o est\u00E1 mal referenciado en el fichero de configuraci\u00F3jn de FRACC.");
        }    
   
        catch(final ExcepcionTecnicaAccesoRecursos etAR){
      	   String[] atribs = {FraccConfigProperties.getRutaNombre()};
      	   throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_000, atribs, ESTA_CLASE, "crearEmisor()", args, etAR,"Problemas al obtener la configuraci\u00F3n JMS.");
        }
        
        // Every path that reaches this line has assigned the emitter.
        return emisor;              
    }    
    
    

    /**
     * Permite suscribirse a un topic mediante un listener asociado al canal
     * <code>canalEscucha</code>.
     * 
     * @param canalEscucha es el canal que se va a escuchar.
     * @throws ExcepcionTecnicaJMS se lanza ante la imposibilidad de recuperar la informaci&oacute;n 
     *         para el canal y suscribirse a &eacute;l
     */
    public static void iniciarEscuchaTopic(String canalEscucha) throws ExcepcionTecnicaJMS{
    	String metodo = "iniciarEscuchaTopic()"; 
        final Object[] args = {canalEscucha};
        
        try{
        	 // Se recuperan los datos del canal de escucha que se facilitan.
        	final TOConfigCanalJMS configTopic = ConfiguracionJMS.getConfiguracionJMS().getCanal(canalEscucha);
        
        	if(configTopic == null){      	   
                StringBuilder info = new StringBuilder("Se est\u00E1 intentando crear un emisor utilizando un canal de comunicaci\u00F3n que no est\u00E1 configurado en el fichero ")
      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal de comunicaci\u00F3n llamado ")
      				.append(canalEscucha);
                throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005,new String[]{FraccConfigProperties.getRutaNombre(),canalEscucha},  ESTA_CLASE, metodo, args, info.toString());
        	}
        
        	if(configTopic.getLocation() == null){       	   
                String[] atribs = {FraccConfigProperties.getRutaNombre(), canalEscucha};
                
                StringBuilder info = new StringBuilder("Se est\u00E1 intentando crear un emisor utilizando un canal de comunicaci\u00F3n que no tiene configurado su location en el fichero ")
      				.append(FraccConfigProperties.getRutaNombre()).append(". Este error se detect\u00F3 en el canal de comunicaci\u00F3n llamado ")
      				.append(canalEscucha);
               throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_005, atribs, ESTA_CLASE,  metodo, args, info.toString());
        	}      	   
            
        
            // Se prepara el recurso de acceso a JMS.
        	cargarConnectionFactory();
        	
        	// The listener receives the topic factory name and the location, not looked-up
        	// objects. The factory names are loaded first.
        	final ListenerJMS jms = new ListenerJMS(factoryTopicConfigurado, configTopic.getLocation(), canalEscucha);
        	jms.suscribir();
        }
        catch(final ExcepcionTecnicaAccesoRecursos etAR){
             	   
      	   String[] atribs = {FraccConfigProperties.getRutaNombre()};
      	   // Only configuration read errors are translated here. Any other exception type from
      	   // suscribir propagates unchanged.
      	   throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_000, atribs, ESTA_CLASE, "iniciarEscucha", args, etAR,"");
        }
    }
	
    
    /**
     * Averigua si el canal est&aacute; escuchando enviando un mensaje de control. Esto podr&iacute;a no ser una
     * indicaci&oacute;n segura debido a que lo correcto es averiguar si est&aacute; escuchando la subaplicaci&oacute;n
     * en un mensaje. Sin embargo, puede ser interesante saber si hay alguna subaplicaci&oacute;n trabajando en el canal.
     * @param canalEscucha indica el canal que se quiere probar.
     * @return un <code>true</code> si est&aacute; escuchando y un <code>false</code> si no tiene escuchadores.
     * @throws ExcepcionTecnicaJMS se lanza ante problemas con JMS.
     */
    public static boolean isCanalEscuchando(String canalEscucha) throws ExcepcionTecnicaJMS{
    	
    	// The single-argument form always uses the default check, which is a plain send through
    	// crearEmisor(canal).
    	return isCanalEscuchando(canalEscucha, COMPROBACION_CON_TODOS_LOS_SERVICIOS_INICIADOS);    	
    }
    
    /**
     * Averigua si el canal est&aacute; escuchando enviando un mensaje de control. Esto podr&iacute;a no ser una
     * indicaci&oacute;n segura debido a que lo correcto es averiguar si est&aacute; escuchando la subaplicaci&oacute;n
     * en un mensaje. Sin embargo, puede ser interesante saber si hay alguna subaplicaci&oacute;n trabajando en el canal.
     * @param canalEscucha indica el canal que se quiere probar.
     * @param indicadorTipoDeComprobacion indica la comprobaci&oacute;n que vamos a usar para determinar si el canal est&aacute; escuchando. Las posibilidades son:
     *                    <ul>
     *                    	<li>{@link #COMPROBACION_CON_TODOS_LOS_SERVICIOS_INICIADOS}: utiliza el mecanismo normal de env&iacute;o de mensajes.</li>
     *                    	<li>{@link #COMPROBACION_INICILIZACION_TOPICS}: para inicializaci&oacute;n de topics. Utiliza la cola de control como canal de respuesta.</li>
     *                    	<li>{@link #COMPROBACION_INICIALIZACION_COLAS}: para la inicializaci&oacute;n de colas. Utiliza el propio canal como canal de respuesta y la subaplicaci&oacute;n de arranque.</li>
     *                    </ul>
     * @return un <code>true</code> si est&aacute; escuchando y un <code>false</code> si no tiene escuchadores.
     * @throws ExcepcionTecnicaJMS se lanza ante problemas con JMS.
     */
    public static boolean isCanalEscuchando(String canalEscucha, int indicadorTipoDeComprobacion) throws ExcepcionTecnicaJMS{
    	
    	// This stays false unless a non-null first reply arrives.
    	boolean isEscuchando = false;
    	
    	String metodo = "isCanalEscuchando()";    	
        final Object[] args = {canalEscucha};
        
        
        try{
        	// Se prepara el recurso de acceso a JMS.  
        	cargarConnectionFactory(); 
        	
        	IEmisorJMS emisorJms = null;
        	String nombreSubaplicacionEnConfiguracion = null;
        	MensajeJMS mensaje = new MensajeJMS(MensajeJMS.MENSAJE_CONTROL_FRACC);
        	
        	if (indicadorTipoDeComprobacion == COMPROBACION_INICIALIZACION_COLAS){        		
        		// Creamos el emisor y nos quedamos con el nombre de subaplicaci&oacute;n configurado para restaurarlo al terminar.
        		emisorJms =  crearEmisor(canalEscucha, canalEscucha);   
        		// Index 0 is taken as the send channel's configuration. Its subapplication name is
        		// saved so it can be restored once the control message has been sent.
        		nombreSubaplicacionEnConfiguracion = emisorJms.getConfigCanalJMS(0).getNombreSubaplicacion();
        		
        		// Se cambia el nombre de la subaplicaci&oacute;n por el de la subaplicaci&oacute;n de arranque.
        		if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
        			// This temporarily replaces the subapplication name on the same configuration
        			// object the emitter holds. The name saved above is written back after the
        			// send, inside the inner try.
        			emisorJms.getConfigCanalJMS(0).setNombreSubaplicacion(SubaplicacionesHelper.getSubaplicacionArranque().getNombre());
        		}	
        					
        	}
        	else if (indicadorTipoDeComprobacion == COMPROBACION_INICILIZACION_TOPICS){
        		// Se usa la cola de control como canal de respuesta.
        		emisorJms =  crearEmisor(canalEscucha, "ColaControl");        		
        	}        	
        	else if(indicadorTipoDeComprobacion == COMPROBACION_CON_TODOS_LOS_SERVICIOS_INICIADOS){
        		emisorJms =  crearEmisor(canalEscucha);
        	}        	
        	else{
        		// Tipo de comprobaci&oacute;n desconocido.
        		isEscuchando = false;
        		
    		  // An unknown check type sends nothing and only logs a warning, so the method returns
    		  // false.
    		  StringBuilder info = new StringBuilder("La comprobaci\u00F3n de escucha del canal ");
    		  info.append(canalEscucha).append(" no pudo llevarse a cabo porque el tipo de comprobaci\u00F3n indicado no es uno de los posibles. ")
    		      .append("Este canal podr\u00EDa no estar funcionando y los servicios que hagan uso de \u00E9l podr\u00EDan no funcionar correctamente.");	    		  
    		  Traza.warn("FRACC.JMS", GestorJMS.class, metodo, info.toString());
        	}   

        	
        	Collection<?> respuestas = null;
        	
        	// Se captura cualquier excepci&oacute;n del env&iacute;o; solo se informa de ella.
        	try{        		
        		// Only the default mode uses a plain send. Modes 1 and 2 wait for a reply, passing
        		// 5 to enviarMensajeConRespuesta. If the emitter is null, no message is sent.
        		if(emisorJms != null && indicadorTipoDeComprobacion == COMPROBACION_CON_TODOS_LOS_SERVICIOS_INICIADOS){
        			respuestas = emisorJms.enviarMensaje(mensaje);
        		}
        		else if(emisorJms != null && (indicadorTipoDeComprobacion == COMPROBACION_INICIALIZACION_COLAS || indicadorTipoDeComprobacion == COMPROBACION_INICILIZACION_TOPICS)){        			
                    // A reply is awaited here, so a channel with no listener yields no reply.
                    respuestas = emisorJms.enviarMensajeConRespuesta(mensaje, 5);
        		}
        		
        		// Se resetea la configuracion inicial
        		if (indicadorTipoDeComprobacion == COMPROBACION_INICIALIZACION_COLAS){
        			emisorJms.getConfigCanalJMS(0).setNombreSubaplicacion(nombreSubaplicacionEnConfiguracion);
        		}
        		
        	}        	
        	catch(Exception e){
        		// Any exception from sending is only logged, never rethrown. A failing channel is
        		// reported to the caller as false, not as an ExcepcionTecnicaJMS.
        		isEscuchando = false;
        		
        		  StringBuilder info = new StringBuilder("La comprobaci\u00F3n de escucha del canal ");
        		  info.append(canalEscucha).append(" provoc\u00F3 una excepci\u00F3n. Se ignorar\u00E1 pero se informa para ")
        		      .append("conocer los detalles de lo que est\u00E1 ocurriendo.");	                    
                  
                  Traza.warn("FRACC.JMS", GestorJMS.class, metodo, info.toString(), e);
        	}
        	
        	
        	// A null collection means nothing was sent, or the send failed, so isEscuchando keeps
        	// its false value.
        	if(respuestas != null){
        		        		  
        		  // Si todo ha ido bien no deberia haber m&aacute;s de una subaplicaci&oacute;n. Esto no implica un error.
        		  if (respuestas.size() > 1){
        			  // Several replies mean more than one subapplication answered. This is only a
        			  // warning, and the result is still decided by the first reply alone.
        			  StringBuilder info = new StringBuilder("Se han configurado varias subaplicaciones para la cola de control (");
        			  info.append("ColaControl")
        			      .append(" en el fichero de configuraci\u00F3n ")
        			      .append(FraccConfigProperties.getRutaNombre())
        			      .append(" lo cual no provocar\u00E1 errores pero no es aconsejable.");
        			  Traza.warn("FRACC.JMS", GestorJMS.class, metodo, info.toString());
        		  }
        		  
        		  final StringBuilder info = new StringBuilder("Respuesta obtenida al mensaje de control con ID=");
        		  
        		  // Escoge solo el primero.  
					Iterator<?> it = respuestas.iterator(); 
					// Only the first reply is inspected. An empty collection leaves resp null, and
					// the channel is then reported as not listening.
					Object resp = null;
        			if(it.hasNext()){					
						resp = it.next();	
        			
						// A reply is either a String or an Object array. In the array case,
						// elements 0 and 1 are read, so such a reply must have at least two
						// elements.
						if(resp instanceof String)
							info.append((String)resp);
						else{
							// The object is cast to an Object array, and a reply of any other type
							// throws ClassCastException, which is caught and logged inside this
							// method.
							final Object[] respuestaArray =(Object[])resp;
        			
							// The reply's first two elements are written to the trace as "first :
							// second".
							info.append(respuestaArray[0].toString()).append(" : ").append(respuestaArray[1].toString());
						}
					}
					
					Traza.debug("FRACC.JMS", GestorJMS.class, metodo, info.toString());
					
					// A null first element counts the same as no reply at all.
					if (resp == null){  // Si no hay respuestas o recibe un null es que no esta escuchando nadie
						isEscuchando = false;
					}
					else{
						isEscuchando = true;
					}

        	}
       
        }
        catch(final ExcepcionTecnicaAccesoRecursos etAR){
        	StringBuilder info = new StringBuilder("No se pudieron obtener las factor\u00EDas de conexi\u00F3n de canales de comunicaci\u00F3n de JMS por un problema con el fichero ");
        	info.append(FraccConfigProperties.getRutaNombre());	        
        	String[] atribs = {FraccConfigProperties.getRutaNombre()};
        	// Configuration read errors are rethrown with code 000, unlike send failures, which
        	// are only logged.
        	throw new ExcepcionTecnicaJMS(ID_MEN_EXC_TEC_JMS_000, atribs, ESTA_CLASE, metodo, args, etAR,info.toString());      
        }
        
        return isEscuchando;
    }
    
    
    
    /**
     * Recupera la informaci&oacute;n de cada canal configurado; para las colas incluye los mensajes en espera.
     * @return <code>Collection&lt;InfoCanalJMS&gt;</code> una informaci&oacute;n por cada canal configurado.
     * @throws ExcepcionTecnicaJMS se lanza si hay algun problema al sacar informacion de la cola
     */
    public static Collection<InfoCanalJMS> getInfoCanalesJMS() throws ExcepcionTecnicaJMS{
	   
	   String METODO = "getEstadoCanalesJMS()";
	   
	   ArrayList<InfoCanalJMS> infoCanales = new ArrayList<InfoCanalJMS>();
	   
	   try{
		   // Recupera todos los canales.
		   HashMap<String, TOConfigCanalJMS> canales = ConfiguracionJMS.getConfiguracionJMS().getColas();
		   // Topics are merged into the same map keyed by channel name. A topic whose name matches
		   // a queue's replaces that queue in the result.
		   canales.putAll(ConfiguracionJMS.getConfiguracionJMS().getTopics());
		   
		   // An empty configuration yields an empty list.
		   if (canales.size() > 0){
			   
			   String nombreCanal;
			   TOConfigCanalJMS configCanal;
			   for (Map.Entry<String, TOConfigCanalJMS> entradaCanales : canales.entrySet()){
				   nombreCanal = entradaCanales.getKey();
				   configCanal = entradaCanales.getValue();
				   // Only channels of type "Cola JMS" get a receiver and a count of waiting
				   // messages. Every other type is listed with its configuration only.
				   if("Cola JMS".equals(configCanal.getTipo())){
					   // An ExcepcionTecnicaJMS from crearReceptor is not caught here. It
					   // propagates and aborts the whole listing.
					   IReceptorJMS receptorMensajesJMS = crearReceptor(nombreCanal);					   
					   infoCanales.add(new InfoCanalJMS(configCanal, receptorMensajesJMS.getMensajesEnColaSinExtraccion()));					   
				   }
				   else{
					   
					   // Channels other than queues are reported without a message count.
					   infoCanales.add(new InfoCanalJMS(configCanal));
				   }
				   
			   }   
		   }
	   }
	   
	   catch(ExcepcionTecnicaAccesoRecursos etAR){
		   
		   // A configuration error is only logged. The method then returns whatever was collected
		   // so far, possibly an empty list, and never null.
		   Traza.error("FRACC.JMS", GestorJMS.class, METODO, "Problemas al obtener informaci\u00F3n de los canales configurados en el fichero de configuraci\u00F3n de FRACC", etAR);
	   }
	   
	   // The list is in the iteration order of the merged map.
	   return infoCanales;
	   
    }
    
    /**
     * Carga el objeto de {@link ContextoFraccSesionJms} utilizando el objeto de
     * {@link Subaplicacion} concreto que se le pasa y lo guarda en el contexto de env&iacute;o.
     * 
     * @param contextoEnvio es el contexto de env&iacute;o del mensaje.
     * @param subaplicacion es el objeto de subaplicaci&oacute;n.
     * @param canalJms ser&aacute; el canal del mensaje y que debe de corresponder con el emisor con el que se env&iacute;a.
     */
    protected static void cargarContextoFraccSesionJms(ContextoEnvioJMS contextoEnvio, Subaplicacion subaplicacion, String canalJms){
  
      // Se indica que va a enviar un mensaje.
      MarcadorConexion.crearMarcaAccionJMS(canalJms, "");
      
      // The JMS action mark is created before the channel and session context are stored on the
      // sending context.
      contextoEnvio.setCanalJms(canalJms);      
      contextoEnvio.setContextoFraccSesionJms(new ContextoFraccSesionJms(subaplicacion));
    }

	
	/**
	 * Si el mensaje es de tipo FRACC y no hay autenticaci&oacute;n, establece un usuario an&oacute;nimo en el
	 * contexto de seguridad de Spring y a&ntilde;ade a &eacute;ste el contexto de sesi&oacute;n JMS del mensaje.
	 * @param msj es el mensaje con el que se monta el token spring y se a&ntilde;ade la informaci&oacute;n del contexto de sesi&oacute;n de conexi&oacute;n jms.
	 */
	protected static void aniadirContextFraccSesionJmsAContextoSeguridadSpring(Object[] msj){
		
		// Solo para mensajes de tipo FRACC.
		if(msj[1] instanceof MensajeJMS){
			
		   // Comprueba que no hay informacion de sesion aun.
		   SecurityContext ctx = SecurityContextHolder.getContext();	  
		   // An anonymous token is installed only when there is no authentication. An existing
		   // authentication is kept as it is.
		   if (ctx.getAuthentication() == null){
			 
			  // No hay contexto de seguridad asi que se establece uno an\u00F3nimo.
			  Authentication autentication =  new FraccAnonimoAuthenticationToken("ClaveJMS", "usuarioAnonimoFracc", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS"));
			  // The anonymous token gets the single authority ROLE_ANONYMOUS.
			  SecurityContextHolder.getContext().setAuthentication(autentication);			 
		   }
		   
		   // The message's JMS session context is added whether the authentication was already
		   // present or has just been set as anonymous.
		   ContextoFraccHelper.aniadirContextoFraccSesionJmsAContextoSeguridadSpring(((MensajeJMS)msj[1]).getContextoEnvio().getContextoFraccSesionJms());
		}
		
	}

	
	/**
	 * Elimina la marca de acci&oacute;n JMS y el contexto de sesi&oacute;n JMS del contexto de seguridad de Spring
	 * si el mensaje es de tipo FRACC y la autenticaci&oacute;n es un token FRACC.
	 * @param msj es el mensaje a procesar.
	 */
	protected static void borraContextoFraccSesionJms(Object[] msj){
		
		// Se comprueba que sea un mensaje de FRACC.
		if(msj[1] instanceof MensajeJMS){
						
			// Se comprueba que sea un token de tipo FRACC.
			if(SecurityContextHolder.getContext().getAuthentication() instanceof IFraccAuthenticationToken){
				
				// Any FRACC token, the anonymous one set when the message was read included. With any
				// other token, the mark and the session context are left in place.
				MarcadorConexion.eliminarMarcaAccionJMS();
				ContextoFraccHelper.borrarContextoFraccSesionJmsDeContextoSeguridadSpring();				
			}				
		}		
	}
	
	
	
	/**
	 * Carga, si a&uacute;n no lo est&aacute;n, los nombres de los factory de las colas y topics definidos en el fichero de configuraci&oacute;n.
	 * @throws ExcepcionTecnicaAccesoRecursos se lanza si hay problemas al leer la configuraci&oacute;n JMS.
	 */
	private static void cargarConnectionFactory()throws ExcepcionTecnicaAccesoRecursos{
		
        // Each name is read once and cached in a static field. Later changes to the configuration
        // are not picked up. A name still null is read again on the next call.
        if(factoryQueueConfigurado == null){
        
        	factoryQueueConfigurado = ConfiguracionJMS.getConfiguracionJMS().getQueueFactory();
        }
        // The topic factory name is loaded independently of the queue one, so one can be set while
        // the other is still null.
        if(factoryTopicConfigurado == null){        
        	factoryTopicConfigurado = ConfiguracionJMS.getConfiguracionJMS().getTopicFactory();
        }
	}
}
