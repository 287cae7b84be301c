/*
 * Remote call taking an input message string and returning a string reply.
 */
package allaria.services.ValidarCertificado;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ValidacionRemote extends Remote {

    String validarCertificado(String mensajeEntrada) throws RemoteException;
}
