/*
 * Reads and writes an EstadoElaboracion as XML with exactly two child elements in fixed order,
 * idEstadoEla then descripcion. Both children are text handled by a string serializer that
 * initialize fetches from the type-mapping registry. Reading creates an empty bean, fills it child
 * by child and then requires the enclosing element to end. Writing emits the same two children and
 * rejects null fields.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class EstadoElaboracion_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable {

    /**
     * Both element names use the empty namespace, so children are matched by local name without a
     * namespace.
     */
    private static final QName idEstadoElaQName =
        new QName("", "idEstadoEla");
    private static final QName stringTypeQName =
        SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Stays null until initialize runs, and every read and write goes through it, so the registry
     * must call initialize before this serializer is used.
     */
    private CombinedSerializer stringSerializer;
    private static final QName descripcionQName =
        new QName("", "descripcion");

    public EstadoElaboracion_LiteralSerializer(QName type,
        String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public EstadoElaboracion_LiteralSerializer(QName type,
        String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        stringSerializer =
            (CombinedSerializer)registry.getSerializer("", java.lang.String.class, stringTypeQName);
    }

    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context)
        throws java.lang.Exception {
        EstadoElaboracion instance = new EstadoElaboracion();
        Object member = null;

        // Advances from the enclosing start tag to its first child, which must be a start tag
        // named idEstadoEla; anything else throws DeserializationException carrying the expected
        // and found names.
        reader.nextElementContent();
        QName elementName = reader.getName();
        if (reader.getState() != XMLReader.START)
            throw new DeserializationException("literal.expectedElementName",
                reader.getName().toString());
        if (!elementName.equals(idEstadoElaQName))
            throw new DeserializationException("literal.unexpectedElementName",
                new Object[] {
                    idEstadoElaQName, reader.getName()
                });
        member =
                stringSerializer.deserialize(idEstadoElaQName, reader, context);
        // A null result is rejected, so idEstadoEla is required; the same rule applies to
        // descripcion below.
        if (member == null) {
            throw new DeserializationException("literal.unexpectedNull");
        }
        instance.setIdEstadoEla((java.lang.String)member);
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() != XMLReader.START)
            throw new DeserializationException("literal.expectedElementName",
                reader.getName().toString());
        // The order is fixed: with descripcion first, the earlier check for idEstadoEla already
        // fails, so swapped children never reach this point.
        if (!elementName.equals(descripcionQName))
            throw new DeserializationException("literal.unexpectedElementName",
                new Object[] {
                    descripcionQName, reader.getName()
                });
        member =
                stringSerializer.deserialize(descripcionQName, reader, context);
        if (member == null) {
            throw new DeserializationException("literal.unexpectedNull");
        }
        instance.setDescripcion((java.lang.String)member);
        // After the second child, the next event must close the enclosing element; an extra child
        // makes verifyReaderState throw.
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    /**
     * Writes no attributes; all content of this type is in child elements.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context)
        throws java.lang.Exception {
        EstadoElaboracion instance = (EstadoElaboracion)obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context)
        throws java.lang.Exception {
        EstadoElaboracion instance = (EstadoElaboracion)obj;

        // Each field is checked just before it is written, so a null descripcion throws only after
        // idEstadoEla has already been sent to the writer.
        if (instance.getIdEstadoEla() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        stringSerializer.serialize(instance.getIdEstadoEla(),
            idEstadoElaQName, null, writer, context);
        if (instance.getDescripcion() == null) {
            throw new SerializationException("literal.unexpectedNull");
        }
        stringSerializer.serialize(instance.getDescripcion(), descripcionQName,
            null, writer, context);
    }
}
