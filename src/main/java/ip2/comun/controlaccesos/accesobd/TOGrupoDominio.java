package ip2.comun.controlaccesos.accesobd;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que almacena datos de un grupo dominios con todos sus correspondientes dominios.
 * <p>
 * Esta clase hereda la mayor parte de atributos y métodos de la clase
 * <code> TOGrupoGenerico</code>, y añade las especificidades que para un grupo de dominios
 * son necesarias.
 *
 * @see    <code>GruposGenericosAccesoBD</code>
 */
public class TOGrupoDominio extends TOGrupoGenerico {
	
	/**
     * Id de serialización.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Listado de dominios.
     */
    private ArrayList<TODominio> dominios = new ArrayList<TODominio>();

    // -----------------------------------------------------------------
    //  Métodos
    // -----------------------------------------------------------------

    /**
     * Método que almacena un listado de dominios.
     *
     * @param <code>dominios</code> Listado de dominios que se asigna.
     */
    public void setDominios(ArrayList<TODominio> dominios) {
        this.dominios = dominios;
    }

    /**
     * Método que devuelve un listado de dominios.
     *
     * @return  <code>dominios</code> Listado de dominios.
     */
    public ArrayList<TODominio> getDominios() {
        // The stored list itself is returned, not a copy. It starts empty and is null only if
        // setDominios(null) was called. The domains take no part in the inherited equals and
        // hashCode, which use the id alone.
        return dominios;
    }

    // ----------------------------------------------------
    //  ToString
    // ----------------------------------------------------

    /**
     * Método que devuelve un <code>string</code> con la TO del grupo dominios
     * y un formato especial.
     *
     * @return <code> String</code>     TO del grupo de dominios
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
