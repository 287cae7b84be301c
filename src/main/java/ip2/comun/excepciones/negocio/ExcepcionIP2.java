package ip2.comun.excepciones.negocio;

import ip2.comun.excepciones.accesobd.TOTratamientoExc;
import ip2.comun.excepciones.negocio.utilidades.UtilidadesExcepciones;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.cdm.AuditorCdmHelper;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>Representa una excepción Java genérica sobre el proyecto IP2.</p>
 */
public class ExcepcionIP2 extends Exception implements Serializable {

    /**
     * Serial del Serializable
     */
    private static final long serialVersionUID = 1L;

    /**
     * Mensaje asociado a la excepción
     */
    private Mensaje mensajeExcepcion;

    /**
     * Clase donde ocurrió la excepción
     */
    private String claseProdujoExcepcion;

    /**
     * Método donde ocurrió la excepción
     */
    private String metodoProdujoExcepcion;

    /**
     * Argumentos con que se lanzó el método donde ocurrió la excepción
     */
    private Object[] argumentosMetodoProdujoExcepcion;

    /**
     * Tratamiento que se ha de realizar a la excepción
     */
    private TOTratamientoExc tratamientoAdicional = null;

    /**
     * MAP que almacena objetos Key-Value donde la Key es un identificador (String),
     * y el Value es un objeto con un dato/valor adicional que se necesita guardar
     * en la excepción para que otra clase/método donde se produzca y trate
     * pueda recuperarlo. Por ejemplo, esto mismo se lo podría haber pasado
     * como argumento al lanzar la excepción, pero si es muy específico, solo
     * interesa tenerlo para este propósito, y no se interesa utilizar como
     * un argumento más del método, se utiliza un mapa de datos como este.
     */
    private HashMap<String, Object> datosAdicionales = new HashMap<>();


    /**
     * Crea una excepción vacía, cuyos datos se asignan después con los
     * <code>setters</code> (código, clase, método, argumentos, excepción y textos).
     */
    public ExcepcionIP2() {
        super();
    }



