/*
 * Models a schema type with two elements: a name held as text and an encoded value held as base64
 * binary. Each element is exposed through paired accessors. Plain get and set work with Java
 * values, a String and a byte array, while the x-prefixed forms work with the XMLBeans typed
 * wrappers for the same element. Instances come only from the nested Factory. It forwards every
 * call to the XMLBeans context type loader with the shared type constant and casts the result back
 * to this interface.
 */
package noNamespace;

/**
 * An XML X500PrincipalType(@).
 *
 * This is a complex type.
 */
public interface X500PrincipalType extends org.apache.xmlbeans.XmlObject
{
    /**
     * Resolved once, when the interface is initialized, from the compiled type system reached
     * through this interface's class loader. Each Factory method hands it to the loader as the
     * type to build or expect.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(X500PrincipalType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("x500principaltypecaa2type");
    
    /**
     * Gets the "name" element
     */
    java.lang.String getName();
    
    /**
     * Gets (as xml) the "name" element
     */
    org.apache.xmlbeans.XmlString xgetName();
    
    /**
     * Sets the "name" element
     */
    void setName(java.lang.String name);
    
    /**
     * Sets (as xml) the "name" element
     */
    void xsetName(org.apache.xmlbeans.XmlString name);
    
    /**
     * Gets the "encoded" element
     */
    byte[] getEncoded();
    
    /**
     * Gets (as xml) the "encoded" element
     */
    org.apache.xmlbeans.XmlBase64Binary xgetEncoded();
    
    /**
     * Sets the "encoded" element
     */
    void setEncoded(byte[] encoded);
    
    /**
     * Sets (as xml) the "encoded" element
     */
    void xsetEncoded(org.apache.xmlbeans.XmlBase64Binary encoded);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Returns an empty instance in which neither the name nor the encoded element is set yet;
         * callers fill them through the setters.
         */
        public static noNamespace.X500PrincipalType newInstance() {
          // Null options make the loader use its defaults.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( noNamespace.X500PrincipalType.type, null );
        }
        
        /**
         * Caller options reach the loader unchanged, so null here matches the no-argument form.
         */
        public static noNamespace.X500PrincipalType newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( noNamespace.X500PrincipalType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static noNamespace.X500PrincipalType parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses the string as a whole document that is expected to match this type. Text that
          // is not well-formed XML raises XmlException.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, noNamespace.X500PrincipalType.type, null );
        }
        
        public static noNamespace.X500PrincipalType parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // String parse with caller options forwarded.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, noNamespace.X500PrincipalType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static noNamespace.X500PrincipalType parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The file is read before parsing. Read errors come back as IOException, separately from
          // XmlException for bad content.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, noNamespace.X500PrincipalType.type, null );
        }
        
        public static noNamespace.X500PrincipalType parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File parse with caller options forwarded.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, noNamespace.X500PrincipalType.type, options );
        }
        
        public static noNamespace.X500PrincipalType parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The loader fetches the document from the URL, so failing to reach or read it gives
          // IOException.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, noNamespace.X500PrincipalType.type, null );
        }
        
        public static noNamespace.X500PrincipalType parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL parse with caller options forwarded.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, noNamespace.X500PrincipalType.type, options );
        }
        
        public static noNamespace.X500PrincipalType parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads bytes from the stream's current position and leaves character decoding to the
          // parser.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, noNamespace.X500PrincipalType.type, null );
        }
        
        public static noNamespace.X500PrincipalType parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream parse with caller options forwarded.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, noNamespace.X500PrincipalType.type, options );
        }
        
        public static noNamespace.X500PrincipalType parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Takes characters that are already decoded, so byte-level encoding detection plays no
          // part.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, noNamespace.X500PrincipalType.type, null );
        }
        
        public static noNamespace.X500PrincipalType parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reader parse with caller options forwarded.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, noNamespace.X500PrincipalType.type, options );
        }
        
        public static noNamespace.X500PrincipalType parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException {
          // Reads from a StAX reader at whatever position the caller left it. Only XmlException is
          // declared because no file or stream is opened here.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, noNamespace.X500PrincipalType.type, null );
        }
        
        public static noNamespace.X500PrincipalType parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // StAX parse with caller options forwarded.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, noNamespace.X500PrincipalType.type, options );
        }
        
        public static noNamespace.X500PrincipalType parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          // Builds the object from an existing DOM node rather than from serialized text.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, noNamespace.X500PrincipalType.type, null );
        }
        
        public static noNamespace.X500PrincipalType parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // DOM parse with caller options forwarded.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, noNamespace.X500PrincipalType.type, options );
        }
        
        public static noNamespace.X500PrincipalType parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Uses the XMLBeans stream abstraction, which adds XMLStreamException to the failures
          // the call can raise.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, noNamespace.X500PrincipalType.type, null );
        }
        
        public static noNamespace.X500PrincipalType parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // XMLBeans-stream parse with caller options forwarded.
          return (noNamespace.X500PrincipalType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, noNamespace.X500PrincipalType.type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Produces no object. It returns a stream that wraps the given one and checks each event
          // against this schema type as the caller reads it.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, noNamespace.X500PrincipalType.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating wrapper with caller options forwarded.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, noNamespace.X500PrincipalType.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
