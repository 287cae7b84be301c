/*
 * Adapts the Consultar remote service by implementing its port interface and forwarding every call
 * to a stub created from the given endpoint URL. Stub creation failures are wrapped in a
 * GdocWSException once, in the constructor. After that, arguments, TresultadoHolder objects,
 * return values and any RemoteException pass through unchanged. The object keeps no state other
 * than the stub reference.
 */
package es.mellelin.gdoc.ws.cliente.sgife;

import es.mellelin.gdoc.ws.cliente.GdocWSException;
import es.mellelin.gdoc.ws.cliente.sgife.axis.ConsultarPort_PortType;
import es.mellelin.gdoc.ws.cliente.sgife.axis.ConsultarSStub;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Documento;
import es.mellelin.gdoc.ws.cliente.sgife.axis.DocumentoDatosApp;
import es.mellelin.gdoc.ws.cliente.sgife.axis.DocumentoNew;
import es.mellelin.gdoc.ws.cliente.sgife.axis.DocumentoNew2;
import es.mellelin.gdoc.ws.cliente.sgife.axis.DocumentoNewEstFirmas;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Firmante;
import es.mellelin.gdoc.ws.cliente.sgife.axis.InfoDocConversion;
import es.mellelin.gdoc.ws.cliente.sgife.axis.RespuestaConsultarAccesoVisorPDF;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Date;

public class Consultar implements ConsultarPort_PortType {

	/**
	 * Assigned only in the constructor. Because construction fails instead of leaving it null,
	 * every method can call it without a check.
	 */
	private ConsultarPort_PortType consultar = null; 
	
	/**
	 * Creates the stub right away, so a faulty endpoint setup shows up here and not on the first
	 * query.
	 */
	public Consultar(URL url) throws GdocWSException {
		try {
			consultar = new ConsultarSStub(url, null);
		} catch (Exception e) {
			// Keeps the original exception as the cause while giving a message that names this
			// service.
			throw new GdocWSException(
					"Error al crear el stub del servicio Consultar", e);
		}
	}
	
	@Override
	public Documento consultar(String documentoID, int tipo,
			TresultadoHolder resultado, Firmante firmante, boolean repositorio)
			throws RemoteException {
		
		// documentoID, the int tipo and the repositorio flag are forwarded without checking. The
		// stub's own Documento is returned, and resultado receives whatever the remote call writes
		// into it.
		return consultar.consultar(documentoID, tipo, resultado, firmante,
				repositorio);
	}

	@Override
	public DocumentoNew consultarReduciendoXadesXL(String documentoID,
			TresultadoHolder resultado, Firmante firmante, boolean repositorio)
			throws RemoteException {
		
		// The holder is forwarded as the same object, so the caller reads the outcome from
		// resultado once this returns.
		return consultar.consultarReduciendoXadesXL(documentoID, resultado,
				firmante, repositorio);
	}

	@Override
	public DocumentoNew consultarReduciendoXadesBes(String documentoID,
			TresultadoHolder resultado, Firmante firmante, boolean repositorio)
			throws RemoteException {
		
		return consultar.consultarReduciendoXadesBes(documentoID, resultado,
				firmante, repositorio);
	}

	@Override
	public String testMap(String endPoint, String certificado)
			throws RemoteException {
		
		// Both strings go to the stub as they are; this wrapper does not resolve or check
		// endPoint.
		return consultar.testMap(endPoint, certificado);
	}

	@Override
	public DocumentoDatosApp consultarInfoConDatosAplicacion(
			String documentoID, int tipo, TresultadoHolder resultado,
			Firmante firmante, boolean repositorio) throws RemoteException {
		
		return consultar.consultarInfoConDatosAplicacion(documentoID, tipo,
				resultado, firmante, repositorio);
	}

	@Override
	public DocumentoNew consultarInfoExtra(String documentoID, int tipo,
			TresultadoHolder resultado, Firmante firmante, boolean repositorio)
			throws RemoteException {
		
		// Uses the same argument order as consultar, but returns the stub's DocumentoNew.
		return consultar.consultarInfoExtra(documentoID, tipo, resultado,
				firmante, repositorio);
	}

	@Override
	public DocumentoNewEstFirmas consultarEstructuraFirmasContenido(
			String documentoID, String user, TresultadoHolder resultado)
			throws RemoteException {
		
		// This query identifies the caller by the user string, not by a Firmante.
		return consultar.consultarEstructuraFirmasContenido(documentoID, user,
				resultado);
	}

