package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaProcesosAsincronos;
import ip2.comun.jms.control.IAccionJMS;
import ip2.comun.jms.negocio.MensajeJMS;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccSesionProcesosAsincronos;

/**
 * Clase para recibir los procesos asincronos JMS implementa IAccionJMS.
 * 
 */
public class ReceptorProcesosAsincronosJMS implements IAccionJMS {

	/** Atributo estático que contiene una instancia de traza. */
	private static final Traza traza = new Traza(ReceptorProcesosAsincronosJMS.class);

	/**
	 * Implementacion del método ejecutar().
	 * 
	 * @param idMensaje
	 *            id del mensaje
	 * @param mensaje
	 *            MensajeJMS a ser procesado y lanzado.
	 * @throws ExcepcionIP2
	 *             si el objeto recibido no es un proceso asíncrono.
	 */
	@Override
	public void ejecutar(String idMensaje, Object mensaje) throws ExcepcionIP2 {

		final String nombreMetodo = "ejecutar()";
		// mensaje must be a MensajeJMS, or the cast below throws ClassCastException. Its sending
		// context must be non-null. That context's session context must also be non-null before
		// the process is launched.
		traza.entradaMetodo("FRACC.PRA", nombreMetodo);

		// Obtiene el objeto recibido desde el mensaje recibido por la cola JMS
		Object objetoRecibido = ((MensajeJMS) mensaje).getMensaje();

		// Se comprueba si el objeto recibido es un proceso asíncrono.
		if (!(objetoRecibido instanceof ProcesoAsincrono)) {

			StringBuilder info = new StringBuilder();
			info.append("Se recibió un objeto que no es un proceso asíncrono en ");

			// The channel name is optional; when it is null the text falls back to a generic
			// wording.
			if (((MensajeJMS) mensaje).getContextoEnvio().getCanalJms() != null) {
				info.append(" el canal JMS ").append(((MensajeJMS) mensaje).getContextoEnvio().getCanalJms());
			} else {
				info.append(" un canal JMS ");
			}
			info.append(" asociado a procesos asíncronos.");

			Traza.warn("FRACC.PRA",
					ReceptorProcesosAsincronosJMS.class, nombreMetodo, info.toString());

			// The rejection is both logged and thrown, carrying the id and the original message as
			// parameters.
			throw new ExcepcionTecnicaProcesosAsincronos("FRACC.PRA.FUN.001",
					ReceptorProcesosAsincronosJMS.class.getName(), nombreMetodo, new Object[] { idMensaje, mensaje },
					info.toString());
		}

		// Convierte el objeto recibido de mensaje JMS a proceso asíncrono
		ProcesoAsincrono procesoAsincronoRecibido = (ProcesoAsincrono) objetoRecibido;

		// Cargar el contexto de sesion de procesos asincronos a partir del contexto de envio
		procesoAsincronoRecibido.setContextoFraccSesionProcesosAsincronos(new ContextoFraccSesionProcesosAsincronos(
				((MensajeJMS) mensaje).getContextoEnvio().getContextoFraccSesionJms().getSubaplicacion()));

		// Finalmente lanza la ejecución del proceso asíncrono
		new LanzadorProcesoAsincrono().lanzarEjecucionProcesoAsincrono(procesoAsincronoRecibido);

		// Reached only when the launch returns normally. The rejection path and any exception from
		// a cast or the launcher leave without an exit trace.
		traza.salidaMetodo("FRACC.PRA", nombreMetodo);
	}

	/**
	 * Implementacion del método getCanalRespuesta().
	 * 
	 * @return devuelve String vacío.
	 */
	@Override
	public String getCanalRespuesta() {
		// Always returns an empty string, whatever message was handled.
		return "";
	}

}
