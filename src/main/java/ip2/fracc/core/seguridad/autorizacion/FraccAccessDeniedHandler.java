/*
 * Handles denied requests in one of two ways depending on the exception type. A
 * FraccAplicacionDesactivadaException becomes an ExcepcionFuncionalAplicacionDesactivada, and the
 * error page gets an APLI_DESACTIVADA=true parameter. Any other denial is audited with the current
 * user and becomes an ExcepcionFuncionalSeguridad with the plain error page. In both cases the
 * wrapped exception goes to GestorExcepcion, and then the inherited handler answers using the
 * error page set for this call.
 */
package ip2.fracc.core.seguridad.autorizacion;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.excepciones.negocio.ExcepcionFuncionalAplicacionDesactivada;
import ip2.comun.excepciones.negocio.ExcepcionFuncionalSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationToken;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.access.AccessDeniedHandlerImpl;
import org.springframework.stereotype.Component;

/**
 * Handler para cuando el usuario no tiene autorización para acceder a una operación. Maneja las excepciones
 * con el gestor de excepciones, realiza la auditoria y especifica la página de destino.
 * 
 */ 
@Component
public class FraccAccessDeniedHandler extends AccessDeniedHandlerImpl {

	/**
	 * URL de la página de acceso denegado. Puede configurarse su valor desde properties.
	 */
	@Value("${fracc.seguridad.acceso.paginaErrorAutenticacion:/AccesoDenegado.jsp}")
	String urlAccesoDenegado;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.security.web.access.AccessDeniedHandlerImpl#handle(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
	 * org.springframework.security.access.AccessDeniedException)
	 */
	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException accessDeniedException)
								throws IOException, ServletException {
	        
        ExcepcionIP2 excepcion = null;
		
		// Only this subtype takes the deactivated-application route; it arrives here when the
		// decision manager kept FraccAplicacionActivadaVoter's stored exception. Any other denial
		// is audited with the user taken from the FraccAuthenticationToken in the security
		// context, so the current authentication must be of that type.
		if (accessDeniedException instanceof FraccAplicacionDesactivadaException) {
		    
            excepcion = new ExcepcionFuncionalAplicacionDesactivada(
                                                                    "FRACC.SEG.TEC.000"
                                                                              , 
                                                                    FraccAccessDeniedHandler.class.getName()
                                                                                   , 
                                                                    "handle()"
                                                                                   , 
                                                                    accessDeniedException
                                                                                   , 
                                                                    accessDeniedException.getMessage());
            // The flag is appended with & when the URL already has a query string. Example:
            // "/AccesoDenegado.jsp" becomes "/AccesoDenegado.jsp?APLI_DESACTIVADA=true", and
            // "/x.jsp?a=1" becomes "/x.jsp?a=1&APLI_DESACTIVADA=true".
            super.setErrorPage(urlAccesoDenegado + (urlAccesoDenegado.contains("?") ? "&" : "?") + "APLI_DESACTIVADA=true");
            
        } else {
	    
		    // Auditoria de intento de acceso sin autorizacion a una operacion de la aplicacion
            Auditor.auditarAutorizacionDenegada(
                                                request
                                                    , 
                                                 ( (FraccAuthenticationToken) SecurityContextHolder.
                                                                                                        getContext()
                                                                                                            .
                                                                                                                  getAuthentication()).
                                                                                                                                          getDetallesUsuario()
                                                                                                                                              .
                                                                                                                                               getUsuario());
    		
    		// Both branches pass the original exception as the cause and reuse its message.
    		excepcion = new ExcepcionFuncionalSeguridad(
                                                        "FRACC.SEG.FUN.002"
                                                                            , 
                                                        FraccAccessDeniedHandler.class.getName()
                                                                                 , 
                                                        "handle()"
                                                                                 , 
                                                             accessDeniedException
                                                                                 , 
                                                        accessDeniedException.getMessage());
    		// The error page is a field of this handler, so each call must set it before
    		// super.handle reads it. Otherwise the page chosen on an earlier call would be used.
    		super.setErrorPage(urlAccesoDenegado);
		}	
		
		// The wrapped exception is processed before the response is written.
		GestorExcepcion.procesarExcepcion(excepcion);
		      
		// The original exception, not the wrapper, is handed to the inherited handler.
		super.handle(request, response, accessDeniedException);
	}

    public String getUrlAccesoDenegado() {
        return urlAccesoDenegado;
    }

    /**
     * Replaces the value injected from fracc.seguridad.acceso.paginaErrorAutenticacion, which
     * defaults to /AccesoDenegado.jsp. The new value applies from the next handle call.
     */
    public void setUrlAccesoDenegado(String urlAccesoDenegado) {
        this.urlAccesoDenegado = urlAccesoDenegado;
    }

}
