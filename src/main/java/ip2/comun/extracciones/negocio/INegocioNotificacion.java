/*
 * Contract called when an extraction ends, receiving its TOExtraccion; any failure surfaces as
 * ExcepcionFuncional.
 */
package ip2.comun.extracciones.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

/**
 * Aviso del fin de una extracción; se instancia por nombre de clase con su constructor sin
 * argumentos.
 */
public interface INegocioNotificacion
{
    void finalizacionExtraccion(TOExtraccion extraccion) throws ExcepcionFuncional;
}
