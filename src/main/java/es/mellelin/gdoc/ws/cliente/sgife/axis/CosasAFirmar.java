/*
 * Serializable value class with no properties, only a public no-argument constructor, so every
 * instance is empty and all instances carry the same data.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

/**
 * Value type CosasAFirmar of the document-store web service (Axis 1 WSDL2Java form); it appears only in the service signatures, no caller reads a property of it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class CosasAFirmar implements java.io.Serializable {


    public CosasAFirmar() {
    }
}
