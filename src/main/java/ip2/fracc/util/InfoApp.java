package ip2.fracc.util;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

/** 
 * Clase que permite recoger la información general, en el archivo de propiedades, de la aplicación (como las versión) 
 */
public class InfoApp {

    /**
     * Prepended to every key read through getValor, so changing it moves every lookup to other
     * keys.
     */
    public static final String PREFIJO_CLAVE_INFO_APP_EN_PROPERTIES = "app.info.";
    
    /** Devuelve la versión de la aplicación   
     * 
     * @throws ExcepcionTecnicaAccesoRecursos
     * **/
    public static String getVersion() throws ExcepcionTecnicaAccesoRecursos {
        // Reads the key app.info.version.
        return getValor("version");
    }
    
    /** 
     * Obtiene un dato relativo a la información general de la aplicación.   
     * 
     * @throws ExcepcionTecnicaAccesoRecursos
     * 
     * EJEMPLOS: Si tenemos esta clave en Java: app.info.uuugggg.iiii => Podremos pedir, directamente el valor de lo que queremos: por ejemplo si pedimos getValor("uuugggg.iiii") devolverá el valor de la clave
     */
    public static String getValor(String posfijoInfoApp) throws ExcepcionTecnicaAccesoRecursos {
        return FraccConfigProperties.getDato(getClave(posfijoInfoApp));
    }
    
    /** Obtiene la clave completa Java con el prefijo "app.info." (véase la constante a nivel de clase) de una clave que se pasa como posfijo
     * @param posfijo por ejemplo uuugggg.iiii
     * @return Por ejemplo, si pasamos esto => uuugggg.iiii => Nos devolverá esto => app.info.uuugggg.iiii
     */
    private static String getClave(String posfijo) {
        // No separator is added: "version" gives app.info.version, but ".version" gives
        // app.info..version and null gives app.info.null.
        return new StringBuilder(PREFIJO_CLAVE_INFO_APP_EN_PROPERTIES).append(posfijo).toString();
    }
    
}
