package ip2.comun.extracciones.negocio;

import ip2.comun.procesosasincronos.negocio.IDatosAdicionalesProcesoAsincrono;

/**
 * Datos propios de un tipo de extracción que viajan con ella (los del proceso asíncrono que la
 * ejecuta).
 */
public interface IDatosAdicionalesExtraccion extends IDatosAdicionalesProcesoAsincrono
{
    /** Los datos en forma de texto, como se guardan con la extracción. */
    String getInformacion();
}
