/*
 * Document content: a DatosContenido with the data or a reference to it, plus the format name.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type TipoContenido of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class TipoContenido implements java.io.Serializable {

    private DatosContenido datosContenido;
    /**
     * The format name is a byte array, not a String, so turning it into text needs a charset that
     * the caller chooses.
     */
    private byte[] nombreFormato;

    public TipoContenido() {
    }

    public DatosContenido getDatosContenido() {
        return datosContenido;
    }

    public void setDatosContenido(DatosContenido datosContenido) {
        this.datosContenido = datosContenido;
    }

    public byte[] getNombreFormato() {
        return nombreFormato;
    }

    public void setNombreFormato(byte[] nombreFormato) {
        this.nombreFormato = nombreFormato;
    }
}
