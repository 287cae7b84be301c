package ip2.fracc.core.interceptores;

import ip2.comun.accesodatos.conexiones.negocio.MarcadorConexion;
import ip2.comun.auditoria.negocio.Auditor;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * HandlerInterceptor encargado de realizar las distintas auditorías de operaciones 
 * que se ejecutan por invocación a las acciones.
 * 
 * <ul>
 * <li>Registrar la fecha de inicio de ejecución de la operación (para calcular el tiempo de ejecución).</li>
 * <li>Establecer el marcador de conexión a BD y auditar el inicio de la operación que se va a ejecutar.</li>
 * <li>Auditar el fin de la ejecución de la operación.</li>
 * <li>Eliminar el marcador de conexión a BD.</li>
 * </ul>
 */
@Component
public class FraccAuditoriaHandlerInterceptor extends HandlerInterceptorAdapter {
	
	private static final String ATRIBUTO_FECHA_INICIO_EJECUCION = "fraccFechaInicioEjecucion";
	
	
	/**
	 * The start date must be stored before auditing, because postHandle reads it back to compute
	 * the execution time.
	 */
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		   
		// La fecha se guarda en la petición porque el interceptor es compartido por todas las peticiones
		request.setAttribute(ATRIBUTO_FECHA_INICIO_EJECUCION, new Date());
		// Establecer marcador para el pool de conexiones con el que se identifique la acción que va a ejecutar la operación
		MarcadorConexion.crearMarcaPeticionWeb(request);
	
		//Auditar el inicio de ejecución de la operación
		Auditor.auditarInicioEjecucionOperacion(request);
		
		return super.preHandle(request,response,handler);
	}

	/**
	 * Spring calls this only when the handler returns normally; a failing handler skips both the
	 * end audit and the marker removal.
	 */
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
		
		// The start date is the attribute set in preHandle; it is null if preHandle did not run
		// for this request.
		Auditor.auditarFinEjecucionOperacion(request, (Date) request.getAttribute(ATRIBUTO_FECHA_INICIO_EJECUCION));
		
		// Eliminar marcador para el pool de conexiones puesto para identificar la acción que ejecutaba la operación
		MarcadorConexion.eliminarMarcaPeticionWeb();
	}

	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
	
	}
}
