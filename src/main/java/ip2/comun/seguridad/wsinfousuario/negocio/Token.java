/*
 * JAX-RPC service view of the user-information service. Both ports return TokenSoap, since the
 * SOAP 1.2 client only changes the message version.
 */
package ip2.comun.seguridad.wsinfousuario.negocio;

/**
 * Servicio web de información de usuarios (espacio de nombres http://tempuri.org/tokenc/Service1), con
 * sus dos puertos: SOAP 1.1 (TokenSoap) y SOAP 1.2 (TokenSoap12). Lo implementa {@link TokenLocator}.
 */
public interface Token extends javax.xml.rpc.Service {
    public java.lang.String getTokenSoap12Address();

    /**
     * The declared type is TokenSoap, not a separate 1.2 interface.
     */
    public ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap getTokenSoap12() throws javax.xml.rpc.ServiceException;

    public ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap getTokenSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public java.lang.String getTokenSoapAddress();

    public ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap getTokenSoap() throws javax.xml.rpc.ServiceException;

    /**
     * Returns a client for the given address instead of the configured one.
     */
    public ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap getTokenSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
