/*
 * Serializable bean wrapping one item string, set either through the one-argument constructor or
 * the setter; Otrosdatos holds one instance of it as its extra data.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

/**
 * Value type MatrizDatosExtra of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class MatrizDatosExtra implements java.io.Serializable {

    private String item;

    public MatrizDatosExtra() {
    }

    public MatrizDatosExtra(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
