package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.planificador.negocio.ContextoEjecucionTarea;
import ip2.comun.planificador.negocio.DatosTarea;
import ip2.comun.planificador.negocio.Tarea;
import ip2.comun.trazas.negocio.Traza;

import java.util.Date;

/**
 * Clase encargada de implementar una tarea planificada de un proceso as&iacute;ncrono.
 *
 *
 */
public class ProcesoAsincronoTarea extends Tarea {


	/**
	 * Método que obtiene el {@link ip2.comun.procesosasincronos.negocio.ProcesoAsincrono} configurado en el detalle de la {@link ip2.comun.planificador.negocio.Tarea} y
	 * solicita al {@link ip2.comun.procesosasincronos.negocio.GestorProcesosAsincronos} que lo procese.
	 *
	 * @param contextoEjecucion de la tarea planificada.
	 *
	 */
	@Override
	public void ejecutar(ContextoEjecucionTarea contextoEjecucion) throws ExcepcionIP2 {

		DatosTarea datosTarea = contextoEjecucion.getDetalleTarea().getDatosTarea();

		// The process is looked up under "ProcesoAsincrono" first and under "Extraccion" only when
		// that is absent.
		Object objProceso = datosTarea.get("ProcesoAsincrono");
                if (objProceso==null) {
                    objProceso = datosTarea.get("Extraccion");
                }
                // The cast fails if the stored object is not a ProcesoAsincrono. If neither key is
                // present, the process is null and the trace call below fails.
                ProcesoAsincrono proceso = (ProcesoAsincrono) objProceso;
                
                Traza.debug("FRACC.PRA", ProcesoAsincronoTarea.class, "ejecutar()", "Ejecutando tarea planificada del proceos asíncrono con identificador "
                                + proceso.getInfoIdentificacion() + " a las " + new Date());
            
                // The task only submits the process; it does not run it itself.
                GestorProcesosAsincronos.enviarSolicitudProcesoAsincrono(proceso);

	}

}
