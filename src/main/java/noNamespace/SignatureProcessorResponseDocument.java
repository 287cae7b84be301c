/*
 * Models an XML document whose root element holds a SignatureProcessorResponseType, and supplies a
 * Factory to create or parse such documents. Reading code parses through the Factory, then calls
 * getSignatureProcessorResponse to reach the content with its error code, error message and
 * result. Writing code calls newInstance, then addNewSignatureProcessorResponse, and fills the
 * object that call returns. The static type handle comes from the same type system name as the
 * other types in this package, and every Factory method passes it to the thread's context type
 * loader.
 */
package noNamespace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface SignatureProcessorResponseDocument extends XmlObject
{
    /**
     * This handle describes the whole document that wraps the root element, not the bare content
     * type. Parsing with it therefore expects the root element around the response content.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(
                SignatureProcessorResponseDocument.class.getClassLoader(),
                "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle(
                    "signatureprocessorresponse3454doctype");

    /**
     * Gives access to the root element's content. On a fresh document from newInstance, add the
     * element first with addNewSignatureProcessorResponse before reading or filling it.
     */
    SignatureProcessorResponseType getSignatureProcessorResponse();
    /**
     * Replaces the content of the single root element with the given value, instead of adding a
     * second root.
     */
    void setSignatureProcessorResponse(SignatureProcessorResponseType signatureProcessorResponse);
    /**
     * Creates an empty root element inside this document and returns it for the caller to fill;
     * this is the usual step after newInstance.
     */
    SignatureProcessorResponseType addNewSignatureProcessorResponse();

    /**
     * Static creation and parsing methods for the document. Each overload without XmlOptions
     * passes null, which the loader takes as default options.
     */
    public static final class Factory
    {
        public static SignatureProcessorResponseDocument newInstance()
        {
            // Returns a document with no root element yet; callers must add one before the
            // document carries a response.
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().newInstance(SignatureProcessorResponseDocument.type, null);
        }

        public static SignatureProcessorResponseDocument newInstance(
            final XmlOptions xmlOptions)
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().newInstance(SignatureProcessorResponseDocument.type, xmlOptions);
        }

        /**
         * Parses a complete response document from text and raises XmlException when the text
         * cannot be parsed as XML for this type.
         */
        public static SignatureProcessorResponseDocument parse(final String s) throws XmlException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(s, SignatureProcessorResponseDocument.type, null);
        }

        public static SignatureProcessorResponseDocument parse(final String s, final XmlOptions xmlOptions)
                throws XmlException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(s, SignatureProcessorResponseDocument.type, xmlOptions);
        }

        /**
         * The File, URL, InputStream and Reader variants add IOException, because opening or
         * reading the source can fail independently of parsing.
         */
        public static SignatureProcessorResponseDocument parse(final File file) throws XmlException, IOException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  file, SignatureProcessorResponseDocument.type, null );
        }

        public static SignatureProcessorResponseDocument parse(final File file, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  file, SignatureProcessorResponseDocument.type, xmlOptions );
        }

        public static SignatureProcessorResponseDocument parse(final URL url) throws XmlException, IOException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(url, SignatureProcessorResponseDocument.type, null);
        }

        public static SignatureProcessorResponseDocument parse(final URL url, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(url, SignatureProcessorResponseDocument.type, xmlOptions);
        }

        public static SignatureProcessorResponseDocument parse(final InputStream inputStream) throws XmlException, IOException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  inputStream, SignatureProcessorResponseDocument.type, null );
        }

        public static SignatureProcessorResponseDocument parse(final InputStream inputStream, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  inputStream, SignatureProcessorResponseDocument.type, xmlOptions );
        }

        public static SignatureProcessorResponseDocument parse(final Reader reader) throws XmlException, IOException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  reader, SignatureProcessorResponseDocument.type, null );
        }

        public static SignatureProcessorResponseDocument parse(final Reader reader, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  reader, SignatureProcessorResponseDocument.type, xmlOptions);
        }

        /**
         * The StAX and DOM variants take sources that are already open or already built as a tree,
         * so only XmlException is declared.
         */
        public static SignatureProcessorResponseDocument parse(final XMLStreamReader xmlStreamReader) throws XmlException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  xmlStreamReader, SignatureProcessorResponseDocument.type, null );
        }

        public static SignatureProcessorResponseDocument parse(final XMLStreamReader xmlStreamReader, final XmlOptions xmlOptions)
                throws XmlException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  xmlStreamReader, SignatureProcessorResponseDocument.type, xmlOptions );
        }

        public static SignatureProcessorResponseDocument parse(final Node node) throws XmlException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  node, SignatureProcessorResponseDocument.type, null );
        }

        public static SignatureProcessorResponseDocument parse(final Node node, final XmlOptions xmlOptions)
                throws XmlException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  node, SignatureProcessorResponseDocument.type, xmlOptions );
        }

        /**
         * Accepts the XMLBeans XMLInputStream source; errors from that stream are reported as
         * XMLStreamException in addition to XmlException.
         */
        public static SignatureProcessorResponseDocument parse(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  xmlInputStream, SignatureProcessorResponseDocument.type, null );
        }

        public static SignatureProcessorResponseDocument parse(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions)
                throws XmlException, XMLStreamException
        {
            return (SignatureProcessorResponseDocument) XmlBeans.getContextTypeLoader().parse(  xmlInputStream, SignatureProcessorResponseDocument.type, xmlOptions );
        }

        /**
         * Returns a stream rather than a document: events pulled through it are validated against
         * this document type while they are read.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, SignatureProcessorResponseDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions)
                throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, SignatureProcessorResponseDocument.type, xmlOptions);
        }

        /**
         * The private constructor keeps Factory non-instantiable, so it is used only through its
         * static methods.
         */
        private Factory()
        {
        } // No instance of this class allowed
    }
}
