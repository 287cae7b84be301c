/*
 * Runs each asynchronous process on its own thread: encolarProceso asks ThreadEncoladorProcesos
 * whether another thread may be started and, if so, starts one for the process; otherwise it
 * throws instead of queueing.
 */
package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaProcesosAsincronos;
import ip2.comun.trazas.negocio.Traza;

public class EncoladorProcesosBasadoEnThreads implements EncoladorProcesos {

	protected EncoladorProcesosBasadoEnThreads(){
	}
	
	public void encolarProceso(ProcesoAsincrono proceso) throws ExcepcionTecnica {

		if (ThreadEncoladorProcesos.isPosibleEncolarProceso()){
			crearThreadEncolador(proceso);
		}
		else {
			// The process is neither kept nor retried here, so the caller must handle this
			// rejection.
			throw new ExcepcionTecnicaProcesosAsincronos("FRACC.PRA.FUN.001", ThreadEncoladorProcesos.class.getName(), "encolarProceso()", "Superado el número máximo de hilos");
		}
	}

	private void crearThreadEncolador(ProcesoAsincrono proceso) throws ExcepcionTecnicaProcesosAsincronos {
		
		ThreadEncoladorProcesos hilo = new ThreadEncoladorProcesos(proceso);
		hilo.start();						
		// Logged after start, so the thread may already be running or finished.
		Traza.debug("FRACC.PRA", EncoladorProcesosBasadoEnThreads.class, "crearThreadEncolador()", "Iniciado hilo de ejecución para el proceso asíncrono: " + proceso.toString());
	}

}
