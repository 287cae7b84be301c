/*
 * Remote JAX-RPC interface with a single fechar operation that returns a Documento and also fills
 * a TresultadoHolder output parameter.
 */
package es.cylenia.cliente.CompiladoWS;

import es.cylenia.cliente.CompiladoWS.holders.TresultadoHolder;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface FecharPort extends Remote {
	Documento fechar(boolean indicador, Documento documento, TresultadoHolder tresultado, Firmante firmante) throws RemoteException;
}
