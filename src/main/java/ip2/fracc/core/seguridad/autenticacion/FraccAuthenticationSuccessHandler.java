package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.control.navegacion.Navegador;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

/**
 * Tras una autenticación correcta crea la pila de navegación, añade los atributos generales a la sesión,
 * audita la autenticación y redirecciona al usuario.
 * Sobrescribe el método onAuthenticationSuccess de SavedRequestAwareAuthenticationSuccessHandler.
 */
@Component
public class FraccAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {
	
	/**
	 * Target used by the parent handler when there is no saved request to return to.
	 */
	private final String URL_DESTINO_DEFECTO = "/inicio";
	
	/**
	 * Defaults to /AccesoDenegado.jsp when the property is not set.
	 */
	@Value("${fracc.seguridad.acceso.paginaErrorAutenticacion:/AccesoDenegado.jsp}")
	private String urlDestinoError;

	public FraccAuthenticationSuccessHandler() {
		super.setDefaultTargetUrl(URL_DESTINO_DEFECTO);
	}
            
	/**
	 * @param urlDestino
	 */
	public FraccAuthenticationSuccessHandler(final String urlDestino) {
		super.setDefaultTargetUrl(urlDestino);
	}


	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
			throws IOException, ServletException {
		
		final String metodo = "onAuthenticationSuccess";
		
		// TRAZA 
		Traza.entradaMetodo("FRACC.SEG", FraccAuthenticationSuccessHandler.class, metodo);
		
		// CREAR LA PILA DE NAVEGACIÓN
		try {
			// Checked failures here become AuthenticationServiceException, so auditing and the
			// redirect below are skipped.
			Navegador.crearPilaNavegacion(request);
			// ATRIBUTOS GENERALES DE LA SESION.
			aniadirAtributosGeneralesASesion(request, response, authentication);
			
		} catch (ExcepcionTecnicaSeguridad etS) {
			throw new AuthenticationServiceException("Se ha producido un error de seguridad al añadir los atributos generales a la sesión", etS);
		} catch (ExcepcionTecnicaWebServices etWS) {
			throw new AuthenticationServiceException("Se ha producido un error de al acceder al servicio web para añadir los atributos generales a la sesión", etWS);
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new AuthenticationServiceException("Se ha producido un error de al añadir los atributos generales a la sesión", etAR);
		}
		
		// The Authentication must be a FraccAuthenticationToken, otherwise the cast throws
		// ClassCastException.
		aniadirDatosDeApliacion(request, response, (FraccAuthenticationToken) authentication);
		// Audited only after the session attributes were added without error.
		Auditor.auditarAutenticacionCorrecta(request);
            
		// The parent redirects to the saved request or to the default target URL.
		super.onAuthenticationSuccess(request, response, authentication);

		// TRAZA
		Traza.salidaMetodo("FRACC.SEG", FraccAuthenticationSuccessHandler.class, metodo);
	}
	
	/** Actualización de los atributos de la sesión
	 * @param request
	 * @param response
	 * @param authentication
	 * @throws ExcepcionTecnicaWebServices 
	 * @throws ExcepcionTecnicaSeguridad 
	 * @throws ExcepcionTecnicaAccesoRecursos 
	 */
	private void aniadirAtributosGeneralesASesion(HttpServletRequest request, HttpServletResponse response, Authentication authentication) 
			throws ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices, ExcepcionTecnicaAccesoRecursos {

		final String metodo = "aniadirAtributosGeneralesASesion";

		Traza.entradaMetodo("FRACC.SEG", FraccAuthenticationFailureHandler.class, metodo);
		
		// Se usa la sesión existente, sin crear una nueva.
		HttpSession sesion = request.getSession(false);
		sesion.setAttribute("RegsPagina", ComponenteConfiguracion.getInstancia().getParametro("REGS_PAGINA"));
		sesion.setAttribute("RegistrosMax", ComponenteConfiguracion.getInstancia().getParametro("REGS_MAX"));
		// Stored as a String, for example the year 2000 becomes "2000".
		sesion.setAttribute("AnyoActual", "" + new GregorianCalendar().get(Calendar.YEAR));
		
		// TRAZA
		Traza.salidaMetodo("FRACC.SEG", FraccAuthenticationSuccessHandler.class, metodo);
	}


	/**
	 * Si la aplicación requiere añadir algún contenido a la sesion despues de la autenticación, hacerlo desde este método.
	 * 
	 * @param request the {@link HttpServletRequest} being processed
	 * @param response the {@link HttpServletResponse} being processed
	 * @param authentication the authenticated {@link Authentication} being saved
	 */
	public void aniadirDatosDeApliacion(HttpServletRequest request, HttpServletResponse response, FraccAuthenticationToken authentication) {
        
	}

}
