/*
 * Request bean for componerFirmaYAlmacenarENI. It names a stored document by its numeric id and
 * carries a signed hash as bytes. It also holds two flags, three free-text fields and two metadata
 * blocks of different types.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type ParametrosEntradaComponerFirmaYAlmacenarENI of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ParametrosEntradaComponerFirmaYAlmacenarENI implements java.io.Serializable {

    private AutenticacionSGIFE autenticacion;
    /**
     * A BigInteger, like ResultadoSGIFE.getIdSgife and ResultadoConsultaSGIFE.getIdDocSgife, so an
     * id from either result can be set here without conversion.
     */
    private java.math.BigInteger idDocSgife;
    /**
     * Kept by reference, not copied.
     */
    private byte[] hashFirmado;
    /**
     * Primitive booleans default to false, so a bean from the empty constructor sends both flags
     * as false unless they are set; they cannot be left absent.
     */
    private boolean archivar;
    private boolean almacenarIncondicional;
    /**
     * posicionFirma, reto and BOE_CA are free strings with no format check on the client.
     */
    private String posicionFirma;
    private String reto;
    private String BOE_CA;
    /**
     * TipoMetadatos here and TipoMetadatosAdicionales below are different types, so the compiler
     * rejects swapping the two metadata blocks.
     */
    private TipoMetadatos metadatosENI;
    private TipoMetadatosAdicionales metadatosAdicionales;

    public ParametrosEntradaComponerFirmaYAlmacenarENI() {
    }

    public AutenticacionSGIFE getAutenticacion() {
        return autenticacion;
    }

    public void setAutenticacion(AutenticacionSGIFE autenticacion) {
        this.autenticacion = autenticacion;
    }

    public java.math.BigInteger getIdDocSgife() {
        return idDocSgife;
    }

    public void setIdDocSgife(java.math.BigInteger idDocSgife) {
        this.idDocSgife = idDocSgife;
    }

    public byte[] getHashFirmado() {
        return hashFirmado;
    }

    public void setHashFirmado(byte[] hashFirmado) {
        this.hashFirmado = hashFirmado;
    }

    public boolean isArchivar() {
        return archivar;
    }

    public void setArchivar(boolean archivar) {
        this.archivar = archivar;
    }

    public boolean isAlmacenarIncondicional() {
        return almacenarIncondicional;
    }

    public void setAlmacenarIncondicional(boolean almacenarIncondicional) {
        this.almacenarIncondicional = almacenarIncondicional;
    }

    public String getPosicionFirma() {
        return posicionFirma;
    }

    public void setPosicionFirma(String posicionFirma) {
        this.posicionFirma = posicionFirma;
    }

    public String getReto() {
        return reto;
    }

    public void setReto(String reto) {
        this.reto = reto;
    }

    public String getBOE_CA() {
        return BOE_CA;
    }

    public void setBOE_CA(String BOE_CA) {
        this.BOE_CA = BOE_CA;
    }

    public TipoMetadatos getMetadatosENI() {
        return metadatosENI;
    }

    public void setMetadatosENI(TipoMetadatos metadatosENI) {
        this.metadatosENI = metadatosENI;
    }

    public TipoMetadatosAdicionales getMetadatosAdicionales() {
        return metadatosAdicionales;
    }

    public void setMetadatosAdicionales(TipoMetadatosAdicionales metadatosAdicionales) {
        this.metadatosAdicionales = metadatosAdicionales;
    }
}
