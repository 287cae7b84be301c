/*
 * Remote interface with one call: an input message string in, a string out.
 */
package allaria.services.ValidarFirma;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface FirmaRemote extends Remote {

    String validarFirma(String mensajeEntrada) throws RemoteException;
}
