/*
 * JAX-RPC service view of the access service: gives the port's address or a client for that port.
 */
package ip2.comun.seguridad.wsaccesoapp.negocio;

/**
 * Servicio web de acceso de aplicaciones, con su puerto SOAP 1.1 (PublicTokenSoap). Lo implementa
 * {@link PublicTokenLocator}.
 */
public interface PublicToken extends javax.xml.rpc.Service {
    public java.lang.String getPublicTokenSoapAddress();

    public ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoap getPublicTokenSoap() throws javax.xml.rpc.ServiceException;

    /**
     * Returns a client for the given address instead of the configured one.
     */
    public ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoap getPublicTokenSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
