/*
 * Validates a certificate against the @firma web service and turns the certificate fields it
 * returns into an AuthenticatedUserDetails. The constructor reads the configuration once: the
 * endpoint parts, the trust store path, the default application and an optional mapping class
 * name. authenticate builds a ValidarCertificado request through UtilsWebService, sends it and
 * checks the raw reply. It then parses the reply with parseResponse into a MensajeSalida tree,
 * rejects any non-"0" result code, and copies the certificate fields either unchanged or through
 * the mapping class. The JVM-wide trust store property is swapped in for the call and restored
 * afterwards, while holding a lock on the class.
 */
package es.fenvoza.framework.authenticator.impl;

import es.fenvoza.framework.authenticator.AuthenticatedUserDetails;
import es.fenvoza.framework.authenticator.Authenticator;
import es.fenvoza.framework.authenticator.config.AfirmaMapping;
import es.fenvoza.framework.authenticator.exception.AuthenticatorException;
import es.fenvoza.framework.authenticator.impl.util.UtilsWebService;
import es.fenvoza.framework.authenticator.xml.Campo;
import es.fenvoza.framework.authenticator.xml.Excepcion;
import es.fenvoza.framework.authenticator.xml.InfoCertificado;
import es.fenvoza.framework.authenticator.xml.MensajeSalida;
import es.fenvoza.framework.authenticator.xml.ResultadoValidacion;
import es.fenvoza.framework.authenticator.xml.ValidacionCadena;
import es.fenvoza.framework.authenticator.xml.ValidacionEstado;
import es.fenvoza.framework.authenticator.xml.ValidacionSimple;

import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.axis.utils.XMLUtils;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

public class AfirmaAuthenticatorImpl implements Authenticator, Serializable {
	
	private static final long serialVersionUID = -2427516970972234651L;
	
	private final static Log log= LogFactory.getLog(AfirmaAuthenticatorImpl.class);
	private String aplicacionFirma=null;
	/**
	 * Default path placed after host and port, replaced when authenticator.afirma5.sufix is set;
	 * it is read before the endpoint is built so the override takes effect.
	 */
	private String sufix="/allaria/services/";
	private String trustedStore=null;
	private String endpoint=null;
	/**
	 * True only when protocol, endpoint and port were all present; authenticate refuses to run
	 * otherwise, since endpoint would still be null.
	 */
	private boolean paramEndpoint=false;
	
	private Configuration config=null;
	/**
	 * Resolved in two steps: authenticator.afirma5.mapping names a suffix, and the class name is
	 * read from authenticator.afirma5.mapping.<suffix>. A null or empty value means the fields
	 * pass through unmapped.
	 */
	private String classMapping;
	
	public AfirmaAuthenticatorImpl(Configuration config){
		log.info("Inicializamos AfirmaAuthenticatorImpl");
		
		//Recuperar los parámetros:
		if (config.getString("authenticator.afirma5.sufix")!=null){
    		sufix=config.getString("authenticator.afirma5.sufix");
    	}
		if (config.getString("authenticator.afirma5.protocol")!=null &&
				config.getString("authenticator.afirma5.endpoint")!=null &&
				config.getString("authenticator.afirma5.port")!=null
				){
			endpoint=config.getString("authenticator.afirma5.protocol")+"://"+config.getString("authenticator.afirma5.endpoint")+":"+config.getString("authenticator.afirma5.port")+sufix;
			paramEndpoint=true;
		}
		else{
			// The constructor does not fail here; the missing endpoint is reported only when
			// authenticate is called.
			log.error("Faltan parámetros para generar el punto de acceso a los servicios de @firma");			
			paramEndpoint=false;
		}
		String mappingDefault=config.getString("authenticator.afirma5.mapping");		
		// If the first key is missing, mappingDefault is null and the concatenation looks up the
		// key "authenticator.afirma5.mapping.null".
		classMapping=config.getString("authenticator.afirma5.mapping."+mappingDefault);
		trustedStore=config.getString("authenticator.afirma5.trustedstore");
		aplicacionFirma=config.getString("authenticator.afirma5.application");
		
		// Kept so authenticate can pass it on to UtilsWebService.launchRequest.
		this.config=config;
	}

	/**
	 * Always returns null; this authenticator offers no redirect URL.
	 */
	public String getAuthenticationURL(String returnUrl) {
		return null;

	}

