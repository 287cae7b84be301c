/*
 * Signals a forbidden access as a direct subtype of ExcepcionFuncional, without added state. One
 * constructor takes message attributes plus method argument values, the other a wrapped cause.
 * Both forward their arguments unchanged to the matching superclass constructor.
 */
package ip2.comun.excepciones.negocio;

/**
 * Excepción funcional de seguridad (acceso no permitido).
 */
public class ExcepcionFuncionalSeguridad extends ExcepcionFuncional {

    /**
     * Fixed so that serialized instances remain readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param atributosMensaje       Atributos del mensaje.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param argumentosMetodoEx     Valores de los argumentos del método (<code>new Object[]{}</code> si no tiene).
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionFuncionalSeguridad(String codigo, String[] atributosMensaje, String claseEx, String metodoEx, Object[] argumentosMetodoEx, String infoAdicional) {
        // Message attributes are accepted only here, and only together with the argument array.
        // Its six parameters keep it distinct from the five-parameter cause constructor, so nulls
        // cannot make a call ambiguous between them.
        super(codigo, atributosMensaje, claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
    }

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param excepcionEncapsulada   Excepción original que se encapsula.
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionFuncionalSeguridad(String codigo, String claseEx, String metodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        // Neither message attributes nor argument values can accompany a cause in this form.
        super(codigo, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
    }
}
