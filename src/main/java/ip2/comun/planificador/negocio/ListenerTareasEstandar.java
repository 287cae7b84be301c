/*
 * Writes a debug trace when a task run is vetoed, about to start or finished, naming the task as
 * [name:group] from its detail. When a run finishes with a throwable, GestorExcepcion turns it
 * into processed exception data, and the run is audited as an operation that ended with an error.
 * Any failure while handling the finish event is logged and swallowed, so this listener does not
 * throw from it.
 */
package ip2.comun.planificador.negocio;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.auditoria.negocio.DatosAuditoria;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

public class ListenerTareasEstandar extends ListenerTarea {

	/**
	 * Fixed identifier returned by getNombre; it is not reassigned in this class.
	 */
	private String nombre = "ListenerTareasEstandar";

	private Traza traza = new Traza(ListenerTareasEstandar.class);

	@Override
	public String getNombre() {
		return this.nombre;
	}

	@Override
	public void ejecucionTareaVetada(ContextoEjecucionTarea contextoEjecucionTarea) {
		this.traza.debug("FRACC.PLA", "ejecucionTareaVetada()",
				"Se ha vetado la ejecución de la tarea [" + contextoEjecucionTarea.getDetalleTarea().getNombre()
						+ ":" + contextoEjecucionTarea.getDetalleTarea().getGrupo() + ']');
	}

	@Override
	public void tareaVaASerEjecutada(ContextoEjecucionTarea contextoEjecucionTarea) {
		this.traza.debug("FRACC.PLA", "tareaVaASerEjecutada()",
				"Se va a invocar la ejecución de la tarea [" + contextoEjecucionTarea.getDetalleTarea().getNombre()
						+ ":" + contextoEjecucionTarea.getDetalleTarea().getGrupo() + ']');
	}

	@Override
	public void tareaEjecutada(ContextoEjecucionTarea contextoEjecucionTarea, Throwable excepcionEjecucionTarea) {
		// The whole handler sits in a try, so a failure in tracing, exception processing or
		// auditing is only traced at error level and not thrown to the caller.
		try {
			this.traza.debug("FRACC.PLA", "tareaEjecutada()",
					"Se ha finalizado la ejecución de la tarea [" + contextoEjecucionTarea.getDetalleTarea().getNombre()
							+ ":" + contextoEjecucionTarea.getDetalleTarea().getGrupo() + ']');
			// A null throwable means the task ended normally, so only the trace above is written.
			if (excepcionEjecucionTarea != null) {
				this.traza.debug("FRACC.PLA", "tareaEjecutada()", "Se va a procesar una excepción.");

				DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcion(excepcionEjecucionTarea);
				Auditor.auditarFinEjecucionOperacionConError(
						new DatosAuditoria("fin-ejecucion-operacion-con-error", contextoEjecucionTarea,
								datosExcepcionProcesada));
			}
		} catch (Exception e) {
			this.traza.error("FRACC.PLA", "tareaEjecutada()",
					"Ocurrió un error al ejecutar este evento que no será propagado. El error ocurrido es el siguiente: ", e);
		}
	}
}
