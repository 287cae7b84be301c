/*
 * Serializable bean holding three optional strings, certificado, selloTiempo and certificadoTSA,
 * set through the constructor or setters. equals and hashCode compare and hash all three fields,
 * treating two nulls as equal. Each method carries a per-instance flag that cuts off re-entrant
 * calls, so a cycle of objects cannot recurse endlessly. Both methods are synchronized because
 * that flag is shared instance state.
 */
package allaria.ws.firma;

public class DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante  implements java.io.Serializable {
    private String certificado;

    private String selloTiempo;

    private String certificadoTSA;

    public DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante() {
    }

    public DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante(
           String certificado,
           String selloTiempo,
           String certificadoTSA) {
           this.certificado = certificado;
           this.selloTiempo = selloTiempo;
           this.certificadoTSA = certificadoTSA;
    }


    /**
     * Gets the certificado value for this DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante.
     * 
     * @return certificado
     */
    public String getCertificado() {
        return certificado;
    }


    /**
     * Sets the certificado value for this DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante.
     * 
     * @param certificado
     */
    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }


    /**
     * Gets the selloTiempo value for this DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante.
     * 
     * @return selloTiempo
     */
    public String getSelloTiempo() {
        return selloTiempo;
    }


    /**
     * Sets the selloTiempo value for this DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante.
     * 
     * @param selloTiempo
     */
    public void setSelloTiempo(String selloTiempo) {
        this.selloTiempo = selloTiempo;
    }


    /**
     * Gets the certificadoTSA value for this DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante.
     * 
     * @return certificadoTSA
     */
    public String getCertificadoTSA() {
        return certificadoTSA;
    }


    /**
     * Sets the certificadoTSA value for this DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante.
     * 
     * @param certificadoTSA
     */
    public void setCertificadoTSA(String certificadoTSA) {
        this.certificadoTSA = certificadoTSA;
    }

    /**
     * Holds the object being compared while equals runs; it is non-null only during a call on this
     * instance.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante)) return false;
        DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante other = (DescripcionValidarFirmasValidacionFirmaElectronicaInformacionAdicionalFirmante) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A re-entrant call during an ongoing comparison answers by identity with the object
        // already under comparison instead of recursing again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // For each field, both null counts as a match and null against non-null as a mismatch. For
        // example, certificado "a" on both sides, with certificadoTSA null here and "x" there,
        // gives false.
        _equals = true && 
            ((this.certificado==null && other.getCertificado()==null) || 
             (this.certificado!=null &&
              this.certificado.equals(other.getCertificado()))) &&
            ((this.selloTiempo==null && other.getSelloTiempo()==null) || 
             (this.selloTiempo!=null &&
              this.selloTiempo.equals(other.getSelloTiempo()))) &&
            ((this.certificadoTSA==null && other.getCertificadoTSA()==null) || 
             (this.certificadoTSA!=null &&
              this.certificadoTSA.equals(other.getCertificadoTSA())));
        // Reset so the next call does a full comparison.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a re-entrant call returns 0 rather than recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash, with int overflow wrapping. All fields
        // null gives 1, and swapping the selloTiempo and certificadoTSA values leaves the sum
        // unchanged.
        int _hashCode = 1;
        if (getCertificado() != null) {
            _hashCode += getCertificado().hashCode();
        }
        if (getSelloTiempo() != null) {
            _hashCode += getSelloTiempo().hashCode();
        }
        if (getCertificadoTSA() != null) {
            _hashCode += getCertificadoTSA().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }
}
