package ip2.comun.controlaccesos.accesobd;

import ip2.comun.controlaccesos.utilidades.Utilidades;
import ip2.comun.trazas.negocio.Traza;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que almacena datos de un grupo administración y todos
 * los datos asociados a ella, esto es, sus grupos de acciones y dominios.
 * <p>
 * Esta clase hereda la mayor parte de atributos y métodos de la clase <code> TOGrupoGenerico</code>,
 * y añade las especificidades que para un grupo se necesitan para tener los datos asociados con este.
 *
 * @see  <code>TOGrupoDominio</code>
 * @see  <code>TOGrupoAcciones</code>
 */
public class TOGrupoAdministracion extends TOGrupoGenerico {

	/**
     * Id de serialización.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Listado de grupos de acciones que administro (abajo en la jerarquía).
     */
    private ArrayList<TOGrupoAcciones> gruposAccionesQueAdministro = new ArrayList<TOGrupoAcciones>();
    /**
     * Listado de grupos de dominios que administro (abajo en la jerarquía).
     */
    private ArrayList<TOGrupoDominio> gruposDominioQueAdministro = new ArrayList<TOGrupoDominio>();
    /**
     * Listado de grupos de administración que administro (abajo en la jerarquía).
     */
    private ArrayList<TOGrupoAdministracion> gruposAdministracionQueAdministro = new ArrayList<TOGrupoAdministracion>();
    /**
     * Listado de usuarios que administro.
     */
    private ArrayList<TOUsuario> usuariosQueAdministro = new ArrayList<TOUsuario>();
    /**
     * Grupo de acciones que soy capaz de administrar.
     */
    private TOGrupoAcciones grupoAccionesAdministrables;
    /**
     * Grupo de dominios que soy capaz de administrar.
     */
    private TOGrupoDominio grupoDominiosAdministrables;
    /**
     * Traza.
     */
    private static final Traza traza = new Traza(TOGrupoAdministracion.class);

    // -----------------------------------------------------------------
    //  Métodos
    // -----------------------------------------------------------------

    /**
     * Método que almacena un listado de grupos de acciones.
     *
     * @param <code>gruposAccionesQueAdministro</code> Listado de grupos de acciones
     */
    protected void setGruposAccionesQueAdministro(
            ArrayList<TOGrupoAcciones> gruposAccionesQueAdministro) {
        // This setter is protected, unlike the user list setter, so only this package and
        // subclasses can replace the group lists.
        this.gruposAccionesQueAdministro = gruposAccionesQueAdministro;
    }

    /**
     * Método que devuelve un listado de grupos de acciones.
     *
     * @return <code>gruposAccionesQueAdministro</code> Listado de grupos de acciones
     */
    public ArrayList<TOGrupoAcciones> getGruposAccionesQueAdministro() {
        return gruposAccionesQueAdministro;
    }

    /**
     * Método que almacena un listado de grupos de dominio.
     *
     * @param <code>gruposDominioQueAdministro</code> Listado de grupos de dominio
     */
    protected void setGruposDominioQueAdministro(
            ArrayList<TOGrupoDominio> gruposDominioQueAdministro) {
        this.gruposDominioQueAdministro = gruposDominioQueAdministro;
    }

    /**
     * Método que devuelve un listado de grupos de dominio.
     *
     * @return <code>gruposDominioQueAdministro</code> Listado de grupos de dominio.
     */
    public ArrayList<TOGrupoDominio> getGruposDominioQueAdministro() {
        return gruposDominioQueAdministro;
    }

    /**
     * Método que almacena un listado de grupos de administración.
     *
     * @param <code>gruposAdministracionQueAdministro</code> Listado de grupos de administración
     */
    protected void setGruposAdministracionQueAdministro(
            ArrayList<TOGrupoAdministracion> gruposAdministracionQueAdministro) {
        this.gruposAdministracionQueAdministro = gruposAdministracionQueAdministro;
    }

    /**
     * Método que devuelve un listado de grupos de administración.
     *
     * @return <code>gruposAdministracionQueAdministro</code> Listado de grupos de administración
     */
    public ArrayList<TOGrupoAdministracion> getGruposAdministracionQueAdministro() {
        return gruposAdministracionQueAdministro;
    }




    /**
     * Método que almacena un listado de usuarios.
     *
     * @param usuariosQueAdministro Listado de usuarios.
     */
    public void setUsuariosQueAdministro(
            ArrayList<TOUsuario> usuariosQueAdministro) {
        this.usuariosQueAdministro = usuariosQueAdministro;
    }

    /**
     * Método que devuelve un listado de usuarios.
     *
     * @return <code> usuariosQueAdministro </code> listado de usuarios.
     */
    public ArrayList<TOUsuario> getUsuariosQueAdministro() {
        return usuariosQueAdministro;
    }

