/*
 * Remote JAX-RPC interface with four signing operations. firmar and firmarOffline report an extra
 * result through a TresultadoHolder output parameter, while reducirYSellar and firmarXPC return
 * only their value. Every call can throw RemoteException.
 */
package es.cylenia.cliente.CompiladoWS;

import es.cylenia.cliente.CompiladoWS.holders.TresultadoHolder;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface FirmarPort extends Remote {
	Documento firmar(CosasAFirmar cosasAFirmar,
			Firmante firmante, TresultadoHolder tresultado) throws java.rmi.RemoteException;

	/**
	 * Works like firmar but also takes a referencia string and returns a DocumentoOffline.
	 */
	DocumentoOffline firmarOffline(CosasAFirmar cosasAFirmar,
			Firmante firmante, java.lang.String referencia, TresultadoHolder tresultado)
			throws java.rmi.RemoteException;

	java.lang.String reducirYSellar(Firmante parametro1, java.lang.String parametro2)
			throws java.rmi.RemoteException;

	/**
	 * Takes and returns raw bytes plus six string parameters.
	 */
	byte[] firmarXPC(Firmante parametro1, byte[] parametro2, java.lang.String parametro3,
			java.lang.String parametro4, java.lang.String parametro5, java.lang.String parametro6,
			java.lang.String parametro7, java.lang.String parametro8) throws java.rmi.RemoteException;
}
