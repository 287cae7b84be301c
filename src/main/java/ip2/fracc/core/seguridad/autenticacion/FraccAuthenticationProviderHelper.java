/*
 * Turns an integer failure code, a message and an optional caught cause into one of four
 * authentication exceptions, logs it as an error and throws it, so providers can report a failure
 * in a single call.
 */
package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.seguridad.autenticacion.token.FraccTokenAuthenticationProvider;

import java.util.HashMap;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Component;

@Component
public class FraccAuthenticationProviderHelper {

	// Posibles valores para el parámetro tipoExcepcion que se utiliza como argumento del método dejarTrazaYLanzarExcepcion
	public static final int FRACC_USER_NOT_FOUND = 0;
	/**
	 * Codes 0 to 3 select which exception type dejarTrazaYLanzarExcepcion builds.
	 */
	public static final int SERVICE_EXCEPTION = 1;
	public static final int FRACC_AUTHENTICATION_EXCEPTION = 2;
	public static final int BAD_CREDENTIALS_EXCEPTION = 3;

	public FraccAuthenticationProviderHelper() {
		super();
	}
	
	/**
	 * Overload for failures without a cause: passing null selects the constructors that take no
	 * cause.
	 */
	public void dejarTrazaYLanzarExcepcion(final int tipoExcepcion, final String mensaje) throws AuthenticationException {
		
		dejarTrazaYLanzarExcepcion(tipoExcepcion, mensaje, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void dejarTrazaYLanzarExcepcion(final int tipoExcepcion, final String mensaje, final Throwable excepcionCapturada) throws AuthenticationException {
		
		Throwable excepcionLanzable = null;
		
		switch (tipoExcepcion) {
		
		case FRACC_USER_NOT_FOUND:
			// A user-not-found exception is built with a new empty map as its extra data, whether
			// or not a cause is given.
			excepcionLanzable = (excepcionCapturada == null) 
			?
			new FraccUserNotFoundException(mensaje, new HashMap()) 
			:
			new FraccUserNotFoundException(mensaje, excepcionCapturada, new HashMap());
			break;
			
		case SERVICE_EXCEPTION:
			excepcionLanzable = (excepcionCapturada == null) 
			?
			new AuthenticationServiceException(mensaje) 
			:
			new AuthenticationServiceException(mensaje, excepcionCapturada);
			break;
			
		case FRACC_AUTHENTICATION_EXCEPTION:
			excepcionLanzable = (excepcionCapturada == null) 
			?
			new FraccAuthenticationException(mensaje) 
			:
			new FraccAuthenticationException(mensaje, excepcionCapturada);
			break;
			
		case BAD_CREDENTIALS_EXCEPTION:
			excepcionLanzable = (excepcionCapturada == null) 
			?
			new BadCredentialsException(mensaje) 
			:
			new BadCredentialsException(mensaje, excepcionCapturada);
			break;
			
		default:
			break;
		}

		// The exception is logged under the FRACC.SEG category before it is thrown, so the trace
		// exists even if a caller catches it.
		Traza.error(
				"FRACC.SEG", 
				FraccTokenAuthenticationProvider.class, 
				"dejarTrazaYLanzarExcepcion()", 
				"Ha ocurrido un problema durante la ejecución del provider y se lanzará una excepción."
				+ " Esto provocará que se ejecuten los siguientes provider declarados en el fichero"
				+ " de contexto de Spring Security, si los hubiera."
				+ " Se deja traza de lo ocurrido. ", 
				excepcionLanzable);

		// Each of the four codes reaches this throw with the exception built for it; for example,
		// code 3 with a cause throws a BadCredentialsException that wraps that cause.
		throw (AuthenticationException) excepcionLanzable;
	}  
}
