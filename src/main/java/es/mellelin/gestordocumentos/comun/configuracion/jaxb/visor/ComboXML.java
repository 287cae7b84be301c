/*
 * Simple XML maps each fila element onto the three optional strings, which stay null when absent;
 * there are only getters, so values come solely from parsing.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One row of a combo list in the viewer configuration: code, description and withdrawal flag.
 */
@Root(name = "fila")
public class ComboXML implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private String cod;

	@Element(required = false)
	private String des;

	@Element(required = false)
	private String indbaja;

	public String getCod() {
		return cod;
	}

	public String getDes() {
		return des;
	}

	public String getIndbaja() {
		return indbaja;
	}
}
