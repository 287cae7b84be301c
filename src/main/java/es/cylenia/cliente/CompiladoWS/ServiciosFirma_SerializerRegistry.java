/*
 * Builds the JAX-RPC type mapping registry that the signing-service client stub uses to turn its
 * Java request, response and data classes into SOAP 1.1 encoded XML and back. getRegistry starts
 * from the standard registry, takes its SOAP 1.1 encoding mapping, and then runs one block per
 * Java class: set the XML type QName, build a serializer for it, wrap that in a
 * ReferenceableSerializerImpl, and pass the pair to registerSerializer. registerSerializer
 * registers the same wrapped object as both the serializer and the deserializer, so each mapping
 * added here is used for writing and for reading. The class keeps no fields, and every call to
 * getRegistry constructs a new set of serializer objects before returning the registry it filled.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.ObjectArraySerializer;
import com.sun.xml.rpc.encoding.ReferenceableSerializerImpl;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SimpleMultiTypeSerializer;
import com.sun.xml.rpc.encoding.SimpleTypeSerializer;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;
import com.sun.xml.rpc.encoding.simpletype.XSDBase64BinaryEncoder;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.SOAPVersion;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

/**
 * Builds a TypeMappingRegistry capable of serializing the service's Java classes into SOAP-encoded XML.
 */
