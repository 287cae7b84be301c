/*
 * Serializable bean that carries one document to the service: name, MIME type, encoding,
 * description and content, each kept and returned unchanged through a plain getter and setter
 * pair.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

/**
 * Value type Documento of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class Documento implements java.io.Serializable {

    private String nombre;
    private String tipomime;
    private String encoding;
    private String descripcion;
    /**
     * Content as Base64 text; no method here encodes, decodes or checks it, so callers must pass
     * data that is already encoded.
     */
    private String datosbase64;

    public Documento() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTipomime() {
        return tipomime;
    }

    public void setTipomime(String tipomime) {
        this.tipomime = tipomime;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDatosbase64() {
        return datosbase64;
    }

    public void setDatosbase64(String datosbase64) {
        this.datosbase64 = datosbase64;
    }
}
