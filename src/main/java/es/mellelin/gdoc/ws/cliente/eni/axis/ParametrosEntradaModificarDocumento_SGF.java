/*
 * Request bean for modificarDocumento_SGF. It carries credentials, a document identifier and a
 * replacement mandatory metadata block. Its first three properties match the conversion request,
 * but it has no result kind or name.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ParametrosEntradaModificarDocumento_SGF of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ParametrosEntradaModificarDocumento_SGF implements java.io.Serializable {

    private AutenticacionSGIFE autenticacion;
    /**
     * A String: ResultadoSGIFE offers idDocENI as a String and idSgife as a BigInteger, and this
     * bean cannot tell which one was put here.
     */
    private String identificador;
    /**
     * Sent whole as one block; there is no per-field partial update in this bean.
     */
    private TipoMetadatos metadatosObligatorios;

    public ParametrosEntradaModificarDocumento_SGF() {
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
}
