package ip2.fracc.control.comun.forms;

import javax.servlet.http.HttpServletRequest;

/**
 * Clase de apoyo a las ventanas (forms) con funcionales comunes
 * 
 */
public class CommonFormUtil {

	/** El parametro ACCION del request */
	private static final String PARAM_REQUEST_ACCION = "ACCION";

	/** El parametro ESTADO del request */
	private static final String PARAM_REQUEST_ESTADO = "ESTADO";

	/**
	 * Recupera la accion pasada como parametro del request
	 * 
	 * @param request
	 * @return
	 */
	public static String getAccion(HttpServletRequest request) {
		// Returns null when the request carries no ACCION parameter.
		return request.getParameter(PARAM_REQUEST_ACCION);
	}

	/**
	 * Recupera el estado pasado como parametro del request y lo cast a Integer
	 * 
	 * @param request
	 * @return
	 */
	public static Integer getEstado(HttpServletRequest request) {
		// Integer.valueOf throws NumberFormatException when ESTADO is absent or not a whole
		// number, for example "abc".
		return Integer.valueOf(request.getParameter(PARAM_REQUEST_ESTADO));
	}

}
