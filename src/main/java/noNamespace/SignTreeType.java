/*
 * Typed XMLBeans view of signTreeType. Its single child, treeSigners, is a nested complex type
 * holding a repeating list of signer elements of TreeSignerInfoType. Signers are reached through
 * getTreeSigners, or through addNewTreeSigners when building a tree, and are then read, replaced,
 * inserted or removed by position through TreeSigners. The outer type and TreeSigners each carry
 * their own type field and Factory. Only the outer Factory can parse input; TreeSigners can only
 * be created empty.
 */
package noNamespace;


/**
 * An XML signTreeType(@).
 *
 * This is a complex type.
 */
public interface SignTreeType extends org.apache.xmlbeans.XmlObject
{
    /**
     * Resolved once when the interface is initialized. It looks up the named type system through
     * this interface's class loader and picks the handle for signTreeType. All outer Factory
     * methods pass this value to the loader.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(SignTreeType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("signtreetype61betype");
    
    /**
     * Gets the "treeSigners" element
     */
    noNamespace.SignTreeType.TreeSigners getTreeSigners();
    
    /**
     * Sets the "treeSigners" element
     */
    void setTreeSigners(noNamespace.SignTreeType.TreeSigners treeSigners);
    
    /**
     * Appends and returns a new empty "treeSigners" element
     */
    noNamespace.SignTreeType.TreeSigners addNewTreeSigners();
    
    /**
     * An XML treeSigners(@).
     *
     * This is a complex type.
     */
    public interface TreeSigners extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Comes from the same type system as the outer type, under a different handle. Positions
         * taken by getSignerArray, setSignerArray, insertNewSigner and removeSigner are
         * zero-based. sizeOfSignerArray gives the current count, so valid positions run from 0 to
         * that count minus one.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(TreeSigners.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("treesigners4557elemtype");
        
        /**
         * Gets array of all "signer" elements
         */
        noNamespace.TreeSignerInfoType[] getSignerArray();
        
        /**
         * Gets ith "signer" element
         */
        noNamespace.TreeSignerInfoType getSignerArray(int i);
        
        /**
         * Returns number of "signer" element
         */
        int sizeOfSignerArray();
        
        /**
         * Sets array of all "signer" element
         */
        void setSignerArray(noNamespace.TreeSignerInfoType[] signerArray);
        
        /**
         * Sets ith "signer" element
         */
        void setSignerArray(int i, noNamespace.TreeSignerInfoType signer);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "signer" element
         */
        noNamespace.TreeSignerInfoType insertNewSigner(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "signer" element
         */
        noNamespace.TreeSignerInfoType addNewSigner();
        
        /**
         * Removes the ith "signer" element
         */
        void removeSigner(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates an empty TreeSigners that is not part of any tree. It has no signer elements
             * until some are added.
             */
            public static noNamespace.SignTreeType.TreeSigners newInstance() {
              return (noNamespace.SignTreeType.TreeSigners) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            /**
             * Same as the no-argument form, but the caller's options go to the loader.
             */
            public static noNamespace.SignTreeType.TreeSigners newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (noNamespace.SignTreeType.TreeSigners) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty signTreeType with no treeSigners child. getTreeSigners has nothing to
         * return until one is set or added.
         */
        public static noNamespace.SignTreeType newInstance() {
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /**
         * Empty instance built with the caller's options instead of null.
         */
        public static noNamespace.SignTreeType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static noNamespace.SignTreeType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as this type and casts the result to this interface. Malformed
          // XML raises XmlException.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static noNamespace.SignTreeType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // String variant with options. Like every options overload here, it differs from its
          // twin only in that argument.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static noNamespace.SignTreeType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file and parses it. I/O failures appear as IOException and bad content as
          // XmlException.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static noNamespace.SignTreeType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File variant that passes the caller's options.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static noNamespace.SignTreeType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Fetches the content at the URL before parsing, so the call waits on that read.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static noNamespace.SignTreeType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL variant with options.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static noNamespace.SignTreeType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Raw bytes from the stream are parsed as this type.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static noNamespace.SignTreeType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte stream variant with options.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static noNamespace.SignTreeType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Characters already decoded by the caller are parsed as this type.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static noNamespace.SignTreeType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Character reader variant with options.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static noNamespace.SignTreeType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Builds the object from StAX events read from the given reader.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static noNamespace.SignTreeType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // StAX variant with options.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static noNamespace.SignTreeType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds the object from an existing DOM node instead of from serialized text.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static noNamespace.SignTreeType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // DOM variant with options.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static noNamespace.SignTreeType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Takes the XMLBeans XMLInputStream type, marked deprecated. The XMLStreamReader
          // overloads cover the same use.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static noNamespace.SignTreeType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Deprecated stream variant that passes options.
          return (noNamespace.SignTreeType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a stream that validates events against signTreeType as they pass through,
          // without building an object.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating stream variant that passes the caller's options.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
