package ip2.comun.spce.negocio;

import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds everything needed to build a request form, and obtenerDatosFiltroPeticion fills it. Every
 * list starts empty, so a getter returns null only if a setter was given null.
 */
public class TODatosPeticion {
	
	// Codigos y nombres de los catalogos del usuario
	protected List<String> catalogoUsuario_Codigos = new ArrayList();
	/**
	 * This list is parallel to catalogoUsuario_Codigos, with each name at the same index as its
	 * catalogue id.
	 */
	protected List<String> catalogoUsuario_Nombres = new ArrayList();

	// Propiedades totales de la super estructura de datos
	protected Map<String, MetaPropiedad> propiedades = new HashMap();
	
	// MetaPropiedades del filtro
	protected List<MetaPropiedad> propiedadesFiltro = new ArrayList();
	/**
	 * These are the selectable filter codes with the non-visible ones removed. propiedadesFiltro
	 * is not pruned this way, so the two lists can differ.
	 */
	protected List<String> propiedadesFiltro_Codigos = new ArrayList();
	/**
	 * propiedadesFiltroSeleccionadas_Codigos, _Operadores and _Valores are parallel. Entry i of
	 * each describes one selected condition, so entries are always added to and removed from all
	 * three together.
	 */
	protected List<String> propiedadesFiltroSeleccionadas_Codigos = new ArrayList();
	protected List<String> propiedadesFiltroSeleccionadas_Operadores = new ArrayList();
	protected List<String> propiedadesFiltroSeleccionadas_Valores = new ArrayList();
	/**
	 * These are the codes from filtroObligatorio split on "|", which are then passed with the
	 * query's fields to Utilidades.procesaNombreDeTabla.
	 */
	protected List<String> propiedadesFiltroObligatorias_Codigos = new ArrayList(); 
	
	// MetaPropiedades de la distribucion
	protected List<MetaPropiedad> propiedadesDistribucion = new ArrayList();
	/**
	 * The selected and not-selected distribution codes split the groupable codes between them. The
	 * selected list keeps the caller's order, and the not-selected list holds the rest.
	 */
	protected List<String> propiedadesDistribucionSeleccionadas_Codigos = new ArrayList();
	protected List<String> propiedadesDistribucionNoSeleccionadas_Codigos = new ArrayList();
	/**
	 * These are the codes from distribucionObligatoria split on "|", and they are not checked
	 * against the metadata.
	 */
	protected List<String> propiedadesDistribucionObligatorias_Codigos = new ArrayList();
	
	// MetaPropiedades de la salida
	protected List<MetaPropiedad> propiedadesSalida = new ArrayList();
	/**
	 * The selected output codes are the caller's agregacion filtered to consultable codes, or the
	 * default consultable codes when agregacion is empty. propiedadesSalidaNoSeleccionadas_Codigos
	 * holds the remaining consultable codes.
	 */
	protected List<String> propiedadesSalidaSeleccionadas_Codigos = new ArrayList();
	protected List<String> propiedadesSalidaNoSeleccionadas_Codigos = new ArrayList();
	/**
	 * These are the codes from agregacionObligatoria split on "|", and they are not checked
	 * against the metadata.
	 */
	protected List<String> propiedadesSalidaObligatorias_Codigos = new ArrayList();
	
	// Descripcion de la super estructura
	protected String descripcion = "";

	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @return the propiedades
	 */
	public Map<String, MetaPropiedad> getPropiedades() {
		// Maps each property code to its MetaPropiedad, and the consultable flags already reflect
		// the sumarizar mode.
		return propiedades;
	}

	/**
	 * @param propiedades the propiedades to set
	 */
	public void setPropiedades(Map<String, MetaPropiedad> propiedades) {
		this.propiedades = propiedades;
	}

	/**
	 * @return the propiedadesFiltro_Codigos
	 */
	public List<String> getPropiedadesFiltro_Codigos() {
		return propiedadesFiltro_Codigos;
	}

	/**
	 * @param propiedadesFiltro_Codigos the propiedadesFiltro_Codigos to set
	 */
	public void setPropiedadesFiltro_Codigos(List<String> propiedadesFiltro_Codigos) {
		// Stores the given list itself without copying it, so later removals through the getter
		// change that same list.
		this.propiedadesFiltro_Codigos = propiedadesFiltro_Codigos;
	}

