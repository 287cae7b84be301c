package ip2.comun.controlaccesos.accesobd;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que almacena datos de un grupo acciones con sus correspondientes acciones.<br>
 * <p>
 * Esta clase hereda la mayor parte de atributos y métodos de la clase
 * <code> TOGrupoGenerico</code>, y añade las especificidades que para un grupo de acciones son necesarias.
 *
 * @see <code>GruposGenericosAccesoBD</code>
 */

public class TOGrupoAcciones extends TOGrupoGenerico {
	
	/**
     * Id de serialización.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Listado de acciones.
     */
    private ArrayList<TOAccion> acciones = new ArrayList<TOAccion>();

    // -----------------------------------------------------------------
    //  Métodos
    // -----------------------------------------------------------------

    /**
     * Método que almacena el listado de acciones.
     *
     * @param <code>acciones</code> Listado de acciones.
     */
    public void setAcciones(ArrayList<TOAccion> acciones) {
        this.acciones = acciones;
    }

    /**
     * Método que devuelve el listado de acciones.
     *
     * @return <code>acciones</code> Listado de acciones
     */
    public ArrayList<TOAccion> getAcciones() {
        // The stored list itself is returned, not a copy. It starts empty and is null only if
        // setAcciones(null) was called. The actions take no part in the inherited equals and
        // hashCode, which use the id alone.
        return acciones;
    }

    // ----------------------------------------------------
    //  ToString
    // ----------------------------------------------------

    /**
     * Método que devuelve un <code>string</code> con la TO de grupo de acciones y un formato especial.
     *
     * @return Un <code> String</code> con la TO de grupo de acciones y un formato especial.
     */
    @Override
    public String toString() {
        StringBuilder builderToString = new StringBuilder("{");
        builderToString.append(getClass().getName());
        builderToString.append(" >>> [");
        // The reflective dump also includes inherited fields such as id, nombre and the parent
        // group.
        builderToString.append(ToStringBuilder.reflectionToString(this));
        builderToString.append("]}");
        return builderToString.toString();
    }	

}
