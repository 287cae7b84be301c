/*
 * Elaboration state of a document: an EnumEstadoElaboracion value plus the identifier of a source
 * document, both optional and unchecked.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type TipoEstadoElaboracion of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class TipoEstadoElaboracion implements java.io.Serializable {

    /**
     * Since EnumEstadoElaboracion declares only EE01, this is EE01 or null.
     */
    private EnumEstadoElaboracion valorEstadoElaboracion;
    /**
     * No code ties it to the state value; it can be set or left null whatever the state holds.
     */
    private String identificadorDocumentoOrigen;

    public TipoEstadoElaboracion() {
    }

    /**
     * The argument order is state, then source id; null is accepted for both.
     */
    public TipoEstadoElaboracion(EnumEstadoElaboracion valorEstadoElaboracion, String identificadorDocumentoOrigen) {
        this.valorEstadoElaboracion = valorEstadoElaboracion;
        this.identificadorDocumentoOrigen = identificadorDocumentoOrigen;
    }

    public EnumEstadoElaboracion getValorEstadoElaboracion() {
        return valorEstadoElaboracion;
    }

    public void setValorEstadoElaboracion(EnumEstadoElaboracion valorEstadoElaboracion) {
        this.valorEstadoElaboracion = valorEstadoElaboracion;
    }

    public String getIdentificadorDocumentoOrigen() {
        return identificadorDocumentoOrigen;
    }

    public void setIdentificadorDocumentoOrigen(String identificadorDocumentoOrigen) {
        this.identificadorDocumentoOrigen = identificadorDocumentoOrigen;
    }
}
