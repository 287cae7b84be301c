/*
 * Denies every request while the configuration marks the application as deactivated, except for
 * logins listed as allowed in that state. On denial it stores a
 * FraccAplicacionDesactivadaException as the voter's exception. FraccAccessDecisionManager can
 * keep that exception, and FraccAccessDeniedHandler recognises it to show the
 * deactivated-application page. Technical failures while checking are thrown as an
 * AccessDeniedException instead of a vote.
 */
package ip2.fracc.core.seguridad.autorizacion;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.controlapp.control.Acciones;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.seguridad.negocio.WSInfoUsuarios;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.servicios.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;

public class FraccAplicacionActivadaVoter extends FraccAccessDecisionVoter {

	@Autowired
	protected Acciones	acciones;
	
	@Autowired
	private I18nHelper		i18nHelper;
	
	@Override
	public int vote(Authentication authentication, FilterInvocation fi, Collection<ConfigAttribute> attributes) {

		FraccUserDetails fraccUserDetails = (FraccUserDetails) authentication.getDetails();
		HttpServletRequest request = fi.getHttpRequest();

		try {
			// Sin detalles de usuario se delega en la evaluacion de expresiones por defecto
			if (fraccUserDetails == null) {

				// Without details, the inherited expression evaluation decides, and the
				// deactivation flag is not read.
				return super.vote(authentication, fi, attributes);
			}
			
			if (!isAplicacionDesactivada(authentication.getName(), request.getParameter("token"))) {
				
				return ACCESS_GRANTED;
			}
            
            // A new exception is stored on each denial, so the slot holds this denial's message.
            setExcepcion(new FraccAplicacionDesactivadaException(
                             i18nHelper.trad("fracc.jsps.admin.seguridad.aplicacionDesactivada")));
			
			return ACCESS_DENIED;

		} catch (ExcepcionTecnica et) {

			// Thrown rather than voted, so it leaves FraccAccessDecisionManager.decide directly
			// and the remaining voters do not run.
			throw new AccessDeniedException(i18nHelper.trad("fracc.jsps.admin.seguridad.noComprobableAplicacionDesactivada"), et);
		}
	}
	
    
    /**
	 * Indica si la aplicacion esta o no desactivada para el usuario que se recibe como parametro.
	 * 
	 * @param loginUsuario Login del usuario autenticado
	 * @param token Token usuario
	 * @return Indica si la aplicacion esta o no desactivada para el usuario que se recibe como parametro.
	 * @throws ExcepcionTecnicaAccesoRecursos Excepcion de acceso a recursos
	 * @throws ExcepcionTecnicaSeguridad Excepcion de seguridad
	 * @throws ExcepcionTecnicaWebServices Excepcion de web services
	 */
	public Boolean isAplicacionDesactivada(String loginUsuario,  String token) throws ExcepcionTecnicaAccesoRecursos,
								ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices {

	    
		Boolean aplicacionDesactivada = false;

		String apliDesactivada = ComponenteConfiguracion.getInstancia().getParametro("APLIC_DESACTIVADA");
		
		// The flag is compared, ignoring case, with S, SI and the accented SÍ. Any other value, or
		// none, leaves the application active without reading the token or the login list.
		if ("S".equalsIgnoreCase(apliDesactivada) || "SI".equalsIgnoreCase(apliDesactivada) || "S\u00cd".equalsIgnoreCase(apliDesactivada) ) {
			
		    String login = null;
		    // A non-empty token parameter takes priority: the login comes from WSInfoUsuarios for
		    // that token, not from the authenticated name.
		    if(token != null && !"".equals(token)){
		        WSInfoUsuarios wsInfoUsuarios = new WSInfoUsuarios(token);
		        login = wsInfoUsuarios.getLogin();
		    } else if (loginUsuario != null) {
		        login = loginUsuario;
		    }
		    
            ArrayList<String> listaLoginsAutorizados = 
                              FraccConfigProperties.getListFromString(ComponenteConfiguracion.getInstancia().getParametro("USUS_AUT_SI_AP_DESAC"));
            // Example: with the flag "si" and a list holding "u1", login u1 gets false and is
            // granted. A null login or any other login gets true and is denied.
            aplicacionDesactivada = (  (login == null) 
                                                             ||
                                       (!listaLoginsAutorizados.contains(login)));
		}
		return aplicacionDesactivada;
	}
}
