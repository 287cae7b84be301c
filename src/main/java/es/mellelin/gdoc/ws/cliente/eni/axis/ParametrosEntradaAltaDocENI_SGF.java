/*
 * Request bean for altaDocumentoENI_SGF. It sends the whole document as a TipoDocumento tree,
 * together with credentials, a server-signature setting as a string, a name and the result kind.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ParametrosEntradaAltaDocENI_SGF of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ParametrosEntradaAltaDocENI_SGF implements java.io.Serializable {

    private AutenticacionSGIFE autenticacion;
    /**
     * A plain String rather than an enum, so the client accepts any value.
     */
    private String firmaServidor;
    private String nombreDoc;
    private EnumTipoResultado tipoResultado;
    /**
     * The TipoDocumento nests content, metadata and the Firmas block; the whole tree goes out as
     * one argument.
     */
    private TipoDocumento documento;

    public ParametrosEntradaAltaDocENI_SGF() {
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

    public String getNombreDoc() {
        return nombreDoc;
    }

    public void setNombreDoc(String nombreDoc) {
        this.nombreDoc = nombreDoc;
    }

    public EnumTipoResultado getTipoResultado() {
        return tipoResultado;
    }

    public void setTipoResultado(EnumTipoResultado tipoResultado) {
        this.tipoResultado = tipoResultado;
    }

    public TipoDocumento getDocumento() {
        return documento;
    }

    public void setDocumento(TipoDocumento documento) {
        this.documento = documento;
    }
}
