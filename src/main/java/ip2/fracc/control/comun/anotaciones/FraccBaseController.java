package ip2.fracc.control.comun.anotaciones;

import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;

/**
 * Clase base de todos los controllers de la aplicación.
 */
@Controller
public class FraccBaseController {

	/**
	 * Manejador del error produccido por la excepción Error.
	 * 
	 * @param throwable
	 *            la excepción procesada
	 * @return los datos de la excepción al controller de la aplicación.
	 */
	@ExceptionHandler(value = Error.class)
	public ModelAndView handleError(Throwable throwable) {
		// Handles only Error and its subclasses. GestorExcepcion turns the throwable into data
		// that also names the view to render.
		DatosExcepcionProcesada datosExcepcion =
				GestorExcepcion.procesarExcepcion(throwable);
		ModelAndView maw = new ModelAndView(datosExcepcion.getVistaAsociada());
		// Error views read the processed data under the key datosExcepcion.
		maw.addObject("datosExcepcion", datosExcepcion);
		return maw;
	}
}
