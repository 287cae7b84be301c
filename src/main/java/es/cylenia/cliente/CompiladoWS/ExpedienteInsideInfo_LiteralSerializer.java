/*
 * Converts ExpedienteInsideInfo objects to and from a literal XML element whose children come in a
 * fixed order: identificador (string), estado (EnumEstadoExpediente) and an optional
 * versionExpediente (TipoVersionInside). The value work is handed to three child serializers that
 * initialize looks up in the registry. initialize must therefore run before doDeserialize or
 * doSerialize, because until then those fields are null. Reading and writing keep the same child
 * order, so output from doSerialize can be read back by doDeserialize.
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

public class ExpedienteInsideInfo_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
	/**
	 * Every child element name has an empty namespace, so the children are matched and written
	 * unqualified.
	 */
	private static final QName ns1_identificador_QNAME = new QName("", "identificador");
	private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
	/**
	 * This field and the two other serializer fields are set only by initialize.
	 */
	private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
	private static final QName ns1_estado_QNAME = new QName("", "estado");
	private static final QName ns3_EnumEstadoExpediente_TYPE_QNAME = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EnumEstadoExpediente");
	private CombinedSerializer ns3myns3_EnumEstadoExpediente__EnumEstadoExpediente_LiteralSerializer;
	private static final QName ns1_versionExpediente_QNAME = new QName("", "versionExpediente");
	private static final QName ns3_TipoVersionInside_TYPE_QNAME = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoVersionInside");
	private CombinedSerializer ns3_myTipoVersionInside_LiteralSerializer;

	/**
	 * Calls the three-argument constructor with encodeType set to false.
	 */
	public ExpedienteInsideInfo_LiteralSerializer(QName type, String encodingStyle) {
		this(type, encodingStyle, false);
	}

	public ExpedienteInsideInfo_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
		super(type, true, encodingStyle, encodeType);
	}

	/**
	 * Looks up each child serializer by its Java class and schema type, with an empty encoding
	 * style.
	 */
	public void initialize(InternalTypeMappingRegistry registry) throws Exception {
		ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer) registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
		ns3myns3_EnumEstadoExpediente__EnumEstadoExpediente_LiteralSerializer = (CombinedSerializer) registry.getSerializer("", EnumEstadoExpediente.class, ns3_EnumEstadoExpediente_TYPE_QNAME);
		ns3_myTipoVersionInside_LiteralSerializer = (CombinedSerializer) registry.getSerializer("", TipoVersionInside.class, ns3_TipoVersionInside_TYPE_QNAME);
	}

	/**
	 * Each nextElementContent call moves the reader to the next child's start tag or to the
	 * wrapper's end tag, and each mandatory step throws if it finds anything else.
	 */
	public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
		ExpedienteInsideInfo instance = new ExpedienteInsideInfo();
		Object member = null;
		reader.nextElementContent();
		QName elementName = reader.getName();
		if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START) {
			throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
		} else if (!elementName.equals(ns1_identificador_QNAME)) {
			throw new DeserializationException("literal.unexpectedElementName", new Object[] { ns1_identificador_QNAME, reader.getName() });
		} else {
			// A null result is rejected because identificador is required.
			member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_identificador_QNAME, reader, context);
			if (member == null) {
				throw new DeserializationException("literal.unexpectedNull");
			} else {
				instance.setIdentificador((String) member);
				reader.nextElementContent();
				elementName = reader.getName();
				if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START) {
					throw new DeserializationException("literal.expectedElementName", reader.getName().toString());
				} else if (!elementName.equals(ns1_estado_QNAME)) {
					throw new DeserializationException("literal.unexpectedElementName", new Object[] { ns1_estado_QNAME, reader.getName() });
				} else {
					// A null result is rejected because estado is required.
					member = ns3myns3_EnumEstadoExpediente__EnumEstadoExpediente_LiteralSerializer.deserialize(ns1_estado_QNAME, reader, context);
					if (member == null) {
						throw new DeserializationException("literal.unexpectedNull");
					} else {
						instance.setEstado((EnumEstadoExpediente) member);
						reader.nextElementContent();
						elementName = reader.getName();
						// versionExpediente is optional: if the next item is not its start tag,
						// the reader stays where it is. For example, identificador then estado
						// then the closing tag leaves the version unset.
						if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_versionExpediente_QNAME)) {
							member = ns3_myTipoVersionInside_LiteralSerializer.deserialize(ns1_versionExpediente_QNAME, reader, context);
							if (member == null) {
								throw new DeserializationException("literal.unexpectedNull");
							}

							instance.setVersionExpediente((TipoVersionInside) member);
							// Moves past the optional element so the check below sees what follows
							// it.
							reader.nextElementContent();
						}

						// Requires the wrapper's end tag here, so any extra or out-of-order child
						// makes deserialization fail.
						XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
						return instance;
					}
				}
			}
		}
	}

	/**
	 * Writes no attributes, but the cast still throws ClassCastException for an object of another
	 * type.
	 */
	public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
		ExpedienteInsideInfo instance = (ExpedienteInsideInfo) obj;
	}

	public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
		ExpedienteInsideInfo instance = (ExpedienteInsideInfo) obj;
		// A null identificador throws before anything is written.
		if (instance.getIdentificador() == null) {
			throw new SerializationException("literal.unexpectedNull");
		} else {
			ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getIdentificador(), ns1_identificador_QNAME, null, writer, context);
			// A null estado throws after identificador has already been written to the writer.
			if (instance.getEstado() == null) {
				throw new SerializationException("literal.unexpectedNull");
			} else {
				ns3myns3_EnumEstadoExpediente__EnumEstadoExpediente_LiteralSerializer.serialize(instance.getEstado(), ns1_estado_QNAME, null, writer, context);
				// A null version is left out entirely, which matches the optional branch in
				// doDeserialize.
				if (instance.getVersionExpediente() != null) {
					ns3_myTipoVersionInside_LiteralSerializer.serialize(instance.getVersionExpediente(), ns1_versionExpediente_QNAME, null, writer, context);
				}

			}
		}
	}
}
