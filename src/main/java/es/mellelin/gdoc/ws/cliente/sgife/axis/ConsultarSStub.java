/*
 * Implements the Consultar port by sending each call through one LlamadaSoap made in the
 * constructor from the endpoint and the URN urn:sgife:consultar. Every method builds a
 * parameter-name array and a value array in the same order and names the class it expects back. It
 * then casts the Object it receives to the declared return type. Primitive int and boolean
 * arguments are autoboxed into the value array, and primitive results are requested with
 * Boolean.TYPE or Integer.TYPE and then unboxed.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

import es.mellelin.gdoc.ws.cliente.LlamadaSoap;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * Client stub of the document-store (SGIFE) web service Consultar (Axis 1 WSDL2Java form): each
 * operation is one SOAP RPC call to the endpoint through {@link LlamadaSoap}.
 */
public class ConsultarSStub implements ConsultarPort_PortType {

    /**
     * Shared by all operations of the stub and fixed for its lifetime, so one instance always
     * talks to one endpoint.
     */
    private final LlamadaSoap llamada;

    public ConsultarSStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
        // Only the URN distinguishes this LlamadaSoap from the one AlmacenarSStub builds.
        this.llamada = new LlamadaSoap(endpointURL, "urn:sgife:consultar");
    }

    public Documento consultar(String documentoID, int tipo, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException {
        // tipo is an int and enters the values array as an Integer at index 1, matching the name
        // tipo in the names array.
        return (Documento) llamada.invocar("consultar", new String[] {"documentoID", "tipo", "resultado", "firmante", "repositorio"}, new Object[] {documentoID, tipo, resultado, firmante, repositorio}, Documento.class);
    }

    public DocumentoNew consultarReduciendoXadesXL(String documentoID, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException {
        // Four names against four values; resultado is passed as the holder object itself, not its
        // contents.
        return (DocumentoNew) llamada.invocar("consultarReduciendoXadesXL", new String[] {"documentoID", "resultado", "firmante", "repositorio"}, new Object[] {documentoID, resultado, firmante, repositorio}, DocumentoNew.class);
    }

    public DocumentoNew consultarReduciendoXadesBes(String documentoID, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException {
        return (DocumentoNew) llamada.invocar("consultarReduciendoXadesBes", new String[] {"documentoID", "resultado", "firmante", "repositorio"}, new Object[] {documentoID, resultado, firmante, repositorio}, DocumentoNew.class);
    }

    public String testMap(String endPoint, String certificado) throws RemoteException {
        // One of the few operations with no Firmante or holder: two strings in, one string out.
        return (String) llamada.invocar("testMap", new String[] {"endPoint", "certificado"}, new Object[] {endPoint, certificado}, String.class);
    }

    public DocumentoDatosApp consultarInfoConDatosAplicacion(String documentoID, int tipo, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException {
        return (DocumentoDatosApp) llamada.invocar("consultarInfoConDatosAplicacion", new String[] {"documentoID", "tipo", "resultado", "firmante", "repositorio"}, new Object[] {documentoID, tipo, resultado, firmante, repositorio}, DocumentoDatosApp.class);
    }

    public DocumentoNew consultarInfoExtra(String documentoID, int tipo, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException {
        return (DocumentoNew) llamada.invocar("consultarInfoExtra", new String[] {"documentoID", "tipo", "resultado", "firmante", "repositorio"}, new Object[] {documentoID, tipo, resultado, firmante, repositorio}, DocumentoNew.class);
    }

    public DocumentoNewEstFirmas consultarEstructuraFirmasContenido(String documentoID, String user, TresultadoHolder resultado) throws RemoteException {
        // The second parameter is a user string, and neither Firmante nor repositorio is sent.
        return (DocumentoNewEstFirmas) llamada.invocar("consultarEstructuraFirmasContenido", new String[] {"documentoID", "user", "resultado"}, new Object[] {documentoID, user, resultado}, DocumentoNewEstFirmas.class);
    }

    public DocumentoNew2 consultarInfoExtra2(String documentoID, int tipo, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException {
        return (DocumentoNew2) llamada.invocar("consultarInfoExtra2", new String[] {"documentoID", "tipo", "resultado", "firmante", "repositorio"}, new Object[] {documentoID, tipo, resultado, firmante, repositorio}, DocumentoNew2.class);
    }

    public boolean existeDocumento(String documentoID, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException {
        // Asks for Boolean.TYPE and unboxes the cast Boolean, so a null result would throw
        // NullPointerException here rather than returning false.
        return ((Boolean) llamada.invocar("existeDocumento", new String[] {"documentoID", "resultado", "firmante", "repositorio"}, new Object[] {documentoID, resultado, firmante, repositorio}, Boolean.TYPE)).booleanValue();
    }

    public Documento obtenerDocumentobyIDRepositorio(String idDoc, String semilla, String repositorio) throws RemoteException {
        // repositorio is a String here and travels as one, not boxed like the boolean flag in
        // consultar.
        return (Documento) llamada.invocar("obtenerDocumentobyIDRepositorio", new String[] {"idDoc", "semilla", "repositorio"}, new Object[] {idDoc, semilla, repositorio}, Documento.class);
    }

    public byte[] obtenerPDFTransformado(Firmante firmante, String localizador, String uuid, String id, String tipoPDF, String token) throws RemoteException {
        // byte[].class is expected; the cast succeeds only if invocar returns a byte array, and a
        // null result passes through unchanged to the caller.
        return (byte[]) llamada.invocar("obtenerPDFTransformado", new String[] {"firmante", "localizador", "uuid", "id", "tipoPDF", "token"}, new Object[] {firmante, localizador, uuid, id, tipoPDF, token}, byte[].class);
    }

    public byte[] obtenerPDFSincrono(Firmante firmante, String localizador, String uuid, String id, String tipoPDF, boolean almacenarPDF) throws RemoteException {
        // almacenarPDF is boxed to Boolean at index 5, where obtenerPDFTransformado has its token
        // string.
        return (byte[]) llamada.invocar("obtenerPDFSincrono", new String[] {"firmante", "localizador", "uuid", "id", "tipoPDF", "almacenarPDF"}, new Object[] {firmante, localizador, uuid, id, tipoPDF, almacenarPDF}, byte[].class);
    }

    public String falloAccesoVisor(String localizador, String token) throws RemoteException {
        return (String) llamada.invocar("falloAccesoVisor", new String[] {"localizador", "token"}, new Object[] {localizador, token}, String.class);
    }

    public String obtenerUUIDAplic(Firmante firmante, String id) throws RemoteException {
        return (String) llamada.invocar("obtenerUUIDAplic", new String[] {"firmante", "id"}, new Object[] {firmante, id}, String.class);
    }

    public RespuestaConsultarAccesoVisorPDF[] consultarAccesoVisorPDF(Firmante firmante, String uuid, Date fechaInicio, Date fechaFin, String dni, String nombreUsuario) throws RemoteException {
        // The two Date values go into the array unchanged, and the result is cast to
        // RespuestaConsultarAccesoVisorPDF[].
        return (RespuestaConsultarAccesoVisorPDF[]) llamada.invocar("consultarAccesoVisorPDF", new String[] {"firmante", "uuid", "fechaInicio", "fechaFin", "dni", "nombreUsuario"}, new Object[] {firmante, uuid, fechaInicio, fechaFin, dni, nombreUsuario}, RespuestaConsultarAccesoVisorPDF[].class);
    }

    public String obtenerLocalizador(Firmante firmante, String id) throws RemoteException {
        return (String) llamada.invocar("obtenerLocalizador", new String[] {"firmante", "id"}, new Object[] {firmante, id}, String.class);
    }

    public String obtenerUUIDByLocalizador(Firmante firmante, String localizador) throws RemoteException {
        return (String) llamada.invocar("obtenerUUIDByLocalizador", new String[] {"firmante", "localizador"}, new Object[] {firmante, localizador}, String.class);
    }

    public InfoDocConversion[] obtenerInfoConversion(Firmante firmante, Date fechaInicio, Date fechaFin, String uuid, String estado) throws RemoteException {
        // Same pattern as consultarAccesoVisorPDF: dates are passed as they are, and the result is
        // cast to an InfoDocConversion array.
        return (InfoDocConversion[]) llamada.invocar("obtenerInfoConversion", new String[] {"firmante", "fechaInicio", "fechaFin", "uuid", "estado"}, new Object[] {firmante, fechaInicio, fechaFin, uuid, estado}, InfoDocConversion[].class);
    }

    public String modificarEstadoDoc(Firmante firmante, String uuid, String estado) throws RemoteException {
        return (String) llamada.invocar("modificarEstadoDoc", new String[] {"firmante", "uuid", "estado"}, new Object[] {firmante, uuid, estado}, String.class);
    }

    public String obtenerLocalizadorByUUID(Firmante firmante, String uuid) throws RemoteException {
        return (String) llamada.invocar("obtenerLocalizadorByUUID", new String[] {"firmante", "uuid"}, new Object[] {firmante, uuid}, String.class);
    }

    public String obtenerSIDocEni(String ideni) throws RemoteException {
        return (String) llamada.invocar("obtenerSIDocEni", new String[] {"ideni"}, new Object[] {ideni}, String.class);
    }

    public String obtenerSIDoc(String uuid) throws RemoteException {
        return (String) llamada.invocar("obtenerSIDoc", new String[] {"uuid"}, new Object[] {uuid}, String.class);
    }

    public int obtenerNumeroFirmas(Firmante firmante, String id) throws RemoteException {
        // Integer.TYPE requests a primitive int; the Object returned is cast to Integer and
        // unboxed, so a reply of Integer 3 leaves as int 3, while null would throw
        // NullPointerException.
        return ((Integer) llamada.invocar("obtenerNumeroFirmas", new String[] {"firmante", "id"}, new Object[] {firmante, id}, Integer.TYPE)).intValue();
    }

    public String obtenerSI(int id) throws RemoteException {
        // The int id is boxed to Integer before it goes into the values array; the result is cast
        // to String.
        return (String) llamada.invocar("obtenerSI", new String[] {"id"}, new Object[] {id}, String.class);
    }
}
