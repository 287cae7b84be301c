/*
 * Callback run once a process ends; it reads the outcome from the ProcesoAsincrono it receives.
 */
package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

/**
 * Told when an asynchronous process has ended (its state says how); the class is named by the
 * process's "claseNotificadora" setting.
 */
public interface INotificadorFinProceso {

	void finalizacionProceso(ProcesoAsincrono proceso) throws ExcepcionFuncional;
}
