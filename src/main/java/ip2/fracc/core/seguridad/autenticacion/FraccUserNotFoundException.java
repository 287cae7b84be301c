/*
 * Username-not-found exception that can carry a map of extra data, from which two getters read the
 * user's token and login under fixed keys.
 */
package ip2.fracc.core.seguridad.autenticacion;

import java.util.Map;

import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * FraccUserNotFoundException.java<br/>
 * <p><b>Funcionalidad</b></p>
 * <br/>
 *  Usuario no encontrado, con datos adicionales opcionales (token y login).
 */
public class FraccUserNotFoundException extends UsernameNotFoundException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null with the message-and-cause constructor; both getters then return null instead of
	 * failing.
	 */
	private Map<String, Object> datosAdicionales;
	
	public FraccUserNotFoundException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public FraccUserNotFoundException(String msg, Throwable t, Map<String, Object> datosAdicionales) {
		super(msg, t);
		this.datosAdicionales = datosAdicionales;
	}

	public FraccUserNotFoundException(String msg, Map<String, Object> datosAdicionales) {
		super(msg);
		this.datosAdicionales = datosAdicionales;
	}
	
	public String getTokenUsuario() {
		String token = null;
		if (this.datosAdicionales != null) {
			// The value is cast to String, so a non-String value under this key throws
			// ClassCastException; a missing key gives null.
			token = (String) this.datosAdicionales.get("EST_GES_TOKEN");
		}
		return token;
	}

	public String getLoginUsuario() {
		String token = null;
		if (this.datosAdicionales != null) {
			token = (String) this.datosAdicionales.get("EST_GES_LOGIN_USUARIO");
		}
		return token;
	}
}
