/*
 * Closed set of hash algorithm names in the typesafe-enum style used for Axis XML binding. Each
 * constant's constructor registers it in a shared static map keyed by its string, so fromValue
 * turns a received string back into that same instance. Because of that, equality can be identity.
 * The static getSerializer, getDeserializer and getTypeDesc members carry the Axis binding: an
 * enum serializer pair and the XML type name.
 */
package allaria.ws.firma;

public class AlgoritmoHashType2 implements java.io.Serializable {
    private String _value_;
    /**
     * Must be declared before the constants below, because static fields initialise in source
     * order and a constant created first would call put on a null map.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected AlgoritmoHashType2(String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    public static final String _MD2 = "MD2";
    public static final String _MD5 = "MD5";
    public static final String _SHA = "SHA";
    public static final String _SHA1 = "SHA1";
    public static final String _SHA256 = "SHA256";
    public static final String _SHA384 = "SHA384";
    public static final String _SHA512 = "SHA512";
    public static final allaria.ws.firma.AlgoritmoHashType2 MD2 = new allaria.ws.firma.AlgoritmoHashType2(_MD2);
    public static final allaria.ws.firma.AlgoritmoHashType2 MD5 = new allaria.ws.firma.AlgoritmoHashType2(_MD5);
    public static final allaria.ws.firma.AlgoritmoHashType2 SHA = new allaria.ws.firma.AlgoritmoHashType2(_SHA);
    public static final allaria.ws.firma.AlgoritmoHashType2 SHA1 = new allaria.ws.firma.AlgoritmoHashType2(_SHA1);
    public static final allaria.ws.firma.AlgoritmoHashType2 SHA256 = new allaria.ws.firma.AlgoritmoHashType2(_SHA256);
    public static final allaria.ws.firma.AlgoritmoHashType2 SHA384 = new allaria.ws.firma.AlgoritmoHashType2(_SHA384);
    public static final allaria.ws.firma.AlgoritmoHashType2 SHA512 = new allaria.ws.firma.AlgoritmoHashType2(_SHA512);
    public String getValue() { return _value_;}
    /**
     * Exact, case-sensitive lookup: "SHA256" returns SHA256, while "sha256", an unknown name or
     * null throws IllegalArgumentException, because no such key was ever stored.
     */
    public static allaria.ws.firma.AlgoritmoHashType2 fromValue(String value)
          throws IllegalArgumentException {
        allaria.ws.firma.AlgoritmoHashType2 enumeration = (allaria.ws.firma.AlgoritmoHashType2)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static allaria.ws.firma.AlgoritmoHashType2 fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity comparison works because fromValue and readResolve return the registered instance
     * rather than a copy.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Hashes the string value, so SHA1.hashCode() equals "SHA1".hashCode().
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Replaces a deserialized copy with the registered instance, so the identity-based equals
     * still holds after Java serialization.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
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
        new org.apache.axis.description.TypeDesc(AlgoritmoHashType2.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName(
            "https://allaria/ws/firma", ">algoritmoHash"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
