/*
 * Describes the content of a signature processing response: an integer error field, an error
 * message string and a nested ResultType element. It also provides a Factory that creates or
 * parses values of this type. The simple fields come in two forms, plain Java values through get
 * and set and typed XmlInt or XmlString objects through xget and xset, and both forms act on the
 * same XML. The nested result is read with getResult, replaced with setResult, or created empty in
 * place with addNewResult. The static type handle is resolved when the interface initialises, and
 * every Factory call passes it to the thread's context type loader.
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
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface SignatureProcessorResponseType extends XmlObject
{
    /**
     * This handle describes the bare content type. Parsing with it reads response content
     * directly; a whole document with its root element is read through
     * SignatureProcessorResponseDocument instead.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(
                SignatureProcessorResponseType.class.getClassLoader(),
                "schemaorg_apache_xmlbeans.system.s4A4D8D0833447300F82ED3DE267734CB").resolveHandle(
                    "signatureprocessorresponsetypeeb9etype");

    /**
     * Returns the error field converted to a Java int; use xgetError when the XML-level value
     * itself is needed.
     */
    int getError();

    XmlInt xgetError();

    /**
     * Stores a Java int; the typed variant xsetError stores an XmlInt value, for example one taken
     * from another instance.
     */
    void setError(int error);

    void xsetError(XmlInt error);

    /**
     * Returns the message as a plain Java string, while xgetErrorMessage returns it as the
     * XmlString object.
     */
    String getErrorMessage();

    XmlString xgetErrorMessage();

    void setErrorMessage(String errorMessage);

    void xsetErrorMessage(XmlString errorMessage);

    /**
     * Reads the nested result element, which holds the ResultType part of the response.
     */
    ResultType getResult();

    /**
     * Replaces the nested result with the given value, instead of adding another result element.
     */
    void setResult(ResultType result);

    /**
     * Creates an empty nested result element in this object and returns it, so the caller can fill
     * it in place.
     */
    ResultType addNewResult();

    /**
     * Static creation and parsing methods for this type. Each overload without XmlOptions passes
     * null, which the loader takes as default options.
     */
    public static final class Factory
    {
        public static SignatureProcessorResponseType newInstance()
        {
            // Creates content with no error, message or result filled in yet; callers set them
            // through the accessors above.
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().newInstance(SignatureProcessorResponseType.type, null);
        }

        public static SignatureProcessorResponseType newInstance(
                final XmlOptions xmlOptions)
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().newInstance(SignatureProcessorResponseType.type, xmlOptions);
        }

        /**
         * Parses text as this content type; malformed text raises XmlException, and the cast
         * depends on this type's handle being passed to the loader.
         */
        public static SignatureProcessorResponseType parse(final String s) throws XmlException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(s, SignatureProcessorResponseType.type, null);
        }

        public static SignatureProcessorResponseType parse(final String s, final XmlOptions xmlOptions)
                throws XmlException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(s, SignatureProcessorResponseType.type, xmlOptions);
        }

        /**
         * The File, URL, InputStream and Reader variants also declare IOException, because reading
         * the source can fail before parsing starts.
         */
        public static SignatureProcessorResponseType parse(final File file) throws XmlException, IOException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  file, SignatureProcessorResponseType.type, null );
        }

        public static SignatureProcessorResponseType parse(final File file, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  file, SignatureProcessorResponseType.type, xmlOptions );
        }

        public static SignatureProcessorResponseType parse(final URL url) throws XmlException, IOException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(url, SignatureProcessorResponseType.type, null);
        }

        public static SignatureProcessorResponseType parse(final URL url, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(url, SignatureProcessorResponseType.type, xmlOptions);
        }

        public static SignatureProcessorResponseType parse(final InputStream inputStream) throws XmlException, IOException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  inputStream, SignatureProcessorResponseType.type, null );
        }

        public static SignatureProcessorResponseType parse(final InputStream inputStream, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  inputStream, SignatureProcessorResponseType.type, xmlOptions );
        }

        public static SignatureProcessorResponseType parse(final Reader reader) throws XmlException, IOException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  reader, SignatureProcessorResponseType.type, null );
        }

        public static SignatureProcessorResponseType parse(final Reader reader, final XmlOptions xmlOptions)
                throws XmlException, IOException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  reader, SignatureProcessorResponseType.type, xmlOptions );
        }

        /**
         * The StAX reader and DOM node variants take already opened or already built input, so
         * they declare only XmlException.
         */
        public static SignatureProcessorResponseType parse(final XMLStreamReader xmlStreamReader) throws XmlException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  xmlStreamReader, SignatureProcessorResponseType.type, null );
        }

        public static SignatureProcessorResponseType parse(final XMLStreamReader xmlStreamReader, final XmlOptions xmlOptions)
                throws XmlException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  xmlStreamReader, SignatureProcessorResponseType.type, xmlOptions );
        }

        public static SignatureProcessorResponseType parse(final Node node) throws XmlException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  node, SignatureProcessorResponseType.type, null );
        }

        public static SignatureProcessorResponseType parse(final Node node, final XmlOptions xmlOptions)
                throws XmlException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  node, SignatureProcessorResponseType.type, xmlOptions );
        }

        /**
         * Reads from the XMLBeans XMLInputStream form; errors from that stream come back as
         * XMLStreamException besides XmlException.
         */
        public static SignatureProcessorResponseType parse(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  xmlInputStream, SignatureProcessorResponseType.type, null );
        }

        public static SignatureProcessorResponseType parse(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions)
                throws XmlException, XMLStreamException
        {
            return (SignatureProcessorResponseType) XmlBeans.getContextTypeLoader().parse(  xmlInputStream, SignatureProcessorResponseType.type, xmlOptions );
        }

        /**
         * Wraps the stream so that events passing through the returned stream are checked against
         * this content type; no parsed instance is produced.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, SignatureProcessorResponseType.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions)
                throws XmlException, XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, SignatureProcessorResponseType.type, xmlOptions);
        }

        /**
         * The private constructor prevents instances of Factory, so only its static methods are
         * used.
         */
        private Factory()
        {
        } // No instance of this class allowed
    }
}
