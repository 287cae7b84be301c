/*
 * Defines the technical exception for the web layer, as a subclass of ExcepcionTecnica that only
 * forwards constructor arguments, unchanged and in order, to the parent constructor of the same
 * shape. The overloads combine message attributes and a wrapped cause freely. Method argument
 * values are accepted only when a Throwable is also passed, so a caller with argument values but
 * no cause must still fill that slot.
 */
package ip2.comun.excepciones.negocio;

/**
 * Excepción técnica en la capa web (peticiones, acciones, navegación).
 */
public class ExcepcionTecnicaWeb extends ExcepcionTecnica {

    /**
     * Fixed at 1L so recompiling does not change the serialization version. All serialized state
     * comes from ExcepcionTecnica.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionTecnicaWeb(String codigo, String claseEx, String metodoEx, String infoAdicional) {
        // Base overload with no attributes, argument values or cause.
        super(codigo, claseEx, metodoEx, infoAdicional);
    }

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param atributosMensaje       Atributos del mensaje.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionTecnicaWeb(String codigo, String[] atributosMensaje, String claseEx, String metodoEx, String infoAdicional) {
        // Attributes sit second, before the class name. A String second argument cannot select
        // this overload, since String is not String[].
        super(codigo, atributosMensaje, claseEx, metodoEx, infoAdicional);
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
    public ExcepcionTecnicaWeb(String codigo, String claseEx, String metodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        // With a String second argument, this is the only five-parameter overload that applies, so
        // a literal null cause compiles here without a cast.
        super(codigo, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
    }

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param atributosMensaje       Atributos del mensaje.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param excepcionEncapsulada   Excepción original que se encapsula.
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionTecnicaWeb(String codigo, String[] atributosMensaje, String claseEx, String metodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        // Chosen over the argument-values-plus-cause overload whenever the second argument is a
        // String[], so a null cause needs no cast.
        super(codigo, atributosMensaje, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
    }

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
    public ExcepcionTecnicaWeb(String codigo, String claseEx, String metodoEx, Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        // Chosen when the second argument is a String. Nulls in the argument-values and cause
        // slots resolve here directly.
        super(codigo, claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    }

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param atributosMensaje       Atributos del mensaje.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param argumentosMetodoEx     Valores de los argumentos del método (<code>new Object[]{}</code> si no tiene).
     * @param excepcionEncapsulada   Excepción original que se encapsula.
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionTecnicaWeb(String codigo, String[] atributosMensaje, String claseEx, String metodoEx, Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        // Fullest overload; all seven values reach the parent in the order received.
        super(codigo, atributosMensaje, claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    }
}
