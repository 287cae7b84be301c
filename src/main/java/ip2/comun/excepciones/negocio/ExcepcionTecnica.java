package ip2.comun.excepciones.negocio;

import ip2.comun.mensajes.negocio.Mensaje;

import java.io.Serializable;

/**
 * Excepción técnica (diferente a una excepción potencialmente funcional).
 */

public class ExcepcionTecnica extends ExcepcionIP2 implements Serializable {


    /**
     * Serial del Serializable
     */
    private static final long serialVersionUID = 1L;


    /******************************************** CONSTRUCTORES DIVERSOS *********************************************/

    /**
     * Crea una ExcepcionTecnica enlazada al mensaje pasado
     *
     * @param mensaje                   {@link Mensaje} asociado a la excepción.
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis.
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  <p>Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.</p>
     */
    public ExcepcionTecnica(Mensaje mensaje, String claseEx,
    		String metodoEx, String infoAdicional) {
        // ExcepcionTecnica adds no fields or behaviour of its own. It differs from ExcepcionIP2
        // only in its type, so callers can catch it separately, and getNombreClaseExcepcion
        // reports this class name in every report. All argument checks run in the ExcepcionIP2
        // constructor called here, so the same IllegalArgumentException cases apply. The
        // serialVersionUID must stay at 1L, or instances serialized earlier will no longer
        // deserialize. Every value put in the extra-data map must also be serializable, or
        // serializing the exception fails.
        super(mensaje, claseEx, metodoEx, infoAdicional);
    }



