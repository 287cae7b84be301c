package ip2.comun.procesosasincronos.control;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaProcesosAsincronos;
import ip2.comun.jms.negocio.GestorJMS;
import ip2.comun.jms.negocio.IReceptorJMS;
import ip2.comun.jms.negocio.MensajeJMS;
import ip2.comun.procesosasincronos.negocio.ProcesoAsincrono;
import ip2.comun.procesosasincronos.negocio.ReceptorMensajesJMS;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimerTask;

/**
 * Timer task that, on each run, reads every configured channel. Messages holding a
 * ProcesoAsincrono go to a ReceptorMensajesJMS; any other message is removed from the queue and
 * traced as an error.
 */
public class EscuchaCanalJMSTimerTask extends TimerTask {
	
	HashSet<String> canalesDeProcesosAsincronos; 
	
	/**
	 * Crea la tarea a partir de los canales JMS asociados a los procesos asíncronos.
	 *
	 */
	public EscuchaCanalJMSTimerTask(HashMap<String, String> canalesDeProcesosAsincronos) {
		// Only the map values are kept. Channels repeated under several keys collapse into one
		// entry, so each is read once per run. An empty map gives a task that does nothing.
		this.canalesDeProcesosAsincronos = this.getCanalesProcesosAsincronos(canalesDeProcesosAsincronos);
	}

	/**
	 * Este método se usa internamente para tener un SET con los canales que figuren en las propiedades de la aplicación
	 * para procesos asíncronos, copiando los valores del Map recibido.
	 *
	 */
	private HashSet<String> getCanalesProcesosAsincronos(HashMap<String, String> canalesDeProcesosAsincronos) {
		
		HashSet<String> canalesProcAsinc = new HashSet<String>();
		
		for (Map.Entry<String, String> entradaCanalesProcAsinc : canalesDeProcesosAsincronos.entrySet()) {
			canalesProcAsinc.add(entradaCanalesProcAsinc.getValue());
			}
		
		return canalesProcAsinc;
	}

	public void run() {
		
		for (String canalJms : this.canalesDeProcesosAsincronos) {	
			// The try is inside the loop, so a failure on one channel is traced and the remaining
			// channels are still read.
			try {
				// Se usa el gestor de JMS del paquete ip2.comun.jms.negocio
				IReceptorJMS receptorMensajesJMS = GestorJMS.crearReceptor(canalJms);
				
				if (receptorMensajesJMS.hayMensajesEnCola()) {
					// Se consultan los mensajes de la cola sin extraerlos
					Collection<MensajeJMS> mensajesEnCola = receptorMensajesJMS.getMensajesEnColaSinExtraccion();
					
					for (MensajeJMS mensaje : mensajesEnCola) {
						// Se llama al método obtener mensaje sin más parámetros para que extraiga de la cola el mensaje consultado
						if (mensaje.getMensaje() instanceof ProcesoAsincrono) {
							// The type check uses the browsed message, but the process name is
							// taken from the extracted one (datosLeidos[1]). Both must refer to
							// the same message.
							Object[] datosLeidos = receptorMensajesJMS.obtenerMensaje();
							
							ReceptorMensajesJMS receptorMensajesPRA = new ReceptorMensajesJMS(((ProcesoAsincrono)((MensajeJMS)datosLeidos[1]).getMensaje()).getNombreProceso(), canalJms);
							receptorMensajesPRA.procesarMensajes(datosLeidos);
						} else {
							// Non-process messages are also extracted, so they do not stay in the
							// queue and are not seen again on the next run.
							Object[] datosLeidos = receptorMensajesJMS.obtenerMensaje();
							
							StringBuilder info = new StringBuilder("Se ha extraido un mensaje que no era de tipo proceso asíncrono. " + (datosLeidos != null ? "EL identificador del mensaje era" + datosLeidos[0] + ". El contenido del mensaje era: " + datosLeidos[1].toString() : ". El mensaje era nulo")); 
							
							this.gestionarExcepcionProcesosAsincronos(info.toString(), new IllegalStateException("Mensaje no permitido en este tipo de colas"));
						}
					}
				}
			} catch (Throwable t) {
				this.gestionarExcepcionProcesosAsincronos(new StringBuilder("Se produjo un error durante la lectura de los canales JMS asociados a los procesos asíncronos. " +
						"El canal con el que se estaba trabajando cuando se produjo el error era ").append(canalJms).toString(), t); 
			}
		}
	}

	/**
	 * Errors end here as a trace and are never rethrown. An exception escaping run() would cancel
	 * the java.util.Timer that schedules this task.
	 */
	private void gestionarExcepcionProcesosAsincronos(String infoExcepcion, Throwable t) {
		ExcepcionTecnicaProcesosAsincronos etPRA = new ExcepcionTecnicaProcesosAsincronos("FRACC.PRA.FUN.001", EscuchaCanalJMSTimerTask.class.getName(), "run()", t, infoExcepcion);
		
		Traza.error("FRACC.PRA", EscuchaCanalJMSTimerTask.class, "run()", GestorExcepcion.procesarExcepcion(etPRA).getInformacionUsuario(), t);
	}
}
