package ip2.comun.procesosasincronos.negocio;

import java.io.Serializable;

/**
 * <p><b>Interfaz Java</b>: IDatosAdicionalesProcesoAsincrono</p>
 * <p><b>Descripción</b>: Tipo de los datos adicionales que un proceso asíncrono concreto necesita para
 * ejecutarse (por ejemplo, los datos de una extracción). Viajan dentro del {@link ProcesoAsincrono},
 * que se encola por JMS o por hilos y se guarda con su serializador, por lo que deben ser serializables.</p>
 */
public interface IDatosAdicionalesProcesoAsincrono extends Serializable {

}
