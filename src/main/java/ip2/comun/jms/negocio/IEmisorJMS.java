package ip2.comun.jms.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;

import java.util.Collection;

/**
 * La implementación de esta interfaz es necesaria para que otros sistemas puedan enviar mensajes a través de un
 * canal JMS, y para que si es necesario puedan recibir una respuesta a través del el mismo canal cuando los mensajes
 * son procesados por otro sistema.
 * Todos los métodos poseen una versión sin canal ya que siempre debe existir definido un canal por defecto.
 *
 */
public interface IEmisorJMS {
	/**
	 * Envía un mensaje JMS a través del canal JMS por defecto y devuelve el id del mensaje enviado.
	 *
	 * @param objetivo Objeto que contiene el mensaje a ser pasado a través JMS
	 * @return id del mensaje enviado, tantos ids como mensajes hayan sido enviados.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public String enviarMensaje(Object objetivo) throws ExcepcionTecnicaJMS;

	/**
	 * Envía un mensaje JMS a través del canal JMS indicado y devuelve el id del mensaje enviado.
	 *
	 * @param objetivo Objeto que contiene el mensaje a ser pasado a través JMS
	 * @param canal Nombre del canal JMS por donde se va a enviar el mensaje.
	 * @return id del mensaje enviado, tantos ids como mensajes hayan sido enviados.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public String enviarMensaje(Object objetivo, String canal) throws ExcepcionTecnicaJMS;


	/**
	 * Envía un mensaje, y si el canal tiene definido uno de respuesta obtendrá una respuesta en base al objetivo que indique
	 * el mensaje enviado.
	 *
	 * @param objetivo Objeto que contiene el mensaje a ser pasado a través JMS
	 * @return Estructura en forma de array [id del mensaje, mensaje de respuesta]
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Object[] enviarMensajeConRespuesta(Object objetivo) throws ExcepcionTecnicaJMS;


	/**
	 * Envía un mensaje, y si el canal tiene definido uno de respuesta obtendrá una respuesta en base al objetivo que indique
	 * el mensaje enviado.
	 *
	 * @param objetivo Objeto que contiene el mensaje a ser pasado a través JMS
	 * @param canal Nombre del canal JMS por donde se va a enviar el mensaje.
	 * @return Estructura en forma de array [id del mensaje, mensaje de respuesta]
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Object[] enviarMensajeConRespuesta(Object objetivo, String canal) throws ExcepcionTecnicaJMS;

	/**
	 * Envía un mensaje, y si se le indica un tiempo de espera superior a cero obtendrá una respuesta en base al objetivo que indique
	 * el mensaje enviado. Este método acepta cualquier Object como objetivo del mensaje
	 * Ese objeto será automáticamente serializado de forma previa a su envío mediante JMS.
	 * NOTA: si el tiempo de espera es muy grande existe el riesgo de que otros sistemas bloqueen las colas.
	 *
	 * @param objetivo Objeto que contiene el mensaje a ser pasado a través JMS
	 * @param tiempoEspera Tiempo (en ms) a esperar una respuesta para cada mensaje. Si es 0 no espera, si es menor que 0 se espera hasta
	 * 	que no haya mensaje. Debe ser >=0.
	 * @return Estructura en forma de array [id del mensaje, mensaje de respuesta]
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Object[] enviarMensajeConRespuesta(Object objetivo, int tiempoEspera) throws ExcepcionTecnicaJMS;


	/**
	 * Envía un mensaje, y si se le indica un tiempo de espera superior a cero obtendrá una respuesta en base al objetivo que indique
	 * el mensaje enviado. Este método acepta cualquier Object como objetivo del mensaje
	 * Ese objeto será automáticamente serializado de forma previa a su envío mediante JMS.
	 * NOTA: si el tiempo de espera es muy grande existe el riesgo de que otros sistemas bloqueen las colas.
	 *
	 * @param objetivo Objeto que contiene el mensaje a ser pasado a través JMS
	 * @param tiempoEspera Tiempo (en ms) a esperar una respuesta para cada mensaje. Si es 0 no espera, si es menor que 0 se espera hasta
	 * 	que no haya mensaje. Debe ser >=0.
	 * @param canal Nombre del canal JMS por donde se va a enviar el mensaje.
	 * @return Estructura en forma de array [id del mensaje, mensaje de respuesta]
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Object[] enviarMensajeConRespuesta(Object objetivo, String canal, int tiempoEspera) throws ExcepcionTecnicaJMS;


	/**
	 * Envía un mensaje de error autoconfigurando el canal de envío.
	 *
	 * @param textoError Texto que contiene la información de error indicada según el error que haya ocurrido.
	 * @param idReplyTo Id del mensaje al que se está contestando.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public void enviarMensajeError(String textoError, String idReplyTo) throws ExcepcionTecnicaJMS;


	/**
	 * Envía uno o más mensajes  a través del canal JMS por defecto y devuelve en qué ids es esperada la respuesta
	 * si es que el canal tiene definido uno de respuesta y se le indicó uno al mensaje.
	 *
	 * @param mensaje Mensaje a enviar, encapsulado en un objeto MensajeJMS
	 * @return Lista de ids en que se espera la o las respuestas, tantos ids como mensajes hayan sido enviados.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Collection<String> enviarMensaje(MensajeJMS mensaje) throws ExcepcionTecnicaJMS;


	/**
	 * Envía uno o más mensajes  a través del canal JMS indicado y devuelve en qué ids es esperada la respuesta
	 * si es que el canal tiene definido uno de respuesta y se le indicó uno al mensaje.
	 *
	 * @param mensaje Mensaje a enviar, encapsulado en un objeto MensajeJMS
	 * @param canal Nombre del canal JMS por donde se va a enviar el mensaje.
	 * @return Lista de ids en que se espera la o las respuestas, tantos ids como mensajes hayan sido enviados.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Collection<String> enviarMensaje(MensajeJMS mensaje, String canal) throws ExcepcionTecnicaJMS;


	/**
	 * Envía uno o más mensajes, y si el canal tiene definido un canal de respuesta obtendrá una respuesta en base al objetivo que indiquen
	 * los mensajes enviados. En caso de que no haya canal de respuesta definido (ReplyTo) devuelve los ids de los mensajes enviados a la
	 * cola JMS.
	 *
	 * @param mensaje Mensaje a enviar, encapsulado en un objeto MensajeJMS
	 * @return Estructura en forma de array [id del mensaje, mensaje de respuesta] cuando se ha enviado por el ReplyTo, o sólo id del mensaje
	 * cuando lo hace por el propio canal.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Collection<Object[]> enviarMensajeConRespuesta(MensajeJMS mensaje) throws ExcepcionTecnicaJMS;


	/**
	 * Envía uno o más mensajes, y si el canal tiene definido un canal de respuesta obtendrá una respuesta en base al objetivo que indiquen
	 * los mensajes enviados. En caso de que no haya canal de respuesta definido (ReplyTo) devuelve los ids de los mensajes enviados a la
	 * cola JMS.
	 *
	 * @param mensaje Mensaje a enviar, encapsulado en un objeto MensajeJMS
	 * @param canal Nombre del canal JMS por donde se va a enviar el mensaje.
	 * @return Estructura en forma de array [id del mensaje, mensaje de respuesta] cuando se ha enviado por el ReplyTo, o sólo id del mensaje
	 * cuando lo hace por el propio canal.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Collection<Object[]> enviarMensajeConRespuesta(MensajeJMS mensaje, String canal) throws ExcepcionTecnicaJMS;


	/**
	 * Envía uno o más mensajes, y si el canal tiene definido un canal de respuesta obtendrá una respuesta en base al objetivo que indiquen
	 * los mensajes enviados. En caso de que no haya canal de respuesta definido (ReplyTo) devuelve los ids de los mensajes enviados a la
	 * cola JMS.
	 * NOTA: Si el tiempo de espera es muy grande existe el riesgo de que otros sistemas bloqueen las colas.
	 *
	 * @param mensaje Mensaje a enviar, encapsulado en un objeto MensajeJMS
	 * @param tiempoEspera Tiempo a esperar una respuesta para cada mensaje. Si es 0 no espera, si es menor que 0 se espera hasta que no haya
	 * 	mensaje. Debe ser >=0
	 * @return Estructura en forma de array [id del mensaje, mensaje de respuesta] cuando se ha enviado por el ReplyTo, o sólo id del mensaje
	 * cuando lo hace por el propio canal.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Collection<Object[]> enviarMensajeConRespuesta(MensajeJMS mensaje, int tiempoEspera) throws ExcepcionTecnicaJMS;



	/**
	 * Envía uno o más mensajes, y si el canal tiene definido un canal de respuesta obtendrá una respuesta en base al objetivo que indiquen
	 * los mensajes enviados. En caso de que no haya canal de respuesta definido (ReplyTo) devuelve los ids de los mensajes enviados a la
	 * cola JMS.
	 * NOTA: Si el tiempo de espera es muy grande existe el riesgo de que otros sistemas bloqueen las colas.
	 *
	 * @param mensaje Mensaje a enviar, encapsulado en un objeto MensajeJMS
	 * @param tiempoEspera Tiempo a esperar una respuesta para cada mensaje. Si es 0 no espera, si es menor que 0 se espera hasta que no haya
	 * 	mensaje. Debe ser >=0
	 * @param canal Nombre del canal JMS por donde se va a enviar el mensaje.
	 * @return Estructura en forma de array [id del mensaje, mensaje de respuesta] cuando se ha enviado por el ReplyTo, o sólo id del mensaje
	 * cuando lo hace por el propio canal.
	 * @throws ExcepcionTecnicaJMS si se produce algún problema técnico durante el envío de alguno de los mensajes JMS.
	 */
	public Collection<Object[]> enviarMensajeConRespuesta(MensajeJMS mensaje, String canal, int tiempoEspera) throws ExcepcionTecnicaJMS;



	/**
	 * Devuelve los datos técnicos de un canal JMS.
	 * Estos datos son los asociados al canal definido en el fihcero de configuración del canal JMS.
	 * @param tipoCanal Tipo del canal JMS cuyos datos se quieren obtener.
	 * @return Objeto con los datos del canal JMS
	 */
	public TOConfigCanalJMS getConfigCanalJMS(int tipoCanal);


}//public interface IEmisorJMS.
