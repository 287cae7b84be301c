/*
 * Mutable holder of one channel's settings. ConfiguracionJMS.leerCanales fills it field by field
 * through the setters, or setConfiguracion copies another instance into it. Every field is a
 * String, so after a copy the two instances change independently. toString wraps the
 * reflection-built text of commons-lang's ToStringBuilder with the class name.
 */
package ip2.comun.jms.negocio.utilidades;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Configuración de un canal JMS (una cola o un topic) tal como se define en el fichero de
 * configuración de FRACC (etiquetas <code>canal-cola</code> y <code>canal-topic</code>): su nombre, su
 * localización JNDI, su tipo (<code>"Cola JMS"</code> para las colas), la clase {@code IAccionJMS} que
 * atiende sus mensajes y la subaplicación con la que se envían.
 */
public class TOConfigCanalJMS {

	/**
	 * Also the key under which ConfiguracionJMS stores the channel in its map.
	 */
	private String nombre;

	private String location;

	/**
	 * ConfiguracionJMS sets it to TIPO_COLA or TIPO_TOPIC.
	 */
	private String tipo;

	private String accionJMS;

	private String nombreSubaplicacion;

	/**
	 * Copia en este objeto los datos de otra configuración, de modo que los cambios posteriores en este
	 * (por ejemplo, la subaplicación de un emisor concreto) no alteran la configuración compartida.
	 * Con <code>null</code> (canal no configurado) los datos no cambian.
	 *
	 * @param configuracion Configuración del canal a copiar.
	 */
	public void setConfiguracion(TOConfigCanalJMS configuracion) {
		if (configuracion != null) {
			this.nombre = configuracion.nombre;
			this.location = configuracion.location;
			this.tipo = configuracion.tipo;
			this.accionJMS = configuracion.accionJMS;
			this.nombreSubaplicacion = configuracion.nombreSubaplicacion;
		}
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return Nombre JNDI del destino (cola o topic).
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * @return Nombre completo de la clase que ejecuta los mensajes recibidos por el canal.
	 */
	public String getAccionJMS() {
		return accionJMS;
	}

	public void setAccionJMS(String accionJMS) {
		this.accionJMS = accionJMS;
	}

	public String getNombreSubaplicacion() {
		return nombreSubaplicacion;
	}

	public void setNombreSubaplicacion(String nombreSubaplicacion) {
		this.nombreSubaplicacion = nombreSubaplicacion;
	}

	@Override
	public String toString() {
		// Gives text of the form "{<class name> >>> [<reflection text>]}", where the reflection
		// text lists every field by name, null ones included.
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [")
				.append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
	}
}
