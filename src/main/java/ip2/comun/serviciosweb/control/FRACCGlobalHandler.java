package ip2.comun.serviciosweb.control;

import ip2.comun.accesodatos.conexiones.negocio.MarcadorConexion;
import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.excepciones.control.ExcepcionFuncionalWebSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionFuncionalAplicacionDesactivada;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.serviciosweb.negocio.ExcepcionWebServices;
import ip2.comun.serviciosweb.negocio.ExcepcionesWebServicesHelper;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesionServicioWeb;
import ip2.fracc.core.seguridad.autenticacion.anonimo.FraccAnonimoAuthenticationToken;
import ip2.fracc.core.seguridad.autorizacion.FraccAccessDecisionManager;
import ip2.fracc.core.seguridad.autorizacion.FraccAplicacionActivadaVoter;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.Serializable;

import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.session.Session;
import org.apache.axis.transport.http.AxisHttpSession;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Axis handler for the provider side of the web services. It runs before the provider is invoked
 * and again after it answers; on a fault, onFault handles the error path.
 */
public class FRACCGlobalHandler extends BasicHandler {

	private static final long serialVersionUID = 1L;
	
	private final static String CLAVE_DATOS_AUTENTICACION = "fracc-clave-datos-autenticacion-en-sesion-axis";

	/**
	 * Se invoca en el momento previo a realizar la invocación del proveedor 
	 * del servicio web y justo después de la invocación del proveedor.
	 */
	@Override
	public void invoke(MessageContext messageContext) throws AxisFault {
		// The context is taken from the current Axis thread, not from the parameter; both passes
		// read it the same way.
		MessageContext contextoMensaje = MessageContext.getCurrentContext();
		// Runs on both passes. The FRACC session context and the session id attribute are
		// therefore rebuilt before the response pass touches them.
		controlarSesionPeticion(contextoMensaje);
		// getPastPivot is false until the provider has run, so the first call goes to the request
		// branch and the second to the response branch.
		if (isMomentoPrevioAInvocacionProveedorWs(contextoMensaje)) {
			procesoPrevioInvocacionProveedorWs(contextoMensaje);
		} else {
			procesoTrasRespuestaProveedorWsSinError(contextoMensaje);
		}
	}

	/**
	 * Se invoca cuando se ha lanzado una excepción procedente de la 
	 * invocación del proveedor del servicio web, si es cualquier otra 
	 * excepción se le lanza por parte de Axis y por tanto no se le 
	 * aplica este handler-
	 */
	
	@Override
	public void onFault(MessageContext msgContext) {
		super.onFault(msgContext);
		// The error-side cleanup runs after the base handling. It releases the same resources as
		// the success path.
		procesoTrasRespuestaProveedorWsConError(msgContext);
	}

	private static boolean isMomentoPrevioAInvocacionProveedorWs(MessageContext contextoMensaje) {
		return !contextoMensaje.getPastPivot();
	}
	
	private void controlarSesionPeticion(MessageContext contextoMensaje) throws AxisFault {
		/*
		 * Para inciar la sesión uso Session rep = getRep() (se debe usar el
		 * casting sobre HttpSession); en lugar de la llamada standard
		 * request.getSession(). De esta forma axis controla la sesion, es
		 * decir, la incializa, mantiene el id,, etc. Realiza la inicializacion
		 * de la sesion del contexto Axis.
		 */
		((AxisHttpSession) contextoMensaje.getSession()).getRep();
		
		// This must come before the next call, which expects the FRACC session context to already
		// be in the Spring security context.
		aniadirContextFraccSesion();
		ContextoFraccHelper.aniadirContextoFraccSesionArranqueAContextoSeguridadSpring();
		ContextoFraccHelper.setAtributo("IdSesionWebAplicacionesFRACC", ((AxisHttpSession) contextoMensaje.getSession()).getRep().getId());
	}
	
