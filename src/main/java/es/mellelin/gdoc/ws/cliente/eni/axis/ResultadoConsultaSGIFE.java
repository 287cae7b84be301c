/*
 * Response of consultarDocumento_SGF: the numeric store id, the document as a TipoDocumento tree,
 * additional metadata and the document XML as raw bytes.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ResultadoConsultaSGIFE of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ResultadoConsultaSGIFE implements java.io.Serializable {

    /**
     * A BigInteger, so it fits ParametrosEntradaComponerFirmaYAlmacenarENI.setIdDocSgife directly;
     * the query request takes its id as a String.
     */
    private java.math.BigInteger idDocSgife;
    private TipoDocumento documento;
    private TipoMetadatosAdicionales metadatosAdicionales;
    /**
     * The name keeps its capitals in the field and accessors; the bytes are returned by reference,
     * so changing the array changes this bean.
     */
    private byte[] XMLdocENI;

    public ResultadoConsultaSGIFE() {
    }

    public java.math.BigInteger getIdDocSgife() {
        return idDocSgife;
    }

    public void setIdDocSgife(java.math.BigInteger idDocSgife) {
        this.idDocSgife = idDocSgife;
    }

    public TipoDocumento getDocumento() {
        return documento;
    }

    public void setDocumento(TipoDocumento documento) {
        this.documento = documento;
    }

    public TipoMetadatosAdicionales getMetadatosAdicionales() {
        return metadatosAdicionales;
    }

    public void setMetadatosAdicionales(TipoMetadatosAdicionales metadatosAdicionales) {
        this.metadatosAdicionales = metadatosAdicionales;
    }

    public byte[] getXMLdocENI() {
        return XMLdocENI;
    }

    public void setXMLdocENI(byte[] XMLdocENI) {
        this.XMLdocENI = XMLdocENI;
    }
}
