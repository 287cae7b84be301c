/*
 * Serializable bean that carries the fields of one signature request, with no logic of its own.
 * Callers fill it through the setters before passing it on; getters return exactly what was set,
 * with no validation or defaults. Every String field starts null and firmaEnSerie starts false
 * until set.
 */
package ip2.comun.sgife.negocio;

/**
 * Transfer object of a signature to add to a document of the document store (SGIFE): the document,
 * what is signed, the signer's certificate (Base64), role, place, commitment, whether it is one of a
 * series, position and signature standard; GestionDocSGIFENegocio.getCadenaAFirmar asks the store for
 * the string to sign with it.
 * Its properties are the ones its callers use.
 */
public class TOObjetoFirma implements java.io.Serializable {

    /**
     * Identifier of the stored document that the signature is added to.
     */
    private String idDocSgife;
    /**
     * Identifier of the element to be signed.
     */
    private String idAFirmar;
    private String certificado;
    /**
     * Role of the signer, free text with no check here.
     */
    private String papelFirmante;
    private String lugarFirma;
    private String acuerdoFirma;
    /**
     * A primitive, so an unset flag reads as false rather than null, unlike the String fields.
     */
    private boolean firmaEnSerie;
    /**
     * Kept as a String; no format is imposed or parsed here.
     */
    private String posicion;
    /**
     * One string holding both the standard and its version; it is not split here.
     */
    private String estandarYVersionFirma;

    public TOObjetoFirma() {
    }

    public String getIdDocSgife() {
        return idDocSgife;
    }

    public void setIdDocSgife(String idDocSgife) {
        this.idDocSgife = idDocSgife;
    }

    public String getIdAFirmar() {
        return idAFirmar;
    }

    public void setIdAFirmar(String idAFirmar) {
        this.idAFirmar = idAFirmar;
    }

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }

    public String getPapelFirmante() {
        return papelFirmante;
    }

    public void setPapelFirmante(String papelFirmante) {
        this.papelFirmante = papelFirmante;
    }

    public String getLugarFirma() {
        return lugarFirma;
    }

    public void setLugarFirma(String lugarFirma) {
        this.lugarFirma = lugarFirma;
    }

    public String getAcuerdoFirma() {
        return acuerdoFirma;
    }

    public void setAcuerdoFirma(String acuerdoFirma) {
        this.acuerdoFirma = acuerdoFirma;
    }

    public boolean isFirmaEnSerie() {
        return firmaEnSerie;
    }

    public void setFirmaEnSerie(boolean firmaEnSerie) {
        this.firmaEnSerie = firmaEnSerie;
    }

    public String getPosicion() {
        return posicion;
    }

    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }

    public String getEstandarYVersionFirma() {
        return estandarYVersionFirma;
    }

    public void setEstandarYVersionFirma(String estandarYVersionFirma) {
        this.estandarYVersionFirma = estandarYVersionFirma;
    }
}
