package ip2.comun.filtros.vista;

import ip2.comun.catalogo.negocio.CatalogoNegocio;
import ip2.comun.catalogo.negocio.TOCatalogoAplicacion;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.filtros.negocio.TODatosFiltro;
import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** Datos del filtro. */
public class VODatosFiltro {

	// ############ campos con los datos de los filtros.
	/** Descripcion para el usuario del filtro. */
	private String descripcion = "";

	// ############ Datos del filtro en si.
	/** Cadena con el selector de los Catalogo Aplicacion. Depende del modulo en cursor. */
	private String selectorCatalogoAplicacion = "";
	

	/** SELECT. Lista de propiedades seleccionadas en el display por el usurario. */
	private String selec = "";
	

	/** Numero de la svl para distinguir entre distintas peticion con POST. */
	private int numeroPeticion;

	/* ################## Datos necesarios para algunas funcionalidades. */
	/** Catalogos Usuario. */
	private List<String> catalogoUsuarioCodigos = new ArrayList<String>();
	/** Catalogos Usuario. */
	private List<String> catalogoUsuarioNombres = new ArrayList<String>();
	/** Numero del catalogo aplicacion. */
	private Integer catalogoAplicacionNumero;
	/** Nombre del catalogo aplicacion. */
	private String catalogoAplicacionNombre = "";


	/* ###################LISTAS DE PROPIEDADES con datos. No pintables */
	/** MetaPropiedades del modulo. Coleccion de todas las propiedades que se podran utilizar en cualquier cosa. */
	private Map<String, MetaPropiedad> propiedades = new HashMap<String, MetaPropiedad>();

	// ############# Filtros
	/** MetaPropiedades del modulo. Coleccion con las propiedades por las que se puede filtrar. */
	private List<MetaPropiedad> propiedadesFiltro = new ArrayList<MetaPropiedad>();
	/** Lista con los codigos de las propiedades. */
	private List<String> propiedadesFiltroCodigos = new ArrayList<String>();
	/** Codigos de las propiedades seleccionadas para el filtro. */
	private List<String> propiedadesFiltroSeleccionadasCodigos = new ArrayList<String>();
	/** Operadores para la consulta. Si seltas un filtro tienes su codigo. */
	private List<String> propiedadesFiltroSeleccionadasOperadores = new ArrayList<String>();
	/** Valores para la consulta. Si seltas un filtro tienes su codigo. */
	private List<String> propiedadesFiltroSeleccionadasValores = new ArrayList<String>();
	/** Propiedades obligatorias para el filtro. */
	private List<String> propiedadesFiltroObligatoriasCodigos = new ArrayList<String>();

	// ############## Orden
	/** MetaPropiedades del modulo. deLista con los odenes.(todas las propiedades ordenabes-elegibles(por defecto ) y seleccionadas). */
	private List<MetaPropiedad> propiedadesOrden = new ArrayList<MetaPropiedad>();
	/** Lista con los codigos de las propiedades. */
	private List<String> propiedadesOrdenSeleccionadasCodigos = new ArrayList<String>();
	/** Codigos de las propiedades de orden no seleccionadas. Todos los que se podian Elegir menos los selecionados */
	private List<String> propiedadesOrdenNoSeleccionadasCodigos = new ArrayList<String>();
	/** Propiedades obligatorias para el orden. */
	private List<String> propiedadesOrdenObligatoriasCodigos = new ArrayList<String>();

	// ########################### Salidas
	/** MetaPropiedades del modulo. de MetaPropiedades de salida ( Todas las MetaPropiedades, elegibles y seleccionadas). */
	private List<MetaPropiedad> propiedadesSalida = new ArrayList<MetaPropiedad>();
	/** Lista con los codigos de las propiedades. */
	private List<String> propiedadesSalidaSeleccionadasCodigos = new ArrayList<String>();
	/** Lista con los codigos de las propiedades. no Seleccionadas para el filtro. */
	private List<String> propiedadesSalidaNoSeleccionadasCodigos = new ArrayList<String>();
	/** Propiedades obligatorias para la salida. */
	private List<String> propiedadesSalidaObligatoriasCodigos = new ArrayList<String>();
	
