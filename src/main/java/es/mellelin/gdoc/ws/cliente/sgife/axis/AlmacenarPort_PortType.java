/*
 * Declares the storage-side operations of the document-store service as a remote interface, so
 * every method throws RemoteException and an implementation such as AlmacenarSStub turns each call
 * into a request. Most operations come in single and pooled forms. The pooled ones take parallel
 * Documento and Otrosdatos arrays with an IdsHolder and a TresultadosHolder and return arrays. The
 * single ones take one Documento with a StringHolder and a TresultadoHolder. Most operations take
 * a Firmante, and many end with a boolean repositorio flag.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.IdsHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadosHolder;
import java.rmi.RemoteException;
import java.util.Calendar;
import javax.xml.rpc.holders.StringHolder;

/**
 * Port of the document-store (SGIFE) web service Almacenar, as the Axis 1 WSDL2Java tool gives it:
 * the operations its client adapter forwards. Holder arguments carry results back.
 */
public interface AlmacenarPort_PortType extends java.rmi.Remote {

    /**
     * Array form of componerFirmaYAlmacenar, taking ids and hashsFirmados as separate arrays and
     * returning one String array.
     */
    public String[] componerFirmasYAlmacenar(Firmante firmante, String[] ids, String[] hashsFirmados, boolean archivarDocumento, String reto, String respuesta) throws RemoteException;

    /**
     * Takes the same ten parameters as getCadenaAFirmar except that ids is an array, and it
     * returns an array of strings instead of one.
     */
    public String[] getCadenasAFirmar(Firmante firmante, String[] ids, String papelFirmante, String lugar, String acuerdo, String certUsuario, String[] idsAFirmar, boolean firmaEnSerie, String posicion, String estandarYVersionFirma) throws RemoteException;

    public String componerFirmaYAlmacenar(Firmante firmante, String id, String hashFirmado, boolean archivarDocumento, String reto, String respuesta) throws RemoteException;

    public String getCadenaAFirmar(Firmante firmante, String id, String papelFirmante, String lugar, String acuerdo, String certUsuario, String[] idsAFirmar, boolean firmaEnSerie, String posicion, String estandarYVersionFirma) throws RemoteException;

    /**
     * The JustificanteServicio is the return value, while ID and resultado are holders supplied by
     * the caller; almacenarFirmaCorrecta, almacenarFirmaCorrectaValidaUltima and almacenarRequest
     * share this exact parameter list.
     */
    public JustificanteServicio almacenarFirma(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    /**
     * Same parameters as almacenarFirma; only the return type differs, JustificanteServicioLoc.
     */
    public JustificanteServicioLoc almacenarFirmaLoc(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    public boolean generarPDF(String id, Firmante firmante, TresultadoHolder resultado) throws RemoteException;

    /**
     * Pooled form: documento and otrosdatos are arrays, and the identifiers and results use an
     * IdsHolder and a TresultadosHolder instead of the single-value holders.
     */
    public JustificanteServicio[] almacenarFirmaPooleada(Documento[] documento, Otrosdatos[] otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, IdsHolder ID, TresultadosHolder resultado, boolean repositorio) throws RemoteException;

    public JustificanteServicioLoc[] almacenarFirmaPooleadaLoc(Documento[] documento, Otrosdatos[] otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, IdsHolder ID, TresultadosHolder resultado, boolean repositorio) throws RemoteException;

    public JustificanteServicio almacenarFirmaCorrecta(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    public JustificanteServicio almacenarFirmaCorrectaValidaUltima(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    public JustificanteServicio almacenarRequest(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    public JustificanteServicio[] almacenarFirmaCorrectaPooleada(Documento[] documento, Otrosdatos[] otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, IdsHolder ID, TresultadosHolder resultado, boolean repositorio) throws RemoteException;

    /**
     * borrarInterfaceMotivo below is the same call with an extra motivo string between firmante
     * and resultado.
     */
    public void borrarInterface(String id, Firmante firmante, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    public void borrarInterfaceMotivo(String id, Firmante firmante, String motivo, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    public void recuperarInterface(String id, Firmante firmante, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    public void archivarFirmasSI(String si, Firmante firmante, TresultadoHolder resultado) throws RemoteException;

    /**
     * Unlike the almacenarFirma family, this takes no validarSoloIntegridad or archivarDocumento
     * flags and returns nothing.
     */
    public void almacenarDocumento(Documento documento, Otrosdatos otrosdatos, Firmante firmante, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException;

    /**
     * One of the few operations with no Firmante; it carries the PDF and PDF/A forms as byte
     * arrays together with hash, maquina and error strings.
     */
    public String almacenarPDFTransformado(String uuid, byte[] pdf, byte[] pdfA, String hash, String maquina, String error) throws RemoteException;

    public String establecerUUIDAplic(Firmante firmante, String id, String uuidAplic) throws RemoteException;

    /**
     * Takes a period as two Calendar values, whereas the Consultar port uses java.util.Date for
     * its date ranges.
     */
    public void reselladoSistema(Firmante firmante, String sistema, Calendar fechaInicio, Calendar fechaFin) throws RemoteException;

    /**
     * completarDocumentos and comprobarCaducidadSellos take only a Firmante and return nothing.
     */
    public void completarDocumentos(Firmante firmante) throws RemoteException;

    public void comprobarCaducidadSellos(Firmante firmante) throws RemoteException;
}
