package noNamespace;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML SignedDataInfoType(@).
 *
 * This is a complex type.
 */
public interface SignedDataInfoType extends XmlObject
{
    // The interface class is looked up once and cached in the helper to find its class loader
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader((SignedDataInfoTypeHelper.signedDataInfoTypeClass == null ? (SignedDataInfoTypeHelper.signedDataInfoTypeClass = SignedDataInfoTypeHelper.classForName("noNamespace.SignedDataInfoType")) : SignedDataInfoTypeHelper.signedDataInfoTypeClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("signeddatainfotype0637type");
    
    /**
     * Gets the Data element
     */
    byte[] getData();
    
    /**
     * Gets (as xml) the Data element
     */
    org.apache.xmlbeans.XmlBase64Binary xgetData();
    
    /**
     * Sets the Data element
     */
    void setData(byte[] data);
    
    /**
     * Sets (as xml) the Data element
     */
    void xsetData(org.apache.xmlbeans.XmlBase64Binary data);
    
    /**
     * Gets the DataDescription element
     */
    java.lang.String getDataDescription();
    
    /**
     * Gets (as xml) the DataDescription element
     */
    org.apache.xmlbeans.XmlString xgetDataDescription();
    
    /**
     * Sets the DataDescription element
     */
    void setDataDescription(java.lang.String dataDescription);
    
    /**
     * Sets (as xml) the DataDescription element
     */
    void xsetDataDescription(org.apache.xmlbeans.XmlString dataDescription);
    
    /**
     * Gets the DataExtension element
     */
    java.lang.String getDataExtension();
    
    /**
     * Gets (as xml) the DataExtension element
     */
    org.apache.xmlbeans.XmlString xgetDataExtension();
    
    /**
     * Sets the DataExtension element
     */
    void setDataExtension(java.lang.String dataExtension);
    
    /**
     * Sets (as xml) the DataExtension element
     */
    void xsetDataExtension(org.apache.xmlbeans.XmlString dataExtension);
    
    /**
     * Gets the DataMimeType element
     */
    java.lang.String getDataMimeType();
    
    /**
     * Gets (as xml) the DataMimeType element
     */
    org.apache.xmlbeans.XmlString xgetDataMimeType();
    
    /**
     * Sets the DataMimeType element
     */
    void setDataMimeType(java.lang.String dataMimeType);
    
    /**
     * Sets (as xml) the DataMimeType element
     */
    void xsetDataMimeType(org.apache.xmlbeans.XmlString dataMimeType);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty instance that is not attached to any document. Null options means the
         * loader's defaults. Types are resolved through the calling thread's context class loader,
         * so the result depends on which thread calls this.
         */
        public static SignedDataInfoType newInstance() {
          return (SignedDataInfoType) XmlBeans.getContextTypeLoader().newInstance( SignedDataInfoType.type, null );
        }
        
        /**
         * Same as the no-argument form, but the options are passed through to the loader.
         */
        public static SignedDataInfoType newInstance(XmlOptions options) {
          return (SignedDataInfoType) XmlBeans.getContextTypeLoader().newInstance( SignedDataInfoType.type, options );
        }
        
        /**
         * Parses the XML text into the type.
         */
        public static SignedDataInfoType parse(java.lang.String xmlAsString) throws XmlException {
            // The string is parsed as an instance of SignedDataInfoType.type, and the result is
            // cast to this interface. Malformed XML raises XmlException.
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( xmlAsString, SignedDataInfoType.type, null );
        }
        
        /**
         * Same as parse(String), with the given options passed to the loader.
         */
        public static SignedDataInfoType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( xmlAsString, SignedDataInfoType.type, options );
        }
        
        /**
         * Parses the contents of the supplied file into the type.
         */
        public static SignedDataInfoType parse(java.io.File file) throws XmlException, java.io.IOException {
            // The file is read by the loader. Read failures surface as IOException, and bad XML
            // surfaces as XmlException.
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( file, SignedDataInfoType.type, null );
        }
        
        public static SignedDataInfoType parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( file, SignedDataInfoType.type, options );
        }
        
        /**
         * Parses the contents of a URL into the type.
         */
        public static SignedDataInfoType parse(java.net.URL u) throws XmlException, java.io.IOException {
            // The URL is opened and read by the loader, so any I/O failure while fetching surfaces
            // as IOException.
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( u, SignedDataInfoType.type, null );
        }
        
        public static SignedDataInfoType parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( u, SignedDataInfoType.type, options );
        }
        
        /**
         * Parses the contents of an input stream into the type.
         */
        public static SignedDataInfoType parse(java.io.InputStream is) throws XmlException, java.io.IOException {
            // Raw bytes are passed in, so the character decoding is left to the parser.
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( is, SignedDataInfoType.type, null );
        }
        
        public static SignedDataInfoType parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( is, SignedDataInfoType.type, options );
        }
        
        /**
         * Parses the contents of a Reader into the type.
         */
        public static SignedDataInfoType parse(java.io.Reader r) throws XmlException, java.io.IOException {
            // Characters are supplied already decoded, so the Reader's own decoding applies to the
            // text, not any byte encoding the XML itself names.
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( r, SignedDataInfoType.type, null );
        }
        
        public static SignedDataInfoType parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( r, SignedDataInfoType.type, options );
        }
        
        /**
         * Parses the contents of an XMLStreamReader into the type.
         */
        public static SignedDataInfoType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            // A StAX reader declares no IOException; read failures come back as XmlException.
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( sr, SignedDataInfoType.type, null );
        }
        
        public static SignedDataInfoType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( sr, SignedDataInfoType.type, options );
        }
        
        /**
         * Parses the contents of a Node into the type.
         */
        public static SignedDataInfoType parse(org.w3c.dom.Node node) throws XmlException {
            // Parses from an existing DOM node rather than from text.
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( node, SignedDataInfoType.type, null );
        }
        
        public static SignedDataInfoType parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( node, SignedDataInfoType.type, options );
        }
        
        /**
         * Parses the contents of a XMLInputStream into the type.
         */
public static SignedDataInfoType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // The cast only fixes the static type of null; the call behaves as if no options were
            // given.
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( xis, SignedDataInfoType.type, (XmlOptions)null );
        }
        
/**
 * Same as the one-argument XMLInputStream form, but with the given options.
 */
public static SignedDataInfoType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (SignedDataInfoType) XmlBeans.getContextTypeLoader().parse( xis, SignedDataInfoType.type, options );
        }
        
        /**
         * Validates an XMLInputStream as the type.
         */
public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Returns a stream that checks events against this type as they are pulled. Null
            // options means defaults.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, SignedDataInfoType.type, (XmlOptions)null ); }
        
public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Same as the one-argument form, with the given options.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, SignedDataInfoType.type, options ); }
        
        /**
         * Private so the factory is used only through its static methods.
         */
        private Factory() { } // No instance
    }
}
