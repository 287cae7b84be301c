package noNamespace;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML TreeSignerInfoType(@).
 *
 * This is a complex type.
 */
public interface TreeSignerInfoType extends XmlObject
{
    // The interface class is looked up once and cached in the helper to find its class loader
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader((TreeSignerInfoTypeHelper.treeSignerInfoTypeClass == null ? (TreeSignerInfoTypeHelper.treeSignerInfoTypeClass = TreeSignerInfoTypeHelper.classForName("noNamespace.TreeSignerInfoType")) : TreeSignerInfoTypeHelper.treeSignerInfoTypeClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("treesignerinfotype9fb9type");
    
    /**
     * Gets the SignAlgorithm element
     */
    java.lang.String getSignAlgorithm();
    
    /**
     * Gets (as xml) the SignAlgorithm element
     */
    org.apache.xmlbeans.XmlString xgetSignAlgorithm();
    
    /**
     * Sets the SignAlgorithm element
     */
    void setSignAlgorithm(java.lang.String signAlgorithm);
    
    /**
     * Sets (as xml) the SignAlgorithm element
     */
    void xsetSignAlgorithm(org.apache.xmlbeans.XmlString signAlgorithm);
    
    /**
     * Gets the SignFormat element
     */
    java.lang.String getSignFormat();
    
    /**
     * Gets (as xml) the SignFormat element
     */
    org.apache.xmlbeans.XmlString xgetSignFormat();
    
    /**
     * Sets the SignFormat element
     */
    void setSignFormat(java.lang.String signFormat);
    
    /**
     * Sets (as xml) the SignFormat element
     */
    void xsetSignFormat(org.apache.xmlbeans.XmlString signFormat);
    
    /**
     * Gets the SigningTime element
     */
    java.util.Calendar getSigningTime();
    
    /**
     * Gets (as xml) the SigningTime element
     */
    org.apache.xmlbeans.XmlDate xgetSigningTime();
    
    /**
     * Sets the SigningTime element
     */
    void setSigningTime(java.util.Calendar signingTime);
    
    /**
     * Sets (as xml) the SigningTime element
     */
    void xsetSigningTime(org.apache.xmlbeans.XmlDate signingTime);
    
    /**
     * Gets the TimestampingTime element
     */
    TimestampingTime getTimestampingTime();
    
    /**
     * Sets the TimestampingTime element
     */
    void setTimestampingTime(TimestampingTime timestampingTime);
    
    /**
     * Appends and returns a new empty TimestampingTime element
     */
    TimestampingTime addNewTimestampingTime();
    
    /**
     * Gets the Pkcs1 element
     */
    byte[] getPkcs1();
    
    /**
     * Gets (as xml) the Pkcs1 element
     */
    org.apache.xmlbeans.XmlBase64Binary xgetPkcs1();
    
    /**
     * Sets the Pkcs1 element
     */
    void setPkcs1(byte[] pkcs1);
    
    /**
     * Sets (as xml) the Pkcs1 element
     */
    void xsetPkcs1(org.apache.xmlbeans.XmlBase64Binary pkcs1);
    
    /**
     * Gets the Certs element
     */
    Certs getCerts();
    
    /**
     * Sets the Certs element
     */
    void setCerts(Certs certs);
    
    /**
     * Appends and returns a new empty Certs element
     */
    Certs addNewCerts();
    
    /**
     * Gets the TreeSignerInfo element
     */
    TreeSignerInfo getTreeSignerInfo();
    
    /**
     * Sets the TreeSignerInfo element
     */
    void setTreeSignerInfo(TreeSignerInfo treeSignerInfo);
    
    /**
     * Appends and returns a new empty TreeSignerInfo element
     */
    TreeSignerInfo addNewTreeSignerInfo();
    
    /**
     * Gets the PolicyInfo element
     */
    PolicyInfoType getPolicyInfo();
    
    /**
     * Sets the PolicyInfo element
     */
    void setPolicyInfo(PolicyInfoType policyInfo);
    
    /**
     * Appends and returns a new empty PolicyInfo element
     */
    PolicyInfoType addNewPolicyInfo();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty, unattached TreeSignerInfoType, resolved through the calling thread's
         * context type loader. Null options means defaults.
         */
        public static TreeSignerInfoType newInstance() {
          return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().newInstance( TreeSignerInfoType.type, null );
        }
        
        /**
         * Same as the no-argument form, but the options are passed through to the loader.
         */
        public static TreeSignerInfoType newInstance(XmlOptions options) {
          return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().newInstance( TreeSignerInfoType.type, options );
        }
        
        /**
         * Parses the XML text into the type.
         */
        public static TreeSignerInfoType parse(java.lang.String xmlAsString) throws XmlException {
            // Parses the string as an instance of TreeSignerInfoType.type and casts the result.
            // Malformed XML raises XmlException.
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( xmlAsString, TreeSignerInfoType.type, null );
        }
        
        /**
         * Same as parse(String), with the given options passed to the loader.
         */
        public static TreeSignerInfoType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( xmlAsString, TreeSignerInfoType.type, options );
        }
        
        /**
         * Parses the contents of the supplied file into the type.
         */
        public static TreeSignerInfoType parse(java.io.File file) throws XmlException, java.io.IOException {
            // The file is read by the loader. Read failures surface as IOException, and bad XML
            // surfaces as XmlException.
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( file, TreeSignerInfoType.type, null );
        }
        
        public static TreeSignerInfoType parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( file, TreeSignerInfoType.type, options );
        }
        
