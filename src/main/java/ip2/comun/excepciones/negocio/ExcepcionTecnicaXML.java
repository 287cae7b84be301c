/*
 * Technical exception for XML document handling; it adds no state or behaviour of its own and
 * passes every argument unchanged to ExcepcionTecnica, so code that catches ExcepcionTecnica also
 * catches it.
 */
package ip2.comun.excepciones.negocio;

/**
 * Excepción técnica al tratar documentos XML.
 */
public class ExcepcionTecnicaXML extends ExcepcionTecnica {

    /**
     * A fixed value, so serialized instances are not rejected just because the class was
     * recompiled with a different computed identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param argumentosMetodoEx     Valores de los argumentos del método (<code>new Object[]{}</code> si no tiene).
     * @param excepcionEncapsulada   Excepción original que se encapsula.
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionTecnicaXML(String codigo, String claseEx, String metodoEx, Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        super(codigo, claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    }
}
