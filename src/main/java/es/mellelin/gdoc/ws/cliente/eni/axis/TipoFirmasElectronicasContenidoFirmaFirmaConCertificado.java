/*
 * Holds one signature as a Base64 string in a serializable bean whose single property starts null
 * and is set and read through a plain accessor pair with no checks.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type TipoFirmasElectronicasContenidoFirmaFirmaConCertificado of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class TipoFirmasElectronicasContenidoFirmaFirmaConCertificado implements java.io.Serializable {

    private String firmaBase64;

    public TipoFirmasElectronicasContenidoFirmaFirmaConCertificado() {
    }

    public String getFirmaBase64() {
        return firmaBase64;
    }

    public void setFirmaBase64(String firmaBase64) {
        this.firmaBase64 = firmaBase64;
    }
}