	// ########################### Distribucion
	/** MetaPropiedades del modulo. de MetaPropiedades de distribucion ( Todas las MetaPropiedades, elegibles y seleccionadas). */
	protected List<MetaPropiedad> propiedadesDistribucion = new ArrayList<MetaPropiedad>();
	/** Lista con los codigos de las propiedades. */
	protected List<String> propiedadesDistribucionSeleccionadasCodigos = new ArrayList<String>();
	/** Lista con los codigos de las propiedades no Seleccionadas para el filtro. */
	protected List<String> propiedadesDistribucionNoSeleccionadasCodigos = new ArrayList<String>();
	/** Propiedades obligatorias para la distribucion. */
	protected List<String> propiedadesDistribucionObligatoriasCodigos = new ArrayList<String>();

	/** Para las Extracciones, es el nombre de la extraccion. */
	private String nombreExtraccion ="";

	/** Para las Extracciones, es la direccion a donde mandar enviar el fichero. */
	private String correoExtraccion ="";

	/** Informacion Textual para mostrar*/
	private String textoInformativo ="";

	/** Rellena el VO con los datos de TO.
	 * @param to */
	public void set(TODatosFiltro to) {
		// Filtros

		catalogoUsuarioCodigos = to.getCatalogoUsuario_Codigos();
		// This overload copies references. Each field takes whatever object the TO getter returns,
		// and no copy is made here, so later changes made through the TO or through this VO's
		// getters are shared.
		catalogoUsuarioNombres = to.getCatalogoUsuario_Nombres();
		// Only descripcion goes through Cadena.formatearNulo. Every other field takes the TO value
		// as returned, so a null list from the TO replaces the empty default.
		descripcion = Cadena.formatearNulo(to.getDescripcion());
		propiedades = to.getPropiedades();

		propiedadesFiltro = to.getPropiedadesFiltro();
		propiedadesFiltroCodigos = to.getPropiedadesFiltro_Codigos();
		propiedadesFiltroSeleccionadasCodigos = to.getPropiedadesFiltroSeleccionadas_Codigos();
		propiedadesFiltroSeleccionadasOperadores = to.getPropiedadesFiltroSeleccionadas_Operadores();
		propiedadesFiltroSeleccionadasValores = to.getPropiedadesFiltroSeleccionadas_Valores();
		propiedadesFiltroObligatoriasCodigos = to.getPropiedadesFiltroObligatorias_Codigos();
		
		// Orden
		propiedadesOrden = to.getPropiedadesOrden();
		propiedadesOrdenNoSeleccionadasCodigos = to.getPropiedadesOrdenNoSeleccionadas_Codigos();
		propiedadesOrdenSeleccionadasCodigos = to.getPropiedadesOrdenSeleccionadas_Codigos();
		propiedadesOrdenObligatoriasCodigos = to.getPropiedadesOrdenObligatorias_Codigos();
		
		// Salida
		propiedadesSalida = to.getPropiedadesSalida();
		propiedadesSalidaNoSeleccionadasCodigos = to.getPropiedadesSalidaNoSeleccionadas_Codigos();
		propiedadesSalidaSeleccionadasCodigos = to.getPropiedadesSalidaSeleccionadas_Codigos();
		// This overload does not touch the distribution lists, the catalog application number and
		// name, the selector, selec, numeroPeticion, the extraction fields or textoInformativo.
		// They keep their earlier values.
		propiedadesSalidaObligatoriasCodigos = to.getPropiedadesSalidaObligatorias_Codigos();
	}

	/** Pone en el VO lo que viene por parametro en el request que necesitamos.
	 * @param req request con las cosas para rellenar 
	 * @param tabla codigo de tabla al que pertenece el catalogo donde filtrar
	 * @param superEstructura codigo de tipo de superestructura al que pertenece el catalogo donde filtrar
	 * @throws ExcepcionFuncional */
	public void set(HttpServletRequest req, String tabla, String superEstructura) throws ExcepcionFuncional {
		// The catalog part runs first. If it throws, selec, textoInformativo and numeroPeticion
		// keep their previous values.
		rellenarCatalogoAplicacion(req, tabla, superEstructura);

		// selec and textoInformativo are stored as read, with no trimming or validation in this
		// class.
		selec = UtilidadesHTTP.leerParametroRequest(req, "SELEC", "");

		textoInformativo= UtilidadesHTTP.leerParametroRequest(req, "TEXTO_INF", "");
		// A NUM value that is not a decimal int, including one outside the int range, makes
		// parseInt throw NumberFormatException, which this method does not declare. When the "0"
		// fallback applies, the result is 0.
		numeroPeticion = Integer.parseInt(UtilidadesHTTP.leerParametroRequest(req, "NUM", "0"));
	}

