/*
 * JAX-RPC service giving the endpoint address and FirmaRemote stubs for the default address or for
 * a given URL.
 */
package allaria.services.ValidarFirma;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface FirmaRemoteService extends Service {
    public String getValidarFirmaAddress();

    public FirmaRemote getValidarFirma() throws ServiceException;

    public FirmaRemote getValidarFirma(URL portAddress) throws ServiceException;
}
