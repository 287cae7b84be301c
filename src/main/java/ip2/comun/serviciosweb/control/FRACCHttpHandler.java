/*
 * Axis handler that checks each HTTP request: internal Axis requests get an indicator added to the
 * SOAP header, and all others have their HTTP header data validated, with any ExcepcionIP2 turned
 * into an AxisFault.
 */
package ip2.comun.serviciosweb.control;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

public class FRACCHttpHandler extends BasicHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void invoke(MessageContext msgContext) throws AxisFault {
		HttpServletRequest httpRequest = WebServicesHelper.getRequestFromContext(msgContext);
		try { 
			if (WebServicesHelper.isPeticionInternaAxis(httpRequest)) {
				WebServicesHelper.addIndicadorPeticionAxisCabeceraSOAP(msgContext.getMessage());
			} else {
				WebServicesHelper.validarDatosEnCabeceraHTTP(msgContext);
			}
		} catch (ExcepcionIP2 exIP2) {
			// The fault carries only the user-facing text that GestorExcepcion builds from the
			// exception, not the exception itself.
			throw new AxisFault(GestorExcepcion.procesarExcepcion(exIP2).getInformacionUsuario());
		}
	}
}
