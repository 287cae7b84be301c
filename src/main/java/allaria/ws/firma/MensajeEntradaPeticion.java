/*
 * Closed set of request names carried in MensajeEntrada's peticion field, written in the
 * typesafe-enum pattern for Axis XML binding. Each of the eighteen string constants backs one
 * public instance, whose constructor registers it in a static map keyed by that string. fromValue
 * and fromString resolve an incoming string to the registered instance, and readResolve does the
 * same for Java-deserialized copies, which lets equals rely on identity. The static serializer,
 * deserializer and typeDesc members supply the XML binding.
 */
package allaria.ws.firma;

public class MensajeEntradaPeticion implements java.io.Serializable {
    private String _value_;
    /**
     * Registry of each constructed instance by string. It must stay declared above the constants,
     * because static fields initialise in source order and an earlier constant would call put on a
     * null map.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected MensajeEntradaPeticion(String value) {
        _value_ = value;
        _table_.put(_value_, this);
    }

    /**
     * Wire strings, matched exactly and case-sensitively; each has a same-named instance below
     * built from it.
     */
    public static final String _ValidarFirma = "ValidarFirma";
    public static final String _FirmaServidor = "FirmaServidor";
    public static final String _FirmaServidorCoSign = "FirmaServidorCoSign";
    public static final String _FirmaServidorCounterSign = "FirmaServidorCounterSign";
    public static final String _FirmaUsuario3FasesF1 = "FirmaUsuario3FasesF1";
    public static final String _FirmaUsuario3FasesF1CoSign = "FirmaUsuario3FasesF1CoSign";
    public static final String _FirmaUsuario3FasesF3 = "FirmaUsuario3FasesF3";
    public static final String _FirmaUsuario2FasesF2 = "FirmaUsuario2FasesF2";
    public static final String _ValidarFirmaBloquesCompleto = "ValidarFirmaBloquesCompleto";
    public static final String _ValidarFirmaBloquesDocumento = "ValidarFirmaBloquesDocumento";
    public static final String _FirmaUsuarioBloquesF1 = "FirmaUsuarioBloquesF1";
    public static final String _FirmaUsuarioBloquesF1CoSign = "FirmaUsuarioBloquesF1CoSign";
    public static final String _FirmaUsuarioBloquesF1CounterSign = "FirmaUsuarioBloquesF1CounterSign";
    public static final String _FirmaUsuarioBloquesF3 = "FirmaUsuarioBloquesF3";
    public static final String _ObtenerIdDocumentosBloqueFirmas = "ObtenerIdDocumentosBloqueFirmas";
    public static final String _ObtenerIdDocumentosBloqueFirmasBackwards = "ObtenerIdDocumentosBloqueFirmasBackwards";
    public static final String _ObtenerInformacionBloqueFirmas = "ObtenerInformacionBloqueFirmas";
    public static final String _ObtenerInformacionBloqueFirmasBackwards = "ObtenerInformacionBloqueFirmasBackwards";
    /**
     * Created in declaration order during class initialisation, so all eighteen are in the table
     * before outside code can call any static method of this class.
     */
    public static final allaria.ws.firma.MensajeEntradaPeticion ValidarFirma = new allaria.ws.firma.MensajeEntradaPeticion(_ValidarFirma);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaServidor = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaServidor);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaServidorCoSign = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaServidorCoSign);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaServidorCounterSign = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaServidorCounterSign);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaUsuario3FasesF1 = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaUsuario3FasesF1);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaUsuario3FasesF1CoSign = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaUsuario3FasesF1CoSign);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaUsuario3FasesF3 = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaUsuario3FasesF3);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaUsuario2FasesF2 = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaUsuario2FasesF2);
    public static final allaria.ws.firma.MensajeEntradaPeticion ValidarFirmaBloquesCompleto = new allaria.ws.firma.MensajeEntradaPeticion(_ValidarFirmaBloquesCompleto);
    public static final allaria.ws.firma.MensajeEntradaPeticion ValidarFirmaBloquesDocumento = new allaria.ws.firma.MensajeEntradaPeticion(_ValidarFirmaBloquesDocumento);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaUsuarioBloquesF1 = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaUsuarioBloquesF1);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaUsuarioBloquesF1CoSign = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaUsuarioBloquesF1CoSign);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaUsuarioBloquesF1CounterSign = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaUsuarioBloquesF1CounterSign);
    public static final allaria.ws.firma.MensajeEntradaPeticion FirmaUsuarioBloquesF3 = new allaria.ws.firma.MensajeEntradaPeticion(_FirmaUsuarioBloquesF3);
    public static final allaria.ws.firma.MensajeEntradaPeticion ObtenerIdDocumentosBloqueFirmas = new allaria.ws.firma.MensajeEntradaPeticion(_ObtenerIdDocumentosBloqueFirmas);
    public static final allaria.ws.firma.MensajeEntradaPeticion ObtenerIdDocumentosBloqueFirmasBackwards = new allaria.ws.firma.MensajeEntradaPeticion(_ObtenerIdDocumentosBloqueFirmasBackwards);
    public static final allaria.ws.firma.MensajeEntradaPeticion ObtenerInformacionBloqueFirmas = new allaria.ws.firma.MensajeEntradaPeticion(_ObtenerInformacionBloqueFirmas);
    public static final allaria.ws.firma.MensajeEntradaPeticion ObtenerInformacionBloqueFirmasBackwards = new allaria.ws.firma.MensajeEntradaPeticion(_ObtenerInformacionBloqueFirmasBackwards);
    /**
     * Returns the exact string the instance was built with, identical to toString.
     */
    public String getValue() { return _value_;}
    /**
     * Looks the string up in the registry: "FirmaServidorCoSign" returns FirmaServidorCoSign, but
     * "firmaservidorcosign", an unlisted name or null throws IllegalArgumentException with no
     * message.
     */
    public static allaria.ws.firma.MensajeEntradaPeticion fromValue(String value)
          throws IllegalArgumentException {
        allaria.ws.firma.MensajeEntradaPeticion enumeration = (allaria.ws.firma.MensajeEntradaPeticion)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    /**
     * Alias of fromValue, with the same exceptions.
     */
    public static allaria.ws.firma.MensajeEntradaPeticion fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity equality, valid because lookups and readResolve return the registered instance
     * instead of a new one.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Hashes the string value, which keeps equal instances at equal hashes and lets
     * MensajeEntrada's hashCode add the string's hash directly.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Swaps a Java-deserialized copy for the registered instance; a stream holding a string with
     * no registered instance makes this throw IllegalArgumentException.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    /**
     * Builds an Axis EnumSerializer for the given Java class and XML type; mechType is not used.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    /**
     * Matching Axis EnumDeserializer factory; mechType is likewise unused.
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
        new org.apache.axis.description.TypeDesc(MensajeEntradaPeticion.class);

    static {
        // Binds the class to an XML type name whose '>' separators, in Axis's naming convention,
        // denote an anonymous type declared inside the peticion child of the mensajeEntrada
        // element.
        typeDesc.setXmlType(new javax.xml.namespace.QName(
            "https://allaria/ws/firma", ">>mensajeEntrada>peticion"));
    }
    /**
     * Exposes the metadata prepared by the static block above.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
