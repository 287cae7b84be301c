package noNamespace;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML policyinfotype(@).
 *
 * This is a complex type.
 */
public interface PolicyInfoType extends XmlObject
{
    /**
     * Looked up once, when the interface is first initialized, using this interface's own class
     * loader rather than the thread's context loader. That way the named type system is found next
     * to these classes. The Class is cached in the helper: the first access loads and stores it,
     * and later reads reuse it. The handle must name this type's entry in that type system, or
     * nothing in the factory below can work. A missing class fails the first touch of the
     * interface with NoClassDefFoundError.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(
                    (PolicyInfoTypeHelper.policyInfoTypeClass == null
                            ? (PolicyInfoTypeHelper.policyInfoTypeClass =
                            PolicyInfoTypeHelper.loadClass("noNamespace.PolicyInfoType"))
                            : PolicyInfoTypeHelper.policyInfoTypeClass).getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB")
                    .resolveHandle("policyinfotype3703type");

    /**
     * Gets the "PolicyOID" element
     */
    java.lang.String getPolicyOID();

    /**
     * Gets (as xml) the "PolicyOID" element
     */
    org.apache.xmlbeans.XmlString xgetPolicyOID();

    /**
     * Sets the "PolicyOID" element
     */
    void setPolicyOID(java.lang.String policyOID);

    /**
     * Sets (as xml) the "PolicyOID" element
     */
    void xsetPolicyOID(org.apache.xmlbeans.XmlString policyOID);

    /**
     * Gets the "PolicyURL" element
     */
    java.lang.String getPolicyURL();

    /**
     * Gets (as xml) the "PolicyURL" element
     */
    org.apache.xmlbeans.XmlString xgetPolicyURL();

    /**
     * Sets the "PolicyURL" element
     */
    void setPolicyURL(java.lang.String policyURL);

    /**
     * Sets (as xml) the "PolicyURL" element
     */
    void xsetPolicyURL(org.apache.xmlbeans.XmlString policyURL);

    /**
     * Gets the "PolicyDescription" element
     */
    java.lang.String getPolicyDescription();

    /**
     * Gets (as xml) the "PolicyDescription" element
     */
    org.apache.xmlbeans.XmlString xgetPolicyDescription();

    /**
     * Sets the "PolicyDescription" element
     */
    void setPolicyDescription(java.lang.String policyDescription);

    /**
     * Sets (as xml) the "PolicyDescription" element
     */
    void xsetPolicyDescription(org.apache.xmlbeans.XmlString policyDescription);

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * Builds a new empty instance of this type through the thread's context type loader, not
         * the loader used for the type field.
         */
        public static noNamespace.PolicyInfoType newInstance() {
            // Passing null for options selects defaults in every method of this factory. The cast
            // assumes the loader returns the requested type.
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().newInstance( PolicyInfoType.type, null );
        }

        public static noNamespace.PolicyInfoType newInstance(XmlOptions options) {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().newInstance( PolicyInfoType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static noNamespace.PolicyInfoType parse(java.lang.String xmlAsString) throws XmlException {
            // Input that is not well-formed XML raises XmlException. The parse itself does not
            // enforce the schema; call validate() on the result to check it.
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( xmlAsString, PolicyInfoType.type, null );
        }

        /**
         * Options tune loading, for example character encoding or line numbers. They do not change
         * the target type.
         */
        public static noNamespace.PolicyInfoType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( xmlAsString, PolicyInfoType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static noNamespace.PolicyInfoType parse(java.io.File file) throws XmlException, java.io.IOException {
            // Overloads that read a file, URL, stream or reader may also throw IOException when
            // the source cannot be read.
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( file, PolicyInfoType.type, null );
        }

        public static noNamespace.PolicyInfoType parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( file, PolicyInfoType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static noNamespace.PolicyInfoType parse(java.net.URL u) throws XmlException, java.io.IOException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( u, PolicyInfoType.type, null );
        }

        public static noNamespace.PolicyInfoType parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( u, PolicyInfoType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static noNamespace.PolicyInfoType parse(java.io.InputStream is) throws XmlException, java.io.IOException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( is, PolicyInfoType.type, null );
        }

        public static noNamespace.PolicyInfoType parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( is, PolicyInfoType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static noNamespace.PolicyInfoType parse(java.io.Reader r) throws XmlException, java.io.IOException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( r, PolicyInfoType.type, null );
        }

        public static noNamespace.PolicyInfoType parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( r, PolicyInfoType.type, options );
        }

        /** @param sr an XMLStreamReader from which to load an xml document */
        public static noNamespace.PolicyInfoType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( sr, PolicyInfoType.type, null );
        }

        public static noNamespace.PolicyInfoType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( sr, PolicyInfoType.type, options );
        }

        /** @param node a DOM Node from which to load an xml document */
        public static noNamespace.PolicyInfoType parse(org.w3c.dom.Node node) throws XmlException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( node, PolicyInfoType.type, null );
        }

        public static noNamespace.PolicyInfoType parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( node, PolicyInfoType.type, options );
        }

        /**
         * Accepts the XMLBeans XMLInputStream, which is distinct from javax.xml.stream. Its
         * failures arrive as org.apache.xmlbeans.xml.stream.XMLStreamException.
         */
        public static noNamespace.PolicyInfoType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( xis, PolicyInfoType.type, null );
        }

        public static noNamespace.PolicyInfoType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (noNamespace.PolicyInfoType) XmlBeans.getContextTypeLoader().parse( xis, PolicyInfoType.type, options );
        }

        /**
         * Wraps the stream so content is checked against this type as it is consumed. No instance
         * is built, unlike the parse methods.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PolicyInfoType.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PolicyInfoType.type, options );
        }

        private Factory() {} // No instance of this class allowed
    }
}