public class ServiciosFirma_SerializerRegistry
    implements SerializerConstants {

    
    /**
     * Every block reads the current value of type twice, once when the serializer is constructed
     * and once when it is registered, so within a block type must be assigned first. Copying a
     * block without updating both the QName and the Java class would store a serializer under the
     * wrong key, and nothing in this method checks that a class and its QName belong together.
     */
    public TypeMappingRegistry getRegistry() {
        // get a standard registry
        TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
        registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
        // Every registration below goes into this one mapping, the one keyed by the SOAP 1.1
        // encoding URI; that URI is also the encoding style string handed to every serializer, and
        // SOAP_11 is the version handed to every wrapper, so the three stay consistent.
        TypeMapping typeMapping = (TypeMapping) registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
        registry.getTypeMapping("");

        // Reused by every block: ser first holds the inner serializer and is then replaced by its
        // ReferenceableSerializerImpl wrapper, so when registerSerializer runs it always receives
        // the wrapper, never the inner serializer.
        CombinedSerializer ser;
        // Holds the XML QName of the block being built; the same value names the type for the
        // serializer and keys the entry in the mapping.
        QName type;

        // map [Ljava.lang.String; class to 
        // ids     
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "ids");
        // Serializes String[] as the encoded array type ids in the shared schema namespace: each
        // element is written as an item element of XSD string type and read back as
        // java.lang.String. The 1 and null arguments recur unchanged in every array mapping in
        // this method, and each of those maps a one-dimensional Java array.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           SchemaConstants.QNAME_TYPE_STRING, String.class,
           1, null, 
           SOAPVersion.SOAP_11);
        // The wrapper receives true, matching the first flag given to the array serializer. Across
        // this method the two values always agree: false for the per-operation request and
        // response structs, true for schema types, arrays and simple types; keep them in step when
        // adding a block.
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        // String[] is registered a second time further down under ArrayString, with the same
        // element name, element type and flags, so two XML names point at the same Java array
        // class in this mapping; a change to one of these blocks should be checked against the
        // other.
        registerSerializer(typeMapping, (java.lang.Class) java.lang.String [].class,
                           type, ser); 

        // map VisualizarPort_validaVisualiza_ResponseStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}validaVisualizaResponse
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "validaVisualizaResponse");
        // Response wrapper of the validaVisualiza operation in the VisualizarS binding namespace.
        // Like every operation struct here it is built with the first flag false, the second true
        // and the SOAP 1.1 encoding URI; the request struct, validaVisualiza, is registered near
        // the end of this method.
        ser = new VisualizarPort_validaVisualiza_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        // The wrapper is given false to match the inner serializer's first flag; the wrapper, not
        // the generated struct serializer, is what ends up in the mapping.
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_validaVisualiza_ResponseStruct.class,
                           type, ser);

        // map comprimido class to 
        // comprimido
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "comprimido");
        // Comprimido is a simple type rather than a struct, so a SimpleTypeSerializer is used and
        // the conversion between the Java value and its text form is delegated to the encoder
        // instance returned by Comprimido_Encoder.getInstance(); its XML name lives in the shared
        // schema namespace, not in a binding namespace.
        ser = new SimpleTypeSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           Comprimido_Encoder.getInstance());
        // Simple types take true here, the same value used for the schema struct types and the
        // arrays.
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Comprimido.class,
                           type, ser);

        // map ConsultarPort_obtenerPDFTransformado_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerPDFTransformadoResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerPDFTransformadoResponse");
        // Response struct for obtenerPDFTransformado in the Consultar binding namespace. Its local
        // name is the operation name plus the Response suffix, the convention every ResponseStruct
        // block here follows; the request struct is registered further down under the bare
        // operation name.
        ser = new ConsultarPort_obtenerPDFTransformado_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerPDFTransformado_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_GetCadenaAFirmar_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}GetCadenaAFirmarResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "GetCadenaAFirmarResponse");
        // Response struct of GetCadenaAFirmar in the Almacenar binding namespace. The singular
        // Cadena distinguishes it from the GetCadenasAFirmar pair registered elsewhere, so copying
        // between those blocks needs care with both the class and the QName.
        ser = new AlmacenarPort_GetCadenaAFirmar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_GetCadenaAFirmar_ResponseStruct.class,
                           type, ser);

        // map ValidarPort_ValidarConEstFirmasSec_RequestStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarConEstFirmasSec
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarConEstFirmasSec");
        // Request struct for ValidarConEstFirmasSec in the Validar binding namespace. Its local
        // name carries no Response suffix, which is how every request struct here differs from its
        // response twin; ValidarConEstFirmasSecResponse is registered near the end.
        ser = new ValidarPort_ValidarConEstFirmasSec_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarConEstFirmasSec_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerNumeroFirmas_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerNumeroFirmasResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerNumeroFirmasResponse");
        // Response struct for obtenerNumeroFirmas in the Consultar binding namespace; its request
        // struct follows later in the method under the bare operation name obtenerNumeroFirmas.
        ser = new ConsultarPort_obtenerNumeroFirmas_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerNumeroFirmas_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_GenerarPDF_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}GenerarPDFResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "GenerarPDFResponse");
        // GenerarPDF response in the Almacenar binding namespace; the request struct GenerarPDF is
        // registered near the end. registerSerializer stores class and QName together exactly as
        // given, so a mismatched pair here would silently map the wrong class.
        ser = new AlmacenarPort_GenerarPDF_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_GenerarPDF_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaCorrectaPooleada_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaCorrectaPooleadaResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaCorrectaPooleadaResponse");
        // Response struct for AlmacenarFirmaCorrectaPooleada. The similar names
        // AlmacenarFirmaCorrecta, AlmacenarFirmaPooleada, AlmacenarFirmaPooleadaLoc and
        // AlmacenarFirmaCorrectaValidaUltima each have their own request and response blocks with
        // their own QNames, so match the full local name when editing.
        ser = new AlmacenarPort_AlmacenarFirmaCorrectaPooleada_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaCorrectaPooleada_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_testMap_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}testMapResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "testMapResponse");
        // testMap response in the Consultar binding namespace; its request is registered further
        // down under the local name testMap.
        ser = new ConsultarPort_testMap_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_testMap_ResponseStruct.class,
                           type, ser);

        // map JustificarPort_justificar_RequestStruct class to 
        // {http://www.servicios-firma.es/JustificanteS/binding}justificar
        type = new QName("http://www.servicios-firma.es/JustificanteS/binding", "justificar");
        // Request struct of justificar, the only operation in this method that uses the
        // JustificanteS binding namespace; its response, justificarResponse, is registered later
        // with the same namespace string.
        ser = new JustificarPort_justificar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) JustificarPort_justificar_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_modificarEstadoDoc_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}modificarEstadoDocResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "modificarEstadoDocResponse");
        // modificarEstadoDoc response in the Consultar binding namespace; the request counterpart
        // appears later, built with the same flags and encoding URI.
        ser = new ConsultarPort_modificarEstadoDoc_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_modificarEstadoDoc_ResponseStruct.class,
                           type, ser);

        // map ValidarPort_ValidarConEstFirmasId_ResponseStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarConEstFirmasIdResponse
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarConEstFirmasIdResponse");
        // Response struct for ValidarConEstFirmasId in the Validar binding namespace. It is one of
        // six Validar operations here (Validar, ValidarSec, ValidarBatch, ValidarConEstFirmas,
        // ValidarConEstFirmasId, ValidarConEstFirmasSec), each with a separate request and
        // response registration.
        ser = new ValidarPort_ValidarConEstFirmasId_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarConEstFirmasId_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerInfoConversion_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerInfoConversionResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerInfoConversionResponse");
        // obtenerInfoConversion response in the Consultar binding namespace; the request struct is
        // registered near the end of the method.
        ser = new ConsultarPort_obtenerInfoConversion_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerInfoConversion_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaCorrecta_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaCorrecta
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaCorrecta");
        // Request struct for AlmacenarFirmaCorrecta in the Almacenar binding namespace; the
        // response, AlmacenarFirmaCorrectaResponse, is registered near the end.
        ser = new AlmacenarPort_AlmacenarFirmaCorrecta_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaCorrecta_RequestStruct.class,
                           type, ser);

        // map RegistrarPort_registrar_RequestStruct class to 
        // {http://www.servicios-firma.es/RegistrarS/binding}registrar
        type = new QName("http://www.servicios-firma.es/RegistrarS/binding", "registrar");
        // Request struct for registrar, the only operation in this method that uses the RegistrarS
        // binding namespace; the matching registrarResponse block appears later.
        ser = new RegistrarPort_registrar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) RegistrarPort_registrar_RequestStruct.class,
                           type, ser);

        // map ValidarPort_ValidarBatch_RequestStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarBatch
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarBatch");
        // ValidarBatch request in the Validar binding namespace; its response struct,
        // ValidarBatchResponse, is registered later.
        ser = new ValidarPort_ValidarBatch_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarBatch_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarPDFTransformado_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarPDFTransformadoResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarPDFTransformadoResponse");
        // AlmacenarPDFTransformado response in the Almacenar binding namespace; its request is
        // registered near the end. The Consultar operation obtenerPDFTransformado is a separate
        // pair in a different namespace.
        ser = new AlmacenarPort_AlmacenarPDFTransformado_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarPDFTransformado_ResponseStruct.class,
                           type, ser);

        // map VisualizarPort_visualizar_RequestStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}visualizar
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "visualizar");
        // visualizar request in the VisualizarS binding namespace; visualizarResponse is
        // registered a few blocks later, while visualizarDoc, visualizarMap and visualizarDocMap
        // each have their own separate pairs.
        ser = new VisualizarPort_visualizar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_visualizar_RequestStruct.class,
                           type, ser);

        // map VisualizarPort_obtenerRetoRespuestabyId_ResponseStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}obtenerRetoRespuestabyIdResponse
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "obtenerRetoRespuestabyIdResponse");
        // Response for obtenerRetoRespuestabyId in the VisualizarS binding namespace; the request
        // struct is registered much later, keeping the lower-case by in its local name.
        ser = new VisualizarPort_obtenerRetoRespuestabyId_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_obtenerRetoRespuestabyId_ResponseStruct.class,
                           type, ser);

        // map TSerieParalelo class to 
        // TSerieParalelo
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "TSerieParalelo");
        // TSerieParalelo is another simple type: as with Comprimido, a SimpleTypeSerializer does
        // the work and the text conversion comes from TSerieParalelo_Encoder.getInstance(), with
        // the QName in the shared schema namespace.
        ser = new SimpleTypeSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           TSerieParalelo_Encoder.getInstance());
        // True again, as for every simple type.
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) TSerieParalelo.class,
                           type, ser);

        // map ConsultarPort_obtenerSI_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerSIResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerSIResponse");
        // obtenerSI response in the Consultar binding namespace. The related obtenerSIDoc and
        // obtenerSIDocEni operations are registered separately, and each QName must stay matched
        // to its own struct class.
        ser = new ConsultarPort_obtenerSI_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerSI_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_archivarFirmasSI_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}archivarFirmasSI
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "archivarFirmasSI");
        // archivarFirmasSI request in the Almacenar binding namespace; archivarFirmasSIResponse is
        // registered near the end.
        ser = new AlmacenarPort_archivarFirmasSI_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_archivarFirmasSI_RequestStruct.class,
                           type, ser);

        // map BuscarPort_buscar_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}buscar
        type = new QName("http://www.servicios-firma.es/consultar/binding", "buscar");
        // The BuscarPort request struct is registered under the Consultar binding namespace with
        // local name buscar. The mapping keys on this QName, so it is the XML namespace, not the
        // Java class prefix, that must agree with the messages; buscarResponse uses the same
        // namespace.
        ser = new BuscarPort_buscar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) BuscarPort_buscar_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_existeDocumento_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}existeDocumentoResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "existeDocumentoResponse");
        // existeDocumento response in the Consultar binding namespace; its request struct is
        // registered later.
        ser = new ConsultarPort_existeDocumento_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_existeDocumento_ResponseStruct.class,
                           type, ser);

        // map ResultadoValidacion[] class to 
        // resultadosValidacion
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "resultadosValidacion");
        // ResultadoValidacion[] is written as the array type resultadosValidacion with item
        // elements of type resultadoValidacion. That element QName and the ResultadoValidacion
        // class match the pair registered for the single struct further down, so renaming either
        // side needs both blocks changed.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "resultadoValidacion"), ResultadoValidacion.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        // The key here is the array class; the single ResultadoValidacion class gets its own entry
        // later, so the array and its elements are looked up separately.
        registerSerializer(typeMapping, (java.lang.Class) ResultadoValidacion [].class,
                           type, ser); 

        // map VisualizarPort_visualizar_ResponseStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}visualizarResponse
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "visualizarResponse");
        // visualizar response in the VisualizarS binding namespace; its request was registered
        // earlier in this method.
        ser = new VisualizarPort_visualizar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_visualizar_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_GetCadenasAFirmar_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}GetCadenasAFirmarResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "GetCadenasAFirmarResponse");
        // GetCadenasAFirmar response (plural Cadenas) in the Almacenar binding namespace; its
        // request is registered later, distinct from the singular GetCadenaAFirmar pair.
        ser = new AlmacenarPort_GetCadenasAFirmar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_GetCadenasAFirmar_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_consultarEstructuraFirmasContenido_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarEstructuraFirmasContenido
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarEstructuraFirmasContenido");
        // consultarEstructuraFirmasContenido request in the Consultar binding namespace; the
        // matching response is registered later.
        ser = new ConsultarPort_consultarEstructuraFirmasContenido_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarEstructuraFirmasContenido_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerUUIDByLocalizador_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerUUIDByLocalizador
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerUUIDByLocalizador");
        // obtenerUUIDByLocalizador request; obtenerLocalizadorByUUID, registered next, has a
        // mirrored name and its own pair, so the two QNames are easy to swap by mistake when
        // editing.
        ser = new ConsultarPort_obtenerUUIDByLocalizador_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerUUIDByLocalizador_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerLocalizadorByUUID_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerLocalizadorByUUIDResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerLocalizadorByUUIDResponse");
        // obtenerLocalizadorByUUID response in the Consultar binding namespace; its request is
        // registered near the end.
        ser = new ConsultarPort_obtenerLocalizadorByUUID_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerLocalizadorByUUID_ResponseStruct.class,
                           type, ser);

        // map CosasAFirmar class to 
        // CosasAFirmar
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "CosasAFirmar");
        // CosasAFirmar is a named schema type in the shared schema namespace, so unlike the
        // operation structs it is built with the first flag true; its serializer is the generated
        // CosasAFirmar_SOAPSerializer.
        ser = new CosasAFirmar_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) CosasAFirmar.class,
                           type, ser);

        // map ConsultarPort_consultar_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultar
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultar");
        // consultar request in the Consultar binding namespace; consultarResponse is registered
        // later. Several other operations here begin with consultar, so match the full local name
        // when searching for its pair.
        ser = new ConsultarPort_consultar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultar_RequestStruct.class,
                           type, ser);

        // map MatrizIdes class to 
        // MatrizIdes
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "MatrizIdes");
        // MatrizIdes, a schema type in the shared namespace, built with both flags true like the
        // other schema types.
        ser = new MatrizIdes_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) MatrizIdes.class,
                           type, ser);

        // map ConsultarPort_obtenerNumeroFirmas_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerNumeroFirmas
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerNumeroFirmas");
        // obtenerNumeroFirmas request in the Consultar binding namespace; its response was
        // registered earlier.
        ser = new ConsultarPort_obtenerNumeroFirmas_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerNumeroFirmas_RequestStruct.class,
                           type, ser);

        // map VisualizarPort_visualizarDoc_RequestStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}visualizarDoc
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "visualizarDoc");
        // visualizarDoc request in the VisualizarS binding namespace; visualizarDocResponse is
        // registered much later.
        ser = new VisualizarPort_visualizarDoc_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_visualizarDoc_RequestStruct.class,
                           type, ser);

        // map FirmarPort_firmarXPC_RequestStruct class to 
        // {http://www.servicios-firma.es/Firmar/binding}firmarXPC
        type = new QName("http://www.servicios-firma.es/Firmar/binding", "firmarXPC");
        // firmarXPC request in the Firmar binding namespace; firmarXPCResponse is registered
        // later.
        ser = new FirmarPort_firmarXPC_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FirmarPort_firmarXPC_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirma_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirma
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirma");
        // AlmacenarFirma request in the Almacenar binding namespace; its response is registered
        // later.
        ser = new AlmacenarPort_AlmacenarFirma_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirma_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerPDFTransformado_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerPDFTransformado
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerPDFTransformado");
        // obtenerPDFTransformado request in the Consultar binding namespace; its response was
        // registered near the start of the method.
        ser = new ConsultarPort_obtenerPDFTransformado_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerPDFTransformado_RequestStruct.class,
                           type, ser);

        // map RespuestaConsultarAccesoVisorPDF[] class to 
        // respuestasConsultarAccesoVisorPDF
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "respuestasConsultarAccesoVisorPDF");
        // RespuestaConsultarAccesoVisorPDF[] maps to respuestasConsultarAccesoVisorPDF, with item
        // elements typed as respuestaConsultarAccesoVisorPDF. That element type is registered for
        // the single class later on; the two names differ only by the plural s, so check which one
        // a change is meant for.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "respuestaConsultarAccesoVisorPDF"), RespuestaConsultarAccesoVisorPDF.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) RespuestaConsultarAccesoVisorPDF [].class,
                           type, ser); 

        // map ConsultarPort_consultarAccesoVisorPDF_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarAccesoVisorPDF
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarAccesoVisorPDF");
        // consultarAccesoVisorPDF request in the Consultar binding namespace; its response is
        // registered later.
        ser = new ConsultarPort_consultarAccesoVisorPDF_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarAccesoVisorPDF_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_modificarEstadoDoc_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}modificarEstadoDoc
        type = new QName("http://www.servicios-firma.es/consultar/binding", "modificarEstadoDoc");
        // modificarEstadoDoc request in the Consultar binding namespace; its response was
        // registered near the start.
        ser = new ConsultarPort_modificarEstadoDoc_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_modificarEstadoDoc_RequestStruct.class,
                           type, ser);

        // map Otrosdatos[] class to 
        // otrosdatoss
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "otrosdatoss");
        // Otrosdatos[] maps to otrosdatoss, which adds an s to the element name otrosdatos; item
        // elements use the otrosdatos type registered for the single Otrosdatos class further
        // down.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "otrosdatos"), Otrosdatos.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Otrosdatos [].class,
                           type, ser); 

        // map AlmacenarPort_ComponerFirmasYAlmacenar_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}ComponerFirmasYAlmacenar
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "ComponerFirmasYAlmacenar");
        // ComponerFirmasYAlmacenar request, followed directly by its response.
        // ComponerFirmaYAlmacenar, with singular Firma, is a different operation with its own pair
        // later in the method.
        ser = new AlmacenarPort_ComponerFirmasYAlmacenar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_ComponerFirmasYAlmacenar_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_ComponerFirmasYAlmacenar_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}ComponerFirmasYAlmacenarResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "ComponerFirmasYAlmacenarResponse");
        // ComponerFirmasYAlmacenar response in the Almacenar binding namespace, completing the
        // pair started in the previous block.
        ser = new AlmacenarPort_ComponerFirmasYAlmacenar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_ComponerFirmasYAlmacenar_ResponseStruct.class,
                           type, ser);

        // map FirmarPort_Firmar_RequestStruct class to 
        // {http://www.servicios-firma.es/Firmar/binding}Firmar
        type = new QName("http://www.servicios-firma.es/Firmar/binding", "Firmar");
        // Firmar request in the Firmar binding namespace; FirmarResponse is registered later.
        // FirmarOffline, firmarXPC and reducirYSellar share this namespace, each with its own
        // pair.
        ser = new FirmarPort_Firmar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FirmarPort_Firmar_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_BorrarInterface_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}BorrarInterface
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "BorrarInterface");
        // BorrarInterface request in the Almacenar binding namespace; BorrarInterfaceResponse is
        // registered later, and BorrarInterfaceMotivo is a separate operation with its own pair.
        ser = new AlmacenarPort_BorrarInterface_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_BorrarInterface_RequestStruct.class,
                           type, ser);

        // map String[] class to 
        // ArrayString
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "ArrayString");
        // Second mapping for String[]: ArrayString in the shared schema namespace, built with the
        // same element name, element type, class and flags as the ids mapping near the start.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           SchemaConstants.QNAME_TYPE_STRING, String.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        // Registers String[] again, now with the ArrayString QName, in the same mapping that
        // already holds the String[] entry for ids.
        registerSerializer(typeMapping, (java.lang.Class) java.lang.String [].class,
                           type, ser); 

        // map ConsultarPort_falloAccesoVisor_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}falloAccesoVisorResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "falloAccesoVisorResponse");
        // falloAccesoVisor response in the Consultar binding namespace; the request struct is
        // registered later.
        ser = new ConsultarPort_falloAccesoVisor_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_falloAccesoVisor_ResponseStruct.class,
                           type, ser);

        // map Datos class to 
        // datos
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "datos");
        // Datos, the schema type datos in the shared namespace, serialized by the generated
        // Datos_SOAPSerializer with both flags true.
        ser = new Datos_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Datos.class,
                           type, ser);

        // map JustificanteServicio[] class to 
        // JustificantesServicio
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "JustificantesServicio");
        // JustificanteServicio[] maps to JustificantesServicio with item elements of type
        // JustificanteServicio, the QName registered for the single class further down.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "JustificanteServicio"), JustificanteServicio.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) JustificanteServicio [].class,
                           type, ser); 

        // map ConsultarPort_obtenerLocalizador_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerLocalizadorResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerLocalizadorResponse");
        // obtenerLocalizador response in the Consultar binding namespace; its request is
        // registered later. Distinct from obtenerLocalizadorByUUID.
        ser = new ConsultarPort_obtenerLocalizador_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerLocalizador_ResponseStruct.class,
                           type, ser);

        // map ValidarPort_ValidarSec_RequestStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarSec
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarSec");
        // ValidarSec request in the Validar binding namespace; ValidarSecResponse is registered
        // later.
        ser = new ValidarPort_ValidarSec_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarSec_RequestStruct.class,
                           type, ser);

        // map JustificanteServicioLoc class to 
        // JustificanteServicioLoc
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "JustificanteServicioLoc");
        // JustificanteServicioLoc schema type. Its QName is also the element type of the
        // JustificantesServicioLoc array mapping further down, so both blocks must keep the same
        // namespace and local name.
        ser = new JustificanteServicioLoc_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) JustificanteServicioLoc.class,
                           type, ser);

        // map AlmacenarPort_BorrarInterfaceMotivo_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}BorrarInterfaceMotivo
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "BorrarInterfaceMotivo");
        // BorrarInterfaceMotivo request in the Almacenar binding namespace; its response is
        // registered later.
        ser = new AlmacenarPort_BorrarInterfaceMotivo_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_BorrarInterfaceMotivo_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_consultarInfoExtra_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarInfoExtraResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarInfoExtraResponse");
        // consultarInfoExtra response in the Consultar binding namespace; consultarInfoExtra2 is a
        // different operation with its own pair.
        ser = new ConsultarPort_consultarInfoExtra_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarInfoExtra_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_ObtenerDocumentobyIDRepositorio_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}ObtenerDocumentobyIDRepositorioResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "ObtenerDocumentobyIDRepositorioResponse");
        // ObtenerDocumentobyIDRepositorio response; the local name starts with a capital O, unlike
        // most Consultar operations, and the request block later keeps the same spelling.
        ser = new ConsultarPort_ObtenerDocumentobyIDRepositorio_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_ObtenerDocumentobyIDRepositorio_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaCorrectaPooleada_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaCorrectaPooleada
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaCorrectaPooleada");
        // AlmacenarFirmaCorrectaPooleada request in the Almacenar binding namespace; its response
        // was registered earlier.
        ser = new AlmacenarPort_AlmacenarFirmaCorrectaPooleada_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaCorrectaPooleada_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarRequest_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarRequestResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarRequestResponse");
        // AlmacenarRequest response: the local name is the operation name AlmacenarRequest plus
        // Response, so the word Request appears inside a response name.
        ser = new AlmacenarPort_AlmacenarRequest_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarRequest_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaLoc_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaLocResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaLocResponse");
        // AlmacenarFirmaLoc response in the Almacenar binding namespace; its request is registered
        // near the end.
        ser = new AlmacenarPort_AlmacenarFirmaLoc_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaLoc_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_consultarReduciendoXadesBes_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarReduciendoXadesBesResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarReduciendoXadesBesResponse");
        // consultarReduciendoXadesBes response in the Consultar binding namespace; the XadesXL
        // variant has its own pair.
        ser = new ConsultarPort_consultarReduciendoXadesBes_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarReduciendoXadesBes_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerPDFSincrono_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerPDFSincronoResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerPDFSincronoResponse");
        // obtenerPDFSincrono response in the Consultar binding namespace; its request is
        // registered later.
        ser = new ConsultarPort_obtenerPDFSincrono_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerPDFSincrono_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_GetCadenasAFirmar_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}GetCadenasAFirmar
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "GetCadenasAFirmar");
        // GetCadenasAFirmar request in the Almacenar binding namespace; its response was
        // registered earlier.
        ser = new AlmacenarPort_GetCadenasAFirmar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_GetCadenasAFirmar_RequestStruct.class,
                           type, ser);

        // map ResultadoInvalido class to 
        // resultadoInvalido
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "resultadoInvalido");
        // ResultadoInvalido, the schema type resultadoInvalido in the shared namespace, with its
        // generated serializer and both flags true.
        ser = new ResultadoInvalido_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ResultadoInvalido.class,
                           type, ser);

        // map ConsultarPort_consultarEstructuraFirmasContenido_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarEstructuraFirmasContenidoResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarEstructuraFirmasContenidoResponse");
        // consultarEstructuraFirmasContenido response in the Consultar binding namespace; its
        // request was registered earlier.
        ser = new ConsultarPort_consultarEstructuraFirmasContenido_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarEstructuraFirmasContenido_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_consultarInfoConDatosAplicacion_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarInfoConDatosAplicacion
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarInfoConDatosAplicacion");
        // consultarInfoConDatosAplicacion request in the Consultar binding namespace; its response
        // is registered later.
        ser = new ConsultarPort_consultarInfoConDatosAplicacion_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarInfoConDatosAplicacion_RequestStruct.class,
                           type, ser);

        // map VisualizarPort_validaVisualizaDoc_ResponseStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}validaVisualizaDocResponse
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "validaVisualizaDocResponse");
        // validaVisualizaDoc response in the VisualizarS binding namespace; its request is
        // registered later, separate from the validaVisualiza pair.
        ser = new VisualizarPort_validaVisualizaDoc_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_validaVisualizaDoc_ResponseStruct.class,
                           type, ser);

        // map VisualizarPort_obtenerUUID_RequestStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}obtenerUUID
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "obtenerUUID");
        // obtenerUUID request in the VisualizarS binding namespace; it is distinct from
        // obtenerUUIDAplic and obtenerUUIDByLocalizador, which live in the Consultar namespace.
        ser = new VisualizarPort_obtenerUUID_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_obtenerUUID_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_consultarInfoExtra2_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarInfoExtra2Response
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarInfoExtra2Response");
        // consultarInfoExtra2 response in the Consultar binding namespace; its request is
        // registered later.
        ser = new ConsultarPort_consultarInfoExtra2_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarInfoExtra2_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_ComponerFirmaYAlmacenar_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}ComponerFirmaYAlmacenar
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "ComponerFirmaYAlmacenar");
        // ComponerFirmaYAlmacenar request (singular Firma) in the Almacenar binding namespace; its
        // response is registered later.
        ser = new AlmacenarPort_ComponerFirmaYAlmacenar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_ComponerFirmaYAlmacenar_RequestStruct.class,
                           type, ser);

        // map FirmarPort_FirmarOffline_RequestStruct class to 
        // {http://www.servicios-firma.es/Firmar/binding}FirmarOffline
        type = new QName("http://www.servicios-firma.es/Firmar/binding", "FirmarOffline");
        // FirmarOffline request in the Firmar binding namespace; FirmarOfflineResponse is
        // registered later.
        ser = new FirmarPort_FirmarOffline_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FirmarPort_FirmarOffline_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_consultarReduciendoXadesXL_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarReduciendoXadesXL
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarReduciendoXadesXL");
        // consultarReduciendoXadesXL request in the Consultar binding namespace; its response is
        // registered later.
        ser = new ConsultarPort_consultarReduciendoXadesXL_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarReduciendoXadesXL_RequestStruct.class,
                           type, ser);

        // map Tresultado class to 
        // Tresultado
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "Tresultado");
        // Tresultado schema type; the Tresultados array mapping further down uses this QName as
        // its element type.
        ser = new Tresultado_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Tresultado.class,
                           type, ser);

        // map ValidarPort_ValidarBatch_ResponseStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarBatchResponse
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarBatchResponse");
        // ValidarBatch response in the Validar binding namespace; its request was registered
        // earlier.
        ser = new ValidarPort_ValidarBatch_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarBatch_ResponseStruct.class,
                           type, ser);

        // map DocumentoNew class to 
        // documentoNew
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "documentoNew");
        // DocumentoNew, schema type documentoNew. DocumentoNew2 and DocumentoNewEstFirmas are
        // separate types with their own serializers and QNames.
        ser = new DocumentoNew_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) DocumentoNew.class,
                           type, ser);

        // map Firmante class to 
        // Firmante
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "Firmante");
        // Firmante, a schema type in the shared namespace, with its generated serializer and both
        // flags true.
        ser = new Firmante_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Firmante.class,
                           type, ser);

        // map DocumentoNew2 class to 
        // documentoNew2
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "documentoNew2");
        // DocumentoNew2, schema type documentoNew2, registered independently of DocumentoNew.
        ser = new DocumentoNew2_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) DocumentoNew2.class,
                           type, ser);

        // map ConsultarPort_consultarReduciendoXadesBes_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarReduciendoXadesBes
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarReduciendoXadesBes");
        // consultarReduciendoXadesBes request in the Consultar binding namespace; its response was
        // registered earlier.
        ser = new ConsultarPort_consultarReduciendoXadesBes_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarReduciendoXadesBes_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_falloAccesoVisor_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}falloAccesoVisor
        type = new QName("http://www.servicios-firma.es/consultar/binding", "falloAccesoVisor");
        // falloAccesoVisor request in the Consultar binding namespace; its response was registered
        // earlier.
        ser = new ConsultarPort_falloAccesoVisor_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_falloAccesoVisor_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerSI_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerSI
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerSI");
        // obtenerSI request in the Consultar binding namespace; its response was registered
        // earlier.
        ser = new ConsultarPort_obtenerSI_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerSI_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_RecuperarInterface_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}RecuperarInterfaceResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "RecuperarInterfaceResponse");
        // RecuperarInterface response in the Almacenar binding namespace; its request is
        // registered a few blocks later.
        ser = new AlmacenarPort_RecuperarInterface_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_RecuperarInterface_ResponseStruct.class,
                           type, ser);

        // map Otrosdatos class to 
        // otrosdatos
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "otrosdatos");
        // The single Otrosdatos class, schema type otrosdatos; this QName is the element type of
        // the otrosdatoss array mapping registered earlier.
        ser = new Otrosdatos_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Otrosdatos.class,
                           type, ser);

        // map FirmarPort_firmarXPC_ResponseStruct class to 
        // {http://www.servicios-firma.es/Firmar/binding}firmarXPCResponse
        type = new QName("http://www.servicios-firma.es/Firmar/binding", "firmarXPCResponse");
        // firmarXPC response in the Firmar binding namespace; its request was registered earlier.
        ser = new FirmarPort_firmarXPC_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FirmarPort_firmarXPC_ResponseStruct.class,
                           type, ser);

        // map ValidarPort_ValidarSec_ResponseStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarSecResponse
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarSecResponse");
        // ValidarSec response in the Validar binding namespace; its request was registered
        // earlier.
        ser = new ValidarPort_ValidarSec_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarSec_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_BorrarInterface_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}BorrarInterfaceResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "BorrarInterfaceResponse");
        // BorrarInterface response in the Almacenar binding namespace; its request was registered
        // earlier.
        ser = new AlmacenarPort_BorrarInterface_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_BorrarInterface_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_RecuperarInterface_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}RecuperarInterface
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "RecuperarInterface");
        // RecuperarInterface request in the Almacenar binding namespace; its response was
        // registered a few blocks above.
        ser = new AlmacenarPort_RecuperarInterface_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_RecuperarInterface_RequestStruct.class,
                           type, ser);

        // map MatrizDatosExtra class to 
        // MatrizDatosExtra
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "MatrizDatosExtra");
        // MatrizDatosExtra schema type; the single DatosExtra class gets its own separate mapping
        // later.
        ser = new MatrizDatosExtra_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) MatrizDatosExtra.class,
                           type, ser);

        // map VisualizarPort_visualizarMap_ResponseStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}visualizarMapResponse
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "visualizarMapResponse");
        // visualizarMap response in the VisualizarS binding namespace; its request is registered
        // later.
        ser = new VisualizarPort_visualizarMap_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_visualizarMap_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarRequest_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarRequest
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarRequest");
        // AlmacenarRequest request struct, local name AlmacenarRequest; its response was
        // registered earlier.
        ser = new AlmacenarPort_AlmacenarRequest_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarRequest_RequestStruct.class,
                           type, ser);

        // map JustificanteServicioLoc[] class to 
        // JustificantesServicioLoc
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "JustificantesServicioLoc");
        // JustificanteServicioLoc[] maps to JustificantesServicioLoc, with item elements of the
        // JustificanteServicioLoc type registered earlier for the single class.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "JustificanteServicioLoc"), JustificanteServicioLoc.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) JustificanteServicioLoc [].class,
                           type, ser); 

        // map AlmacenarPort_completarDocumentos_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}completarDocumentos
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "completarDocumentos");
        // completarDocumentos request in the Almacenar binding namespace, built the same way as
        // the other operation structs.
        ser = new AlmacenarPort_completarDocumentos_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_completarDocumentos_RequestStruct.class,
                           type, ser);

        // map FirmarPort_reducirYSellar_ResponseStruct class to 
        // {http://www.servicios-firma.es/Firmar/binding}reducirYSellarResponse
        type = new QName("http://www.servicios-firma.es/Firmar/binding", "reducirYSellarResponse");
        // reducirYSellar response in the Firmar binding namespace; its request is registered
        // later.
        ser = new FirmarPort_reducirYSellar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FirmarPort_reducirYSellar_ResponseStruct.class,
                           type, ser);

        // map InfoDocConversion[] class to 
        // InfoConversion
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "InfoConversion");
        // InfoDocConversion[] maps to InfoConversion; unlike most arrays here, its name is not the
        // element name with an s added. Item elements use the InfoDocConversion type registered
        // later for the single class.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "InfoDocConversion"), InfoDocConversion.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) InfoDocConversion [].class,
                           type, ser); 

        // map JustificanteServicio class to 
        // JustificanteServicio
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "JustificanteServicio");
        // JustificanteServicio single class; this QName is the element type of the
        // JustificantesServicio array mapping registered earlier.
        ser = new JustificanteServicio_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) JustificanteServicio.class,
                           type, ser);

        // map ConsultarPort_testMap_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}testMap
        type = new QName("http://www.servicios-firma.es/consultar/binding", "testMap");
        // testMap request in the Consultar binding namespace; its response was registered near the
        // start.
        ser = new ConsultarPort_testMap_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_testMap_RequestStruct.class,
                           type, ser);

        // map DocumentoDatosApp class to 
        // documentoDatosApp
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "documentoDatosApp");
        // DocumentoDatosApp, schema type documentoDatosApp in the shared namespace.
        ser = new DocumentoDatosApp_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) DocumentoDatosApp.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaCorrectaValidaUltima_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaCorrectaValidaUltima
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaCorrectaValidaUltima");
        // AlmacenarFirmaCorrectaValidaUltima request in the Almacenar binding namespace; its
        // response is registered later.
        ser = new AlmacenarPort_AlmacenarFirmaCorrectaValidaUltima_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaCorrectaValidaUltima_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerSIDocEni_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerSIDocEniResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerSIDocEniResponse");
        // obtenerSIDocEni response in the Consultar binding namespace; its request is registered
        // later.
        ser = new ConsultarPort_obtenerSIDocEni_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerSIDocEni_ResponseStruct.class,
                           type, ser);

        // map RegistrarPort_registrar_ResponseStruct class to 
        // {http://www.servicios-firma.es/RegistrarS/binding}registrarResponse
        type = new QName("http://www.servicios-firma.es/RegistrarS/binding", "registrarResponse");
        // registrar response in the RegistrarS binding namespace; its request was registered
        // earlier.
        ser = new RegistrarPort_registrar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) RegistrarPort_registrar_ResponseStruct.class,
                           type, ser);

        // map FecharPort_fechar_ResponseStruct class to 
        // {http://www.servicios-firma.es/fecharS/binding}fecharResponse
        type = new QName("http://www.servicios-firma.es/fecharS/binding", "fecharResponse");
        // fechar response, in the fecharS binding namespace, which only the fechar pair uses; its
        // request is registered near the end.
        ser = new FecharPort_fechar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FecharPort_fechar_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_consultar_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarResponse");
        // consultar response in the Consultar binding namespace; its request was registered
        // earlier.
        ser = new ConsultarPort_consultar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultar_ResponseStruct.class,
                           type, ser);

        // map DatosUUID class to 
        // datosUUID
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "datosUUID");
        // DatosUUID, schema type datosUUID; Uuid is a separate schema type registered later.
        ser = new DatosUUID_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) DatosUUID.class,
                           type, ser);

        // map AlmacenarPort_ComponerFirmaYAlmacenar_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}ComponerFirmaYAlmacenarResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "ComponerFirmaYAlmacenarResponse");
        // ComponerFirmaYAlmacenar response in the Almacenar binding namespace; its request was
        // registered earlier.
        ser = new AlmacenarPort_ComponerFirmaYAlmacenar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_ComponerFirmaYAlmacenar_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_consultarInfoExtra_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarInfoExtra
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarInfoExtra");
        // consultarInfoExtra request in the Consultar binding namespace; its response was
        // registered earlier.
        ser = new ConsultarPort_consultarInfoExtra_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarInfoExtra_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerUUIDAplic_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerUUIDAplic
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerUUIDAplic");
        // obtenerUUIDAplic request in the Consultar binding namespace; its response is registered
        // later.
        ser = new ConsultarPort_obtenerUUIDAplic_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerUUIDAplic_RequestStruct.class,
                           type, ser);

        // map DatosExtra class to 
        // datosExtra
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "datosExtra");
        // DatosExtra, schema type datosExtra in the shared namespace.
        ser = new DatosExtra_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) DatosExtra.class,
                           type, ser);

        // map ValidarPort_ValidarConEstFirmas_RequestStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarConEstFirmas
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarConEstFirmas");
        // ValidarConEstFirmas request in the Validar binding namespace; its response is registered
        // a few blocks later.
        ser = new ValidarPort_ValidarConEstFirmas_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarConEstFirmas_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_BorrarInterfaceMotivo_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}BorrarInterfaceMotivoResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "BorrarInterfaceMotivoResponse");
        // BorrarInterfaceMotivo response in the Almacenar binding namespace; its request was
        // registered earlier.
        ser = new AlmacenarPort_BorrarInterfaceMotivo_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_BorrarInterfaceMotivo_ResponseStruct.class,
                           type, ser);

        // map FirmarPort_reducirYSellar_RequestStruct class to 
        // {http://www.servicios-firma.es/Firmar/binding}reducirYSellar
        type = new QName("http://www.servicios-firma.es/Firmar/binding", "reducirYSellar");
        // reducirYSellar request in the Firmar binding namespace; its response was registered
        // earlier.
        ser = new FirmarPort_reducirYSellar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FirmarPort_reducirYSellar_RequestStruct.class,
                           type, ser);

        // map FirmarPort_FirmarOffline_ResponseStruct class to 
        // {http://www.servicios-firma.es/Firmar/binding}FirmarOfflineResponse
        type = new QName("http://www.servicios-firma.es/Firmar/binding", "FirmarOfflineResponse");
        // FirmarOffline response in the Firmar binding namespace; its request was registered
        // earlier.
        ser = new FirmarPort_FirmarOffline_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FirmarPort_FirmarOffline_ResponseStruct.class,
                           type, ser);

        // map VisualizarPort_validaVisualizaDoc_RequestStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}validaVisualizaDoc
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "validaVisualizaDoc");
        // validaVisualizaDoc request in the VisualizarS binding namespace; its response was
        // registered earlier.
        ser = new VisualizarPort_validaVisualizaDoc_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_validaVisualizaDoc_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirma_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaResponse");
        // AlmacenarFirma response in the Almacenar binding namespace; its request was registered
        // earlier.
        ser = new AlmacenarPort_AlmacenarFirma_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirma_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaCorrectaValidaUltima_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaCorrectaValidaUltimaResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaCorrectaValidaUltimaResponse");
        // AlmacenarFirmaCorrectaValidaUltima response in the Almacenar binding namespace; its
        // request was registered earlier.
        ser = new AlmacenarPort_AlmacenarFirmaCorrectaValidaUltima_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaCorrectaValidaUltima_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarDocumento_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarDocumentoResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarDocumentoResponse");
        // AlmacenarDocumento response in the Almacenar binding namespace; its request is
        // registered later.
        ser = new AlmacenarPort_AlmacenarDocumento_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarDocumento_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_ObtenerDocumentobyIDRepositorio_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}ObtenerDocumentobyIDRepositorio
        type = new QName("http://www.servicios-firma.es/consultar/binding", "ObtenerDocumentobyIDRepositorio");
        // ObtenerDocumentobyIDRepositorio request, keeping the capital O used by its response
        // registered earlier.
        ser = new ConsultarPort_ObtenerDocumentobyIDRepositorio_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_ObtenerDocumentobyIDRepositorio_RequestStruct.class,
                           type, ser);

        // map ValidarPort_Validar_RequestStruct class to 
        // {http://www.servicios-firma.es/validar/binding}Validar
        type = new QName("http://www.servicios-firma.es/validar/binding", "Validar");
        // Validar request in the Validar binding namespace; ValidarResponse is registered near the
        // end.
        ser = new ValidarPort_Validar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_Validar_RequestStruct.class,
                           type, ser);

        // map ValidarPort_ValidarConEstFirmas_ResponseStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarConEstFirmasResponse
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarConEstFirmasResponse");
        // ValidarConEstFirmas response in the Validar binding namespace; its request was
        // registered a few blocks above.
        ser = new ValidarPort_ValidarConEstFirmas_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarConEstFirmas_ResponseStruct.class,
                           type, ser);

        // map JustificarPort_justificar_ResponseStruct class to 
        // {http://www.servicios-firma.es/JustificanteS/binding}justificarResponse
        type = new QName("http://www.servicios-firma.es/JustificanteS/binding", "justificarResponse");
        // justificar response in the JustificanteS binding namespace; its request was registered
        // near the start.
        ser = new JustificarPort_justificar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) JustificarPort_justificar_ResponseStruct.class,
                           type, ser);

        // map TipoFirma class to 
        // TipoFirma
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "TipoFirma");
        // TipoFirma is another simple type: a SimpleTypeSerializer with
        // TipoFirma_Encoder.getInstance() doing the text conversion, under a QName in the shared
        // schema namespace.
        ser = new SimpleTypeSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           TipoFirma_Encoder.getInstance());
        // True, as for the other simple types.
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) TipoFirma.class,
                           type, ser);

        // map AlmacenarPort_reselladoSistema_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}reselladoSistema
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "reselladoSistema");
        // reselladoSistema request in the Almacenar binding namespace, built like the other
        // operation structs.
        ser = new AlmacenarPort_reselladoSistema_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_reselladoSistema_RequestStruct.class,
                           type, ser);

        // map RespuestaConsultarAccesoVisorPDF class to 
        // respuestaConsultarAccesoVisorPDF
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "respuestaConsultarAccesoVisorPDF");
        // The single RespuestaConsultarAccesoVisorPDF class; this QName is the element type of the
        // respuestasConsultarAccesoVisorPDF array mapping registered earlier.
        ser = new RespuestaConsultarAccesoVisorPDF_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) RespuestaConsultarAccesoVisorPDF.class,
                           type, ser);

        // map VisualizarPort_visualizarDoc_ResponseStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}visualizarDocResponse
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "visualizarDocResponse");
        // visualizarDoc response in the VisualizarS binding namespace; its request was registered
        // earlier.
        ser = new VisualizarPort_visualizarDoc_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_visualizarDoc_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerSIDocEni_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerSIDocEni
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerSIDocEni");
        // obtenerSIDocEni request in the Consultar binding namespace; its response was registered
        // earlier.
        ser = new ConsultarPort_obtenerSIDocEni_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerSIDocEni_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarDocumento_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarDocumento
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarDocumento");
        // AlmacenarDocumento request in the Almacenar binding namespace; its response was
        // registered earlier.
        ser = new AlmacenarPort_AlmacenarDocumento_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarDocumento_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaPooleada_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaPooleada
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaPooleada");
        // AlmacenarFirmaPooleada request in the Almacenar binding namespace; its response is
        // registered near the end.
        ser = new AlmacenarPort_AlmacenarFirmaPooleada_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaPooleada_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_establecerUUIDAplic_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}establecerUUIDAplicResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "establecerUUIDAplicResponse");
        // establecerUUIDAplic response in the Almacenar binding namespace; the request is
        // registered later, while the Consultar operation obtenerUUIDAplic is a separate pair.
        ser = new AlmacenarPort_establecerUUIDAplic_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_establecerUUIDAplic_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaPooleadaLoc_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaPooleadaLocResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaPooleadaLocResponse");
        // AlmacenarFirmaPooleadaLoc response in the Almacenar binding namespace; its request is
        // registered later.
        ser = new AlmacenarPort_AlmacenarFirmaPooleadaLoc_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaPooleadaLoc_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_comprobarCaducidadSellos_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}comprobarCaducidadSellos
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "comprobarCaducidadSellos");
        // comprobarCaducidadSellos request in the Almacenar binding namespace, built like the
        // other operation structs.
        ser = new AlmacenarPort_comprobarCaducidadSellos_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_comprobarCaducidadSellos_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerUUIDAplic_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerUUIDAplicResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerUUIDAplicResponse");
        // obtenerUUIDAplic response in the Consultar binding namespace; its request was registered
        // earlier.
        ser = new ConsultarPort_obtenerUUIDAplic_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerUUIDAplic_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_GetCadenaAFirmar_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}GetCadenaAFirmar
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "GetCadenaAFirmar");
        // GetCadenaAFirmar request (singular Cadena) in the Almacenar binding namespace; its
        // response was registered near the start.
        ser = new AlmacenarPort_GetCadenaAFirmar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_GetCadenaAFirmar_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerLocalizador_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerLocalizador
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerLocalizador");
        // obtenerLocalizador request in the Consultar binding namespace; its response was
        // registered earlier.
        ser = new ConsultarPort_obtenerLocalizador_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerLocalizador_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_consultarReduciendoXadesXL_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarReduciendoXadesXLResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarReduciendoXadesXLResponse");
        // consultarReduciendoXadesXL response in the Consultar binding namespace; its request was
        // registered earlier.
        ser = new ConsultarPort_consultarReduciendoXadesXL_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarReduciendoXadesXL_ResponseStruct.class,
                           type, ser);

        // map FirmarPort_Firmar_ResponseStruct class to 
        // {http://www.servicios-firma.es/Firmar/binding}FirmarResponse
        type = new QName("http://www.servicios-firma.es/Firmar/binding", "FirmarResponse");
        // Firmar response in the Firmar binding namespace; its request was registered earlier.
        ser = new FirmarPort_Firmar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FirmarPort_Firmar_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_consultarInfoExtra2_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarInfoExtra2
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarInfoExtra2");
        // consultarInfoExtra2 request in the Consultar binding namespace; its response was
        // registered earlier.
        ser = new ConsultarPort_consultarInfoExtra2_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarInfoExtra2_RequestStruct.class,
                           type, ser);

        // map Documento[] class to 
        // documentos
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "documentos");
        // Documento[] maps to documentos with item elements of type documento, the QName
        // registered a few blocks later for the single Documento class.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "documento"), Documento.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Documento [].class,
                           type, ser); 

        // map ConsultarPort_existeDocumento_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}existeDocumento
        type = new QName("http://www.servicios-firma.es/consultar/binding", "existeDocumento");
        // existeDocumento request in the Consultar binding namespace; its response was registered
        // earlier.
        ser = new ConsultarPort_existeDocumento_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_existeDocumento_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaPooleadaLoc_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaPooleadaLoc
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaPooleadaLoc");
        // AlmacenarFirmaPooleadaLoc request in the Almacenar binding namespace; its response was
        // registered earlier.
        ser = new AlmacenarPort_AlmacenarFirmaPooleadaLoc_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaPooleadaLoc_RequestStruct.class,
                           type, ser);

        // map VisualizarPort_visualizarDocMap_ResponseStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}visualizarDocMapResponse
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "visualizarDocMapResponse");
        // visualizarDocMap response in the VisualizarS binding namespace; its request is
        // registered later.
        ser = new VisualizarPort_visualizarDocMap_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_visualizarDocMap_ResponseStruct.class,
                           type, ser);

        // map Documento class to 
        // documento
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "documento");
        // The single Documento class, schema type documento; the documentos array mapping above
        // uses this QName for its elements.
        ser = new Documento_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Documento.class,
                           type, ser);

        // map VisualizarPort_obtenerRetoRespuestabyId_RequestStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}obtenerRetoRespuestabyId
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "obtenerRetoRespuestabyId");
        // obtenerRetoRespuestabyId request in the VisualizarS binding namespace; its response was
        // registered earlier.
        ser = new VisualizarPort_obtenerRetoRespuestabyId_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_obtenerRetoRespuestabyId_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaCorrecta_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaCorrectaResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaCorrectaResponse");
        // AlmacenarFirmaCorrecta response in the Almacenar binding namespace; its request was
        // registered earlier.
        ser = new AlmacenarPort_AlmacenarFirmaCorrecta_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaCorrecta_ResponseStruct.class,
                           type, ser);

        // map ResultadoValidacion class to 
        // resultadoValidacion
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "resultadoValidacion");
        // The single ResultadoValidacion class, schema type resultadoValidacion; this QName and
        // class are the element pair of the resultadosValidacion array mapping registered earlier.
        ser = new ResultadoValidacion_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ResultadoValidacion.class,
                           type, ser);

        // map VisualizarPort_obtenerUUID_ResponseStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}obtenerUUIDResponse
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "obtenerUUIDResponse");
        // obtenerUUID response in the VisualizarS binding namespace; its request was registered
        // earlier.
        ser = new VisualizarPort_obtenerUUID_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_obtenerUUID_ResponseStruct.class,
                           type, ser);

        // map VisualizarPort_visualizarMap_RequestStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}visualizarMap
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "visualizarMap");
        // visualizarMap request in the VisualizarS binding namespace; its response was registered
        // earlier.
        ser = new VisualizarPort_visualizarMap_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_visualizarMap_RequestStruct.class,
                           type, ser);

        // map Tresultado[] class to 
        // Tresultados
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "Tresultados");
        // Tresultado[] maps to Tresultados with item elements of the Tresultado type registered
        // earlier for the single class.
        ser = new ObjectArraySerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/", 
           new QName("", "item"), 
           new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "Tresultado"), Tresultado.class,
           1, null, 
           SOAPVersion.SOAP_11);
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Tresultado [].class,
                           type, ser); 

        // map byte[] class to 
        // base64Binary
        type = SchemaConstants.QNAME_TYPE_BASE64_BINARY;
        // byte[] gets a SimpleMultiTypeSerializer whose key type is the XSD base64Binary QName,
        // with XSDBase64BinaryEncoder converting between bytes and base64 text. The array gives
        // the serializer three type names: the XSD base64Binary name plus the SOAP-encoding
        // base64Binary and base64 names.
        ser = new SimpleMultiTypeSerializer(
           type, true, true,
           "http://schemas.xmlsoap.org/soap/encoding/",
           XSDBase64BinaryEncoder.getInstance(),
           new QName[] {
                SchemaConstants.QNAME_TYPE_BASE64_BINARY,
                SOAPConstants.QNAME_TYPE_BASE64_BINARY,
                SOAPConstants.QNAME_TYPE_BASE64});
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        // Registered under the XSD base64Binary name held in type, so that is the QName this
        // mapping stores for byte[]; the two SOAP-encoding names are passed only to the
        // serializer.
        registerSerializer(typeMapping, (java.lang.Class) byte [].class,
                           type, ser);

        // map AlmacenarPort_establecerUUIDAplic_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}establecerUUIDAplic
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "establecerUUIDAplic");
        // establecerUUIDAplic request in the Almacenar binding namespace; its response was
        // registered earlier.
        ser = new AlmacenarPort_establecerUUIDAplic_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_establecerUUIDAplic_RequestStruct.class,
                           type, ser);

        // map DocumentoNewEstFirmas class to 
        // documentoNewEstFirmas
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "documentoNewEstFirmas");
        // DocumentoNewEstFirmas, schema type documentoNewEstFirmas, separate from DocumentoNew and
        // DocumentoNew2.
        ser = new DocumentoNewEstFirmas_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) DocumentoNewEstFirmas.class,
                           type, ser);

        // map ConsultarPort_consultarAccesoVisorPDF_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarAccesoVisorPDFResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarAccesoVisorPDFResponse");
        // consultarAccesoVisorPDF response in the Consultar binding namespace; its request was
        // registered earlier.
        ser = new ConsultarPort_consultarAccesoVisorPDF_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarAccesoVisorPDF_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaLoc_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaLoc
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaLoc");
        // AlmacenarFirmaLoc request in the Almacenar binding namespace; its response was
        // registered earlier.
        ser = new AlmacenarPort_AlmacenarFirmaLoc_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaLoc_RequestStruct.class,
                           type, ser);

        // map VisualizarPort_visualizarDocMap_RequestStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}visualizarDocMap
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "visualizarDocMap");
        // visualizarDocMap request in the VisualizarS binding namespace; its response was
        // registered earlier.
        ser = new VisualizarPort_visualizarDocMap_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_visualizarDocMap_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerUUIDByLocalizador_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerUUIDByLocalizadorResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerUUIDByLocalizadorResponse");
        // obtenerUUIDByLocalizador response in the Consultar binding namespace; its request was
        // registered earlier.
        ser = new ConsultarPort_obtenerUUIDByLocalizador_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerUUIDByLocalizador_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_archivarFirmasSI_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}archivarFirmasSIResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "archivarFirmasSIResponse");
        // archivarFirmasSI response in the Almacenar binding namespace; its request was registered
        // earlier.
        ser = new AlmacenarPort_archivarFirmasSI_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_archivarFirmasSI_ResponseStruct.class,
                           type, ser);

        // map Uuid class to 
        // Uuid
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "Uuid");
        // Uuid schema type in the shared namespace; the local name is Uuid, distinct from
        // datosUUID.
        ser = new Uuid_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) Uuid.class,
                           type, ser);

        // map ValidarPort_ValidarConEstFirmasSec_ResponseStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarConEstFirmasSecResponse
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarConEstFirmasSecResponse");
        // ValidarConEstFirmasSec response in the Validar binding namespace; its request was
        // registered near the start.
        ser = new ValidarPort_ValidarConEstFirmasSec_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarConEstFirmasSec_ResponseStruct.class,
                           type, ser);

        // map ValidarPort_Validar_ResponseStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarResponse
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarResponse");
        // Validar response in the Validar binding namespace; its request was registered earlier.
        ser = new ValidarPort_Validar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_Validar_ResponseStruct.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarFirmaPooleada_ResponseStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarFirmaPooleadaResponse
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarFirmaPooleadaResponse");
        // AlmacenarFirmaPooleada response in the Almacenar binding namespace; its request was
        // registered earlier.
        ser = new AlmacenarPort_AlmacenarFirmaPooleada_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarFirmaPooleada_ResponseStruct.class,
                           type, ser);

        // map ValidarPort_ValidarConEstFirmasId_RequestStruct class to 
        // {http://www.servicios-firma.es/validar/binding}ValidarConEstFirmasId
        type = new QName("http://www.servicios-firma.es/validar/binding", "ValidarConEstFirmasId");
        // ValidarConEstFirmasId request in the Validar binding namespace; its response was
        // registered near the start.
        ser = new ValidarPort_ValidarConEstFirmasId_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ValidarPort_ValidarConEstFirmasId_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerPDFSincrono_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerPDFSincrono
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerPDFSincrono");
        // obtenerPDFSincrono request in the Consultar binding namespace; its response was
        // registered earlier.
        ser = new ConsultarPort_obtenerPDFSincrono_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerPDFSincrono_RequestStruct.class,
                           type, ser);

        // map FecharPort_fechar_RequestStruct class to 
        // {http://www.servicios-firma.es/fecharS/binding}fechar
        type = new QName("http://www.servicios-firma.es/fecharS/binding", "fechar");
        // fechar request in the fecharS binding namespace; its response was registered earlier.
        ser = new FecharPort_fechar_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) FecharPort_fechar_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_consultarInfoConDatosAplicacion_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}consultarInfoConDatosAplicacionResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "consultarInfoConDatosAplicacionResponse");
        // consultarInfoConDatosAplicacion response in the Consultar binding namespace; its request
        // was registered earlier.
        ser = new ConsultarPort_consultarInfoConDatosAplicacion_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_consultarInfoConDatosAplicacion_ResponseStruct.class,
                           type, ser);

        // map MatrizSistemas class to 
        // MatrizSistemas
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "MatrizSistemas");
        // MatrizSistemas schema type in the shared namespace, with both flags true.
        ser = new MatrizSistemas_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) MatrizSistemas.class,
                           type, ser);

        // map DocumentoOffline class to 
        // documentoOffline
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "documentoOffline");
        // DocumentoOffline, schema type documentoOffline in the shared namespace.
        ser = new DocumentoOffline_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) DocumentoOffline.class,
                           type, ser);

        // map ConsultarPort_obtenerLocalizadorByUUID_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerLocalizadorByUUID
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerLocalizadorByUUID");
        // obtenerLocalizadorByUUID request in the Consultar binding namespace; its response was
        // registered earlier.
        ser = new ConsultarPort_obtenerLocalizadorByUUID_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerLocalizadorByUUID_RequestStruct.class,
                           type, ser);

        // map MatrizRespuesta class to 
        // MatrizRespuesta
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "MatrizRespuesta");
        // MatrizRespuesta schema type in the shared namespace.
        ser = new MatrizRespuesta_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) MatrizRespuesta.class,
                           type, ser);

        // map InfoDocConversion class to 
        // InfoDocConversion
        type = new QName("http://www.servicios-firma.es/servicios-firma.wsdl", "InfoDocConversion");
        // The single InfoDocConversion class; this QName is the element type of the InfoConversion
        // array mapping registered earlier.
        ser = new InfoDocConversion_SOAPSerializer(
           type, true,
           true, 
           "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(true, ser, 
            SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) InfoDocConversion.class,
                           type, ser);

        // map AlmacenarPort_AlmacenarPDFTransformado_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}AlmacenarPDFTransformado
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "AlmacenarPDFTransformado");
        // AlmacenarPDFTransformado request in the Almacenar binding namespace; its response was
        // registered earlier.
        ser = new AlmacenarPort_AlmacenarPDFTransformado_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_AlmacenarPDFTransformado_RequestStruct.class,
                           type, ser);

        // map BuscarPort_buscar_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}buscarResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "buscarResponse");
        // buscar response, registered like its request under the Consultar binding namespace.
        ser = new BuscarPort_buscar_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) BuscarPort_buscar_ResponseStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerInfoConversion_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerInfoConversion
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerInfoConversion");
        // obtenerInfoConversion request in the Consultar binding namespace; its response was
        // registered earlier.
        ser = new ConsultarPort_obtenerInfoConversion_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerInfoConversion_RequestStruct.class,
                           type, ser);

        // map AlmacenarPort_GenerarPDF_RequestStruct class to 
        // {http://www.servicios-firma.es/almacenar/binding}GenerarPDF
        type = new QName("http://www.servicios-firma.es/almacenar/binding", "GenerarPDF");
        // GenerarPDF request in the Almacenar binding namespace; its response was registered
        // earlier.
        ser = new AlmacenarPort_GenerarPDF_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) AlmacenarPort_GenerarPDF_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerSIDoc_RequestStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerSIDoc
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerSIDoc");
        // obtenerSIDoc request in the Consultar binding namespace; its response is the next and
        // last block.
        ser = new ConsultarPort_obtenerSIDoc_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerSIDoc_RequestStruct.class,
                           type, ser);

        // map VisualizarPort_validaVisualiza_RequestStruct class to 
        // {http://www.servicios-firma.es/VisualizarS/binding}validaVisualiza
        type = new QName("http://www.servicios-firma.es/VisualizarS/binding", "validaVisualiza");
        // validaVisualiza request in the VisualizarS binding namespace; its response was the first
        // struct registered in this method.
        ser = new VisualizarPort_validaVisualiza_RequestStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) VisualizarPort_validaVisualiza_RequestStruct.class,
                           type, ser);

        // map ConsultarPort_obtenerSIDoc_ResponseStruct class to 
        // {http://www.servicios-firma.es/consultar/binding}obtenerSIDocResponse
        type = new QName("http://www.servicios-firma.es/consultar/binding", "obtenerSIDocResponse");
        // obtenerSIDoc response, completing the pair started in the previous block.
        ser = new ConsultarPort_obtenerSIDoc_ResponseStruct_SOAPSerializer(type, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        ser = new ReferenceableSerializerImpl(false, ser, SOAPVersion.SOAP_11);
        registerSerializer(typeMapping, (java.lang.Class) ConsultarPort_obtenerSIDoc_ResponseStruct.class,
                           type, ser);
        // Returns the registry object itself rather than the one mapping that was filled, so
        // callers also get every mapping the standard registry started with.
        return registry;
    } // getRegistry

    /**
     * Registers one object for a Java class and XML type pair by wrapping it in a
     * SingletonSerializerFactory and a SingletonDeserializerFactory. Because of the cast, the
     * object passed must implement Deserializer as well as Serializer; if it does not, a
     * ClassCastException is thrown here during registration, before any message is processed. In
     * getRegistry the object passed is always a ReferenceableSerializerImpl wrapper.
     */
    private static void registerSerializer(TypeMapping typeMapping,
                                            Class javaType, 
                                            QName xmlType, 
                                            Serializer ser) {
        // Both factories receive the same ser, so one object serves both writing and reading for
        // this class and QName.
        typeMapping.register(javaType, 
                             xmlType, 
                             new SingletonSerializerFactory(ser), 
                             new SingletonDeserializerFactory((Deserializer)ser));
    }
    

} // class ServiciosFirma_SerializerRegistry
