/*
 * Votes on each secured web request by sending it to one of two authorisers. Requests to the
 * action servlet path are checked by AutorizadorFraccMvc using the ACCION parameter. Every other
 * servlet path is checked by AutorizadorSpringMvc. Both read the DatosAutorizacion carried in the
 * FraccUserDetails found in the authentication's details.
 */
package ip2.fracc.core.seguridad.autorizacion;

import ip2.comun.seguridad.negocio.GestorSeguridad;
import ip2.fracc.core.seguridad.FraccUserDetails;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;

/**
 * Voter que decide si un usuario puede acceder a la operación
 * FRACC-MVC o Spring-MVC solicitada.
 * 
 */
public class FraccAccesoOperacionVoter extends FraccAccessDecisionVoter {

    /**
     * Compared with equals against getServletPath, so only this exact servlet path takes the
     * FRACC-MVC route.
     */
    private static final String SERVLET_ACCION = "/ServletAccion";

    @Autowired
    private AutorizadorFraccMvc autorizadorFraccMvc;
    
    @Autowired
    private AutorizadorSpringMvc autorizadorSpringMvc;

    /**
     * {@inheritDoc}
     * 
     * <p>Devuelve el permiso para acceder al servlet teniendo en cuenta la accion
     * que ha enviado en el parametro opcional llamado ACCION.
     */
    @Override
    public int vote(Authentication authentication, FilterInvocation fi, Collection<ConfigAttribute> attributes) {
        
        FraccUserDetails fraccUserDetails = (FraccUserDetails) authentication.getDetails();
        HttpServletRequest request = fi.getHttpRequest();
        
        // Sin detalles de usuario se delega en la evaluacion de expresiones por defecto
        if (fraccUserDetails == null) {
            
            // Details are checked before the anonymous test. An anonymous authentication without
            // details is therefore decided by the inherited expression evaluation rather than
            // denied.
            return super.vote(
                              authentication
                                  , 
                              fi
                                  , 
                              attributes);
        }
        
        if (GestorSeguridad.isAutenticadoComoAnonimo(authentication)) {
            
            // Anonymous users that do carry details are denied regardless of the operation or its
            // mask.
            return ACCESS_DENIED;
        
        } else {

            // A missing ACCION parameter reaches AutorizadorFraccMvc as null. This voter never
            // records an exception with setExcepcion, so on denial FraccAccessDecisionManager uses
            // whatever the slot holds or builds its own message.
            if (isOperacionFraccMvc(request.getServletPath()) 
                                                                 ?
                autorizadorFraccMvc.isOperacionAutorizada(
                                                          request.getParameter("ACCION")
                                                              ,
                                                          fraccUserDetails.getDatosAutorizacion()) 
                                                                                                    :
                autorizadorSpringMvc.isOperacionAutorizada(
                                                           request.getServletPath()
                                                               ,
                                                           fraccUserDetails.getDatosAutorizacion()))
                    
            {
                return ACCESS_GRANTED;
            }
            return ACCESS_DENIED;
        }
    }
    
    /**
     * Indica si la peticion hecha al sistema es una operacion FRACC-MVC o no.
     * 
     * @param recursoSolicitado Recurso de sistema solicitado
     * @return Indica si el resource solicitado es una operacion FRACC-MVC o no.
     */
    private static boolean isOperacionFraccMvc(String recursoSolicitado) {
        return SERVLET_ACCION.equals(recursoSolicitado);
    }
}
