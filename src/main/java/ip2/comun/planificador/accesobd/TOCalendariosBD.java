package ip2.comun.planificador.accesobd;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Contiene una colección con los nombres de los calendarios configurados.
 */
public class TOCalendariosBD extends AbstractList<String> implements Serializable {

    /**
     * Constante utilizada para la serialización.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nombres de los calendarios.
     */
    private final List<String> nombresCalendario = new ArrayList<String>();

    /**
     * Constructor.
     */
    public TOCalendariosBD() {

    }

    /**
     * Añade un nombre de calendario a la colección.
     * 
     * @param nombreCalendario
     *            Nombre del calendario.
     */
    protected void addListaNombresCalendario(final String nombreCalendario) {
        // Protected, so the list is filled only from this package or from subclasses. For everyone
        // else, add from AbstractList throws UnsupportedOperationException, which keeps the list
        // read-only.
        nombresCalendario.add(nombreCalendario);
    }

    /**
     * Pregunta si el calendario ha sido configurado en el planificador.
     * 
     * @param nombreCalendario
     *            Nombre del calendario.
     * @return Devuelve cierto si el calendario especificado existe.
     */
    public boolean existeCalendario(final String nombreCalendario) {
        boolean existe = false;

        // The loop goes through the whole list even after a match. The comparison is exact and
        // case-sensitive, and a null argument yields false.
        for (String nombreCalendarioEnLista : this) {

            if (nombreCalendarioEnLista.equals(nombreCalendario)) {
                existe = true;
            } // if
        } // for

        return existe;
    }

    /**
     * Devuelve el nombre del calendario en la posición indicada.
     * 
     * @param index
     *            Posición.
     * @return Nombre del calendario.
     */
    @Override
    public String get(final int index) {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException from the backing list.
        return nombresCalendario.get(index);
    }

    /**
     * @return the number of elements in this collection.
     */
    @Override
    public int size() {
        return nombresCalendario.size();
    }

}
