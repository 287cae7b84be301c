package ip2.fracc.core.seguridad.autenticacion.token;

import ip2.fracc.core.contexto.ContextoFraccSesion;
import ip2.fracc.core.seguridad.autenticacion.FraccUsuarioAuthenticationToken;

import java.util.Collection;
import java.util.TreeMap;

import org.springframework.security.core.GrantedAuthority;

/**
 * Token utilizado por el mecanismo de autenticación por Token.
 * 
 */
public class FraccTokenAuthenticationToken extends FraccUsuarioAuthenticationToken {

	/**
	 * Constante que identifica la serialización de los tokens de autenticación
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Cadena que identifica que el login creado es el de un usuario no autenticado
	 */
	public static final String SIN_LOGIN = "NO_LOGIN";

	/**
	 * Constructor.
	 * 
	 * @param login login del usuario
	 * @param token token recibido por el servicio de seguridad
	 * @param acronimoAplicacion acrónimo de aplicación que está solicitando los roles del usuario
	 * @param authorities autorizaciones del usuario
	 * @param contextosFracc los contextos FRACC de la aplicación/request guardados en un Treemap ordenado
	 */
	public FraccTokenAuthenticationToken(String login, String token, String acronimoAplicacion, Collection<? extends GrantedAuthority> authorities,TreeMap<String, ContextoFraccSesion> contextosFracc) {
		// Passes all arguments to the parent. Both providers use this constructor with a null
		// login.
		super(login, token, acronimoAplicacion, authorities, contextosFracc);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param login login del usuario
	 * @param token token recibido por el servicio de seguridad
	 * @param acronimoAplicacion acrónimo de aplicación que está solicitando los roles del usuario
	 * @param contexto el contexto FRACC de la aplicación/request que se asociará al usuario
	 */
	public FraccTokenAuthenticationToken(String login, String token, String acronimoAplicacion, ContextoFraccSesion contexto) {
		super(login, token, acronimoAplicacion, contexto);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param login login del usuario
	 * @param token token recibido por el servicio de seguridad
	 * @param acronimoAplicacion acrónimo de aplicación que está solicitando los roles del usuario
	 * @param authorities autorizaciones del usuario
	 */
	public FraccTokenAuthenticationToken(String login, String token, String acronimoAplicacion, Collection<? extends GrantedAuthority> authorities) {
		super(login, token, acronimoAplicacion, authorities);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param login login del usuario
	 * @param token token recibido por el servicio de seguridad
	 * @param acronimoAplicacion acrónimo de aplicación que está solicitando los roles del usuario
	 * @param contextosFracc los contextos FRACC de la aplicación/request guardados en un Treemap ordenado
	 */
	public FraccTokenAuthenticationToken(String login, String token, String acronimoAplicacion, TreeMap<String, ContextoFraccSesion> contextosFracc) {
		super(login, token, acronimoAplicacion, contextosFracc);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param login login del usuario
	 * @param token token recibido por el servicio de seguridad
	 * @param acronimoAplicacion acrónimo de aplicación que está solicitando los roles del usuario
	 */
	public FraccTokenAuthenticationToken(String login, String token, String acronimoAplicacion) {
		super(login, token, acronimoAplicacion);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public Object getCredentials() {
		// Credentials are read from getDetallesUsuario(), not from the token argument. That must
		// be non-null when this is called.
		return getDetallesUsuario().getToken();
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public Object getPrincipal() {
		// The principal is the username from getDetallesUsuario(), not the login argument. The
		// providers build this token with a null login, so this is where a principal comes from.
		return getDetallesUsuario().getUsername();
	}

}
