package ip2.comun.procesosasincronos.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.procesosasincronos.negocio.ProcesoAsincrono;

/**
 * <p><b>Interfaz Java</b>: ISerializadorProceso</p>
 * <p><b>Descripción</b>: Clase de acceso a datos que guarda la información de un proceso asíncrono.
 * La clase se indica en el proceso o en la configuración de FRACC
 * (<code>procesosAsincronos.proceso.&lt;proceso&gt;.claseSerializadora</code>) y se instancia con su
 * constructor sin argumentos.</p>
 */
public interface ISerializadorProceso {

	/**
	 * Guarda un proceso asíncrono nuevo.
	 *
	 * @param proceso proceso a guardar.
	 * @return identificador asignado al proceso guardado.
	 * @throws ExcepcionTecnica si no se pudo guardar.
	 */
	Long insertarProcesoAsincrono(ProcesoAsincrono proceso) throws ExcepcionTecnica;

	/**
	 * Actualiza los datos guardados de un proceso asíncrono (identificado por su id).
	 *
	 * @param proceso proceso con los datos actuales.
	 * @return identificador del proceso.
	 * @throws ExcepcionTecnica si no se pudo actualizar.
	 */
	Long modificarProcesoAsincrono(ProcesoAsincrono proceso) throws ExcepcionTecnica;
}
