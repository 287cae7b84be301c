/*
 * JavaMail Authenticator that answers every authentication request with the same account, built
 * once at construction.
 */
package ip2.comun.correo.negocio;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Da a JavaMail la cuenta del servidor de correo cuando éste pide autenticación.
 */
public class Autenticador extends Authenticator {

	private final PasswordAuthentication cuenta;

	/**
	 * @param usuario Cuenta.
	 * @param password Contraseña.
	 */
	public Autenticador(String usuario, String password) {
		// The password is kept inside the object for as long as it lives.
		this.cuenta = new PasswordAuthentication(usuario, password);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Called by JavaMail when a server asks for credentials; the same account is returned
		// whatever host or protocol is asking.
		return cuenta;
	}
}