        /**
         * Parses the contents of a URL into the type.
         */
        public static TreeSignerInfoType parse(java.net.URL u) throws XmlException, java.io.IOException {
            // The URL is opened and read by the loader, so any failure while fetching surfaces as
            // IOException.
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( u, TreeSignerInfoType.type, null );
        }
        
        public static TreeSignerInfoType parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( u, TreeSignerInfoType.type, options );
        }
        
        /**
         * Parses the contents of an input stream into the type.
         */
        public static TreeSignerInfoType parse(java.io.InputStream is) throws XmlException, java.io.IOException {
            // Raw bytes are passed in, so the character decoding is left to the parser.
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( is, TreeSignerInfoType.type, null );
        }
        
        public static TreeSignerInfoType parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( is, TreeSignerInfoType.type, options );
        }
        
        /**
         * Parses the contents of a Reader into the type.
         */
        public static TreeSignerInfoType parse(java.io.Reader r) throws XmlException, java.io.IOException {
            // Characters arrive already decoded, so the Reader's decoding governs the text.
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( r, TreeSignerInfoType.type, null );
        }
        
        public static TreeSignerInfoType parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( r, TreeSignerInfoType.type, options );
        }
        
        /**
         * Parses the contents of an XMLStreamReader into the type.
         */
        public static TreeSignerInfoType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            // A StAX reader declares no IOException; read failures come back as XmlException.
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( sr, TreeSignerInfoType.type, null );
        }
        
        public static TreeSignerInfoType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( sr, TreeSignerInfoType.type, options );
        }
        
        /**
         * Parses the contents of a Node into the type.
         */
        public static TreeSignerInfoType parse(org.w3c.dom.Node node) throws XmlException {
            // Parses from an existing DOM node rather than from text.
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( node, TreeSignerInfoType.type, null );
        }
        
        public static TreeSignerInfoType parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( node, TreeSignerInfoType.type, options );
        }
        
        /**
         * Parses the contents of a XMLInputStream into the type.
         */
public static TreeSignerInfoType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // The cast only fixes the static type of null; the call behaves as if no options were
            // given.
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( xis, TreeSignerInfoType.type, (XmlOptions)null );
        }
        
/**
 * Same as the one-argument XMLInputStream form, but with the given options.
 */
public static TreeSignerInfoType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (TreeSignerInfoType) XmlBeans.getContextTypeLoader().parse( xis, TreeSignerInfoType.type, options );
        }
        
        /**
         * Validates an XMLInputStream as the type.
         */
