/*
 * One signature entry: a free-text signature type and its content, which in turn holds a
 * certificate-based signature.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type TipoFirmasElectronicas of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class TipoFirmasElectronicas implements java.io.Serializable {

    /**
     * A String rather than an enum, so the client accepts any value.
     */
    private String tipoFirma;
    /**
     * May be null; nothing here requires content for a given type.
     */
    private TipoFirmasElectronicasContenidoFirma contenidoFirma;

    public TipoFirmasElectronicas() {
    }

    public String getTipoFirma() {
        return tipoFirma;
    }

    public void setTipoFirma(String tipoFirma) {
        this.tipoFirma = tipoFirma;
    }

    public TipoFirmasElectronicasContenidoFirma getContenidoFirma() {
        return contenidoFirma;
    }

    public void setContenidoFirma(TipoFirmasElectronicasContenidoFirma contenidoFirma) {
        this.contenidoFirma = contenidoFirma;
    }
}
