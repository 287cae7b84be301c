package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.jms.negocio.EjecutorAccionesJMS;
import ip2.comun.jms.negocio.GestorJMS;
import ip2.comun.jms.negocio.IEmisorJMS;
import ip2.comun.jms.negocio.MensajeJMS;
import ip2.comun.trazas.negocio.Traza;

/**
 * Clase que implementa el procesamiento de los mensajes JMS.
 */
public class ReceptorMensajesJMS {

	/** Variable que asocia un proceso asíncrono a un receptor JMS */
	String nombreProcesoAsincrono;

	/** Nombre del canal sobre el que escucha el receptor JMS. */
	String canalJMS;

	/**
	 * Crea un receptor de mensajes JMS asociado a un proceso asíncrono.
	 * 
	 * @param nombreProcesoAsincrono
	 *            Nombre del proceso asíncrono asociado al canal JMS.
	 * @param canalJMS
	 *            Nombre del canal JMS sobre el que escucha el receptor.
	 */
	public ReceptorMensajesJMS(String nombreProcesoAsincrono, String canalJMS) {
		// Both values are stored as given; canalJMS is passed to the executor with each message
		// that is not a control message.
		this.nombreProcesoAsincrono = nombreProcesoAsincrono;
		this.canalJMS = canalJMS;
	}

	/**
	 * Permite procesar los mensajes que se reciben a través de un canal JMS.
	 * 
	 * @param mensajeRecibido
	 *            Mensaje recibido; el [0] es el id del mensaje y el [1] el mensaje.
	 */
	public void procesarMensajes(Object[] mensajeRecibido) {
		final String metodo = "procesarMensajes";
		try {
			// Expects at least two elements with a String id at [0]. A shorter array or another id
			// type ends in the generic catch below and is only logged.
			Object objetoRecibido = mensajeRecibido[1];
			String idMensajeRecibido = (String) mensajeRecibido[0];

			StringBuilder info = new StringBuilder();
			info.append("Se recibió un mensaje en el canal JMS asociado a ").append(this.nombreProcesoAsincrono);
			info.append(" con el identificador de mensaje ").append(idMensajeRecibido);
			Traza.debug("FRACC.JMS", ReceptorMensajesJMS.class, metodo, info.toString());

			Object mensajeFRACC = null;

			// The payload may arrive wrapped in MensajeJMS or bare. It is unwrapped only for the
			// control check; the executor still receives the original array.
			if (objetoRecibido instanceof MensajeJMS) {
				mensajeFRACC = ((MensajeJMS) objetoRecibido).getMensaje();
			} else {
				mensajeFRACC = objetoRecibido;
			}

			// Un mensaje de control se responde por la cola de control; el resto se delega en su acción JMS
			if (MensajeJMS.MENSAJE_CONTROL_FRACC.equals(mensajeFRACC)) {
				// Control messages are answered on ColaControl with the received id and never
				// reach the executor.
				IEmisorJMS jms = GestorJMS.crearEmisor("ColaControl");
				MensajeJMS mensajeRespuesta = new MensajeJMS("#isUP#");
				jms.enviarMensaje(mensajeRespuesta, (String) mensajeRecibido[0]);
			} else {
				EjecutorAccionesJMS ejecutor = new EjecutorAccionesJMS();
				ejecutor.ejecutarAccionJMS(this.canalJMS, mensajeRecibido);
			}
		} catch (ExcepcionTecnicaJMS etJMS) {
			// No exception leaves this method; every failure is only logged as a warning.
			Traza.warn("FRACC.JMS", ReceptorMensajesJMS.class, metodo,
					"Ocurrió un fallo al dar respuesta a un mensaje de control. El error fue " + etJMS.getInformacionCompleta(), etJMS);
		} catch (Exception e) {
			Traza.warn("FRACC.JMS", ReceptorMensajesJMS.class, metodo,
					"Ocurrió un fallo al recibir un mensaje. El error fue " + e.getMessage(), e);
		}
	}
}
