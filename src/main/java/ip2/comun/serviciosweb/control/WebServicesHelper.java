/*
 * Supports the publication of SOAP web services on Apache Axis. It recognises Axis's own internal
 * traffic, either by a per-load random marker in the SOAP header or by the shape of the HTTP
 * request. It also gathers USER and token values from the HTTP headers, the SOAP header or the
 * operation arguments into a DatosAutenticacion object and authenticates that object through
 * GestorSeguridad. It reads the subapplication name and schema id from the SOAP header and stores
 * the resulting Subaplicacion in the FRACC session context of the current thread. The order of
 * calls matters: validarDatosEnCabeceraSOAP copies HTTP values into the SOAP header before reading
 * it, and extraerDatosAutenticacionDeArgumentosOperacion only fills fields that are still null, so
 * running it afterwards gives header values precedence.
 */
package ip2.comun.serviciosweb.control;

import ip2.comun.excepciones.control.ExcepcionFuncionalWebSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.seguridad.negocio.GestorSeguridad;
import ip2.comun.seguridad.negocio.WSInfoAplicacion;
import ip2.comun.serviciosweb.negocio.ExcepcionesWebServicesHelper;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.servicios.ws.ContextoWebService;

import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.Detail;
import org.apache.axis.message.PrefixedQName;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Permite realizar las validaciones y gestiones necesarias para la publicaci&oacute;n de servicios web.
 *
 */
public class WebServicesHelper {
     
     /**
      * C&oacute;digo identificador de la excepci&oacute;n de servicios web para problemas no esperados.
      */
	private static final String ID_MENSAJE_EXCEPCION_WEB_SERVICES_000 = "FRACC.WES.TEC.000";
  /**
   * C&oacute;digo identificador de la excepci&oacute;n de servicios web para problemas al analizar o modificar
   * el mensaje SOAP.
   */
	private static final String ID_MENSAJE_EXCEPCION_WEB_SERVICES_002 = "FRACC.WES.TEC.002";  
  /**
   * C&oacute;digo identificador de la excepci&oacute;n de seguridad.
   */
	private static final String ID_MENSAJE_EXCEPCION_SEGURIDAD = "FRACC.SEG.TEC.003";   
    
     /**
   * Indicador de la peticiones de servicios web realizadas utilizando Apache Axis.
   */
	private static final String INDICADOR_PETICIONES_AXIS = "fracc.indicador.peticiones.ws.axis";
	/**
	 * Valor del indicador de peticiones Apache Axis, generado aleatoriamente al cargar la clase.
	 */
	private static final String VALOR_INDICADOR_PETICIONES_AXIS = generarValorIndicador();
   /**
    * Nombre utilizado para acceder a los datos del token cuando se alberga dentro de la cabecera HTTP de la petici&oacute;n original del 
    * servicio web.
    */
	private static final String ELEMENTO_CABECERA_TOKEN_HTTP = "fracc.elemento.cabecera.soap.token.http";
    /**
     * Nombre utilizado para acceder a los datos del usuario cuando se alberga dentro de la cabecera HTTP de la petici&oacute;n original del 
     * servicio web.
     */
	private static final String ELEMENTO_CABECERA_USER_HTTP = "fracc.elemento.cabecera.soap.user.http";
	
	/**
	 * Constructor privado para evitar la instaciaci&oacute;n ya que se trata de una clase de utilidades con m&eacute;todos est&aacute;ticos.
	 */	
	private WebServicesHelper(){}
	
	/**
	 * Genera un valor aleatorio para el indicador de peticiones Apache Axis.
	 * 
	 * @return Valor aleatorio en formato hexadecimal.
	 */
	private static String generarValorIndicador() {
		// Uses 32 bytes from SecureRandom. Each byte becomes two lowercase hex digits, so the
		// marker is always 64 characters long and differs on every class load.
		byte[] bytes = new byte[32];
		new SecureRandom().nextBytes(bytes);
		StringBuilder valor = new StringBuilder();
		for (byte b : bytes) {
			// The mask turns a negative byte such as -1 into 255, so it prints as "ff" instead of
			// a sign-extended value.
			valor.append(String.format("%02x", b & 0xff));
		}
		return valor.toString();
	}
	