	// ############ GET y SETS METHODS ################
	/** @return the descripcion */
	public String getDescripcion() {
		return descripcion;
	}

	/** @param descripcion the descripcion to set */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/** @return the catalogoUsuarioCodigos */
	public List<String> getCatalogoUsuarioCodigos() {
		// Getters return the held list itself, so a caller that modifies the returned list changes
		// this VO's state.
		return catalogoUsuarioCodigos;
	}

	/** @param catalogoUsuarioCodigos the catalogoUsuarioCodigos to set */
	public void setCatalogoUsuarioCodigos(List<String> catalogoUsuarioCodigos) {
		// Setters store the given reference as is, including null, and later readers of the field
		// see that same object.
		this.catalogoUsuarioCodigos = catalogoUsuarioCodigos;
	}

	/** @return the catalogoUsuarioNombres */
	public List<String> getCatalogoUsuarioNombres() {
		return catalogoUsuarioNombres;
	}

	/** @param catalogoUsuarioNombres the catalogoUsuarioNombres to set */
	public void setCatalogoUsuarioNombres(List<String> catalogoUsuarioNombres) {
		this.catalogoUsuarioNombres = catalogoUsuarioNombres;
	}

	/** @return the catalogoAplicacionNumero */
	public Integer getCatalogoAplicacionNumero() {
		// Null when the last request had an empty FILTROCAT, and before the request overload of
		// set has run.
		return catalogoAplicacionNumero;
	}

	/** @param catalogoAplicacionNumero the catalogoAplicacionNumero to set */
	public void setCatalogoAplicacionNumero(Integer catalogoAplicacionNumero) {
		this.catalogoAplicacionNumero = catalogoAplicacionNumero;
	}

	/** @return the catalogoAplicacionNombre */
	public String getCatalogoAplicacionNombre() {
		// Written only by the catalog lookup or by the setter. It is not cleared when the lookup
		// finds nothing or when no number is given.
		return catalogoAplicacionNombre;
	}

	/** @param catalogoAplicacionNombre the catalogoAplicacionNombre to set */
	public void setCatalogoAplicacionNombre(String catalogoAplicacionNombre) {
		this.catalogoAplicacionNombre = catalogoAplicacionNombre;
	}

	/** @return the propiedadesFiltroCodigos */
	public List<String> getPropiedadesFiltroCodigos() {
		return propiedadesFiltroCodigos;
	}

	/** @param propiedadesFiltroCodigos the propiedadesFiltroCodigos to set */
	public void setPropiedadesFiltroCodigos(List<String> propiedadesFiltroCodigos) {
		this.propiedadesFiltroCodigos = propiedadesFiltroCodigos;
	}

	/** @return the propiedadesFiltroSeleccionadasCodigos */
	public List<String> getPropiedadesFiltroSeleccionadasCodigos() {
		return propiedadesFiltroSeleccionadasCodigos;
	}

	/** @param propiedadesFiltroSeleccionadasCodigos the propiedadesFiltroSeleccionadasCodigos to set */
	public void setPropiedadesFiltroSeleccionadasCodigos(List<String> propiedadesFiltroSeleccionadasCodigos) {
		this.propiedadesFiltroSeleccionadasCodigos = propiedadesFiltroSeleccionadasCodigos;
	}

	/** @return the propiedadesFiltroSeleccionadasOperadores */
	public List<String> getPropiedadesFiltroSeleccionadasOperadores() {
		return propiedadesFiltroSeleccionadasOperadores;
	}

	/** @param propiedadesFiltroSeleccionadasOperadores the propiedadesFiltroSeleccionadasOperadores to set */
	public void setPropiedadesFiltroSeleccionadasOperadores(List<String> propiedadesFiltroSeleccionadasOperadores) {
		this.propiedadesFiltroSeleccionadasOperadores = propiedadesFiltroSeleccionadasOperadores;
	}

	/** @return the propiedadesFiltroSeleccionadasValores */
	public List<String> getPropiedadesFiltroSeleccionadasValores() {
		return propiedadesFiltroSeleccionadasValores;
	}

	/** @param propiedadesFiltroSeleccionadasValores the propiedadesFiltroSeleccionadasValores to set */
	public void setPropiedadesFiltroSeleccionadasValores(List<String> propiedadesFiltroSeleccionadasValores) {
		this.propiedadesFiltroSeleccionadasValores = propiedadesFiltroSeleccionadasValores;
	}

