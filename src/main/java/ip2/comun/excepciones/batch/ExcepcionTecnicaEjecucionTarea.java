/*
 * Extends ExcepcionTecnica with three read-only flags that a scheduler checks after a task fails.
 * Both constructors forward to the parent constructors, one without and one with message
 * attributes and method arguments, and neither touches the flags.
 */
package ip2.comun.excepciones.batch;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

/**
 * Excepción técnica en la ejecución de una tarea planificada.
 * <p>La tarea la traslada al planificador junto con lo que éste debe hacer después:
 * relanzar la tarea de inmediato, desplanificar el disparador que la lanzó o todos
 * los disparadores de la tarea (por defecto, nada de ello).</p>
 */
public class ExcepcionTecnicaEjecucionTarea extends ExcepcionTecnica {

    private static final long serialVersionUID = 1L;

    /**
     * The three flags are independent booleans, each with its own getter; this class does not
     * order or combine them.
     */
    private boolean relanzar = false;

    /**
     * Narrower than desplanificarTodosLosDisparadores: it covers only the trigger that fired this
     * run.
     */
    private boolean desplanificarDisparador = false;

    private boolean desplanificarTodosLosDisparadores = false;

    /**
     * Crea la excepción con los datos pasados.
     *
     * @param codigo                 Código del mensaje de la excepción.
     * @param claseEx                Clase donde ocurrió la excepción.
     * @param metodoEx               Método donde ocurrió la excepción.
     * @param excepcionEncapsulada   Excepción original que se encapsula.
     * @param infoAdicional          Información adicional sobre la excepción.
     */
    public ExcepcionTecnicaEjecucionTarea(String codigo, String claseEx, String metodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        // Passes the wrapped cause and extra information straight to ExcepcionTecnica; the flags
        // keep their initial false.
        super(codigo, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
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
    public ExcepcionTecnicaEjecucionTarea(String codigo, String[] atributosMensaje, String claseEx, String metodoEx, Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
        // Same as the shorter form, adding message attributes and the argument values of the
        // failing method.
        super(codigo, atributosMensaje, claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    }

    /**
     * @return <code>true</code> si el planificador debe relanzar la tarea de inmediato.
     */
    public boolean isRelanzar() {
        return relanzar;
    }

    /**
     * @return <code>true</code> si el planificador debe desplanificar el disparador que lanzó la tarea.
     */
    public boolean isDesplanificarDisparador() {
        return desplanificarDisparador;
    }

    /**
     * @return <code>true</code> si el planificador debe desplanificar todos los disparadores de la tarea.
     */
    public boolean isDesplanificarTodosLosDisparadores() {
        return desplanificarTodosLosDisparadores;
    }
}
