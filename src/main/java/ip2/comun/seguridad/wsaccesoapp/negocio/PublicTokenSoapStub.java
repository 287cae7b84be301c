/*
 * Axis client for the access-service port. The constructor declares the five operations with their
 * parameter names, and each interface method forwards to invocar under the same name with its
 * arguments in declaration order. Operation names, parameter lists and argument order must stay
 * aligned with one another and with the service.
 */
package ip2.comun.seguridad.wsaccesoapp.negocio;

import ip2.comun.seguridad.negocio.utilidades.StubWSSeguridad;

/**
 * Cliente Axis del puerto SOAP 1.1 del servicio web de acceso de aplicaciones (espacio de nombres
 * {@link #NAMESPACE}).
 */
public class PublicTokenSoapStub extends StubWSSeguridad implements ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoap {

    /**
     * Used for the SOAPAction and for the qualified names of operations, parameters and results.
     */
    public static final String NAMESPACE = "http://tempuri.org/tokenc/PublicToken";

    public PublicTokenSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, NAMESPACE);
        // These four share one parameter list, so they are declared in a single loop.
        for (String nombre : new String[] {"registrado", "usuRegistro", "certificado", "subject"}) {
            addOperacion(nombre, "usuario", "password", "token", "periodo");
        }
        // Declared last; the order of declarations does not matter because operations are looked
        // up by name.
        addOperacion("registraUsuario", "usuario", "password", "terminal", "aplicacion", "claveSistema");
    }

    public java.lang.String registraUsuario(java.lang.String usuario, java.lang.String password, java.lang.String terminal, java.lang.String aplicacion, java.lang.String claveSistema) throws java.rmi.RemoteException {
        // The argument order here must equal the parameter names given for registraUsuario in the
        // constructor.
        return invocar("registraUsuario", usuario, password, terminal, aplicacion, claveSistema);
    }

    public java.lang.String registrado(java.lang.String usuario, java.lang.String password, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("registrado", usuario, password, token, periodo);
    }

    public java.lang.String usuRegistro(java.lang.String usuario, java.lang.String password, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("usuRegistro", usuario, password, token, periodo);
    }

    public java.lang.String certificado(java.lang.String usuario, java.lang.String password, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("certificado", usuario, password, token, periodo);
    }

    public java.lang.String subject(java.lang.String usuario, java.lang.String password, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("subject", usuario, password, token, periodo);
    }
}
