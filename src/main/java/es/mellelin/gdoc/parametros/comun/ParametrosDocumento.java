/*
 * Describes one document handed to the processing code: its names, description, MIME type,
 * tipoXades string, extension, encoding, raw content, optional template and two flags. The three
 * constructors fill none, two or four of the fields, and everything else is set afterwards. Object
 * fields default to null and both flags to false.
 */
package es.mellelin.gdoc.parametros.comun;

import java.io.Serializable;

public class ParametrosDocumento implements Serializable{

    String nombreFisico;
    String nombreLogico;
    String tituloDescripcion;
    String tipoMime;
    String tipoXades;
    String extension;
    String encoding;
    byte[] p7OriginalBase64; //cuando se procede de un xml general que contiene el p7 o P7S tomado aparte, debe estar en base 64.
    byte[] contenido;
    byte[] nombreFormato;
    byte[] plantillaXSLT;
    /**
     * Defaults to false, so a document built by any constructor counts as unsigned until
     * setEsFirmado(true) is called.
     */
    boolean esFirmado;
    /**
     * Also false by default; no constructor sets it.
     */
    boolean esENI;


    public ParametrosDocumento() {
    }

    /**
     * Minimal form with just the physical name and the bytes; nombreLogico, nombreFormato and
     * every other field stay null.
     */
    public ParametrosDocumento(String nombreFisico, byte[] contenido) {
        this.nombreFisico = nombreFisico;
        this.contenido = contenido;
    }

    /**
     * Adds the logical name and nombreFormato, which is held as a byte array like contenido.
     */
    public ParametrosDocumento(String nombreFisico, byte[] contenido, String nombreLogico, byte[] nombreFormato) {
        this.nombreFisico = nombreFisico;
        this.contenido = contenido;
        this.nombreLogico = nombreLogico;
        this.nombreFormato = nombreFormato;
    }

    public String getNombreFisico() {
        return nombreFisico;
    }

    public void setNombreFisico(String nombreFisico) {
        this.nombreFisico = nombreFisico;
    }

    public String getNombreLogico() {
        return nombreLogico;
    }

    public void setNombreLogico(String nombreLogico) {
        this.nombreLogico = nombreLogico;
    }

    public String getTituloDescripcion() {
        return tituloDescripcion;
    }

    public void setTituloDescripcion(String tituloDescripcion) {
        this.tituloDescripcion = tituloDescripcion;
    }

    public String getTipoMime() {
        return tipoMime;
    }

    public void setTipoMime(String tipoMime) {
        this.tipoMime = tipoMime;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public byte[] getContenido() {
        return contenido;
    }

    /**
     * Stores the caller's array itself, so later writes by the caller to that array show up
     * through getContenido().
     */
    public void setContenido(byte[] contenido) {
        this.contenido = contenido;
    }

    public byte[] getNombreFormato() {
        return nombreFormato;
    }

    public void setNombreFormato(byte[] nombreFormato) {
        this.nombreFormato = nombreFormato;
    }

    public byte[] getPlantillaXSLT() {
        return plantillaXSLT;
    }

    public void setPlantillaXSLT(byte[] plantillaXSLT) {
        this.plantillaXSLT = plantillaXSLT;
    }

    public boolean isEsFirmado() {
        return esFirmado;
    }

    public void setEsFirmado(boolean esFirmado) {
        this.esFirmado = esFirmado;
    }

    public boolean isEsENI() {
        return esENI;
    }

    public void setEsENI(boolean esENI) {
        this.esENI = esENI;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public byte[] getP7OriginalBase64() {
        return p7OriginalBase64;
    }

    /**
     * Per the field note, the bytes passed here should already be Base64 text; nothing in this
     * class encodes or checks them.
     */
    public void setP7OriginalBase64(byte[] p7OriginalBase64) {
        this.p7OriginalBase64 = p7OriginalBase64;
    }

    public String getTipoXades() {
        return tipoXades;
    }

    public void setTipoXades(String tipoXades) {
        this.tipoXades = tipoXades;
    }
}
