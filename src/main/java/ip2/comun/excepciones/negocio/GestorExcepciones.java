/*
 * Static entry points that pass an exception to GestorExcepcion and return part of the processed
 * result: the user text, the associated view, or the whole web-service data. The bean variant also
 * copies the message code and the user text into the bean fields ERR_NUM and ERR_STR1. The Oracle
 * web-service variant never returns normally and always ends by throwing RemoteException with a
 * text. The private constructor keeps the class from being instantiated.
 */
package ip2.comun.excepciones.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;
import ip2.fracc.vista.comun.TagHelper;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

public class GestorExcepciones {
	
	private GestorExcepciones(){
	}

	@Deprecated
	public static String procesarExcepcion(Throwable excepcion, BeanGenerico bean) {
		DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcion(excepcion);

		String descripcionAUtilizar =  datosExcepcionProcesada.getInformacionUsuario();

		// Values already in the bean win, so processing a second exception leaves the first
		// error's fields untouched.
		if (bean.getCampo("ERR_NUM") == null){
			bean.setCampo("ERR_NUM", datosExcepcionProcesada.getMensaje().getCodigo());
		}
		if (bean.getCampo("ERR_STR1") == null){
			bean.setCampo("ERR_STR1", descripcionAUtilizar);
		}

		return datosExcepcionProcesada.getVistaAsociada();
	}

	@Deprecated
	public static String procesarExcepcion(Throwable excepcion){
		DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcion(excepcion);
		return datosExcepcionProcesada.getInformacionUsuario(); 
	}
	
	@Deprecated
	public static String procesarExcepcion(Throwable excepcion, String claveExcepcion){
		return GestorExcepcion.procesarExcepcion(excepcion, claveExcepcion).getInformacionUsuario();
	}
	
	@Deprecated
	public static DatosExcepcionProcesada procesarExcepcionServicioWeb(Throwable excepcion){
		return GestorExcepcion.procesarExcepcionServicioWeb(excepcion);
	}



	@Deprecated
	public static void procesarExcepcionServicioWebOracle(Throwable excepcion)
			throws RemoteException {

		Traza.debug("FRACC.GEX",
				GestorExcepciones.class,
				"procesarExcepcionServicioWebOracle()",
				"La excepción a procesar ocurrió en un servicio web.");

		// The fallback text is read before processing so that if processing itself throws, the
		// RemoteException still carries a message.
		String textoAsociadoExcepcion = TagHelper.getMessageSource().getMessage("fracc.clases.GestionExcepciones.mensajeErrorEnProcesamiento",
				null,
				null,
				LocaleHelper.getLocaleAplicable());

		try {
			textoAsociadoExcepcion = GestorExcepciones.procesarExcepcion(excepcion);
		} catch (Throwable e) {
			throw new RemoteException(textoAsociadoExcepcion);
		}
		// Reached on success too, so callers only ever see the processed user text as a
		// RemoteException.
		throw new RemoteException(textoAsociadoExcepcion);
	}


    @Deprecated
	public static void procesarExcepcionEnFiltroServlett(DatosExcepcionFiltroServlet excepcionEnFiltro, HttpServletRequest request) {
    	GestorExcepcion.procesarExcepcionEnFiltroServlet(excepcionEnFiltro, request);
    }
}
