/*
 * Binds one schema type from a compiled XMLBeans type system to a Java interface, and supplies
 * static methods that create or parse instances of it. The interface adds no element or attribute
 * accessors, so callers handle the content only through the generic XmlObject operations. Each
 * Factory method forwards to the XMLBeans context type loader. It passes the shared type constant,
 * plus caller options or null for defaults, and casts the result back to this interface. The type
 * constant is resolved when the interface is first initialized, before any Factory method can read
 * it.
 */
package noNamespace;

/**
 * Because it only extends XmlObject, an instance's content is read and changed through inherited
 * XmlObject and cursor operations rather than typed getters.
 */
public interface TreeSignersType extends org.apache.xmlbeans.XmlObject
{
    /**
     * Loads the type system through this interface's own class loader and resolves the handle
     * string to a single schema type. Every Factory method passes this constant as the type to
     * build or expect.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(TreeSignersType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("treesignerstype295ctype");
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty instance that is not tied to any parsed input. Equivalent to passing
         * null options to the overload below.
         */
        public static noNamespace.TreeSignersType newInstance() {
          // The cast holds because the loader builds the object for the schema type it is given.
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( noNamespace.TreeSignersType.type, null );
        }
        
        /**
         * Options go to the loader unchanged; null behaves the same as the no-argument form.
         */
        public static noNamespace.TreeSignersType newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( noNamespace.TreeSignersType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static noNamespace.TreeSignersType parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Treats the string as a complete XML document of this type. Text that is not
          // well-formed XML raises XmlException.
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, noNamespace.TreeSignersType.type, null );
        }
        
        public static noNamespace.TreeSignersType parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // Same parse, with caller options forwarded to the loader.
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, noNamespace.TreeSignersType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static noNamespace.TreeSignersType parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file and then parses it. Read failures surface as IOException, separate from
          // XmlException for bad content.
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, noNamespace.TreeSignersType.type, null );
        }
        
        public static noNamespace.TreeSignersType parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File parse with caller options forwarded.
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, noNamespace.TreeSignersType.type, options );
        }
        
        /**
         * The loader fetches the content from the URL, so access or network errors arrive as
         * IOException.
         */
        public static noNamespace.TreeSignersType parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, noNamespace.TreeSignersType.type, null );
        }
        
        public static noNamespace.TreeSignersType parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, noNamespace.TreeSignersType.type, options );
        }
        
        /**
         * Parses bytes from the stream's current position. Character decoding is left to the
         * parser, not done here.
         */
        public static noNamespace.TreeSignersType parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, noNamespace.TreeSignersType.type, null );
        }
        
        public static noNamespace.TreeSignersType parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, noNamespace.TreeSignersType.type, options );
        }
        
        /**
         * Takes characters that are already decoded, so no byte-level encoding detection applies.
         */
        public static noNamespace.TreeSignersType parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, noNamespace.TreeSignersType.type, null );
        }
        
        public static noNamespace.TreeSignersType parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, noNamespace.TreeSignersType.type, options );
        }
        
        /**
         * Parses from a StAX reader positioned by the caller. Only XmlException is declared
         * because this method opens no file or stream itself.
         */
        public static noNamespace.TreeSignersType parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, noNamespace.TreeSignersType.type, null );
        }
        
        public static noNamespace.TreeSignersType parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, noNamespace.TreeSignersType.type, options );
        }
        
        /**
         * Builds the XMLBeans object from an existing DOM node instead of from raw text.
         */
        public static noNamespace.TreeSignersType parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, noNamespace.TreeSignersType.type, null );
        }
        
        public static noNamespace.TreeSignersType parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, noNamespace.TreeSignersType.type, options );
        }
        
        /**
         * Accepts the XMLBeans stream abstraction, which adds XMLStreamException to the failures
         * this method can raise.
         */
        public static noNamespace.TreeSignersType parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, noNamespace.TreeSignersType.type, null );
        }
        
        public static noNamespace.TreeSignersType parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (noNamespace.TreeSignersType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, noNamespace.TreeSignersType.type, options );
        }
        
        /**
         * Does not produce a parsed object. It wraps the stream so that events read from it are
         * checked against this schema type as they pass.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, noNamespace.TreeSignersType.type, null );
        }
        
        /**
         * Validating wrapper with caller options forwarded.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, noNamespace.TreeSignersType.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