    /**
     * Crea una excepción enlazada al mensaje pasado, además de incluir la tupla de
     * valores de los argumentos del método en el momento en el que se produjo
     * la excepción.
     *
     * ¡IMPORTANTE! El orden y el tipo de datos de este tupla de argumentos debe
     *              coincidir totalmente con la definición original de la
     *              signatura del método. (primer argumento en la 1ª posición
     *              de la tupla)
     *
     * ¡IMPORTANTE! Si el método no tiene argumentos, es obligatorio aportar una
     *              tupla sin valores pasándole un "new Object[]{}"
     *              (tupla vacía pero con valor). Sólo se permite aportar
     *              el valor null para los argumentos cuando no se desea
     *              utilizar este constructor (sin argumentos).
     *
     * Ver constructor equivalente sin los argumentos del método.
     *
     * @param mensaje                   {@link Mensaje} asociado a la excepción.
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis,
     *                                  estando a su vez separados entre sí por comas.
     * @param argumentosMetodoEx        Tupla de valores con los argumentos del método.
     *                                  con el orden en que están definidos en la
     *                                  firma original del método.
     *                                  (primer argumento en la 1ª posición de la tupla)
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.
     */
    public ExcepcionTecnica(Mensaje mensaje,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            String infoAdicional) {
        // The arguments array must be non-null. A method with no arguments passes new Object[]{},
        // and the array is kept by reference for the arguments section of the full report.
        super(mensaje, claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
    }



	/**
	 * Crea una ExcepcionTecnica enlazada al mensaje pasado, además de poder encapsular
	 * y anidar dentro de ella una excepción Java problemática.
	 *
	 * @param mensaje                   {@link Mensaje} asociado a la excepción.
	 * @param claseEx                   Clase donde ocurrió la excepción IP2.
	 * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
	 *                                  con sus argumentos encerrados entre paréntesis,
	 *                                  estando a su vez separados entre sí por comas.
	 * @param excepcionEncapsulada      Excepción Java que se ha anidado dentro de esta.
	 *                                  También se recuperará la información de dicha
	 *                                  excepción en la traza de la excepción.
	 * @param infoAdicional             Información adicional sobre la excepción,
	 *                                  tal y como se hará constar en la traza
	 *                                  de registro de la excepción.
	 *                                  Es opcional. Se puede poner vacío
	 *                                  si no se quiere aportar ninguna.
	 */
    public ExcepcionTecnica(Mensaje mensaje,
            String claseEx,
            String metodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
    	// The cause is linked by the superclass constructor and must be non-null. getMessage()
    	// still returns the additional information, not the cause's text.
    	super(mensaje, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
    }



    /**
     * Crea una excepción enlazada al mensaje pasado,
     * además de incluir la tupla de valores de los argumentos del método
     * en el momento en el que se produjo la excepción, además de poder
     * encapsular y anidar dentro de ella una excepción Java problemática.
     *
     * ¡IMPORTANTE! El orden y el tipo de datos de este tupla de argumentos debe
     *              coincidir totalmente con la definición original de la
     *              signatura del método. (primer argumento en la 1ª posición
     *              de la tupla)
     *
     * ¡IMPORTANTE! Si el método no tiene argumentos, es obligatorio aportar una
     *              tupla sin valores pasándole un "new Object[]{}"
     *              (tupla vacía pero con valor). Sólo se permite aportar
     *              el valor null para los argumentos cuando no se desea
     *              utilizar este constructor (sin argumentos).
     *
     * Ver constructor equivalente sin los argumentos del método ni la
     * excepción encapsulada.
     *
     * @param mensaje                   {@link Mensaje} asociado a la excepción.
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis,
     *                                  estando a su vez separados entre sí por comas.
     * @param argumentosMetodoEx        Tupla de valores con los argumentos del método
     * @param excepcionEncapsulada      Excepción Java que se ha anidado dentro de esta.
     *                                  También se recuperará la información de dicha
     *                                  excepción en la traza de la excepción.
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.
     */
    public ExcepcionTecnica(Mensaje mensaje,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
    	// Message, class, method, arguments array and cause must all be non-null. Otherwise the
    	// superclass constructor throws IllegalArgumentException before the instance is usable.
    	super(mensaje, claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    }



    /******************************  CONSTRUCTORES ENCAPSULACIÓN RÁPIDA *******************************/


    /**
     * Crea una excepción enlazada al mensaje pasado que carga internamente.
     *
     * @param codigo                    Código del mensaje de la excepción
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis,
     *                                  estando a su vez separados entre sí por comas.
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.
     */
    public ExcepcionTecnica(
            String codigo,
            String claseEx,
            String metodoEx,
            String infoAdicional) {
    	// The code-based overloads delegate with this(...) to the Mensaje-based overloads of this
    	// class, so the result is still an ExcepcionTecnica. The Mensaje is built with new before
    	// delegating, so the null-message check cannot reject it.
    	this(new Mensaje(codigo), claseEx, metodoEx, infoAdicional);
    }



    /**
     * Crea una excepción enlazada al mensaje pasado que carga internamente.
     *
     * @param codigo                    Código del mensaje de la excepción
     * @param atributosMensaje          Atributos del mensaje
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis,
     *                                  estando a su vez separados entre sí por comas.
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.
     */
    public ExcepcionTecnica(
            String codigo,
            String[] atributosMensaje,
            String claseEx,
            String metodoEx,
            String infoAdicional) {
    	// The attribute array goes to Mensaje together with the code. Class and method names are
    	// still checked further up the chain.
    	this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, infoAdicional);
    }



    /**
     * Crea una excepción enlazada al mensaje pasado,
     * además de incluir la tupla de valores de los argumentos del método
     * en el momento en el que se produjo la excepción.
     *
     * ¡IMPORTANTE! El orden y el tipo de datos de este tupla de argumentos debe
     *              coincidir totalmente con la definición original de la
     *              signatura del método. (primer argumento en la 1ª posición
     *              de la tupla)
     *
     * ¡IMPORTANTE! Si el método no tiene argumentos, es obligatorio aportar una
     *              tupla sin valores pasándole un "new Object[]{}"
     *              (tupla vacía pero con valor). Sólo se permite aportar
     *              el valor null para los argumentos cuando no se desea
     *              utilizar este constructor (sin argumentos).
     *
     * Ver constructor equivalente sin los argumentos del método.
     *
     * @param codigo                    Código del mensaje de la excepción
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis,
     *                                  estando a su vez separados entre sí por comas.
     * @param argumentosMetodoEx        Tupla de valores con los argumentos del método.
     *                                  con el orden en que están definidos en la
     *                                  firma original del método.
     *                                  (primer argumento en la 1ª posición de la tupla)
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.
     */
    public ExcepcionTecnica(String codigo,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            String infoAdicional) {
    	// A bare null as the fourth argument does not compile, because it matches both the
    	// Object[] and the Throwable overload. Cast it to choose one; the chosen overload then
    	// rejects the null.
    	this(new Mensaje(codigo), claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
    }



    /**
     * Crea una excepción enlazada al mensaje pasado,
     * además de incluir la tupla de valores de los argumentos del método
     * en el momento en el que se produjo la excepción.
     *
     * ¡IMPORTANTE! El orden y el tipo de datos de este tupla de argumentos debe
     *              coincidir totalmente con la definición original de la
     *              signatura del método. (primer argumento en la 1ª posición
     *              de la tupla)
     *
     * ¡IMPORTANTE! Si el método no tiene argumentos, es obligatorio aportar una
     *              tupla sin valores pasándole un "new Object[]{}"
     *              (tupla vacía pero con valor). Sólo se permite aportar
     *              el valor null para los argumentos cuando no se desea
     *              utilizar este constructor (sin argumentos).
     *
     * Ver constructor equivalente sin los argumentos del método.
     *
     * @param codigo                    Código del mensaje de la excepción
     * @param atributosMensaje          Atributos del mensaje
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis,
     *                                  estando a su vez separados entre sí por comas.
     * @param argumentosMetodoEx        Tupla de valores con los argumentos del método.
     *                                  con el orden en que están definidos en la
     *                                  firma original del método.
     *                                  (primer argumento en la 1ª posición de la tupla)
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.
     */
    public ExcepcionTecnica(String codigo,
            String[] atributosMensaje,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            String infoAdicional) {
    	// A bare null as the fifth argument is ambiguous in the same way, between the Object[] and
    	// Throwable overloads that take attributes.
    	this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
    }



	/**
	 * Crea una excepción enlazada al mensaje pasado, además de poder encapsular
	 * y anidar dentro de ella una excepción Java problemática.
	 *
	 * @param codigo                    Código del mensaje de la excepción
	 * @param claseEx                   Clase donde ocurrió la excepción IP2.
	 * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
	 *                                  con sus argumentos encerrados entre paréntesis,
	 *                                  estando a su vez separados entre sí por comas.
	 * @param excepcionEncapsulada      Excepción Java que se ha anidado dentro de esta.
	 *                                  También se recuperará la información de dicha
	 *                                  excepción en la traza de la excepción.
	 * @param infoAdicional             Información adicional sobre la excepción,
	 *                                  tal y como se hará constar en la traza
	 *                                  de registro de la excepción.
	 *                                  Es opcional. Se puede poner vacío
	 *                                  si no se quiere aportar ninguna.
	 */
    public ExcepcionTecnica(
            String codigo,
            String claseEx,
            String metodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
    	// The cause must be non-null. It becomes getCause() and is reported after this exception's
    	// own data in both report forms.
    	this(new Mensaje(codigo), claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
    }



	/**
	 * Crea una excepción enlazada al mensaje pasado, además de poder encapsular
	 * y anidar dentro de ella una excepción Java problemática.
	 *
	 * @param codigo                    Código del mensaje de la excepción
	 * @param atributosMensaje          Atributos del mensaje
	 * @param claseEx                   Clase donde ocurrió la excepción IP2.
	 * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
	 *                                  con sus argumentos encerrados entre paréntesis,
	 *                                  estando a su vez separados entre sí por comas.
	 * @param excepcionEncapsulada      Excepción Java que se ha anidado dentro de esta.
	 *                                  También se recuperará la información de dicha
	 *                                  excepción en la traza de la excepción.
	 * @param infoAdicional             Información adicional sobre la excepción,
	 *                                  tal y como se hará constar en la traza
	 *                                  de registro de la excepción.
	 *                                  Es opcional. Se puede poner vacío
	 *                                  si no se quiere aportar ninguna.
	 */
    public ExcepcionTecnica(
            String codigo,
            String[] atributosMensaje,
            String claseEx,
            String metodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
    	// Same as the overload without attributes, except that the message is built from the code
    	// and its attribute values.
    	this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
    }



    /**
     * Crea una excepción enlazada al mensaje pasado,
     * además de incluir la tupla de valores de los argumentos del método
     * en el momento en el que se produjo la excepción, además de poder
     * encapsular y anidar dentro de ella una excepción Java problemática.
     *
     * ¡IMPORTANTE! El orden y el tipo de datos de este tupla de argumentos debe
     *              coincidir totalmente con la definición original de la
     *              signatura del método. (primer argumento en la 1ª posición
     *              de la tupla)
     *
     * ¡IMPORTANTE! Si el método no tiene argumentos, es obligatorio aportar una
     *              tupla sin valores pasándole un "new Object[]{}"
     *              (tupla vacía pero con valor). Sólo se permite aportar
     *              el valor null para los argumentos cuando no se desea
     *              utilizar este constructor (sin argumentos).
     *
     * Ver constructor equivalente sin los argumentos del método ni la
     * excepción encapsulada.
     *
     * @param codigo                    Código del mensaje de la excepción
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis,
     *                                  estando a su vez separados entre sí por comas.
     * @param argumentosMetodoEx        Tupla de valores con los argumentos del método
     * @param excepcionEncapsulada      Excepción Java que se ha anidado dentro de esta.
     *                                  También se recuperará la información de dicha
     *                                  excepción en la traza de la excepción.
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.
     */
    public ExcepcionTecnica(String codigo,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
    	// Arguments array and cause are both mandatory here. Use new Object[]{} for a method with
    	// no arguments.
    	this(new Mensaje(codigo), claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    }


    /**
     * Crea una excepción enlazada al mensaje pasado,
     * además de incluir la tupla de valores de los argumentos del método
     * en el momento en el que se produjo la excepción, además de poder
     * encapsular y anidar dentro de ella una excepción Java problemática.
     *
     * ¡IMPORTANTE! El orden y el tipo de datos de este tupla de argumentos debe
     *              coincidir totalmente con la definición original de la
     *              signatura del método. (primer argumento en la 1ª posición
     *              de la tupla)
     *
     * ¡IMPORTANTE! Si el método no tiene argumentos, es obligatorio aportar una
     *              tupla sin valores pasándole un "new Object[]{}"
     *              (tupla vacía pero con valor). Sólo se permite aportar
     *              el valor null para los argumentos cuando no se desea
     *              utilizar este constructor (sin argumentos).
     *
     * Ver constructor equivalente sin los argumentos del método ni la
     * excepción encapsulada.
     *
     * @param codigo                    Código del mensaje de la excepción
     * @param atributosMensaje          Atributos del mensaje
     * @param claseEx                   Clase donde ocurrió la excepción IP2.
     * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
     *                                  con sus argumentos encerrados entre paréntesis,
     *                                  estando a su vez separados entre sí por comas.
     * @param argumentosMetodoEx        Tupla de valores con los argumentos del método
     * @param excepcionEncapsulada      Excepción Java que se ha anidado dentro de esta.
     *                                  También se recuperará la información de dicha
     *                                  excepción en la traza de la excepción.
     * @param infoAdicional             Información adicional sobre la excepción,
     *                                  tal y como se hará constar en la traza
     *                                  de registro de la excepción.
     *                                  Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.
     */
    public ExcepcionTecnica(String codigo,
            String[] atributosMensaje,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
    	// The fullest code-based overload. It reaches the ExcepcionIP2 constructor that checks
    	// every reference argument for null.
    	this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    }
}
