package ip2.comun.controlaccesos.accesobd;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que almacena datos de la TO de acción.<br>
 */
public class TOAccion implements Serializable, Comparable<TOAccion> {
    /**
     * Id de serialización.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Aplicación.
     */
    private String aplicacion;
    /**
     * Identificador de la acción.
     */
    private String id;
    /**
     * Descripción de la acción.
     */
    private String descripcion;
    /**
     * Categoría de la acción.
     */
    private Integer categoria;
    /**
     * Posición en máscara.
     */
    private Integer posicionMascara;
    /**
     * Acción padre de la acción.
     */
    private String idAccionPadre;
    /**
     * Orden de la acción.
     */
    private String orden;
    /**
     * Profundidad de la acción.
     */
    private Number profundidad;

    // -----------------------------------------------------------------
    //  Métodos
    // -----------------------------------------------------------------

    /**
     * Método que devuelve la aplicación.
     *
     * @return aplicacion - String con la aplicación
     */
    public String getAplicacion() {
        return aplicacion;
    }

    /**
     * Método que almacena la aplicación.
     *
     * @param <code>aplicacion</code> String con la aplicación.
     */
    public void setAplicacion(String aplicacion) {
        this.aplicacion = aplicacion;
    }

    /**
     * Método que devuelve el id.
     *
     * @return <code>id</code> String con el id
     */
    public String getId() {
        return id;
    }

    /**
     * Método que almacena el id.
     *
     * @param id id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Método que devuelve la descripción.
     *
     * @return descripcion String con la descripción
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Método que almacena la descripción.
     *
     * @param <code>descripcion</code> String con la descripción
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Método que devuelve la categoría.
     *
     * @return categoria Número con la categoría
     */
    public Integer getCategoria() {
        return categoria;
    }

    /**
     * Método que almacena la caterogía.
     *
     * @param <code>categoria</code> Número con la categoría
     */
    public void setCategoria(Integer categoria) {
        this.categoria = categoria;
    }

    /**
     * Método que devuelve la posición en máscara.
     *
     * @return <code>posicionMascara</code> Número con la posición en máscara.
     */
    public Integer getPosicionMascara() {
        return posicionMascara;
    }

    /**
     * Método que almacena la posición en máscara.
     *
     * @param <code>posicionMascara</code> Número con la posición en máscara.
     */
    public void setPosicionMascara(Integer posicionMascara) {
        this.posicionMascara = posicionMascara;
    }

    /**
     * Método que almacena la acción padre.
     *
     * @param <code>idAccionPadre</code> String con el identificador de la acción.
     */
    public void setIdAccionPadre(String idAccionPadre) {
        this.idAccionPadre = idAccionPadre;
    }

    /**
     * Método que devuelve la acción padre.
     *
     * @return <code>idAccionPadre</code> String con el identificador de la acción.
     */
    public String getIdAccionPadre() {
        return idAccionPadre;
    }

    /**
     * Método que almacena el orden.
     *
     * @param <code>orden</code> String con el orden.
     */
    public void setOrden(String orden) {
        this.orden = orden;
    }

    /**
     * Método que devuelve el orden.
     *
     * @return <code>orden</code> String con el orden
     */
    public String getOrden() {
        return orden;
    }

    /**
     * Método que almacena la profundidad de acción.
     *
     * @param <code>profundidad</code> Número con la profundidad
     */
    public void setProfundidad(Number profundidad) {
        // Any Number subtype is accepted, so readers must not assume an Integer comes back.
        this.profundidad = profundidad;
    }

    /**
     * Devuelve la profundidad de la acción.
     *
     * @return Número con la profundidad
     */
    public Number getProfundidad() {
        return profundidad;
    }

    /**
     * Método que compara dos acciones por aplicación y, a igual aplicación, por id.
     *
     * @param <code>acc</code> TO de la acción
     * @return <code>int</code> resultado de la comparación.
     */
    @Override
    public int compareTo(TOAccion acc) {
        // Actions are ordered by application, then by id within the same application; for example
        // ("A", "9") comes before ("B", "1"). Both fields must be non-null on both objects or
        // String.compareTo throws NullPointerException. Description, category, mask position,
        // parent, order and depth take no part.
        int c1 = aplicacion.compareTo(acc.getAplicacion());
        return ((c1 == 0) ? id.compareTo(acc.getId()) : c1);
    }

    /**
     * Devuelve el hashCode de la aplicación.
     *
     * @return aplicacion.hashCode()
     */
    @Override
    public int hashCode() {
        // Only the application is used, which equal actions always share, so this stays consistent
        // with equals. All actions of one application land in the same hash bucket. It throws
        // NullPointerException when aplicacion is null.
        return aplicacion.hashCode();
    }

    /**
     * Método que compara. Si el objeto es idéntico al comparado devolverá true.
     *
     * @return isEquals, si la acción es igual devolverá true.
     * @param acc TO de la acción.
     */
    @Override
    public boolean equals(Object acc) {

        boolean isEquals;

        // instanceof is false for null, so equals(null) returns false without calling compareTo.
        if (acc instanceof TOAccion) {
            // Equality means the same application and the same id, as decided by compareTo.
            isEquals = (compareTo((TOAccion) acc) == 0);
        } else {
            isEquals = false;
        }

        return isEquals;

    }

    // ----------------------------------------------------
    //  ToString
    // ----------------------------------------------------

    /**
     * Método que devuelve un <code>string</code> con la TO de la acción y un formato especial.
     *
     * @return Un <code> String</code> con la TO de la acción y un formato especial.
     */
    @Override
    public String toString() {
        StringBuilder builderToString = new StringBuilder("{");
        builderToString.append(getClass().getName());
        builderToString.append(" >>> [");
        // reflectionToString lists every field of this object by reflection and adds its own class
        // name, so the class name appears twice in the result.
        builderToString.append(ToStringBuilder.reflectionToString(this));
        builderToString.append("]}");
        return builderToString.toString();
    }
}
