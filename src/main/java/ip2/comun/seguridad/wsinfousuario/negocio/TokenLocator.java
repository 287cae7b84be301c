/*
 * Builds Apache Axis client stubs for the Token service, which has two ports, TokenSoap12
 * (TokenSoap12Stub) and TokenSoap (TokenSoapStub), both returned as the TokenSoap interface. Each
 * port keeps its own address and port name. Both addresses start as
 * WSSeguridadHelper.getUrlWSInfoUsuario() when the locator is created and can be changed
 * separately afterwards. Named getters build a stub for one port; getPort chooses a port by the
 * QName local part or by interface; setEndpointAddress sends an address to the matching port.
 */
package ip2.comun.seguridad.wsinfousuario.negocio;

import ip2.comun.seguridad.negocio.utilidades.WSSeguridadHelper;

public class TokenLocator extends org.apache.axis.client.Service implements ip2.comun.seguridad.wsinfousuario.negocio.Token {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor de la clase TokenLocator
	 */
	public TokenLocator() {
		
	}


    public TokenLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public TokenLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for TokenSoap12
    private java.lang.String TokenSoap12_address = WSSeguridadHelper.getUrlWSInfoUsuario();

    public java.lang.String getTokenSoap12Address() {
        return TokenSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String TokenSoap12WSDDServiceName = "TokenSoap12";

    public java.lang.String getTokenSoap12WSDDServiceName() {
        return TokenSoap12WSDDServiceName;
    }

    public void setTokenSoap12WSDDServiceName(java.lang.String name) {
        TokenSoap12WSDDServiceName = name;
    }

    public ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap getTokenSoap12() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // The address is parsed on each call, so a value set through
            // setTokenSoap12EndpointAddress takes effect for the next stub; a malformed value
            // becomes a ServiceException.
            endpoint = new java.net.URL(TokenSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getTokenSoap12(endpoint);
    }

    public ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap getTokenSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap12Stub _stub = new ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap12Stub(portAddress, this);
            // The stub gets the port name current at this moment; renaming later does not touch
            // stubs already returned.
            _stub.setPortName(getTokenSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault while building the SOAP 1.2 stub yields null instead of an exception,
            // so callers must check the result.
            return null;
        }
    }

    public void setTokenSoap12EndpointAddress(java.lang.String address) {
        // Changes only the TokenSoap12 address; TokenSoap_address keeps its own value.
        TokenSoap12_address = address;
    }


    // Use to get a proxy class for TokenSoap
    private java.lang.String TokenSoap_address = WSSeguridadHelper.getUrlWSInfoUsuario();

    public java.lang.String getTokenSoapAddress() {
        return TokenSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String TokenSoapWSDDServiceName = "TokenSoap";

    public java.lang.String getTokenSoapWSDDServiceName() {
        return TokenSoapWSDDServiceName;
    }

    public void setTokenSoapWSDDServiceName(java.lang.String name) {
        TokenSoapWSDDServiceName = name;
    }

    public ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap getTokenSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // TokenSoap_address starts from the same helper URL as TokenSoap12_address, so both
            // ports point to one endpoint until either is changed.
            endpoint = new java.net.URL(TokenSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getTokenSoap(endpoint);
    }

    public ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap getTokenSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            ip2.comun.seguridad.wsinfousuario.negocio.TokenSoapStub _stub = new ip2.comun.seguridad.wsinfousuario.negocio.TokenSoapStub(portAddress, this);
            _stub.setPortName(getTokenSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // As with the SOAP 1.2 port, an AxisFault produces a null result rather than a
            // ServiceException.
            return null;
        }
    }

    public void setTokenSoapEndpointAddress(java.lang.String address) {
        // Updates only the TokenSoap port; the SOAP 1.2 address is unaffected.
        TokenSoap_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            if (ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                // Any interface assignable to TokenSoap is served by this first branch, so a
                // lookup by interface alone returns the SOAP 1.2 stub at TokenSoap12_address. The
                // plain TokenSoap port is reached by name through getPort(QName, Class) or through
                // getTokenSoap().
                ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap12Stub _stub = new ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap12Stub(new java.net.URL(TokenSoap12_address), this);
                _stub.setPortName(getTokenSoap12WSDDServiceName());
                return _stub;
            }
            if (ip2.comun.seguridad.wsinfousuario.negocio.TokenSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                ip2.comun.seguridad.wsinfousuario.negocio.TokenSoapStub _stub = new ip2.comun.seguridad.wsinfousuario.negocio.TokenSoapStub(new java.net.URL(TokenSoap_address), this);
                _stub.setPortName(getTokenSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // A null interface (NullPointerException from isAssignableFrom), a malformed address
            // or an AxisFault all surface here as a ServiceException.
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
        // Matching uses only the QName local part: "TokenSoap12" and "TokenSoap" each select their
        // own address and port name, whatever the namespace.
        if ("TokenSoap12".equals(inputPortName)) {
            return getTokenSoap12();
        }
        else if ("TokenSoap".equals(inputPortName)) {
            return getTokenSoap();
        }
        else  {
            // An unknown port name falls back to selection by interface, which yields the SOAP 1.2
            // stub, and then renames it to the QName given.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // Unlike the endpoint addresses, the service and port QNames use a fixed namespace string
        // and do not depend on WSSeguridadHelper.
        return new javax.xml.namespace.QName("http://tempuri.org/tokenc/Service1", "Token");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The set of both port QNames is built lazily, once, and the same instance backs every
        // later iterator.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://tempuri.org/tokenc/Service1", "TokenSoap12"));
            ports.add(new javax.xml.namespace.QName("http://tempuri.org/tokenc/Service1", "TokenSoap"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Case-sensitive routing to the matching port's setter; any other name, including null, throws a
// ServiceException without changing either address.
if ("TokenSoap12".equals(portName)) {
            setTokenSoap12EndpointAddress(address);
        }
        else 
if ("TokenSoap".equals(portName)) {
            setTokenSoapEndpointAddress(address);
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
        // portName must be non-null; its namespace is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