	@Override
	public DocumentoNew2 consultarInfoExtra2(String documentoID, int tipo,
			TresultadoHolder resultado, Firmante firmante, boolean repositorio)
			throws RemoteException {
		
		return consultar.consultarInfoExtra2(documentoID, tipo, resultado,
				firmante, repositorio);
	}

	@Override
	public boolean existeDocumento(String documentoID,
			TresultadoHolder resultado, Firmante firmante, boolean repositorio)
			throws RemoteException {
		
		// The boolean result comes straight from the stub, and resultado may carry extra outcome
		// details.
		return consultar.existeDocumento(documentoID, resultado, firmante,
				repositorio);
	}

	@Override
	public Documento obtenerDocumentobyIDRepositorio(String idDoc,
			String semilla, String repositorio) throws RemoteException {
		
		// repositorio is a String here, unlike the boolean flag taken by the other queries.
		return consultar.obtenerDocumentobyIDRepositorio(idDoc, semilla,
				repositorio);
	}

	@Override
	public byte[] obtenerPDFTransformado(Firmante firmante,
			String localizador, String uuid, String id, String tipoPDF,
			String token) throws RemoteException {
		
		// Returns the stub's byte array directly, without copying it.
		return consultar.obtenerPDFTransformado(firmante, localizador, uuid,
				id, tipoPDF, token);
	}

	@Override
	public byte[] obtenerPDFSincrono(Firmante firmante, String localizador,
			String uuid, String id, String tipoPDF, boolean almacenarPDF)
			throws RemoteException {
		
		// The almacenarPDF flag is forwarded as given, and the returned bytes are the stub's own
		// array.
		return consultar.obtenerPDFSincrono(firmante, localizador, uuid, id,
				tipoPDF, almacenarPDF);
	}

	@Override
	public String falloAccesoVisor(String localizador, String token)
			throws RemoteException {
		
		return consultar.falloAccesoVisor(localizador, token);
	}

	@Override
	public String obtenerUUIDAplic(Firmante firmante, String id)
			throws RemoteException {
		
		return consultar.obtenerUUIDAplic(firmante, id);
	}

	@Override
	public RespuestaConsultarAccesoVisorPDF[] consultarAccesoVisorPDF(
			Firmante firmante, String uuid, Date fechaInicio, Date fechaFin,
			String dni, String nombreUsuario) throws RemoteException {
		
		// The two Date objects are passed as the same instances, with no range check between
		// fechaInicio and fechaFin.
		return consultar.consultarAccesoVisorPDF(firmante, uuid, fechaInicio,
				fechaFin, dni, nombreUsuario);
	}

	@Override
	public String obtenerLocalizador(Firmante firmante, String id)
			throws RemoteException {
		
		return consultar.obtenerLocalizador(firmante, id);
	}

	@Override
	public String obtenerUUIDByLocalizador(Firmante firmante,
			String localizador) throws RemoteException {
		
		return consultar.obtenerUUIDByLocalizador(firmante, localizador);
	}

	@Override
	public InfoDocConversion[] obtenerInfoConversion(Firmante firmante,
			Date fechaInicio, Date fechaFin, String uuid, String estado)
			throws RemoteException {
		
		// The date range and the filter strings are forwarded unchanged; the result array comes
		// straight from the stub.
		return consultar.obtenerInfoConversion(firmante, fechaInicio, fechaFin,
				uuid, estado);
	}

	@Override
	public String modificarEstadoDoc(Firmante firmante, String uuid,
			String estado) throws RemoteException {
		
		// Returns whatever string the stub returns, with no interpretation here.
		return consultar.modificarEstadoDoc(firmante, uuid, estado);
	}

	@Override
	public String obtenerLocalizadorByUUID(Firmante firmante, String uuid)
			throws RemoteException {
		
		return consultar.obtenerLocalizadorByUUID(firmante, uuid);
	}

	@Override
	public String obtenerSIDocEni(String ideni) throws RemoteException {
		
		// Takes a single string and needs no Firmante, like obtenerSIDoc.
		return consultar.obtenerSIDocEni(ideni);
	}

	@Override
	public String obtenerSIDoc(String uuid) throws RemoteException {
		
		return consultar.obtenerSIDoc(uuid);
	}

	@Override
	public int obtenerNumeroFirmas(Firmante firmante, String id)
			throws RemoteException {
		
		// The int result is returned as the stub gives it; any failure arrives as a
		// RemoteException.
		return consultar.obtenerNumeroFirmas(firmante, id);
	}

	@Override
	public String obtenerSI(int id) throws RemoteException {
		
		// The int id goes to the stub unchanged, and the resulting string is returned as is.
		return consultar.obtenerSI(id);
	}
	
	

}