public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Returns a stream that checks events against TreeSignerInfoType.type as they are
            // pulled.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, TreeSignerInfoType.type, (XmlOptions)null ); }
        
public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Same as the one-argument form, with the given options.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, TreeSignerInfoType.type, options ); }
        
        /**
         * Private so the factory is used only through its static methods.
         */
        private Factory() { } // No instance
    }
    
    /**
     * An XML TreeSignerInfo(@).
     *
     * This is a complex type.
     */
    public interface TreeSignerInfo extends XmlObject
    {
        /**
         * Nested classes must be named in binary form with '$' for Class.forName.
         * "noNamespace.TreeSignerInfoType.TreeSignerInfo" would not load, and the interface would
         * fail to initialize. This type uses the same type system as the outer interface, and only
         * the handle differs. Its SignTree children are themselves TreeSignerInfoType, so signer
         * entries can nest to any depth. Each level can hold any number of children, including
         * none.
         */
        public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader((TreeSignerInfoTypeHelper.treeSignerInfoClass == null ? (TreeSignerInfoTypeHelper.treeSignerInfoClass = TreeSignerInfoTypeHelper.classForName("noNamespace.TreeSignerInfoType$TreeSignerInfo")) : TreeSignerInfoTypeHelper.treeSignerInfoClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("treesignerinfo2b37elemtype");
        
        /**
         * Gets array of all SignTree elements
         */
        TreeSignerInfoType[] getSignTreeArray();
        
        /**
         * Gets ith SignTree element
         */
        TreeSignerInfoType getSignTreeArray(int i);
        
        /**
         * Returns number of SignTree element
         */
        int sizeOfSignTreeArray();
        
        /**
         * Sets array of all SignTree element
         */
        void setSignTreeArray(TreeSignerInfoType[] signTreeArray);
        
        /**
         * Sets ith SignTree element
         */
        void setSignTreeArray(int i, TreeSignerInfoType signTree);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith SignTree element
         */
        TreeSignerInfoType insertNewSignTree(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last SignTree element
         */
        TreeSignerInfoType addNewSignTree();
        
        /**
         * Removes the ith SignTree element
         */
        void removeSignTree(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
public static final class Factory
        {
            /**
             * Nested element types get only creation methods here. To read one from XML, parse the
             * enclosing TreeSignerInfoType and navigate down to it.
             */
            public static TreeSignerInfo newInstance() {
              return (TreeSignerInfo) XmlBeans.getContextTypeLoader().newInstance( TreeSignerInfo.type, null );
            }
            
            /**
             * Same as the no-argument form, with the given options.
             */
            public static TreeSignerInfo newInstance(XmlOptions options) {
              return (TreeSignerInfo) XmlBeans.getContextTypeLoader().newInstance( TreeSignerInfo.type, options );
            }
            
            /**
             * Private so the factory is used only through its static methods.
             */
            private Factory() { } // No instance
        }
    }
    
    /**
     * An XML Certs(@).
     *
     * This is a complex type.
     */
    public interface Certs extends XmlObject
    {
        /**
         * Looked up by binary name with '$', like TreeSignerInfo. It holds an ordered list of
         * X509CertificateType entries. Index-based accessors work within the current size, so
         * removing an entry shifts the later indices down by one.
         */
        public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader((TreeSignerInfoTypeHelper.certsClass == null ? (TreeSignerInfoTypeHelper.certsClass = TreeSignerInfoTypeHelper.classForName("noNamespace.TreeSignerInfoType$Certs")) : TreeSignerInfoTypeHelper.certsClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("certs674eelemtype");
        
        /**
         * Gets array of all Certificate elements
         */
        X509CertificateType[] getCertificateArray();
        
        /**
         * Gets ith Certificate element
         */
        X509CertificateType getCertificateArray(int i);
        
        /**
         * Returns number of Certificate element
         */
        int sizeOfCertificateArray();
        
        /**
         * Sets array of all Certificate element
         */
        void setCertificateArray(X509CertificateType[] certificateArray);
        
        /**
         * Sets ith Certificate element
         */
        void setCertificateArray(int i, X509CertificateType certificate);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith Certificate element
         */
        X509CertificateType insertNewCertificate(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last Certificate element
         */
        X509CertificateType addNewCertificate();
        
        /**
         * Removes the ith Certificate element
         */
        void removeCertificate(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
public static final class Factory
        {
            /**
             * Creates an empty, unattached Certs. Null options means defaults.
             */
            public static Certs newInstance() {
              return (Certs) XmlBeans.getContextTypeLoader().newInstance( Certs.type, null );
            }
            
            /**
             * Same as the no-argument form, with the given options.
             */
            public static Certs newInstance(XmlOptions options) {
              return (Certs) XmlBeans.getContextTypeLoader().newInstance( Certs.type, options );
            }
            
            /**
             * Private so the factory is used only through its static methods.
             */
            private Factory() { } // No instance
        }
    }
    
    /**
     * An XML TimestampingTime(@).
     *
     * This is a complex type.
     */
    public interface TimestampingTime extends XmlObject
    {
        /**
         * Looked up by binary name with '$', like the other nested types. The Time values are XML
         * dates. The Calendar accessors convert them, while the xget and xset forms work on the
         * XmlDate values directly.
         */
        public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader((TreeSignerInfoTypeHelper.timestampingTimeClass == null ? (TreeSignerInfoTypeHelper.timestampingTimeClass = TreeSignerInfoTypeHelper.classForName("noNamespace.TreeSignerInfoType$TimestampingTime")) : TreeSignerInfoTypeHelper.timestampingTimeClass).getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("timestampingtimeaa54elemtype");
        
        /**
         * Gets array of all Time elements
         */
        java.util.Calendar[] getTimeArray();
        
        /**
         * Gets ith Time element
         */
        java.util.Calendar getTimeArray(int i);
        
        /**
         * Gets (as xml) array of all Time elements
         */
        org.apache.xmlbeans.XmlDate[] xgetTimeArray();
        
        /**
         * Gets (as xml) ith Time element
         */
        org.apache.xmlbeans.XmlDate xgetTimeArray(int i);
        
        /**
         * Returns number of Time element
         */
        int sizeOfTimeArray();
        
        /**
         * Sets array of all Time element
         */
        void setTimeArray(java.util.Calendar[] timeArray);
        
        /**
         * Sets ith Time element
         */
        void setTimeArray(int i, java.util.Calendar time);
        
        /**
         * Sets (as xml) array of all Time element
         */
        void xsetTimeArray(org.apache.xmlbeans.XmlDate[] timeArray);
        
        /**
         * Sets (as xml) ith Time element
         */
        void xsetTimeArray(int i, org.apache.xmlbeans.XmlDate time);
        
        /**
         * Inserts the value as the ith Time element
         */
        void insertTime(int i, java.util.Calendar time);
        
        /**
         * Appends the value as the last Time element
         */
        void addTime(java.util.Calendar time);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith Time element
         */
        org.apache.xmlbeans.XmlDate insertNewTime(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last Time element
         */
        org.apache.xmlbeans.XmlDate addNewTime();
        
        /**
         * Removes the ith Time element
         */
        void removeTime(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
public static final class Factory
        {
            /**
             * Creates an empty, unattached TimestampingTime. Null options means defaults.
             */
            public static TimestampingTime newInstance() {
              return (TimestampingTime) XmlBeans.getContextTypeLoader().newInstance( TimestampingTime.type, null );
            }
            
            /**
             * Same as the no-argument form, with the given options.
             */
            public static TimestampingTime newInstance(XmlOptions options) {
              return (TimestampingTime) XmlBeans.getContextTypeLoader().newInstance( TimestampingTime.type, options );
            }
            
            /**
             * Private so the factory is used only through its static methods.
             */
            private Factory() { } // No instance
        }
    }
}
