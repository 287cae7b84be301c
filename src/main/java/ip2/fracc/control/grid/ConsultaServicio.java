package ip2.fracc.control.grid;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import java.util.Collection;

/**
 * Define el comportamiento mínimo para que cualquier clase pueda ser tratada
 * por los manejadores de peticiones del grid.
 */
public interface ConsultaServicio {

    /**
     * Recupera un registro según su ubicación en la lista.
     * 
     * @param indice posición del registro buscado
     */
    <T> T getRegistro(int indice) throws ExcepcionFuncional;

    /**
     * Recupera el número total de registros.
     */
    Long getNumeroRegistros() throws ExcepcionFuncional;
    
    /**
     * Recupera la lista de registros.
     */
    <T> Collection<T> getRegistros() throws ExcepcionFuncional;
}
