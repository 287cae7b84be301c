/*
 * Immutable description of a mail server: host, protocol code and optional credentials.
 * getPropiedadHost maps the protocol code to the JavaMail property that carries the host name.
 */
package ip2.comun.correo.negocio;

/**
 * Servidor de correo con el que trabaja GestorCorreo: su nombre (host), su protocolo y, si pide
 * autenticación, la cuenta.
 */
public class ServidorCorreo {

	/** Servidor POP3. */
	public static final int POP3 = 1;

	/** Servidor SMTP (envío). */
	public static final int SMTP = 2;

	/** Servidor IMAP. */
	public static final int IMAP = 3;

	private final String servidor;

	/**
	 * Not checked against the three constants; see getPropiedadHost for how other values behave.
	 */
	private final int tipo;

	private final String usuario;

	private final String password;

	/**
	 * Servidor sin autenticación.
	 * 
	 * @param servidor Nombre o dirección del servidor.
	 * @param tipo {@link #POP3}, {@link #SMTP} o {@link #IMAP}.
	 */
	public ServidorCorreo(String servidor, int tipo) {
		// Null user and password mean the server needs no authentication.
		this(servidor, tipo, null, null);
	}

	/**
	 * Servidor con autenticación.
	 * 
	 * @param servidor Nombre o dirección del servidor.
	 * @param tipo {@link #POP3}, {@link #SMTP} o {@link #IMAP}.
	 * @param usuario Cuenta con la que autenticarse.
	 * @param password Contraseña de la cuenta.
	 */
	public ServidorCorreo(String servidor, int tipo, String usuario, String password) {
		this.servidor = servidor;
		this.tipo = tipo;
		this.usuario = usuario;
		this.password = password;
	}

	/**
	 * @return La propiedad de JavaMail que da el host del servidor según su protocolo
	 *         (mail.smtp.host, mail.pop3.host o mail.imap.host).
	 */
	public String getPropiedadHost() {
		// Any code other than SMTP or POP3 falls to IMAP: tipo 2 gives "mail.smtp.host", 1 gives
		// "mail.pop3.host", and 3 or an out-of-range 7 both give "mail.imap.host".
		String protocolo = (tipo == SMTP) ? "smtp" : (tipo == POP3) ? "pop3" : "imap";
		return "mail." + protocolo + ".host";
	}

	public String getServidor() {
		return servidor;
	}

	/**
	 * @return La cuenta con la que autenticarse, o nulo si el servidor no pide autenticación.
	 */
	public String getUsusario() {
		return usuario;
	}

	public String getPassword() {
		return password;
	}
}
