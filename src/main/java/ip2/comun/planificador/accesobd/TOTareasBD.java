package ip2.comun.planificador.accesobd;

import ip2.comun.planificador.negocio.DetalleTarea;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contiene los detalles de todas las tareas que han sido configuradas en el planificador.
 */
public class TOTareasBD extends ArrayList<DetalleTarea> implements Serializable {

    /**
     * Necesario por la interfaz Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Añade un detalle a la colección.
     * 
     * @param detTarea
     *            Detalle.
     */
    protected void addDetalleTarea(final DetalleTarea detTarea) {
        // This is the same as calling add directly, because the class is itself the list.
        add(detTarea);
    }

    /**
     * Devuelve la información de la primera tarea cuyo nombre y grupo sean los especificados.
     * 
     * @param nombre
     *            Nombre de la tarea.
     * @param grupo
     *            Grupo de la tarea.
     * @return Devuelve un objeto con la información de la tarea o <code>null</code> si la tarea no estaba configurada.
     */
    public DetalleTarea getDetalleTarea(final String nombre, final String grupo) {
        DetalleTarea detalleTarea = null; // Salida

        for (DetalleTarea detTarea : this) {
            // The first match in insertion order wins. Name and group must both match exactly, and
            // a null argument never matches.
            if (detTarea.getNombre().equals(nombre) && detTarea.getGrupo().equals(grupo)) {
                detalleTarea = detTarea;
                break;
            }
        }

        // The result is null when no task matches, so callers must check it.
        return detalleTarea;
    }
}
