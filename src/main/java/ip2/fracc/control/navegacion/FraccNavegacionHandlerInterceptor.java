/*
 * Spring MVC interceptor that wraps every controller call in FRACC navigation. preHandle marks the
 * request as Spring MVC and gives it a fresh InfoNavegacion. postHandle runs Navegador's stack
 * processing and, for FRACC MVC requests, the redirect or the clearing of the view.
 * afterCompletion removes the mark. Handlers that are not a HandlerMethod are left untouched by
 * the first two.
 */
package ip2.fracc.control.navegacion;

import ip2.comun.controlapp.control.Acciones;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * HandlerInterceptor encargado de la navegación de las peticiones a los controladores.
 * 
 * <ul>
 * <li>Marcar la petición como Spring MVC (/ServletAccion la marca después como FRACC MVC) y establecer su InfoNavegacion.</li>
 * <li>Tras el controlador, procesar la pila de navegación y, en las peticiones FRACC MVC, llevar al destino del estado
 * de la acción (fracc-acciones.xml, forward/redirect) o enviar el documento (DOCREDIRECT).</li>
 * <li>Al terminar, borrar la marca de la petición.</li>
 * </ul>
 * Los recursos estáticos (mvc:default-servlet-handler) no pasan por la navegación.
 */
@Component
public class FraccNavegacionHandlerInterceptor extends HandlerInterceptorAdapter {

	/**
	 * Action table handed to Navegador.redirigir to turn an action and state into a view.
	 */
	@Autowired
	private Acciones acciones;

	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		// Only controller methods get the mark and an InfoNavegacion, so Navegador finds both set
		// on those requests.
		if (handler instanceof HandlerMethod) {
			Navegador.marcarPeticionBasadaEnSpringMvc(request);
			Navegador.setInfoNavegacion(new InfoNavegacion(), request);
		}
		// The adapter's default returns true, so the handler chain always continues.
		return super.preHandle(request, response, handler);
	}

	/**
	 * Spring la llama sólo si el controlador termina sin excepción. La vista que ponga redirigir sustituye a la que
	 * traiga la petición (el ModelAndView de /ServletAccion se rellena con sus parámetros, viewName incluido).
	 */
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
		// Without an existing session nothing is processed, because the navigation stack lives
		// there. getSession(false) never creates one.
		if (!(handler instanceof HandlerMethod) || request.getSession(false) == null) {
			return;
		}
		// The stack is processed before any redirect, so the redirect sees the page ids and
		// stacking done for this request.
		Navegador.procesarNavegacion(request);
		// Comparing with Boolean.TRUE treats an absent mark (null) the same as a Spring MVC
		// request.
		if (Boolean.TRUE.equals(Navegador.isPeticionBasadaEnFraccMvc(request))) {
			// A redirect is attempted only while the response can still be changed.
			if (!response.isCommitted() && Navegador.isRedireccionGestionadaPorFracc(request)) {
				Navegador.redirigir(request, response, modelAndView, acciones);
			}
			// Tras un documento, una acción que escribe ella misma la respuesta o NAVEGAC/1 no hay vista
			if (response.isCommitted() || !Navegador.isRedireccionGestionadaPorFracc(request)) {
				// Clearing the ModelAndView stops Spring from rendering any view on top of what
				// was already written or decided.
				modelAndView.clear();
			}
		}
	}

	/**
	 * Spring runs this after the request completes once preHandle returned true, with or without
	 * an exception, so the mark never outlives the request.
	 */
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
		Navegador.borrarMarcadoPeticionDelTipoMvc(request);
	}
}