	/* (non-Javadoc)
	 * @see es.fenvoza.framework.authenticator.Authenticator#authenticate(java.lang.String[])
	 */
	public AuthenticatedUserDetails authenticate(String... inputData)
			throws AuthenticatorException {
		String certificate=null;
		// Accepts the certificate data plus an optional application name that overrides the
		// configured one.
		if (inputData.length<1 || inputData.length>2)
			throw new AuthenticatorException ("El número de parámetros es incorrecto.(String data, [String application])");
		//Vamos a por el certificado
		certificate=inputData[0];
		String aplicacion=aplicacionFirma;
		if (inputData.length==2){
			aplicacion=inputData[1];
		}
		if (!paramEndpoint)
			throw new AuthenticatorException ("Faltan parámetros para generar el punto de acceso a los servicios de @firma");
		
		AuthenticatedUserDetails user=new AuthenticatedUserDetails();
		// System properties are process-wide, so the lock on the class object serialises calls
		// from every instance. This keeps one call from replacing another's trust store
		// mid-request, and keeps the restore in finally from undoing a value another call still
		// needs.
		synchronized (AfirmaAuthenticatorImpl.class) {
		// Saved so finally can put back the caller's setting, or clear it if there was none.
		String trustStoreAnterior = System.getProperty("javax.net.ssl.trustStore");
		try{
			
			//Definir el trustedStore para acceder al servicio web
			System.setProperty("javax.net.ssl.trustStore",trustedStore);
			//Pedir el servicio
			//Preparamos la petición
			Document certificateValidationRequest=null;
			log.info("Preparando la petición al servicio Web "+"ValidarCertificado"+"...");
			
			try {
				// The original exception is dropped; only a fixed message reaches the caller.
				certificateValidationRequest=UtilsWebService.prepareCertificateValidationRequest(aplicacion,certificate, 2, true);
			} catch (Exception e) {
				log.error("Error al preparar la llamada al servicio : "+"ValidarCertificado");
				throw new AuthenticatorException("Error al preparar la llamada al servicio : "+"ValidarCertificado");
			}
			//Lanzamos la petición
			log.info("Lanzando la petición...");
			log.debug("Peticion :"+XMLUtils.DocumentToString(certificateValidationRequest));
			String response = UtilsWebService.launchRequest(endpoint,"ValidarCertificado",certificateValidationRequest, config);
			log.debug("Respuesta :"+response);
			//Analizamos la respuesta
			if (!UtilsWebService.isCorrectGetCertificateInfoRequest(response)) {
				//la respuesta no es como se espera
				log.error("Validación de certificado errónea.");
				// This and the later AuthenticatorExceptions are caught by the catch below and
				// rethrown with the same message.
				throw new AuthenticatorException("Validación de certificado errónea.");
			}
			//Parsear la respuesta
			MensajeSalida mensaje=parseResponse(response);			
			
			//Controlar si hay errores
			if (mensaje.getResultadoValidacion().getValidacionSimple()!=null){
				String codigoResultado=mensaje.getResultadoValidacion().getValidacionSimple().getCodigoResultado();
				String descResultado=mensaje.getResultadoValidacion().getValidacionSimple().getDescResultado();
				
				if (!"0".equals(codigoResultado)){
					log.error(descResultado);
					throw new AuthenticatorException(descResultado);
				}
			}
			// A reply without ResultadoValidacion makes this call throw NullPointerException,
			// which the catch turns into an AuthenticatorException.
			String resultado=mensaje.getResultadoValidacion().getResultado();
			String descripcion=mensaje.getResultadoValidacion().getDescripcion();
			if (!"0".equals(resultado)){
				log.error(descripcion);
				throw new AuthenticatorException(descripcion);
			}
			//Volcar los valores recuperados del certificado 
			Map valoresAfirma=new HashMap();
			Iterator itCampos=mensaje.getInfoCertificado().getListaCampos().iterator();			
			while (itCampos.hasNext()) {
			    Campo campo = (Campo) itCampos.next();
			    valoresAfirma.put(campo.getIdCampo(),campo.getValorCampo());
			}
			if (classMapping==null || "".equals(classMapping)){
				//no hay que traducir nada: los detalles son los valores del certificado tal cual
				user.setDetails(valoresAfirma);
			}
			else{
				Map valoresUserDetails=new HashMap();
				//Cargar la clase dinámicamente e invocar el mapeo
				AfirmaMapping mapping=(AfirmaMapping)Class.forName(classMapping).newInstance();
				Map<String,String> relationships=mapping.getMappingUserDetails();
				Iterator<String> itRelationships=relationships.keySet().iterator();
				while (itRelationships.hasNext()){
					String keyRelationship=itRelationships.next();
					String valueRelationship=relationships.get(keyRelationship);
					// Each relationship maps a user-detail property name to an @firma field id. An
					// entry "name" → "X" stores valoresAfirma["X"] under "name", and a field
					// missing from the reply yields null.
					String valueAfirma=(String)valoresAfirma.get(valueRelationship);
					valoresUserDetails.put(keyRelationship, valueAfirma);
				}
				// Sets the bean properties of user whose names match the keys; the same map is
				// also kept as details.
				BeanUtils.populate(user, valoresUserDetails);
				
				user.setDetails(valoresUserDetails);
			}			
		} 
		catch (Exception ex){
			// Every failure, including a trust store path that is null (setProperty throws on a
			// null value), leaves as an AuthenticatorException carrying only the message.
			log.error(ex.getMessage(),ex);
			throw new AuthenticatorException(ex.getMessage());
		}
		finally{
			//reponemos la property del trustStore
			if (trustStoreAnterior==null)
				System.clearProperty("javax.net.ssl.trustStore");
			else
				System.setProperty("javax.net.ssl.trustStore",trustStoreAnterior);
		}
		}
		// Reached only when every check passed and the trust store property has been restored.
		return user;
	}
	
