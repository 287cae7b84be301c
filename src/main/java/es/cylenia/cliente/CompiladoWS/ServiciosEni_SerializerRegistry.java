/*
 * Builds the JAX-RPC type mapping registry that a SOAP client uses to turn the service's XML types
 * into Java objects and back. getRegistry starts from the registry supplied by the client runtime
 * and selects the mapping for the empty encoding style. It then registers one serializer for each
 * pair of Java class and XML qualified name, covering the service's own schema types, several XML
 * Signature types and a few schema built-ins. Every registration goes through registerSerializer,
 * which makes the same serializer object act as both serializer and deserializer. The class keeps
 * no state, and each call builds new serializer instances.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;
import com.sun.xml.rpc.encoding.literal.LiteralFragmentSerializer;
import com.sun.xml.rpc.encoding.literal.LiteralSimpleTypeSerializer;
import com.sun.xml.rpc.encoding.simpletype.XSDAnyURIEncoder;
import com.sun.xml.rpc.encoding.simpletype.XSDBase64BinaryEncoder;
import com.sun.xml.rpc.encoding.simpletype.XSDHexBinaryEncoder;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import java.net.URI;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;
import javax.xml.soap.SOAPElement;

/**
 * Has no fields, so one instance can serve any number of getRegistry calls, and separate instances
 * behave the same.
 */
public class ServiciosEni_SerializerRegistry implements SerializerConstants{
	   /**
	    * Nothing to prepare here; all the work happens when getRegistry is called.
	    */
	   public ServiciosEni_SerializerRegistry() {
	   }
	/**
	 * Produces the registry in one pass of independent register calls. No registration reads the
	 * result of an earlier one, so a new type can be added by copying one three-line block with
	 * its own qualified name, serializer class and Java class.
	 */
	public TypeMappingRegistry getRegistry() {

		// Starts from the registry that the client runtime provides rather than from an empty one,
		// so the entries added below sit alongside whatever that registry already holds.
		TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
		TypeMapping mapping = (TypeMapping)registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
		mapping = (TypeMapping)registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
		// The mapping kept in this variable is the one for the empty encoding style. The two
		// lookups before it are overwritten, so every registerSerializer call in this method
		// writes into this literal mapping only.
		mapping = (TypeMapping)registry.getTypeMapping("");
		// Typed as CombinedSerializer so that one variable can hold generated, fragment and
		// simple-type serializers alike. registerSerializer later also treats the same object as a
		// Deserializer.
		CombinedSerializer ser;

		// Each block follows the same three steps: build the qualified name of a schema type,
		// create that type's literal serializer for the name with the empty encoding style, then
		// register the serializer against the matching Java class. The same QName object goes to
		// both the serializer and the registration, so each serializer is built for the exact type
		// it is registered under.
		QName qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaComponerFirmaYAlmacenarENI");
		ser = new ParametrosEntradaComponerFirmaYAlmacenarENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaComponerFirmaYAlmacenarENI.class, qname, ser);

