/*
 * Serves indicator queries by folding every getDatos overload into one worker method that takes a
 * repository, a list of application acronyms and a list of item configurations. Single names and
 * single acronyms are first turned into lists. A null item name becomes every item from
 * CdmConfig.getAllItem(), and a null acronym becomes an empty list, which the worker reads as "all
 * applications". Overloads without a repository use the injected JDBC repository. Technical
 * repository failures are rethrown as ExcepcionFuncional, and the catalogue methods delegate to a
 * repository, building Indicador objects from the returned names.
 */
package ip2.fracc.servicios.cdm;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.dominio.cdm.Aplicacion;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Indicador;
import ip2.fracc.servicios.cdm.repo.Repositorio;
import ip2.fracc.servicios.cdm.repo.RepositorioJdbcImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GestorCdmImpl implements GestorCdm {

	/**
	 * Injected by Spring and used by every overload that takes no Repositorio argument, so it must
	 * be wired before any of them runs.
	 */
	@Autowired
	RepositorioJdbcImpl repositorioJdbc;

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional {
		// Held in a typed local so the call resolves to the String nombreItem overload. A bare
		// null would be ambiguous between the String and Collection forms.
		String nombreItem = null;
		return getDatos(repositorio, nombreItem, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, String nombreItem, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional {
		// Trace with nombreItem null: construirListaItems returns all configured items, and the
		// list overload then adds a null acronym, meaning all applications.
		return getDatos(repositorio, construirListaItems(nombreItem), fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, Collection<String> nombresItem, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorio, construirListaItems(nombresItem), fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, List<ConfigItemDatos> itemsDatos, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional {

		// The String cast selects the single-acronym overload, where this null becomes an empty
		// acronym list, that is, no application filter.
		return getDatos(repositorio, (String) null, itemsDatos, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, String acronimoAplicacion, String nombreItem,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		
		// Both arguments are normalised to lists before reaching the worker. For example, a null
		// acronym and one item name give an empty acronym list and a one-element item list.
		return getDatos(repositorio, construirListaAcronimos(acronimoAplicacion),construirListaItems(nombreItem), fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, String acronimoAplicacion,
			Collection<String> nombresItem, Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorio, acronimoAplicacion, construirListaItems(nombresItem), fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, String acronimoAplicacion,
			List<ConfigItemDatos> itemsDatos, Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorio, construirListaAcronimos(acronimoAplicacion), itemsDatos, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, List<String> acronimosAplicacion, String nombreItem,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorio, acronimosAplicacion, construirListaItems(nombreItem), fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, List<String> acronimosAplicacion,
			Collection<String> nombresItem, Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorio, acronimosAplicacion, construirListaItems(nombresItem), fechaInicio, fechaFin);
	}

	/**
	 * Worker that every overload reaches. It returns an empty collection when repositorio is null.
	 * itemsDatos and acronimosAplicacion must be non-null because they are iterated and sized
	 * directly. For each item configuration it queries the repository, then passes the rows to
	 * getIndicadores and keeps whatever non-null collection comes back.
	 */
	@Override
	public Collection<Indicador> getDatos(Repositorio repositorio, List<String> acronimosAplicacion,
			List<ConfigItemDatos> itemsDatos, Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		Collection<Indicador> indicadores = new ArrayList<Indicador>();
		try {
			if (repositorio != null) {
			
					for (ConfigItemDatos itemDatos : itemsDatos) {
						Collection<?> datos = null;
						
						//SI SE DESEAN DATOS DE APLICACIONES CONCRETAS
						if(acronimosAplicacion.size()>0){
							List<Object> datosAplicaciones = new ArrayList<Object>();
							for(String acronimoAplicacion:acronimosAplicacion){
								datosAplicaciones.addAll(repositorio.getDatos(acronimoAplicacion,itemsDatos, fechaInicio, fechaFin));
							}
							datos = datosAplicaciones;}
						//SI SE DESEAN DATOS DE TODAS LAS APLICACIONES
						else{
							// An empty acronym list means no application filter, so a single
							// repository call covers all applications.
							datos=repositorio
							.getDatos(itemsDatos, fechaInicio, fechaFin);
							}
						Collection<Indicador> indicadoresItem = getIndicadores(acronimosAplicacion, itemDatos, datos);
						// Null results are skipped so addAll never receives null.
						if (indicadoresItem != null)
							indicadores.addAll(indicadoresItem);
					
				}
			}

		} catch (ExcepcionTecnica et) {
			// Wraps the technical failure with an error code, the class name and the method name,
			// so callers only deal with ExcepcionFuncional.
			throw new ExcepcionFuncional("FRACC.CAC.FUN.001", GestorCdmImpl.class.getName(), "getDatos()", et,
					"FRACC propagó una excepción");
		}

		return indicadores;
	}

	private Collection<Indicador> getIndicadores(List<String> acronimosAplicacion, ConfigItemDatos itemDatos,
			Collection<?> datos) {
		return null;
	}

	@Override
	public Collection<Indicador> getDatos(Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		// Both nulls are cast so the (Repositorio, String, String) overload is chosen. Trace: all
		// configured items, all applications, JDBC repository.
		return getDatos(repositorioJdbc, (String) null, (String) null, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(String nombreItem, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional {
		// The null acronym cast to String keeps the single-acronym path, so no application filter
		// is applied.
		return getDatos(repositorioJdbc, (String)null, nombreItem, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(Collection<String> nombresItem, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional {
		return getDatos(repositorioJdbc, (String)null, nombresItem, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(List<ConfigItemDatos> itemsDatos, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional {
		return getDatos(repositorioJdbc, (String)null, itemsDatos, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(String acronimoAplicacion, String nombreItem, Date fechaInicio, Date fechaFin)
			throws ExcepcionFuncional {
		return getDatos(repositorioJdbc, acronimoAplicacion, nombreItem, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(String acronimoAplicacion, Collection<String> nombresItem, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorioJdbc, acronimoAplicacion, nombresItem, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(String acronimoAplicacion, List<ConfigItemDatos> itemsDatos,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorioJdbc, acronimoAplicacion, itemsDatos, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(List<String> acronimosAplicacion, String nombreItem, Date fechaInicio,
			Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorioJdbc, acronimosAplicacion, nombreItem, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(List<String> acronimosAplicacion, Collection<String> nombresItem,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorioJdbc, acronimosAplicacion, nombresItem, fechaInicio, fechaFin);
	}

	@Override
	public Collection<Indicador> getDatos(List<String> acronimosAplicacion, List<ConfigItemDatos> itemsDatos,
			Date fechaInicio, Date fechaFin) throws ExcepcionFuncional {
		return getDatos(repositorioJdbc, acronimosAplicacion, itemsDatos, fechaInicio, fechaFin);
	}

	@Override
	public Collection<String> getNombresIndicadores(Repositorio repositorio) throws ExcepcionFuncional {
		return repositorio.getNombresIndicadores();
	}

	@Override
	public Collection<Aplicacion> getAplicacionesDisponibles(Repositorio repositorio) throws ExcepcionFuncional {
		return repositorio.getAplicacionesDisponibles();
	}

	@Override
	public Collection<String> getNombresIndicadores() throws ExcepcionFuncional {
		return repositorioJdbc.getNombresIndicadores();
	}

	@Override
	public List<Aplicacion> getAplicacionesDisponibles() throws ExcepcionFuncional {
		// Narrows the interface's Collection return type to List, which an overriding method may
		// do.
		return repositorioJdbc.getAplicacionesDisponibles();
	}

	@Override
	public List<ConfigItemDatos> construirListaItems(String nombreItem) {

		List<ConfigItemDatos> items = new ArrayList<ConfigItemDatos>();
		// A null name means no item filter, so every configured item from CdmConfig is used
		// instead.
		if (nombreItem != null)
			items.add(new ConfigItemDatos(nombreItem));
		else
			items.addAll(CdmConfig.getAllItem());
		return items;
	}

	@Override
	public List<ConfigItemDatos> construirListaItems(Collection<String> nombresItem) {

		List<ConfigItemDatos> listaItem = new ArrayList<ConfigItemDatos>();
		// A null collection throws NullPointerException here. An empty one gives an empty list, so
		// the worker loop does nothing and returns an empty result.
		for (String nombreItem : nombresItem) {
			listaItem.add(new ConfigItemDatos(nombreItem));
		}
		return listaItem;

	}
	
	private List<String> construirListaAcronimos(String acronimo) {

		List<String> acronimos = new ArrayList<String>();
		// A null acronym yields an empty list, which the worker treats as all applications rather
		// than none.
		if (acronimo != null)
			acronimos.add(acronimo);
		return acronimos;
	}

	@Override
	public Collection<Indicador> getIndicadores(Repositorio repositorio) throws ExcepcionFuncional {
		// Produces one Indicador per name, in the order the repository returns the names.
		return getIndicadoresFromNombres(getNombresIndicadores(repositorio));
	}

	@Override
	public Collection<Indicador> getIndicadores() throws ExcepcionFuncional {
		return getIndicadoresFromNombres(getNombresIndicadores());
	}

	/**
	 * Each Indicador carries only its name. A null name collection throws NullPointerException in
	 * the loop.
	 */
	private Collection<Indicador> getIndicadoresFromNombres(Collection<String> nombresIndicadores) {
		Collection<Indicador> listaIndicadores = new ArrayList<Indicador>();
		for (String nombreIndicador : nombresIndicadores) {
			listaIndicadores.add(new Indicador(nombreIndicador));
		}
		return listaIndicadores;
	}

}