	/**
	 * Digester rules are keyed by element path. addObjectCreate pushes a new object for the
	 * element, addSetNext hands it to the parent's setter when the element ends, and addCallMethod
	 * with 0 parameters passes the element's body text.
	 */
	private MensajeSalida parseResponse(String response) throws Exception{
		
		StringReader reader=new StringReader(response);
		//parsear la salida
	  	Digester digester = new Digester();
	  	// The root element becomes the object returned at the end.
	  	digester.addObjectCreate("mensajeSalida",MensajeSalida.class);
	  	digester.addCallMethod("mensajeSalida/peticion", "setPeticion", 0);
	  	digester.addCallMethod("mensajeSalida/versionMsg", "setVersionMsg", 0);
	  	
	  	//infoCertificado
	  	digester.addObjectCreate("mensajeSalida/respuesta/ResultadoProcesamiento/InfoCertificado",InfoCertificado.class);
	  	digester.addSetNext("mensajeSalida/respuesta/ResultadoProcesamiento/InfoCertificado","setInfoCertificado"); 
	  	// Each Campo is added to the InfoCertificado on top of the stack through addCampo, so the
	  	// list keeps document order.
	  	digester.addObjectCreate("mensajeSalida/respuesta/ResultadoProcesamiento/InfoCertificado/Campo",Campo.class);
	  	digester.addSetNext("mensajeSalida/respuesta/ResultadoProcesamiento/InfoCertificado/Campo", "addCampo");
	 	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/InfoCertificado/Campo/idCampo", "setIdCampo", 0);
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/InfoCertificado/Campo/valorCampo", "setValorCampo", 0);	  
	  	
	
	  	//ResultadoValidacion
	  	digester.addObjectCreate("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion",ResultadoValidacion.class);
	  	digester.addSetNext("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion","setResultadoValidacion");
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/resultado", "setResultado", 0);
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/descripcion", "setDescripcion", 0);  
	  	// The three validation kinds are optional; each getter returns whatever the setter
	  	// received, or stays unset if the element is absent.
	  	digester.addObjectCreate("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionSimple",ValidacionSimple.class);
	  	digester.addSetNext("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionSimple","setValidacionSimple");
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionSimple/codigoResultado", "setCodigoResultado", 0);
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionSimple/descResultado", "setDescResultado", 0);  
	  	digester.addObjectCreate("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionEstado",ValidacionEstado.class);
	  	digester.addSetNext("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionEstado","setValidacionEstado");
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionEstado/estado", "setEstado", 0);
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionEstado/descEstado", "setDescEstado", 0);  
	  	digester.addObjectCreate("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionCadena",ValidacionCadena.class);
	  	digester.addSetNext("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionCadena","setValidacionCadena");
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionCadena/codigoResultado", "setCodigoResultado", 0);
	  	digester.addCallMethod("mensajeSalida/respuesta/ResultadoProcesamiento/ResultadoValidacion/ValidacionCadena/descResultado", "setDescResultado", 0);
	  	//Excepcion
	  	digester.addObjectCreate("mensajeSalida/respuesta/Excepcion",Excepcion.class);
	  	digester.addSetNext("mensajeSalida/respuesta/Excepcion","setExcepcion");
	  	digester.addCallMethod("mensajeSalida/respuesta/Excepcion/codigoError", "setCodigoError", 0);
	  	digester.addCallMethod("mensajeSalida/respuesta/Excepcion/descripcion", "setDescripcion", 0);
	  	
	  	// Malformed XML makes parse throw, and the caller's catch wraps that exception.
	  	return (MensajeSalida) digester.parse(reader);	
	}
	

}