	/**
	 * Proceso a llevar a cabo justo antes de invocar al servicio web
	 */
	private void procesoPrevioInvocacionProveedorWs(MessageContext messageContext) throws AxisFault {
		String nombreMetodo = "procesoPrevioPeticion()";
		try {
			Traza.debug("FRACC.WES",
					FRACCGlobalHandler.class, nombreMetodo,
					new StringBuilder(
							"Recibida petición para el servicio web ")
							.append(messageContext.getService().getName())
							.toString());
			// When subapplications are configured, nothing is stored in the Axis session here.
			// getToken then returns null and auditing continues with a null token.
			if (!SubaplicacionesHelper
					.isMecanismoSubaplicacionesConfigurado()) {
				// Si el mecanismo de subaplicaciones no está configurado la seguridad se aplica aquí
				aplicarSeguridad(messageContext);
			}
		} catch (ExcepcionWebServices ews) {
			// Exceptions that are already web service exceptions pass through unchanged; any other
			// exception is converted by the helper.
			throw ews;
		} catch (Exception exception) {
			ExcepcionesWebServicesHelper
					.lanzarExcepcionServicioWeb(exception);
		}
	}

	private static void aniadirContextFraccSesion() {
		// An existing authentication is left untouched. The anonymous token is only set when the
		// thread has none.
		if (SecurityContextHolder.getContext().getAuthentication() == null) {
			SecurityContextHolder.getContext()
					.setAuthentication(
							new FraccAnonimoAuthenticationToken(
									"ClaveServiciosWeb",
									"clienteAnonimoFracc",
									AuthorityUtils
											.createAuthorityList(new String[]{"ROLE_ANONYMOUS"})));
		}
		Subaplicacion subaplicacion = null;
		subaplicacion = (Subaplicacion)ContextoAplicacionSpringHelper.getBean("ARRANQUE");
		
		ContextoFraccHelper.aniadirContextoFraccSesionServicioWebAContextoSeguridadSpring(new ContextoFraccSesionServicioWeb(subaplicacion));
	}
	
	/**
	 * Proceso a realizar tras la correcta obtención de la respuesta a la 
	 * invocación al servicio web
	 */
	
	private void procesoTrasRespuestaProveedorWsSinError(MessageContext msgContext) {
		// Auditing must come before liberarRecursos, because getToken reads the Axis session and
		// destruirSesion invalidates it.
		auditarFinalOperacionSinError(msgContext);
		liberarRecursos(msgContext);
	}

	/**
	 * Proceso a realizar tras la incorrecta obtención de la respuesta a la 
	 * invocación al servicio web, es decir, se ha producido una excepción
	 * por parte de la aplicación.
	 */
	
	private void procesoTrasRespuestaProveedorWsConError(MessageContext msgContext) {
		// The processed exception data is read before liberarRecursos clears the FRACC context; it
		// may be null, which selects the audit overload without it.
		auditarFinalOperacionConError(msgContext, ContextoFraccHelper.getContextoFraccSesionServicioWeb().getAtributo("fracc-clave-atributo-en-contexto-fracc-sesion-servicio-web-para-datos-excepcion-procesada-en-invocacion-proveedor-ws"));
		liberarRecursos(msgContext);
	}


	/**
	 * Audita el final de la operación usando el token de autenticación guardado en la sesión Axis
	 */
	
	private void auditarFinalOperacionSinError(MessageContext msgContext) {
		String token = getToken(msgContext);
		Auditor.auditarFinOperacionSinErrorProveedorWs(msgContext,token);
	}
	
	private void auditarFinalOperacionConError(MessageContext msgContext,Serializable datosExcepcionProcesada) {
		String token = getToken(msgContext);
		if (datosExcepcionProcesada == null) {
			Auditor.auditarFinOperacionConErrorProveedorWs(msgContext,token);
		} else {
			Auditor.auditarFinOperacionConErrorProveedorWs(msgContext,token, (DatosExcepcionProcesada)datosExcepcionProcesada);
		}
	}
	
