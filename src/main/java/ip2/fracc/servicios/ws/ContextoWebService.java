package ip2.fracc.servicios.ws;

/**
 * It is implemented by ContextoWebServiceAxis and built through ContextoWebServiceFactory.
 */
public interface ContextoWebService {
	/**
	 * @return el contexto del mensaje recibido por el servicio SOAP
	 * Este método es útil sobre todo para recuperar información de los headers del mensaje SOAP.
	 */
	public ContextoMensajeSoap getContextoMensajeSoap();
}
