package ip2.comun.catalogo.negocio;

import java.util.ArrayList;
import java.util.List;

/**
 * Objeto de tránsito donde se indica los datos necesarios para el funcionamiento de los catalogos con la vista.
 *
 */
public class TODatosCatalogo {

	/** Número del catalogo. */
	private Integer numero;

	/** Descripción del catálogo. */
	private String descripcion = "";

	/** Las propiedades filtro seleccionadas codigos. */
	private List<String> propiedadesFiltroSeleccionadasCodigos = new ArrayList<String>();

	/** Operadores de las propiedades de filtros seleccionadas en el catalogo. */
	private List<String> propiedadesFiltroSeleccionadasOperadores = new ArrayList<String>();

	/** Valores de las propiedades de filtros seleccionadas en el catalogo. */
	private List<String> propiedadesFiltroSeleccionadasValores = new ArrayList<String>();

	/** Las propiedades orden seleccionadas codigos. */
	private List<String> propiedadesOrdenSeleccionadasCodigos = new ArrayList<String>();

	/** Propiedades orden de datos no seleccionadas codigos. */
	private List<String> propiedadesOrdenNoSeleccionadasCodigos = new ArrayList<String>();

	/** Codigos de propiedades seleccionadas para la salida. */
	private List<String> propiedadesSalidaSeleccionadasCodigos = new ArrayList<String>();

	/** Códigos de las propiedades de salida de datos no seleccionadas. */
	private List<String> propiedadesSalidaNoSeleccionadasCodigos = new ArrayList<String>();

	/**
	 * Asigna el número del catalogo.
	 * 
	 * @param numero número del catalogo.
	 */
	public void setNumero(final Integer numero) {
		// Null until set. Every list below starts empty, so callers can append through the getters
		// directly, as the business classes do with the filter lists. Passing null to a setter
		// breaks that.
		this.numero = numero;
	}

	/**
	 * Obtiene el número del catalogo.
	 * 
	 * @return número del catalogo.
	 */
	public Integer getNumero() {
		return numero;
	}

	/**
	 * Fija la descripción del catálogo.
	 * 
	 * @param descripcion
	 *          de catálogo.
	 */
	public void setDescripcion(final String descripcion) {
		// descripcion starts as "" rather than null, but a null passed here replaces it.
		this.descripcion = descripcion;
	}

	/**
	 * Obtiene la descripción del catálogo.
	 * 
	 * @return descripción del catálogo.
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Fija códigos de propiedades filtro seleccionadas.
	 * 
	 * @param propiedadesFiltroSeleccionadasCodigos
	 *          códigos de propiedades del filtro
	 */
	public void setPropiedadesFiltroSeleccionadas_Codigos(final List<String> propiedadesFiltroSeleccionadasCodigos) {
		// The three filter lists are parallel: index i of codes, operators and values describes
		// one condition. They must be filled, removed from and reordered together.
		this.propiedadesFiltroSeleccionadasCodigos = propiedadesFiltroSeleccionadasCodigos;
	}

	/**
	 * Devuelve los códigos de propiedades filtro seleccionadas.
	 * 
	 * @return códigos de las propiedades del filtro seleccionadas
	 */
	public List<String> getPropiedadesFiltroSeleccionadas_Codigos() {
		// Returns the stored list, not a copy, so additions through it change this object.
		return this.propiedadesFiltroSeleccionadasCodigos;
	}

	/**
	 * Fija los operadores de los filtros de propiedades.
	 * 
	 * @param propiedadesFiltroSeleccionadasOperadores
	 *          los operadores de los filtros de propiedades
	 */
	public void setPropiedadesFiltroSeleccionadas_Operadores(final List<String> propiedadesFiltroSeleccionadasOperadores) {
		this.propiedadesFiltroSeleccionadasOperadores = propiedadesFiltroSeleccionadasOperadores;
	}

	/**
	 * Devuelve los operadores de los filtros de las propiedades.
	 * 
	 * @return operadores de los filtros de las propiedades
	 */
	public List<String> getPropiedadesFiltroSeleccionadas_Operadores() {
		return this.propiedadesFiltroSeleccionadasOperadores;
	}

