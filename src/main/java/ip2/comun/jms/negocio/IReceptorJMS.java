/*
 * Lets a caller take messages off a queue one at a time with obtenerMensaje, which returns the
 * message id and content as a two-element array. The queue can also be examined without consuming
 * it, through the count, presence and browse methods.
 */
package ip2.comun.jms.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;

import java.util.Collection;

/**
 * Reader of the messages waiting on a JMS queue.
 */
public interface IReceptorJMS {

	/**
	 * Takes the next message off the queue.
	 * 
	 * @return {JMS id, content}, or null when no message arrived in the configured time-out
	 */
	Object[] obtenerMensaje() throws ExcepcionTecnicaJMS;

	boolean hayMensajesEnCola() throws ExcepcionTecnicaJMS;

	Integer numMensajesEnCola() throws ExcepcionTecnicaJMS;

	/**
	 * The FRACC messages waiting on the queue, read without taking them off it.
	 */
	Collection<MensajeJMS> getMensajesEnColaSinExtraccion() throws ExcepcionTecnicaJMS;
}
