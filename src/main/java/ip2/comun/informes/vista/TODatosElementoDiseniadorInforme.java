package ip2.comun.informes.vista;

import ip2.comun.informes.negocio.AutoTexto;
import ip2.comun.informes.negocio.Columna;
import ip2.comun.informes.negocio.Estilo;
import ip2.comun.informes.negocio.Texto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Esta clase contiene los datos necesarios de un elemento del diseñador de informes.
 */
public class TODatosElementoDiseniadorInforme implements Serializable {

	/* Para la Serialización de la Clase. */
	private static final long	serialVersionUID	= 1L;
	
	/* Datos aplicables a una caja de texto al diseñar el informe. */
	private Texto texto;

	/* Datos estilo que debe aplicarse al elemento. */
	private Estilo estilo;

	/* En caso de ser una columna, aquí vendrán sus datos. */
	private Columna columna;

	/* Auto-texto que debe aplicarse al elemento cuando sea una caja de texto. */
	private ArrayList<AutoTexto> autoTextos;

	/* Tipos identificativos de auto-texto de la caja de texto. */
	private ArrayList<Integer> tiposAutoTextoPredefinidos;


	/**
	 * Establece los auto-textos asociados al elemento y sus tipos (para los predefinidos).
	 *
	 * @param autoTextos Colección de autotextos asociados a la caja de texto.
	 */
	public void setAutoTextos(Collection<AutoTexto> autoTextos) {

		// Each call replaces both lists with new ones, so earlier contents are dropped and the
		// caller's collection is not kept. A null argument throws NullPointerException at the
		// loop, and an empty one leaves both lists empty.
		this.autoTextos = new ArrayList<>();
		this.tiposAutoTextoPredefinidos = new ArrayList<>();

		for (AutoTexto autoTexto : autoTextos) {
			this.autoTextos.add(autoTexto);
			/* El tipo 6 no se considera predefinido. */
			if (!(autoTexto.getTipo() == AutoTexto.TIPO_TEXTO_LIBRE)) {
				this.tiposAutoTextoPredefinidos.add(autoTexto.getTipo());
			}
		}//for (AutoTexto autoTexto : autoTextos).
	}


	/**
	 * @param columna Columna en la que se ha pulsado, para la cual se quire mostrar la ventana emergente que muestra sus opciones.
	 */
	public void setColumna(Columna columna) {
		this.columna = columna;
	}

	/**
	 * @return tiposAutoTextoPredefinidos Tipos identificativos de auto-texto aplicados al elemento.
	 */
	public Collection<Integer> getTiposAutoTextoPredefinidos() {
		// Returns the internal list itself; it is null until setAutoTextos has been called.
		return this.tiposAutoTextoPredefinidos;
	}

	/**
	 *
	 * @return columna Columna.
	 */
	public Columna getColumna() {
		return this.columna;
	}

	/**
	 * @return autoTextos Autotextos asociados al elemento.
	 */
	public Collection<AutoTexto> getAutoTextos() {
		return this.autoTextos;
	}

	/**
	 * @param texto Campo de texto del diseñador.
	 */
	public void setTexto(Texto texto) {
		this.texto = texto;
	}

	/**
	 * @return texto Texto asociado a una caja de texto.
	 */
	public Texto getTexto() {
		return this.texto;
	}

	/**
	 * @param estilo Estilo a aplicar al elemento del diseñador para el que se quiere mostrar la ventana emergente estilo.
	 */
	public void setEstilo(Estilo estilo) {
		// Stores the result of clonar() rather than the argument. A null estilo throws
		// NullPointerException here.
		Estilo estiloClonado = estilo.clonar();
		this.estilo = estiloClonado;
	}

	/**
	 * @return estilo Estilos que tiene asociados el elemento.
	 */
	public Estilo getEstilo() {
		return this.estilo;
	}

}
