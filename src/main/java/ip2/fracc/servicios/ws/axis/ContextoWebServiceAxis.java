package ip2.fracc.servicios.ws.axis;

import ip2.fracc.servicios.ws.ContextoMensajeSoap;
import ip2.fracc.servicios.ws.ContextoWebService;

import org.apache.axis.MessageContext;

/** Implementación del contexto de servicios web de Axis 1.
 * La instanciación de esta clase se realiza en ContextoWebServiceFactory. */
public class ContextoWebServiceAxis implements ContextoWebService {

	private ContextoMensajeSoapAxis contextoMensajeSoap = null;
	
	public ContextoWebServiceAxis(MessageContext messageContext) {
		super();
		// The SOAP context is created once here, and getContextoMensajeSoap returns this same
		// instance on every call.
		contextoMensajeSoap = new ContextoMensajeSoapAxis(messageContext);
	}

	@Override
	public ContextoMensajeSoap getContextoMensajeSoap() {
		return contextoMensajeSoap;
	}
	
	
}
