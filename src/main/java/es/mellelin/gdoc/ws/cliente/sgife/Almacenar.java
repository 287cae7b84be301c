/*
 * Adapts the Almacenar remote service by implementing its port interface and forwarding every call
 * to a stub built from a given URL. The constructor is the only place where errors are translated:
 * any failure while creating the stub becomes a GdocWSException. After that, each method passes
 * its arguments straight to the stub and hands back the stub's result, so a RemoteException
 * reaches the caller unchanged. Holder parameters are passed on as the same objects, so whatever
 * the remote call writes into them is what the caller reads afterwards. There is no state beyond
 * the single stub reference, which is set once.
 */
package es.mellelin.gdoc.ws.cliente.sgife;

import es.mellelin.gdoc.ws.cliente.GdocWSException;
import es.mellelin.gdoc.ws.cliente.sgife.axis.AlmacenarPort_PortType;
import es.mellelin.gdoc.ws.cliente.sgife.axis.AlmacenarSStub;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Documento;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Firmante;
import es.mellelin.gdoc.ws.cliente.sgife.axis.JustificanteServicio;
import es.mellelin.gdoc.ws.cliente.sgife.axis.JustificanteServicioLoc;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Otrosdatos;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.IdsHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadosHolder;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;

import javax.xml.rpc.holders.StringHolder;

/**
 * Callers can use this class wherever an AlmacenarPort_PortType is expected, since it exposes
 * exactly the interface methods.
 */
public class Almacenar implements AlmacenarPort_PortType {

	/**
	 * Set once in the constructor and never reassigned. Any instance that finishes construction
	 * therefore holds a stub, because a failure throws before the object can be used.
	 */
	private AlmacenarPort_PortType almacenar = null;
	
	/**
	 * The URL is the endpoint address handed to the stub; nothing is contacted at this point
	 * beyond what the stub's own constructor does.
	 */
	public Almacenar(URL url) throws GdocWSException {
		try {
			// The second argument is null, so no Service object is supplied to the stub.
			almacenar = new AlmacenarSStub(url, null);
		} catch (Exception e) {
			// Catching Exception also wraps runtime failures. The original exception is kept as
			// the cause, so its details stay available to callers.
			throw new GdocWSException(
					"Error al crear el stub del servicio Almacenar", e);
		}
	}
	
	@Override
	public String[] componerFirmasYAlmacenar(Firmante firmante, String[] ids,
			String[] hashsFirmados, boolean archivarDocumento, String reto,
			String respuesta) throws RemoteException {
		
		// The parallel arrays ids and hashsFirmados are forwarded as given. This wrapper does not
		// check their lengths or contents, and the returned array is the stub's own.
		return almacenar.componerFirmasYAlmacenar(firmante, ids, hashsFirmados,
				archivarDocumento, reto, respuesta);
	}

	@Override
	public String[] getCadenasAFirmar(Firmante firmante, String[] ids,
			String papelFirmante, String lugar, String acuerdo,
			String certUsuario, String[] idsAFirmar, boolean firmaEnSerie,
			String posicion, String estandarYVersionFirma)
			throws RemoteException {
		
		// All ten arguments are forwarded in the same order, including the idsAFirmar array and
		// the firmaEnSerie flag, without any checking.
		return almacenar.getCadenasAFirmar(firmante, ids, papelFirmante, lugar,
				acuerdo, certUsuario, idsAFirmar, firmaEnSerie, posicion,
				estandarYVersionFirma);
	}

	@Override
	public String componerFirmaYAlmacenar(Firmante firmante, String id,
			String hashFirmado, boolean archivarDocumento, String reto,
			String respuesta) throws RemoteException {
		
		return almacenar.componerFirmaYAlmacenar(firmante, id, hashFirmado,
				archivarDocumento, reto, respuesta);
	}

	@Override
	public String getCadenaAFirmar(Firmante firmante, String id,
			String papelFirmante, String lugar, String acuerdo,
			String certUsuario, String[] idsAFirmar, boolean firmaEnSerie,
			String posicion, String estandarYVersionFirma)
			throws RemoteException {
		
		return almacenar.getCadenaAFirmar(firmante, id, papelFirmante, lugar,
				acuerdo, certUsuario, idsAFirmar, firmaEnSerie, posicion,
				estandarYVersionFirma);
	}

