package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.core.contexto.ContextoFraccSesion;
import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.core.contexto.ContextoFraccSesionWeb;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;

/**
 * Form-login filter: builds a FraccUsuarioAuthenticationToken from the USER, token and APLICACION
 * request parameters, attaches the session context, then delegates to the authentication manager.
 */
public class FraccAuthenticationFilter extends AbstractAuthenticationProcessingFilter {

	//Atributos de la clase
	static final String URL_ENTRADA_POR_DEFECTO = "/identificarse";
	/**
	 * Read once at construction; used when a request carries no APLICACION parameter.
	 */
	final String acronimoAppEnConfiguracion;
	
	/** Contexto de arranque, instanciado por spring*/
	@Autowired
	private ContextoFraccSesionArranque contextoFraccSesionArranque;

	
	/**
	 * The empty default makes getNombreParamSubapp fall back to "SUBAPLICACION".
	 */
	@Value("${fracc.subaplicacion.nombreParametroHTTPSubaplicacion:}")
	private String nombreParamSubappEnConfiguracion;
	
	//Atributos instanciados por spring
	@Autowired(required = false)
	ArrayList<String> listaParametrosDeAplicacion;
	
	protected FraccAuthenticationFilter() {
		this(URL_ENTRADA_POR_DEFECTO);
	}
	
	public FraccAuthenticationFilter(String urlEntrada) {
		super(urlEntrada);
		try {
			// Without the APLICACION setting the filter cannot be built: the failure becomes an
			// IllegalStateException.
			acronimoAppEnConfiguracion = ComponenteConfiguracion.getInstancia().getParametro("APLICACION");
		} catch (ExcepcionTecnicaAccesoRecursos e) {
			throw new IllegalStateException("No se pudo obtener un dato de la configuración imprescindible para autenticar al usuario (APLICACION" + ")", e);
		}
	}

	@Override
	public Authentication attemptAuthentication(HttpServletRequest request,
			HttpServletResponse response) throws AuthenticationException {
		
		//variables
		Authentication objAutenticacion = null;
		
		try {
			
			//CONTROL TRAZA
			final String metodo = "attemptAuthentication";
			Traza.entradaMetodo("FRACC.SEG", FraccAuthenticationFilter.class, metodo);
			
			//Recoger los parámetros del request.
			String acronimoAplicacion = obtenerAcronimoAplicacion(request);
			String login = obtenerUser(request);
			// A missing USER becomes "" instead of null, and surrounding spaces are dropped, so "
			// ana " is looked up as "ana".
			login = (login != null) ? login.trim() : "";
			String token = obtenerToken(request);
			
            // Llamamos al authenticationManager con un FraccUsuarioAuthenticationToken creado
            FraccUsuarioAuthenticationToken authRequest = new FraccUsuarioAuthenticationToken(login, token, acronimoAplicacion, contextoFraccSesionArranque);
            
            //NOTA: El orden de las siguientes instrucciones 
	        // 1- crearContextoYPoblarlo()
	        // 2- setDetails
	        // 3- getAuthenticationManager().authenticate
	        crearContextoYPoblarlo(request, authRequest);
            setDetails(request, authRequest);
            //Aplicar siempre el código de aplicación recibido en la request al Locale
            LocaleHelper.procesarLocaleAplicacionYNavegador(request);
            
            // The exit trace is written before authenticate, so it also appears when
            // authentication fails.
            Traza.salidaMetodo("FRACC.SEG", FraccAuthenticationFilter.class, metodo);
            
            // By now the token holds the web context and is already in SecurityContextHolder, so
            // providers can read the session context while authenticating.
            objAutenticacion = this.getAuthenticationManager().authenticate(authRequest);
            
		} catch (AuthenticationException ae) {
			// Authentication exceptions pass through unchanged; any other exception is wrapped in
			// FraccAuthenticationException.
			throw ae;
		} catch (Exception e) { 
			throw new FraccAuthenticationException("Se ha producido un error en el proceso de autenticación", e);
		}
		return objAutenticacion;
	}

	/**
	 * @return the nombreParamSubappEnConfiguracion
	 */
	public String getNombreParamSubappEnConfiguracion() {
		return nombreParamSubappEnConfiguracion;
	}

	
	protected String obtenerAcronimoAplicacion(HttpServletRequest request) {
		// A present parameter wins even when empty; only an absent one falls back to the
		// configured acronym.
		return (request.getParameter("APLICACION") != null) ? 
				request.getParameter("APLICACION") : acronimoAppEnConfiguracion; 
	}
	
	protected String obtenerNombreSubaplicacion(HttpServletRequest request) {
		String nombreSubaplicacion = null;
		if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
			// Null when subapplications are not configured or the request lacks the parameter.
			nombreSubaplicacion = request.getParameter(getNombreParamSubapp());
		}
	
