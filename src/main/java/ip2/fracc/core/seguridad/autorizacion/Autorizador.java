package ip2.fracc.core.seguridad.autorizacion;

/**
 * Interfaz de validacion de autorizacion para un componente web concreto.
 * 
 */
public interface Autorizador {

    /**
     * Determina si el usuario esta autorizado o no a ejecutar una operación.
     * 
     * @param operacionSolicitada Operación solicitada
     * @param datosAutorizacion Datos de autorizacion del usuario
     * @return Indica si el usuario está autorizado o no.
     */
    public boolean isOperacionAutorizada(String operacionSolicitada, DatosAutorizacion datosAutorizacion);
}
