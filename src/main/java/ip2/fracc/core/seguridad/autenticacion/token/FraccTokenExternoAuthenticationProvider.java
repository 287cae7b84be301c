package ip2.fracc.core.seguridad.autenticacion.token;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.seguridad.negocio.GestorSeguridad;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.seguridad.negocio.WSInfoUsuarios;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationException;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationProvider;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationToken;
import ip2.fracc.core.seguridad.autenticacion.FraccUserNotFoundException;
import ip2.fracc.core.seguridad.autenticacion.FraccUsuarioAuthenticationToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.stereotype.Component;

/**
 * Clase que va a implementar el mecanismo de autenticación de la interfaz
 * {@link AuthenticationProvider}.
 * 
 */
@Component
public class FraccTokenExternoAuthenticationProvider extends FraccAuthenticationProvider {


	/**
	 * {@inheritDoc}.
	 */
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// Holds request data for FraccUserNotFoundException. User keys are added only after the
		// web service returns a user.
		Map<String, Object> datosAdicionalesExcepciones = new HashMap<String, Object>();

		final String metodo = "authenticate";
		Traza.entradaMetodo("FRACC.SEG", FraccTokenExternoAuthenticationProvider.class, metodo);
		// supports() accepts any FraccAuthenticationToken, but this cast needs a
		// FraccUsuarioAuthenticationToken; any other subclass throws ClassCastException.
		FraccUsuarioAuthenticationToken tokenAuthenticationFracc = (FraccUsuarioAuthenticationToken) authentication;
		
		
		String token = tokenAuthenticationFracc.getToken();
		String acronimoApp = tokenAuthenticationFracc.getAcronimoAplicacion();
		String nombreSubapp = tokenAuthenticationFracc.getSubaplicacion().getNombre();
		
		datosAdicionalesExcepciones.put("EST_GES_TOKEN", token);
		datosAdicionalesExcepciones.put("EST_GES_ID_APLICACION", acronimoApp);
		datosAdicionalesExcepciones.put("EST_GES_NOMBRE_SUBAPLICACION", nombreSubapp);
		
		FraccUserDetails fraccUserDetails = null;
		Usuario usuarioWS = null;
		// Tokens under three characters fail at once, e.g. "ab". This exception gets a new empty
		// map, not the context map built above.
		if (token == null || token.length() < 3) {
			throw new FraccUserNotFoundException(messages.getMessage(
					"fracc.clases.seguridad.usuario.noEncontrado",
					"No se ha proporcionado token o no es v\u00E1lido"), new HashMap());
		} else {
			try {
				usuarioWS = getUsuarioFromWebService(token);
			} catch (ExcepcionTecnicaWebServices etws) {
				// Web service failures become AuthenticationServiceException, which Spring
				// Security treats as an internal failure rather than bad credentials.
				throw new AuthenticationServiceException(
						"Se ha producido un error al invocar al servicio web para obtener información del usuario.", etws);
			} catch (ExcepcionTecnicaSeguridad ets) {
				throw new AuthenticationServiceException(
						"Se ha producido un error de seguridad al invocar al servicio web para obtener información del usuario.",
						ets);
		   } catch (ExcepcionTecnicaAccesoRecursos etar) {
				throw new AuthenticationServiceException(
						"Se ha producido un error al de acceso a recursos al invocar al servicio web para obtener información del usuario.",
						etar);
		   }
		
			if (usuarioWS != null) {
				// Si se ha obtenido el usuario con el token, se recoge su informacion
				// y se cargan sus datos

				datosAdicionalesExcepciones.put("EST_GES_USUARIO", usuarioWS);
				// Recorded before any other change, so this is the identifier exactly as the web
				// service returned it.
				datosAdicionalesExcepciones.put("EST_GES_ID_USUARIO", usuarioWS.getIdentificador());
				datosAdicionalesExcepciones.put("EST_GES_LOGIN_USUARIO", usuarioWS.getLogin());

				if (SubaplicacionesHelper.usaMultiesquema(nombreSubapp)) {
					try {
						if (!GestorSeguridad.esUsuarioRegistradoEnRepositorio()) {
							// Multi-schema access requires users registered in the repository.
							throw new FraccAuthenticationException(
								"No est\u00e1 permitido el acceso a multiesquema si la aplicaci\u00f3n admite usuarios externos con certificado.");
						}
						aplicarEsquemas(usuarioWS.getLogin(), new Subaplicacion(nombreSubapp));
					} catch (ExcepcionTecnicaAccesoRecursos e) {
						// This catch comes before the ExcepcionTecnica one so resource errors keep
						// their own message naming the subapplication.
						StringBuilder info = new StringBuilder("Error de acceso a recursos al aplicar el esquema para la subapliacion ").append(nombreSubapp);
						throw new FraccAuthenticationException(info.toString(), e);

					} catch (ExcepcionTecnica e) {
						StringBuilder info = new StringBuilder("Se ha producido una excepci\u00F3n al aplicar el esquema para la subapliacion ").append(nombreSubapp);
						throw new FraccAuthenticationException(info.toString(), e);
					}
				}
				// componemos el usuario con la informacion de que se dispone sobre el
				fraccUserDetails = getUserDetails(acronimoApp, fraccUserDetails, usuarioWS);

			} else {
				controlarUsuarioNoExistente(new FraccUserNotFoundException(
						messages.getMessage(
								"fracc.clases.seguridad.usuario.noEncontrado",
								"Los servicios de explotación no permitieron autenticar al usuario con el token recibido"),
								datosAdicionalesExcepciones));
			}
		}

