/*
 * Serializable request bean combining a peticion value, a versionMsg string and a
 * MensajeEntradaParametros object, filled through the constructor or setters. equals and hashCode
 * delegate to each field's own equals and hashCode and treat matching nulls as equal. Both guard
 * against re-entry with per-instance flags, which is why they are synchronized.
 */
package allaria.ws.firma;

public class MensajeEntrada  implements java.io.Serializable {
    /**
     * Compared by MensajeEntradaPeticion's identity-based equals, so only the same registered
     * instance matches.
     */
    private MensajeEntradaPeticion peticion;

    private String versionMsg;

    private MensajeEntradaParametros parametros;

    public MensajeEntrada() {
    }

    public MensajeEntrada(
           MensajeEntradaPeticion peticion,
           String versionMsg,
           MensajeEntradaParametros parametros) {
           this.peticion = peticion;
           this.versionMsg = versionMsg;
           this.parametros = parametros;
    }


    /**
     * Gets the peticion value for this MensajeEntrada.
     * 
     * @return peticion
     */
    public MensajeEntradaPeticion getPeticion() {
        return peticion;
    }


    /**
     * Sets the peticion value for this MensajeEntrada.
     * 
     * @param peticion
     */
    public void setPeticion(MensajeEntradaPeticion peticion) {
        this.peticion = peticion;
    }


    /**
     * Gets the versionMsg value for this MensajeEntrada.
     * 
     * @return versionMsg
     */
    public String getVersionMsg() {
        return versionMsg;
    }


    /**
     * Sets the versionMsg value for this MensajeEntrada.
     * 
     * @param versionMsg
     */
    public void setVersionMsg(String versionMsg) {
        this.versionMsg = versionMsg;
    }


    /**
     * Gets the parametros value for this MensajeEntrada.
     * 
     * @return parametros
     */
    public MensajeEntradaParametros getParametros() {
        return parametros;
    }


    /**
     * Sets the parametros value for this MensajeEntrada.
     * 
     * @param parametros
     */
    public void setParametros(MensajeEntradaParametros parametros) {
        this.parametros = parametros;
    }

    /**
     * Non-null only while equals is running on this instance; records the object under comparison.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof MensajeEntrada)) return false;
        MensajeEntrada other = (MensajeEntrada) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // When a nested field's equals calls back into this object mid-comparison, the answer is
        // an identity check, which stops infinite recursion through cyclic references.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null or when this side's equals accepts the other's
        // value; versionMsg "a" against null fails.
        _equals = true && 
            ((this.peticion==null && other.getPeticion()==null) || 
             (this.peticion!=null &&
              this.peticion.equals(other.getPeticion()))) &&
            ((this.versionMsg==null && other.getVersionMsg()==null) || 
             (this.versionMsg!=null &&
              this.versionMsg.equals(other.getVersionMsg()))) &&
            ((this.parametros==null && other.getParametros()==null) || 
             (this.parametros!=null &&
              this.parametros.equals(other.getParametros())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sum of the non-null field hashes plus 1. With peticion ValidarFirma and the other two
        // fields null, the result is 1 + "ValidarFirma".hashCode(), because that enum hashes its
        // string.
        int _hashCode = 1;
        if (getPeticion() != null) {
            _hashCode += getPeticion().hashCode();
        }
        if (getVersionMsg() != null) {
            _hashCode += getVersionMsg().hashCode();
        }
        if (getParametros() != null) {
            _hashCode += getParametros().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
