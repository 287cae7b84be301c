/*
 * Pairs a ready-made document, held as raw bytes, with its additional metadata for the
 * pregenerated-document upload.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type DocumentoPregeneradoENI of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class DocumentoPregeneradoENI implements java.io.Serializable {

    /**
     * Kept by reference; later changes to the array reach this bean.
     */
    private byte[] docENI;
    private TipoMetadatosAdicionales metadatos;

    public DocumentoPregeneradoENI() {
    }

    public byte[] getDocENI() {
        return docENI;
    }

    public void setDocENI(byte[] docENI) {
        this.docENI = docENI;
    }

    public TipoMetadatosAdicionales getMetadatos() {
        return metadatos;
    }

    public void setMetadatos(TipoMetadatosAdicionales metadatos) {
        this.metadatos = metadatos;
    }
}
