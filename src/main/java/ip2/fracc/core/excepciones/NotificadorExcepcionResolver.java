/*
 * Resolves the error view for an exception thrown while handling a web request. When a
 * notification service has been injected, it first reports the exception together with the request
 * URI. The view choice itself is delegated unchanged to SimpleMappingExceptionResolver, so the
 * parent's configured mappings decide which page is shown.
 */
package ip2.fracc.core.excepciones;

import ip2.fracc.servicios.excepcion.NotificacionService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

/**
 * Manejador de excepciones que, además de resolver la vista asociada a la excepción como
 * SimpleMappingExceptionResolver, notifica cada excepción a los suscritos a las notificaciones a
 * través del servicio de notificación configurado (por ejemplo, por correo con NotificacionEmailService).
 */
public class NotificadorExcepcionResolver extends SimpleMappingExceptionResolver {

	/**
	 * Servicio por el que se notifican las excepciones; sin él sólo se resuelve la vista.
	 */
	private NotificacionService notificacionService;

	/**
	 * Setter used for injection at configuration time; if it is never called, the resolver only
	 * resolves views and sends nothing.
	 */
	public void setNotificacionService(NotificacionService notificacionService) {
		this.notificacionService = notificacionService;
	}

	/**
	 * Notifica la excepción (con la URI de la petición en la que ocurrió) y resuelve su vista.
	 */
	@Override
	protected ModelAndView doResolveException(
			final HttpServletRequest httpServletRequest,
			final HttpServletResponse httpServletResponse,
			final Object object, final Exception ex) {

		// The null check makes notification optional. The message is the fixed prefix followed by
		// the URI, so a failure on /fracc/tareas is reported as "Excepción en la petición
		// /fracc/tareas".
		if (notificacionService != null) {
			notificacionService.enviarNotificacion(new StringBuilder("Excepción en la petición ")
					.append(httpServletRequest.getRequestURI()).toString(), ex);
		}
		// This runs after the notification, so the parent's mappings choose the returned view; if
		// no mapping or default view applies, the parent returns null and other resolvers may try.
		return super.doResolveException(httpServletRequest, httpServletResponse, object, ex);
	}
}
