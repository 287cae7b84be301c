/*
 * Describes an XML schema type whose content is exposed as one property, signature data held as
 * base64 binary, and provides a nested Factory that creates or reads instances of that type. The
 * static type handle is resolved once, when the interface is initialised, and every Factory method
 * passes it to the thread's context type loader so the result is typed as this schema type before
 * the cast. The plain accessors exchange raw bytes. The x-prefixed pair exchanges the
 * XmlBase64Binary object, which keeps the XML-level value.
 */
package noNamespace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBase64Binary;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface SignatureProcessorRequestType extends XmlObject
{
    /**
     * Resolved from the type system found through this interface's own class loader. Every Factory
     * method below hands this handle to the context type loader, so all of them depend on it being
     * resolvable.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(
            SignatureProcessorRequestType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle(
                "signatureprocessorrequesttype1d86type");

    /**
     * Returns the decoded bytes of the base64 content, in contrast to xgetSignatureData, which
     * returns the typed XML value.
     */
    byte[] getSignatureData();

    XmlBase64Binary xgetSignatureData();

    /**
     * Takes raw bytes; turning them into base64 text for the XML is left to the XMLBeans value
     * layer, not to the caller.
     */
    void setSignatureData(byte[] signatureData);

    /**
     * Use this form to store a value that is already typed as XmlBase64Binary, for example one
     * taken from xgetSignatureData of another instance.
     */
    void xsetSignatureData(XmlBase64Binary signatureData);

    /**
     * Holder of static entry points only. Each overload without XmlOptions passes null in that
     * position, which the loader takes as default options.
     */
    public static final class Factory
    {
        public static SignatureProcessorRequestType newInstance()
        {
            // Creates an instance with no signature data set yet; callers fill it through
            // setSignatureData or xsetSignatureData.
            return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().newInstance(SignatureProcessorRequestType.type, null);
        }

        public static SignatureProcessorRequestType newInstance(
            final XmlOptions xmlOptions)
        {
            return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().newInstance(SignatureProcessorRequestType.type, xmlOptions);

        }

        /**
         * Parses XML text against this type, and malformed text raises XmlException. The cast
         * relies on the loader producing an object of this type, because this type's handle is
         * passed in.
         */
        public static SignatureProcessorRequestType parse(final String s) throws XmlException
        {
            return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(s, SignatureProcessorRequestType.type, null);
        }

        public static SignatureProcessorRequestType parse(final String s, final XmlOptions xmlOptions)
                throws XmlException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  s, SignatureProcessorRequestType.type, xmlOptions );
        }

        /**
         * The File, URL, InputStream and Reader variants also declare IOException, because reading
         * the source itself can fail before any parsing happens.
         */
        public static SignatureProcessorRequestType parse(final File file) throws XmlException, IOException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  file, SignatureProcessorRequestType.type, null );
        }

        public static SignatureProcessorRequestType parse(final File file, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  file, SignatureProcessorRequestType.type, xmlOptions );
        }

        public static SignatureProcessorRequestType parse(final URL url) throws XmlException, IOException
        {
            return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(url, SignatureProcessorRequestType.type, null);
        }

        public static SignatureProcessorRequestType parse(final URL url, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(url, SignatureProcessorRequestType.type, xmlOptions);
        }

        public static SignatureProcessorRequestType parse(final InputStream inputStream) throws XmlException, IOException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  inputStream, SignatureProcessorRequestType.type, null );
        }

        public static SignatureProcessorRequestType parse(final InputStream inputStream, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  inputStream, SignatureProcessorRequestType.type, xmlOptions );
        }

        public static SignatureProcessorRequestType parse(final Reader reader) throws XmlException, IOException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  reader, SignatureProcessorRequestType.type, null );
        }

        public static SignatureProcessorRequestType parse(final Reader reader, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  reader, SignatureProcessorRequestType.type, xmlOptions );
        }

        /**
         * The StAX reader and DOM node variants take sources that are already open or in memory,
         * so they declare only XmlException.
         */
        public static SignatureProcessorRequestType parse(final XMLStreamReader xmlStreamReader) throws XmlException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  xmlStreamReader, SignatureProcessorRequestType.type, null );
        }

        public static SignatureProcessorRequestType parse(final XMLStreamReader xmlStreamReader, final XmlOptions xmlOptions)
                throws XmlException
        {
            return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  xmlStreamReader, SignatureProcessorRequestType.type, xmlOptions );
        }

        public static SignatureProcessorRequestType parse(final Node node) throws XmlException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  node, SignatureProcessorRequestType.type, null );
        }

        public static SignatureProcessorRequestType parse(final Node node, final XmlOptions xmlOptions)
                throws XmlException
        {
          return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  node, SignatureProcessorRequestType.type, xmlOptions );
        }

        /**
         * Reads from an XMLBeans XMLInputStream; failures of that stream surface as
         * XMLStreamException alongside XmlException.
         */
        public static SignatureProcessorRequestType parse(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException
        {
            return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  xmlInputStream, SignatureProcessorRequestType.type, null );
        }

        public static SignatureProcessorRequestType parse(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions)
                throws XmlException, XMLStreamException
        {
            return (SignatureProcessorRequestType) XmlBeans.getContextTypeLoader().parse(  xmlInputStream, SignatureProcessorRequestType.type, xmlOptions );
        }

        /**
         * Returns a wrapping stream rather than a parsed instance: events read through it are
         * checked against this type as they pass.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, SignatureProcessorRequestType.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions)
                throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, SignatureProcessorRequestType.type, xmlOptions);
        }

        /**
         * The private constructor stops Factory from being instantiated, so it stays a set of
         * static methods.
         */
        private Factory()
        {
        } // No instance of this class allowed
    }
}