	private static String getToken(final MessageContext msgContext) {
		Session sesion = msgContext.getSession();
		String token = null;
		if(sesion != null){
			// Stays null when the session, the stored data or its token is missing, so callers
			// must accept a null token.
			DatosAutenticacion datosAutenticacion = (DatosAutenticacion) sesion.get(CLAVE_DATOS_AUTENTICACION);
			if (datosAutenticacion != null && datosAutenticacion.getToken()!=null) {
				token = datosAutenticacion.getToken();
			}
		}
		return token;
	}
	
	/**
	 * Order matters: the SOAP trace and the context cleanup run before the session is invalidated,
	 * which is the last step.
	 */
	private void liberarRecursos(MessageContext msgContext) {
		MarcadorConexion.eliminarMarcaServicioWeb();
		dejarTrazaTrasRespuestaServicioWeb(msgContext);
		ContextoFraccHelper.borrarContextoFraccSesionServicioWebDeContextoSeguridadSpring();
		destruirSesion(msgContext);
    }
	
	private void dejarTrazaTrasRespuestaServicioWeb(MessageContext msgContext) {
		try {
			// An AxisFault while reading the response is only logged, so the rest of
			// liberarRecursos still runs.
			Traza.debug("FRACC.WES", FRACCGlobalHandler.class, "dejarTrazaTrasRespuestaServicioWeb()", msgContext.getResponseMessage().getSOAPPartAsString());
		} catch (AxisFault af) {
			Traza.warn("FRACC.WES", FRACCGlobalHandler.class,"dejarTrazaTrasRespuestaServicioWeb()","Se ejecutó correctamente el servicio web pero se produjo un error al intentar obtener el mensaje SOAP. El error fue: ", af);
		}
	}
	
	private static void destruirSesion(MessageContext msgContext) {
		((AxisHttpSession)msgContext.getSession()).invalidate();
	}
	
	/**
	 * Este método se invoca cuando la aplicación no está dividida en subaplicaciones, así la seguridad
	 * se aplica directamente en este handler de servicios web
	 */
	protected static void aplicarSeguridad(MessageContext messageContext)
			throws ExcepcionIP2, AxisFault {
		String nombreMetodo = "aplicarSeguridad()";
		DatosAutenticacion datosAutenticacion = getDatosAutenticacion(
				messageContext, "aplicarSeguridad()");
		// Se lanza la auditoria con el token de autenticación obtenido (si está presente)
		Auditor.auditarInicioOperacionProveedorWs(messageContext, datosAutenticacion.getToken());
		validarAplicacionDesactivada();
		// Internal Axis requests skip both the rate limiter and authentication. Their data is
		// still stored in the session below.
		if (!WebServicesHelper.isPeticionInternaAxis(messageContext)) {
			// The limiter runs before authentication, so over-limit requests are rejected without
			// being authenticated.
			aplicarLimitadorPeticiones(messageContext,
					datosAutenticacion.getToken(), datosAutenticacion.getUser());
			autenticarPeticion(messageContext, datosAutenticacion);
		} else {
			Traza.debug(
					"FRACC.WES",
					FRACCGlobalHandler.class,
					"aplicarSeguridad()",
					"Se ha invocado un servicio web interno de Axis, por lo que la petición no será autenticada");
		}
		// getToken reads this session entry back when the response or fault is audited.
		messageContext.getSession().set(CLAVE_DATOS_AUTENTICACION,
				datosAutenticacion);
		MarcadorConexion.crearMarcaServicioWeb(messageContext);
	}

	private static void autenticarPeticion(MessageContext messageContext,
			DatosAutenticacion datosAutenticacion) throws AxisFault {		
		if (datosAutenticacion.isNecesariaAutenticacion()) {
			WebServicesHelper.autenticarPeticion(datosAutenticacion);
		} else {
			Traza.debug("FRACC.WES",
					FRACCGlobalHandler.class, "autenticarPeticion()",
					new StringBuilder(
							"El servicio web invocado (")
							.append(messageContext.getService().getName())
							.append(") se ha configurado para que no sean autenticadas sus peticiones.")
							.toString());
		}
		// Set even when authentication is not required, so the attribute may hold a null token.
		ContextoFraccHelper.setAtributo("fracc.ws.tokenSer",
				datosAutenticacion.getToken());
	}

