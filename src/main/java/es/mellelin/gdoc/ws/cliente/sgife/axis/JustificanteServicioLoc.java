/*
 * Serializable bean holding a locator string and a Calendar; the setter keeps the very Calendar it
 * is given and the getter returns it, so a later change to that object shows in the receipt.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

/**
 * Receipt with locator of the document-store web service for a stored document (Axis 1 WSDL2Java form).
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class JustificanteServicioLoc implements java.io.Serializable {

    private String localizador;
    private java.util.Calendar fecha;

    public JustificanteServicioLoc() {
    }

    public String getLocalizador() {
        return localizador;
    }

    public void setLocalizador(String localizador) {
        this.localizador = localizador;
    }

    public java.util.Calendar getFecha() {
        return fecha;
    }

    public void setFecha(java.util.Calendar fecha) {
        this.fecha = fecha;
    }
}
