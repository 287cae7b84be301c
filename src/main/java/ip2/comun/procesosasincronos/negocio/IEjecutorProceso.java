/*
 * Implementations hold the actual work of one asynchronous process run; a fresh instance is built
 * for each run.
 */
package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

/**
 * Work of an asynchronous process; the class is named by the process's "claseEjecutora" setting
 * (or by the process itself) and built with its no-argument constructor for each run.
 */
public interface IEjecutorProceso {

	void ejecutarProceso(ProcesoAsincrono proceso) throws ExcepcionFuncional;
}
