package ip2.comun.mensajes.negocio.utilidades;

/**
 * Holds constants only. The private constructor keeps the class from being instantiated.
 */
public class Constantes {

    private Constantes() {

        super();
        //No hace nada: la clase solo contiene constantes
    }

    /**
     * Caracter que separa la lista de atributos de un mensaje en el bean.
     */
    public static final String CARACTER_SEPARADOR_ATRIBUTOS_EN_BEAN = "|";


    /**
     * Nombre del fichero javascript correspondiente a la librería de mensajes Web
     */
    public static final String LIBRERIA_JS_MENSAJESWEB = "js/mensajesWeb.js";


    /**
     * Código del tipo de mensaje WEB
     */
    public static final String CODIGO_TIPO_MENSAJE_WEB = "MEW"; 
    
}
