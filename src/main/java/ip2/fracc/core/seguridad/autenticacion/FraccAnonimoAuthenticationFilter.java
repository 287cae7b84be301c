package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.core.seguridad.autenticacion.anonimo.FraccAnonimoAuthenticationToken;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;

/**
 * Filtro que contiene el objeto encargado de verificar si existe un usuario
 * previamente autenticado por alguno de los mecanismos de autenticación contemplados.
 * Si no existe interpreta al usuario como usuario anónimo.
 */
public class FraccAnonimoAuthenticationFilter extends AnonymousAuthenticationFilter {
	
	/**
	 * Cadena que por convenio identifica al usuario anónimo.
	 */
	private String key;
	
	/**
	 * Id. de usuario que se asocia al principal del usuario anónimo.
	 */
	private Object principal;
	
	/**
	 * Lista de roles/autorizaciones asociados al usuario anónimo.
	 */
	private List<GrantedAuthority> authorities;
	
	/**
	 * Origen de los detalles de autenticación de la petición del usuario.
	 */
	private AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource = new WebAuthenticationDetailsSource();
	
	/**
	 * Datos de la subaplicación a la que se accede.
	 */
	private Subaplicacion subaplicacionArranque;
	
	/**
	 * Anonymous users get the FRACC anonymous principal and the single authority ROL_ANONIMO.
	 */
	public FraccAnonimoAuthenticationFilter(String key) {
		
		this(key, ConstantesAutenticacion.USUARIO_ANONIMO_FRACC, AuthorityUtils.createAuthorityList(ConstantesAutenticacion.ROL_ANONIMO));
	}

	/**
	 * Constructor de la clase.
	 * 
	 * @param key
	 *            cadena indicativa del identificador del usuario anónimo.
	 * @param principal
	 *            id. del usuario que se asocia al usuario anónimo.
	 * @param authorities
	 *            lista de roles/autorizaciones que se asocian al usuario
	 *            anónimo.
	 */
	private FraccAnonimoAuthenticationFilter(String key, Object principal, List<GrantedAuthority> authorities) {

		// The values are also kept here because createAuthentication builds its own token from
		// them.
		super(key,principal,authorities);
		this.authorities = authorities;
		this.principal = principal;
		this.key = key;
	}
	
	
	/**
	 * Genera el objeto correspondiente a la autenticación del usuario anónimo.
	 * 
	 * @return Objeto correspondiente a la autenticación del usuario anónimo.
	 */	
	protected Authentication createAuthentication(HttpServletRequest request) {
		
		//Se crea el objeto de autenticación del usuario anónimo
		FraccAnonimoAuthenticationToken auth = null;
		
		// Any failure, checked or not, is replaced by a FraccAuthenticationException, and the
		// original exception is not attached to it.
		try {
			
			auth = new FraccAnonimoAuthenticationToken(key, principal, authorities);

			// The cast holds for the default WebAuthenticationDetailsSource; the session id may be
			// null when the request has no session.
			WebAuthenticationDetails o = (WebAuthenticationDetails)authenticationDetailsSource.buildDetails(request);
			
			
			// Se crean los detalles del usuario anónimo
			FraccUserDetails fraccUserDetails = new FraccUserDetails(key, (String) principal, authorities);
			
			// Se pasa a los detalles la clave de sesión
			fraccUserDetails.setIdSesionWeb(o.getSessionId());
			
			auth.setDetails(fraccUserDetails);
			
			LocaleHelper.procesarLocaleAplicacionYNavegador(request);
			
			// The startup context is looked up by bean name "contextoFraccSesionArranque"; a
			// lookup failure ends in the exception below.
			auth.setContextoFraccSesionArranque((ContextoFraccSesionArranque)ContextoAplicacionSpringHelper.getBean("contextoFraccSesionArranque"));
			
			//Agregar el token del usuario anónimo al objeto de contexto de seguridad de spring.
			agniadirFraccAnonimoTokenAContexto(auth);	
			
			// The token is placed in the security context as well as returned to the caller.
			return auth;			
			
		}catch (Throwable t) {
			
			throw new FraccAuthenticationException("Se ha producido un error en el proceso de autenticación del usuario");
		}
	}
	
	/**
	 * Método auxiliar para agregar el objeto de autentificación pasado como argumento al objeto de contexto de seguridad.
	 * @param auth
	 */
	private void agniadirFraccAnonimoTokenAContexto(Authentication auth) {
		
		final String metodo = "agniadirFraccAnonimoTokenAContexto";
		
		Traza.entradaMetodo("FRACC.SEG", FraccAuthenticationFilter.class, metodo);
		
		//Agregar el token obtenido/construido al contexto de seguridad
		SecurityContextHolder.getContext().setAuthentication(auth);
		
		Traza.salidaMetodo("FRACC.SEG", FraccAnonimoAuthenticationFilter.class, metodo);
	}


	/**
	 * Gives the token being authenticated placeholder details that hold only the web session id.
	 */
	protected void setDetails(HttpServletRequest request, FraccAuthenticationToken authRequest, String aplicacion) {
		
		final String metodo = "setDetails";
		Traza.entradaMetodo("FRACC.SEG", FraccAuthenticationFilter.class, metodo);
		
		WebAuthenticationDetails o = (WebAuthenticationDetails)authenticationDetailsSource.buildDetails(request);
		
		FraccUserDetails fus = new FraccUserDetails(null, null);
		fus.setIdSesionWeb(o.getSessionId());
		authRequest.setDetails(fus);
		
		Traza.salidaMetodo("FRACC.SEG", FraccAuthenticationFilter.class, metodo);
	}
	
	
	
	@Autowired
	public void setSubaplicacionArranque(Subaplicacion subaplicacionArranque) {
		
		this.subaplicacionArranque = subaplicacionArranque;
	}


	
}
