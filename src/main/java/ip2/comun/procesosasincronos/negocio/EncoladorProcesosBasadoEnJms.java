package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaProcesosAsincronos;
import ip2.comun.jms.negocio.EmisorJMS;
import ip2.comun.jms.negocio.GestorJMS;
import ip2.comun.jms.negocio.IEmisorJMS;
import ip2.comun.jms.negocio.MensajeJMS;
import ip2.comun.trazas.negocio.Traza;

import java.io.Serializable;
import java.util.Collection;

public class EncoladorProcesosBasadoEnJms implements EncoladorProcesos {

	/**
	 * Indicador que se añadirá a los mensajes JMS con los que se encolen procesos asíncronos.
	 * <br/><br/>
	 */
	public static final String INDICADOR_MENSAJES_JMS_USADOS_PARA_PROCESOS_ASINCRONOS = 
			"INDICADOR-MENSAJES-JMS-USADOS-PARA-PROCESOS-ASINCRONOS";

	/**
	 * Constante que contendrá el id de mensaje de la excepción en los distintos 
	 * recursos que hay para este sistema
	 */
	private static final String MSJ_EXC_PRA = "FRACC.PRA.FUN.001";

	
	/**
	 * Protected, so instances are obtained through EncoladorProcesosFactory or from the same
	 * package.
	 */
	protected EncoladorProcesosBasadoEnJms(){
	}
	
	public void encolarProceso(ProcesoAsincrono proceso) throws ExcepcionTecnica{
		
		// A process whose channel is null is skipped silently: no message is sent and no exception
		// is thrown. Only an ExcepcionFuncional while reading the channel becomes an exception.
		if (this.isCanalValido(proceso)) {
			this.enviarMensajes(proceso);
		}
	}
	
	/**
	 * Prepocedimiento:
	 * proceso no nulo
	 * Posprocedimiento:
	 * Se intenta enviar un mensaje JMS con el proceso, o uno por cada subaplicación asociada
	 * @param proceso
	 * @throws ip2.comun.excepciones.negocio.ExcepcionTecnica
	 * @throws NullPointerException
	 */
	private static void enviarMensajes(ProcesoAsincrono proceso)
			throws ExcepcionTecnica {
		
		if (EncoladorProcesosBasadoEnJms.hayVariasSubaplicacionesAsociadas(proceso)){
			EncoladorProcesosBasadoEnJms.enviarUnMensajeParaCadaSubaplicacion(proceso);
		}else{
			EncoladorProcesosBasadoEnJms.enviarMensaje(proceso);
		}
	}

	/**
	 * Método que informa de si es necesario enviar un mensaje distinto para cada subaplicación que hay asociada
	 * al proceso pasado como parámetro.
	 * <br/><br/>
	 * @param proceso que se va a comprobar
	 * @return si hay al menos una subaplicación 
	 */
	private static boolean hayVariasSubaplicacionesAsociadas(ProcesoAsincrono proceso) {

		// Despite the method name, a single subapplication is enough to switch to one message per
		// subapplication. An empty list sends one message with no subapplication key, and a null
		// list throws NullPointerException.
		return !proceso.getListaNombresSubaplicacion().isEmpty();
	}

	private static void enviarMensaje(ProcesoAsincrono proceso) throws ExcepcionTecnicaJMS {
		
		//Mandamos el mensaje a la cola que tiene dada de alta el sistema
		IEmisorJMS emisorMensajesJMS = crearEmisor(proceso);

		MensajeJMS mensaje = new MensajeJMS();
		// Every message carries the indicator key set to Boolean.TRUE in its sending context,
		// whether or not it also carries a subapplication.
		marcarMensajeParaProcesosAsincronos(mensaje);
		mensaje.setMensaje(proceso);
		
		Traza.debug("FRACC.PRA", EncoladorProcesosBasadoEnJms.class, "enviarMensaje()", "Enviando mensaje JMS para el proceso asíncrono " + proceso.getInfoIdentificacion());
		
		Collection<String> respuestas = emisorMensajesJMS.enviarMensaje(mensaje);
		
		dejarTrazaRespuestas(respuestas, proceso);
	}

	private static Serializable marcarMensajeParaProcesosAsincronos(
			MensajeJMS mensaje) {
		// put returns the key's previous value, which is what gets returned here. Callers ignore it.
		return mensaje.getContextoEnvio().getDatosEnvio().put(INDICADOR_MENSAJES_JMS_USADOS_PARA_PROCESOS_ASINCRONOS, Boolean.TRUE);
	}
	
