/*
 * JAX-RPC service that reports its endpoint address and hands out ValidacionRemote stubs, either
 * for that default address or for a URL the caller gives.
 */
package allaria.services.ObtenerInfoCertificado;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ValidacionRemoteService extends Service {
    public String getObtenerInfoCertificadoAddress();

    public ValidacionRemote getObtenerInfoCertificado() throws ServiceException;

    public ValidacionRemote getObtenerInfoCertificado(URL portAddress) throws ServiceException;
}
