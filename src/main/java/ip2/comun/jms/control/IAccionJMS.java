package ip2.comun.jms.control;

import ip2.comun.excepciones.negocio.ExcepcionIP2;

/**
 * Action run for each message read from a JMS channel; the class is named by the channel's
 * "fracc.jms.cola.&lt;canal&gt;.accion" setting and built with its no-argument constructor.
 */
public interface IAccionJMS {

	/**
	 * @param idMensaje JMS id of the message
	 * @param mensaje content of the message (a MensajeJMS for messages sent by FRACC)
	 */
	void ejecutar(String idMensaje, Object mensaje) throws ExcepcionIP2;

	/**
	 * @return channel the errors of the action are answered on, or an empty string for none
	 */
	String getCanalRespuesta();
}
