/*
 * Sends error notifications by email through an injected MailSender, copying the injected template
 * message for each call so its recipients and subject are reused without altering the template.
 */
package ip2.fracc.servicios.excepcion;

import ip2.comun.trazas.negocio.Traza;

import org.springframework.mail.MailException;
import org.springframework.mail.MailSender;
import org.springframework.mail.SimpleMailMessage;

public class NotificacionEmailService implements NotificacionService {
	private MailSender emisorCorreo;
	private SimpleMailMessage plantillaMensaje;
	public static final Traza traza = new Traza(NotificacionEmailService.class);

  public NotificacionEmailService(MailSender mailSender, SimpleMailMessage plantilla) {
		emisorCorreo = mailSender;
    plantillaMensaje = plantilla;
	}

  @Override
	public void enviarNotificacion(String mensaje, Throwable excepcion) {
    SimpleMailMessage msj = new SimpleMailMessage(plantillaMensaje);
		// The body joins the caller's text and the exception message, so excepcion must not be
		// null.
		msj.setText("Mensaje de aplicación  - " + mensaje + " : " + excepcion.getMessage());
		try {
			emisorCorreo.send(msj);
		} catch (MailException ex) {
			// Send failures are logged with the composed text and not rethrown, so notifying never
			// interrupts the caller.
			traza.error("FRACC.GEX", "enviarNotificacion", msj.getText().toString(), ex);

		}
	}
}
