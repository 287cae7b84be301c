/*
 * Exposes seven operations of the document web service as typed Java methods, all over one shared
 * LlamadaSoap. Each method puts its single parameters bean into a one-element argument array and
 * labels it with the shared PARAM name. It then passes the operation name and the expected result
 * class to invocar and casts the returned Object to that class. The LlamadaSoap is built once in
 * the constructor from the endpoint URL and a fixed namespace, so every call goes to the same
 * endpoint. No method reads state left by another, so this class imposes no order between calls.
 */
package es.mellelin.gdoc.ws.cliente.eni;

import es.mellelin.gdoc.ws.cliente.LlamadaSoap;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaAltaConvENI_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaAltaDocENI_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaAltaDocumentoPregeneradoENI_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaComponerFirmaYAlmacenarENI;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaConsultarDocumento_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaGetCadenaAFirmarENI;
import es.mellelin.gdoc.ws.cliente.eni.axis.ParametrosEntradaModificarDocumento_SGF;
import es.mellelin.gdoc.ws.cliente.eni.axis.ResultadoConsultaSGIFE;
import es.mellelin.gdoc.ws.cliente.eni.axis.ResultadoSGIFE;
import es.mellelin.gdoc.ws.cliente.eni.axis.SalidaGetCadenaAFirmarENI;

import java.net.URL;
import java.rmi.RemoteException;

/**
 * Client of the ENI document web service (documents of the national interoperability scheme kept
 * in the document store): each operation takes one parameters bean and is one SOAP RPC call to the
 * endpoint.
 */
public class ENIDocumentos {

	/**
	 * Passed to every invocar call: its single name lines up with the one-element argument array
	 * each method builds, so both arrays must keep the same length and order.
	 */
	private static final String[] PARAM = {"parametros"};

	/**
	 * Final and built only in the constructor, so the endpoint and namespace cannot change for the
	 * life of this client.
	 */
	private final LlamadaSoap llamada;

	public ENIDocumentos(URL url) {
		// The namespace is fixed here for every operation of this client.
		this.llamada = new LlamadaSoap(url, "urn:sgife:eni");
	}

	public ResultadoSGIFE altaDocumentoENI_SGF(ParametrosEntradaAltaDocENI_SGF p) throws RemoteException {
		// The class argument and the cast must name the same type; if they drift apart, the
		// mismatch surfaces here as a ClassCastException.
		return (ResultadoSGIFE) llamada.invocar("altaDocumentoENI_SGF", PARAM, new Object[] {p}, ResultadoSGIFE.class);
	}

	/**
	 * A RemoteException from invocar reaches the caller unchanged: no method here catches, wraps
	 * or retries it.
	 */
	public ResultadoSGIFE altaConversionENI_SGF(ParametrosEntradaAltaConvENI_SGF p) throws RemoteException {
		return (ResultadoSGIFE) llamada.invocar("altaConversionENI_SGF", PARAM, new Object[] {p}, ResultadoSGIFE.class);
	}

	public ResultadoSGIFE altaDocumentoPregeneradoENI_SGF(ParametrosEntradaAltaDocumentoPregeneradoENI_SGF p)
			throws RemoteException {
		return (ResultadoSGIFE) llamada.invocar("altaDocumentoPregeneradoENI_SGF", PARAM, new Object[] {p},
				ResultadoSGIFE.class);
	}

	public ResultadoSGIFE modificarDocumento_SGF(ParametrosEntradaModificarDocumento_SGF p) throws RemoteException {
		return (ResultadoSGIFE) llamada.invocar("modificarDocumento_SGF", PARAM, new Object[] {p}, ResultadoSGIFE.class);
	}

	public ResultadoConsultaSGIFE consultarDocumento_SGF(ParametrosEntradaConsultarDocumento_SGF p)
			throws RemoteException {
		// The only query call: it returns ResultadoConsultaSGIFE rather than ResultadoSGIFE, so
		// its class argument and cast differ from the store operations.
		return (ResultadoConsultaSGIFE) llamada.invocar("consultarDocumento_SGF", PARAM, new Object[] {p},
				ResultadoConsultaSGIFE.class);
	}

	public SalidaGetCadenaAFirmarENI getCadenaAFirmarENI(ParametrosEntradaGetCadenaAFirmarENI p)
			throws RemoteException {
		// Returns SalidaGetCadenaAFirmarENI, which holds only a byte array; keep the cast and
		// class argument in step when either changes.
		return (SalidaGetCadenaAFirmarENI) llamada.invocar("getCadenaAFirmarENI", PARAM, new Object[] {p},
				SalidaGetCadenaAFirmarENI.class);
	}

	public ResultadoSGIFE componerFirmaYAlmacenarENI(ParametrosEntradaComponerFirmaYAlmacenarENI p)
			throws RemoteException {
		return (ResultadoSGIFE) llamada.invocar("componerFirmaYAlmacenarENI", PARAM, new Object[] {p},
				ResultadoSGIFE.class);
	}
}
