/*
 * Request bean for altaDocumentoPregeneradoENI_SGF. Instead of a TipoDocumento tree it carries a
 * DocumentoPregenerado. Reaching the document bytes is therefore
 * getDocumento().getDocENI().getDocENI(), and any link in that chain may be null.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ParametrosEntradaAltaDocumentoPregeneradoENI_SGF of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ParametrosEntradaAltaDocumentoPregeneradoENI_SGF implements java.io.Serializable {

    private AutenticacionSGIFE autenticacion;
    /**
     * Plain String, as in the other store request; no value is checked here.
     */
    private String firmaServidor;
    private DocumentoPregenerado documento;
    private String nombreDoc;
    /**
     * TipoDocumentoAsociadoAExpediente declares no properties, so the only choice here is between
     * null and an empty instance.
     */
    private TipoDocumentoAsociadoAExpediente asociadoAExpediente;

    public ParametrosEntradaAltaDocumentoPregeneradoENI_SGF() {
    }

    public AutenticacionSGIFE getAutenticacion() {
        return autenticacion;
    }

    public void setAutenticacion(AutenticacionSGIFE autenticacion) {
        this.autenticacion = autenticacion;
    }

    public String getFirmaServidor() {
        return firmaServidor;
    }

    public void setFirmaServidor(String firmaServidor) {
        this.firmaServidor = firmaServidor;
    }

    public DocumentoPregenerado getDocumento() {
        return documento;
    }

    public void setDocumento(DocumentoPregenerado documento) {
        this.documento = documento;
    }

    public String getNombreDoc() {
        return nombreDoc;
    }

    public void setNombreDoc(String nombreDoc) {
        this.nombreDoc = nombreDoc;
    }

    public TipoDocumentoAsociadoAExpediente getAsociadoAExpediente() {
        return asociadoAExpediente;
    }

    public void setAsociadoAExpediente(TipoDocumentoAsociadoAExpediente asociadoAExpediente) {
        this.asociadoAExpediente = asociadoAExpediente;
    }
}
