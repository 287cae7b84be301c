/*
 * A tipo element whose nombre comes from a required attribute and whose ComboXML rows are listed
 * inline beneath it; Combos turns those rows into Combo arrays.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "tipo")
public class Tipo implements Serializable {

    @Attribute
    private String nombre;
	@ElementList(inline =true)
	private List<ComboXML> filas;

	/**
	 * Returns a raw List, so callers can assign it to List<ComboXML> without a cast.
	 */
	public List getFilas() {
		return filas;
	}

	/**
     * @param filas the filas to set
     */
    public final void setFilas(List<ComboXML> filas) {
        this.filas = filas;
    }

    /**
     * @return the nombre
     */
    public final String getNombre() {
        return nombre;
    }

    /**
     * @param nombre the nombre to set
     */
    public final void setNombre(String nombre) {
        this.nombre = nombre;
    }


}
