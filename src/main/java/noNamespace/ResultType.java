package noNamespace;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML resulttype(@).
 *
 * This is a complex type.
 */
public interface ResultType extends XmlObject
{
    /**
     * Fixed once, at interface initialization, from the type system named here. That type system
     * is found via this interface's own class loader, independent of the thread's context loader.
     * The helper caches the Class: it is loaded and stored on first need and reused after. The
     * handle must match this type's entry, since all factory methods pass this type on. A class
     * that cannot be loaded makes the first access fail with NoClassDefFoundError.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(
                    (ResultTypeHelper.resultTypeClass == null
                            ? (ResultTypeHelper.resultTypeClass =
                            ResultTypeHelper.loadClass("noNamespace.ResultType"))
                            : ResultTypeHelper.resultTypeClass).getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB")
                    .resolveHandle("resulttype5020type");

    /**
     * Gets the "SignTree" element
     */
    noNamespace.SignTreeType getSignTree();

    /**
     * Sets the "SignTree" element
     */
    void setSignTree(noNamespace.SignTreeType signTree);

    /**
     * Appends and returns a new empty "SignTree" element
     */
    noNamespace.SignTreeType addNewSignTree();

    /**
     * Gets the "SignedDataInfo" element
     */
    noNamespace.SignedDataInfoType getSignedDataInfo();

    /**
     * Sets the "SignedDataInfo" element
     */
    void setSignedDataInfo(noNamespace.SignedDataInfoType signedDataInfo);

    /**
     * Appends and returns a new empty "SignedDataInfo" element
     */
    noNamespace.SignedDataInfoType addNewSignedDataInfo();

    /**
     * Gets the "SignInfo" element
     */
    noNamespace.SignInfoType getSignInfo();

    /**
     * Sets the "SignInfo" element
     */
    void setSignInfo(noNamespace.SignInfoType signInfo);

    /**
     * Appends and returns a new empty "SignInfo" element
     */
    noNamespace.SignInfoType addNewSignInfo();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * Creates a new empty instance of this type. Creation uses the thread's context type
         * loader.
         */
        public static noNamespace.ResultType newInstance() {
            // Null options means defaults for every method in this factory. The cast depends on
            // the loader returning an object of the requested type.
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().newInstance( ResultType.type, null );
        }

        public static noNamespace.ResultType newInstance(XmlOptions options) {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().newInstance( ResultType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static noNamespace.ResultType parse(java.lang.String xmlAsString) throws XmlException {
            // Raises XmlException for malformed XML. Content is not checked against the schema
            // here; call validate() on the result for that.
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( xmlAsString, ResultType.type, null );
        }

        public static noNamespace.ResultType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( xmlAsString, ResultType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static noNamespace.ResultType parse(java.io.File file) throws XmlException, java.io.IOException {
            // Sources read from a file, URL, stream or reader may also fail with IOException.
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( file, ResultType.type, null );
        }

        public static noNamespace.ResultType parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( file, ResultType.type, options );
        }

        /** @param u the URL from which to load an xml document */
        public static noNamespace.ResultType parse(java.net.URL u) throws XmlException, java.io.IOException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( u, ResultType.type, null );
        }

        public static noNamespace.ResultType parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( u, ResultType.type, options );
        }

        /** @param is the InputStream from which to load an xml document */
        public static noNamespace.ResultType parse(java.io.InputStream is) throws XmlException, java.io.IOException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( is, ResultType.type, null );
        }

        public static noNamespace.ResultType parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( is, ResultType.type, options );
        }

        /** @param r the Reader from which to load an xml document */
        public static noNamespace.ResultType parse(java.io.Reader r) throws XmlException, java.io.IOException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( r, ResultType.type, null );
        }

        public static noNamespace.ResultType parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( r, ResultType.type, options );
        }

        /** @param sr an XMLStreamReader from which to load an xml document */
        public static noNamespace.ResultType parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( sr, ResultType.type, null );
        }

        public static noNamespace.ResultType parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( sr, ResultType.type, options );
        }

        /** @param node a DOM Node from which to load an xml document */
        public static noNamespace.ResultType parse(org.w3c.dom.Node node) throws XmlException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( node, ResultType.type, null );
        }

        public static noNamespace.ResultType parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( node, ResultType.type, options );
        }

        /**
         * Uses the XMLBeans XMLInputStream rather than javax.xml.stream, so errors come as that
         * package's XMLStreamException.
         */
        public static noNamespace.ResultType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( xis, ResultType.type, null );
        }

        public static noNamespace.ResultType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (noNamespace.ResultType) XmlBeans.getContextTypeLoader().parse( xis, ResultType.type, options );
        }

        /**
         * Returns a stream that validates against this type while being read. Unlike parse, it
         * builds no instance.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, ResultType.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, ResultType.type, options );
        }

        private Factory() {} // No instance of this class allowed
    }
}