		// getUserDetails here never returns null, so this runs only when the user was not found
		// and controlarUsuarioNoExistente returned normally; usuarioWS is then null.
		if (fraccUserDetails == null) {
			fraccUserDetails = getUserDetails(acronimoApp, fraccUserDetails, usuarioWS);
		}
		// Web requests take the session id from WebAuthenticationDetails; other requests copy it
		// from the incoming token's user details.
		if (tokenAuthenticationFracc.getDetails() instanceof WebAuthenticationDetails
				&& fraccUserDetails != null) {
			// porque WebAuthenticationDetails solamente se usa con autenticaci&oacute;n
			// por web y se puede hacer esto sin que se produzca un ClassCastException
			fraccUserDetails.setIdSesionWeb(((WebAuthenticationDetails) tokenAuthenticationFracc
					.getDetails()).getSessionId());
		} else if (fraccUserDetails != null) {
			fraccUserDetails.setIdSesionWeb(tokenAuthenticationFracc.getDetallesUsuario().getIdSesionWeb());
		} else {
			throw new IllegalStateException("La obtención del usuario devolvió null sin provocar error.");
		}
		
		// Control del usuario para restringir a los usuarios que no cumplen alguna caracteristica
		// Si la autenticacion falla porque el usuario no esta autorizado, lanza una excepcion
		controlesAdicionalesDeAutenticacion(fraccUserDetails, tokenAuthenticationFracc);
		
		// The result is a new token with a null login. Authorities come from the built details and
		// contexts from the request token.
		FraccTokenAuthenticationToken tokenAutenticacionConToken = new FraccTokenAuthenticationToken(
				null, // login no requerido
				token, 
				acronimoApp, 
				fraccUserDetails.getAuthorities(), 
				tokenAuthenticationFracc.getContextosFracc());
		tokenAutenticacionConToken.setDetails(fraccUserDetails);
		
		Traza.salidaMetodo("FRACC.SEG", FraccTokenExternoAuthenticationProvider.class, metodo);

		return tokenAutenticacionConToken;
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public boolean supports(Class<?> authentication) {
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
	 * Operaci&oacute;n que invoca al servicio web de informaci&oacute;n de usuarios para obtener
	 * el usuario asociado al token.
	 *
	 * @param token token recibido del usuario
	 * @return Usuario obtenido del webservice con su informacion
	 * @throws ExcepcionTecnicaWebServices si se produce alg&uacute;n error al invocar al servicio Web
	 * @throws ExcepcionTecnicaSeguridad si se produce un error de seguridad al acceder al WS
	 * @throws ExcepcionTecnicaAccesoRecursos si se produce un error al acceder al Repositorio
	 */
	private Usuario getUsuarioFromWebService(String token)
		throws ExcepcionTecnicaWebServices, ExcepcionTecnicaSeguridad, ExcepcionTecnicaAccesoRecursos {

		// A new WSInfoUsuarios is built per call, bound to this token. No trace is written before
		// the call, unlike the other token provider.
		WSInfoUsuarios wsInfoUsuario = new WSInfoUsuarios(token);
		return wsInfoUsuario.getUsuario();
	}


	/**
	 * Ignores acronimoApp and the incoming fraccUserDetails. Every user gets exactly one
	 * authority, ROLE_USUARIO, whatever the application.
	 */
	private FraccUserDetails getUserDetails(String acronimoApp, FraccUserDetails fraccUserDetails, Usuario usuarioWS){

		// Capacity 1 matches the single authority added.
		List<GrantedAuthority> listaAutorizaciones = new ArrayList<GrantedAuthority>(1);
		listaAutorizaciones.add(new SimpleGrantedAuthority("ROLE_USUARIO"));

		fraccUserDetails =  new FraccUserDetails(usuarioWS, listaAutorizaciones);
		return fraccUserDetails;
		
	}

}
