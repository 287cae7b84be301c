/*
 * Builds Apache Axis client stubs for the single PublicTokenSoap port of the PublicToken service.
 * Each locator keeps an endpoint address and a port name. The address is read from
 * WSSeguridadHelper.getUrlWSAccesoAplicaciones() when the instance is created, and either value
 * can be changed through setters before a stub is requested. getPublicTokenSoap() and getPort()
 * turn the stored address into a URL, build a PublicTokenSoapStub bound to this service and give
 * it the current port name. setEndpointAddress and getPorts expose the same port through the
 * generic JAX-RPC Service methods.
 */
package ip2.comun.seguridad.wsaccesoapp.negocio;

import ip2.comun.seguridad.negocio.utilidades.WSSeguridadHelper;

public class PublicTokenLocator extends org.apache.axis.client.Service implements ip2.comun.seguridad.wsaccesoapp.negocio.PublicToken {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor de la clase PublicTokenLocator
	 */
	public PublicTokenLocator() {
		
	}


    public PublicTokenLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public PublicTokenLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for PublicTokenSoap
    private java.lang.String PublicTokenSoap_address = WSSeguridadHelper.getUrlWSAccesoAplicaciones();

    public java.lang.String getPublicTokenSoapAddress() {
        return PublicTokenSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String PublicTokenSoapWSDDServiceName = "PublicTokenSoap";

    public java.lang.String getPublicTokenSoapWSDDServiceName() {
        return PublicTokenSoapWSDDServiceName;
    }

    public void setPublicTokenSoapWSDDServiceName(java.lang.String name) {
        PublicTokenSoapWSDDServiceName = name;
    }

    public ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoap getPublicTokenSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // The address is parsed on every call, so a value set through
            // setPublicTokenSoapEndpointAddress applies to the next stub. A malformed value is
            // reported here as a ServiceException.
            endpoint = new java.net.URL(PublicTokenSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getPublicTokenSoap(endpoint);
    }

    public ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoap getPublicTokenSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoapStub _stub = new ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoapStub(portAddress, this);
            // The port name is read when the stub is built, so a name changed through
            // setPublicTokenSoapWSDDServiceName applies only to stubs created after that call.
            _stub.setPortName(getPublicTokenSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault from the stub constructor is swallowed and null is returned, so callers
            // of either getPublicTokenSoap overload must check for null rather than wait for an
            // exception.
            return null;
        }
    }

    public void setPublicTokenSoapEndpointAddress(java.lang.String address) {
        // The string is stored without validation; a malformed value fails later, when a stub is
        // requested.
        PublicTokenSoap_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Any interface assignable to PublicTokenSoap gets a fresh stub. A null argument makes
            // isAssignableFrom throw NullPointerException, which the catch below wraps in a
            // ServiceException.
            if (ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoapStub _stub = new ip2.comun.seguridad.wsaccesoapp.negocio.PublicTokenSoapStub(new java.net.URL(PublicTokenSoap_address), this);
                _stub.setPortName(getPublicTokenSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Catches everything, including MalformedURLException from the stored address and
            // AxisFault from the stub constructor, so this path throws where
            // getPublicTokenSoap(URL) would return null.
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a QName in any namespace whose local part is
        // "PublicTokenSoap" gets the configured address and port name.
        if ("PublicTokenSoap".equals(inputPortName)) {
            return getPublicTokenSoap();
        }
        else  {
            // For any other port name, the stub is chosen by interface and then renamed to the
            // full QName given. An unrelated interface still ends in a ServiceException from
            // getPort(Class).
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // The service QName uses the configured access URL as its namespace and is rebuilt on
        // every call.
        return new javax.xml.namespace.QName(WSSeguridadHelper.getUrlWSAccesoAplicaciones(), "PublicToken");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The port set is built once, on the first call, and reused afterwards; later changes to
        // the helper URL do not alter it.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName(WSSeguridadHelper.getUrlWSAccesoAplicaciones(), "PublicTokenSoap"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Exact, case-sensitive match; any other name, including null, raises a ServiceException and
// leaves the address unchanged.
if ("PublicTokenSoap".equals(portName)) {
            setPublicTokenSoapEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // portName must be non-null, and only its local part is matched.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
