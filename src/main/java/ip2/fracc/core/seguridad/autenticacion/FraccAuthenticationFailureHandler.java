package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

/**
 * Handler para gestionar las acciones a realizar al ocurrir un fallo en el
 * proceso de autenticación. <br>
 * Se auditará el fallo en la autenticación del usuario y se
 * le redirigirá a una página personalizada que informe del error.
 */
public class FraccAuthenticationFailureHandler implements
		AuthenticationFailureHandler {

	/**
	 * Url a la que será redirigido el usuario.
	 */
	private String urlDestinoError;

	/**
	 * Used by the no-argument constructor; a path starting with "/" is redirected relative to the
	 * context path.
	 */
	private static final String urlErrorPorDefecto = "/AccesoDenegado.jsp";

	/**
	 * Constructor
	 */
	public FraccAuthenticationFailureHandler() {

		this(urlErrorPorDefecto);
	}

	/**
	 * Constructor
	 * 
	 * @param urlDestinoError
	 *            url destino a la que será redirigido el usuario
	 */
	public FraccAuthenticationFailureHandler(String urlDestinoError) {

		setUrlDestinoError(urlDestinoError);

	}

	public void onAuthenticationFailure(HttpServletRequest request,
			HttpServletResponse response, AuthenticationException exception)
			throws IOException, ServletException {
		
		final String metodo = "onAuthenticationFailure";
		Traza.entradaMetodo("FRACC.SEG", FraccAuthenticationFailureHandler.class, metodo);
				
		// The exception is processed once, before auditing, so the audit stores the processed
		// data.
		DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcion(exception);
				
		// Auditar el fallo de autenticación del usuario
		Auditor.auditarAutenticacionFallida(request, datosExcepcionProcesada);

		// Redirigir a página de error
		SimpleUrlAuthenticationFailureHandler suafh = new SimpleUrlAuthenticationFailureHandler(
				urlDestinoError);
		// A new handler per call picks up the current urlDestinoError. It redirects, and by
		// default stores the exception in the session first.
		suafh.onAuthenticationFailure(request, response, exception);
		
		Traza.salidaMetodo("FRACC.SEG", FraccAuthenticationFailureHandler.class, metodo);
	}

	/**
	 * @return the urlDestinoError
	 */
	public String getUrlDestinoError() {
		return urlDestinoError;
	}

	/**
	 * @param urlDestinoError
	 *            the urlDestinoError to set
	 */
	public void setUrlDestinoError(String urlDestinoError) {
		// Not validated here; the URL must start with "/" or be absolute, or the redirect handler
		// rejects it when a failure occurs.
		this.urlDestinoError = urlDestinoError;
	}
}
