/*
 * Base for the application's web voters. It keeps WebExpressionVoter's expression evaluation,
 * injects AutorizacionOperacionesService for subclasses, and holds one AccessDeniedException that
 * FraccAccessDecisionManager reads when the voter denies.
 */
package ip2.fracc.core.seguridad.autorizacion;

import ip2.fracc.servicios.seguridad.autorizacion.AutorizacionOperacionesService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.expression.WebExpressionVoter;

/**
 * Voter abstracto que inyecta el servicio de autorizaciones y guarda la excepción
 * a usar cuando el voter deniega el acceso.
 * 
 * @see WebExpressionVoter
 */
public abstract class FraccAccessDecisionVoter extends WebExpressionVoter {

	/**
	 * Servicio de autorizaciones
	 */
	@Autowired
    protected AutorizacionOperacionesService autorizacionOperacionesService;
	
	/**
	 * Excepción a devolver cada vez que el voter devuelva un acceso denegado 
	 */
	private AccessDeniedException excepcion;

    /**
     * The stored value is instance state: once set, it stays across later votes until setExcepcion
     * replaces it.
     */
    public AccessDeniedException getExcepcion() {
        return excepcion;
    }

    public void setExcepcion(AccessDeniedException excepcion) {
        this.excepcion = excepcion;
    }
}
