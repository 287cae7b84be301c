/*
 * Response of getCadenaAFirmarENI: a single byte array, returned by reference, so changing it
 * changes the bean.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type SalidaGetCadenaAFirmarENI of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class SalidaGetCadenaAFirmarENI implements java.io.Serializable {

    private byte[] cadenaAFirmar;

    public SalidaGetCadenaAFirmarENI() {
    }

    public byte[] getCadenaAFirmar() {
        return cadenaAFirmar;
    }

    public void setCadenaAFirmar(byte[] cadenaAFirmar) {
        this.cadenaAFirmar = cadenaAFirmar;
    }
}
