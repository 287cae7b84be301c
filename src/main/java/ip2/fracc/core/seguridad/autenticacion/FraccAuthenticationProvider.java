/*
 * Base class for the application's Spring Security authentication providers. Subclasses supply
 * their own extra checks, while this class holds the message accessor, the injected user-details
 * service and a default policy for unknown users. Its aplicarEsquemas step handles a
 * subapplication that works with several schemas and has none yet: it resolves the user's schema,
 * checks it against the subapplication's full list, stores it on the subapplication and pushes
 * that subapplication into the session context kept in Spring's security context.
 */
package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSubaplicaciones;
import ip2.comun.seguridad.negocio.GestorSeguridad;
import ip2.comun.subaplicaciones.negocio.Esquema;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesion;
import ip2.fracc.core.contexto.ContextoFraccSesionWeb;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.core.seguridad.FraccUserDetailsService;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.SpringSecurityMessageSource;

public abstract class FraccAuthenticationProvider implements AuthenticationProvider, InitializingBean, MessageSourceAware {

    // MessageSourceAccessor en el que se referencia el accesor de mensajes
    protected MessageSourceAccessor messages = SpringSecurityMessageSource.getAccessor();
	
    /** Servicio para obtener los datos del usuario (UserDetails). */
    @Autowired
    protected FraccUserDetailsService fraccUserDetailsService;
        
    /** Información del usuario. */
    protected FraccUserDetails fraccUserDetails;
    
    @Override
    public void setMessageSource(MessageSource messageSource) {
        // Once Spring injects a message source, later lookups use it instead of the default Spring
        // Security accessor set on the field.
        this.messages = new MessageSourceAccessor(messageSource);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // No se hace nada
    }
    

    /**
     * Permite hacer controles especificos de cada implementación del Provider.
     * 
     * @param userDetails
     *            los datos del usuario.
     * @param authentication
     *            el objeto usado para realizar la autenticación.
     * @throws AuthenticationException
     *             si se producen errores.
     */
    protected abstract void controlesAdicionalesDeAutenticacion(FraccUserDetails userDetails, FraccAuthenticationToken authentication) 
    		throws AuthenticationException;
    
	/**
	 * Por defecto relanza la excepción recibida.
	 * @param fraccUserNotFoundException
	 * @throws AuthenticationException
	 */
	protected void controlarUsuarioNoExistente(FraccUserNotFoundException fraccUserNotFoundException) throws AuthenticationException {
		// Rethrowing keeps the unknown-user failure visible to the caller, and a subclass may
		// override this to handle it differently.
		throw fraccUserNotFoundException;
	}

	protected void aplicarEsquemas(String login, Subaplicacion subaplicacion) throws ExcepcionTecnica  {
		
		final String nombreMetodo = "aplicarEsquemas()";
		final Object[] ARGS = { login };
		final String metodo = "aplicarEsquemas";

		// Runs only for a non-null subapplication that is configured for multiple schemas and
		// whose schema is still unset, so a second call after a schema was stored does nothing.
		if (subaplicacion != null && SubaplicacionesHelper.usaMultiesquema(subaplicacion) && subaplicacion.getEsquema() == null) {
			Esquema esquema = SubaplicacionesHelper.getClaseObtencionEsquemas().getEsquemaAplicable(subaplicacion.getNombre(), login);
			// Rejects a missing schema, a null or empty id, or a schema not in the list of all
			// schemas for this subapplication's name, so an unlisted schema is never stored.
			if (esquema == null || esquema.getId() == null || "".equals(esquema.getId()) || 
					!SubaplicacionesHelper.getClaseObtencionEsquemas().getAllEsquemas(subaplicacion.getNombre()).contains(esquema)) {
				throw new ExcepcionTecnicaSubaplicaciones("FRACC.SUB.TEC.002", 
						GestorSeguridad.class.getName(), 
						nombreMetodo,
						ARGS,
						"Esta aplicación está configurada para trabajar con subaplicaciones y esquemas pero no se pudo obtener el esquema para el usuario " + 
								login);
			}
			else {
				subaplicacion.setEsquema(esquema);
				
				// Updates the existing session context in place. When there is none, it wraps the
				// subapplication in a new web session context and adds that to Spring's security
				// context, so later code can read the schema from there.
				ContextoFraccSesion cfs = ContextoFraccHelper.getContextoFraccSesion();
				if (cfs == null) {
					ContextoFraccHelper.aniadirContextoFraccSesionWebAContextoSeguridadSpring(new ContextoFraccSesionWeb(subaplicacion));
				} else {
					cfs.setSubaplicacion(subaplicacion);
				}

				//TRAZA 
				Traza.salidaMetodo("FRACC.SEG", FraccAuthenticationFilter.class, metodo);

			}
		}
		
	}

}
