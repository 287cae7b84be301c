package ip2.fracc.core.seguridad.autenticacion.token;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.seguridad.negocio.GestorSeguridad;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.seguridad.negocio.WSInfoUsuarios;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationProvider;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationProviderHelper;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationToken;
import ip2.fracc.core.seguridad.autenticacion.FraccUserNotFoundException;
import ip2.fracc.core.seguridad.autenticacion.FraccUsuarioAuthenticationToken;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;

/**
 * Clase que va a implementar el mecanismo de autenticaci&oacute;n de la interfaz
 * {@link AuthenticationProvider}.
 * 
 */
@Component
public class FraccTokenAuthenticationProvider extends
		FraccAuthenticationProvider {

	@Autowired
	FraccAuthenticationProviderHelper fraccAuthenticationProviderHelper;

	/**
	 * {@inheritDoc}.
	 */
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// Collects request data for every FraccUserNotFoundException raised below. It starts with
		// token, application and subapplication; the user keys are added only once the web service
		// returns a user, so earlier exceptions carry fewer entries.
		Map<String, Object> datosAdicionalesExcepciones = new HashMap<String, Object>();

		final String metodo = "authenticate";
		Traza.entradaMetodo("FRACC.SEG", FraccTokenAuthenticationProvider.class, metodo);
		// supports() accepts any FraccAuthenticationToken, but this cast needs a
		// FraccUsuarioAuthenticationToken. Any other subclass fails here with ClassCastException.
		FraccUsuarioAuthenticationToken tokenAuthenticationFracc = (FraccUsuarioAuthenticationToken) authentication;
		
		
		String token = tokenAuthenticationFracc.getToken();
		String acronimoApp = tokenAuthenticationFracc.getAcronimoAplicacion();
		// getSubaplicacion() must be non-null, or this throws before any check runs.
		String nombreSubapp = tokenAuthenticationFracc.getSubaplicacion().getNombre();
		datosAdicionalesExcepciones.put("EST_GES_TOKEN", token);
		datosAdicionalesExcepciones.put("EST_GES_ID_APLICACION", acronimoApp);
		datosAdicionalesExcepciones.put("EST_GES_NOMBRE_SUBAPLICACION", nombreSubapp);
		
		FraccUserDetails fraccUserDetails = null;

		Usuario usuarioWS = null;
		// Tokens under three characters are rejected without calling the web service. For example,
		// "ab" is rejected and "abc" is sent on.
		if (token == null || token.length() < 3) {
			fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(0,messages.getMessage(
					"fracc.clases.seguridad.usuario.noEncontrado", 
					"No se ha proporcionado token o no es v\u00E1lido"));
		} else {
			try {
				// Each of the three technical failures from the lookup gets its own message, all
				// passed to the helper with the same first argument.
				usuarioWS = getUsuarioFromWebService(token);
			} catch (ExcepcionTecnicaWebServices etws) {
				
				fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(1,
				"Se ha producido un error al invocar al servicio web para obtener información del usuario.", etws);
			} catch (ExcepcionTecnicaSeguridad ets) {
				
				fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(1,
						"Se ha producido un error de seguridad al invocar al servicio web para obtener información del usuario.",
						ets);
		   } catch (ExcepcionTecnicaAccesoRecursos etar) {
				
				fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(1,
						"Se ha producido un error al de acceso a recursos al invocar al servicio web para obtener información del usuario.",
						etar);
		   }
		
			// A null user from the web service means the token was not accepted. It goes to
			// controlarUsuarioNoExistente with the context map.
			if (usuarioWS != null) {
				// Si se ha obtenido el usuario con el token, se recoge su informacion
				// y se cargan sus datos

				datosAdicionalesExcepciones.put("EST_GES_USUARIO", usuarioWS);
				// This records the identifier as the web service returned it. getUserDetails may
				// later replace it on usuarioWS with the repository id, but the map keeps this
				// earlier value.
				datosAdicionalesExcepciones.put("EST_GES_ID_USUARIO", usuarioWS.getIdentificador());
				datosAdicionalesExcepciones.put("EST_GES_LOGIN_USUARIO", usuarioWS.getLogin());

				// Schemas are applied before the user details are loaded, so the loading runs
				// after aplicarEsquemas.
				if (SubaplicacionesHelper.usaMultiesquema(nombreSubapp)) {
					try {
						// Multi-schema access is only allowed when users are registered in the
						// repository.
						if (!GestorSeguridad.esUsuarioRegistradoEnRepositorio()) {
							fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion
								(2,
								"No est\u00e1 permitido el acceso a multiesquema si la aplicaci\u00f3n solamente admite usuarios an\u00f3nimos.");
						}
						aplicarEsquemas(usuarioWS.getLogin(), new Subaplicacion(nombreSubapp));
					} catch (ExcepcionTecnicaAccesoRecursos e) {
						fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion
							(2, new StringBuilder("Error de acceso a recursos al aplicar el esquema para la subapliacion ").append(nombreSubapp).toString(), e);
						
					} catch (ExcepcionTecnica e) {
						fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion
							(2, new StringBuilder("Se ha producido una excepci\u00F3n al aplicar el esquema para la subapliacion ").append(nombreSubapp).toString(), e);
					}
				}
				try {
					// Cargar los datos de usuario
					fraccUserDetails = getUserDetails(acronimoApp,fraccUserDetails, usuarioWS);
				} catch (UsernameNotFoundException unfe) {
					// The user service's UsernameNotFoundException is wrapped so the context map
					// travels with it.
					controlarUsuarioNoExistente(new FraccUserNotFoundException(
							messages.getMessage(
									"fracc.clases.seguridad.usuario.noEncontrado",
									"Usuario no encontrado para los datos introducidos"),
							unfe, datosAdicionalesExcepciones));
				}
			} else {
				controlarUsuarioNoExistente(new FraccUserNotFoundException(
						messages.getMessage(
								"fracc.clases.seguridad.usuario.noEncontrado",
								"Los servicios de explotación no permitieron autenticar al usuario con el token recibido"),
								datosAdicionalesExcepciones));
			}
		}

		// A second load is attempted when the branches above left the details null.
		if (fraccUserDetails == null) {
			
			fraccUserDetails = getUserDetails(acronimoApp, fraccUserDetails, usuarioWS);
		}
		// Web requests take the session id from WebAuthenticationDetails. Other requests copy it
		// from the incoming token's user details, which must then be non-null.
		if (tokenAuthenticationFracc.getDetails() instanceof WebAuthenticationDetails
				&& fraccUserDetails != null) {
			// porque WebAuthenticationDetails solamente se usa con autenticaci&oacute;n
			// por web y se puede hacer esto sin que se produzca un ClassCastException
			fraccUserDetails.setIdSesionWeb(((WebAuthenticationDetails) tokenAuthenticationFracc
					.getDetails()).getSessionId());
		} else if (fraccUserDetails != null) {
			fraccUserDetails.setIdSesionWeb(tokenAuthenticationFracc.getDetallesUsuario().getIdSesionWeb());
		} else {
			fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion
				(1, "La obtención del usuario devolvió null sin provocar error.");
		}
		
		// Control del usuario para restringir a los usuarios que no cumplen alguna caracteristica
		// Si la autenticacion falla porque el usuario no esta autorizado, lanza una excepcion
		controlesAdicionalesDeAutenticacion(fraccUserDetails, tokenAuthenticationFracc);
		
		// The result is a new token, not the incoming one. Login is null, authorities come from
		// the loaded details, and the FRACC contexts are carried over from the request token.
		FraccTokenAuthenticationToken tokenAutenticacionConToken = new FraccTokenAuthenticationToken(
				null, // login no requerido
				token, 
				acronimoApp, 
				fraccUserDetails.getAuthorities(), 
				tokenAuthenticationFracc.getContextosFracc());
		// Details are set after construction, so the loaded FraccUserDetails become the token's
		// details.
		tokenAutenticacionConToken.setDetails(fraccUserDetails);
		
		Traza.salidaMetodo("FRACC.SEG", FraccTokenAuthenticationProvider.class, metodo);

		return tokenAutenticacionConToken;
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public boolean supports(Class<? extends Object> authentication) {
		// Accepts FraccAuthenticationToken and all its subclasses.
		return (FraccAuthenticationToken.class.isAssignableFrom(authentication));
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void controlesAdicionalesDeAutenticacion(FraccUserDetails usuarioFracc, FraccAuthenticationToken authentication) 
	throws AuthenticationException {
		
	}
		
	/**
	 * Does nothing here, so no request data is added by this provider.
	 */
	protected void setDetails(HttpServletRequest request,
			FraccAuthenticationToken authRequest, String aplicacion) {
	}
	
	/**
	 * Operaci&oacute;n que llama al m&eacute;todo <code>loadUserByWSUser</code> del servicio 
	 * {@link org.springframework.security.core.userdetails.UserDetailsService} y devuelve los datos
	 * incluyendo la lista de autorizaciones.
	 * 
	 * @param acronimoApp acr&oacute;nimo de la aplicaci&oacute;n
	 * @param fraccUserDetails usuario cargado de informaci&oacute;n
	 * @param usuarioWS usuario obtenido del servicio web
	 * @return el usuario con sus detalles informados y su lista de autorizaciones
	 */
	private FraccUserDetails getUserDetails(String acronimoApp, FraccUserDetails fraccUserDetails, Usuario usuarioWS)
			throws AuthenticationException {
		try {
			// The repository id is looked up by login. It replaces the identifier on usuarioWS
			// only when non-null; otherwise the web service's identifier stays. This mutates the
			// caller's object.
			Long idUsu = fraccUserDetailsService.getIdUsuario(usuarioWS.getLogin());
			if (idUsu != null) {
				usuarioWS.setIdentificador(idUsu);
			}
			// The cast requires loadUserByWSUser to return a FraccUserDetails.
			fraccUserDetails = (FraccUserDetails) fraccUserDetailsService.loadUserByWSUser(usuarioWS, acronimoApp);
		} catch(ExcepcionTecnicaBDR etDBR) {
			
			fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(1,
			"Se ha producido un error de acceso a datos al invocar al servicio web para obtener información del usuario.", etDBR);
		} catch (ExcepcionTecnicaJNDI etJNDI) {
			
			fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(1,
			"Se ha producido un error JNDI al invocar al servicio web para obtener información del usuario.", etJNDI);

		} catch (ExcepcionTecnicaAccesoRecursos etar) {
			
			fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(1,
					"Se ha producido un error al invocar al servicio web para obtener información del usuario.", etar);
		} catch (ExcepcionFuncional ef) {
			
			fraccAuthenticationProviderHelper.dejarTrazaYLanzarExcepcion(1,
					"Se ha producido un error funcional al invocar al servicio web para obtener información del usuario.", ef);
		}
		return fraccUserDetails;

	}

	/**
	 * Operaci&oacute;n que invoca al servicio web de informaci&oacute;n de usuarios para obtener
	 * el usuario asociado al token.
	 *
	 * @param token token recibido del usuario
	 * @return usuario con su informaci&oacute;n cargada
	 * @throws ExcepcionTecnicaWebServices si se produce alg&uacute;n error al invocar al servicio Web
	 * @throws ExcepcionTecnicaSeguridad si se produce un error de seguridad al acceder al WS
	 * @throws ExcepcionTecnicaAccesoRecursos si se produce un error de acceso a recursos
	 */
	private Usuario getUsuarioFromWebService(String token)
		throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad, ExcepcionTecnicaAccesoRecursos {

		// Logged before the call so an attempt is traced even when the web service throws.
		Traza.info("FRACC.SEG", FraccTokenAuthenticationProvider.class, "getUsuarioFromWebService()",
				"Se va a validar la autenticación del usuario con el token recibido");

		// A new WSInfoUsuarios is built for every authentication, bound to this token.
		WSInfoUsuarios wsInfoUsuario = new WSInfoUsuarios(token);
		return wsInfoUsuario.getUsuario();
	}

}
