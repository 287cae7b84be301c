/*
 * Root tpdocumentos element that holds its fila children inline as FilaDocumentos objects, with
 * plain getter and setter access to the list.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "tpdocumentos")
public class TpDocumentos implements Serializable {

	@ElementList(inline = true)
	private List<FilaDocumentos> filas;

	public void setFilas(List<FilaDocumentos> filas) {
		this.filas = filas;
	}

	public List<FilaDocumentos> getFilas() {
		return filas;
	}
}
