/*
 * Serializable value class with no fields and only a public no-argument constructor, so every
 * instance is empty and interchangeable.
 */
package es.mellelin.gdoc.ws.cliente.sgife.axis;

/**
 * Value type ResultadoValidacion of the document-store web service (Axis 1 WSDL2Java form); it appears only in the service signatures, no caller reads a property of it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class ResultadoValidacion implements java.io.Serializable {


    public ResultadoValidacion() {
    }
}