    /**
     * Método que ordena y devuelve el listado de usuarios, usando como criterio
     * una instancia de la clase <code>Comparator</code> indicada por su nombre.
     * Si no se puede ordenar, se deja traza y se devuelve el listado tal cual.
     *
     * @param criterioOrden Nombre de la clase del comparador.
     * @return <code> usuariosQueAdministro </code> listado de usuarios.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<TOUsuario> getUsuariosQueAdministro(String criterioOrden) {
        try {
            // The named class must be loadable, implement Comparator for TOUsuario and have a
            // public constructor without arguments.
            Class criterio = Class.forName(criterioOrden);
            Class[] tipos = {};
            Object[] argumentos = {};
            Constructor con = criterio.getConstructor(tipos);
            // The stored list is sorted in place, so later calls to the plain getter also see this
            // order.
            Collections.sort(usuariosQueAdministro,
                    (Comparator) con.newInstance(argumentos));
        } catch (Exception e) {
            // Any failure here is only logged as a warning and the list is returned without error.
            // That includes an unknown class, a missing constructor, a class that is not a
            // Comparator, a null name or an exception while comparing.
            traza.warn("", "getUsuariosQueAdministro", "Error al ordenar los usuarios: " + criterioOrden, e);    
        }
        return usuariosQueAdministro;
    }

    /**
     * Método que almacena el grupo de acciones administrables.
     *
     * @param <code>grupoAccionesAdministrables</code> Grupo de acciones administrables.
     *
     */
    public void setGrupoAccionesAdministrables(TOGrupoAcciones grupoAccionesAdministrables) {
        this.grupoAccionesAdministrables = grupoAccionesAdministrables;
    }

    /**
     * Método que devuelve el grupo de acciones administrables.
     *
     * @return <code>grupoAccionesAdministrables</code> Contiene las acciones
     *         que se podrán administrar.
     *
     */
    public TOGrupoAcciones getGrupoAccionesAdministrables() {
        // This is null until set.
        return grupoAccionesAdministrables;
    }

    /**
     * Método que almacena el grupo de dominios administrables.
     *
     * @param <code>grupoDominiosAdministrables</code> Contiene los dominios
     *      que se podrán administrar.
     */
    public void setGrupoDominiosAdministrables(TOGrupoDominio grupoDominiosAdministrables) {
        this.grupoDominiosAdministrables = grupoDominiosAdministrables;
    }

    /**
     * Método que devuelve el grupo de dominios administrables.
     *
     * @return <code>grupoDominiosAdministrables</code> Contiene los dominios
     *      que se podrán administrar.
     */
    public TOGrupoDominio getGrupoDominiosAdministrables() {
        return grupoDominiosAdministrables;
    }

    /**
     * Método que devuelve, ordenadas y sin repetir, las acciones de los grupos
     * de acciones que administro.
     *
     * @return <code>lista</code> TO de las acciones.
     */
    public ArrayList<TOAccion> getAccionesQueAdministro() {
        // A new list is built on every call, so sorting it does not reorder the groups' own lists.
        // With no groups, the result is empty.
        ArrayList<TOAccion> lista = new ArrayList<TOAccion>();
        for (TOGrupoAcciones grupo : gruposAccionesQueAdministro) {
            // Repeated actions across groups are dropped here, not by the sort below.
            Utilidades.addAllSinRepetidos(lista, grupo.getAcciones());
            }
        // Actions are sorted by application, then by id, as TOAccion.compareTo does. An action
        // with a null application or id makes this throw NullPointerException.
        Collections.sort(lista);
        return lista;
    }

    /**
     * Método que devuelve, ordenados y sin repetir, los dominios de los grupos
     * de dominio que administro.
     *
     * @return <code>lista</code> TO de los dominios.
     */
    public ArrayList<TODominio> getDominiosQueAdministro() {
        ArrayList<TODominio> lista = new ArrayList<TODominio>();
        for (TOGrupoDominio grupo : gruposDominioQueAdministro) {
            Utilidades.addAllSinRepetidos(lista, grupo.getDominios());
            }
        // Domains are sorted by codigoSE, and a domain with a null code throws
        // NullPointerException here.
        Collections.sort(lista);
        return lista;
    }
    

    // ----------------------------------------------------
    //  ToString
    // ----------------------------------------------------

    /**
     * Método que devuelve un <code>string</code> con la TO del grupo administración y un formato especial.
     *
     * @return Un <code> String</code> con la TO del grupo administración y un formato especial.
     */
    @Override
    public String toString() {
        StringBuilder builderToString = new StringBuilder("{");
        builderToString.append(getClass().getName());
        builderToString.append(" >>> [");
        // Reflection also visits the nested group lists and the parent group, each printed through
        // its own toString, so a large hierarchy gives a long string.
        builderToString.append(ToStringBuilder.reflectionToString(this));
        builderToString.append("]}");
        return builderToString.toString();
    }

}