		// The local part keeps the schema's lowercase spelling while the Java class is
		// capitalised. The link between the two is made only by this registration.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaGetCadenasAFirmarENI");
		ser = new ParametrosEntradaGetCadenasAFirmarENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaGetCadenasAFirmarENI.class, qname, ser);

		// XML Signature types that have no class of their own are bound to SOAPElement through
		// LiteralFragmentSerializer, so their content is handled as a raw element tree rather than
		// as a typed object. SOAPElement is registered this way under seven qualified names in
		// this method: six XML Signature types plus the schema ur-type. The pair of class and
		// name, not the class alone, tells these entries apart.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "ObjectType");
		ser = new LiteralFragmentSerializer(qname, false, "");
		registerSerializer(mapping, SOAPElement.class, qname, ser);

		// XML Signature types that do have a class, like this one, get a generated literal
		// serializer. They differ from the service's own blocks only in the namespace of the name.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "SignedInfoType");
		ser = new SignedInfoType_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, SignedInfoType.class, qname, ser);

		// The operation-input types in the ConsultarXxx_SGF family each get their own class and
		// serializer, even where their names differ by a single word.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaConsultarVersiones_SGF");
		ser = new ParametrosEntradaConsultarVersiones_SGF_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaConsultarVersiones_SGF.class , qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoDocumento");
		ser = new TipoDocumento_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoDocumento.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "SalidaGetCadenaAFirmarENI");
		ser = new SalidaGetCadenaAFirmarENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, SalidaGetCadenaAFirmarENI.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoMetadatoAdicional");
		ser = new TipoMetadatoAdicional_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoMetadatoAdicional.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaConsultarDocumento_SGF");
		ser = new ParametrosEntradaConsultarDocumento_SGF_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaConsultarDocumento_SGF.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoFirmasElectronicas");
		ser = new TipoFirmasElectronicas_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoFirmasElectronicas.class, qname, ser);

		// The schema ur-type is the catch-all type in XML Schema. Mapping it to a fragment
		// serializer lets content of that type be handled as a SOAPElement.
		ser = new LiteralFragmentSerializer(SchemaConstants.QNAME_TYPE_URTYPE, false, "");
		registerSerializer(mapping, SOAPElement.class, SchemaConstants.QNAME_TYPE_URTYPE, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "ExpedienteInsideInfo");
		ser = new ExpedienteInsideInfo_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ExpedienteInsideInfo.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "ResultadoConsultaSGIFE");
		ser = new ResultadoConsultaSGIFE_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ResultadoConsultaSGIFE.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaValidarDocumentoEniFile");
		ser = new ParametrosEntradaValidarDocumentoEniFile_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaValidarDocumentoEniFile.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "ClasesDocumento");
		ser = new ClasesDocumento_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ClasesDocumento.class, qname, ser);

		// java.net.URI values go through the runtime's anyURI simple-type encoder, so they are
		// carried as the text of the URI rather than as a structured element.
		ser = new LiteralSimpleTypeSerializer(SchemaConstants.QNAME_TYPE_ANY_URI, "", XSDAnyURIEncoder.getInstance());
		registerSerializer(mapping, URI.class, SchemaConstants.QNAME_TYPE_ANY_URI, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "VersionDocumento");
		ser = new VersionDocumento_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, VersionDocumento.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "Firmas");
		ser = new Firmas_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, Firmas.class, qname, ser);

		// The detailed validation result is a separate type from
		// TipoResultadoValidacionDocumentoInside, which is registered further down with its own
		// serializer.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoResultadoValidacionDetalleDocumentoInside");
		ser = new TipoResultadoValidacionDetalleDocumentoInside_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoResultadoValidacionDetalleDocumentoInside.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaConsultaFormatos");
		ser = new ParametrosEntradaConsultaFormatos_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaConsultaFormatos.class, qname, ser);

		// The element for the document's verification code is a complex type here, with a
		// generated serializer, not a simple string.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "CSV");
		ser = new CSV_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, CSV.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "ResultadoPuestaDisposicionENI");
		ser = new ResultadoPuestaDisposicionENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ResultadoPuestaDisposicionENI.class, qname, ser);

		// ReferenceType has a generated serializer, while the DigestMethodType and TransformType
		// parts are registered below as SOAPElement fragments.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "ReferenceType");
		ser = new ReferenceType_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ReferenceType.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "WSCredentialInside");
		ser = new WSCredentialInside_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, WSCredentialInside.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoOpcionesValidacionDocumentoInside");
		ser = new TipoOpcionesValidacionDocumentoInside_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoOpcionesValidacionDocumentoInside.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "ContenidoFirma");
		ser = new ContenidoFirma_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ContenidoFirma.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaAltaDocENI_SGF");
		ser = new ParametrosEntradaAltaDocENI_SGF_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaAltaDocENI_SGF.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "DocumentoPregenerado");
		ser = new DocumentoPregenerado_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, DocumentoPregenerado.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoCambiarEstadoExpediente");
		ser = new TipoCambiarEstadoExpediente_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoCambiarEstadoExpediente.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaConsultarSellosAAA");
		ser = new ParametrosEntradaConsultarSellosAAA_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaConsultarSellosAAA.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoParamEntradaPuestaDisposicionENI");
		ser = new TipoParamEntradaPuestaDisposicionENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoParamEntradaPuestaDisposicionENI.class, qname, ser);

		// Kept as a fragment, so the digest algorithm element and any children it carries pass
		// through unparsed.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "DigestMethodType");
		ser = new LiteralFragmentSerializer(qname, false, "");
		registerSerializer(mapping, SOAPElement.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "AutenticacionSGIFE");
		ser = new AutenticacionSGIFE_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, AutenticacionSGIFE.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "Formatos");
		ser = new Formatos_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, Formatos.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "DatosContenido");
		ser = new DatosContenido_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, DatosContenido.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaConsultarContenido_SGF");
		ser = new ParametrosEntradaConsultarContenido_SGF_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaConsultarContenido_SGF.class, qname, ser);

		// Same fragment treatment as the digest method, here for the signature algorithm element.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "SignatureMethodType");
		ser = new LiteralFragmentSerializer(qname, false, "");
		registerSerializer(mapping, SOAPElement.class, qname, ser);

		// The signature value, unlike the method elements around it, is bound to a generated
		// class.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "SignatureValueType");
		ser = new SignatureValueType_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, SignatureValueType.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "ClaseDocumento");
		ser = new ClaseDocumento_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ClaseDocumento.class, qname, ser);

		// Enumerated simple types use LiteralSimpleTypeSerializer with the type's own encoder
		// singleton, which converts between the Java object and its text value. The same pattern
		// repeats for the other Enum blocks and for TipoOpcionValidacionDocumento.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EnumTipoFirma");
		ser = new LiteralSimpleTypeSerializer(qname, "", EnumTipoFirma_Encoder.getInstance());
		registerSerializer(mapping, EnumTipoFirma.class, qname, ser);

		// byte[] is registered twice: here for base64Binary and later for hexBinary. Which encoder
		// applies depends on the schema type the value is declared with, because the two entries
		// differ only in qualified name. For example, the same three bytes come out as four base64
		// characters but as six hex digits.
		ser = new LiteralSimpleTypeSerializer(SchemaConstants.QNAME_TYPE_BASE64_BINARY, "", XSDBase64BinaryEncoder.getInstance());
		registerSerializer(mapping, byte[].class, SchemaConstants.QNAME_TYPE_BASE64_BINARY, ser);

		// KeyInfo content is kept as a fragment too, so whatever child elements it holds reach the
		// caller as unparsed XML inside a SOAPElement.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "KeyInfoType");
		ser = new LiteralFragmentSerializer(qname, false, "");
		registerSerializer(mapping, SOAPElement.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EnumAcuerdos");
		ser = new LiteralSimpleTypeSerializer(qname, "", EnumAcuerdos_Encoder.getInstance());
		registerSerializer(mapping, EnumAcuerdos.class, qname, ser);

		// EstadoElaboracion is a complex type with a generated serializer. The enumeration of the
		// same state is EnumEstadoElaboracion, registered separately further down as a simple
		// type.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EstadoElaboracion");
		ser = new EstadoElaboracion_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, EstadoElaboracion.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoParamBorrarCarpExp");
		ser = new TipoParamBorrarCarpExp_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoParamBorrarCarpExp.class, qname, ser);

		// Plural container of EstadoElaboracion. It keeps its own class and serializer rather than
		// reusing the singular one.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EstadosElaboracion");
		ser = new EstadosElaboracion_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, EstadosElaboracion.class, qname, ser);

		// Singular counterpart of parametrosEntradaGetCadenasAFirmarENI registered near the top.
		// The two names differ by one letter, so each needs its own class and serializer.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaGetCadenaAFirmarENI");
		ser = new ParametrosEntradaGetCadenaAFirmarENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaGetCadenaAFirmarENI.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "ResultadoSGIFE");
		ser = new ResultadoSGIFE_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ResultadoSGIFE.class, qname, ser);

		// Single transforms are fragments, while their container TransformsType is bound to a
		// generated class further down.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "TransformType");
		ser = new LiteralFragmentSerializer(qname, false, "");
		registerSerializer(mapping, SOAPElement.class, qname, ser);

		// Plural counterpart of SalidaGetCadenaAFirmarENI registered earlier. Swapping their
		// classes would bind responses to the wrong structure.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "SalidaGetCadenasAFirmarENI");
		ser = new SalidaGetCadenasAFirmarENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, SalidaGetCadenasAFirmarENI.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EnumTipoVersFirma");
		ser = new LiteralSimpleTypeSerializer(qname, "", EnumTipoVersFirma_Encoder.getInstance());
		registerSerializer(mapping, EnumTipoVersFirma.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoDocumentoAsociadoAExpediente");
		ser = new TipoDocumentoAsociadoAExpediente_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoDocumentoAsociadoAExpediente.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoMetadatos");
		ser = new TipoMetadatos_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoMetadatos.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaModificarDocumento_SGF");
		ser = new ParametrosEntradaModificarDocumento_SGF_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaModificarDocumento_SGF.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EnumEstadoElaboracion");
		ser = new LiteralSimpleTypeSerializer(qname, "", EnumEstadoElaboracion_Encoder.getInstance());
		registerSerializer(mapping, EnumEstadoElaboracion.class, qname, ser);

		// Container for the transform list. Its entries are the TransformType elements registered
		// above as SOAPElement fragments.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "TransformsType");
		ser = new TransformsType_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TransformsType.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoDocumentoValidacionInside");
		ser = new TipoDocumentoValidacionInside_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoDocumentoValidacionInside.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosSalidaValidarDocumentoEniFile");
		ser = new ParametrosSalidaValidarDocumentoEniFile_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosSalidaValidarDocumentoEniFile.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "FirmaConCertificado");
		ser = new FirmaConCertificado_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, FirmaConCertificado.class, qname, ser);

		// Top-level signature structure. Its generated serializer sits alongside the serializers
		// for SignedInfoType, SignatureValueType and the fragment entries such as KeyInfoType.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "SignatureType");
		ser = new SignatureType_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, SignatureType.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TiposFirma");
		ser = new TiposFirma_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TiposFirma.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EnumTipoResultado");
		ser = new LiteralSimpleTypeSerializer(qname, "", EnumTipoResultado_Encoder.getInstance());
		registerSerializer(mapping, EnumTipoResultado.class, qname, ser);

		// Second byte[] entry. It coexists with the base64Binary one because the qualified names
		// differ.
		ser = new LiteralSimpleTypeSerializer(SchemaConstants.QNAME_TYPE_HEX_BINARY, "", XSDHexBinaryEncoder.getInstance());
		registerSerializer(mapping, byte[].class, SchemaConstants.QNAME_TYPE_HEX_BINARY, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaConsultaTiposFirma");
		ser = new ParametrosEntradaConsultaTiposFirma_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaConsultaTiposFirma.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoResultadoValidacionDocumentoInside");
		ser = new TipoResultadoValidacionDocumentoInside_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoResultadoValidacionDocumentoInside.class, qname, ser);

		// The result type of the plural composing operation, paired with the
		// parametrosEntradaComponerFirmasYAlmacenarENI input registered below.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "SalidaComponerFirmasYAlmacenarENI");
		ser = new SalidaComponerFirmasYAlmacenarENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, SalidaComponerFirmasYAlmacenarENI.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "ClaseFirma");
		ser = new ClaseFirma_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ClaseFirma.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoParamEntradaAltaCarpExp");
		ser = new TipoParamEntradaAltaCarpExp_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoParamEntradaAltaCarpExp.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoVersionInside");
		ser = new TipoVersionInside_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoVersionInside.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaAltaConvENI_SGF");
		ser = new ParametrosEntradaAltaConvENI_SGF_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaAltaConvENI_SGF.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "SelloAAA");
		ser = new SelloAAA_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, SelloAAA.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoParamEntradaVincDocExp");
		ser = new TipoParamEntradaVincDocExp_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoParamEntradaVincDocExp.class, qname, ser);

		// Plural variant of the parametrosEntradaComponerFirmaYAlmacenarENI type registered first.
		// The names differ by one letter and map to different classes.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaComponerFirmasYAlmacenarENI");
		ser = new ParametrosEntradaComponerFirmasYAlmacenarENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaComponerFirmasYAlmacenarENI.class , qname, ser);

		// The last of the XML Signature fragment entries. Canonicalization method content stays a
		// raw SOAPElement.
		qname = new QName("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethodType");
		ser = new LiteralFragmentSerializer(qname, false, "");
		registerSerializer(mapping, SOAPElement.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoResultadoConsultaExpediente");
		ser = new TipoResultadoConsultaExpediente_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoResultadoConsultaExpediente.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoMetadatosExp");
		ser = new TipoMetadatosExp_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoMetadatosExp.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "VersionesDocumento");
		ser = new VersionesDocumento_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, VersionesDocumento.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaConsultaEstadosElaboracion");
		ser = new ParametrosEntradaConsultaEstadosElaboracion_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaConsultaEstadosElaboracion.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaAltaDocumentoPregeneradoENI_SGF");
		ser = new ParametrosEntradaAltaDocumentoPregeneradoENI_SGF_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaAltaDocumentoPregeneradoENI_SGF.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoParamEntradaAltaCarpCarp");
		ser = new TipoParamEntradaAltaCarpCarp_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoParamEntradaAltaCarpCarp.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoMetadatosAdicionales");
		ser = new TipoMetadatosAdicionales_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoMetadatosAdicionales.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoContenido");
		ser = new TipoContenido_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoContenido.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoEstadoElaboracion");
		ser = new TipoEstadoElaboracion_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoEstadoElaboracion.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "Formato");
		ser = new Formato_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, Formato.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoParamEntradaAltaExpSGF");
		ser = new TipoParamEntradaAltaExpSGF_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoParamEntradaAltaExpSGF.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaConsultaTiposDocumento");
		ser = new ParametrosEntradaConsultaTiposDocumento_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaConsultaTiposDocumento.class, qname, ser);

		// Expedient states are an enumeration with their own encoder, separate from the document
		// elaboration states above.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EnumEstadoExpediente");
		ser = new LiteralSimpleTypeSerializer(qname, "", EnumEstadoExpediente_Encoder.getInstance());
		registerSerializer(mapping, EnumEstadoExpediente.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "parametrosEntradaExtraerInfoDocInside");
		ser = new ParametrosEntradaExtraerInfoDocInside_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, ParametrosEntradaExtraerInfoDocInside.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "DocumentoPregeneradoENI");
		ser = new DocumentoPregeneradoENI_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, DocumentoPregeneradoENI.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoParamEntradaModifMetaEXP");
		ser = new TipoParamEntradaModifMetaEXP_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoParamEntradaModifMetaEXP.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoConsultaExpediente");
		ser = new TipoConsultaExpediente_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, TipoConsultaExpediente.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "SellosAAA");
		ser = new SellosAAA_LiteralSerializer( qname, "", false);
		registerSerializer(mapping, SellosAAA.class, qname, ser);

		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "EnumTipoDocumental");
		ser = new LiteralSimpleTypeSerializer(qname, "", EnumTipoDocumental_Encoder.getInstance());
		registerSerializer(mapping, EnumTipoDocumental.class, qname, ser);

		// Despite its Tipo prefix, this type is a simple enumeration handled by an encoder, not a
		// generated complex-type serializer like most Tipo types.
		qname = new QName("http://www.servicios-eni.es/servicios-eni.wsdl", "TipoOpcionValidacionDocumento");
		ser = new LiteralSimpleTypeSerializer(qname, "", TipoOpcionValidacionDocumento_Encoder.getInstance());
		registerSerializer(mapping, TipoOpcionValidacionDocumento.class, qname, ser);

		// The registry returned now holds the entries the runtime supplied plus every pair added
		// in this method.
		return registry;
	}

	/**
	 * Binds one serializer instance to a pair of class and qualified name in both directions. The
	 * parameter is typed Serializer but is cast to Deserializer, so a value that implements only
	 * the first interface would throw ClassCastException here, at registration time, rather than
	 * later during a call. Every caller in getRegistry passes the CombinedSerializer variable.
	 */
	private static void registerSerializer(
			TypeMapping mapping, Class javaType,
			QName xmlType, Serializer ser) {

			// The singleton factories hand out the one wrapped instance for each request. The same
			// object therefore serves every message of that type in both directions, and any state
			// it holds is shared across those uses.
			mapping.register(
			javaType,
			xmlType,
			new SingletonSerializerFactory(ser),
			new SingletonDeserializerFactory((Deserializer)ser));
	}
}
