/*
 * Spring Security authentication exception for FRACC, carrying a message and optionally a cause;
 * both constructors only pass their arguments to AuthenticationException.
 */
package ip2.fracc.core.seguridad.autenticacion;

import org.springframework.security.core.AuthenticationException;

public class FraccAuthenticationException extends AuthenticationException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor.
	 * @param msg
	 */
	public FraccAuthenticationException(String msg) {
		
		super(msg);
	}
	
	/**
	 * Constructor.
	 * @param msg
	 * @param t
	 */
	public FraccAuthenticationException(String msg, Throwable t) {
		
		super(msg,t);
	}
}
