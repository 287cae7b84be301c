/*
 * Serializable bean with the signer credentials passed to the secured validation calls of
 * ValidarSStub: user, password and system, all kept and returned as given.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

/**
 * Value type Firmante of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class Firmante implements java.io.Serializable {

    private String usuario;
    /**
     * Held as a plain String and returned unchanged by its getter; nothing here masks or clears
     * it.
     */
    private String contrasenya;
    private String sistema;

    public Firmante() {
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getContrasenya() {
        return contrasenya;
    }

    public void setContrasenya(String contrasenya) {
        this.contrasenya = contrasenya;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }
}
