package ip2.comun.controlapp.control;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Acción del controlador de aplicación: la clase que atiende
 * /ServletAccion?ACCION=&lt;id&gt;&amp;ESTADO=&lt;n&gt; según el fichero de configuración de acciones.
 */
public interface IAccion {

	/**
	 * Ejecuta la acción en el estado pedido.
	 * 
	 * @param req Petición HTTP.
	 * @param resp Respuesta HTTP.
	 * @param estado Estado del caso de uso (parámetro ESTADO).
	 * @throws Throwable Cualquier error de la acción; lo trata el controlador.
	 */
	void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado) throws Throwable;
}
