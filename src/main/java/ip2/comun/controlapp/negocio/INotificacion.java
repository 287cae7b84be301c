package ip2.comun.controlapp.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

/**
 * Función de vuelta de un TODocumento: se llama cuando el documento ya se ha enviado al cliente.
 */
public interface INotificacion {

	/**
	 * Avisa de que el envío del documento ha terminado.
	 * 
	 * @throws ExcepcionTecnica Si falla el tratamiento del aviso.
	 */
	void notificar() throws ExcepcionTecnica;
}
