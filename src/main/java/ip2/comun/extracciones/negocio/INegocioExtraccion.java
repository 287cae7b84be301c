/*
 * Contract for running one extraction from its TOExtraccion; any failure reaches the caller as
 * ExcepcionFuncional.
 */
package ip2.comun.extracciones.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

/**
 * Ejecutor de una extracción en segundo plano; se instancia por nombre de clase con su
 * constructor sin argumentos.
 */
public interface INegocioExtraccion
{
    void ejecutarExtraccion(TOExtraccion extraccion) throws ExcepcionFuncional;
}
