package ip2.fracc.core.excepciones;

import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

/**
 * Manejador para gestionar las excepciones IP2 de la aplicación FRACC.
 */
public class FraccViewExcepcionResolver extends SimpleMappingExceptionResolver {

	/**
	 * Nombre del atributo que recibe la Excepción capturada por el manejador de excepciones
	 */
	private String nombreAtributoExcepcion = "excepcion";

	/**
	 * Trazas
	 */
	public static final Traza traza = new Traza(NotificadorExcepcionResolver.class);


	/**
	 * Notifica las excepciones de la aplicación FRACC.
	 * 
	 * @param httpServletRequest Objeto con los datos de la peticion
	 * @param httpServletResponse Objeto sobre el cual se guarda la respuesta al cliente
	 * @param object objeto de tipo Object
	 * @param ex excepcion a notificar de la aplicacion
	 * @return ModelAndView objeto con el modelo a mostrar en pantalla
	 */
	@Override
	protected ModelAndView doResolveException(
			final HttpServletRequest httpServletRequest,
			final HttpServletResponse httpServletResponse,
			final Object object, final Exception ex) {

		// Ponemos un aviso en los logs
		traza.warn("FRACC.GEX", "doResolveException()",
				"An Exception has occured in the application", ex);

		// Procesamos la excepción
		GestorExcepcion.procesarExcepcion(ex);

		// Activamos la persistencia por request de la excepción
		super.setExceptionAttribute(nombreAtributoExcepcion);

		// The attribute name is set before delegating, so the model built by super exposes the
		// exception under "excepcion". The result of procesarExcepcion is not used, and every
		// exception is also logged as a warning.
		return super.doResolveException(httpServletRequest, httpServletResponse, object, ex);
	}

	/**
	 * Devuelve el modelo para la vista añadiendo un atributo que indica el resolutor de excepciones usado.
	 * 
	 * @param viewName nombre de la vista
	 * @param ex objeto excepcion
	 * @return ModelAndView con la configuración
	 */
	@Override
	protected ModelAndView getModelAndView(String viewName, Exception ex) {
		ModelAndView mv = super.getModelAndView(viewName, ex);
		// This stores the simple name, whereas FraccExceptionResolver stores the fully qualified
		// class name under the same key.
		mv.addObject("tipoResolver", "FraccViewExcepcionResolver");
		return mv;
	}


}
