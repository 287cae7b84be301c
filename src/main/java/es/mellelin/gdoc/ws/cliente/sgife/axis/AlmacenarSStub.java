/*
 * Implements the Almacenar port by forwarding every operation to one shared LlamadaSoap, built
 * once in the constructor from the endpoint URL and this service's URN. Each method passes the
 * operation name, an array of parameter names, an array of argument values in the same order and
 * the class it expects back. It then casts the returned Object to the declared return type.
 * Primitive arguments are autoboxed into the value array, holders go in as the holder objects
 * themselves, and void operations pass null as the expected class.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

import es.mellelin.gdoc.ws.cliente.LlamadaSoap;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.IdsHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadosHolder;
import java.rmi.RemoteException;
import java.util.Calendar;
import javax.xml.rpc.holders.StringHolder;

/**
 * Client stub of the document-store (SGIFE) web service Almacenar (Axis 1 WSDL2Java form): each
 * operation is one SOAP RPC call to the endpoint through {@link LlamadaSoap}.
 */
public class AlmacenarSStub implements AlmacenarPort_PortType {

    /**
     * Final and set only in the constructor, so every operation of one stub goes to the same
     * endpoint and URN.
     */
    private final LlamadaSoap llamada;

    /**
     * The endpoint is handed to LlamadaSoap together with the fixed URN urn:sgife:almacenar;
     * ConsultarSStub differs only in using urn:sgife:consultar.
     */
    public AlmacenarSStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
        this.llamada = new LlamadaSoap(endpointURL, "urn:sgife:almacenar");
    }

    public String[] componerFirmasYAlmacenar(Firmante firmante, String[] ids, String[] hashsFirmados, boolean archivarDocumento, String reto, String respuesta) throws RemoteException {
        // The names and values arrays are matched by position: here six names and six values, with
        // archivarDocumento boxed to Boolean. Adding a parameter means inserting it at the same
        // index in both arrays, or a name would label the wrong value.
        return (String[]) llamada.invocar("componerFirmasYAlmacenar", new String[] {"firmante", "ids", "hashsFirmados", "archivarDocumento", "reto", "respuesta"}, new Object[] {firmante, ids, hashsFirmados, archivarDocumento, reto, respuesta}, String[].class);
    }

    public String[] getCadenasAFirmar(Firmante firmante, String[] ids, String papelFirmante, String lugar, String acuerdo, String certUsuario, String[] idsAFirmar, boolean firmaEnSerie, String posicion, String estandarYVersionFirma) throws RemoteException {
        // Ten names against ten values; the String[] arguments ids and idsAFirmar each go in as a
        // single element of the Object array, not spread out.
        return (String[]) llamada.invocar("getCadenasAFirmar", new String[] {"firmante", "ids", "papelFirmante", "lugar", "acuerdo", "certUsuario", "idsAFirmar", "firmaEnSerie", "posicion", "estandarYVersionFirma"}, new Object[] {firmante, ids, papelFirmante, lugar, acuerdo, certUsuario, idsAFirmar, firmaEnSerie, posicion, estandarYVersionFirma}, String[].class);
    }

    public String componerFirmaYAlmacenar(Firmante firmante, String id, String hashFirmado, boolean archivarDocumento, String reto, String respuesta) throws RemoteException {
        // String.class is the expected type, and the cast to String throws ClassCastException if
        // invocar returns any other kind of object.
        return (String) llamada.invocar("componerFirmaYAlmacenar", new String[] {"firmante", "id", "hashFirmado", "archivarDocumento", "reto", "respuesta"}, new Object[] {firmante, id, hashFirmado, archivarDocumento, reto, respuesta}, String.class);
    }

    public String getCadenaAFirmar(Firmante firmante, String id, String papelFirmante, String lugar, String acuerdo, String certUsuario, String[] idsAFirmar, boolean firmaEnSerie, String posicion, String estandarYVersionFirma) throws RemoteException {
        return (String) llamada.invocar("getCadenaAFirmar", new String[] {"firmante", "id", "papelFirmante", "lugar", "acuerdo", "certUsuario", "idsAFirmar", "firmaEnSerie", "posicion", "estandarYVersionFirma"}, new Object[] {firmante, id, papelFirmante, lugar, acuerdo, certUsuario, idsAFirmar, firmaEnSerie, posicion, estandarYVersionFirma}, String.class);
    }

    public JustificanteServicio almacenarFirma(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        // ID and resultado sit at index 5 and 6 of both arrays, between archivarDocumento and
        // repositorio, in the order the port declares them.
        return (JustificanteServicio) llamada.invocar("almacenarFirma", new String[] {"documento", "otrosdatos", "firmante", "validarSoloIntegridad", "archivarDocumento", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, validarSoloIntegridad, archivarDocumento, ID, resultado, repositorio}, JustificanteServicio.class);
    }

    public JustificanteServicioLoc almacenarFirmaLoc(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        return (JustificanteServicioLoc) llamada.invocar("almacenarFirmaLoc", new String[] {"documento", "otrosdatos", "firmante", "validarSoloIntegridad", "archivarDocumento", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, validarSoloIntegridad, archivarDocumento, ID, resultado, repositorio}, JustificanteServicioLoc.class);
    }

    public boolean generarPDF(String id, Firmante firmante, TresultadoHolder resultado) throws RemoteException {
        // Boolean.TYPE asks for a primitive boolean; the result comes back as an Object, is cast
        // to Boolean and unboxed. For generarPDF("D1", f, r) the values array is {"D1", f, r}; a
        // null result would make booleanValue throw NullPointerException.
        return ((Boolean) llamada.invocar("generarPDF", new String[] {"id", "firmante", "resultado"}, new Object[] {id, firmante, resultado}, Boolean.TYPE)).booleanValue();
    }

    public JustificanteServicio[] almacenarFirmaPooleada(Documento[] documento, Otrosdatos[] otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, IdsHolder ID, TresultadosHolder resultado, boolean repositorio) throws RemoteException {
        // The pooled call passes the whole Documento and Otrosdatos arrays as two values and
        // expects JustificanteServicio[].class, so the returned Object must be that exact array
        // type for the cast to succeed.
        return (JustificanteServicio[]) llamada.invocar("almacenarFirmaPooleada", new String[] {"documento", "otrosdatos", "firmante", "validarSoloIntegridad", "archivarDocumento", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, validarSoloIntegridad, archivarDocumento, ID, resultado, repositorio}, JustificanteServicio[].class);
    }

    public JustificanteServicioLoc[] almacenarFirmaPooleadaLoc(Documento[] documento, Otrosdatos[] otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, IdsHolder ID, TresultadosHolder resultado, boolean repositorio) throws RemoteException {
        // Same arguments as almacenarFirmaPooleada; only the operation name and the expected class
        // JustificanteServicioLoc[] change.
        return (JustificanteServicioLoc[]) llamada.invocar("almacenarFirmaPooleadaLoc", new String[] {"documento", "otrosdatos", "firmante", "validarSoloIntegridad", "archivarDocumento", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, validarSoloIntegridad, archivarDocumento, ID, resultado, repositorio}, JustificanteServicioLoc[].class);
    }

    public JustificanteServicio almacenarFirmaCorrecta(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        // almacenarFirmaCorrecta, almacenarFirmaCorrectaValidaUltima and almacenarRequest build
        // arrays identical to almacenarFirma's and differ only in the operation name string, so
        // that string alone selects the operation.
        return (JustificanteServicio) llamada.invocar("almacenarFirmaCorrecta", new String[] {"documento", "otrosdatos", "firmante", "validarSoloIntegridad", "archivarDocumento", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, validarSoloIntegridad, archivarDocumento, ID, resultado, repositorio}, JustificanteServicio.class);
    }

    public JustificanteServicio almacenarFirmaCorrectaValidaUltima(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        return (JustificanteServicio) llamada.invocar("almacenarFirmaCorrectaValidaUltima", new String[] {"documento", "otrosdatos", "firmante", "validarSoloIntegridad", "archivarDocumento", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, validarSoloIntegridad, archivarDocumento, ID, resultado, repositorio}, JustificanteServicio.class);
    }

    public JustificanteServicio almacenarRequest(Documento documento, Otrosdatos otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        return (JustificanteServicio) llamada.invocar("almacenarRequest", new String[] {"documento", "otrosdatos", "firmante", "validarSoloIntegridad", "archivarDocumento", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, validarSoloIntegridad, archivarDocumento, ID, resultado, repositorio}, JustificanteServicio.class);
    }

    public JustificanteServicio[] almacenarFirmaCorrectaPooleada(Documento[] documento, Otrosdatos[] otrosdatos, Firmante firmante, boolean validarSoloIntegridad, boolean archivarDocumento, IdsHolder ID, TresultadosHolder resultado, boolean repositorio) throws RemoteException {
        return (JustificanteServicio[]) llamada.invocar("almacenarFirmaCorrectaPooleada", new String[] {"documento", "otrosdatos", "firmante", "validarSoloIntegridad", "archivarDocumento", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, validarSoloIntegridad, archivarDocumento, ID, resultado, repositorio}, JustificanteServicio[].class);
    }

    public void borrarInterface(String id, Firmante firmante, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        // Passing null as the expected class marks a void operation; whatever invocar returns is
        // ignored.
        llamada.invocar("borrarInterface", new String[] {"id", "firmante", "resultado", "repositorio"}, new Object[] {id, firmante, resultado, repositorio}, null);
    }

    public void borrarInterfaceMotivo(String id, Firmante firmante, String motivo, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        // motivo is inserted at index 2 in both arrays, shifting resultado and repositorio one
        // place right compared with borrarInterface.
        llamada.invocar("borrarInterfaceMotivo", new String[] {"id", "firmante", "motivo", "resultado", "repositorio"}, new Object[] {id, firmante, motivo, resultado, repositorio}, null);
    }

    public void recuperarInterface(String id, Firmante firmante, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        llamada.invocar("recuperarInterface", new String[] {"id", "firmante", "resultado", "repositorio"}, new Object[] {id, firmante, resultado, repositorio}, null);
    }

    public void archivarFirmasSI(String si, Firmante firmante, TresultadoHolder resultado) throws RemoteException {
        llamada.invocar("archivarFirmasSI", new String[] {"si", "firmante", "resultado"}, new Object[] {si, firmante, resultado}, null);
    }

    public void almacenarDocumento(Documento documento, Otrosdatos otrosdatos, Firmante firmante, StringHolder ID, TresultadoHolder resultado, boolean repositorio) throws RemoteException {
        // Six names and six values, with no validarSoloIntegridad or archivarDocumento entries,
        // matching the shorter port signature.
        llamada.invocar("almacenarDocumento", new String[] {"documento", "otrosdatos", "firmante", "ID", "resultado", "repositorio"}, new Object[] {documento, otrosdatos, firmante, ID, resultado, repositorio}, null);
    }

    public String almacenarPDFTransformado(String uuid, byte[] pdf, byte[] pdfA, String hash, String maquina, String error) throws RemoteException {
        // Both byte arrays travel as single values of the Object array, pdf at index 1 and pdfA at
        // index 2.
        return (String) llamada.invocar("almacenarPDFTransformado", new String[] {"uuid", "pdf", "pdfA", "hash", "maquina", "error"}, new Object[] {uuid, pdf, pdfA, hash, maquina, error}, String.class);
    }

    public String establecerUUIDAplic(Firmante firmante, String id, String uuidAplic) throws RemoteException {
        return (String) llamada.invocar("establecerUUIDAplic", new String[] {"firmante", "id", "uuidAplic"}, new Object[] {firmante, id, uuidAplic}, String.class);
    }

    public void reselladoSistema(Firmante firmante, String sistema, Calendar fechaInicio, Calendar fechaFin) throws RemoteException {
        // The two Calendar arguments go into the values array as they are, with no conversion in
        // the stub.
        llamada.invocar("reselladoSistema", new String[] {"firmante", "sistema", "fechaInicio", "fechaFin"}, new Object[] {firmante, sistema, fechaInicio, fechaFin}, null);
    }

    public void completarDocumentos(Firmante firmante) throws RemoteException {
        // Single-argument call: one name and one value, and null as the expected class since
        // nothing is returned.
        llamada.invocar("completarDocumentos", new String[] {"firmante"}, new Object[] {firmante}, null);
    }

    public void comprobarCaducidadSellos(Firmante firmante) throws RemoteException {
        // Same shape as completarDocumentos; only the operation name differs.
        llamada.invocar("comprobarCaducidadSellos", new String[] {"firmante"}, new Object[] {firmante}, null);
    }
}
