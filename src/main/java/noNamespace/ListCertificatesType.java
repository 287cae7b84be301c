package noNamespace;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML listcertificatestype(@).
 *
 * This is a complex type.
 */
public interface ListCertificatesType extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialized. The class loader is taken from this
     * interface itself, so the named type system is found beside these classes whatever the
     * thread's context loader is. The helper's cached Class is reused when already set; otherwise
     * it is loaded and stored. The handle string must match this type's entry in that type system,
     * and every factory method below depends on it. If the class cannot be loaded, the first use
     * of the interface fails with NoClassDefFoundError.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(
                    (ListCertificatesTypeHelper.listCertificatesTypeClass == null
                            ? (ListCertificatesTypeHelper.listCertificatesTypeClass =
                            ListCertificatesTypeHelper.loadClass("noNamespace.ListCertificatesType"))
                            : ListCertificatesTypeHelper.listCertificatesTypeClass).getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB")
                    .resolveHandle("listcertificatestype6bbdtype");

    /**
     * Gets array of all "X509Certificate" elements
     */
    noNamespace.X509CertificateType[] getX509CertificateArray();

    /**
     * Gets ith "X509Certificate" element
     */
    noNamespace.X509CertificateType getX509CertificateArray(int i);

    /**
     * Returns number of "X509Certificate" element
     */
    int sizeOfX509CertificateArray();

    /**
     * Sets array of all "X509Certificate" element
     */
    void setX509CertificateArray(noNamespace.X509CertificateType[] x509CertificateArray);

    /**
     * Sets ith "X509Certificate" element
     */
    void setX509CertificateArray(int i, noNamespace.X509CertificateType x509Certificate);

    /**
     * Inserts and returns a new empty value (as xml) as the ith "X509Certificate" element
     */
    noNamespace.X509CertificateType insertNewX509Certificate(int i);

    /**
     * Appends and returns a new empty value (as xml) as the last "X509Certificate" element
     */
    noNamespace.X509CertificateType addNewX509Certificate();

    /**
     * Removes the ith "X509Certificate" element
     */
    void removeX509Certificate(int i);

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * Creates a new empty instance of this type. Unlike the type field above, creation goes
         * through the thread's context type loader.
         */
        public static noNamespace.ListCertificatesType newInstance() {
            // A null options argument means default options throughout this factory. The cast
            // relies on the loader producing an object of the requested type.
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().newInstance( ListCertificatesType.type, null );
        }

        public static noNamespace.ListCertificatesType newInstance(XmlOptions options) {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().newInstance( ListCertificatesType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static noNamespace.ListCertificatesType parse(java.lang.String xmlAsString) throws XmlException {
            // Malformed input raises XmlException. Parsing alone does not check content against
            // the schema, so call validate() on the result where that matters.
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( xmlAsString, ListCertificatesType.type, null );
        }

        /**
         * Options select loading behaviour such as character encoding or line-number tracking. The
         * target type stays fixed to this one.
         */
        public static noNamespace.ListCertificatesType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( xmlAsString, ListCertificatesType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static noNamespace.ListCertificatesType parse(java.io.File file) throws XmlException, java.io.IOException {
            // The file, URL, stream and reader overloads also throw IOException when reading the
            // source fails.
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( file, ListCertificatesType.type, null );
        }

        public static noNamespace.ListCertificatesType parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( file, ListCertificatesType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static noNamespace.ListCertificatesType parse(java.net.URL u) throws XmlException, java.io.IOException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( u, ListCertificatesType.type, null );
        }

        public static noNamespace.ListCertificatesType parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( u, ListCertificatesType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static noNamespace.ListCertificatesType parse(java.io.InputStream is) throws XmlException, java.io.IOException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( is, ListCertificatesType.type, null );
        }

        public static noNamespace.ListCertificatesType parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( is, ListCertificatesType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static noNamespace.ListCertificatesType parse(java.io.Reader r) throws XmlException, java.io.IOException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( r, ListCertificatesType.type, null );
        }

        public static noNamespace.ListCertificatesType parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( r, ListCertificatesType.type, options );
        }

        /** @param sr an XMLStreamReader from which to load an xml document */
        public static noNamespace.ListCertificatesType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( sr, ListCertificatesType.type, null );
        }

        public static noNamespace.ListCertificatesType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( sr, ListCertificatesType.type, options );
        }

        /** @param node a DOM Node from which to load an xml document */
        public static noNamespace.ListCertificatesType parse(org.w3c.dom.Node node) throws XmlException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( node, ListCertificatesType.type, null );
        }

        public static noNamespace.ListCertificatesType parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( node, ListCertificatesType.type, options );
        }

        /**
         * Takes the XMLBeans stream type from org.apache.xmlbeans.xml.stream, not
         * javax.xml.stream, and reports its errors through that package's XMLStreamException.
         */
        public static noNamespace.ListCertificatesType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( xis, ListCertificatesType.type, null );
        }

        public static noNamespace.ListCertificatesType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (noNamespace.ListCertificatesType) XmlBeans.getContextTypeLoader().parse( xis, ListCertificatesType.type, options );
        }

        /**
         * Returns a stream that checks content against this type while it is read, unlike the
         * parse methods. It does not build an instance.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, ListCertificatesType.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, ListCertificatesType.type, options );
        }

        private Factory() {} // No instance of this class allowed
    }
}