	/**
	 * @return the propiedadesFiltroSeleccionadas_Codigos
	 */
	public List<String> getPropiedadesFiltroSeleccionadas_Codigos() {
		// Returns the live list, not a copy, because obtenerDatosFiltroPeticion adds and removes
		// entries through this getter.
		return propiedadesFiltroSeleccionadas_Codigos;
	}

	/**
	 * @param propiedadesFiltroSeleccionadas_Codigos the propiedadesFiltroSeleccionadas_Codigos to set
	 */
	public void setPropiedadesFiltroSeleccionadas_Codigos(List<String> propiedadesFiltroSeleccionadas_Codigos) {
		this.propiedadesFiltroSeleccionadas_Codigos = propiedadesFiltroSeleccionadas_Codigos;
	}

	/**
	 * @return the propiedadesFiltroObligatorias_Codigos
	 */
	public List<String> getPropiedadesFiltroObligatorias_Codigos() {
		return propiedadesFiltroObligatorias_Codigos;
	}

	/**
	 * @param propiedadesFiltroObligatorias_Codigos the propiedadesFiltroObligatorias_Codigos to set
	 */
	public void setPropiedadesFiltroObligatorias_Codigos(List<String> propiedadesFiltroObligatorias_Codigos) {
		this.propiedadesFiltroObligatorias_Codigos = propiedadesFiltroObligatorias_Codigos;
	}

	/**
	 * @return the propiedadesDistribucionSeleccionadas_Codigos
	 */
	public List<String> getPropiedadesDistribucionSeleccionadas_Codigos() {
		return propiedadesDistribucionSeleccionadas_Codigos;
	}

	/**
	 * @param propiedadesDistribucionSeleccionadas_Codigos the propiedadesDistribucionSeleccionadas_Codigos to set
	 */
	public void setPropiedadesDistribucionSeleccionadas_Codigos(List<String> propiedadesDistribucionSeleccionadas_Codigos) {
		this.propiedadesDistribucionSeleccionadas_Codigos = propiedadesDistribucionSeleccionadas_Codigos;
	}

	/**
	 * @return the propiedadesDistribucionNoSeleccionadas_Codigos
	 */
	public List<String> getPropiedadesDistribucionNoSeleccionadas_Codigos() {
		return propiedadesDistribucionNoSeleccionadas_Codigos;
	}

	/**
	 * @param propiedadesDistribucionNoSeleccionadas_Codigos the propiedadesDistribucionNoSeleccionadas_Codigos to set
	 */
	public void setPropiedadesDistribucionNoSeleccionadas_Codigos(List<String> propiedadesDistribucionNoSeleccionadas_Codigos) {
		this.propiedadesDistribucionNoSeleccionadas_Codigos = propiedadesDistribucionNoSeleccionadas_Codigos;
	}

	/**
	 * @return the propiedadesDistribucionObligatorias_Codigos
	 */
	public List<String> getPropiedadesDistribucionObligatorias_Codigos() {
		return propiedadesDistribucionObligatorias_Codigos;
	}

	/**
	 * @param propiedadesDistribucionObligatorias_Codigos the propiedadesDistribucionObligatorias_Codigos to set
	 */
	public void setPropiedadesDistribucionObligatorias_Codigos(List<String> propiedadesDistribucionObligatorias_Codigos) {
		this.propiedadesDistribucionObligatorias_Codigos = propiedadesDistribucionObligatorias_Codigos;
	}

	/**
	 * @return the propiedadesSalidaSeleccionadas_Codigos
	 */
	public List<String> getPropiedadesSalidaSeleccionadas_Codigos() {
		return propiedadesSalidaSeleccionadas_Codigos;
	}

	/**
	 * @param propiedadesSalidaSeleccionadas_Codigos the propiedadesSalidaSeleccionadas_Codigos to set
	 */
	public void setPropiedadesSalidaSeleccionadas_Codigos(List<String> propiedadesSalidaSeleccionadas_Codigos) {
		this.propiedadesSalidaSeleccionadas_Codigos = propiedadesSalidaSeleccionadas_Codigos;
	}

	/**
	 * @return the propiedadesSalidaNoSeleccionadas_Codigos
	 */
	public List<String> getPropiedadesSalidaNoSeleccionadas_Codigos() {
		return propiedadesSalidaNoSeleccionadas_Codigos;
	}

