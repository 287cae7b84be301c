/*
 * Root tpesquemas element that holds its fila children inline as Fila objects, with plain getter
 * and setter access to the list.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "tpesquemas")
public class TpEsquemas implements Serializable {

    @ElementList(inline = true)
    private List<Fila> filas;

    public void setFilas(List<Fila> filas) {
        this.filas = filas;
    }

    public List<Fila> getFilas() {
        return filas;
    }
}
