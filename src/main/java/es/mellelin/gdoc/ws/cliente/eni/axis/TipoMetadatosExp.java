/*
 * Declares a serializable value with no fields, built only through its no-argument constructor and
 * passed on as it is.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type TipoMetadatosExp of the ENI document service (Axis 1 WSDL2Java form); callers pass it on and read no property of it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class TipoMetadatosExp implements java.io.Serializable {


    public TipoMetadatosExp() {
    }
}
