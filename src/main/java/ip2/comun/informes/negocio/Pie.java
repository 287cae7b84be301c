/*
 * Every constructor forwards to the matching AutoTexto constructor, adding POSICION_PIE, so each
 * Pie is placed in the footer. Callers choose between a fixed text and an automatic type, with an
 * optional alignment and width.
 */
package ip2.comun.informes.negocio;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Text or automatic text (page number, date...) in the footer band of the report; the sibling of
 * Cabecera for the footer.
 */
public class Pie extends AutoTexto implements Serializable {

	private static final long serialVersionUID = 1L;

	public final static byte POSICION_PIE = 2;

	public Pie(String texto) {
		super(texto, POSICION_PIE);
	}

	public Pie(String texto, AlineacionBandaHorizontal alineacionHorizontal) {
		super(texto, alineacionHorizontal, POSICION_PIE);
	}

	public Pie(int tipo) {
		super(tipo, POSICION_PIE);
	}

	public Pie(int tipo, AlineacionBandaHorizontal alineacionHorizontal) {
		super(tipo, alineacionHorizontal, POSICION_PIE);
	}

	public Pie(String texto, AlineacionBandaHorizontal alineacionHorizontal, Integer ancho) {
		super(texto, alineacionHorizontal, ancho, POSICION_PIE);
	}

	public Pie(int tipo, AlineacionBandaHorizontal alineacionHorizontal, Integer ancho) {
		super(tipo, alineacionHorizontal, ancho, POSICION_PIE);
	}

	public String toString() {
		// The reflection dump is wrapped in the class name, giving text of the form
		// "{ip2.comun.informes.negocio.Pie >>> [...]}".
		return new StringBuilder("{").append(getClass().getName()).append(" >>> [")
				.append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
	}
}