	private static EmisorJMS crearEmisor(ProcesoAsincrono proceso) throws ExcepcionTecnicaJMS {
		
		try {
			return GestorJMS.crearEmisor(proceso.getCanalComunicacion());
		} catch (ExcepcionFuncional ef) {
			// The lookup's ExcepcionFuncional is wrapped as a technical JMS exception with an
			// empty message id, so callers only handle ExcepcionTecnicaJMS.
			throw new ExcepcionTecnicaJMS("", EncoladorProcesosBasadoEnJms.class.getName(), "crearEmisor()", ef, new StringBuilder("El canal JMS asociado al proceso asíncrono ").append(proceso.toString()).append(" vale null, por lo que no se podrán enviar mensajes ").toString());
		}
	}

	/**
	 * Prepocedimiento:
	 * proceso no nulo
	 * Posprocedimiento: 
	 * Se intenta enviar un mensaje de tipo MensajeJMS por cada una de las
	 * subaplicaciones que están asociadas a dicho proceso
	 * @param proceso del que se quiere enviar mensajes
	 * @throws NullPointerException
	 * @throws ExcepcionTecnicaJMS
	 */
	private static void enviarUnMensajeParaCadaSubaplicacion(
			ProcesoAsincrono proceso) throws ExcepcionTecnicaJMS {

		// Se crea un único emisor para todos los mensajes del proceso
		IEmisorJMS emisorMensajesJMS = crearEmisor(proceso);

		for (String nombreSubaplicacion : proceso
				.getListaNombresSubaplicacion()) {

			MensajeJMS mensaje = new MensajeJMS();

			marcarMensajeParaProcesosAsincronos(mensaje);
			
			// The same proceso object goes into every message. Messages for different
			// subapplications differ only in this context entry.
			mensaje.getContextoEnvio().getDatosEnvio()
					.put(
							"fracc.procesos.asincronos.contexto-jms.subaplicacion",
							nombreSubaplicacion);
			
			mensaje.setMensaje(proceso);
			
			Traza.debug("FRACC.PRA", EncoladorProcesosBasadoEnJms.class, "enviarUnMensajeParaCadaSubaplicacion()", new StringBuilder("Enviando mensaje JMS para el proceso asíncrono ").append(proceso.getInfoIdentificacion()).append(" al que le aplicará la subaplicación ").append(nombreSubaplicacion).toString());
			
			Collection<String> respuestas = emisorMensajesJMS
					.enviarMensaje(mensaje);

			// Passing the subapplication adds it to the trace text. The two-argument overload
			// passes null so that it is omitted.
			dejarTrazaRespuestas(respuestas, proceso, nombreSubaplicacion);
		}

	}

	private static Boolean isCanalValido(ProcesoAsincrono proceso)
			throws ExcepcionTecnicaProcesosAsincronos {
		try {
			return proceso.getCanalComunicacion() != null;
		} catch (ExcepcionFuncional ef) {
			throw new ExcepcionTecnicaProcesosAsincronos(MSJ_EXC_PRA, EncoladorProcesosBasadoEnJms.class.getName(), "isCanalValido()", new Object[]{proceso}, ef, "Ocurrió un error al recuperar el canal JMs asociado al proceso asíncrono");
		}
	}
	
	private static void dejarTrazaRespuestas(Collection<String> respuestas, ProcesoAsincrono proceso) {
		dejarTrazaRespuestas(respuestas, proceso, null);
	}
	
	private static void dejarTrazaRespuestas(Collection<String> respuestas, ProcesoAsincrono proceso, String nombreSubaplicacion) {
		// One debug line per message id returned by the emitter. An empty collection leaves no
		// trace.
		for (String idMensajeJMS : respuestas) {
			String info = new StringBuilder("El proceso asíncrono ").append(proceso.getInfoIdentificacion()).append(" envió un mensaje JMS al canal JMS asociado ").append(nombreSubaplicacion == null ? "" : new StringBuilder(" incluyendo la subaplicación ").append(nombreSubaplicacion).toString()).append(" y se le asignó el identificador de mensaje ").append(idMensajeJMS).toString();
			Traza.debug("FRACC.PRA", EncoladorProcesosBasadoEnJms.class, "dejarTrazaRespuestas()", info);
		}
	}
}