	@Override
	public JustificanteServicio almacenarFirma(Documento documento,
			Otrosdatos otrosdatos, Firmante firmante,
			boolean validarSoloIntegridad, boolean archivarDocumento,
			StringHolder ID, TresultadoHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// The ID StringHolder and the resultado holder are the caller's own objects, so values the
		// remote call sets in them are visible to the caller once this returns.
		return almacenar.almacenarFirma(documento, otrosdatos, firmante,
				validarSoloIntegridad, archivarDocumento, ID, resultado,
				repositorio);
	}

	@Override
	public JustificanteServicioLoc almacenarFirmaLoc(Documento documento,
			Otrosdatos otrosdatos, Firmante firmante,
			boolean validarSoloIntegridad, boolean archivarDocumento,
			StringHolder ID, TresultadoHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// Takes the same arguments as almacenarFirma and forwards them the same way; only the
		// return type, JustificanteServicioLoc, differs.
		return almacenar.almacenarFirmaLoc(documento, otrosdatos, firmante,
				validarSoloIntegridad, archivarDocumento, ID, resultado,
				repositorio);
	}

	@Override
	public boolean generarPDF(String id, Firmante firmante,
			TresultadoHolder resultado) throws RemoteException {
		
		// The boolean return value and any data written into resultado both come straight from the
		// stub.
		return almacenar.generarPDF(id, firmante, resultado);
	}

	@Override
	public JustificanteServicio[] almacenarFirmaPooleada(Documento[] documento,
			Otrosdatos[] otrosdatos, Firmante firmante,
			boolean validarSoloIntegridad, boolean archivarDocumento,
			IdsHolder ID, TresultadosHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// The documento and otrosdatos arrays go to the stub as they are, without this wrapper
		// comparing their lengths. ID and resultado are the array-valued holders that the remote
		// call fills.
		return almacenar.almacenarFirmaPooleada(documento, otrosdatos,
				firmante, validarSoloIntegridad, archivarDocumento, ID,
				resultado, repositorio);
	}

	@Override
	public JustificanteServicioLoc[] almacenarFirmaPooleadaLoc(
			Documento[] documento, Otrosdatos[] otrosdatos, Firmante firmante,
			boolean validarSoloIntegridad, boolean archivarDocumento,
			IdsHolder ID, TresultadosHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// Same forwarding as almacenarFirmaPooleada, with arrays of JustificanteServicioLoc as the
		// result.
		return almacenar.almacenarFirmaPooleadaLoc(documento, otrosdatos,
				firmante, validarSoloIntegridad, archivarDocumento, ID,
				resultado, repositorio);
	}

	@Override
	public JustificanteServicio almacenarFirmaCorrecta(Documento documento,
			Otrosdatos otrosdatos, Firmante firmante,
			boolean validarSoloIntegridad, boolean archivarDocumento,
			StringHolder ID, TresultadoHolder resultado, boolean repositorio)
			throws RemoteException {
		// Forwarded unchanged, like the other single-document store calls that take a Documento,
		// an Otrosdatos and two holders.
		return almacenar.almacenarFirmaCorrecta(documento, otrosdatos,
				firmante, validarSoloIntegridad, archivarDocumento, ID,
				resultado, repositorio);
	}

	@Override
	public JustificanteServicio almacenarFirmaCorrectaValidaUltima(
			Documento documento, Otrosdatos otrosdatos, Firmante firmante,
			boolean validarSoloIntegridad, boolean archivarDocumento,
			StringHolder ID, TresultadoHolder resultado, boolean repositorio)
			throws RemoteException {
		
		return almacenar.almacenarFirmaCorrectaValidaUltima(documento,
				otrosdatos, firmante, validarSoloIntegridad, archivarDocumento,
				ID, resultado, repositorio);
	}

