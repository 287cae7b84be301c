/*
 * Contract that decides whether an asynchronous process may start, or rejects it with a functional
 * exception.
 */
package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

public interface ValidadorArranque {
	public Boolean esPosibleEjecutarProceso(ProcesoAsincrono procesoAsincrono) throws ExcepcionFuncional;
}
