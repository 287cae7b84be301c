/*
 * Holds the rows of a codigaeiris XML element, read by the Simple XML framework, and searches them
 * linearly in list order: getFila returns the first row whose codigae matches, and
 * getFilasMultiples gathers every row whose nomtag matches.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "codigaeiris")
public class CodIgaeIRIS implements Serializable {

	@ElementList(inline = true)
	private List<FilaIgaeIRIS> filas;

	public void setFilas(List<FilaIgaeIRIS> filas) {
		this.filas = filas;
	}

	public List<FilaIgaeIRIS> getFilas() {
		return filas;
	}

	/**
	 * Returns null when filas is null or no row matches; a null codigo throws NullPointerException
	 * as soon as any row is checked.
	 */
	public FilaIgaeIRIS getFila(String codigo) throws Exception {
		FilaIgaeIRIS resultado = null;
		Iterator iterator;
		FilaIgaeIRIS fila;
		if (filas != null) {
			iterator = filas.iterator();
			while (iterator.hasNext()) {
				fila = (FilaIgaeIRIS) iterator.next();
				if (codigo.equals(fila.getCodigae())) {
					resultado = fila;
					break;
				}
			}
		}
		return resultado;
	}
	
	/**
	 * Returns null, not an empty list, when nothing matches, because the list is only created on
	 * the first hit.
	 */
	public List<FilaIgaeIRIS> getFilasMultiples(String tag) throws Exception {
		List<FilaIgaeIRIS> resultado = null;
		Iterator iterator;
		FilaIgaeIRIS fila;
		if (filas != null) {
			iterator = filas.iterator();
			while (iterator.hasNext()) {
				fila = (FilaIgaeIRIS) iterator.next();
				if (tag.equals(fila.getNomtag())) {
					if(resultado == null) resultado = new ArrayList<FilaIgaeIRIS>();
					resultado.add(fila);
				}
			}
		}
		return resultado;
	}
}