	/**
	 * @param propiedadesSalidaNoSeleccionadas_Codigos the propiedadesSalidaNoSeleccionadas_Codigos to set
	 */
	public void setPropiedadesSalidaNoSeleccionadas_Codigos(List<String> propiedadesSalidaNoSeleccionadas_Codigos) {
		this.propiedadesSalidaNoSeleccionadas_Codigos = propiedadesSalidaNoSeleccionadas_Codigos;
	}

	/**
	 * @return the propiedadesSalidaObligatorias_Codigos
	 */
	public List<String> getPropiedadesSalidaObligatorias_Codigos() {
		return propiedadesSalidaObligatorias_Codigos;
	}

	/**
	 * @param propiedadesSalidaObligatorias_Codigos the propiedadesSalidaObligatorias_Codigos to set
	 */
	public void setPropiedadesSalidaObligatorias_Codigos(List<String> propiedadesSalidaObligatorias_Codigos) {
		this.propiedadesSalidaObligatorias_Codigos = propiedadesSalidaObligatorias_Codigos;
	}

	/**
	 * @return the propiedadesFiltroSeleccionadas_Operadores
	 */
	public List<String> getPropiedadesFiltroSeleccionadas_Operadores() {
		return propiedadesFiltroSeleccionadas_Operadores;
	}

	/**
	 * @param propiedadesFiltroSeleccionadas_Operadores the propiedadesFiltroSeleccionadas_Operadores to set
	 */
	public void setPropiedadesFiltroSeleccionadas_Operadores(List<String> propiedadesFiltroSeleccionadas_Operadores) {
		this.propiedadesFiltroSeleccionadas_Operadores = propiedadesFiltroSeleccionadas_Operadores;
	}

	/**
	 * @return the propiedadesFiltroSeleccionadas_Valores
	 */
	public List<String> getPropiedadesFiltroSeleccionadas_Valores() {
		return propiedadesFiltroSeleccionadas_Valores;
	}

	/**
	 * @param propiedadesFiltroSeleccionadas_Valores the propiedadesFiltroSeleccionadas_Valores to set
	 */
	public void setPropiedadesFiltroSeleccionadas_Valores(List<String> propiedadesFiltroSeleccionadas_Valores) {
		this.propiedadesFiltroSeleccionadas_Valores = propiedadesFiltroSeleccionadas_Valores;
	}

	/**
	 * @return the catalogoUsuario_Codigos
	 */
	public List<String> getCatalogoUsuario_Codigos() {
		return catalogoUsuario_Codigos;
	}

	/**
	 * @param catalogoUsuario_Codigos the catalogoUsuario_Codigos to set
	 */
	public void setCatalogoUsuario_Codigos(List<String> catalogoUsuario_Codigos) {
		this.catalogoUsuario_Codigos = catalogoUsuario_Codigos;
	}

	/**
	 * @return the catalogoUsuario_Nombres
	 */
	public List<String> getCatalogoUsuario_Nombres() {
		return catalogoUsuario_Nombres;
	}

	/**
	 * @param catalogoUsuario_Nombres the catalogoUsuario_Nombres to set
	 */
	public void setCatalogoUsuario_Nombres(List<String> catalogoUsuario_Nombres) {
		this.catalogoUsuario_Nombres = catalogoUsuario_Nombres;
	}

	/**
	 * @return the propiedadesFiltro
	 */
	public List<MetaPropiedad> getPropiedadesFiltro() {
		return propiedadesFiltro;
	}

	/**
	 * @param propiedadesFiltro the propiedadesFiltro to set
	 */
	public void setPropiedadesFiltro(List<MetaPropiedad> propiedadesFiltro) {
		this.propiedadesFiltro = propiedadesFiltro;
	}

	/**
	 * @return the propiedadesDistribucion
	 */
	public List<MetaPropiedad> getPropiedadesDistribucion() {
		return propiedadesDistribucion;
	}

	/**
	 * @param propiedadesDistribucion the propiedadesDistribucion to set
	 */
	public void setPropiedadesDistribucion(List<MetaPropiedad> propiedadesDistribucion) {
		this.propiedadesDistribucion = propiedadesDistribucion;
	}

	/**
	 * @return the propiedadesSalida
	 */
	public List<MetaPropiedad> getPropiedadesSalida() {
		return propiedadesSalida;
	}

	/**
	 * @param propiedadesSalida the propiedadesSalida to set
	 */
	public void setPropiedadesSalida(List<MetaPropiedad> propiedadesSalida) {
		this.propiedadesSalida = propiedadesSalida;
	}
}
