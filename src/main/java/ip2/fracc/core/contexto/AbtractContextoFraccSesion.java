package ip2.fracc.core.contexto;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Esta clase representa el contexto de una sesión de ejecución. La sesión es la misma que la existente en un contendero
 * WEB, contendero JMS o contenedor batch.<br>
 * Hay contextos comunes y otros concretos que dependen de qué tipo de contenedor soporta la ejecución de la aplicación.<br>
 */
public abstract class AbtractContextoFraccSesion implements ContextoFraccSesion {

    /** Campo 'Serial version uid'. */
    private static final long serialVersionUID = 1L;

    // ======================================================================================================================
    // ATRIBUTOS
    // ======================================================================================================================

    /** Campo 'subaplicacion'. Descripción: <i>La subaplicación permite individualizar unas aplicaciones concretas...</i> */
    private Subaplicacion subaplicacion;

    /** Campo 'id de la sesión'. Descripción: <i>Identificador interno para identificar el contexto de una sesión de una forma unívoca...</i> */
    private String id;

    /** Campo 'fecha de creación del objeto que es el contexto'. Descripción: <i>Se guarda la fecha creación del objeto contexto...</i> */
    private Date fechaCreacion;

    /** Campo 'datos de contexto'. Descripción: <i>Mapa donde se guardan los datos propios o personalizados del contexto...</i> */
    private HashMap<Serializable, Serializable> datosContexto;

    /**
     * Constructor a usar por todos aquellos que hereden de esta clase...
     * @param subaplicacion la subaplicación relativa a la petición de ejecución...
     */
    protected AbtractContextoFraccSesion(Subaplicacion subaplicacion) {
        this.setSubaplicacion(subaplicacion);
        // crearId() runs inside this constructor, before any subclass field initializer or
        // constructor body, so an override must not read subclass fields. It also runs before
        // datosContexto is created, so it must not call setAtributo or getAtributo.
        this.crearId();
        this.crearFechaCreacion();

        this.datosContexto = new HashMap<>();
    }

    /** Setter del atributo subaplicacion...
     * @param subaplicacion la subaplicación a establecer
     */
    @Override
    public void setSubaplicacion(Subaplicacion subaplicacion) {
        this.subaplicacion = subaplicacion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAtributo(Serializable clave, Serializable valor) {
        this.datosContexto.put(clave, valor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Serializable getAtributo(Serializable clave) {
        // Returns null both for a missing key and for a key stored with a null value, since
        // HashMap accepts null values.
        return this.datosContexto.get(clave);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Serializable deleteAtributo(Serializable clave) {
        return this.datosContexto.remove(clave);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Serializable> getNombresAtributos() {
        // Returns a fixed-size snapshot of the keys. Later changes to the map do not show in it,
        // and add or remove on the list throws UnsupportedOperationException.
        return Arrays.asList(this.datosContexto.keySet().toArray(new Serializable[0]));
    }

    /** Getter del atributo id...
     * @return id
     */
    @Override
    public String getId() {
        return this.id;
    }

    /** Getter del atributo fechaCreacion...
     * @return fechaCreacion
     */
    @Override
    public Date getFechaCreacion() {
        return this.fechaCreacion;
    }

    /** Getter del atributo subaplicacion...
     * @return subaplicacion
     */
    @Override
    public Subaplicacion getSubaplicacion() {
        return this.subaplicacion;
    }

    /**
     * Getter del campo 'datos contexto'.<br>
     * Devuelve el campo 'datos contexto'. Descripcion: <i>Mapa donde se guardan los datos propios o personalizados del contexto...</i>
     * @return datos contexto
     */
    public HashMap<Serializable, Serializable> getDatosContexto() {
        // Hands out the live map, so changes made through it affect this context directly.
        return this.datosContexto;
    }

    /**
     * Setter del campo 'datos contexto'.<br>
     * Establece el campo 'datos contexto'. Descripcion: <i>Mapa donde se guardan los datos propios o personalizados del contexto...</i>
     * @param datosContexto los datos de contexto a establecer
     */
    public void setDatosContexto(HashMap<Serializable, Serializable> datosContexto) {
        // A null map here makes later setAtributo, getAtributo and deleteAtributo calls throw
        // NullPointerException.
        this.datosContexto = datosContexto;
    }

    protected abstract void crearId();

    private void crearFechaCreacion() {
        // Taken once, when the context object is built, not when the session starts.
        this.fechaCreacion = new Date();
    }

    /** Setter del atributo id...
     * @param id the id to set
     */
    protected void setId(String id) {
        this.id = id;
    }

}
