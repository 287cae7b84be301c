/*
 * JAX-RPC service exposing its endpoint address and ValidacionRemote stubs, bound either to that
 * default address or to a caller-supplied URL.
 */
package allaria.services.ValidarCertificado;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ValidacionRemoteService extends Service {
    public String getValidarCertificadoAddress();

    public ValidacionRemote getValidarCertificado() throws ServiceException;

    public ValidacionRemote getValidarCertificado(URL portAddress) throws ServiceException;
}
