/*
 * Decides whether a user may run an action sent to the action servlet, using the mask index that
 * AutorizacionOperacionesService holds for that action in the subapplication that
 * SubaplicacionesHelper reports as current. An action is let through when it is in a fixed list,
 * or when its index is missing or 0. Otherwise the bit at that index in the user's BitSet must be
 * set. Each check looks the index up again from the service.
 */
package ip2.fracc.core.seguridad.autorizacion;

import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.fracc.servicios.seguridad.autorizacion.AutorizacionOperacionesService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Autorizacion de recursos FRACC-MVC.
 * 
 */
@Component
public class AutorizadorFraccMvc implements Autorizador {
        
    @Autowired
    protected AutorizacionOperacionesService autorizacionOperacionesService;

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isOperacionAutorizada(String accionSolicitada, DatosAutorizacion datosAutorizacionUsuario) {
        
        // The short-circuit order matters: the user's mask is read only for secured actions, so an
        // unsecured action passes even when the mask is null. Example: an action with index 5
        // passes only if bit 5 of the user's BitSet is set.
        return isNoSecurizada(accionSolicitada) 
                                   ||
               isSecurizadaYHabilitada(accionSolicitada, datosAutorizacionUsuario);
    }
    
    /**
     * Determina si una operación securizada esta habilitada por el usuario.
     * 
     * @param accion Accion a validar
     * @param datosAutorizacionUsuario Datos de autorizacion del usuario
     * @return Indica si la operación está habilitada para el usuario o no.
     */
    private boolean isSecurizadaYHabilitada(String accion, DatosAutorizacion datosAutorizacionUsuario) {

        // isOperacionAutorizada calls this only after isNoSecurizada saw a non-null, non-zero
        // index for the same action and subapplication. A null mask denies here instead of being
        // read.
        return (   (datosAutorizacionUsuario.getMascara() != null)
                   &&
                   datosAutorizacionUsuario.getMascara().get(autorizacionOperacionesService.getMascaraOperacion(
                                                               SubaplicacionesHelper.getSubaplicacionAplicable().getNombreCualificado()
                                                                                                                                       , 
                                                               accion)));
    }

 
    /**
     * Indica si una operación FRACC-MVC es no securizada.
     * 
     * @param accion Acción FRACC-MVC solicitada por el usuario
     * @return Indica si la operación es no securizada
     */
    private boolean isNoSecurizada(String accion) {

        // The null test must come before the == 0 test, because comparing with 0 unboxes the value
        // and || stops at the first true.
        return (   isInListaAccionesNoSecurizadas(accion) 
                                   ||
                   (autorizacionOperacionesService.getMascaraOperacion(
                           SubaplicacionesHelper.getSubaplicacionAplicable().getNombreCualificado(),
                           accion) == null)
                   ||
                   (autorizacionOperacionesService.getMascaraOperacion(
                           SubaplicacionesHelper.getSubaplicacionAplicable().getNombreCualificado(),
                           accion) == 0));
    }
    
    /**
     * Indica si una operacion aparece en la lista de acciones no securizadas. 
     * 
     * @param accion Accion FRACC-MVC solicitada
     * @return Indica si la acción está en la lista de acciones no securizadas
     */
    private static boolean isInListaAccionesNoSecurizadas(String accion) {
        
        // The list is rebuilt on every call and holds a single action. contains uses equals, so
        // the match is exact and case-sensitive, and a null action is never in it.
        List<String> listaAccionesNoSecurizadas = new ArrayList<>();
        
        listaAccionesNoSecurizadas.add("NAVEGAC");
        
        return listaAccionesNoSecurizadas.contains(accion);
    }
}
