/*
 * Holds the four values of one request, autenticacion, identificador, metadatosENI and
 * metadatosAdicionales, as a JavaBean that Apache Axis turns into and out of XML. The static block
 * builds one shared TypeDesc that has an element description for each field. getSerializer and
 * getDeserializer give that same TypeDesc to the Axis bean serializer and deserializer, so the
 * field names registered there must match the getters and setters. equals and hashCode work field
 * by field, and each uses a per-instance flag so that a reference cycle leading back to this
 * object cannot recurse without end.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

public class TipoParamEntradaModifMetaEXP  implements java.io.Serializable {
    /**
     * The four field names are the strings the static block passes to setFieldName, so renaming a
     * field without changing its matching string breaks the mapping of that XML element.
     */
    private AutenticacionSGIFE autenticacion;

    private String identificador;

    private TipoMetadatosExp metadatosENI;

    private TipoMetadatosAdicionales metadatosAdicionales;

    /**
     * Leaves every field null; the Axis bean deserializer needs a no-argument constructor so it
     * can create the bean and then fill it through the setters.
     */
    public TipoParamEntradaModifMetaEXP() {
    }

    /**
     * Stores the four references exactly as passed, with no copying or null checks, so a caller
     * that later changes one of these objects also changes this bean.
     */
    public TipoParamEntradaModifMetaEXP(
           AutenticacionSGIFE autenticacion,
           String identificador,
           TipoMetadatosExp metadatosENI,
           TipoMetadatosAdicionales metadatosAdicionales) {
           this.autenticacion = autenticacion;
           this.identificador = identificador;
           this.metadatosENI = metadatosENI;
           this.metadatosAdicionales = metadatosAdicionales;
    }


    /**
     * Gets the autenticacion value for this TipoParamEntradaModifMetaEXP.
     * 
     * @return autenticacion
     */
    public AutenticacionSGIFE getAutenticacion() {
        return autenticacion;
    }


    /**
     * Sets the autenticacion value for this TipoParamEntradaModifMetaEXP.
     * 
     * @param autenticacion
     */
    public void setAutenticacion(AutenticacionSGIFE autenticacion) {
        this.autenticacion = autenticacion;
    }


    /**
     * Gets the identificador value for this TipoParamEntradaModifMetaEXP.
     * 
     * @return identificador
     */
    public String getIdentificador() {
        return identificador;
    }


    /**
     * Sets the identificador value for this TipoParamEntradaModifMetaEXP.
     * 
     * @param identificador
     */
    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }


    /**
     * Gets the metadatosENI value for this TipoParamEntradaModifMetaEXP.
     * 
     * @return metadatosENI
     */
    public TipoMetadatosExp getMetadatosENI() {
        return metadatosENI;
    }


    /**
     * Sets the metadatosENI value for this TipoParamEntradaModifMetaEXP.
     * 
     * @param metadatosENI
     */
    public void setMetadatosENI(TipoMetadatosExp metadatosENI) {
        this.metadatosENI = metadatosENI;
    }


    /**
     * Gets the metadatosAdicionales value for this TipoParamEntradaModifMetaEXP.
     * 
     * @return metadatosAdicionales
     */
    public TipoMetadatosAdicionales getMetadatosAdicionales() {
        return metadatosAdicionales;
    }


    /**
     * Sets the metadatosAdicionales value for this TipoParamEntradaModifMetaEXP.
     * 
     * @param metadatosAdicionales
     */
    public void setMetadatosAdicionales(TipoMetadatosAdicionales metadatosAdicionales) {
        this.metadatosAdicionales = metadatosAdicionales;
    }

    /**
     * While a comparison is running, this holds the object this instance is being compared with;
     * otherwise it is null.
     */
    private Object __equalsCalc = null;
    @Override
    public synchronized boolean equals(Object obj) {
        // instanceof is false for null, so a null argument or one of another type returns false
        // here, before the cast.
        if (!(obj instanceof TipoParamEntradaModifMetaEXP)) return false;
        TipoParamEntradaModifMetaEXP cast = (TipoParamEntradaModifMetaEXP) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null value means equals has been re-entered during a field comparison, for example
        // through a cycle. The method then answers by identity with the object already under
        // comparison instead of recursing again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null, or when this side is non-null and its equals
        // accepts the other side. For example, identificador null here and "x" on the other object
        // gives false. This object's fields are read directly, while the other object's values
        // come through its getters.
        _equals = true && 
            ((this.autenticacion==null && cast.getAutenticacion()==null) || 
             (this.autenticacion!=null &&
              this.autenticacion.equals(cast.getAutenticacion()))) &&
            ((this.identificador==null && cast.getIdentificador()==null) || 
             (this.identificador!=null &&
              this.identificador.equals(cast.getIdentificador()))) &&
            ((this.metadatosENI==null && cast.getMetadatosENI()==null) || 
             (this.metadatosENI!=null &&
              this.metadatosENI.equals(cast.getMetadatosENI()))) &&
            ((this.metadatosAdicionales==null && cast.getMetadatosAdicionales()==null) || 
             (this.metadatosAdicionales!=null &&
              this.metadatosAdicionales.equals(cast.getMetadatosAdicionales())));
        // Clearing the marker lets the next call run a full comparison; it is cleared only after
        // the whole expression has been evaluated.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set to true only while this instance is computing its hash, so a nested call can recognise
     * that it has been re-entered.
     */
    private boolean __hashCodeCalc = false;
    @Override
    public synchronized int hashCode() {
        // A re-entrant call reached through a reference cycle adds 0 to the outer sum instead of
        // overflowing the stack.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1 and adds the hash of each non-null field, so a bean with all four
        // fields null hashes to 1. The int sum wraps silently on overflow, and swapping equal
        // values between fields does not change it.
        int _hashCode = 1;
        if (getAutenticacion() != null) {
            _hashCode += getAutenticacion().hashCode();
        }
        if (getIdentificador() != null) {
            _hashCode += getIdentificador().hashCode();
        }
        if (getMetadatosENI() != null) {
            _hashCode += getMetadatosENI().hashCode();
        }
        if (getMetadatosAdicionales() != null) {
            _hashCode += getMetadatosAdicionales().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TipoParamEntradaModifMetaEXP.class, true);

    static {
        // Names the XML type this bean maps to; the serializer and deserializer below take it from
        // this TypeDesc.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoParamEntradaModifMetaEXP"));
        // Each field gets its own ElementDesc, reusing the variable. Every element name is given
        // an empty namespace URI, so the elements are written unqualified.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("autenticacion");
        elemField.setXmlName(new javax.xml.namespace.QName("", "autenticacion"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.servicios-eni.es/servicios-eni.wsdl", "AutenticacionSGIFE"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("identificador");
        elemField.setXmlName(new javax.xml.namespace.QName("", "identificador"));
        // identificador is declared as the XML Schema string type, which matches its Java String.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("metadatosENI");
        elemField.setXmlName(new javax.xml.namespace.QName("", "metadatosENI"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoMetadatosExp"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("metadatosAdicionales");
        elemField.setXmlName(new javax.xml.namespace.QName("", "metadatosAdicionales"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoMetadatosAdicionales"));
        // Only metadatosAdicionales is given minOccurs 0, which marks it as the one element that
        // may be left out of the XML; none of the four is nillable.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single static TypeDesc, so every caller shares the same descriptor.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on each call, always with the shared typeDesc; mechType is
        // not used.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Like getSerializer, this builds a new BeanDeserializer on each call from the shared
        // typeDesc and ignores mechType.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
