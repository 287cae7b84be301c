/*
 * Request bean for getCadenaAFirmarENI. It names the item to sign and supplies the signer's
 * certificate bytes, a free-text role and the commitment type, plus credentials. The matching
 * response holds only a byte array.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ParametrosEntradaGetCadenaAFirmarENI of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ParametrosEntradaGetCadenaAFirmarENI implements java.io.Serializable {

    private AutenticacionSGIFE autenticacion;
    private String idAFirmar;
    /**
     * Raw bytes held by reference; this bean assumes and checks no encoding.
     */
    private byte[] certificado;
    /**
     * Free text; no value is checked on the client.
     */
    private String rolFirmante;
    /**
     * EnumAcuerdos declares only ProofOfApproval, so this is that constant or null.
     */
    private EnumAcuerdos acuerdo;

    public ParametrosEntradaGetCadenaAFirmarENI() {
    }

    public AutenticacionSGIFE getAutenticacion() {
        return autenticacion;
    }

    public void setAutenticacion(AutenticacionSGIFE autenticacion) {
        this.autenticacion = autenticacion;
    }

    public String getIdAFirmar() {
        return idAFirmar;
    }

    public void setIdAFirmar(String idAFirmar) {
        this.idAFirmar = idAFirmar;
    }

    public byte[] getCertificado() {
        return certificado;
    }

    public void setCertificado(byte[] certificado) {
        this.certificado = certificado;
    }

    public String getRolFirmante() {
        return rolFirmante;
    }

    public void setRolFirmante(String rolFirmante) {
        this.rolFirmante = rolFirmante;
    }

    public EnumAcuerdos getAcuerdo() {
        return acuerdo;
    }

    public void setAcuerdo(EnumAcuerdos acuerdo) {
        this.acuerdo = acuerdo;
    }
}
