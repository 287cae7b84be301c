/*
 * Serializable bean with the context data of a service call: system, application, office, extra
 * data, IP address, card, a dated flag, a challenge and an Axis token. An instance is either built
 * empty and filled through the setters or built in one step by the full constructor. Every getter
 * returns the stored reference unchanged, and no method validates or copies its input.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

/**
 * Value type Otrosdatos of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class Otrosdatos implements java.io.Serializable {

    private String sistema;
    private String aplicacion;
    private String oficina;
    /**
     * A single MatrizDatosExtra, which itself carries only one item string.
     */
    private MatrizDatosExtra datosExtra;
    private String ipDir;
    private String tarjeta;
    /**
     * Boxed Boolean, so it may be null as well as true or false; callers that unbox it must check
     * for null first or get a NullPointerException.
     */
    private Boolean tipoFechado;
    private String reto;
    /**
     * Axis Token, the xsd:token string type, rather than a plain String.
     */
    private org.apache.axis.types.Token token;

    public Otrosdatos() {
    }

    /**
     * Arguments are taken by position in field order; six of them are Strings, so swapping two of
     * them still compiles and silently stores values in the wrong fields.
     */
    public Otrosdatos(String sistema, String aplicacion, String oficina, MatrizDatosExtra datosExtra, String ipDir, String tarjeta, Boolean tipoFechado, String reto, org.apache.axis.types.Token token) {
        this.sistema = sistema;
        this.aplicacion = aplicacion;
        this.oficina = oficina;
        this.datosExtra = datosExtra;
        this.ipDir = ipDir;
        this.tarjeta = tarjeta;
        this.tipoFechado = tipoFechado;
        this.reto = reto;
        this.token = token;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    public String getAplicacion() {
        return aplicacion;
    }

    public void setAplicacion(String aplicacion) {
        this.aplicacion = aplicacion;
    }

    public String getOficina() {
        return oficina;
    }

    public void setOficina(String oficina) {
        this.oficina = oficina;
    }

    public MatrizDatosExtra getDatosExtra() {
        return datosExtra;
    }

    public void setDatosExtra(MatrizDatosExtra datosExtra) {
        this.datosExtra = datosExtra;
    }

    public String getIpDir() {
        return ipDir;
    }

    public void setIpDir(String ipDir) {
        this.ipDir = ipDir;
    }

    public String getTarjeta() {
        return tarjeta;
    }

    public void setTarjeta(String tarjeta) {
        this.tarjeta = tarjeta;
    }

    public Boolean getTipoFechado() {
        return tipoFechado;
    }

    public void setTipoFechado(Boolean tipoFechado) {
        this.tipoFechado = tipoFechado;
    }

    public String getReto() {
        return reto;
    }

    public void setReto(String reto) {
        this.reto = reto;
    }

    public org.apache.axis.types.Token getToken() {
        return token;
    }

    public void setToken(org.apache.axis.types.Token token) {
        this.token = token;
    }
}