	private static void aplicarLimitadorPeticiones(
			MessageContext messageContext, String token, String usuario)
			throws ExcepcionFuncionalWebSeguridad,
			ExcepcionTecnicaWebServices {
		if (ProcesadorPeticionesServiciosWeb.isLimitadorActivado()) {
			Traza.debug(
					"FRACC.WES",
					WebServicesHelper.class,
					"aplicarLimitadorPeticiones()",
					"Se va a proceder a aplicar el limitador de peticiones de servicios web.");
			WebServicesHelper.limitadorPeticiones(WebServicesHelper
					.getIPFromContext(messageContext), token, usuario);
		}
	}

	private static void validarAplicacionDesactivada()
			throws ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices,
			ExcepcionFuncionalAplicacionDesactivada {
		if (isAplicacionDesactivada()) {
			throw new ExcepcionFuncionalAplicacionDesactivada(
					"FRACC.SEG.TEC.000", FRACCGlobalHandler.class.getName(),
					"procesoPrevioPeticionConSubaplicionEnContexto()",
					"La aplicación está desactivada y no está permitido atender peticiones a servicios web");
		}
	}

	private static DatosAutenticacion getDatosAutenticacion(
			MessageContext messageContext, String nombreMetodo)
			throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaWebServices {
		SOAPMessage mensajeSOAP = messageContext.getMessage();
		DatosAutenticacion datosAutenticacion = new DatosAutenticacion(
				messageContext.getService().getName());
		// For internal Axis requests only the service name is filled in; token and user stay as
		// constructed.
		if (!WebServicesHelper.isPeticionInternaAxis(messageContext)) {
			// Se comprueba si la cabecera SOAP contiene los datos necesarios
			// para interactuar con el resto de la herramienta
			Traza.debug("FRACC.WES",
					WebServicesHelper.class, nombreMetodo,
					"Se va a comprobar si la cabecera SOAP trae datos necesarios para la autenticación");
			WebServicesHelper.validarDatosEnCabeceraSOAP(messageContext,
					datosAutenticacion);
			// The operation arguments are only searched when the SOAP header yielded no token; a
			// token from the header wins.
			if (datosAutenticacion.getToken() == null) {
				Traza.debug(
						"FRACC.WES",
						FRACCGlobalHandler.class,
						nombreMetodo,
						"No se han encontrado en la cabecera SOAP los datos necesarios para la autenticación, por lo que se buscarán como argumentos de la operación invocada");
				WebServicesHelper
						.extraerDatosAutenticacionDeArgumentosOperacion(
								mensajeSOAP, datosAutenticacion);
			}
		}
		return datosAutenticacion;
	}

	@SuppressWarnings("unchecked")
	private static boolean isAplicacionDesactivada()
			throws ExcepcionTecnicaAccesoRecursos,
			ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices {
		boolean aplicacionDesactivada = false;
		Object accessDecisionManager = ContextoAplicacionSpringHelper
				.getBean("fraccAccessDecisionManager");
		// With no such bean, or no matching voter, the application counts as active.
		if (accessDecisionManager != null) {
				for (AccessDecisionVoter voter : ((FraccAccessDecisionManager)accessDecisionManager)
						.getDecisionVoters()) {
					// If several voters of this type are present, the last one in the list
					// decides.
					if (voter instanceof FraccAplicacionActivadaVoter) {
						aplicacionDesactivada = ((FraccAplicacionActivadaVoter)voter).isAplicacionDesactivada(null,null);
					}
				}
		}
		return aplicacionDesactivada;
	}
}
