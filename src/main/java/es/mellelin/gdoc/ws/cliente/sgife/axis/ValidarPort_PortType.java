/*
 * Declares remote validation calls for a JAX-RPC client. Each call returns a ResultadoValidacion
 * and also writes a further Tresultado into a holder that the caller supplies.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadosHolder;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ValidarPort_PortType extends Remote {

	public ResultadoValidacion validar(Documento in_documento,
			TresultadoHolder out_resultado) throws RemoteException;

	public ResultadoValidacion validarSec(Documento in_documento,
			Firmante in_firmante, TresultadoHolder out_resultado)
			throws RemoteException;

	/**
	 * Takes many documents with one shared Firmante and returns a result array. The matching
	 * Tresultado array is placed in the plural holder.
	 */
	public ResultadoValidacion[] validarBatch(Documento[] in_documentos,
			Firmante in_firmante, TresultadosHolder out_resultados)
			throws RemoteException;

	public ResultadoValidacion validarConEstFirmas(Documento in_documento,
			TresultadoHolder out_resultado) throws RemoteException;

	public ResultadoValidacion validarConEstFirmasSec(Documento in_documento,
			Firmante in_firmante, TresultadoHolder out_resultado)
			throws RemoteException;

	/**
	 * Takes a String id rather than a Documento, and puts the holder before the Firmante.
	 */
	public ResultadoValidacion validarConEstFirmasId(String in_id,
			TresultadoHolder out_resultado, Firmante in_firmante,
			boolean in_byValidacion) throws RemoteException;
}
