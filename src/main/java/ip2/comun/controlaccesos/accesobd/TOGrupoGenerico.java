package ip2.comun.controlaccesos.accesobd;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <code>TOGrupoGenerico</code> es una clase genérica que contiene las propiedades 
 * comunes a los diferentes grupos de administración, acciones y dominios. Sin embargo,
 * las clases que la heredan son más específicas, ya que deben contener más datos según 
 * el tipo de grupo al que pertenezcan, de manera que esta clase contiene aquellos datos
 * que todo grupo debe tener (id, nombre, comentario y grupo administrador).
 * <p> 
 * El atributo <code>grupoAdministracionPadre</code>
 * de tipo <code>TOGrupoGenerico</code> vincula un grupo a su grupo padre.
 * También hay un método <code>validar(boolean validarId)</code> que comprueba
 * que los atributos obligatorios del grupo no sean nulos ni vacíos. 
 */
public class TOGrupoGenerico implements Comparable<TOGrupoGenerico>, Serializable {
    
    /**
     * Id de serialización.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Id del grupo.
     */
    protected Integer id;
    /**
     * Nombre del grupo.
     */
    protected String nombre = "";
    /**
     * Comentario del grupo.
     */
    protected String comentario = "";
    /**
     * Grupo administrador del grupo.
     */
    protected TOGrupoGenerico grupoAdministracionPadre;

    // -----------------------------------------------------------------
    //  Métodos
    // -----------------------------------------------------------------

    /**
     * Método que devuelve el id del grupo.
     *
     * @return  <code>id</code>     Id del grupo
     */
    public Integer getId() {
        return id;
    }

    /**
     * Método que almacena el id del grupo.
     *
     * @param <code>id</code> Id del grupo.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Método que devuelve el nombre del grupo.
     *
     * @return  <code>nombre</code>     Nombre del grupo
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Método que almacena el nombre del grupo.
     *
     * @param <code>nombre</code>   nombre a asignar al grupo.
     */
    public void setNombre(String nombre) {
        // nombre starts as "", and validar rejects that until a real name is set.
        this.nombre = nombre;
    }

    /**
     * Método que devuelve un String con el comentario de un grupo.
     *
     * @return <code>comentario</code>  String con el comentario.
     */
    public String getComentario() {
        return comentario;
    }

    /**
     * Método que asigna un comentario a un grupo.
     *
     * @param   <code>comentario</code> String con el comentario.
     */
    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    /**
     * Método que devuelve el grupo de administración padre de un grupo.
     *
     * @return  <code>grupoAdministracionPadre</code> Grupo padre del grupo.
     */
    public TOGrupoGenerico getGrupoAdministracionPadre() {
        return grupoAdministracionPadre;
    }

    /**
     * Método que almacena el grupo de administración padre de un grupo.
     *
     * @param <code>grupoAdministracionPadre</code> - grupo padre del grupo.
     */
    public void setGrupoAdministracionPadre(TOGrupoGenerico grupoAdministracionPadre) {
        this.grupoAdministracionPadre = grupoAdministracionPadre;
    }

    /**
     * Método que compara dos grupos por su id.
     *
     * @param   <code>grupo</code>      TO del grupo a comparar.
     * @return  <code>int</code>        Resultado de la comparación.
     */
    @Override
    public int compareTo(TOGrupoGenerico grupo) {
        // Groups are compared by id only. Both ids must be set: a null id on either side throws
        // NullPointerException, so groups not yet inserted cannot be sorted or compared.
        return (this.getId().compareTo(grupo.getId()));
    }

    /**
     * Devuelve el hashCode.
     *
     * @return  <code>id.hashCode()</code>  hashcode.
     */
    @Override
    public int hashCode() {
        // This throws NullPointerException while id is null, so a group cannot be placed in a
        // hash-based collection before it has an id.
        return id.hashCode();
    }


    /**
     * Método que compara el objeto con este mediante un compareTo. Comprueba
     * que sea una instancia y no una referencia nula.
     *
     * @param  <code> grupo </code> Objeto con el que comparado
     * @return <code> true </code> si los objetos son identicos.
     */
    @Override
    public boolean equals(Object grupo) {
        // The check is instanceof TOGrupoGenerico and the comparison uses id alone. So a group of
        // actions and a group of domains with the same id count as equal.
        return ((grupo != null) &&
                (grupo instanceof TOGrupoGenerico) &&
                (this.compareTo((TOGrupoGenerico) grupo) == 0));
    }

    /**
     * Método que valida el grupo, comprobando que
     * tiene identificador (si se pide), nombre no vacío
     * y grupo administrador padre.
     *
     * @param <code> validarId </code> Indica si el identificador se debe validar.
     * @throws IllegalArgumentException - Si el grupo no pasa correctamente las validaciones.
     */
    public void validar(boolean validarId) throws IllegalArgumentException {
        // Checks run in this order and the first failure is thrown. validarId is false on insert,
        // where the database assigns the id, and true on update.
        if (validarId && id == null) {
            throw new IllegalArgumentException("El identificador del grupo no puede ser nulo");
        }
        // A name made only of spaces passes, since only length zero is rejected.
        if (nombre == null || nombre.length() == 0) {
            throw new IllegalArgumentException("El nombre del grupo no puede ser nulo o vacío");
        }
        // Every group needs a parent to pass, so a group without one can be neither inserted nor
        // updated through GruposGenericosAccesoBD.
        if (grupoAdministracionPadre == null) {
            throw new IllegalArgumentException("El grupo de administración padre no puede ser nulo");
        }
    }

    // ----------------------------------------------------
    //  ToString
    // ----------------------------------------------------
    /**
     * Devuelve un <code>string</code> con el TO del grupo generico y un formato especial.
     *
     * @return  <code> String</code>    TO del grupo
     */
    @Override
    public String toString() {
        StringBuilder builderToString = new StringBuilder("{");
        builderToString.append(getClass().getName());
        builderToString.append(" >>> [");
        builderToString.append(ToStringBuilder.reflectionToString(this));
        builderToString.append("]}");
        return builderToString.toString();
    }
}
