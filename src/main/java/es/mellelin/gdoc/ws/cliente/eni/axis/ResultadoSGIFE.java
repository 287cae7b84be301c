/*
 * Result of the store and change operations: three identifiers of the stored document, one numeric
 * and two as strings.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ResultadoSGIFE of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ResultadoSGIFE implements java.io.Serializable {

    /**
     * A BigInteger, so it can go straight into setIdDocSgife of the compose-and-store request.
     */
    private java.math.BigInteger idSgife;
    /**
     * A String id, unlike idSgife; the request beans that take String identifiers accept it
     * without conversion.
     */
    private String idDocENI;
    private String localizador;

    public ResultadoSGIFE() {
    }

    public java.math.BigInteger getIdSgife() {
        return idSgife;
    }

    public void setIdSgife(java.math.BigInteger idSgife) {
        this.idSgife = idSgife;
    }

    public String getIdDocENI() {
        return idDocENI;
    }

    public void setIdDocENI(String idDocENI) {
        this.idDocENI = idDocENI;
    }

    public String getLocalizador() {
        return localizador;
    }

    public void setLocalizador(String localizador) {
        this.localizador = localizador;
    }
}
