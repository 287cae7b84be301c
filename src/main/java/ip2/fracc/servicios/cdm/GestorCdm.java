/*
 * Declares the queries that read indicator data over a date range. Overloads narrow a query by one
 * or several application acronyms and by item names or prepared item configurations. Each query
 * exists in two forms: one takes an explicit Repositorio, and one omits it; in the implementation
 * below, the second form uses the injected JDBC repository. Catalogue methods list indicator
 * names, indicators and available applications. construirListaItems turns item names into the
 * ConfigItemDatos lists that the query overloads consume.
 */
package ip2.fracc.servicios.cdm;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.fracc.dominio.cdm.Aplicacion;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Indicador;
import ip2.fracc.servicios.cdm.repo.Repositorio;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface GestorCdm {

	/**
	 * Broadest query: only the date range is given. In the implementation it expands to every
	 * configured item across all applications.
	 */
	Collection<Indicador> getDatos(Repositorio repositorio, Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(Repositorio repositorio, String nombreItem, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional;

	Collection<Indicador> getDatos(Repositorio repositorio, Collection<String> nombresItem, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional;

	/**
	 * The name-based overloads convert their names with construirListaItems and then funnel into
	 * these ConfigItemDatos forms.
	 */
	Collection<Indicador> getDatos(Repositorio repositorio, List<ConfigItemDatos> itemsDatos, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(Repositorio repositorio, String acronimoAplicacion, String nombreItem,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(Repositorio repositorio, String acronimoAplicacion, Collection<String> nombresItem,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(Repositorio repositorio, String acronimoAplicacion, List<ConfigItemDatos> itemsDatos,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(Repositorio repositorio, List<String> acronimosAplicacion, String nombreItem,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(Repositorio repositorio, List<String> acronimosAplicacion,
			Collection<String> nombresItem, Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	/**
	 * Fullest signature. In the implementation every other getDatos overload ends here, so
	 * filtering changes belong in its body.
	 */
	Collection<Indicador> getDatos(Repositorio repositorio, List<String> acronimosAplicacion,
			List<ConfigItemDatos> itemsDatos, Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	/**
	 * Same queries without a repository argument. The implementation supplies its JDBC repository,
	 * so these behave exactly like the explicit-repository forms above.
	 */
	Collection<Indicador> getDatos(Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(String nombreItem, Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(Collection<String> nombresItem, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional;

	Collection<Indicador> getDatos(List<ConfigItemDatos> itemsDatos, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional;

	Collection<Indicador> getDatos(String acronimoAplicacion, String nombreItem, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional;

	Collection<Indicador> getDatos(String acronimoAplicacion, Collection<String> nombresItem, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(String acronimoAplicacion, List<ConfigItemDatos> itemsDatos, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(List<String> acronimosAplicacion, String nombreItem, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(List<String> acronimosAplicacion, Collection<String> nombresItem,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	Collection<Indicador> getDatos(List<String> acronimosAplicacion, List<ConfigItemDatos> itemsDatos,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional;

	/**
	 * Catalogue lookups against a given repository. getIndicadores wraps each name returned by
	 * getNombresIndicadores in one Indicador.
	 */
	Collection<String> getNombresIndicadores(Repositorio repositorio) throws ExcepcionFuncional;

	Collection<Indicador> getIndicadores(Repositorio repositorio) throws ExcepcionFuncional;

	Collection<Aplicacion> getAplicacionesDisponibles(Repositorio repositorio) throws ExcepcionFuncional;

	Collection<String> getNombresIndicadores() throws ExcepcionFuncional;

	Collection<Indicador> getIndicadores() throws ExcepcionFuncional;

	Collection<Aplicacion> getAplicacionesDisponibles() throws ExcepcionFuncional;

	/**
	 * Builds a one-element list from a single name. In the implementation a null name yields every
	 * configured item instead.
	 */
	List<ConfigItemDatos> construirListaItems(String nombreItem);

	/**
	 * Each name becomes one ConfigItemDatos, in the collection's iteration order.
	 */
	List<ConfigItemDatos> construirListaItems(Collection<String> nombresItem);

}
