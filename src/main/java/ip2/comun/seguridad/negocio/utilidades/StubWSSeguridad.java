/*
 * Common Axis plumbing for the security web-service clients. A subclass constructor passes its
 * namespace and calls addOperacion once for each operation, which fills a map of operation
 * descriptions. Each public method then calls invocar with the operation name and its arguments.
 * invocar builds a Call through createCall, which copies the stub's cached settings, applies the
 * stored description and the document/literal options, and sends the arguments positionally. The
 * result is converted to String. getSOAPVersion is the single hook that subclasses override to
 * change the SOAP version.
 */
package ip2.comun.seguridad.negocio.utilidades;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;

/**
 * Base de los clientes Axis de los servicios web de seguridad (información de usuarios y acceso de
 * aplicaciones): cada operación es una llamada document/literal <i>wrapped</i> en el espacio de nombres
 * del servicio (SOAPAction <code>espacioNombres/operación</code>) cuyos parámetros y resultado
 * (<code>&lt;operación&gt;Result</code>) son cadenas.
 */
public abstract class StubWSSeguridad extends org.apache.axis.client.Stub {

    /**
     * XML Schema string type; every parameter and every result is declared with it.
     */
    private static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");

    private final String espacioNombres;

    /**
     * Filled only by addOperacion, normally in the subclass constructor, and read by invocar; an
     * operation must be declared before it is invoked.
     */
    private final Map<String, OperationDesc> operaciones = new HashMap<String, OperationDesc>();

    protected StubWSSeguridad(java.net.URL endpointURL, javax.xml.rpc.Service service, String espacioNombres) {
        // Without a service a new Axis Service is created; in either case the type mapping is set
        // to 1.2 on it, so the cast needs an Axis Service.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
        // Kept on the stub; invocar refuses to send while it is null.
        super.cachedEndpoint = endpointURL;
        this.espacioNombres = espacioNombres;
    }

    /**
     * Declara una operación del servicio con los nombres de sus parámetros, en su orden.
     */
    protected void addOperacion(String nombre, String... parametros) {
        OperationDesc oper = new OperationDesc();
        oper.setName(nombre);
        for (String parametro : parametros) {
            // Each parameter is an input in the service namespace and is not carried in a SOAP
            // header.
            ParameterDesc param = new ParameterDesc(new QName(espacioNombres, parametro), ParameterDesc.IN, XSD_STRING, java.lang.String.class, false, false);
            // Omittable, so a null argument may be left out of the message rather than sent empty.
            param.setOmittable(true);
            oper.addParameter(param);
        }
        oper.setReturnType(XSD_STRING);
        oper.setReturnClass(java.lang.String.class);
        // The response element is the operation name plus "Result": for "correo" it is
        // "correoResult" in the same namespace.
        oper.setReturnQName(new QName(espacioNombres, nombre + "Result"));
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        // Declaring the same name again replaces the earlier description.
        operaciones.put(nombre, oper);
    }

    /**
     * Versión de SOAP del puerto (SOAP 1.1 salvo que la subclase diga otra).
     */
    protected org.apache.axis.soap.SOAPConstants getSOAPVersion() {
        return org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS;
    }

    /**
     * Settings made on the stub, such as credentials, timeout or extra properties, are copied onto
     * each new Call, so they apply from the next invocation onward.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure, unchecked ones included, is turned into an AxisFault, which is a
            // RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Invoca la operación declarada con los argumentos dados y devuelve su resultado.
     */
    protected java.lang.String invocar(String operacion, java.lang.Object... argumentos) throws java.rmi.RemoteException {
        // Fails before any Call is built when no endpoint has been given.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(operaciones.get(operacion));
        _call.setUseSOAPAction(true);
        // SOAPAction is the namespace, a slash and the operation name.
        _call.setSOAPActionURI(espacioNombres + "/" + operacion);
        // A null encoding style means no SOAP encoding, as literal use requires.
        _call.setEncodingStyle(null);
        // No xsi:type attributes and no multi-ref elements are sent, keeping the body plain
        // literal XML.
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(getSOAPVersion());
        _call.setOperationName(new QName(espacioNombres, operacion));

        setRequestHeaders(_call);
        setAttachments(_call);
        // Arguments are matched by position, so their order must follow the parameter order given
        // to addOperacion.
        java.lang.Object _resp = _call.invoke(argumentos);
        // A RemoteException returned rather than thrown is rethrown here.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        extractAttachments(_call);
        return (java.lang.String) org.apache.axis.utils.JavaUtils.convert(_resp, java.lang.String.class);
    }
}
