/*
 * Holds one preparation-state entry as two strings, an identifier and a description. The
 * no-argument constructor and setters let the literal serializer create it empty and fill it one
 * field at a time.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EstadoElaboracion implements Serializable {
    protected String idEstadoEla;
    protected String descripcion;

    /**
     * Leaves both fields null; the literal serializer refuses to write an instance with either
     * field still null.
     */
    public EstadoElaboracion() {
    }

    public EstadoElaboracion(String idEstadoEla, String descripcion) {
        this.idEstadoEla = idEstadoEla;
        this.descripcion = descripcion;
    }

    public String getIdEstadoEla() {
        return idEstadoEla;
    }

    public void setIdEstadoEla(String idEstadoEla) {
        this.idEstadoEla = idEstadoEla;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
