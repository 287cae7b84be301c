package ip2.comun.jms.negocio;

import ip2.fracc.core.contexto.ContextoFraccSesionJms;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Clase que contiene todos los datos a enviar a la cola JMS. En ella se puede almacenar cualquier tipo de Objeto Serializable, para que tras
 * recuperarlo en la cola desde las clases necesarias a través del método getDatosEnvio() se acceda a sus datos específicos según el tipo
 * del objeto almacenado.
 *
 */
public class ContextoEnvioJMS implements Serializable {

	/**
	 * id serial
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values are restricted to Serializable so the payload can travel with this Serializable
	 * context.
	 */
	private HashMap<String, Serializable> 		datosEnvio;
	private String 								canalJms 				= null;
	private ContextoFraccSesionJms 				contextoFraccSesionJms;

	/**
	 * Constructora por defecto.
	 */
	public ContextoEnvioJMS() {
		super();
		// Starts empty, so getDatosEnvio returns null only after setDatosEnvio(null).
		this.datosEnvio = new HashMap<String, Serializable>();
	}


	/**
	 * Obtiene los datos de contexto de sesión que se recibieron en el momento en el que se satisfizo la petición colocada en la cola.
	 *
	 * @return ContextoFraccSesionJms Objeto con los datos de sesión
	 */
	public ContextoFraccSesionJms getContextoFraccSesionJms() {
		return this.contextoFraccSesionJms;
	}


	/**
	 * Establece los datos de contexto de sesión que se recibieron en el momento en el que se satisfizo la petición que se está colocando en
	 * la cola.
	 *
	 * @param contextoFraccSesionJms datos de contexto de sesión
	 */
	public void setContextoFraccSesionJms(ContextoFraccSesionJms contextoFraccSesionJms) {
		this.contextoFraccSesionJms = contextoFraccSesionJms;
	}

	/**
	 * Obtiene el identificador del canal por donde se recibió la petición.
	 *
	 * @return the canalJms
	 */
	public String getCanalJms() {
		return this.canalJms;
	}

	/**
	 * Establece el identificador del canal por donde se recibió la petición.
	 *
	 * @param canalJms the canalJms to set
	 */
	protected void setCanalJms(String canalJms) {
		// Protected, so only subclasses and this package can set the channel; it stays null until
		// then.
		this.canalJms = canalJms;
	}

	/**
	 * 
	 * @return the datosEnvio
	 */
	public HashMap<String, Serializable> getDatosEnvio() {
		// Returns the live map, so changes made by the caller affect what is sent.
		return this.datosEnvio;
	}

	/**
	 * Rellena el hashMap con datos que se saben se van a usar a la hora de procesar el mensaje
	 *
	 * @param datosEnvio datos a enviar
	 */
	public void setDatosEnvio(HashMap<String, Serializable> datosEnvio) {
		// Keeps the caller's map by reference; it is not copied.
		this.datosEnvio = datosEnvio;
	}
	
}
