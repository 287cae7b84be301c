package ip2.fracc.servicios.ws;

import ip2.fracc.servicios.ws.axis.ContextoWebServiceAxis;

import org.apache.axis.MessageContext;

/** 
 * Permite obtener el contexto del servicio web a partir de la variable MessageContext del API de Axis1,
 * sin que quien lo pide tenga que trabajar directamente con ella.
 */
public class ContextoWebServiceFactory {
	/**
	 * Always builds the Axis implementation, as a new instance on every call that wraps the given
	 * MessageContext unchecked.
	 */
	public static ContextoWebService getContextoWebService(MessageContext messageContext) {
		return new ContextoWebServiceAxis(messageContext);
	}
}
