/*
 * Marks security-related failures in the web layer as a subtype of ExcepcionFuncionalWeb, so a
 * handler can catch them ahead of the broader type; it holds no state of its own.
 */
package ip2.comun.excepciones.control;

/**
 * Excepción funcional web de seguridad.
 */
public class ExcepcionFuncionalWebSeguridad extends ExcepcionFuncionalWeb {

    private static final long serialVersionUID = 1L;

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param argumentosMetodoEx     Valores de los argumentos del método (<code>new Object[]{}</code> si no tiene).
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionFuncionalWebSeguridad(String codigo, String claseEx, String metodoEx, Object[] argumentosMetodoEx, String infoAdicional) {
        // The one constructor always takes the argument array and forwards all five values
        // unchanged.
        super(codigo, claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
    }
}
