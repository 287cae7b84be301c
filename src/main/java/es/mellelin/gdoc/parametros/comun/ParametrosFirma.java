/*
 * Carries signature-related inputs and outputs between signing steps: certificate strings, signer
 * details such as role, unit and place, the data or id to sign, storage flags, a signature
 * position and a free response field. The fields are package-private and the class has only the
 * implicit constructor, so the strings and the byte array start null and both flags start false.
 * Classes in the same package can also read and write the fields directly, bypassing the
 * accessors.
 */
package es.mellelin.gdoc.parametros.comun;

import java.io.Serializable;

/**
 * ParametrosFirma es una clase que contiene informacion relativa
 * a la firma electronica, necesaria para el proceso de formalización
 * de solicitudes
 *
 */
public class ParametrosFirma implements Serializable{
    String certificado;
    /**
     * Kept separate from certificado; nothing here derives one from the other, so a caller must
     * fill whichever form the consumer reads.
     */
    String certificadoBase64;
    String accion;
    String cargo;
    String unidad;
    String organizacion;
    String lugar;
    String informacionAdicional;

    byte[] cadenaAFirmar; // cadena a firmar, necesaria en el caso de firma diferida
    String idAFirmar;
    /**
     * Both storage flags default to false and are independent of each other; setting one does not
     * change the other.
     */
    boolean archivar;
    boolean almacenarIncondicional;
    /**
     * Kept as free text; this class does not parse or validate the position format.
     */
    String posicionFirma;
    String respuesta; // respuesta que se devuelve como respuesta al firmar un documento,
                      // se utiliza para paso de parametros genericos, por ejemplo para firma en servidor
                      // se puede utilizar para devolver un número
    String reto;
    String BOE_CA;
    String rutaCAini;

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }

    public String getCertificadoBase64() {
        return certificadoBase64;
    }

    public void setCertificadoBase64(String certificadoBase64) {
        this.certificadoBase64 = certificadoBase64;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public String getOrganizacion() {
        return organizacion;
    }

    public void setOrganizacion(String organizacion) {
        this.organizacion = organizacion;
    }

    public String getLugar() {
        return lugar;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public String getInformacionAdicional() {
        return informacionAdicional;
    }

    public void setInformacionAdicional(String informacionAdicional) {
        this.informacionAdicional = informacionAdicional;
    }

    public byte[] getCadenaAFirmar() {
        return cadenaAFirmar;
    }

    /**
     * Stores the given array without copying it, so later changes the caller makes to it are seen
     * through getCadenaAFirmar().
     */
    public void setCadenaAFirmar(byte[] cadenaAFirmar) {
        this.cadenaAFirmar = cadenaAFirmar;
    }

    public String getIdAFirmar() {
        return idAFirmar;
    }

    public void setIdAFirmar(String idAFirmar) {
        this.idAFirmar = idAFirmar;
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

    public String getRespuesta() {
        return respuesta;
    }

    /**
     * Overwrites any previous value, so one instance holds only a single response at a time.
     */
    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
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

    public String getRutaCAini() {
        return rutaCAini;
    }

    /**
     * Like every setter in this class, it accepts null and does no checking.
     */
    public void setRutaCAini(String rutaCAini) {
        this.rutaCAini = rutaCAini;
    }


}
