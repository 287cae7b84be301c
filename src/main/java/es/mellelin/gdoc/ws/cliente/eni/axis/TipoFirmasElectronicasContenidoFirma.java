/*
 * A single-property wrapper around the certificate signature. From a Firmas block the path is
 * getFirmas()[i].getContenidoFirma().getFirmaConCertificado(), and any step may be null.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type TipoFirmasElectronicasContenidoFirma of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class TipoFirmasElectronicasContenidoFirma implements java.io.Serializable {

    private TipoFirmasElectronicasContenidoFirmaFirmaConCertificado firmaConCertificado;

    public TipoFirmasElectronicasContenidoFirma() {
    }

    public TipoFirmasElectronicasContenidoFirmaFirmaConCertificado getFirmaConCertificado() {
        return firmaConCertificado;
    }

    public void setFirmaConCertificado(TipoFirmasElectronicasContenidoFirmaFirmaConCertificado firmaConCertificado) {
        this.firmaConCertificado = firmaConCertificado;
    }
}
