/*
 * SOAP 1.2 variant of the user-information client: it inherits every operation declaration and
 * only switches the message version.
 */
package ip2.comun.seguridad.wsinfousuario.negocio;

/**
 * Cliente Axis del puerto SOAP 1.2 del servicio web de información de usuarios: las mismas operaciones
 * que {@link TokenSoapStub}, enviadas como mensajes SOAP 1.2.
 */
public class TokenSoap12Stub extends ip2.comun.seguridad.wsinfousuario.negocio.TokenSoapStub {

    public TokenSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         super(endpointURL, service);
    }

    /**
     * The only difference from the parent: invocar asks this hook for the version before each
     * call.
     */
    @Override
    protected org.apache.axis.soap.SOAPConstants getSOAPVersion() {
        return org.apache.axis.soap.SOAPConstants.SOAP12_CONSTANTS;
    }
}