	/** @return the propiedadesFiltroObligatoriasCodigos */
	public List<String> getPropiedadesFiltroObligatoriasCodigos() {
		return propiedadesFiltroObligatoriasCodigos;
	}

	/** @param propiedadesFiltroObligatoriasCodigos the propiedadesFiltroObligatoriasCodigos to set */
	public void setPropiedadesFiltroObligatoriasCodigos(List<String> propiedadesFiltroObligatoriasCodigos) {
		this.propiedadesFiltroObligatoriasCodigos = propiedadesFiltroObligatoriasCodigos;
	}

	/** @return the propiedadesOrdenSeleccionadasCodigos */
	public List<String> getPropiedadesOrdenSeleccionadasCodigos() {
		return propiedadesOrdenSeleccionadasCodigos;
	}

	/** @param propiedadesOrdenSeleccionadasCodigos the propiedadesOrdenSeleccionadasCodigos to set */
	public void setPropiedadesOrdenSeleccionadasCodigos(List<String> propiedadesOrdenSeleccionadasCodigos) {
		this.propiedadesOrdenSeleccionadasCodigos = propiedadesOrdenSeleccionadasCodigos;
	}

	/** @return the propiedadesOrdenNoSeleccionadasCodigos */
	public List<String> getPropiedadesOrdenNoSeleccionadasCodigos() {
		return propiedadesOrdenNoSeleccionadasCodigos;
	}

	/** @param propiedadesOrdenNoSeleccionadasCodigos the propiedadesOrdenNoSeleccionadasCodigos to set */
	public void setPropiedadesOrdenNoSeleccionadasCodigos(List<String> propiedadesOrdenNoSeleccionadasCodigos) {
		this.propiedadesOrdenNoSeleccionadasCodigos = propiedadesOrdenNoSeleccionadasCodigos;
	}

	/** @return the propiedadesOrdenObligatoriasCodigos */
	public List<String> getPropiedadesOrdenObligatoriasCodigos() {
		return propiedadesOrdenObligatoriasCodigos;
	}

	/** @param propiedadesOrdenObligatoriasCodigos the propiedadesOrdenObligatoriasCodigos to set */
	public void setPropiedadesOrdenObligatoriasCodigos(List<String> propiedadesOrdenObligatoriasCodigos) {
		this.propiedadesOrdenObligatoriasCodigos = propiedadesOrdenObligatoriasCodigos;
	}

	/** @return the propiedadesSalidaSeleccionadasCodigos */
	public List<String> getPropiedadesSalidaSeleccionadasCodigos() {
		return propiedadesSalidaSeleccionadasCodigos;
	}

	/** @param propiedadesSalidaSeleccionadasCodigos the propiedadesSalidaSeleccionadasCodigos to set */
	public void setPropiedadesSalidaSeleccionadasCodigos(List<String> propiedadesSalidaSeleccionadasCodigos) {
		this.propiedadesSalidaSeleccionadasCodigos = propiedadesSalidaSeleccionadasCodigos;
	}

	/** @return the propiedadesSalidaNoSeleccionadasCodigos */
	public List<String> getPropiedadesSalidaNoSeleccionadasCodigos() {
		return propiedadesSalidaNoSeleccionadasCodigos;
	}

	/** @param propiedadesSalidaNoSeleccionadasCodigos the propiedadesSalidaNoSeleccionadasCodigos to set */
	public void setPropiedadesSalidaNoSeleccionadasCodigos(List<String> propiedadesSalidaNoSeleccionadasCodigos) {
		this.propiedadesSalidaNoSeleccionadasCodigos = propiedadesSalidaNoSeleccionadasCodigos;
	}

	/** @return the propiedadesSalidaObligatoriasCodigos */
	public List<String> getPropiedadesSalidaObligatoriasCodigos() {
		return propiedadesSalidaObligatoriasCodigos;
	}

	/** @param propiedadesSalidaObligatoriasCodigos the propiedadesSalidaObligatoriasCodigos to set */
	public void setPropiedadesSalidaObligatoriasCodigos(List<String> propiedadesSalidaObligatoriasCodigos) {
		this.propiedadesSalidaObligatoriasCodigos = propiedadesSalidaObligatoriasCodigos;
	}

	/** @return the selectorCatalogoAplicacion */
	public String getSelectorCatalogoAplicacion() {
		// Empty when both codes were null or empty. Otherwise it holds one condition, or two
		// joined by "|".
		return selectorCatalogoAplicacion;
	}

