/*
 * Signals an input/output failure as a subtype of ExcepcionTecnica with no state of its own. Its
 * one constructor always wraps a cause and forwards everything unchanged.
 */
package ip2.comun.excepciones.negocio;

/**
 * Excepción técnica de entrada/salida.
 */
public class ExcepcionTecnicaES extends ExcepcionTecnica {

    private static final long serialVersionUID = 1L;

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param excepcionEncapsulada   Excepción original que se encapsula.
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionTecnicaES(String codigo, String claseEx, String metodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        // Argument values cannot be recorded through this form.
        super(codigo, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
    }
}
