package ip2.fracc.core.excepciones;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.excepciones.accesobd.TOConfigGestionExcepciones;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.servicios.excepcion.ExcepcionAjax;
import ip2.fracc.servicios.excepcion.ExcepcionAjax.TipoRespuesta;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

/**
 * Clase que gestiona las excepciones del proyecto FRACC.
 */
public class FraccExceptionResolver extends SimpleMappingExceptionResolver {

	/** Objeto de acceso a la configuración de la gestión de excepciones */
	@Autowired
	private TOConfigGestionExcepciones configuracionGestionExcepciones;

	
	/**
	 * Obtiene el objeto de acceso a la configuración de la gestión de excepciones
	 * 
	 * @return objeto de acceso a la configuración de la gestión de excepciones
	 */
	public TOConfigGestionExcepciones getConfiguracionGestionExcepciones() {
		return configuracionGestionExcepciones;
	}
	
	
	/**
	 * Establece el objeto de acceso a la configuración de la gestión de excepciones
	 * 
	 * @param configuracionGestionExcepciones objeto de acceso a la configuración de la gestión de excepciones para establecer
	 */
	public void setConfiguracionGestionExcepciones(TOConfigGestionExcepciones configuracionGestionExcepciones) {
		this.configuracionGestionExcepciones = configuracionGestionExcepciones;
	}


	/**
	 * Realiza el tratamiento específico de las excepciones que puedan producirse durante la ejecución de todas las aplicaciones WEB.
	 * 
	 * @param request petición en curso de ejecución que ha lanzado la excepción. 
	 * @param response información sobre la respuesta esperada para la petición en curso.
	 * @param handler manejador que atendía la petición.
	 * @param ex excepción producida.
	 * 
	 * @return modelo y vista a mostrar tras procesar la excepción.
	 */
	@Override
	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		// The exception attribute name set here is the model key under which the non-AJAX view
		// built by super.getModelAndView exposes the exception. Adding the extra data comes before
		// processing and auditing, so both steps receive the ExcepcionIP2 with user and
		// application data already set. Auditing runs for every exception, AJAX or not, before any
		// response is written.
		ModelAndView mav = null;
		// Cada vez que se lanza una excepcion, llenamos este atributo en la peticion con el texto de la misma
		super.setExceptionAttribute("excepcion");

		// Si se ha producido una excepción de tipo IP2
		completarInfoExcepcionIp2(ex);

		// Procesamos la excepción
		final DatosExcepcionProcesada datosExcepcion = GestorExcepcion.procesarExcepcion(ex);
		
		// Auditoría de la ejecución de operacioens con error.
		Auditor.auditarFinEjecucionOperacionConError(request, datosExcepcion);
		
		// Comprobamos si la petición es de tipo asíncrono
		if (isPeticionAjax(request, ex)) {

			// For every AJAX response type the error is sent on the response first. Only the
			// HTML_DESTINO type also builds a view.
			final ExcepcionAjax.TipoRespuesta tipoRespuestaAjax = getTipoRespuestaAjax(ex);
			setInfoResponse(response, datosExcepcion, tipoRespuestaAjax);

			if (TipoRespuesta.TIPO_RESPUESTA_HTML_DESTINO_EXCEPCION == tipoRespuestaAjax) {
				// Excepción en una petición AJAX a la que hay que redirigir al usuario la vista a la que se habría 
				// redirigido el usuario de no haberse producido la excepcion.
				final String vistaAsociada = datosExcepcion.getVistaAsociada();
				
				// The view is the configured AJAX default, unless the exception is an
				// ExcepcionAjax with an associated view.
				mav = getModelAndView(datosExcepcion, getDestinoParaExcepcionAjax(ex, vistaAsociada));
				Traza.debug("FRACC.GEX", FraccExceptionResolver.class,	"doResolveException()",
						"Se ha procesado una excepción AJAX y se devolverá al cliente el HTML resultante de la vista '"
								+ vistaAsociada + "'.");
			} else {
				// La respuesta ya se ha enviado; una vista vacía indica que la excepción queda resuelta.
				mav = new ModelAndView();
				Traza.debug("FRACC.GEX", FraccExceptionResolver.class,	"doResolveException()",
						"Se ha procesado una excepción AJAX " 
								+ (
											TipoRespuesta.TIPO_RESPUESTA_HTML_INFO_EXCEPCION == tipoRespuestaAjax ? 
													"y se devolverá al cliente código HTML con información de la excepción procesada." 					
													: TipoRespuesta.TIPO_RESPUESTA_TEXTO_MENSAJE_EXCEPCION == tipoRespuestaAjax ? 
															"y se devolverá al cliente el mensaje resultante de procesar la excepción."
															: ""
									)
				);	
			}

		} else {
			// Peticion no AJAX
			mav = super.getModelAndView(getDestinoExcepcionNoAjax(request, ex, datosExcepcion.getVistaAsociada()), ex, request);
			// This path goes through the overridden getModelAndView(String, Exception), so its
			// model also carries tipoResolver. The AJAX path does not.
			mav.addObject("datosExcepcion", datosExcepcion);

		}

