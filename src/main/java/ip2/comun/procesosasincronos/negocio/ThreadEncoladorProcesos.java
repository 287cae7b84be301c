/*
 * Runs one asynchronous process on its own thread and keeps a class-wide count of how many of
 * these threads are running. run raises the count, sets the process's session context and hands
 * the process to LanzadorProcesoAsincrono, then lowers the count in a finally block, so a launch
 * that throws still frees its slot. Callers use isPosibleEncolarProceso to compare that count with
 * a limit that is read from the configuration file on every call, with 5 used when the entry is
 * unusable. When a context cannot be built, the process is marked as finished with error and an
 * IllegalStateException ends the thread.
 */
package ip2.comun.procesosasincronos.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaProcesosAsincronos;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccSesionProcesosAsincronos;

/**
 * Clase encargada de encolar el nuevo proceso en el número de hilos reservados para estas tareas.
 */
public class ThreadEncoladorProcesos extends Thread {

	
	/**
	 * Número máximo de procesos en paralelo (por defecto).
	 */
	private static final int CONFIG_NUN_MAX_PROCESOS_EN_PARALELO_POR_DEFECTO = 5;
	

	/**
	 * Número actual de hilos de ejecución.
	 */
	private static int numeroHilos = 0;
	/**
	 * Proceso de ejecución.
	 */
	private ProcesoAsincrono proceso;
	
	/**
	 * Instancia el encolador. 
	 * @param proceso Proceso a ejecutar.
	 * @throws ExcepcionTecnicaProcesosAsincronos 
	 */
	public ThreadEncoladorProcesos(ProcesoAsincrono proceso)
			throws ExcepcionTecnicaProcesosAsincronos {
		super();
		this.proceso = proceso;
	}

	@Override
	public void run() {
		// The count is raised inside run, not in the constructor, so a thread that is created but
		// never started does not take a slot.
		incrementarNumeroHilos();
		try {
			lanzarProceso();
		} finally {
			decrementarNumeroHilos();
		}
	}

	private void lanzarProceso() {
		
		// With names, each one gets its own context, replacing the previous one on the same
		// process object, and its own launch, so two names mean two launches of the same process.
		if (!proceso.getListaNombresSubaplicacion().isEmpty()) {
			for (String nombreSubaplicacion:proceso.getListaNombresSubaplicacion()){
				try {
					proceso.setContextoFraccSesionProcesosAsincronos(new ContextoFraccSesionProcesosAsincronos(new Subaplicacion(nombreSubaplicacion)));
				} catch (ExcepcionTecnicaAccesoRecursos etAr) {
					proceso.actualizarComoFinalizadoConError(etAr);
					// This call always throws, so the process is not launched for the failing name
					// and any names after it in the list are skipped.
					lanzarExcepcionNochequeada(nombreSubaplicacion, etAr);
				}
				new LanzadorProcesoAsincrono().lanzarEjecucionProcesoAsincrono(proceso);
			}
		} else {
			try {
				// With no names, the process runs under the placeholder subapplication returned by
				// getSubaplicacionFicticia.
				ContextoFraccSesionProcesosAsincronos contextoFraccSesionProcesosAsincronos = new ContextoFraccSesionProcesosAsincronos(Subaplicacion.getSubaplicacionFicticia());
				proceso.setContextoFraccSesionProcesosAsincronos(contextoFraccSesionProcesosAsincronos);
			} catch (ExcepcionTecnicaAccesoRecursos etAr) {
				proceso.actualizarComoFinalizadoConError(etAr);
				lanzarExcepcionNochequeada("ALIAS_SUBAPLICACION_FRACC", etAr);
			}
			new LanzadorProcesoAsincrono().lanzarEjecucionProcesoAsincrono(proceso);
		}
		
	}

	/**
	 * Se produce cuando no puede lanzarse el proceso.
	 * @param nombreSubaplicacion 
	 * @param etAr
	 */
	private void lanzarExcepcionNochequeada(String nombreSubaplicacion, ExcepcionTecnicaAccesoRecursos etAr) {
		StringBuilder info = new StringBuilder(
			"No se pudo lanzar la ejecución del proceso asíncrono por problemas de configuración en el fichero ")
			.append(FraccConfigProperties.getRutaNombre())
			.append(" para el proceso asíncrono con nombre ")
			.append(proceso.getNombreProceso())
			.append(". El problema estuvo en en el nombre de subaplicación utilizado (")
			.append(nombreSubaplicacion)
			.append(").");
		// The configuration error is wrapped in an unchecked exception because run cannot declare
		// checked ones; the original exception is kept as the cause.
		throw new IllegalStateException(new StringBuilder("No se pudo iniciar la ejecución del proceso asíncrono. Causa: ")
				.append(info).toString(), etAr);
	}

	/**
	 * Obtiene si es posible encolar otro proceso.
	 * @return Booleano indicando si es posible.
	 */
	public static boolean isPosibleEncolarProceso() {
		// For example, with 5 running threads and a limit of 5 this returns false, and with 4 it
		// returns true.
		return numeroHilos < getNumMaxProcesosEnParalelo();
	}

	/**
	 * Obtiene el número máximo de procesos a ejecutar a la vez.
	 * @return Número máximo.
	 */
	public static int getNumMaxProcesosEnParalelo() {
		String nombreMetodo = "getNumMaxProcesosEnParalelo()";
		// Utilizamos el valor por defecto si no se ha configurado el valor en el fichero.
		int numMaxProcesosEnParalelo = CONFIG_NUN_MAX_PROCESOS_EN_PARALELO_POR_DEFECTO;
		
		try {
			// Any failure here, such as a missing entry or text that parseInt rejects, leaves the
			// default in place and is only logged as a warning.
			numMaxProcesosEnParalelo = Integer.parseInt(FraccConfigProperties.getDato("procesosAsincronos.proceso", "numMaxHilosTotalesParaEncoladorBasadoEnHilos"));
		} catch(Exception e) {	
			
			StringBuilder info = new StringBuilder("No se configuró, o se hizo incorrectamente, el dato ")
			.append(FraccConfigProperties.getClave("procesosAsincronos.proceso", "numMaxHilosTotalesParaEncoladorBasadoEnHilos"))
			.append(" en el fichero ")
			.append(FraccConfigProperties.getRutaNombre())
			.append(". Se aplicará el valor por defecto (")
			.append(CONFIG_NUN_MAX_PROCESOS_EN_PARALELO_POR_DEFECTO)
			.append(").");
			
			Traza.warn(
					"FRACC.PRA",
					ReceptorProcesosAsincronosJMS.class,
					nombreMetodo,
					info.toString(), e);
		}
		return numMaxProcesosEnParalelo;
	}

	/**
	 * Incrementa el número de hilos de ejecución.
	 */
	private synchronized static void incrementarNumeroHilos() {
		// Synchronized on the class, so increments and decrements made by concurrent threads are
		// not lost.
		numeroHilos++;
	}

	/**
	 * Decrementa el número de hilos de ejecución.
	 */
	private synchronized static void decrementarNumeroHilos() {
		numeroHilos--;		
	}

}
