/*
 * Wraps an array of TipoFirmasElectronicas; a null array and an empty array are both possible and
 * stay distinct.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * The signatures block of an ENI document.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class Firmas implements java.io.Serializable {

    /**
     * Held by reference, not copied.
     */
    private TipoFirmasElectronicas[] firmas;

    public Firmas() {
    }

    public TipoFirmasElectronicas[] getFirmas() {
        return firmas;
    }

    public void setFirmas(TipoFirmasElectronicas[] firmas) {
        this.firmas = firmas;
    }
}
