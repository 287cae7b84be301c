package org.pridetia;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Clase de Servicio para la validación de certificados.
 */
public interface Service extends javax.xml.rpc.Service {
    public String getServiceSoapAddress();

    public ServiceSoap getServiceSoap() throws ServiceException;

    /**
     * Overload taking the endpoint URL explicitly; failures surface as ServiceException.
     */
    public ServiceSoap getServiceSoap(java.net.URL portAddress) throws ServiceException;
}
