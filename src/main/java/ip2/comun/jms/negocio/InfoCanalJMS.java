package ip2.comun.jms.negocio;

import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;

import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que contiene todos los datos informativos de un canal JMS. Dichos datos nacen de otros como son:
 * 	- Número de mensajes total asociado al canal.
 *  - Mensajes que se encuentran en el canal.
 *
 */
public class InfoCanalJMS {

	private TOConfigCanalJMS configuracionCanal;
	private Collection<MensajeJMS> mensajes;

	/**
	 * Protected constructors, so instances are built only by this package or subclasses. This form
	 * leaves mensajes null, which means the message count is unknown.
	 */
	protected InfoCanalJMS(TOConfigCanalJMS configCanal) {
		configuracionCanal = configCanal;
	}

	protected InfoCanalJMS(TOConfigCanalJMS configCanal, Collection<MensajeJMS> mensajes) {
		configuracionCanal = configCanal;
		this.mensajes = mensajes;
	}


	/**
	 * Obtiene el tipo de canal del canal JMS.
	 *
	 * @return Tipo de canal del canal JMS
	 */
	public String getTipoCanal() {
		// Delegates to the configuration; a null configCanal makes every getter throw
		// NullPointerException.
		return configuracionCanal.getTipo();
	}

	/**
	 * Obtiene el nombre del canal JMS.
	 *
	 * @return Nombre del canal JMS
	 */
	public String getNombre() {
		return configuracionCanal.getNombre();
	}

	/**
	 * Obtiene la url donde se ecnuentra el canal JMS.
	 *
	 * @return Url del canal JMS.
	 */
	public String getLocation() {
		return configuracionCanal.getLocation();
	}

	/**
	 * Obtiene la colección de mensajes enviados a un canal JMS.
	 *
	 * @return Colección de mensajes enviados al canal JMS.
	 */
	public Collection<MensajeJMS> getMensajes() {
		return mensajes;
	}

	/**
	 * Guarda la colección de mensajes enviados al canal JMS.
	 *
	 * @param mensajes Colección de mensajes del canal JMS.
	 */
	protected void setMensajes(Collection<MensajeJMS> mensajes) {
		this.mensajes = mensajes;
	}

	/**
	 * Obtiene el número de mensajes asociados a un canal.
	 *
	 * @return Número de mensajes que hay encolados en el canal, {@code null} si no se conoce el número
	 */
	public Integer getNumMensajesEnCanal() {
		// null means unknown and differs from 0: an empty collection gives 0, while a collection
		// never set gives null.
		Integer numMensajes = null;
		if (mensajes != null) {
			numMensajes = mensajes.size();
		}
		return numMensajes;
	}

	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append("{").append(this.getClass().getName()).append(" >>> [");
		// Reflection prints both fields through their own toString, so a large message collection
		// yields very long text.
		info.append(ToStringBuilder.reflectionToString(this));
		info.append("]}");
		return info.toString();
	}
}
