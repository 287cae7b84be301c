/*
 * Row of a codigaeiris list that links a codigae code to a nomcamp and a nomtag; CodIgaeIRIS finds
 * rows by codigae or groups them by nomtag. Each element is optional and stays null when missing.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "fila")
public class FilaIgaeIRIS implements Serializable {

	@Element(required = false)
	private String codigae;
	@Element(required = false)
	private String nomcamp;
	@Element(required = false)
	private String nomtag;

	public String getCodigae() {
		return codigae;
	}
	
	public void setCodigae(String codigae) {
		this.codigae = codigae;
	}
	
	public String getNomcamp() {
		return nomcamp;
	}
	
	public void setNomcamp(String nomcamp) {
		this.nomcamp = nomcamp;
	}
	
	public String getNomtag() {
		return nomtag;
	}
	
	public void setNomtag(String nomtag) {
		this.nomtag = nomtag;
	}
}
