package ip2.comun.procesosasincronos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

/**
 * Common contract for the JMS-based and thread-based enqueuers that EncoladorProcesosFactory
 * chooses between.
 */
public interface EncoladorProcesos {
	
	/**
	 * PrePocedimiento: proceso no debe ser nulo
	 * PostProcedimiento: Se encola un mensaje de tipo proceso que modela el proceso pasado como parámetro, véase {@link ProcesoAsincrono}
	 * 
	 * @param proceso asíncrono
	 * @throws ip2.comun.excepciones.negocio.ExcepcionTecnica
	 */
	public abstract void encolarProceso(ProcesoAsincrono proceso)
			throws ExcepcionTecnica;

}
