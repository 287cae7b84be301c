/*
 * Request bean for consultarDocumento_SGF: credentials and the id of the document to read.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ParametrosEntradaConsultarDocumento_SGF of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ParametrosEntradaConsultarDocumento_SGF implements java.io.Serializable {

    private AutenticacionSGIFE autenticacion;
    /**
     * A String here, while the query result gives the id back as a BigInteger through
     * getIdDocSgife; converting between the two is left to the caller.
     */
    private String idDocumento;

    public ParametrosEntradaConsultarDocumento_SGF() {
    }

    public AutenticacionSGIFE getAutenticacion() {
        return autenticacion;
    }

    public void setAutenticacion(AutenticacionSGIFE autenticacion) {
        this.autenticacion = autenticacion;
    }

    public String getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(String idDocumento) {
        this.idDocumento = idDocumento;
    }
}
