/*
 * Declares the query-side operations of the document-store service as a remote interface
 * implemented by ConsultarSStub, each throwing RemoteException. Many operations take a document
 * ID, an int tipo, a TresultadoHolder, a Firmante and a repositorio flag in that order, and they
 * differ in the document type they return. Others look up strings such as a localizador or a UUID,
 * or return PDFs as byte arrays.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * Port of the document-store (SGIFE) web service Consultar, as the Axis 1 WSDL2Java tool gives it:
 * the operations its client adapter forwards. Holder arguments carry results back.
 */
public interface ConsultarPort_PortType extends java.rmi.Remote {

    /**
     * consultarInfoConDatosAplicacion, consultarInfoExtra and consultarInfoExtra2 take this same
     * parameter list and differ in return type: DocumentoDatosApp, DocumentoNew and DocumentoNew2.
     */
    public Documento consultar(String documentoID, int tipo, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException;

    /**
     * No tipo argument here, unlike consultar; consultarReduciendoXadesBes below has the same
     * list.
     */
    public DocumentoNew consultarReduciendoXadesXL(String documentoID, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException;

    public DocumentoNew consultarReduciendoXadesBes(String documentoID, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException;

    public String testMap(String endPoint, String certificado) throws RemoteException;

    public DocumentoDatosApp consultarInfoConDatosAplicacion(String documentoID, int tipo, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException;

    public DocumentoNew consultarInfoExtra(String documentoID, int tipo, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException;

    public DocumentoNewEstFirmas consultarEstructuraFirmasContenido(String documentoID, String user, TresultadoHolder resultado) throws RemoteException;

    public DocumentoNew2 consultarInfoExtra2(String documentoID, int tipo, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException;

    public boolean existeDocumento(String documentoID, TresultadoHolder resultado, Firmante firmante, boolean repositorio) throws RemoteException;

    /**
     * Here repositorio is a String, not the boolean flag the other operations take, and no
     * Firmante is passed.
     */
    public Documento obtenerDocumentobyIDRepositorio(String idDoc, String semilla, String repositorio) throws RemoteException;

    /**
     * Both PDF operations return raw bytes and share their first five parameters; they differ in
     * the last, a token string here or an almacenarPDF flag in obtenerPDFSincrono.
     */
    public byte[] obtenerPDFTransformado(Firmante firmante, String localizador, String uuid, String id, String tipoPDF, String token) throws RemoteException;

    public byte[] obtenerPDFSincrono(Firmante firmante, String localizador, String uuid, String id, String tipoPDF, boolean almacenarPDF) throws RemoteException;

    public String falloAccesoVisor(String localizador, String token) throws RemoteException;

    public String obtenerUUIDAplic(Firmante firmante, String id) throws RemoteException;

    /**
     * Date ranges on this port use java.util.Date, as does obtenerInfoConversion.
     */
    public RespuestaConsultarAccesoVisorPDF[] consultarAccesoVisorPDF(Firmante firmante, String uuid, Date fechaInicio, Date fechaFin, String dni, String nombreUsuario) throws RemoteException;

    public String obtenerLocalizador(Firmante firmante, String id) throws RemoteException;

    public String obtenerUUIDByLocalizador(Firmante firmante, String localizador) throws RemoteException;

    public InfoDocConversion[] obtenerInfoConversion(Firmante firmante, Date fechaInicio, Date fechaFin, String uuid, String estado) throws RemoteException;

    public String modificarEstadoDoc(Firmante firmante, String uuid, String estado) throws RemoteException;

    public String obtenerLocalizadorByUUID(Firmante firmante, String uuid) throws RemoteException;

    public String obtenerSIDocEni(String ideni) throws RemoteException;

    public String obtenerSIDoc(String uuid) throws RemoteException;

    public int obtenerNumeroFirmas(Firmante firmante, String id) throws RemoteException;

    /**
     * The only lookup keyed by an int id; obtenerSIDoc and obtenerSIDocEni take string keys.
     */
    public String obtenerSI(int id) throws RemoteException;
}