    /**
     * Crea una excepción enlazada al mensaje pasado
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
    public ExcepcionIP2(Mensaje mensaje, String claseEx,
    		String metodoEx, String infoAdicional) {
        // This constructor records no cause, so getCause() and getExcepcionEncapsulada() return
        // null. The checks below can only run after super(), because Java requires the superclass
        // call first. A failed check throws IllegalArgumentException, which is unchecked, so the
        // caller receives that instead of this exception.
        super();

        //Comprobación de los argumentos
        if (mensaje == null) {
            // Every constructor refuses a null message, because getInformacionCompleta calls
            // toString() on it directly.
            throw new IllegalArgumentException(
                "El mensaje asociado a la excepci\u00f3n no"
                + " puede tener valor nulo");
        }
        // Class and method names are mandatory. Both are printed in every report, and the
        // abbreviated report also calls endsWith on the method name.
        if (claseEx == null) {
            throw new IllegalArgumentException(
                "El nombre de la clase en la que se produjo "
                + "la excepci\u00f3n no puede tener valor nulo");
        }
        if (metodoEx == null) {
            throw new IllegalArgumentException(
                "El nombre del m\u00e9todo en el que se produjo la"
                + " excepci\u00f3n no puede tener valor nulo");
        }

        //Asignación de valores
        mensajeExcepcion = mensaje;
        claseProdujoExcepcion = claseEx;
        metodoProdujoExcepcion = metodoEx;
        // The additional information is not kept in a field. It is stored in the extra-data map
        // under the key "EST_GES_INFO_ADICIONAL", and getMessage() and both report builders read
        // it back from there. Pass an empty string or null when there is none.
        setInformacionAdicional(infoAdicional);
    }



    /**
     * Crea una excepción enlazada al mensaje pasado, además de incluir la tupla de
     * valores de los argumentos del método en el momento en el que se produjo
     * la excepción.
     *
     * ¡IMPORTANTE! El orden y el tipo de datos de este tupla de argumentos debe
     *              coincidir totalmente con la definición original de la
     *              signatura del método. (primer argumento en la 1ª posición
     *              de la tupl)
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
    public ExcepcionIP2(Mensaje mensaje,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            String infoAdicional) {
        // This overload is for callers that hold the method's argument values. A method with no
        // arguments must pass new Object[]{}; null means the caller wanted the overload without
        // arguments.
        super();

        //Comprobación de los argumentos
        if (mensaje == null) {
            throw new IllegalArgumentException(
                "El mensaje asociado a la excepci\u00f3n no"
                + " puede tener valor nulo");
        }
        if (claseEx == null) {
            throw new IllegalArgumentException(
                "El nombre de la clase en la que se produjo "
                + "la excepci\u00f3n no puede tener valor nulo");
        }
        if (metodoEx == null) {
            throw new IllegalArgumentException(
                "El nombre del m\u00e9todo en el que se produjo la"
                + " excepci\u00f3n no puede tener valor nulo");
        }
        // Rejecting null here keeps the arguments section of the report tied to the overload that
        // was chosen.
        if (argumentosMetodoEx == null || argumentosMetodoEx == null) {
            throw new IllegalArgumentException(
                "No se puede utilizar este constructor si no se porporcionan "
                + "el conjunto de los valores de los argumentos del método");
        }

        //Asignación de valores
        mensajeExcepcion = mensaje;
        metodoProdujoExcepcion = metodoEx;
        claseProdujoExcepcion = claseEx;
        // The array reference is kept as given, so changes the caller makes to it afterwards
        // appear in later reports.
        argumentosMetodoProdujoExcepcion = argumentosMetodoEx;
        setInformacionAdicional(infoAdicional);
    }



	/**
	 * Crea una excepción enlazada al mensaje pasado, además de poder encapsular
	 * y anidar dentro de ella una excepción Java problemática.
	 *
	 * @param mensaje                   {@link Mensaje} asociado a la excepción.
	 * @param claseEx                   Clase donde ocurrió la excepción IP2.
	 * @param metodoEx                  Método de la clase donde ocurrió la excepción IP2,
	 *                                  con sus argumentos encerrados entre paréntesis,
	 *                                  estando a su vez separados entre sí por comas.
	 * @param excepcionEncapsulada      Excepción Java que se ha anidado dentro de esta.
	 *                                  También se recuperarán en la traza de la excepción.
	 * @param infoAdicional             Información adicional sobre la excepción,
	 *                                  tal y como se hará constar en la traza
	 *                                  de registro de la excepción.
	 *                                  Es opcional. Se puede poner vacío
	 *                                  si no se quiere aportar ninguna.
	 */
    public ExcepcionIP2(Mensaje mensaje,
            String claseEx,
            String metodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
        // Throwable(Throwable) links the cause and also sets the detail message to
        // cause.toString(). getMessage() is overridden further down, so that text is never
        // returned.
        super(excepcionEncapsulada); //Se enlaza la excepción original con esta

        //Comprobación de los argumentos
        if (mensaje == null) {
            throw new IllegalArgumentException(
                "El mensaje asociado a la excepci\u00f3n no"
                + " puede tener valor nulo");
        }
        if (claseEx == null) {
            throw new IllegalArgumentException(
                "El nombre de la clase en la que se produjo "
                + "la excepci\u00f3n no puede tener valor nulo");
        }
        if (metodoEx == null) {
            throw new IllegalArgumentException(
                "El nombre del m\u00e9todo en el que se produjo la"
                + " excepci\u00f3n no puede tener valor nulo");
        }
        // The superclass has already accepted the cause, but a null cause is still rejected here.
        // Callers without a cause must use the overloads that take none.
        if (excepcionEncapsulada == null) {
            throw new IllegalArgumentException(
                "No se pueden encapsular excepciones nulas");
        }

        //Asignación de valores
        mensajeExcepcion = mensaje;
        claseProdujoExcepcion = claseEx;
        metodoProdujoExcepcion = metodoEx;
        setInformacionAdicional(infoAdicional);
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
    public ExcepcionIP2(Mensaje mensaje,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
        super(excepcionEncapsulada); //Se enlaza la excepción original con esta

        //Comprobación de los argumentos
        if (mensaje == null) {
            throw new IllegalArgumentException(
                "El mensaje asociado a la excepci\u00f3n no"
                + " puede tener valor nulo");
        }
        if (claseEx == null) {
            throw new IllegalArgumentException(
                "El nombre de la clase en la que se produjo "
                + "la excepci\u00f3n no puede tener valor nulo");
        }
        if (metodoEx == null) {
            throw new IllegalArgumentException(
                "El nombre del m\u00e9todo en el que se produjo la"
                + " excepci\u00f3n no puede tener valor nulo");
        }
        // Both the arguments array and the cause are mandatory in this overload. An empty array is
        // accepted.
        if (argumentosMetodoEx == null) {
            throw new IllegalArgumentException(
                "No se puede utilizar este constructor si no se porporcionan "
                + "el conjunto de los valores de los argumentos del método");
        }
        if (argumentosMetodoEx == null) {
            throw new IllegalArgumentException(
                "No se puede utilizar este constructor si no se porporcionan "
                + "el conjunto de los valores de los argumentos del método");
        }
        if (excepcionEncapsulada == null) {
            throw new IllegalArgumentException(
                "No se pueden encapsular excepciones nulas");
        }

        //Asignación de valores
        mensajeExcepcion = mensaje;
        claseProdujoExcepcion = claseEx;
        metodoProdujoExcepcion = metodoEx;
        argumentosMetodoProdujoExcepcion = argumentosMetodoEx;
        setInformacionAdicional(infoAdicional);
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
    public ExcepcionIP2(
            String codigo,
            String claseEx,
            String metodoEx,
            String infoAdicional) {
    	// The code-based overloads build the Mensaje themselves with new, so the null-message
    	// check can never reject them. Any check on the code is left to Mensaje.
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
     *                                  <p>Es opcional. Se puede poner vacío
     *                                  si no se quiere aportar ninguna.</p>
     */
    public ExcepcionIP2(
            String codigo,
            String[] atributosMensaje,
            String claseEx,
            String metodoEx,
            String infoAdicional) {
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
    public ExcepcionIP2(String codigo,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            String infoAdicional) {
    	// A bare null as the fourth argument does not compile, because it fits both the Object[]
    	// and the Throwable overload. Cast it to pick one; the chosen constructor then rejects the
    	// null anyway.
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
    public ExcepcionIP2(String codigo,
            String[] atributosMensaje,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            String infoAdicional) {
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
    public ExcepcionIP2(
            String codigo,
            String claseEx,
            String metodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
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
    public ExcepcionIP2(
            String codigo,
            String[] atributosMensaje,
            String claseEx,
            String metodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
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
    public ExcepcionIP2(String codigo,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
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
    public ExcepcionIP2(String codigo,
            String[] atributosMensaje,
            String claseEx,
            String metodoEx,
            Object[] argumentosMetodoEx,
            Throwable excepcionEncapsulada,
            String infoAdicional) {
    	// Delegates to the fullest overload, so message, class, method, arguments array and cause
    	// must all be non-null.
    	this(new Mensaje(codigo, atributosMensaje), claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
    }


    /******************************  MÉTODOS DE MODIFICACIÓN *******************************/

    /**
     * Asigna el mensaje asociado a la excepción
     *
     * @param mensaje   Nuevo mensaje asociado a la excepción.
     */
    public void setMensaje(Mensaje mensaje) {
        // Unlike the constructors, the setters accept null. The report builders still expect a
        // non-null message and method name.
        mensajeExcepcion = mensaje;
    }



    /**
     * Asigna la clase donde ocurrió la excepción
     *
     * @param claseEx   Nueva clase donde ocurrió la excepción.
     */
    public void setClaseProdujoExcepcion(String claseEx) {
        claseProdujoExcepcion = claseEx;
    }



    /**
     * Asigna el método donde ocurrió la excepción
     *
     * @param metodoEx   Nuevo método donde ocurrió la excepción.
     */
    public void setMetodoProdujoExcepcion(String metodoEx) {
        metodoProdujoExcepcion = metodoEx;
    }



    /**
     * Asigna el array de argumentos con los que se lanzó
     * el método donde ocurrió la excepción
     *
     * @param args   Array de argumentos con los que se lanzó
     *               el método donde ocurrió la excepción.
     */
    public void setArgumentosMetodoProdujoExcepcion(Object[] args) {
        // Null drops the arguments section from the full report. An empty array prints only its
        // label.
        argumentosMetodoProdujoExcepcion = args;
    }



    /**
     * Asigna a este dato adicional la información pasada
     *
     * @param info   Nueva información adicional.
     */
    public void setInformacionAdicional(String info) {
        // This shares the map with setDatoAdicional. Writing this key there, or replacing the
        // whole map, also changes what getMessage() returns.
        setDatoAdicional("EST_GES_INFO_ADICIONAL", info);
    }



    /**
     * Asigna el tratamiento adicional que se puede aplicar
     * a este tipo de excepción informada.
     *
     * @param tratamiento   Nuevo tratamiento adicional.
     */
    public void setTratamiento(TOTratamientoExc tratamiento) {
        tratamientoAdicional = tratamiento;
    }



    /**
     * Asigna al MAP de datos adicionales un dato con la
     * clave y el valor pasados por parámetro.
     *
     * @param idDato       Identificador único del dato
     * @param dato         Object con el valor del dato
     */
    public void setDatoAdicional(String idDato, Object dato) {
        // HashMap accepts null keys and null values. A second put with the same key replaces the
        // earlier value.
        datosAdicionales.put(idDato, dato);
    }



    /**
     * Aporta al MAP de datos adicionales un dato con la
     * clave de otra excepción que se ha recogido, pero se
     * necesita como una propiedad nueva de esta.
     *
     * @param claveDatoAdicional       Identificador único del dato adicional
     * @param excepcion                Excepción que lo tiene el valor del dato
     */
    public void propagarDatoAdicional(String claveDatoAdicional, ExcepcionIP2 excepcion) {
    	// If the other exception lacks the key, the key is still added here with a null value, so
    	// containsKey on this map becomes true. A null excepcion throws NullPointerException.
    	setDatoAdicional(claveDatoAdicional, excepcion.getDatoAdicional(claveDatoAdicional));
    }



    /**
     * Asigna un MAP de datos adicionales con los valores pasados por parámetro.
     *
     * @param datosAdicionales      MAP completo de datos y valores adicionales
     */
    public void setDatosAdicionales(HashMap<String, Object> datosAdicionales) {
        // The given map is adopted by reference, not copied, and replaces everything stored
        // before. The additional information and the servlet-filter list are then read from the
        // new map.
        this.datosAdicionales = datosAdicionales;
    }



    /**
     * Asigna el código del mensaje asociado a la excepción.
     *
     * @param codigo   Código del mensaje.
     */
    public void setCodigo(String codigo) {
        if (mensajeExcepcion == null) {
            mensajeExcepcion = new Mensaje(codigo);
        } else {
            mensajeExcepcion.setCodigo(codigo);
        }
    }



    /**
     * Asigna la clase donde ocurrió la excepción.
     *
     * @param clase   Clase donde ocurrió la excepción.
     */
    public void setClase(String clase) {
        setClaseProdujoExcepcion(clase);
    }



    /**
     * Asigna el método donde ocurrió la excepción.
     *
     * @param metodo   Método donde ocurrió la excepción.
     */
    public void setMetodo(String metodo) {
        setMetodoProdujoExcepcion(metodo);
    }



    /**
     * Asigna los argumentos del método donde ocurrió la excepción.
     *
     * @param argumentos   Argumentos del método.
     */
    public void setArgumentos(Object[] argumentos) {
        setArgumentosMetodoProdujoExcepcion(argumentos);
    }



    /**
     * Encapsula la excepción original (queda como causa de esta). Solo se puede
     * asignar una vez, y no en una excepción creada ya con causa.
     *
     * @param excepcion   Excepción original.
     */
    public void setExcepcion(Throwable excepcion) {
        initCause(excepcion);
    }



    /**
     * Asigna el texto principal del error, que es la información adicional
     * de la excepción (la que devuelve <code>getMessage()</code>).
     *
     * @param textoPrincipal   Texto principal del error.
     */
    public void setTextoPrincipal(String textoPrincipal) {
        setInformacionAdicional(textoPrincipal);
    }



    /**
     * Asigna el texto alternativo del error, que se guarda como dato adicional
     * "EST_GES_TEXTO_ALTERNATIVO".
     *
     * @param textoAlternativo   Texto alternativo del error.
     */
    public void setTextoAlternativo(String textoAlternativo) {
        setDatoAdicional("EST_GES_TEXTO_ALTERNATIVO", textoAlternativo);
    }



    /******************************  MÉTODOS DE CONSULTA *******************************/

    /**
     * Obtiene el valor del dato adicional a partir de un identificador
     *
     * @param idDato       Identificador del dato adicional buscado
     * @return             El objeto que almacena el dato adicional o <code>null</code>
     *                         si el dato no existe.
     */
    public Object getDatoAdicional(String idDato) {
    	// Returns null both when the key is absent and when it is mapped to null.
    	return datosAdicionales.get(idDato);
    }



    /**
     * Obtiene un MAP con todos los datos adicionales registrados hasta el momento
     *
     * @return     MAP de objetos con todos los datos añadidos a la excepción.
     */
    public HashMap<String, Object> getDatosAdicionales() {
    	// This is the live map, so changes made through it alter this exception.
    	return datosAdicionales;
    }



    /**
     * Obtiene el mensaje asociado a la excepción
     *
     * @return     Mensaje asociado a la excepción.
     */
    public Mensaje getMensaje() {
        return mensajeExcepcion;
    }



    /**
     * Obtiene la clase donde ocurrió la excepción
     *
     * @return     Clase donde ocurrió la excepción.
     */
    public String getClaseProdujoExcepcion() {
        return claseProdujoExcepcion;
    }



    /**
     * Obtiene el método donde ocurrió la excepción
     *
     * @return     Método donde ocurrió la excepción.
     */
    public String getMetodoProdujoExcepcion() {
        return metodoProdujoExcepcion;
    }



    /**
     * Obtiene el array de argumentos con los que se lanzó
     * el método donde ocurrió la excepción
     *
     * @return     Array de argumentos con los que se lanzó
     *             el método donde ocurrió la excepción.
     */
    public Object[] getArgumentosMetodoProdujoExcepcion() {
        return argumentosMetodoProdujoExcepcion;
    }



    /**
     * Obtiene la información adicional sobre la excepción
     *
     * @return     Información adicional sobre la excepción.
     */
    public String getInformacionAdicional() {
        // The cast throws ClassCastException if a non-String value was stored under this key
        // through setDatoAdicional.
        return (String) datosAdicionales.get("EST_GES_INFO_ADICIONAL");
    }



    /**
     * Devuelve el tipo de excepción captada
     *
     * @return     Nombre del tipo de excepción captada.
     */
    public String getNombreClaseExcepcion() {
        // Uses the runtime class, so subclasses such as ExcepcionTecnica report their own name.
        return this.getClass().getName();
    }



    /**
     * Obtiene el tratamiento que se puede aplicar a este tipo de excepción.
     *
     * @return     Tratamiento definido para esta excepción.
     */
    public TOTratamientoExc getTratamientoAdicional() {
        return tratamientoAdicional;
    }



    /**
     * Obtiene una excepción anidada dentro de la actual.
     *
     * @return     Excepción anidada o null.
     */
    public Throwable getExcepcionEncapsulada(){
    	// Null for exceptions built without a cause, unless initCause was called afterwards.
    	return this.getCause();
    }



    /**
     * Comprime una <code>ExcepcionIP2</code>, incluso con su traza,
     * aportando un {@link String} con toda la información acerca de la
     * excepción.
     *
     * <p>Utiliza los caracteres guardados en RETORNO_CARRO de Traza
     * para realizar el salto de línea.</p>
     *
     * @return             {@link String} con la información completa de la ExcepcionIP2.
     */
    public String getInformacionCompleta() {
    	return getInformacionCompleta(0, true);
    }



    /**
     * Obtener la información completa, con o sin traza de pila.
     *
     * @param logPilaTraza    Indica si queremos trza de pila en el log.
     *
     * @return                {@link String} con la información completa
     */
    public String getInformacionCompleta(boolean logPilaTraza) {
    	return getInformacionCompleta(0, logPilaTraza);
    }



    /**
     * Comprime una <code>ExcepcionIP2</code>, incluso con su traza,
     * aportando un {@link String} con toda la información acerca de la
     * excepción.
     *
     * <p>Utiliza los caracteres guardados en RETORNO_CARRO de Traza
     * para realizar el salto de línea.</p>
     *
     * @param nivelIndentacion    Nivel de indentación de la información de la excepción
     *                            en el log.
     *
     * @return                    {@link String} con la información completa de la ExcepcionIP2.
     */
    public String getInformacionCompleta(int nivelIndentacion) {
    	return getInformacionCompleta(nivelIndentacion, true);
    }



    /**
     * Lo mismo que <code>getInformacionCompleta(nivelIndentacion)</code>, pero indicando
     * si se incluye la traza de pila.
     *
     * @param nivelIndentacion    Nivel de indentación de la información de la excepción
     *                            en el log.
     * @param logPilaTraza     Indica si se quiere registrar la traza de pila en el log.
     *
     * @return                    {@link String} con la información completa de la ExcepcionIP2.
     */
    public String getInformacionCompleta(int nivelIndentacion, boolean logPilaTraza) {

        //Atajos para los literales más utilizados
        String retornoCarro = Traza.RETORNO_CARRO;
        // Each indentation level adds three spaces. For example, nivelIndentacion 2 puts six
        // spaces before every line of this exception.
        String indentacionBasica = "   ";

        //Preparación de constantes temporales
        StringBuilder strTemp = new StringBuilder("");


        //Preparación de la indentación
        StringBuilder indentacion = new StringBuilder("");
        for (int i=0; i<nivelIndentacion; i++){
        	indentacion.append(indentacionBasica);
        }

        //Se añaden los valores de la excepción
        strTemp.append(indentacion).append("- TIPO EXCEPCIÓN:           ").append(getNombreClaseExcepcion()).append(retornoCarro);
        strTemp.append(indentacion).append("- MENSAJE EXCEPCIÓN:        ").append(getMensaje().toString()).append(retornoCarro);
        strTemp.append(indentacion).append("- CLASE PRODUJO EXCEPCIÓN:  ").append(getClaseProdujoExcepcion()).append(retornoCarro);
        strTemp.append(indentacion).append("- MÉTODO PRODUJO EXCEPCIÓN: ").append(getMetodoProdujoExcepcion()).append(retornoCarro);

        //Si hay argumentos con los que se lanzó el método, se obtiene su representación
        if (argumentosMetodoProdujoExcepcion != null) {
            // The arguments go into a separate buffer, so a failure while rendering them only
            // affects this section.
            StringBuilder argumStr = new StringBuilder("");
            // toString() on an argument value may throw. The catch keeps whatever was already
            // rendered and adds a fallback note with the indentation written twice.
            try {
                //Obtención de los nombres de los argumentos y de sus valores
                argumStr.append(indentacion).append("- ARGUMENTOS MÉTODO:        ");

                //Se añade cada argumento
                for (int i=0; i < argumentosMetodoProdujoExcepcion.length; i++) {
                    if (i > 0) { //Si hay más de uno, se alinea
                    	argumStr.append(indentacion).append("   ");
                    }
                    // For example, the arguments {"abc", null} give "Argumento nº 1 = { (Tipo:
                    // java.lang.String, Representación del valor: abc)}; " and a line break. Then,
                    // after the continuation indent, they give "Argumento nº 2 = { (Tipo:
                    // Desconocido, Representación del valor: null)}.  ".
                    argumStr.append("Argumento nº ").append(i+1).append(" = { ");
                    argumStr.append("(Tipo: ").append((argumentosMetodoProdujoExcepcion[i] == null) ? "Desconocido" : argumentosMetodoProdujoExcepcion[i].getClass().getName()).append(", ");
                    argumStr.append("Representación del valor: ").append((argumentosMetodoProdujoExcepcion[i] == null) ? "null" : argumentosMetodoProdujoExcepcion[i].toString()).append(")}");
                    if (i < argumentosMetodoProdujoExcepcion.length - 1) {
                        argumStr.append("; ").append(retornoCarro);
                    } else {
                        argumStr.append(".  ").append(retornoCarro);
                    }
                }
            }
            catch (Exception ex) {
                argumStr.append(indentacion).append(indentacion).append("Sin argumentos o imposible de representarlos ");
            }

            //Se añade a los constructores generales
            strTemp.append(argumStr.toString());
        }

        //Si tiene información adicional la añadimos
        if (getInformacionAdicional() != null && !"".equals(getInformacionAdicional().trim())) {
            strTemp.append(indentacion).append("- INFORMACIÓN ADICIONAL:    ").append(getInformacionAdicional()).append(retornoCarro);
        }

        // en caso de tener información de un proceso ETL, se la añadimos
        if (!"".equals(getInfoEtl().trim())) {
            strTemp.append(indentacion).append("- INFORMACIÓN ETL:    ").append(retornoCarro).append(getInfoEtl()).append(retornoCarro);
        }

        //Se añaden las excepciones registradas en los filtros de servlet
        if (tieneExcepcionesEnFiltros(this)) {
        	// Filter entries are indented one level deeper than this exception.
        	strTemp.append(getInfoCompletaFiltroServlets(nivelIndentacion+1, logPilaTraza, indentacion));
        }

        //Si además tiene una excepción Java encapsulada también lo imprimimos, añadiéndole al constructor general
        if ( getExcepcionEncapsulada() != null ) {
        	Throwable excepcion = getExcepcionEncapsulada();
        	// An IP2 cause is rendered by this same builder one level deeper, so a chain of causes
        	// prints as nested blocks.
        	if (excepcion instanceof ExcepcionIP2) {
        		// las excepciones IP2 se imprimen de manera recursiva
        		ExcepcionIP2 ex = (ExcepcionIP2)excepcion;
                strTemp.append(indentacion).append("- EXCEPCIÓN IP2 ENCAPSULADA >>>").append(retornoCarro);
            	// The nested block uses the one-argument overload, which passes true for the stack
            	// trace.
            	strTemp.append(ex.getInformacionCompleta(nivelIndentacion+1));
        	} else {
            	// de las excepciones Java se imprime su información básica
            	// y, si se pide, su traza de pila
            	strTemp.append(indentacion).append("- EXCEPCIÓN JAVA ENCAPSULADA >>>").append(retornoCarro);
                strTemp.append(indentacion).append(indentacionBasica).append("- TIPO:    ").append(excepcion.getClass().getName()).append(retornoCarro);
                // getMessage() may return null, and StringBuilder then appends the text "null".
                strTemp.append(indentacion).append(indentacionBasica).append("- MENSAJE: ").append(excepcion.getMessage()).append(retornoCarro);
                // The cause's stack trace is added only when logPilaTraza is true. Nothing here
                // adds a line break after it.
                strTemp.append(indentacion).append(indentacionBasica).append((logPilaTraza ? "- TRAZA PILA:   " : "")).append((logPilaTraza ? UtilidadesExcepciones.getTrazaPilaExcepcion(excepcion) : ""));
        	}
        } else if (this instanceof ExcepcionIP2 && logPilaTraza) { //Sin excepción encapsulada, se muestra la traza de pila de esta
        	//La traza de pila es fundamental para poder hacer el análisis de la ruta
            strTemp.append(indentacion).append("- TRAZA PILA:   ").append(UtilidadesExcepciones.getTrazaPilaExcepcion(this));
        }

        //Retorna la información de la excepción
        return strTemp.toString();
    }



    /**
     * Obtiene la información de auditoría del proceso ETL en curso.
     *
     * @return     {@link String} con la información de auditoría
     */
    private String getInfoEtl() {
    	// The bean is looked up through ContextoAplicacionSpringHelper on every call, with no
    	// caching.
    	AuditorCdmHelper auditorCdmHelper = (AuditorCdmHelper)ContextoAplicacionSpringHelper.getBean(AuditorCdmHelper.class);
    	return auditorCdmHelper.getInfoAuditoria();
    }



    /**
     * Comprime una <code>ExcepcionIP2</code>, de modo abreviado,
     * aportando un {@link String} con toda la información acerca de la
     * excepción, pero de forma abreviada, para su registro en la
     * traza.
     *
     * <p>Utiliza los caracteres guardados en RETORNO_CARRO de Traza
     * para realizar el salto de línea.</p>
     *
     * @return             {@link String} con la información abreviada de la ExcepcionIP2.
     */
    public String getInformacionAbreviada() {
    	return getInformacionAbreviada(0);
    }



    /**
     * Comprime una <code>ExcepcionIP2</code>, de modo abreviado,
     * aportando un {@link String} con toda la información acerca de la
     * excepción, pero de forma abreviada, para su registro en la
     * traza.
     *
     * <p>Utiliza los caracteres guardados en RETORNO_CARRO de Traza
     * para realizar el salto de línea.</p>
     *
     * @param nivelIndentacion    Nivel de indentación de la información de la excepción
     *                            en el log.
     *
     * @return                    {@link String} con la información abreviada de la ExcepcionIP2.
     */
    public String getInformacionAbreviada(int nivelIndentacion) {

        //Atajos para los literales más utilizados
        String retornoCarro = Traza.RETORNO_CARRO;
        // Example first line: class "Servicio", method "guardar" and information "sin datos" give
        // "- Servicio.guardar() -> ip2.comun.excepciones.negocio.ExcepcionIP2("sin datos")". A
        // method already ending in ")", such as "guardar(String)", is kept as it is. This form has
        // no arguments, ETL data or stack trace.
        String indentacionBasica = "   ";

        //Preparación de constantes temporales
        StringBuilder strTemp = new StringBuilder("");


        //Preparación de la indentación
        StringBuilder indentacion = new StringBuilder("");
        // Same three-space step per level as the full report.
        for (int i=0; i<nivelIndentacion; i++){
        	indentacion.append(indentacionBasica);
        }

        //Se construye una información abreviada de ruta de la excepción
        strTemp.append(indentacion)
        	.append("- ").append(getClaseProdujoExcepcion()).append(".").append(getMetodoProdujoExcepcion()).append((getMetodoProdujoExcepcion().endsWith(")") ? "" : "()")).append(" -> ")
            .append(getNombreClaseExcepcion()).append("(\"").append(getInformacionAdicional()).append("\")")
        	.append(retornoCarro);

        //Se añaden las excepciones registradas en los filtros de servlet
        if (tieneExcepcionesEnFiltros(this)) {
        	// Filter entries are abbreviated one level deeper than this exception.
        	strTemp.append(getInfoAbreviadaFiltroServlets(nivelIndentacion+1, indentacion));
        }

        //Si además tiene una excepción Java encapsulada también lo imprimimos, añadiéndole al constructor general
        if ( getExcepcionEncapsulada() != null ) {
        	Throwable excepcion = getExcepcionEncapsulada();
        	if (excepcion instanceof ExcepcionIP2) {
        		// las excepciones IP2 se imprimen de manera recursiva
        		ExcepcionIP2 ex = (ExcepcionIP2)excepcion;
                strTemp.append(indentacion).append("- EXCEPCIÓN IP2 ENCAPSULADA >>>").append(retornoCarro);
            	// IP2 causes recurse through the abbreviated form one level deeper.
            	strTemp.append(ex.getInformacionAbreviada(nivelIndentacion+1));
        	} else {
            	// de las excepciones Java se imprime su información básica
                strTemp.append(indentacion).append("- EXCEPCIÓN JAVA ENCAPSULADA >>>").append(retornoCarro);
                strTemp.append(indentacion)
                	.append("- ").append(excepcion.getClass().getName()).append(" -> ").append(getNombreClaseExcepcion()).append("(").append(excepcion.getMessage()).append(")")
                	.append(retornoCarro);
        	}
        }

        //Retorna la información de la excepción
        return strTemp.toString();
    }



    /**
     * Representación de la excepción IP2.
     *
     * @return    {@link String} con la representación de la excepción IP2
     */
    @Override
	public String toString(){
        // Produces "{class name >>> [reflection output]}". Field values are read through
        // reflection, so every field appears, including the extra-data map.
        return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
    }



    /******************************  OVERRIDE DE MÉTODOS PROPIOS DE Exception *******************************/

    /**
     * GETTER sobreescrito para obtener el {@link String} con la información
     * adicional relativa a la excepción.
     */
    @Override
	public String getMessage(){
        // Returns the additional information rather than the superclass message, so
        // getLocalizedMessage() and anything that prints getMessage() show this value. It is null
        // when null was stored.
        return getInformacionAdicional();
    }



	/******************************  MÉTODOS PRIVADOS *******************************/

	/**
	 * Obtiene si la excepción tiene excepciones que se registraron en filtros de Servlets.
	 * @param excepcion  Excepción a procesar
	 * @return           Devuelve <code>true</code> si la excepción tiene excepciones
	 *                       que capturaron filtros de servlets, <code>false</code> en caso
	 *                       contrario.
	 */
    private boolean tieneExcepcionesEnFiltros(Throwable excepcion) {
    	boolean tieneExcepcionesEnFilters = false;

        //Se comprueba si la excepción tiene la lista de excepciones vinculadas a los filtros de servlets
        if (excepcion instanceof ExcepcionIP2) {
            ExcepcionIP2 exc = (ExcepcionIP2)excepcion;
            // The cast to LinkedList is checked at run time, so any other type stored under this
            // key throws ClassCastException here. The element type is not checked.
            LinkedList<DatosExcepcionFiltroServlet> listaExcepcionesEnFiltros = (LinkedList<DatosExcepcionFiltroServlet>)exc.getDatosAdicionales().get("EST_GES_LISTA_EXCEPCIONES_EN_FILTROS");
            if (listaExcepcionesEnFiltros != null) {
            	tieneExcepcionesEnFilters = true;
            }
        }
        return tieneExcepcionesEnFilters;
	}



	/**
	 * Obtiene la información completa de las excepciones capturadas por filtros de Servlet
	 * asociadas a esta excepción.
	 * @param nivelIndentacion    Nivel de indentación de la información de las excepciones.
	 * @param logPilaTraza        Indica si incluir la traza de pila de la excepción en el log.
	 * @param indentacionActual   Indentación actual de la excepción en el log
	 * @return  Devuelve la información de la excepción capturada por los filtros de servlet.
	 */
	private StringBuilder getInfoCompletaFiltroServlets(int nivelIndentacion, boolean logPilaTraza, StringBuilder indentacionActual) {
        //Se recupera la información del bloque relacionado con las excepciones de filtros de servlets
		StringBuilder infoFiltroServlets = new StringBuilder("");
        LinkedList<DatosExcepcionFiltroServlet> listaExcepcionesEnFiltros = (LinkedList<DatosExcepcionFiltroServlet>)getDatosAdicionales().get("EST_GES_LISTA_EXCEPCIONES_EN_FILTROS");
        if (listaExcepcionesEnFiltros != null) {
        	// Each entry gets a header naming the filter class. It is followed by a full report
        	// one level deeper for IP2 exceptions, or the stack trace for any other Throwable.
        	for (DatosExcepcionFiltroServlet datosExcepcionEnFiltros : listaExcepcionesEnFiltros) {
        		infoFiltroServlets.append(indentacionActual).append("   El filtro de servlet ").append(datosExcepcionEnFiltros.getClase())
        			.append(" provocó la siguiente excepción: ").append(Traza.RETORNO_CARRO);
        		if (datosExcepcionEnFiltros.getExcepcion() instanceof ExcepcionIP2) {
        			ExcepcionIP2 exIP2 = (ExcepcionIP2)datosExcepcionEnFiltros.getExcepcion();
	        		infoFiltroServlets.append(exIP2.getInformacionCompleta(nivelIndentacion, logPilaTraza)).append(Traza.RETORNO_CARRO);
        		} else {
        			// Non-IP2 entries always get their stack trace, whatever logPilaTraza says.
        			infoFiltroServlets.append(UtilidadesExcepciones.getTrazaPilaExcepcion(datosExcepcionEnFiltros.getExcepcion())).append(Traza.RETORNO_CARRO);
        		}
	        }
        }
        return infoFiltroServlets;
	}



	/**
	 * Obtiene la información abreviada de las excepciones que se registraron por filtros de Servlet.
	 * @param nivelIndentacion    Nivel de indentación de la información de las excepciones.
	 * @param indentacionActual   Indentación actual de la excepción en el log
	 * @return Devuelve la información abreviada de las excepciones de los filtros de servlets.
	 */
	private StringBuilder getInfoAbreviadaFiltroServlets(int nivelIndentacion, StringBuilder indentacionActual) {
        //Se recupera la información del bloque relacionado con las excepciones de filtros de servlets
		StringBuilder infoFiltroServlets = new StringBuilder(indentacionActual);
        // The builder starts with the caller's indentation written once. Entries follow one after
        // another, separated only by the line break each IP2 abbreviated block ends with.
        LinkedList<DatosExcepcionFiltroServlet> listaExcepcionesEnFiltros = (LinkedList<DatosExcepcionFiltroServlet>)getDatosAdicionales().get("EST_GES_LISTA_EXCEPCIONES_EN_FILTROS");
        if (listaExcepcionesEnFiltros != null) {
        	for (DatosExcepcionFiltroServlet datosExcepcionEnFiltros : listaExcepcionesEnFiltros) {
        		if (datosExcepcionEnFiltros.getExcepcion() instanceof ExcepcionIP2) {
        			ExcepcionIP2 exIP2 = (ExcepcionIP2)datosExcepcionEnFiltros.getExcepcion();
	        		infoFiltroServlets.append(exIP2.getInformacionAbreviada(nivelIndentacion));
        		} else {
        			// Only the message is added, with no line break. A null message appends the
        			// text "null".
        			infoFiltroServlets.append(datosExcepcionEnFiltros.getExcepcion().getMessage());
        		}
	        }
        }
        return infoFiltroServlets;
	}

}
