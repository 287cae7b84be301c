package ip2.fracc.servicios.ws.axis;

import ip2.fracc.servicios.ws.ContextoMensajeSoap;

import org.apache.axis.MessageContext;

/** Recoge información soap del mensaje recibido por el servicio web
 * Toda esta información es de la propia tecnología de servicios web de Axis 1. */
public class ContextoMensajeSoapAxis implements ContextoMensajeSoap {

	/**
	 * Holds the Axis context exactly as given. Null is accepted and only shows up when a caller
	 * reads it.
	 */
	private MessageContext messageContext = null;
	
	public ContextoMensajeSoapAxis(MessageContext messageContext) {
		super();
		setMessageContext(messageContext);
	}
	
	public MessageContext getMessageContext() {
		return messageContext;
	}
	public void setMessageContext(MessageContext messageContext) {
		this.messageContext = messageContext;
	}
	
	
	
}