	@Override
	public JustificanteServicio almacenarRequest(Documento documento,
			Otrosdatos otrosdatos, Firmante firmante,
			boolean validarSoloIntegridad, boolean archivarDocumento,
			StringHolder ID, TresultadoHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// Forwarded unchanged; the same StringHolder and TresultadoHolder objects reach the stub.
		return almacenar.almacenarRequest(documento, otrosdatos, firmante,
				validarSoloIntegridad, archivarDocumento, ID, resultado,
				repositorio);
	}

	@Override
	public JustificanteServicio[] almacenarFirmaCorrectaPooleada(
			Documento[] documento, Otrosdatos[] otrosdatos, Firmante firmante,
			boolean validarSoloIntegridad, boolean archivarDocumento,
			IdsHolder ID, TresultadosHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// The pooled arrays and the IdsHolder and TresultadosHolder are forwarded in the same
		// order as the other pooled calls.
		return almacenar.almacenarFirmaCorrectaPooleada(documento, otrosdatos,
				firmante, validarSoloIntegridad, archivarDocumento, ID,
				resultado, repositorio);
	}

	@Override
	public void borrarInterface(String id, Firmante firmante,
			TresultadoHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// Has no return value, so the caller learns the outcome only from resultado or from a
		// RemoteException.
		almacenar.borrarInterface(id, firmante, resultado, repositorio);
	}

	@Override
	public void borrarInterfaceMotivo(String id, Firmante firmante,
			String motivo, TresultadoHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// motivo is the one extra argument over borrarInterface and goes to the stub as given.
		almacenar.borrarInterfaceMotivo(id, firmante, motivo, resultado,
				repositorio);
	}

	@Override
	public void recuperarInterface(String id, Firmante firmante,
			TresultadoHolder resultado, boolean repositorio)
			throws RemoteException {
		
		// Like borrarInterface, this returns nothing; the outcome comes back through resultado.
		almacenar.recuperarInterface(id, firmante, resultado, repositorio);
	}

	@Override
	public void archivarFirmasSI(String si, Firmante firmante,
			TresultadoHolder resultado) throws RemoteException {
		
		// Forwards si together with the Firmante and the caller's holder.
		almacenar.archivarFirmasSI(si, firmante, resultado);
	}

	@Override
	public void almacenarDocumento(Documento documento, Otrosdatos otrosdatos,
			Firmante firmante, StringHolder ID, TresultadoHolder resultado,
			boolean repositorio) throws RemoteException {
		
		// Returns nothing; the stored identifier can only come back through the ID holder.
		almacenar.almacenarDocumento(documento, otrosdatos, firmante, ID,
				resultado, repositorio);
	}

	@Override
	public String almacenarPDFTransformado(String uuid, byte[] pdf,
			byte[] pdfA, String hash, String maquina, String error)
			throws RemoteException {
		
		// Both byte arrays are passed by reference without copying, so the caller should not
		// change them while the call is running.
		return almacenar.almacenarPDFTransformado(uuid, pdf, pdfA, hash,
				maquina, error);
	}

	@Override
	public String establecerUUIDAplic(Firmante firmante, String id,
			String uuidAplic) throws RemoteException {
		
		// Returns whatever string the stub returns; this wrapper does no interpretation.
		return almacenar.establecerUUIDAplic(firmante, id, uuidAplic);
	}

	@Override
	public void reselladoSistema(Firmante firmante, String sistema,
			Calendar fechaInicio, Calendar fechaFin) throws RemoteException {
		
		// The two Calendar objects are passed as the same instances; this wrapper does not check
		// that fechaInicio comes before fechaFin.
		almacenar.reselladoSistema(firmante, sistema, fechaInicio, fechaFin);
	}

	@Override
	public void completarDocumentos(Firmante firmante)
			throws RemoteException {
		
		// Takes only the Firmante and returns nothing, so failures show up only as a
		// RemoteException.
		almacenar.completarDocumentos(firmante);
	}

	@Override
	public void comprobarCaducidadSellos(Firmante firmante)
			throws RemoteException {
		
		// Forwarded unchanged; like completarDocumentos, its only output is a possible
		// RemoteException.
		almacenar.comprobarCaducidadSellos(firmante);
	}

}
