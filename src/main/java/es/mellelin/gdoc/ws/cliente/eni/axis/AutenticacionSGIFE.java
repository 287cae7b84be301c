/*
 * Holds the calling-system name and token that every request bean of this service carries in its
 * autenticacion property. It is a plain serializable bean with an empty constructor and a
 * two-value constructor.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Credentials of the ENI document service: the calling system and its token.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class AutenticacionSGIFE implements java.io.Serializable {

    private String sistema;
    private String token;

    public AutenticacionSGIFE() {
    }

    public AutenticacionSGIFE(String sistema, String token) {
        // Both values are stored as given; null or empty strings are not checked here.
        this.sistema = sistema;
        this.token = token;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
