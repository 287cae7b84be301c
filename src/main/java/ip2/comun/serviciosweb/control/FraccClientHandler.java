package ip2.comun.serviciosweb.control;

import ip2.comun.accesodatos.conexiones.negocio.MarcadorConexion;
import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.Serializable;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 * Axis handler for the consumer side, that is, outgoing calls. It audits, marks the connection and
 * logs the response. Unlike the provider handler, it never touches the Axis session.
 */
public class FraccClientHandler extends BasicHandler {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Se invoca en el momento previo a realizar la invocación del consumidor 
	 * del servicio web y justo después de la invocación del consumidor.
	 */
	@Override
	public void invoke(MessageContext messageContext) throws AxisFault {
		// The context comes from the current Axis thread, not from the parameter.
		MessageContext contextoMensaje = MessageContext.getCurrentContext();
		// Before the pivot, the call has not been sent yet; after it, a response is available.
		if (isMomentoPrevioAInvocacionConsumidorWs(contextoMensaje)) {
			procesoPrevioInvocacionConsumidorWs(contextoMensaje);
		} else {
			procesoTrasRespuestaConsumidorWsSinError(contextoMensaje);
		}
	}

	/**
	 * Se invoca cuando se ha lanzado una excepción procedente de la 
	 * invocación del consumidor del servicio web, si es cualquier otra 
	 * excepción se le lanza por parte de Axis y por tanto no se le 
	 * aplica este handler-
	 */
	
	@Override
	public void onFault(MessageContext msgContext) {
		super.onFault(msgContext);
		// The error path releases the same resources as the success path after the base fault
		// handling.
		procesoTrasRespuestaConsumidorWsConError(msgContext);
	}

	private static boolean isMomentoPrevioAInvocacionConsumidorWs(MessageContext contextoMensaje) {
		return !contextoMensaje.getPastPivot();
	}
	
	/**
	 * Proceso a llevar a cabo justo antes de invocar al servicio web
	 */
	private void procesoPrevioInvocacionConsumidorWs(MessageContext messageContext) throws AxisFault {
		// The start is audited before the connection mark is created.
		Auditor.auditarInicioEjecucionOperacionConsumidorWs(messageContext);
		Traza.debug("FRACC.WES",
				FraccClientHandler.class, "procesoPrevioPeticion()",
				new StringBuilder(
						"Se va a invocar al servicio web ")
						.append(messageContext.getTargetService())
						.toString());
		MarcadorConexion.crearMarcaServicioWeb(messageContext);
	}

	/**
	 * Proceso a realizar tras la correcta obtención de la respuesta a la 
	 * invocación al servicio web
	 */
	
	private void procesoTrasRespuestaConsumidorWsSinError(MessageContext msgContext) {
		Auditor.auditarFinOperacionSinErrorConsumidorWs(msgContext);
		liberarRecursos(msgContext);
	}

	/**
	 * Proceso a realizar tras la incorrecta obtención de la respuesta a la 
	 * invocación al servicio web, es decir, se ha producido una excepción
	 * por parte de la aplicación.
	 */
	
	private void procesoTrasRespuestaConsumidorWsConError(MessageContext msgContext) {
		// The processed exception data may be null; that selects the audit overload without it.
		auditarFinalOperacionConError(msgContext, ContextoFraccHelper.getAtributo("fracc-clave-atributo-en-contexto-fracc-sesion-servicio-web-para-datos-excepcion-procesada-en-invocacion-consumidor-ws"));
		liberarRecursos(msgContext);
	}

	private void auditarFinalOperacionConError(MessageContext msgContext,Serializable datosExcepcionProcesada) {
		if (datosExcepcionProcesada == null) {
			Auditor.auditarFinOperacionConErrorConsumidorWs(msgContext);
		} else {
			Auditor.auditarFinOperacionConErrorConsumidorWs(msgContext, (DatosExcepcionProcesada)datosExcepcionProcesada);
		}
	}
	
	private void liberarRecursos(MessageContext msgContext) {
		MarcadorConexion.eliminarMarcaServicioWeb();
		dejarTrazaTrasInvocacionServicioWeb(msgContext);
		// Removing the stored exception data keeps a later call in the same context from auditing
		// stale error details.
		ContextoFraccHelper.deleteAtributo("fracc-clave-atributo-en-contexto-fracc-sesion-servicio-web-para-datos-excepcion-procesada-en-invocacion-consumidor-ws");
    }
	
	private static void dejarTrazaTrasInvocacionServicioWeb(MessageContext msgContext) {
		String nombreMetodo = "dejarTrazaTrasRespuestaServicioWeb()";
		try {
			// An AxisFault here is only logged as a warning, so cleanup is not interrupted.
			if (msgContext.getResponseMessage() != null) {
				Traza.debug("FRACC.WES", FraccClientHandler.class, nombreMetodo, msgContext.getResponseMessage().getSOAPPartAsString());
			}
		} catch (AxisFault af) {
			Traza.warn("FRACC.WES", FraccClientHandler.class,nombreMetodo,"Se invocó correctamente el servicio web pero se produjo un error al intentar obtener el mensaje SOAP. El error fue: ", af);
		}
	}
}