		return nombreSubaplicacion;
	}

	/**
	 * @param nombreParamSubappEnConfiguracion the nombreParamSubappEnConfiguracion to set
	 */
	public void setNombreParamSubappEnConfiguracion(String nombreParamSubappEnConfiguracion) {
		this.nombreParamSubappEnConfiguracion = nombreParamSubappEnConfiguracion;
	}

	protected String obtenerToken(HttpServletRequest request) {
		return request.getParameter("token");
	}
	
	protected String obtenerUser(HttpServletRequest request) {		
		return request.getParameter("USER");
	}
	
    /**
     * Sets the 'details' property, by default invoking "authenticationDetailsSource.buildDetails(HttpServletRequest)".
     * Can be overridden if extra properties or different objects are required.
     *
     * @param request the request object which was passed to the authentication filter.
     * @param authToken the authentication token so far.
     */
    protected void setDetails(HttpServletRequest request,
            FraccAuthenticationToken authToken) {
		final String metodo = "setDetails";
		Traza.entradaMetodo("FRACC.SEG", FraccAuthenticationFilter.class,metodo);
		
		authToken.setDetails(authenticationDetailsSource.buildDetails(request));
		Traza.salidaMetodo("FRACC.SEG", FraccAuthenticationFilter.class,metodo);

    }

	/** Método para añadir el FraccToken al ContextoSeguridad y poder utilizarlo donde se consideue oportuno
	 * @param auth
	 */
	private void agniadirFraccTokenAContexto(Authentication auth) {
		final String metodo = "agniadirFraccTokenAContexto";
		Traza.entradaMetodo("FRACC.SEG", FraccAuthenticationFilter.class,metodo);
		
		/*Guardamos el Autenticathion en el Contexto de Seguridad de Sprig.*/
        SecurityContextHolder.getContext().setAuthentication(auth);

		Traza.salidaMetodo("FRACC.SEG", FraccAuthenticationFilter.class,metodo);
	}
	
	private void crearContextoYPoblarlo(HttpServletRequest request, FraccUsuarioAuthenticationToken authRequest) {

		Subaplicacion subapp = null;
		try {
	        // Crear la subaplicación a partir de la aplicación.
			subapp = crearSubaplicacion(request);
			
	        // Crear el contexto seguridad y añadirlo al objeto Authentication
	        aniadirContexto(authRequest, new ContextoFraccSesionWeb(subapp));
		
	        //Añadir el resto de parámetros definidos por la aplicación
	        aniadirAlContextoParametrosDefinidosPorLaAplicacion(request, authRequest.getContextoAplicable());
	        // Stores the still unauthenticated token in the Spring security context, so code
	        // running during authentication can reach it.
	        agniadirFraccTokenAContexto(authRequest);
	        
		} catch (ExcepcionTecnicaAccesoRecursos etar) {
			throw new FraccAuthenticationException("Se ha producido una excepcion de acceso a recursos ", etar);
		}

	}

	/**
	 * @param authRequest
	 * @param contexto
	 */
	private void aniadirContexto(FraccUsuarioAuthenticationToken authRequest, ContextoFraccSesionWeb contexto) {
                
        authRequest.setContextoFraccSesionWeb(contexto);
	}

	/**
	 * @param request 
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	private Subaplicacion crearSubaplicacion(HttpServletRequest request) throws ExcepcionTecnicaAccesoRecursos {
		Subaplicacion subapp = null;
		if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
			// The name can be null if the request does not carry the subapplication parameter.
			subapp = new Subaplicacion(obtenerNombreSubaplicacion(request));
		} else {
			//Añado al contexto una subaplicación por defecto para usar en todas la invocaciones sobre el componente de configuración.
			subapp = new Subaplicacion("ALIAS_SUBAPLICACION_FRACC");			
		}
		
		return subapp;
	}
	
	private void aniadirAlContextoParametrosDefinidosPorLaAplicacion(HttpServletRequest request, ContextoFraccSesion contexto) {
		
		// Añadir atributos parametrizados por la aplicación.
		if (listaParametrosDeAplicacion != null) {
            // Each configured name is copied into the context; absent parameters are stored as
            // null. Nothing happens when no list was injected.
            for (String parametro : listaParametrosDeAplicacion) {
            	
            	//añadir el parametro.
                contexto.setAtributo(parametro, request.getParameter(parametro));
            }
        }
	}
	


	private String getNombreParamSubapp() {
		
		// Null or "" selects the default parameter name "SUBAPLICACION".
		return (nombreParamSubappEnConfiguracion != null && !"".equals(nombreParamSubappEnConfiguracion)) 
				?
				nombreParamSubappEnConfiguracion: "SUBAPLICACION";
	}

}