		// This is an empty ModelAndView for the text and HTML-info AJAX types, so Spring treats the
		// exception as resolved without rendering a view.
		return mav;	
	}
	
	
	/**
	 * Every branch sends the same status 667, and only the message differs: HTML for the info and
	 * destination types, plain text otherwise. If sending fails, the failure is logged and not
	 * rethrown, and only the status is set.
	 */
	private void setInfoResponse(final HttpServletResponse response, final DatosExcepcionProcesada datosExcepcion, final TipoRespuesta tipoRespuesta) {
		try {
			// Excepción en una petición AJAX. Lo devuelve en la respuesta el mensaje asociado al error. 
			if (TipoRespuesta.TIPO_RESPUESTA_HTML_INFO_EXCEPCION == tipoRespuesta) {
				response.sendError(667, getHtmlError(datosExcepcion));
			} else if (TipoRespuesta.TIPO_RESPUESTA_TEXTO_MENSAJE_EXCEPCION == tipoRespuesta) {
				response.sendError(667, getTexto(datosExcepcion));
			} else if (TipoRespuesta.TIPO_RESPUESTA_HTML_DESTINO_EXCEPCION == tipoRespuesta) {
				response.sendError(667, getHtmlError(datosExcepcion));
			} else {
				response.sendError(667, getTexto(datosExcepcion));
			}
		} catch (IOException e) {
			// En el caso de que no se pueda devolver el error en la repuesta de la petición, se loguea el error, sin propagarlo
			Traza.warn("FRACC.GEX", FraccExceptionResolver.class, "resolveExceptionAjax()",
					"Se produjo un problema al enviar el error en la respuesta de la petición que no se propagará", e);
			// Establecemos el código HTTP de error para la petición
			response.setStatus(667);
		}
	}
	
	
	/**
	 * The message is the unique log key, but only when MostrarClaveExcepcionAlUsuario is true,
	 * then " - ", then the user message. With the flag off the text starts with " - ".
	 */
	private String getTexto(final DatosExcepcionProcesada datosExcepcion) {
		return new StringBuilder(
				(hayQueUsarClaveExcepcion() ? datosExcepcion.getClaveUnicaLog() : "")).append(" - ")
				.append(datosExcepcion.getInformacionUsuario())
				.toString();
	}


	/**
	 * Obtiene el objeto ModelAndView preparado para retornar con los datos de la excepción producida.
	 * 
	 * @param datosExcepcion datos de la excepción procesada.
	 * @param destino nombre de la vista JSP  
	 * 
	 * @return ModelAndView preparado para retornar con los datos de la excepción producida.
	 */
	private ModelAndView getModelAndView(final DatosExcepcionProcesada datosExcepcion, final String destino) {
		ModelAndView mav = new ModelAndView(destino);
		mav.addObject("exceptionMessage", datosExcepcion.getInformacionUsuario());
		mav.addObject("datosExcepcion", datosExcepcion);		
		return mav;
	}

	
	/**
	 * This applies only to ExcepcionIP2. getUsuario() is dereferenced directly, so it must return
	 * a non-null user here or a NullPointerException leaves the resolver.
	 */
	private void completarInfoExcepcionIp2(final Exception ex) {
		if (ex instanceof ExcepcionIP2) {
			final ExcepcionIP2 exIP2 = (ExcepcionIP2) ex;
			exIP2.setDatoAdicional("EST_GES_ID_APLICACION", ContextoFraccHelper.getAcronimoAplicacion());
			exIP2.setDatoAdicional("EST_GES_ID_USUARIO", ContextoFraccHelper.getUsuario().getIdentificador());
			exIP2.setDatoAdicional("EST_GES_LOGIN_USUARIO", ContextoFraccHelper.getUsuario().getLogin());
			exIP2.setDatoAdicional("EST_GES_TOKEN", ContextoFraccHelper.getTokenUsuario());
			exIP2.setDatoAdicional("EST_GES_USUARIO", ContextoFraccHelper.getUsuario());
		}
	}
	
	
	/**
	 * The stack trace section is appended only when DevHelper.getEntorno() equals "DESARROLLO"
	 * exactly.
	 */
	private String getHtmlError(final DatosExcepcionProcesada datosExcepcion) {
		return new StringBuilder("<h2>Información de la excepción</h2>")
			.append("<br><h3>Clave de la excepción</h3>").append(datosExcepcion.getClaveUnicaLog()).append("</div>")
			.append("<h3>Descripción de la excepción</h3>")
			.append("<div class=\"cuadro redondeado\">").append(datosExcepcion.getInformacionUsuario()).append("</div>")
			.append("DESARROLLO".equals(DevHelper.getEntorno())
					? new StringBuilder("<h3>Traza de la pila de llamadas</h3><div class=\"cuadro redondeado\">")
										.append("<textarea cols=\"110\" rows=\"30\" wrap=\"hard\" class=\"codigo\" >").append(datosExcepcion.getDetalleTrazaLlamadas()).append("</textarea>")
										.append("</div>")
											.toString()
					: "").toString();
	}

	
	/**
	 * This is reached from super.getModelAndView(String, Exception, HttpServletRequest), which
	 * means the non-AJAX path only.
	 */
	@Override
	protected ModelAndView getModelAndView(String viewName, Exception e) {
		
		ModelAndView maw = super.getModelAndView(viewName, e);

		// Añadimos la clase de gestión de excepciones usada.
		maw.getModelMap().addAttribute("tipoResolver", FraccExceptionResolver.class.getName());

		return maw;
	}

	/**
	 * Comprueba si la excepcion es de tipo AJAX o si a traves de las cabeceras de la peticion se detecta que es una llamada por Ajax
	 * @param request Objeto con la informacion correspondiente a la peticion realizada.
	 * @param excepcion excepción producida.
	 * @return true si la peticion es Ajax, en caso contrario false.
	 */
	private boolean isPeticionAjax(final HttpServletRequest request, final Exception excepcion) {
		// This returns true for any ExcepcionAjax even without the header, or when
		// X-Requested-With is XMLHttpRequest in any letter case.
		return excepcion instanceof ExcepcionAjax || "XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With")) ;
	}

	
	/**
	 * A missing parameter means false. Otherwise Boolean.valueOf reads its text, so only "true" in
	 * any letter case enables the key.
	 */
	private Boolean hayQueUsarClaveExcepcion() {
		Object configClaveUnica = configuracionGestionExcepciones.getParametrosGlobales().get("MostrarClaveExcepcionAlUsuario");
		return configClaveUnica == null ? Boolean.FALSE : Boolean.valueOf(configClaveUnica.toString());
	}
	
	
	/**
	 * The exception's own response type takes precedence. The configured default applies to other
	 * exceptions and to an ExcepcionAjax that returns null.
	 */
	private TipoRespuesta getTipoRespuestaAjax(final Exception excepcion) {
		final TipoRespuesta tipoRespuesta = getTipoRespuesta(excepcion);
		return tipoRespuesta == null ? getTipoRespuestaConfigurada() : tipoRespuesta;
	}
	
	
	private TipoRespuesta getTipoRespuestaConfigurada() {
		// Only the exact values "textoMensaje" and "htmlInfoExcepcion" are recognised. Any other
		// value, or none, means HTML_DESTINO. The cast requires the parameter to be stored as a
		// String.
		final String tipoRespuestaJqXhrConfiguradoPorDefecto = configuracionGestionExcepciones.getParametrosGlobales().get("TipoRespuestaJqXHRParaPeticionesAjax");
		return "textoMensaje".equals(tipoRespuestaJqXhrConfiguradoPorDefecto) ? TipoRespuesta.TIPO_RESPUESTA_TEXTO_MENSAJE_EXCEPCION : 
			"htmlInfoExcepcion".equals(tipoRespuestaJqXhrConfiguradoPorDefecto) ? TipoRespuesta.TIPO_RESPUESTA_HTML_INFO_EXCEPCION :
				TipoRespuesta.TIPO_RESPUESTA_HTML_DESTINO_EXCEPCION;
	}
	
	
	private TipoRespuesta getTipoRespuesta(final Exception excepcion) {
		return excepcion instanceof ExcepcionAjax ? ((ExcepcionAjax) excepcion).getTipoRespuesta() : null;
	}
	

	private String getDestinoParaExcepcionAjax(final Exception excepcion, final String destinoConfiguradoParaExcepcionIp2) {
		String destino = getDestinoPorDefecto();
		
		// Si es una excepción AJAX, tratamos de recuperar el destino configurado, de no haber, seguimos usando el destino por defecto.
		if (excepcion instanceof ExcepcionAjax) {
			// AJAX requests detected only through the header never use the view associated with
			// the exception.
			destino = (destinoConfiguradoParaExcepcionIp2 != null) ? destinoConfiguradoParaExcepcionIp2 : destino;
		}
		
		return destino;
	}
	
	
	private String getDestinoPorDefecto() {
		final String destinoConfiguradoPorDefectoParaPeticionesAjax = configuracionGestionExcepciones.getParametrosGlobales().get("DestinoPorDefectoParaPeticionesAjax");
		return destinoConfiguradoPorDefectoParaPeticionesAjax == null ? "/fracc/errores/error-ajax" : destinoConfiguradoPorDefectoParaPeticionesAjax;
	}
	
	
	/**
	 * Obtiene el nombre de la vista de JSP a la que habrá que redirigir al usuario para mostrarle detalles de la excepción
	 * producida en una peticion distinta de AJAX.
	 * 
	 * @param request objeto con parámetros de la acción en curso de ejecución.
	 * @param excepcion objeto con la excepción producida.
	 * @param destinoConfiguradoParaExcepcion nombre de la vista JSP asociada a la excepcion, si estuviera configurada en el sistema.
	 * 
	 * @return nombre de la vista JSP a la que habrá que redirigir al usuario para mostrarle detalles de la excepción
	 */
	private String getDestinoExcepcionNoAjax(final HttpServletRequest request, final Exception excepcion, final String destinoConfiguradoParaExcepcion) {
		String destinoAUsar;
		
		// A configured view takes precedence over the exception mappings of
		// SimpleMappingExceptionResolver.
		if (destinoConfiguradoParaExcepcion == null) {
			destinoAUsar = determineViewName(excepcion, request);
		} else {
			destinoAUsar = destinoConfiguradoParaExcepcion;
		}

		Traza.debug("FRACC.GEX", FraccExceptionResolver.class,	"doResolveException()",
				"Tras procesar la excepción, se redirigirá a la vista '" + destinoAUsar + "'");
		
		return destinoAUsar;
	}
}
