package ip2.comun.planificador.control;

import java.util.Collection;
import java.util.HashMap;

/**
 * Singleton donde se almacena la información de la configuración del planificador. Almacena elementos de tipo
 * TODatosConf indexados por su nombre de instancia.
 */
public class DatosConfPlanificadores extends HashMap<String, TODatosConf> {

    /**
     * Necesario por la interfaz Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Singleton.
     */
    private static DatosConfPlanificadores datosConfPlanificadores = null;

    /**
     * Constructor privado del singleton.
     */
    private DatosConfPlanificadores() {
        super();
    }

    /**
     * Devuelve la instancia del Singleton.
     * 
     * @return Instancia del singleton.
     */
    public static DatosConfPlanificadores getInstancia() {
        // The map is created lazily on the first call, and every later caller gets the same map.
        if (datosConfPlanificadores == null) {
            datosConfPlanificadores = new DatosConfPlanificadores();
        }
        return datosConfPlanificadores;
    }

    /**
     * Devuelve todos los nombres de instancia de los planificadores configurados del sistema.
     * 
     * @return Conjunto de nombres de los planificadores.
     */
    public Collection<String> getNombresInstanciaPlanificadores() {
        // This is the live key view of the map: removing a name from it removes that
        // configuration, and later insertions show up in it.
        return keySet();
    }
}
