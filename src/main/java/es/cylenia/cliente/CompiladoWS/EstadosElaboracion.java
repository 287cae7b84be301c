/*
 * Wraps a list of EstadoElaboracion entries in an array. The array may be null, which is how its
 * literal serializer represents a list with no entries.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EstadosElaboracion implements Serializable {
    protected EstadoElaboracion[] estadoElaboracion;

    public EstadosElaboracion() {
    }

    public EstadosElaboracion(EstadoElaboracion[] estadoElaboracion) {
        this.estadoElaboracion = estadoElaboracion;
    }

    public EstadoElaboracion[] getEstadoElaboracion() {
        return estadoElaboracion;
    }

    public void setEstadoElaboracion(EstadoElaboracion[] estadoElaboracion) {
        this.estadoElaboracion = estadoElaboracion;
    }
}
