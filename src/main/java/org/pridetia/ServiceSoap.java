/*
 * Declares a remote certificate interface whose three operations each take String arguments,
 * return a String and may throw RemoteException.
 */
package org.pridetia;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Clase Interfaz para el servicio de certificados.
 */
public interface ServiceSoap extends Remote{
	public String noResponde(String en) throws java.rmi.RemoteException;
	public String prideTia (String ba64File) throws RemoteException;
    public String prideTiaSGIFE(String id, String password, String tipo_llamada, String certificadoBaseA64) throws RemoteException;
}
