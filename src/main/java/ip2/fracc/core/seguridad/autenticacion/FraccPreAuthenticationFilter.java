/*
 * Spring Security processing filter: for every request that reaches it, attemptAuthentication
 * throws a RuntimeException instead of returning an Authentication.
 */
package ip2.fracc.core.seguridad.autenticacion;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;

/**
 * FraccPreAuthenticationFilter.java<br/>
 * <p><b>Funcionalidad</b></p>
 * <br/>
 *  Filtro de preautenticación; su funcionalidad no está implementada.
 */
public class FraccPreAuthenticationFilter extends AbstractAuthenticationProcessingFilter {
	
	/**
	 * {@inheritDoc}
	 */
	protected FraccPreAuthenticationFilter(String defaultFilterProcessesUrl) {
		// The constructor is protected, so only subclasses or classes in this package can build
		// the filter; the parent uses the given URL to choose which requests reach
		// attemptAuthentication.
		super(defaultFilterProcessesUrl);
	}

	/**
	 * {@inheritDoc}
	 */
	public Authentication attemptAuthentication(HttpServletRequest request,
			HttpServletResponse response)
			throws AuthenticationException {
		throw new RuntimeException ("Funcionalidad sin desarrollar");
	}

}
