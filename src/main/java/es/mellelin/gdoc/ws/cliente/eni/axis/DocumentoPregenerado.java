/*
 * Wraps a single DocumentoPregeneradoENI so that the pregenerated-document request can carry it;
 * the empty constructor leaves it null until setDocENI is called.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type DocumentoPregenerado of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class DocumentoPregenerado implements java.io.Serializable {

    /**
     * It has the same property name as the byte array inside DocumentoPregeneradoENI, but here it
     * holds the wrapper object.
     */
    private DocumentoPregeneradoENI docENI;

    public DocumentoPregenerado() {
    }

    public DocumentoPregeneradoENI getDocENI() {
        return docENI;
    }

    public void setDocENI(DocumentoPregeneradoENI docENI) {
        this.docENI = docENI;
    }
}
