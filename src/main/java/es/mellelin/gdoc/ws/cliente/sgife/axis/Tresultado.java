/*
 * Serializable bean pairing a result code with its text description; it is built empty or with
 * both strings at once, and both getters return the values exactly as they were set.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

/**
 * Value type Tresultado of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class Tresultado implements java.io.Serializable {

    private String codigo;
    private String descripcion;

    public Tresultado() {
    }

    public Tresultado(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
