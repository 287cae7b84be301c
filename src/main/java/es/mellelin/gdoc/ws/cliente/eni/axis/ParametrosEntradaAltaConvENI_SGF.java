/*
 * Request bean for altaConversionENI_SGF. It carries credentials, an identifier, a mandatory
 * metadata block, the result kind and a document name, and checks none of them.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ParametrosEntradaAltaConvENI_SGF of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ParametrosEntradaAltaConvENI_SGF implements java.io.Serializable {

    /**
     * Each request bean holds its own reference; since none of them copies it, one
     * AutenticacionSGIFE instance can be shared by several requests.
     */
    private AutenticacionSGIFE autenticacion;
    private String identificador;
    private TipoMetadatos metadatosObligatorios;
    /**
     * EnumTipoResultado declares only SOLOID, so this is that constant or null.
     */
    private EnumTipoResultado tipoResultado;
    /**
     * Free text with no length or character check on the client.
     */
    private String nombreDoc;

    public ParametrosEntradaAltaConvENI_SGF() {
    }

    public AutenticacionSGIFE getAutenticacion() {
        return autenticacion;
    }

    public void setAutenticacion(AutenticacionSGIFE autenticacion) {
        this.autenticacion = autenticacion;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public TipoMetadatos getMetadatosObligatorios() {
        return metadatosObligatorios;
    }

    public void setMetadatosObligatorios(TipoMetadatos metadatosObligatorios) {
        this.metadatosObligatorios = metadatosObligatorios;
    }

    public EnumTipoResultado getTipoResultado() {
        return tipoResultado;
    }

    public void setTipoResultado(EnumTipoResultado tipoResultado) {
        this.tipoResultado = tipoResultado;
    }

    public String getNombreDoc() {
        return nombreDoc;
    }

    public void setNombreDoc(String nombreDoc) {
        this.nombreDoc = nombreDoc;
    }
}
