/*
 * Reads and writes an EstadosElaboracion as zero or more estadoElaboracion child elements, each
 * handled by the serializer that initialize fetches from the registry for the EstadoElaboracion
 * schema type. Reading collects children into a list until the first event that is not an
 * estadoElaboracion start tag, copies the list into the bean's array and then requires the
 * enclosing element to end. Writing emits one child per array entry.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class EstadosElaboracion_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable {

    private static final QName estadoElaboracionQName =
        new QName("", "estadoElaboracion");
    private static final QName estadoElaboracionTypeQName =
        new QName("http://www.servicios-eni.es/servicios-eni.wsdl",
            "EstadoElaboracion");
    /**
     * Null until initialize runs, and both reading and writing use it, so initialize must come
     * first.
     */
    private CombinedSerializer estadoElaboracionSerializer;

    public EstadosElaboracion_LiteralSerializer(QName type,
        String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public EstadosElaboracion_LiteralSerializer(QName type,
        String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        estadoElaboracionSerializer =
            (CombinedSerializer)registry.getSerializer("", es.cylenia.cliente.CompiladoWS.EstadoElaboracion.class, estadoElaboracionTypeQName);
    }

    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context)
        throws java.lang.Exception {
        EstadosElaboracion instance = new EstadosElaboracion();
        Object member = null;

        reader.nextElementContent();
        QName elementName = reader.getName();
        // Entering this branch means at least one entry exists; an immediate end tag skips it and
        // leaves the array null rather than empty.
        if (reader.getState() == XMLReader.START
            && elementName.equals(estadoElaboracionQName)) {
            List values = new ArrayList();

            // Ends at the first event that is not an estadoElaboracion start tag, e.g. three
            // entries followed by the closing tag yield a three-element array; an element with
            // another name also ends the loop, and verifyReaderState below then fails.
            while (true) {
                elementName = reader.getName();
                if (reader.getState() != XMLReader.START) {
                    break;
                }
                if (!elementName.equals(estadoElaboracionQName)) {
                    break;
                }
                Object value =
                    estadoElaboracionSerializer.deserialize(estadoElaboracionQName, reader,
                        context);
                // A null entry is rejected, so the resulting array never contains nulls.
                if (value == null) {
                    throw new DeserializationException("literal.unexpectedNull");
                }
                values.add(value);
                // Advances past the entry just read so the next pass sees the following sibling or
                // the closing tag.
                reader.nextElementContent();
            }
            // The typed array handed to toArray has exactly values.size() slots, so the list is
            // copied into it and the cast to EstadoElaboracion[] below succeeds.
            member =
                    new es.cylenia.cliente.CompiladoWS.EstadoElaboracion[values.size()];
            member =
                    values.toArray((Object[])member);
            instance.setEstadoElaboracion((es.cylenia.cliente.CompiladoWS.EstadoElaboracion[])member);
        } else if (reader.getState() != XMLReader.END) {
            throw new DeserializationException("literal.expectedElementName",
                reader.getName().toString());
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context)
        throws java.lang.Exception {
        EstadosElaboracion instance = (EstadosElaboracion)obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context)
        throws java.lang.Exception {
        EstadosElaboracion instance = (EstadosElaboracion)obj;

        // A null array and an empty array both produce no children, and either reads back as a
        // null array.
        if (instance.getEstadoElaboracion() != null) {
            for (int i = 0; i < instance.getEstadoElaboracion().length; i++) {
                // Entries are written in array order, so reading them back gives the same order; a
                // null entry is handed to the element serializer unchecked.
                estadoElaboracionSerializer.serialize(instance.getEstadoElaboracion()[i],
                    estadoElaboracionQName, null, writer, context);
            }
        }
    }
}