	/** @param selectorCatalogoAplicacion the selectorCatalogoAplicacion to set */
	public void setSelectorCatalogoAplicacion(String selectorCatalogoAplicacion) {
		this.selectorCatalogoAplicacion = selectorCatalogoAplicacion;
	}

	

	/** @return the selec */
	public String getSelec() {
		return selec;
	}

	/** @param selec the selec to set */
	public void setSelec(String selec) {
		this.selec = selec;
	}

	/** @return the numeroPeticion */
	public int getNumeroPeticion() {
		// Zero until the request overload of set reads NUM, and zero when the "0" fallback is
		// used.
		return numeroPeticion;
	}

	/** @param numeroPeticion the numeroPeticion to set */
	public void setNumeroPeticion(int numeroPeticion) {
		this.numeroPeticion = numeroPeticion;
	}

	/** @return the textoInformativo */
	public String getTextoInformativo() {
		return textoInformativo;
	}

	/** @param textoInformativo the textoInformativo to set */
	public void setTextoInformativo(String textoInformativo) {
		this.textoInformativo = textoInformativo;
	}

	/** @return the propiedades */
	public Map<String, MetaPropiedad> getPropiedades() {
		// set(TO) replaces the whole map with the one from the TO rather than merging entries into
		// the current map.
		return propiedades;
	}

	/** @param propiedades the propiedades to set */
	public void setPropiedades(Map<String, MetaPropiedad> propiedades) {
		this.propiedades = propiedades;
	}

	/** @return the propiedadesFiltro */
	public List<MetaPropiedad> getPropiedadesFiltro() {
		// Replaced wholesale by set(TO), together with the filter code lists, so all of them come
		// from the same TO.
		return propiedadesFiltro;
	}

	/** @param propiedadesFiltro the propiedadesFiltro to set */
	public void setPropiedadesFiltro(List<MetaPropiedad> propiedadesFiltro) {
		this.propiedadesFiltro = propiedadesFiltro;
	}

	/** @return the propiedadesOrden */
	public List<MetaPropiedad> getPropiedadesOrden() {
		return propiedadesOrden;
	}

	/** @param propiedadesOrden the propiedadesOrden to set */
	public void setPropiedadesOrden(List<MetaPropiedad> propiedadesOrden) {
		this.propiedadesOrden = propiedadesOrden;
	}

	/** @return the propiedadesSalida */
	public List<MetaPropiedad> getPropiedadesSalida() {
		return propiedadesSalida;
	}

	/** @param propiedadesSalida the propiedadesSalida to set */
	public void setPropiedadesSalida(List<MetaPropiedad> propiedadesSalida) {
		this.propiedadesSalida = propiedadesSalida;
	}

	/** @param nombreExtraccion the nombreExtraccion to set */
	public void setNombreExtraccion(String nombreExtraccion) {
		this.nombreExtraccion = nombreExtraccion;
	}

	/** @return the nombreExtraccion */
	public String getNombreExtraccion() {
		return nombreExtraccion;
	}

	/** @param correoExtraccion the correoExtraccion to set */
	public void setCorreoExtraccion(String correoExtraccion) {
		this.correoExtraccion = correoExtraccion;
	}

	/** @return the correoExtraccion */
	public String getCorreoExtraccion() {
		return correoExtraccion;
	}

	/** @return the propiedadesDistribucion */
	public List<MetaPropiedad> getPropiedadesDistribucion() {
		// The distribution lists are never filled by either set method. Only these setters, or
		// subclasses through the protected fields, change them.
		return propiedadesDistribucion;
	}

	/** @param propiedadesDistribucion the propiedadesDistribucion to set */
	public void setPropiedadesDistribucion(List<MetaPropiedad> propiedadesDistribucion) {
		this.propiedadesDistribucion = propiedadesDistribucion;
	}

	/** @return the propiedadesDistribucionSeleccionadasCodigos */
	public List<String> getPropiedadesDistribucionSeleccionadasCodigos() {
		return propiedadesDistribucionSeleccionadasCodigos;
	}

	/** @param propiedadesDistribucionSeleccionadasCodigos the propiedadesDistribucionSeleccionadasCodigos to set */
	public void setPropiedadesDistribucionSeleccionadasCodigos(List<String> propiedadesDistribucionSeleccionadasCodigos) {
		this.propiedadesDistribucionSeleccionadasCodigos = propiedadesDistribucionSeleccionadasCodigos;
	}