	/**
	 * Indica si la petici&oacute;n SOAP recibida (contexto) forma parte de las interacciones que se realizan desde la 
	 * herramienta AdminService de Apache Axis.
	 * 
	 * @param contexto Contexto de la llamada SOAP recibida.
	 * @return <code>true</code> si la llamada se est&aacute; realizando desde la herramienta AdminService de Apache Axis.
	 * 
	 * @throws ExcepcionTecnicaWebServices Excepci&oacute;n t&eacute;cnica durante la inspecci&oacute;n del mensaje de petici&oacute;n recibido.
	 */
	public static Boolean isPeticionInternaAxis(MessageContext contexto) throws ExcepcionTecnicaWebServices{		
		// Starts as FALSE, so a header with no children or with no matching element yields FALSE.
		Boolean isPeticionInterna = Boolean.FALSE;
		try {
			// Scans only the direct children of the SOAP header. The element name is matched
			// case-insensitively, but the value must equal the random marker exactly. Only a
			// marker written by addIndicadorPeticionAxisCabeceraSOAP in this same loaded class
			// matches; a marker from another JVM or an earlier load does not.
			for (Iterator elementosSOAPHeader = contexto.getMessage().getSOAPHeader().getChildElements(); elementosSOAPHeader.hasNext();) {
				SOAPHeaderElement headerElement = (SOAPHeaderElement) elementosSOAPHeader.next();
				String nombre = headerElement.getLocalName();
				// Buscamos el indicador de que esta llamada forma parte de las generadas por Apache Axis a trav&eacute;s de AdminService.
				if (nombre.equalsIgnoreCase(INDICADOR_PETICIONES_AXIS)
						&& VALOR_INDICADOR_PETICIONES_AXIS.equals(headerElement.getValue())) {
					isPeticionInterna = Boolean.TRUE;
					break;
				}			
			}
		} catch (SOAPException exSOAP) {
			// Any SAAJ failure while reading the header is wrapped under code 002, with the
			// context as the argument.
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_WEB_SERVICES_002, WebServicesHelper.class.getName(),
	        "isPeticionInternaAxis()",	new Object[]{contexto},	exSOAP, "Ocurri\u00f3 un problema al analizar el mensaje SOAP");
		} 
		return isPeticionInterna;		
	}
 
  /**
   * Indica si la petici&oacute;n recibida (request) forma parte de las interacciones que se realizan desde la herramienta AdminService de 
   * Apache Axis as&iacute; como con el visualizador de llamadas SOAP Monitor de Apache Axis.
   * 
   * @param req Petici&oacute;n recibida.
   * @return <code>true</code> si la llamada forma parte las que se realizan desde la herramienta AdminService de Apache Axis y desde 
   * 				SOAP Monitor, y <code>false</code> en caso contrario.
   */
  public static Boolean isPeticionInternaAxis(HttpServletRequest req){
    String nombreMetodo = "isPeticionInternaAxis()";
    Boolean isPeticionInternaAxis = null;

    // Checks getPathInfo for null before endsWith, because requests without extra path information
    // return null. A POST whose path ends in "AdminService" counts as internal.
    if ("POST".equalsIgnoreCase(req.getMethod()) && req.getPathInfo() != null && req.getPathInfo().endsWith("AdminService")){ 
      Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, "Se invocó el servicio web AdminService de Apache Axis.");
      isPeticionInternaAxis = Boolean.TRUE;
    }else if ("GET".equalsIgnoreCase(req.getMethod()) && req.getQueryString() != null && 
              (req.getQueryString().indexOf("wsdl")>=0 || req.getQueryString().indexOf("method")>=0)){
      // Reached for a GET whose query string contains "wsdl" or "method". The search is
      // case-sensitive: "?wsdl" and "?method=list" match, "?WSDL" does not, and any query
      // containing those substrings also matches.
      StringBuilder info = new StringBuilder("Recibida petición de servicios web bajo HTTP. Método GET. ");
      info.append("URL: ").append(req.getRequestURL()).append(". QueryString: ").append(req.getQueryString());
      Traza.info("FRACC.WES", WebServicesHelper.class, nombreMetodo, info.toString());
      isPeticionInternaAxis = Boolean.TRUE;
    }else if ("GET".equalsIgnoreCase(req.getMethod()) && req.getQueryString() == null && req.getPathInfo() != null
              && req.getPathInfo().endsWith("favicon.ico")){
      // A GET with no query string whose path ends in "favicon.ico" is also treated as internal,
      // and its URL is logged.
      StringBuilder info = new StringBuilder("Recibida petición de favicon.ico para el SOAPMonitor bajo HTTP. Método GET. ");
      info.append("URL: ").append(req.getRequestURL());
      Traza.info("FRACC.WES", WebServicesHelper.class, nombreMetodo, info.toString());
      isPeticionInternaAxis = Boolean.TRUE;
    }else{
      // Every other request falls here, including a POST to any service other than AdminService.
      isPeticionInternaAxis = Boolean.FALSE;
    }
    
    return isPeticionInternaAxis;
  }
	
	/**
	 * Se encarga de validar los datos de token y user que lleguen por la cabecera HTTP y los traslada al mensaje SOAP.
	 * 
	 * @param msgContext Contexto con información del mensaje SOAP.
	 * 
	 * @throws ExcepcionTecnicaWebServices Excepción al procesar la petición SOAP.
	 */
	public static void validarDatosEnCabeceraHTTP(MessageContext msgContext) throws ExcepcionTecnicaWebServices {
		// The request is null when the context is null or has no servlet request property; in that
		// case nothing is copied.
		HttpServletRequest request = getRequestFromContext(msgContext);
		
		if (request != null) {
			Enumeration nombreCabeceras = request.getHeaderNames();			
			// Recorremos todos los encabezados HTTP de la petición buscando los Elementos USER y Token para establecerlos en la cabecera 
			// del SOAP y que puedan ser gestionados a posteriori con el resto de componentes de validación de estos datos.
			while (nombreCabeceras.hasMoreElements()) {
				String nombre = ( String ) nombreCabeceras.nextElement();
				// Buscamos el elemento USER.
				if (nombre.equalsIgnoreCase("USER")) {
					String user = request.getHeader(nombre);
					Traza.info("FRACC.WES", WebServicesHelper.class, "validarDatosEnCabeceraHTTP()", 
							"Se localizó el elemento "+nombre+" con el valor: "+user+" en la cabecera HTTP.");
					// Añadirmos elementos en la cabecera del SOAP.
					addElementoCabeceraSOAP(msgContext.getMessage(),ELEMENTO_CABECERA_USER_HTTP,user);
				}
			
				// Buscamos el elemento token.
				if (nombre.compareTo("token") == 0) {
					String token = request.getHeader(nombre);
					Traza.info("FRACC.WES", WebServicesHelper.class, "validarDatosEnCabeceraHTTP()",
							"Se localizó el elemento "+nombre+" con el valor: "+(token == null ? null : "****")+" en la cabecera HTTP.");
					// Añadirmos elementos en la cabecera del SOAP.
					addElementoCabeceraSOAP(msgContext.getMessage(), ELEMENTO_CABECERA_TOKEN_HTTP, token);
				}
			}
		}
	}
 
	/**
	 * Extrae de la cabecera SOAP el nombre de la subaplicaci&oacute;n y el identificador de esquema para detectar de forma 
	 * din&aacute;mica la subaplicaci&oacute;n que se va a utilizar en esta petici&oacute;n y para guardar esos datos en el almacen
	 * de variables del hilo.
	 * 
	 * @param contexto Contexto con informaci&oacute;n del mensaje SOAP.
	 * @throws ExcepcionTecnicaWebServices Produce un problema en la validaci&oacute;n de la subaplicacion, generando una excepci&oacute;n t&eacute;cnica
	 */
	public static void gestionarDatosSubaplicacionCabeceraSOAP(MessageContext contexto) throws ExcepcionTecnicaWebServices{
		String nombreMetodo = "gestionarDatosSubaplicacionCabeceraSOAP()";	
		// Flags recording which of the two header elements were found; the values themselves are
		// kept in the strings below.
		Boolean obtenidoNombreSubaplicacion = Boolean.FALSE;
		Boolean obtenidoIdEsquema = Boolean.FALSE;
		String nombreSubaplicacion = null;
		String idEsquema = null;
		
		try {
			// Recorremos todos los elementos del mensaje SOAP buscando los elementos nombre de la subaplicacion y el identificador 
			// del esquema donde se encuentran los datos del cliente.
			for (Iterator elementosSOAPHeader = contexto.getMessage().getSOAPHeader().getChildElements(); elementosSOAPHeader.hasNext();) {
				SOAPHeaderElement headerElement = (SOAPHeaderElement) elementosSOAPHeader.next();
				String nombre = headerElement.getLocalName();
				// Buscamos el elemento con el nombre de la subaplicacion para guardarlo en el hilo de ejecucion posterior.
				if (nombre.equalsIgnoreCase(SubaplicacionesHelper.getNombreElementoCabeceraSoapSubaplicacion())){
					obtenidoNombreSubaplicacion = Boolean.TRUE;
					nombreSubaplicacion = headerElement.getValue();
					// For a subapplication that does not use multiple schemas, the scan stops
					// here. A schema element placed after the name is never read, while one placed
					// before it has already been captured.
					if (!SubaplicacionesHelper.usaMultiesquema(nombreSubaplicacion)) {
						// Si no utiliza multiesquema no hace falta buscar el identificador de esquema.
						break;					
					}
				}
				// Buscamos el elemento del identificador de esquema para guardarlo en el hilo de ejecucion posterior.
				if (nombre.equalsIgnoreCase(SubaplicacionesHelper.getNombreElementoCabeceraSoapEsquema())){
					idEsquema = headerElement.getValue();
					obtenidoIdEsquema = Boolean.TRUE;
				}			
				// Solo necesitamos ambas informaciones que son las que valen para posteriormente cambiarlo en el esquema aplicando al hilo.
				if (obtenidoNombreSubaplicacion && obtenidoIdEsquema){
					break;
				}
				
			}
			
			// Keeps the schema id only for a multi-schema subapplication. Example: name "A"
			// configured as multi-schema with schema "E1" leads to both being passed on. With the
			// same name and no schema element, the final branch sets the flag to FALSE.
			if (idEsquema != null && SubaplicacionesHelper.usaMultiesquema(nombreSubaplicacion)) {
				// Si tenemos identificador de esquema y la subaplicación usa multiesquema, indicamos que se va a usar el identificador recibido
				// para posteriormente guardarlo en el hilo.
				obtenidoIdEsquema = Boolean.TRUE;
			} else if (idEsquema != null && !SubaplicacionesHelper.usaMultiesquema(nombreSubaplicacion)) {
				Traza.warn("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
						"Se ha proporcionado un identificador de esquema (" + idEsquema + ") para una subaplicación (" + 
						nombreSubaplicacion + ") que no está configurada como multiesquema. Se obviará el mismo y se trabajará con la " +
						"subaplicación proporcionada como monoesquema.");
				// The schema id is discarded, so the subapplication is treated as single-schema.
				idEsquema = null;
			} else {
				// Without a schema id, aplicarSubaplicacion takes the name-only path or the
				// fallback path.
				obtenidoIdEsquema = Boolean.FALSE;
			}
			
			// The service name is passed on only for the trace message.
			aplicarSubaplicacion(obtenidoNombreSubaplicacion, obtenidoIdEsquema, nombreSubaplicacion, idEsquema, getNombreServicio(contexto));
			
		} catch (SOAPException exSOAP) {
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_WEB_SERVICES_002, WebServicesHelper.class.getName(),
	        nombreMetodo,	new Object[]{contexto},	exSOAP, "Ocurrió un problema al analizar el mensaje SOAP");
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			// Resource-access failures from SubaplicacionesHelper are reported under the same code
			// 002 as SOAP parsing errors.
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_WEB_SERVICES_002, WebServicesHelper.class.getName(),
	        nombreMetodo,	new Object[]{contexto},	etAR, "Ocurrió un problema al analizar el mensaje SOAP");
		}
	}
	
	/**
	 * Obtiene el nombre del Servicio Web invocado a partir del contexto de Axis.
	 * 
	 * @param contexto Contexto de la llamada SOAP/Web Services.
	 * @return Nombre del Servicio Web Invocado.
	 */
	public static String getNombreServicio(MessageContext contexto ){
		
		String nombreServicio = "<Imposible Obtenerlo>";
		
		    if ( contexto.isClient() )
		    {
		        // On the client side the port name property is used. String.valueOf turns a
		        // missing property into the text "null".
		        nombreServicio = String.valueOf( contexto.getProperty( "wsdl.portName" ));
		    }
		    else
		    {
		        // On the server side the name of the service that Axis resolved is used.
		        nombreServicio = contexto.getService().getName();
		    }
		
		
		return nombreServicio;
		
	}
	
	/**
	 * Obtiene la operación del Servicio Web invocado a partir del contexto de Axis.
	 * 
	 * @param contexto Contexto de la llamada SOAP/Web Services.
	 * @return Operación del Servicio Web Invocada.
	 */
	public static String getOperacionInvocada(MessageContext contexto )
	{
		// The placeholder is returned while Axis has not resolved an operation for the context.
		String operacion = "<No proporcionado por Axis>";
		
		if ( contexto.getOperation() != null )
		{
			operacion = contexto.getOperation().getName();
		}			
					
		return operacion;
	}
	
	/**
	 * Comprueba los datos de subaplicación obtenidos del mensaje SOAP y lanza excepciones en caso de no disponer de datos que permitan su correcto 
	 * procesamiento o en caso de inconsistencia entre el nombre de la subaplicación y el esquema. En caso de existir nombre de subaplicación 
	 * y datos correctos, se establece la subaplicación en la variable de sesión del hilo.
	 * 
	 * @param obtenidoNombreSubaplicacion Indica si se ha proporcionado el nombre de la subaplicación.
	 * @param obtenidoIdEsquema Indica si se ha proporcionado el identificador de esquema.
	 * @param nombreSubaplicacion Nombre de la subaplicación si se ha proporcionado.
	 * @param idEsquema Identificador del esquema proporcionado, puede ser nulo si no se proporcionó.
	 * @param servicioInvocado Nombre del servicio web al que se ha accedido, únicamente se usa con fines trazabilidad.
	 * @throws ExcepcionTecnicaAccesoRecursos Excepción técnica generada por una incidencia con los recursos al acdeder al objeto que obtiene
	 * 	los esquemas y nombres de las subaplicaciones.
	 * @throws ExcepcionTecnicaWebServices Excepción técnica generada por un problema al comprobar los datos
	 * 	de la subaplicación.
	 */
	private static void aplicarSubaplicacion(Boolean obtenidoNombreSubaplicacion, Boolean obtenidoIdEsquema, String nombreSubaplicacion, 
			String idEsquema, String servicioInvocado) throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaWebServices {
		String nombreMetodo = "aplicarSubaplicacion()";
		// datosValidos decides below whether the subapplication is stored or whether an exception
		// may be raised.
		Boolean datosValidos = Boolean.FALSE;
		Subaplicacion subaplicacion = null;
		
		if (obtenidoNombreSubaplicacion && obtenidoIdEsquema) {
			try {
				// The name and schema pair is validated by the object from
				// getClaseObtencionEsquemas. An ExcepcionTecnica from it becomes a web-services
				// exception with the security code that names the pair.
				datosValidos = SubaplicacionesHelper.getClaseObtencionEsquemas().isValidaSubaplicacion(nombreSubaplicacion,idEsquema);
			} catch (ExcepcionTecnica et) {
				StringBuilder problema = new StringBuilder("La combinación nombre de subaplicación e identificador de esquema proporcionados (");
				problema.append(nombreSubaplicacion).append(" - ").append(idEsquema).append(") no es válida.");
				throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_SEGURIDAD, WebServicesHelper.class.getName(),
						nombreMetodo, new Object[]{obtenidoNombreSubaplicacion, obtenidoIdEsquema, nombreSubaplicacion, idEsquema},
						et, problema.toString());
			}
			// Datos con formato correcto.
			subaplicacion = new Subaplicacion(nombreSubaplicacion, idEsquema);
		} else if (obtenidoNombreSubaplicacion){
			// With a name only, validity depends on the name alone, and a single-schema
			// Subaplicacion is built.
			datosValidos = SubaplicacionesHelper.isValidoNombreSubaplicacion(nombreSubaplicacion);
			subaplicacion = new Subaplicacion(nombreSubaplicacion);
		} else if (subaplicacion == null && !SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
			// With no name given and the subapplication mechanism not configured, the applicable
			// subapplication from SubaplicacionesHelper is taken.
			subaplicacion = SubaplicacionesHelper.getSubaplicacionAplicable();
		}
		
		if (datosValidos) {
			// Stores the subapplication in the FRACC session context, so later code on the same
			// thread works with it.
			ContextoFraccHelper.getContextoFraccSesion().setSubaplicacion(subaplicacion);
			Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
					"Se ha recibido una petición de servicio web con subaplicación asociada. El servicio web es " + servicioInvocado + 
					" y la subaplicación recibida es " + subaplicacion.toString());
		} else if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
			// When the mechanism is configured, missing or invalid data stops the operation. When
			// it is not configured, the method returns without storing anything and without
			// throwing.
			StringBuilder problema = new StringBuilder("No se proporcionó o se proporcionó una combinación nombre de subaplicación e ");
			problema.append("identificador de esquema inválidos, por lo que no se permitirá la ejecución de la operación al ser obligatorio.");
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_SEGURIDAD, WebServicesHelper.class.getName(),
					nombreMetodo, new Object[]{obtenidoNombreSubaplicacion, obtenidoIdEsquema, nombreSubaplicacion, idEsquema},
					problema.toString());
		}
	}
	
	/**
	 * Extrae el token y el user de la cabecera SOAP (o de la cabecera HTTP trasladada al mensaje SOAP) y los guarda en
	 * los datos de autenticación.
	 * 
	 * @param msgContext Objeto que contiene datos del mensaje soap y que entre otras cosas permite acceder a la cabecera del mensaje.
	 * @param datosAutenticacion Datos para autenticaci&oacute;n.
	 * 
	 * @throws ExcepcionTecnicaWebServices Excepci&oacute;n al procesar la petici&oacute;n SOAP.
	 */
	public static void validarDatosEnCabeceraSOAP(MessageContext msgContext, DatosAutenticacion datosAutenticacion) throws ExcepcionTecnicaWebServices {
		String nombreMetodo = "validarDatosEnCabeceraSOAP()";
		// The same argument array is attached to whichever exception is thrown.
		Object[] args = new Object[] {msgContext,datosAutenticacion};	
		String tokenEnCabSOAP = null;
		String tokenEnCabHTTP = null;
		String userEnCabSOAP = null;
		String userEnCabHTTP = null;
		
		try {
			SOAPMessage mensajeSOAP = msgContext.getMessage();
			// Must run before the loop, so that HTTP USER and token values are already in the SOAP
			// header under their internal names when it is read.
			validarDatosEnCabeceraHTTP(msgContext);
			// Recorremos el SOAP para sacar el token y el user establecidos en los encabezados.
			for (Iterator elementosSOAPHeader = mensajeSOAP.getSOAPHeader().getChildElements(); elementosSOAPHeader.hasNext();) {
				SOAPHeaderElement headerElement = (SOAPHeaderElement) elementosSOAPHeader.next();
				String nombre =headerElement.getLocalName();
				
				Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, "Leído de cabecera el elemento "+nombre);
				
				// Comprobamos si nos llega la información del user y el token por cabecera http.
				if (nombre.equalsIgnoreCase(ELEMENTO_CABECERA_TOKEN_HTTP)) {
					tokenEnCabHTTP = headerElement.getValue();					
				}				
				if (nombre.equalsIgnoreCase(ELEMENTO_CABECERA_USER_HTTP)) {						
					userEnCabHTTP = headerElement.getValue();						
				}				
				
				// Comprobamos si nos llega la información del user y el token por cabecera SOAP.
				if (nombre.equalsIgnoreCase("token")) {
					tokenEnCabSOAP = headerElement.getValue();
					Traza.info("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
							"Se localizó el elemento "+nombre+" con el valor: "+(tokenEnCabSOAP == null ? null : "****")+" en la cabecera SOAP.");
				}
				if (nombre.equalsIgnoreCase("USER")) {
					userEnCabSOAP = headerElement.getValue();
					Traza.info("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
							"Se localizó el elemento "+nombre+" con el valor: "+userEnCabSOAP+" en la cabecera SOAP.");
				}				
		 	}
			
			// Evaluamos si lo que nos ha llegado para gestionar cual es el que tenemos que asociar	bien porque nos ha llegado por cabecera SOAP o por HTTP.   	    		
			if (tokenEnCabSOAP != null) { 
				datosAutenticacion.setToken(tokenEnCabSOAP);	
			} else if (tokenEnCabHTTP != null) {
				datosAutenticacion.setToken(tokenEnCabHTTP);
				addElementoCabeceraSOAP(mensajeSOAP,"token",tokenEnCabHTTP);				
			}
			// The user follows the same precedence, and an HTTP value is copied into a plain
			// "USER" element.
			if (userEnCabSOAP != null) {
				datosAutenticacion.setUser(userEnCabSOAP);	 		
			} else if (userEnCabHTTP != null) {
				datosAutenticacion.setUser(userEnCabHTTP);
				addElementoCabeceraSOAP(mensajeSOAP, "USER", userEnCabHTTP );	    		
			}
		
			Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo,
					"Valor del objeto de datos de autenticación: "+datosAutenticacion);
			 
		} catch (SOAPException exSOAP) {
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_WEB_SERVICES_002, WebServicesHelper.class.getName(),
	        nombreMetodo,	args,	exSOAP, "Ocurrió un problema al inspeccionar el mensaje SOAP");
		} catch (Exception e) {
			// Every other exception, including an ExcepcionTecnicaWebServices raised by the header
			// helpers, is wrapped again under code 000.
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_WEB_SERVICES_000, WebServicesHelper.class.getName(),
		        nombreMetodo, args, e, "Ocurrió un problema no esperado.");
		}
	}
	
	/**
	 * Autentica la petici&oacute;n con ayuda del SGS. Si no se dispone de los datos necesarios para la
	 * autenticaci&oacute;n lanza una excepci&oacute;n de servicio web.
	 * 
	 * @param datosAutenticacion Objeto encapsulador de datos para la autenticaci&oacute;n.
	 * @param contextoWebService Objeto encapsulador de datos para el contexto web service. Deprecado. No se utiliza.
	 * 
	 * @throws AxisFault Excepci&oacute;n de Axis lanzada en caso de no poder autenticar la petici&oacute;n.
	 */
 	@Deprecated
	public static void autenticarPeticion (DatosAutenticacion datosAutenticacion, ContextoWebService contextoWebService) throws AxisFault{
		// Delegates to the one-argument overload; contextoWebService is ignored.
		autenticarPeticion (datosAutenticacion);
	}
 	
	/**
	 * Autentica la petici&oacute;n con ayuda del SGS. Si no se dispone de los datos necesarios para la
	 * autenticaci&oacute;n lanza una excepci&oacute;n de servicio web.
	 * 
	 * @param datosAutenticacion Objeto encapsulador de datos para la autenticaci&oacute;n.
	 * 
	 * @throws AxisFault Excepci&oacute;n de Axis lanzada en caso de no poder autenticar la petici&oacute;n.
	 */
	public static void autenticarPeticion (DatosAutenticacion datosAutenticacion) throws AxisFault {
		String nombreMetodo = "autenticarPeticion()";
		Object[] args = new Object[] {datosAutenticacion};
		
		if (datosAutenticacion == null) {
			String info = "El objeto que contiene los datos necesarios para poder llevar a cabo la autenticación vale nulo y esto imposibilita continuar con el proceso.";
			// A null data object is reported as a security exception through
			// ExcepcionesWebServicesHelper, with the flag set to TRUE.
			ExcepcionesWebServicesHelper.lanzarExcepcionServicioWeb(new ExcepcionTecnicaSeguridad(ID_MENSAJE_EXCEPCION_SEGURIDAD, WebServicesHelper.class.getName(),
					nombreMetodo, args, info),Boolean.TRUE);
		} else if (!datosAutenticacion.hayDatos()) {
			// Built when hayDatos reports missing values. The message lists each value with its
			// configuration key, and the password appears only as asterisks when it is set.
			StringBuilder info = new StringBuilder("Alguno de los datos necesarios para la autenticación no se ha recibido o no está configurado.");
			info.append(" Estos datos y sus valores actuales son: Usuario de aaceso a los servicios web de explotación = ");
			info.append(datosAutenticacion.getUsuarioAccesoWSExplotacion()).append(" (se configura en 'fracc.seguridad.ws.proveedor.");
			info.append("<Nombre del Servicio Web>.usuarioExplotacion' de fracc-config.properties), Contraseña de acceso a los servicios ");
			info.append("web de explotación = ").append(datosAutenticacion.getPasswordAccesoWSExplotacion() == null ? null : "****").append(" (se configura en ");
			info.append("'fracc.seguridad.ws.proveedor.<Nombre del Servicio Web>.contraseniaExplotacion' de fracc-config.properties), ");
			info.append("Identificador de aplicación asociada al servicio = ").append(datosAutenticacion.getIdAplicacionServicio());
			info.append(" (se configura en 'fracc.seguridad.ws.proveedor.<Nombre del Servicio Web>.aplicacionServicio' de fracc-config.properties), ");
			info.append("Token = ").append(datosAutenticacion.getToken()).append(" (puede venir en la cabecera SOAP, en la cabecera Http o" +
					" como argumento de la operación invocada)");
			ExcepcionesWebServicesHelper.lanzarExcepcionServicioWeb(new ExcepcionTecnicaSeguridad(ID_MENSAJE_EXCEPCION_SEGURIDAD, WebServicesHelper.class.getName(),
					nombreMetodo, args, info.toString()), Boolean.TRUE);
		} else {
			try{
				// A new GestorSeguridad is created for every call.
				GestorSeguridad gs = new GestorSeguridad();
				Traza.info("FRACC.WES", WebServicesHelper.class, nombreMetodo, "Se va a proceder a la autenticación de la "+
						"petición con la siguiente información: "+datosAutenticacion.toString());
				gs.autenticarPeticionWS(datosAutenticacion);				
				Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, "Petición autenticada. Se " +
						"procederá a la ejecución del servicio web.");
			}catch (ExcepcionTecnicaSeguridad ets) {				
				// A security failure during authentication goes to the one-argument overload of
				// lanzarExcepcionServicioWeb.
				ExcepcionesWebServicesHelper.lanzarExcepcionServicioWeb(ets);				
			}
		}
	}
	
	/**
	 * Genera el objeto Detalle a partir de un texto que lo describe.
	 * 
	 * @param textoDetalle Texto que describe el detalle.
	 * @return Detalle Objeto Detalle creado y conformado a partir del texto entregado.
	 */
	public static Detail generarDetalle(String textoDetalle) {
		// If adding the entry fails, the failure is logged as a warning and an empty Detail is
		// returned.
		Detail detail = new Detail();
	
		try {
			// The single entry uses Axis's fault-detail exception-name QName and carries the given
			// text as its value.
			DetailEntry de = detail.addDetailEntry(new PrefixedQName(Constants.QNAME_FAULTDETAIL_EXCEPTIONNAME));
			de.setValue(textoDetalle);
		} catch (SOAPException soapEx) {
			Traza.warn("FRACC.WES", WebServicesHelper.class, "generarDetalle()",
					"Ocurrió un problema no controlado al generar el detalle", soapEx);
		}
		
		return detail;
	} 
		
	
	/**
	 * Obtiene la petici&oacute;n HTTP de un contexto de Axis.
	 * 
	 * @param context Contexto de Axis desde el que obtener la petici&oacute;n.
	 * 
	 * @return Petici&oacute;n HTTP obtenida desde el contexto Axis.
	 */
	public static HttpServletRequest getRequestFromContext(MessageContext context) {
		HttpServletRequest servletReq = null;
		
		// Returns null for a null context or when Axis stored no servlet request, for example on a
		// non-HTTP transport.
		if (context != null && context.containsProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST)) {
			servletReq = (HttpServletRequest)context.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
		}
		
		return servletReq;
	}
	
	/**
	 * Obtiene la IP de origen de una petici&oacute;n HTTP obtenida desde un contexto Axis.
	 * 
	 * @param context Contexto de Axis desde el que obtener la IP.
	 * 
	 * @return IP de origen de la petici&oacute;n HTTP.
	 */
	public static String getIPFromContext(MessageContext context) {
		String ip = null;
		HttpServletRequest request = getRequestFromContext(context);
		
		// Null whenever no HTTP request is available. Otherwise the address comes from the servlet
		// request's remote address.
		if (context != null && request != null) {
			ip = request.getRemoteAddr();
		}
		
		return ip;
	}
	
	/**
	 * Recoge los datos de USER y token que lleguen en la petición como parámetros de la operación invocada y
	 * los guarda en el objeto de datos de autenticación en caso de que éstos no hayan vendido ya informados por
	 * otra vía (cabeceras SOAP y HTTP). Si los datos no vienen por dichas vías y también se detecta que la petición
	 * los contiene como argumentos de la operación en el cuerpo entonces se añaden a las cabeceras para que en
	 * puntos posteriores de la ejecución sean gestionados como si hubiesen llegado en las cabeceras directamente.
	 * 
	 * @param mensajeSOAP Mensaje SOAP con la petición en formato SOAP.
	 * @param datosAutenticacion Objeto que contiene los datos de USER y token para poder autenticar y autorizar las 
	 * 	peticiones a los Servicios Web.
	 * @throws ExcepcionTecnicaWebServices Excepción generada por algún problema al acceder al contenido del mensaje SOAP.
	 */
	public static void extraerDatosAutenticacionDeArgumentosOperacion(SOAPMessage mensajeSOAP, DatosAutenticacion datosAutenticacion) throws  ExcepcionTecnicaWebServices {
		String nombreMetodo = "extraerDatosAutenticacionDeArgumentosOperacion()";	
		String userValue = null;
		String tokenValue = null;
		Boolean tokenEncontrado = Boolean.FALSE;
		Boolean userEncontrado = Boolean.FALSE;
		SOAPElement sElement = null;
		
		try {
			// The outer loop walks the body elements and the inner loop walks their direct
			// children, which carry the operation arguments. Elements nested deeper are never
			// inspected.
			for (Iterator elementosSOAPBody = mensajeSOAP.getSOAPBody().getChildElements(); elementosSOAPBody.hasNext();) {
				SOAPBodyElement bodyElement = (SOAPBodyElement) elementosSOAPBody.next();
				for (Iterator hijosBodyElement = bodyElement.getChildElements(); hijosBodyElement.hasNext();) {
					sElement = null;
					Object objHijoBodyElement = hijosBodyElement.next();
					// Children that are not SOAPElement instances, such as text nodes, are
					// skipped.
					if (objHijoBodyElement instanceof SOAPElement) {
						sElement = (SOAPElement) objHijoBodyElement;
						String nombre = sElement.getLocalName();
						// "token" and "USER" are matched case-insensitively here, unlike the exact
						// match in validarDatosEnCabeceraHTTP.
						if (nombre.equalsIgnoreCase("token")) {
							tokenValue = sElement.getValue();
							tokenEncontrado = Boolean.TRUE;
							Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
									"Encontrado el elemento "+nombre+" con valor = "+(tokenValue == null ? null : "****")+".");
						} else if (nombre.equalsIgnoreCase("USER")) {
							userValue = sElement.getValue();
							userEncontrado = Boolean.TRUE;
							Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
									"Encontrado el elemento "+nombre+" con valor = "+userValue+".");
						}
						// This break leaves only the inner loop. Later body elements are still
						// scanned and can overwrite the values already found.
						if (userEncontrado && tokenEncontrado) {
							break;
						}						
					}
				}				
			}
		} catch (SOAPException exSOAP) {
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_WEB_SERVICES_002, WebServicesHelper.class.getName(),
	        nombreMetodo,	new Object[]{mensajeSOAP, datosAutenticacion}, exSOAP, "Ocurrió un problema al inspeccionar el mensaje SOAP");
		} catch (Exception e) {
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_WEB_SERVICES_000, WebServicesHelper.class.getName(),
		        nombreMetodo, new Object[]{mensajeSOAP, datosAutenticacion}, e, "Ocurrió un problema no esperado.");
	
		}
		
		// Fills the user only when it is still null, so values taken earlier from the headers keep
		// precedence. An argument value is also added to the header as "USER".
		if (userEncontrado && (datosAutenticacion.getUser() == null)) {
			Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
					"Se encontró el dato user como argumento de la operación, y se añadió a la cabecera.");
			addElementoCabeceraSOAP(mensajeSOAP, "USER", userValue);
			datosAutenticacion.setUser(userValue);
		}
		
		// The token works the same way and is added to the header under the exact name "token".
		if (tokenEncontrado && (datosAutenticacion.getToken() == null)) {
			Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
					"Se encontró el dato token como argumento de la operación, y se añadió a la cabecera.");
			addElementoCabeceraSOAP(mensajeSOAP, "token", tokenValue);
			datosAutenticacion.setToken(tokenValue);
		}
			
		Traza.debug("FRACC.WES", WebServicesHelper.class, nombreMetodo, 
				"Valor del objeto de datos de autenticación: "+datosAutenticacion);
	}
	
	/**
	 * A&ntilde;ade el indicador de que la petici&oacute;n se ha realizado a trav&eacute;s de la interface admin service que ofrecen los proxys de los webservices de Apache Axis.
	 * 
	 * @param mensaje Mensaje SOAP donde a&ntilde;adir el indicador.
	 * 
	 * @throws ExcepcionTecnicaWebServices Excepci&oacute;n t&eacute;cnica durante el proceso.
	 */
	public static void addIndicadorPeticionAxisCabeceraSOAP(SOAPMessage mensaje) throws ExcepcionTecnicaWebServices{
		// Writes the per-load random marker that isPeticionInternaAxis(MessageContext) checks for.
		addElementoCabeceraSOAP(mensaje, INDICADOR_PETICIONES_AXIS, VALOR_INDICADOR_PETICIONES_AXIS);
	}
	
	/**
	 * A&ntilde;ade un elemento al mensaje SOAP dentro de la cabecera.
	 * 
	 * @param mensaje Mensaje SOAP donde a&ntilde;adir el elemento
	 * @param nombreElemento Nombre del elemento a a&ntilde;adir.
	 * @param valorElemento Valor del elemento a a&ntilde;adir.
	 * 
	 * @throws ExcepcionTecnicaWebServices Excepci&oacute;n t&eacute;cnica durante el proceso.
	 */
	public static void addElementoCabeceraSOAP(SOAPMessage mensaje, String nombreElemento, String valorElemento) throws ExcepcionTecnicaWebServices{
		try{
			// The name is created with a local part only, with no prefix or namespace.
			Name name = mensaje.getSOAPPart().getEnvelope().createName(nombreElemento);
			// Each call appends a new element, so adding the same name twice leaves two elements.
			// The readers in this class then keep the later one.
			mensaje.getSOAPHeader().addHeaderElement(name).addTextNode(valorElemento);
			// saveChanges makes the added header part of the message that later stages read.
			mensaje.saveChanges();
		}catch(SOAPException exSOAP){
			// SAAJ failures are wrapped under code 002, with an empty description.
			throw new ExcepcionTecnicaWebServices(ID_MENSAJE_EXCEPCION_WEB_SERVICES_002, WebServicesHelper.class.getName(),
	        "addElementoCabeceraSOAP()",	new Object[]{mensaje,nombreElemento,valorElemento},	exSOAP, "");
		}
	}
	
	/**
	 * Comprueba si se debe verificar el n&uacute;mero de peticiones ya acumuladas por la IP o el token.
	 * 
	 * @param ip IP desde la que se hace la pet. Se verificar&aacute; el n&uacute;mero de peticiones
	 * 			 si el criterio de verificaci&oacute;n es por IP.
	 * @param token Token desde donde se hace la pet. Tambi&eacute;n es el identificador de la aplicaci&oacute;n
	 * 				solicitante. Se verificar&aacute; el n&uacute;mero de peticiones si el criterio
	 * 				de verificaci&oacute;n es por token.
	 * @param usuario Usuario autenticado en el SGS. Se verificar&aacute; el n&uacute;mero de peticiones si el criterio
	 * 				de verificaci&oacute;n es por USER.
	 * 				
	 * @throws ExcepcionFuncionalWebSeguridad Lanza esta excepci&oacute;n si excede el n&uacute;mero de peticiones.
	 * @throws ExcepcionTecnicaWebServices Excepci&oacute;n t&eacute;cnica durante la comparativa del n&uacute;mero de 
	 * 			peticiones actuales con el n&uacute;mero m&aacute;ximo de peticiones de la aplicaci&oacute;n solicitante.		

	 */
	public static void limitadorPeticiones(String ip, String token, String usuario) throws ExcepcionFuncionalWebSeguridad, ExcepcionTecnicaWebServices {
		// Si el criterio de verificación viene informado por token o por usuario tanto da si viene informada la IP.
		if (ProcesadorPeticionesServiciosWeb.isCriterioLimitacionPorUsuario()) {
			// With the per-user criterion, the token is counted in preference to the user. When
			// both are null, nothing is counted for this request.
			if (token != null) {
				ProcesadorPeticionesServiciosWeb.procesarPeticion(token,ProcesadorPeticionesServiciosWeb.TIPO_PETICION_TOKEN);
			} else if (usuario != null) {
				ProcesadorPeticionesServiciosWeb.procesarPeticion(usuario,ProcesadorPeticionesServiciosWeb.TIPO_PETICION_USUARIO);
			}
		} else { // Si el criterio de verificación es por IP SIEMPRE tiene que venir informado.
			// With the IP criterion, the IP is always passed on, even when it is null.
			ProcesadorPeticionesServiciosWeb.procesarPeticion(ip,ProcesadorPeticionesServiciosWeb.TIPO_PETICION_IP);
		}
	}
	
	/**
	 * Obtiene el n&uacute;mero entero o en el caso de no disponer de dicho valor el valor establecido
	 * por defecto.
	 * 
	 * @param strPeriodoValidez Cadena que se debe convertir en entero para obtener el periodo de validez.
	 * @param valorPorDefecto  Valor por defecto.
	 * 
	 * @return Devolver&aacute; el periodo de validez de la cadena entregada en formato num&eacute;rico o 
	 *			el valor por defecto.
	 */
	public static Integer getPeriodoValidezFromString(String strPeriodoValidez, Integer valorPorDefecto) {
		// The default is resolved first: a null valorPorDefecto falls back to
		// WSInfoAplicacion.PERIODO_VALIDEZ_POR_DEFECTO.
		Integer periodoValidez = valorPorDefecto == null ? WSInfoAplicacion.PERIODO_VALIDEZ_POR_DEFECTO : valorPorDefecto;
		
		try {
			// Example: "30" gives 30. Both "abc" and a null string make Integer.valueOf throw
			// NumberFormatException, so the default is kept and a warning is logged.
			periodoValidez = Integer.valueOf(strPeriodoValidez);
		} catch (Exception e) {
			Traza.warn("FRACC.WES", WebServicesHelper.class, "getPeriodoValidezFromString()", 
					"Se recibió un periodo de validez ("+strPeriodoValidez+") que al convertirlo a numérico provocó un error, se utilizará el periodo por defecto.", e);
		}
		
		return periodoValidez;
	}
	
	/**
	 * Obtiene la cabecera SOAP desde un objeto de petici&oacute;n http recibido.
	 * 
	 * @param req Petici&oacute;n http recibida.
	 * 
	 * @return SOAP Header con la cabecera SOAP del mensaje.
	 * @throws SOAPException Excepci&oacute;n de SOAP producida durante el proceso.
	 * @throws IOException Excepci&oacute;n de entrada/salida.
	 */
  	public static SOAPHeader obtenerCabeceraSOAP(HttpServletRequest req) throws SOAPException, IOException{
  		// Parses the request body stream as a SOAP message, using the request's Content-Type and
  		// Content-Location headers. Reading the servlet input stream consumes it for any later
  		// reader.
  		SOAPMessage mensajeSOAP = new Message(req.getInputStream(), Boolean.TRUE.booleanValue(), req.getHeader("Content-Type"), req.getHeader("Content-Location"));
  		return mensajeSOAP.getSOAPHeader();
  	}
  	
	/**
	 * Indica si la petici&oacute;n http es de tipo GET y adem&aacute;s
	 * traten de obtener el WSDL o bien de obtener la descripci&oacute;n 
	 * de las operaciones posibles. (Sin especificar qu&eacute; operaci&oacute;n
	 * se quiere ejecutar).
	 * 
	 * @param req Petici&oacute;n a comprobar.
	 * 
	 * @return Si es una petici&oacute;n de WSDL o similar por GET.
	 */
  	public static boolean esPeticionWDSLOSinOperacionPorGet(HttpServletRequest req){
  		// Example: a GET with no query string, "?wsdl" or "?WSDL" gives true. "?wsdl&x=1",
  		// "?method=list" and any POST give false.
  		return "GET".equalsIgnoreCase(req.getMethod()) && (req.getQueryString() == null || "WSDL".equalsIgnoreCase(req.getQueryString()));
  	}
  	
	/**
	 * Obtiene el token de la aplicaci&oacute;n solicitante almacenado en el contexto FRACC.
	 * 
	 * @return Token de la aplicación solicitante.
	 */
  	public static String getTokenAplicacionSolicitante(){
	  // The token is read from the FRACC context attribute "fracc.ws.tokenSer"; a missing
	  // attribute yields null rather than a string.
	  final Serializable token =
	        ContextoFraccHelper.getAtributo("fracc.ws.tokenSer");
	  return token == null ? null : token.toString();
  	}
}
