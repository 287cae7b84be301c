package ip2.fracc.servicios.excepcion;

/**
 * Contract for notifying subscribers of an error message together with its exception.
 */
public interface NotificacionService {
	/**
	 * Envia el mensaje a los suscritos a las notificaciones.
	 * 
	 * @param mensaje
	 *            mensaje a enviar
	 * @param t
	 *            excepción asociada al mensaje
	 */
	void enviarNotificacion(String mensaje, Throwable t);
}
