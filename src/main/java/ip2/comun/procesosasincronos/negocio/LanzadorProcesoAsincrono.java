package ip2.comun.procesosasincronos.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.trazas.negocio.Traza;

/**
 * Encargado de lanzar en un thread una ejecución de un proceso asíncrono.
 * 
 */
public class LanzadorProcesoAsincrono {

    /**
     * Constructor de la clase.
     */
    public LanzadorProcesoAsincrono() {
        super();
    }

    /**
     * Principal método de la clase, se encarga de lanzar en un thread una ejecución del proceso asíncrono.
     * 
     * @param proceso Proceso asíncrono que se tratará.
     */
    public void lanzarEjecucionProcesoAsincrono(final ProcesoAsincrono proceso) {
        // The calling thread blocks until a slot is free, and only then is the process started.
        // The wait happens before any thread is created.
        controlarArranqueProceso(proceso);

        arrancarProceso(proceso);
    }

    /**
     * Método encargado de no permitir el arranque de un proceso asíncrono cuando se llegue al número máximo de procesos asíncronos en paralelo.
     * 
     * @param proceso Proceso asíncrono que se comprobará.
     */
    private void controlarArranqueProceso(final ProcesoAsincrono proceso) {
        final String nombreMetodo = "controlarArranqueProceso()";

        int numMaxProcesosEnParalelo = getNumMaxProcesosEnParalelo(proceso);

        // The check repeats every 10 seconds (10000 ms) against the thread count reported for this
        // process name. The wait has no time limit, so a configured limit of 0 keeps it waiting as
        // long as the count is not negative.
        while (!isPosibleArrancarProceso(proceso, numMaxProcesosEnParalelo)) {
            try {
                Traza.warn("FRACC.PRA",
                           LanzadorProcesoAsincrono.class,
                           nombreMetodo,
                           "Bloqueando receptor durante unos segundos porque se ha llegado al límite de hilos en paralelo para los procesos asíncronos "
                               + proceso.getNombreProceso());
                Thread.sleep(10000);
            } catch (InterruptedException ie) {
                // An interruption is only logged, and the loop keeps waiting.
                Traza.warn("FRACC.PRA",
                           LanzadorProcesoAsincrono.class,
                           "ejecutar()",
                           "Ocurrió una excepción al pausar la ejecución del thread actual, el cual está asociado al proceso asíncrono "
                               + proceso.getNombreProceso());
            }
        }
    }

    /**
     * Indicará si es posible arrancar un proceso asíncrono teniendo en cuenta que no se sobrepase el número máximo de procesos asíncronos que se podrán ejecutar en paralelo.
     * 
     * @param proceso Proceso asíncrono que se intenta arrancar.
     * @param numMaxProcesosEnParalelo Número máximo de procesos asíncronos que se podrán ejecutar en paralelo.
     * 
     * @return Indicará si es posible arrancar un proceso asíncrono teniendo en cuenta que no se sobrepase el número máximo de procesos asíncronos que se podrán ejecutar en paralelo.
     */
    private static boolean isPosibleArrancarProceso(final ProcesoAsincrono proceso, final int numMaxProcesosEnParalelo) {

        // The count is kept per process name, so each kind of process has its own limit.
        return (ThreadEjecucionProcesosAsincronos.getNumeroHilos(proceso.getNombreProceso()) < numMaxProcesosEnParalelo);
    }

    /**
     * Se creará un nuevo thread en el que arrancará el proceso.
     * 
     * @param proceso Proceso asíncrono que se va a arrancar.
     */
    private void arrancarProceso(final ProcesoAsincrono proceso) {
        final String nombreMetodo = "arrancarProceso()";

        // Each process runs in its own thread. This method returns right after starting it and
        // does not wait for it to finish.
        ThreadEjecucionProcesosAsincronos hilo = new ThreadEjecucionProcesosAsincronos(proceso);
        hilo.start();
        Traza.debug("FRACC.PRA", LanzadorProcesoAsincrono.class, nombreMetodo, "Iniciado hilo de ejecución para el proceso asíncrono: " + proceso.toString());
    }

    /**
     * Devuelve el número máximo de procesos asíncronos de un tipo concreto que se podrán ejecutar en paralelo.
     * 
     * @param proceso Procesos asíncrono del que se quiere obtener el número máximo de procesos asíncronos que se podrán ejecutar en paralelo.
     * 
     * @return Número máximo de procesos asíncronos de un tipo concreto que se podrán ejecutar en paralelo.
     */
    private int getNumMaxProcesosEnParalelo(final ProcesoAsincrono proceso) {
        final String nombreMetodo = "getNumMaxProcesosEnParaleloPorDefecto()";
        // The default of 10 applies when the value is missing or is not an integer. parseInt
        // rejects both null and text such as "diez", and any exception here leaves the default in
        // place.
        int numMaxProcesosEnParaleloPorDefecto = 10;
        try {
            numMaxProcesosEnParaleloPorDefecto = Integer.parseInt(FraccConfigProperties.getDato("procesosAsincronos.proceso", proceso.getNombreProceso(), "numMaxProcesosEnParalelo"));
        } catch (Exception e) {
            StringBuilder info = new StringBuilder("No se configuró, o se hizo incorrectamente, el dato ");
            info.append(FraccConfigProperties.getClave("procesosAsincronos.proceso", proceso.getNombreProceso(), "numMaxProcesosEnParalelo")).append(" en el fichero ");
            Traza.warn("FRACC.PRA", ReceptorProcesosAsincronosJMS.class, nombreMetodo, info.toString(), e);
        }

        return numMaxProcesosEnParaleloPorDefecto;
    }
}
