/*
 * Grants access only when every vote cast is ACCESS_GRANTED, and otherwise throws the
 * AccessDeniedException it kept while counting. Before voting it makes sure
 * AutorizacionOperacionesService has its operations loaded, reloading them when they are missing
 * or failed to load, so the authorisers called by the voters see a loaded list. Each configuration
 * attribute is put to every voter on its own. The message for denials is built through I18nHelper
 * from the user name and the secured object.
 */
package ip2.fracc.core.seguridad.autorizacion;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.servicios.i18n.I18nHelper;
import ip2.fracc.servicios.seguridad.autorizacion.AutorizacionOperacionesService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.vote.AbstractAccessDecisionManager;
import org.springframework.security.core.Authentication;

/**
 * Decision manager que exige que todos los voters concedan el acceso.
 * 
 * <p>Guarda la excepcion de los votos denegados o abstenciones y la lanza
 * si algun voter no ha concedido el acceso.</p>
 * 
 */
public class FraccAccessDecisionManager extends AbstractAccessDecisionManager {

    @Autowired
    private I18nHelper              i18nHelper;
    
    @Autowired
    private AutorizacionOperacionesService   autorizacionOperacionesService;
    
    
    /**
     * Voter order affects only which exception is kept, since every voter is always asked.
     */
    public FraccAccessDecisionManager(List<AccessDecisionVoter> decisionVoters) {
        
        super(decisionVoters);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.security.access.vote.AbstractAccessDecisionManager#decide(org.springframework
     * .security.core.Authentication, java.lang.Object, java.util.Collection)
     */
    @Override
    public void decide(
                       Authentication authentication
                           ,
                       Object object
                           ,
                       Collection<ConfigAttribute> configAttributes) throws AccessDeniedException {
        
        int autorizados = 0;
        int votados = 0;
        AccessDeniedException excepcion = null;
        
        try{
            // Runs on every decision, before any voter, so a failed earlier load is retried on the
            // next request.
            if (   !autorizacionOperacionesService.isOperacionesCargadas()
                                        ||
                   autorizacionOperacionesService.hayExcepcionesDeCargaOperaciones()) {
                
                autorizacionOperacionesService.recargarOperaciones();
            }
            
        } catch(ExcepcionFuncional ef) {
            
            // A load failure denies access outright, and no voter runs.
            throw new AccessDeniedException(
                                       "Ocurrió algún problema en el acceso a la lista de operaciones autorizadas",
                    ef);
        }
        
        // One reusable list of size one: each voter receives a single attribute at a time, placed
        // with set(0, ...).
        List<ConfigAttribute> singleAttributeList = new ArrayList<ConfigAttribute>(1);
        singleAttributeList.add(null);

        int resultadoVoto;
        for (ConfigAttribute attribute : configAttributes) {

            singleAttributeList.set(0, attribute);

            for (AccessDecisionVoter voter : getDecisionVoters()) {

                resultadoVoto = voter.vote(authentication, object, singleAttributeList);
                // Counted for every vote whatever its result, so the final test needs one grant
                // per voter per attribute. Example: 2 attributes and 3 voters give 6 votes, and 5
                // grants plus one denial throws.
                votados++;

                Traza.debug("FRACC.SEG", FraccAccessDecisionManager.class, "decide()",
                                        "Se ha ejecutado el _voter_ " 
                                                + voter.getClass().getName() 
                                                                                      +
                                        " y el voto emitido es "
                                                                   +
                                        (   resultadoVoto == AccessDecisionVoter.ACCESS_GRANTED ? "AUTORIZADO" 
                                                                               :
                                            resultadoVoto == AccessDecisionVoter.ACCESS_DENIED  ? "DENEGADO" 
                                                                               :
                                                                                   "ABSTENIDO"));                    

                switch (resultadoVoto) {
                    case AccessDecisionVoter.ACCESS_DENIED:
                        // For a FraccAccessDecisionVoter denial, the exception already kept wins.
                        // If none is kept, the voter's stored exception is used, and if that is
                        // null a new one with the standard message.
                        if (voter instanceof FraccAccessDecisionVoter) {
                            AccessDeniedException excepcionVoter = 
                                                      ((FraccAccessDecisionVoter) voter).getExcepcion();
                            excepcion = excepcion != null ? excepcion : (excepcionVoter != null ? 
                                                                          excepcionVoter : 
                                        new AccessDeniedException(
                                                                  getInfoAdicional(
                                                                                   object
                                                                                       , 
                                                                                   (FraccUserDetails) authentication.getDetails())));
                        }
                        else{
                            // A denial from any other kind of voter replaces whatever exception
                            // was kept.
                            excepcion = new AccessDeniedException(
                                                                  getInfoAdicional(
                                                                                   object
                                                                                       ,
                                                                                   (FraccUserDetails) authentication.getDetails()));
                        }
                        break;
                    case AccessDecisionVoter.ACCESS_GRANTED:
                        autorizados++;
                        break;
                    case AccessDecisionVoter.ACCESS_ABSTAIN:
                        // An abstention is never counted as a grant, so it alone is enough to
                        // deny. The kept exception is replaced by one whose cause states that
                        // abstentions are not allowed.
                        excepcion = new AccessDeniedException(
                                                              getInfoAdicional(
                                                                               object
                                                                                   , 
                                                                               (FraccUserDetails) authentication.getDetails())
                                                               , 
                                                              new IllegalStateException(
                                                                                  "Las abstenciones no están permitidas en este decision manager"));
                        break;
                    default:
                        break;
                }
            }
        }
        // With no attributes or no voters, both counters stay 0 and access is granted. Voting does
        // not stop at the first denial, so all voters run, and the exception thrown is the one
        // left by the rules above.
        if (autorizados == votados)
            return;
        else
            throw excepcion;
    }
    
    /**
     * Retorna la informacion adicional a incluir en una excepcion de acceso no autorizado.
     * 
     * @param object Objeto con el que se intenta acceder
     * @param fraccUserDetails Detalles del usuario, puede ser nulo
     * @return Texto a mostrar cuando se deniega el acceso.
     */
    private String getInfoAdicional(Object object, FraccUserDetails fraccUserDetails) {
        
        // The user name falls back to an empty string when details are null. The object is the
        // secured item exactly as passed to decide.
        return i18nHelper.trad(
                               new StringBuilder("El usuario no está autorizado para ejecutar la operación solicitada")
                                   , 
                               new Object[] {
                                                fraccUserDetails != null ? fraccUserDetails.getUsername() : ""
                                                , 
                                                object
                                             }
                                   , 
                               "fracc.jsps.admin.seguridad.accesoNoAutorizado");
    }    
}