	/**
	 * Fija los valores de los filtros de las propiedades.
	 * 
	 * @param propiedadesFiltroSeleccionadasValores
	 *          los valores de los filtros de las propiedades
	 */
	public void setPropiedadesFiltroSeleccionadas_Valores(final List<String> propiedadesFiltroSeleccionadasValores) {
		this.propiedadesFiltroSeleccionadasValores = propiedadesFiltroSeleccionadasValores;
	}

	/**
	 * Obtiene los valores de los filtros de las propiedades.
	 * 
	 * @return valores de los filtros de las propiedades
	 */
	public List<String> getPropiedadesFiltroSeleccionadas_Valores() {
		return this.propiedadesFiltroSeleccionadasValores;
	}

	/**
	 * Fija el código de la propiedad orden.
	 * 
	 * @param propiedadesOrdenSeleccionadasCodigos
	 *          el código de la propiedad orden
	 */
	public void setPropiedadesOrdenSeleccionadas_Codigos(final List<String> propiedadesOrdenSeleccionadasCodigos) {
		// The setters keep the given list itself, not a copy. CatalogoNegocio then calls removeAll
		// on the not-selected list through its getter.
		this.propiedadesOrdenSeleccionadasCodigos = propiedadesOrdenSeleccionadasCodigos;
	}

	/**
	 * Obtiene los códigos de las propiedades de orden de datos.
	 * 
	 * @return códigos de las propiedades de orden de datos
	 */
	public List<String> getPropiedadesOrdenSeleccionadas_Codigos() {
		return this.propiedadesOrdenSeleccionadasCodigos;
	}

	/**
	 * Fija los códigos de las propiedades no seleccionadas para el orden de datos.
	 * 
	 * @param propiedadesOrdenNoSeleccionadasCodigos
	 *          los códigos las propiedades no seleccionadas para el orden de datos
	 */
	public void setPropiedadesOrdenNoSeleccionadas_Codigos(final List<String> propiedadesOrdenNoSeleccionadasCodigos) {
		// Holds the available codes minus the selected ones. For example, orderable [A, B, C] with
		// selected [B] leaves [A, C].
		this.propiedadesOrdenNoSeleccionadasCodigos = propiedadesOrdenNoSeleccionadasCodigos;
	}

	/**
	 * Obtiene los códigos de las propiedades no seleccionadas para el orden de datos.
	 * 
	 * @return códigos de las propiedades no seleccionadas para el orden de datos
	 */
	public List<String> getPropiedadesOrdenNoSeleccionadas_Codigos() {
		return this.propiedadesOrdenNoSeleccionadasCodigos;
	}

	/**
	 * Fija los códigos de las propiedades seleccionadas de la salida de datos.
	 * 
	 * @param propiedadesSalidaSeleccionadasCodigos
	 *          los códigos de las propiedades seleccionadas de la salida de datos
	 */
	public void setPropiedadesSalidaSeleccionadas_Codigos(final List<String> propiedadesSalidaSeleccionadasCodigos) {
		// Selected codes keep the order of the stored "|" text, so "C|A" gives [C, A].
		this.propiedadesSalidaSeleccionadasCodigos = propiedadesSalidaSeleccionadasCodigos;
	}

	/**
	 * Obtiene los códigos de las propiedades seleccionadas de la salida de datos.
	 * 
	 * @return los códigos de las propiedades seleccionadas de la salida de datos
	 */
	public List<String> getPropiedadesSalidaSeleccionadas_Codigos() {
		return this.propiedadesSalidaSeleccionadasCodigos;
	}

	/**
	 * Fija los códigos las propiedades de salida de datos no seleccionadas.
	 * 
	 * @param propiedadesSalidaNoSeleccionadasCodigos
	 *          los códigos las propiedades de salida de datos no seleccionadas
	 */
	public void setPropiedadesSalidaNoSeleccionadas_Codigos(final List<String> propiedadesSalidaNoSeleccionadasCodigos) {
		this.propiedadesSalidaNoSeleccionadasCodigos = propiedadesSalidaNoSeleccionadasCodigos;
	}

	/**
	 * Obtiene los códigos de las propiedades de salida de datos no seleccionadas.
	 * 
	 * @return códigos de las propiedades de salida de datos no seleccionadas
	 */
	public List<String> getPropiedadesSalidaNoSeleccionadas_Codigos() {
		return this.propiedadesSalidaNoSeleccionadasCodigos;
	}

}
