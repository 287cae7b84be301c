/*
 * Declares remote visualization calls for a JAX-RPC client, and any of them can throw
 * RemoteException. Inputs are either an identifier with a CSV string or a CosasAFirmar object,
 * plus a Firmante and a boolean log flag. Outputs come back through holders, which the caller must
 * create before the call and read afterwards.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.DatosHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.UuidHolder;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface VisualizarPort extends Remote {

	/***************************************************************************
	 * Services
	 **************************************************************************/
	public void visualizar(String in_pIdVis, String in_CSV,
			Firmante in_pFirmante, boolean in_pLog, DatosHolder out_data,
			TresultadoHolder out_result) throws RemoteException;

	/**
	 * Returns a DatosUUID directly, while the Tresultado goes into the holder.
	 */
	public DatosUUID obtenerRetoRespuestabyId(String in_pIdVis, String in_CSV,
			TresultadoHolder out_Res, Firmante in_pFirmante, boolean in_pLog)
			throws RemoteException;

	/**
	 * Like visualizar, it returns nothing, so both the Uuid and the Tresultado reach the caller
	 * only through the two holders.
	 */
	public void obtenerUUID(String in_pId, String in_CSV, Firmante in_pFirmante,
			boolean in_pLog, UuidHolder out_uuid, TresultadoHolder out_res)
			throws RemoteException;

	public Datos visualizarMap(String in_id, TresultadoHolder out_resultado,
			Firmante in_mapFirmante, boolean in_pLog) throws RemoteException;

	public Datos validaVisualiza(String in_id, TresultadoHolder out_resultado,
			Firmante in_validaFirmante, boolean in_pLog) throws RemoteException;

	public Datos visualizarDoc(CosasAFirmar in_objeto,
			TresultadoHolder out_resultado, Firmante in_docFirmante,
			boolean in_pLog) throws RemoteException;

	public Datos validaVisualizaDoc(CosasAFirmar in_objeto,
			TresultadoHolder out_resultado, Firmante in_validaDocFirmante,
			boolean in_pLog) throws RemoteException;

	public Datos visualizarDocMap(CosasAFirmar in_objeto,
			TresultadoHolder out_resultado,
			Firmante in_visualizarDocMapFirmante, boolean in_log)
			throws RemoteException;
}
