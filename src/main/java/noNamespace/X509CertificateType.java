package noNamespace;

/**
 * An XML X509CertificateType(@).
 *
 * This is a complex type.
 */
public interface X509CertificateType extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(X509CertificateType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle("x509certificatetype6de2type");
    
    /**
     * Gets the "version" element
     */
    int getVersion();
    
    /**
     * Gets (as xml) the "version" element
     */
    org.apache.xmlbeans.XmlInt xgetVersion();
    
    /**
     * Sets the "version" element
     */
    void setVersion(int version);
    
    /**
     * Sets (as xml) the "version" element
     */
    void xsetVersion(org.apache.xmlbeans.XmlInt version);
    
    /**
     * Gets the "issuerDN" element
     */
    java.lang.String getIssuerDN();
    
    /**
     * Gets (as xml) the "issuerDN" element
     */
    org.apache.xmlbeans.XmlString xgetIssuerDN();
    
    /**
     * Sets the "issuerDN" element
     */
    void setIssuerDN(java.lang.String issuerDN);
    
    /**
     * Sets (as xml) the "issuerDN" element
     */
    void xsetIssuerDN(org.apache.xmlbeans.XmlString issuerDN);
    
    /**
     * Gets the "issuerX500Principal" element
     */
    noNamespace.X500PrincipalType getIssuerX500Principal();
    
    /**
     * Sets the "issuerX500Principal" element
     */
    void setIssuerX500Principal(noNamespace.X500PrincipalType issuerX500Principal);
    
    /**
     * Appends and returns a new empty "issuerX500Principal" element
     */
    noNamespace.X500PrincipalType addNewIssuerX500Principal();
    
    /**
     * Gets the "subjectDN" element
     */
    java.lang.String getSubjectDN();
    
    /**
     * Gets (as xml) the "subjectDN" element
     */
    org.apache.xmlbeans.XmlString xgetSubjectDN();
    
    /**
     * Sets the "subjectDN" element
     */
    void setSubjectDN(java.lang.String subjectDN);
    
    /**
     * Sets (as xml) the "subjectDN" element
     */
    void xsetSubjectDN(org.apache.xmlbeans.XmlString subjectDN);
    
    /**
     * Gets the "subjectX500OPrincipal" element
     */
    noNamespace.X500PrincipalType getSubjectX500OPrincipal();
    
    /**
     * Sets the "subjectX500OPrincipal" element
     */
    void setSubjectX500OPrincipal(noNamespace.X500PrincipalType subjectX500OPrincipal);
    
    /**
     * Appends and returns a new empty "subjectX500OPrincipal" element
     */
    noNamespace.X500PrincipalType addNewSubjectX500OPrincipal();
    
    /**
     * Gets the "notBefore" element
     */
    java.util.Calendar getNotBefore();
    
    /**
     * Gets (as xml) the "notBefore" element
     */
    org.apache.xmlbeans.XmlDate xgetNotBefore();
    
    /**
     * Sets the "notBefore" element
     */
    void setNotBefore(java.util.Calendar notBefore);
    
    /**
     * Sets (as xml) the "notBefore" element
     */
    void xsetNotBefore(org.apache.xmlbeans.XmlDate notBefore);
    
    /**
     * Gets the "notAfter" element
     */
    java.util.Calendar getNotAfter();
    
    /**
     * Gets (as xml) the "notAfter" element
     */
    org.apache.xmlbeans.XmlDate xgetNotAfter();
    
    /**
     * Sets the "notAfter" element
     */
    void setNotAfter(java.util.Calendar notAfter);
    
    /**
     * Sets (as xml) the "notAfter" element
     */
    void xsetNotAfter(org.apache.xmlbeans.XmlDate notAfter);
    
    /**
     * Gets the "signature" attribute
     */
    byte[] getSignature();
    
    /**
     * Gets (as xml) the "signature" attribute
     */
    org.apache.xmlbeans.XmlBase64Binary xgetSignature();
    
    /**
     * Sets the "signature" attribute
     */
    void setSignature(byte[] signature);
    
    /**
     * Sets (as xml) the "signature" attribute
     */
    void xsetSignature(org.apache.xmlbeans.XmlBase64Binary signature);
    
    /**
     * Gets the "sigAlgName" attribute
     */
    java.lang.String getSigAlgName();
    
    /**
     * Gets (as xml) the "sigAlgName" attribute
     */
    org.apache.xmlbeans.XmlString xgetSigAlgName();
    
    /**
     * Sets the "sigAlgName" attribute
     */
    void setSigAlgName(java.lang.String sigAlgName);
    
    /**
     * Sets (as xml) the "sigAlgName" attribute
     */
    void xsetSigAlgName(org.apache.xmlbeans.XmlString sigAlgName);
    
    /**
     * Gets the "sigAlgOID" attribute
     */
    java.lang.String getSigAlgOID();
    
    /**
     * Gets (as xml) the "sigAlgOID" attribute
     */
    org.apache.xmlbeans.XmlString xgetSigAlgOID();
    
    /**
     * Sets the "sigAlgOID" attribute
     */
    void setSigAlgOID(java.lang.String sigAlgOID);
    
    /**
     * Sets (as xml) the "sigAlgOID" attribute
     */
    void xsetSigAlgOID(org.apache.xmlbeans.XmlString sigAlgOID);
    
    /**
     * Gets the "sigAlgParams" attribute
     */
    byte[] getSigAlgParams();
    
    /**
     * Gets (as xml) the "sigAlgParams" attribute
     */
    org.apache.xmlbeans.XmlBase64Binary xgetSigAlgParams();
    
    /**
     * Sets the "sigAlgParams" attribute
     */
    void setSigAlgParams(byte[] sigAlgParams);
    
    /**
     * Sets (as xml) the "sigAlgParams" attribute
     */
    void xsetSigAlgParams(org.apache.xmlbeans.XmlBase64Binary sigAlgParams);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static noNamespace.X509CertificateType newInstance() {
          // Starts empty: no version, names, dates or signature fields are present until set. Null
          // options means the loader's defaults.
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType newInstance( org.apache.xmlbeans.XmlOptions options ) {
          // Caller options govern creation only. They do not change how the later setters store
          // values.
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( noNamespace.X509CertificateType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static noNamespace.X509CertificateType parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses the XML text in the string as this certificate type. Unparseable text raises
          // XmlException.
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, noNamespace.X509CertificateType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static noNamespace.X509CertificateType parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File and URL sources also declare IOException for read failures.
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, noNamespace.X509CertificateType.type, options );
        }
        
        public static noNamespace.X509CertificateType parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, noNamespace.X509CertificateType.type, options );
        }
        
        public static noNamespace.X509CertificateType parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Bytes from an InputStream are decoded by the parser. A Reader, below, supplies
          // characters that are already decoded.
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, noNamespace.X509CertificateType.type, options );
        }
        
        public static noNamespace.X509CertificateType parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, noNamespace.X509CertificateType.type, options );
        }
        
        public static noNamespace.X509CertificateType parse( javax.xml.stream.XMLStreamReader sr ) throws org.apache.xmlbeans.XmlException {
          // StAX and DOM inputs arrive already parsed, so only XmlException is declared.
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType parse( javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, noNamespace.X509CertificateType.type, options );
        }
        
        public static noNamespace.X509CertificateType parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, noNamespace.X509CertificateType.type, options );
        }
        
        public static noNamespace.X509CertificateType parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // The legacy XMLInputStream variants also pass on XMLStreamException.
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, noNamespace.X509CertificateType.type, null );
        }
        
        public static noNamespace.X509CertificateType parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (noNamespace.X509CertificateType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, noNamespace.X509CertificateType.type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Yields a validating wrapper over the caller's stream, checked against this certificate
          // type. No certificate object is produced.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, noNamespace.X509CertificateType.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, noNamespace.X509CertificateType.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
