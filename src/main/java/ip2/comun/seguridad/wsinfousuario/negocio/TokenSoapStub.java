/*
 * Axis client for the SOAP 1.1 port of the user-information service. The constructor declares each
 * operation's parameter names, and each method forwards to invocar with the same name and its
 * arguments in order. TokenSoap12Stub reuses these declarations and changes only the SOAP version.
 */
package ip2.comun.seguridad.wsinfousuario.negocio;

import ip2.comun.seguridad.negocio.utilidades.StubWSSeguridad;

/**
 * Cliente Axis del puerto SOAP 1.1 del servicio web de información de usuarios (espacio de nombres
 * {@link #NAMESPACE}).
 */
public class TokenSoapStub extends StubWSSeguridad implements ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap {

    /**
     * Used for the SOAPAction and for the qualified names of parameters and results.
     */
    public static final String NAMESPACE = "http://tempuri.org/tokenc/Service1";

    public TokenSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service, NAMESPACE);
        // All eight single-field operations take the same three parameters, so they are declared
        // in one loop.
        for (String nombre : new String[] {"correo", "datosUsu", "dni", "dni_certificado", "ip", "nombreCompleto", "usuario", "usuarioEntorno"}) {
            addOperacion(nombre, "usuario", "token", "periodo");
        }
        // The search operations take no access user and no period, only the token and the
        // patterns.
        addOperacion("letrasdep", "token", "letras", "descripcion");
        // Eight parameters; their order must match the argument order in letrasusu.
        addOperacion("letrasusu", "token", "letras", "usuario", "apellido1", "apellido2", "nombre", "apellidosNombre", "correo");
    }

    public java.lang.String correo(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        // A name missing from the constructor's declarations would leave invocar with no operation
        // description.
        return invocar("correo", usuario, token, periodo);
    }

    public java.lang.String datosUsu(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("datosUsu", usuario, token, periodo);
    }

    public java.lang.String dni(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("dni", usuario, token, periodo);
    }

    public java.lang.String dni_certificado(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("dni_certificado", usuario, token, periodo);
    }

    public java.lang.String ip(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("ip", usuario, token, periodo);
    }

    public java.lang.String nombreCompleto(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("nombreCompleto", usuario, token, periodo);
    }

    public java.lang.String usuario(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        // The method name and the parameter are both "usuario"; the first argument is the access
        // user.
        return invocar("usuario", usuario, token, periodo);
    }

    public java.lang.String usuarioEntorno(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException {
        return invocar("usuarioEntorno", usuario, token, periodo);
    }

    public java.lang.String letrasdep(java.lang.String token, java.lang.String letras, java.lang.String descripcion) throws java.rmi.RemoteException {
        // Sent in the order token, letras, descripcion, matching the declaration.
        return invocar("letrasdep", token, letras, descripcion);
    }

    public java.lang.String letrasusu(java.lang.String token, java.lang.String letras, java.lang.String usuario, java.lang.String apellido1, java.lang.String apellido2, java.lang.String nombre, java.lang.String apellidosNombre, java.lang.String correo) throws java.rmi.RemoteException {
        // Arguments are sent by position, so a reordering here or in the declaration would put
        // values in the wrong elements.
        return invocar("letrasusu", token, letras, usuario, apellido1, apellido2, nombre, apellidosNombre, correo);
    }
}
