/*
 * Closed set of signature format names, each held as a single registered instance and converted to
 * and from its string form for Axis XML binding. The protected constructor stores each instance in
 * a static map keyed by its string, and fromValue looks strings up there. readResolve routes
 * deserialized copies through the same lookup, so identity equality keeps working.
 */
package allaria.ws.firma;

public class FormatoFirmaType0 implements java.io.Serializable {
    private String _value_;
    /**
     * Declared ahead of the constants so the map already exists when their constructors call put.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected FormatoFirmaType0(String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    /**
     * Constants value1 to value5 stand for CMS, PKCS7, XADES-BES, XADES-T and XMLDSIG in that
     * order; getValue and toString return these exact strings.
     */
    public static final String _value1 = "CMS";
    public static final String _value2 = "PKCS7";
    public static final String _value3 = "XADES-BES";
    public static final String _value4 = "XADES-T";
    public static final String _value5 = "XMLDSIG";
    public static final allaria.ws.firma.FormatoFirmaType0 value1 = new allaria.ws.firma.FormatoFirmaType0(_value1);
    public static final allaria.ws.firma.FormatoFirmaType0 value2 = new allaria.ws.firma.FormatoFirmaType0(_value2);
    public static final allaria.ws.firma.FormatoFirmaType0 value3 = new allaria.ws.firma.FormatoFirmaType0(_value3);
    public static final allaria.ws.firma.FormatoFirmaType0 value4 = new allaria.ws.firma.FormatoFirmaType0(_value4);
    public static final allaria.ws.firma.FormatoFirmaType0 value5 = new allaria.ws.firma.FormatoFirmaType0(_value5);
    public String getValue() { return _value_;}
    /**
     * Case-sensitive exact match: "XADES-T" yields value4, whereas "xades-t", an unregistered name
     * or null throws IllegalArgumentException.
     */
    public static allaria.ws.firma.FormatoFirmaType0 fromValue(String value)
          throws IllegalArgumentException {
        allaria.ws.firma.FormatoFirmaType0 enumeration = (allaria.ws.firma.FormatoFirmaType0)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static allaria.ws.firma.FormatoFirmaType0 fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Consistent with identity equality, because equal objects share one string and thus one hash.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    /**
     * mechType is ignored; the deserializer is built only from the Java class and XML type passed
     * in.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FormatoFirmaType0.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(
            "https://allaria/ws/firma", ">formatoFirma"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
