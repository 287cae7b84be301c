/*
 * Remote call that takes an input message string and returns a string.
 */
package allaria.services.ObtenerInfoCertificado;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ValidacionRemote extends Remote {

    String obtenerInfoCertificado(String mensajeEntrada) throws RemoteException;
}
