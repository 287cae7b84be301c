package ip2.fracc.core.contexto;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparador de claves de contextos de sesión de FRACC según su prioridad.
 */
public class ComparadorContextoFracc implements Comparator<String>, Serializable {

    /** Campo 'Serial version uid'. */
    private static final long serialVersionUID = 1L;

    /** Constructor del comparador de contextos FRACC... */
    public ComparadorContextoFracc() {
        super();
    }

    /**
     * Compara dos claves de contexto de FRACC en busca de cuál es más prioritario.
     * @param claveContexto1 la primera clave
     * @param claveContexto2 al segunda clave
     * @return negativo, cero o positivo según la prioridad de la primera clave sea menor, igual o mayor que la de la segunda
     */
    @Override
    public int compare(String claveContexto1, String claveContexto2) {
        // Compares the fixed priorities as Integer values. For example, CONTEXTO_FRACC_SESION_WEB
        // (40) against CONTEXTO_FRACC_SESION_BATCH (20) gives a positive result.
        return getPrioridad(claveContexto1).compareTo(getPrioridad(claveContexto2));
    }

    /**
     * Gets the prioridad.
     * @param claveContexto la clave del contexto
     * @return the prioridad
     */
    private Integer getPrioridad(String claveContexto) {
        // A key not listed here keeps 0, including CONTEXTO_FRACC_SESION_PROCESOS_ASINCRONOS and
        // null. Such a key orders before every listed key, and any two such keys compare equal.
        int prioridad = 0;
        if ("CONTEXTO_FRACC_SESION_SERVICIO_WEB".equals(claveContexto)) {
            prioridad = 10;
        } else if ("CONTEXTO_FRACC_SESION_BATCH".equals(claveContexto)) {
            prioridad = 20;
        } else if ("CONTEXTO_FRACC_SESION_JMS".equals(claveContexto)) {
            prioridad = 30;
        } else if ("CONTEXTO_FRACC_SESION_WEB".equals(claveContexto)) {
            prioridad = 40;
        } else if ("CONTEXTO_FRACC_SESION_ARRANQUE".equals(claveContexto)) {
            prioridad = 50;
        }

        return prioridad;
    }

}
