/*
 * After Spring replaces the session at login, copies the new session id into the user details held
 * by the authentication, so the stored id matches the live session.
 */
package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.trazas.negocio.Traza;

import javax.servlet.http.HttpSession;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.session.SessionFixationProtectionStrategy;
import org.springframework.stereotype.Component;

@Component
public class FraccSessionFixationProtectionStrategy extends
		SessionFixationProtectionStrategy {

	/**
	 * Actualiza el identificador de sesión web en los detalles del usuario.
	 */
	protected void onSessionChange(String originalSessionId,
			HttpSession newSession, Authentication auth) {
		final String metodo = "onSessionChange";
		Traza.entradaMetodo("FRACC.SEG",FraccSessionFixationProtectionStrategy.class, metodo);
		
		// obtenemos el usuario y lo actualizamos.
		FraccAuthenticationToken fraccAuth = (FraccAuthenticationToken)auth;
		// Requires auth to be a FraccAuthenticationToken whose details are FraccUserDetails;
		// otherwise the cast or the null returned by getDetallesUsuario throws.
		fraccAuth.getDetallesUsuario().setIdSesionWeb(newSession.getId());
		
		Traza.salidaMetodo("FRACC.SEG",FraccSessionFixationProtectionStrategy.class, metodo);
	}
}
