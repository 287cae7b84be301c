package ip2.fracc.core.seguridad.autenticacion;

import ip2.fracc.core.contexto.ComparadorContextoFracc;
import ip2.fracc.core.contexto.ContextoFraccSesion;

import java.io.Serializable;
import java.util.Collection;
import java.util.TreeMap;

import org.springframework.security.core.GrantedAuthority;

/**
 * FraccUsuarioAuthenticationToken.java<br/>
 * <p><b>Funcionalidad</b></p>
 * <br/>
 *  Token de autenticación de usuario basado en login y token de acceso.
 */
public class FraccUsuarioAuthenticationToken extends FraccAuthenticationToken implements
	Serializable {
	
	/**
	 * Número de serialización.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Token de acceso.
	 */
	private String token;
	
	/**
	 * Nombre de usuario.
	 */
	private String login;
	
	/**
	 * {@inheritDoc}
	 */
	public FraccUsuarioAuthenticationToken(String login, String token, String acronimoAplicacion, TreeMap <String,ContextoFraccSesion> contextosFracc) {
		// Request token without authorities, marked unauthenticated below, carrying login and
		// token for checking.
		super(null);
		this.login=login;
		this.token=token;
		this.acronimoAplicacion=acronimoAplicacion;
		// The given map is stored as the token's own map. It should use ComparadorContextoFracc so
		// firstEntry keeps its meaning.
		this.contextosFracc = contextosFracc;
		this.setAuthenticated(false);
	}
	
	public FraccUsuarioAuthenticationToken(String login, String token, String acronimoAplicacion) {
		this(login, token, acronimoAplicacion,new TreeMap<String,ContextoFraccSesion> (new ComparadorContextoFracc()));
	}
	
	public FraccUsuarioAuthenticationToken(String login, String token, String acronimoAplicacion,ContextoFraccSesion contexto) {
		this (login,token,acronimoAplicacion);
		// contexto must not be null. It is stored under its own type key, replacing any context
		// with that key.
		getContextosFracc().put(contexto.getClaveTipoContexto(),contexto);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public FraccUsuarioAuthenticationToken(String login, String token, String acronimoAplicacion, Collection<? extends GrantedAuthority> authorities, TreeMap <String,ContextoFraccSesion> contextosFracc) {
		// delegamos en el padre.
		super(authorities);
		this.login=login;
		this.token=token;
		this.acronimoAplicacion=acronimoAplicacion;
		this.contextosFracc = contextosFracc;
		// Constructors that take authorities produce an already authenticated token.
		super.setAuthenticated(true);
	}
	
	public FraccUsuarioAuthenticationToken(String login, String token, String acronimoAplicacion, Collection<? extends GrantedAuthority> authorities) {
		this (login,token,acronimoAplicacion,authorities,new TreeMap<String,ContextoFraccSesion> (new ComparadorContextoFracc()));
	}
	
//--------------------------------------------------------------------
// Métodos públicos.
	
	/**
	 * @return el login
	 */
	public String getLogin() {
		return login;
	}   

	/**
	 * @param login el login a establecer
	 */
	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * Obtiene el token de acceso.
	 * 
	 * @return El token de acceso.
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Establece el token de acceso.
	 * 
	 * @param token El token de acceso.
	 */
	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Object getCredentials() {
		// The access token serves as the credentials, and the login as the principal.
		return getToken();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getPrincipal() {
		return getLogin();
	}

}