	/** @return the propiedadesDistribucionNoSeleccionadasCodigos */
	public List<String> getPropiedadesDistribucionNoSeleccionadasCodigos() {
		return propiedadesDistribucionNoSeleccionadasCodigos;
	}

	/** @param propiedadesDistribucionNoSeleccionadasCodigos the propiedadesDistribucionNoSeleccionadasCodigos to set */
	public void setPropiedadesDistribucionNoSeleccionadasCodigos(List<String> propiedadesDistribucionNoSeleccionadasCodigos) {
		this.propiedadesDistribucionNoSeleccionadasCodigos = propiedadesDistribucionNoSeleccionadasCodigos;
	}

	/** @return the propiedadesDistribucionObligatoriasCodigos */
	public List<String> getPropiedadesDistribucionObligatoriasCodigos() {
		return propiedadesDistribucionObligatoriasCodigos;
	}

	/** @param propiedadesDistribucionObligatoriasCodigos the propiedadesDistribucionObligatoriasCodigos to set */
	public void setPropiedadesDistribucionObligatoriasCodigos(List<String> propiedadesDistribucionObligatoriasCodigos) {
		this.propiedadesDistribucionObligatoriasCodigos = propiedadesDistribucionObligatoriasCodigos;
	}

	// ###########################3 METODOS PRIVADOS ############################

	/** Rellena la parte de los filtros correspondiente al catalogo Aplicacion.
	 * @param request con los datos y el ultimo catalogo que se ha elegido
	 * @param tabla codigo de tabla al que pertenece el catalogo donde filtrar
	 * @param superEstructura codigo de tipo de superestructura al que pertenece el catalogo donde filtrar
	 * @throws ExcepcionFuncional */
	private void rellenarCatalogoAplicacion(HttpServletRequest request, String tabla, String superEstructura) throws ExcepcionFuncional {
		// ###################### Parametros de entrada ###########################3

		// 1.- En MetaRequest viene con un parametro con el numero de catalogo aplicacion, con este le buscamos el nombre del catalogo
		String valorParamNumeroCatalogoAplicacion = UtilidadesHTTP.leerParametroRequest(request, "FILTROCAT", "");
		// An empty FILTROCAT gives a null number and skips the lookup. "12" gives 12. A
		// non-numeric value such as "12a" makes Integer.valueOf throw NumberFormatException, which
		// is unchecked and is not wrapped in ExcepcionFuncional.
		catalogoAplicacionNumero = (valorParamNumeroCatalogoAplicacion.length() > 0) ? Integer.valueOf(valorParamNumeroCatalogoAplicacion) : null;
		// Created on every call, even when no lookup follows.
		CatalogoNegocio negocioCatalogo = new CatalogoNegocio();
		// Reads the field assigned just above, so only a non-empty FILTROCAT reaches the lookup.
		if (getCatalogoAplicacionNumero() != null) {
			TOCatalogoAplicacion catApli = negocioCatalogo.obtenerCatalogoAplicacion(getCatalogoAplicacionNumero());
			// A null lookup result leaves catalogoAplicacionNombre as it was, and so does an empty
			// FILTROCAT. A reused VO can therefore pair a new number, or null, with an earlier
			// name.
			if (catApli != null) {
				setCatalogoAplicacionNombre(catApli.getDescripcion());
			}
		}

		// 2.- Con los codigos de tabla y super estructura componemos la cadena de la que se obtienen los catalogos usuario
		StringBuilder selectorCatalogoAplicacion = new StringBuilder();
		// For example, tabla "T1" with superEstructura "S2" gives
		// "TBCATAPLI.CODTB=T1|TBCATAPLI.CODSE=S2". Only tabla gives "TBCATAPLI.CODTB=T1". Both
		// null or empty give "". The codes are inserted verbatim.
		selectorCatalogoAplicacion.append(((tabla != null) && (!"".equals(tabla))) ? "TBCATAPLI.CODTB=" + tabla : "");
		// The "|" separator is appended only when both codes are non-empty, so the result never
		// starts or ends with it.
		selectorCatalogoAplicacion.append(((tabla != null) && (!"".equals(tabla)) && (superEstructura != null) && (!"".equals(superEstructura))) ? "|" : "");
		selectorCatalogoAplicacion.append((superEstructura != null) && (!"".equals(superEstructura)) ? "TBCATAPLI.CODSE=" + superEstructura : "");
		// The local builder has the same name as the field, so "this." is required to write the
		// field rather than the local.
		this.selectorCatalogoAplicacion = selectorCatalogoAplicacion.toString();
	}

}
