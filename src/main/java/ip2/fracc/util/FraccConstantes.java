package ip2.fracc.util;

/**
 * Esta clase contiene todas las constantes que necesitamos para FRACC configuradas en la aplicación FRACC
 */
public class FraccConstantes {

    /**
     * Private so this constants holder is never instantiated.
     */
    private FraccConstantes() {
    }

    /**
     * serialVersionUID para las clases serializables de FRACC
     */
    public static final long SERIAL_VERSION_UID = 1L;
    
    /**
     * Número de la versión FRACC
     */
    public static final long FRACC_VERSION = 2511L;
}
