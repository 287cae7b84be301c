/*
 * Client of the validation operations: every method packs its arguments into a parallel array of
 * parameter names and an array of values, and hands them to one shared LlamadaSoap together with
 * the operation name and the Java class the answer is to be read as. The returned object is then
 * cast to that class. The stub keeps no state besides the call object, which is built once in the
 * constructor.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

import es.mellelin.gdoc.ws.cliente.LlamadaSoap;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadosHolder;

import java.rmi.RemoteException;

/**
 * Client stub of the document-store (SGIFE) web service Validar (Axis 1 WSDL2Java form): each
 * operation is one SOAP RPC call to the endpoint through {@link LlamadaSoap}.
 */
public class ValidarSStub implements ValidarPort_PortType {

    /**
     * Shared by every operation of this stub; final and set once in the constructor, so all calls
     * go to the same endpoint and namespace.
     */
    private final LlamadaSoap llamada;

    public ValidarSStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
        // Each stub builds its own LlamadaSoap bound to this endpoint URL and the fixed namespace
        // urn:sgife:validar.
        this.llamada = new LlamadaSoap(endpointURL, "urn:sgife:validar");
    }

    public ResultadoValidacion validar(Documento in_documento, TresultadoHolder out_resultado) throws RemoteException {
        // The name and value arrays must keep the same length and order, since the parameters line
        // up by index; the out holder is sent as one more argument.
        return (ResultadoValidacion) llamada.invocar("validar", new String[] {"in_documento", "out_resultado"}, new Object[] {in_documento, out_resultado}, ResultadoValidacion.class);
    }

    public ResultadoValidacion validarSec(Documento in_documento, Firmante in_firmante, TresultadoHolder out_resultado) throws RemoteException {
        return (ResultadoValidacion) llamada.invocar("validarSec", new String[] {"in_documento", "in_firmante", "out_resultado"}, new Object[] {in_documento, in_firmante, out_resultado}, ResultadoValidacion.class);
    }

    public ResultadoValidacion[] validarBatch(Documento[] in_documentos, Firmante in_firmante, TresultadosHolder out_resultados) throws RemoteException {
        // The result class is an array class, so the cast is to ResultadoValidacion[]; an answer
        // of any other type fails at the cast with a ClassCastException.
        return (ResultadoValidacion[]) llamada.invocar("validarBatch", new String[] {"in_documentos", "in_firmante", "out_resultados"}, new Object[] {in_documentos, in_firmante, out_resultados}, ResultadoValidacion[].class);
    }

    public ResultadoValidacion validarConEstFirmas(Documento in_documento, TresultadoHolder out_resultado) throws RemoteException {
        return (ResultadoValidacion) llamada.invocar("validarConEstFirmas", new String[] {"in_documento", "out_resultado"}, new Object[] {in_documento, out_resultado}, ResultadoValidacion.class);
    }

    public ResultadoValidacion validarConEstFirmasSec(Documento in_documento, Firmante in_firmante, TresultadoHolder out_resultado) throws RemoteException {
        return (ResultadoValidacion) llamada.invocar("validarConEstFirmasSec", new String[] {"in_documento", "in_firmante", "out_resultado"}, new Object[] {in_documento, in_firmante, out_resultado}, ResultadoValidacion.class);
    }

    public ResultadoValidacion validarConEstFirmasId(String in_id, TresultadoHolder out_resultado, Firmante in_firmante, boolean in_byValidacion) throws RemoteException {
        // in_byValidacion is autoboxed to Boolean to fit the Object array; here the holder comes
        // before the signer, unlike in validarSec, so both arrays must follow this order.
        return (ResultadoValidacion) llamada.invocar("validarConEstFirmasId", new String[] {"in_id", "out_resultado", "in_firmante", "in_byValidacion"}, new Object[] {in_id, out_resultado, in_firmante, in_byValidacion}, ResultadoValidacion.class);
    }
}
