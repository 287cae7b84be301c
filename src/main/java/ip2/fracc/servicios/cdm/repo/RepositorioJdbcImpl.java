package ip2.fracc.servicios.cdm.repo;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.fracc.dominio.cdm.Aplicacion;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Extraccion;
import ip2.fracc.servicios.cdm.dao.CdmDao;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Acceso a las bases de datos relacional donde se mantiene la información.
 *
 */
@Component
public class RepositorioJdbcImpl extends DAOBD implements Repositorio {
	
	public static final String ID_ETL = "id_etl";
	public static final String ACRONIMO_APLIC = "acronimo_aplic";
	public static final String VALOR_INDICADOR = "valorIndicador";
	
	/**
	 * Injected by Spring after construction, so it is still null while the constructor runs.
	 */
	@Autowired
	CdmDao cdmDao;

	public RepositorioJdbcImpl() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
		super();
	}
	
	@Override
	public Collection<String> enviarDatos(Collection<Extraccion> extraccionesTransformadas) throws ExcepcionTecnica {
		
		Collection<String> datosEnviados = new LinkedList<String>();
		
		// Se itera por las extracciones
		for(Extraccion extraccion : extraccionesTransformadas){

			// Makes one insert call per extraction, in iteration order. An exception from cdmDao
			// ends the loop, and the messages gathered so far are not returned.
			int resultadoInsercion = cdmDao.insertarDatos(extraccion.getIdentificadorEtl(), extraccion.getAcronimoAplicacion(), extraccion.getNombreItem(), extraccion.getMomentoInicioIntervaloExtraido(), extraccion.getMomentoFinIntervaloExtraido(), (Map) extraccion.getDatosExtraidos() );
			// The figure reported is whatever count insertarDatos returns for this extraction.
			datosEnviados.add(new StringBuilder("Cargados datos de extracción ").append(extraccion.getNombreItem()).append(" con identificador ETL = ").append(extraccion.getIdentificadorEtl()).append(" (registros insertados: ").append(resultadoInsercion).append(")").toString());
			
		}
		
		return datosEnviados;
	}
	
	/**
	 * Obtiene los datos previamente persistidos en base de datos, pudiendo filtrarse por aplicación e
	 * item del cuadro de mando.
	 * 
	 * @param acronimoAplicacion
	 * @param listaItemDatos
	 * @param fechaInicio fecha y hora desde la que se requieren datos
	 * @param fechaFin fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	@Override
	public Collection<? extends Object> getDatos(String acronimoAplicacion, Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnica{

		// The other getDatos overloads delegate here, passing null for each filter they omit. How
		// a null filter is applied is decided by cdmDao.
		return cdmDao.getDatosIndicadores( acronimoAplicacion, listaItemDatos, fechaInicio, fechaFin );
		
	}

	/**
	 * Obtiene los datos previamente persistidos en base de datos, pudiendo filtrarse por item del
	 * cuadro de mando.
	 * 
	 * @param listaItemDatos
	 * @param fechaInicio fecha y hora desde la que se requieren datos
	 * @param fechaFin fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	@Override
	public Collection<? extends Object> getDatos(Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnica {

		return getDatos(null, listaItemDatos, fechaInicio, fechaFin);
		
	}
	
	/**
	 * Obtiene los datos previos en un intervalo.
	 * 
	 * @param fechaInicio fecha y hora desde la que se requieren datos
	 * @param fechaFin fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	@Override
	public Collection<? extends Object> getDatos(Date fechaInicio, Date fechaFin) throws ExcepcionTecnica {

		return getDatos(null, null, fechaInicio, fechaFin);
		
	}
	
	/**
	 * Obtención del conjunto de indicadores existentes en la aplicación.
	 * 
	 * @return
	 * @throws ExcepcionFuncional
	 */
	@Override
	public Collection<String> getNombresIndicadores() throws ExcepcionFuncional{
		
		try{
			// Only ExcepcionTecnicaBDR is converted into a functional error keyed by
			// MENSAJE_EXCEPCION. The original exception is not attached to it.
			return cdmDao.getNombresIndicadores();
		}catch(ExcepcionTecnicaBDR e){
			throw new ExcepcionFuncional(MENSAJE_EXCEPCION, RepositorioJdbcImpl.class.getName(), "getNombresIndicadores()", "El acceso a la información propagó un error");
		}

	}

	/**
	 * Conjunto de aplicaciones que están disponibles para poder llevar a cabo
	 * una consulta de indicadores.
	 * 
	 * @return la lista de aplicaciones
	 */
	@Override
	public List<Aplicacion> getAplicacionesDisponibles() throws ExcepcionFuncional {
		
		try{

			// Creates one Aplicacion per acronym, in the order the DAO returns them. An empty
			// result gives an empty list.
			List<Aplicacion> aplicaciones = new LinkedList<Aplicacion>();
			
			for( String acronimo : cdmDao.getAcronimosAplicacionConIndicadoresRegistrados() ){
				aplicaciones.add(new Aplicacion(acronimo));
			}
			
			return aplicaciones;
		}catch(ExcepcionTecnicaBDR e){
			throw new ExcepcionFuncional(MENSAJE_EXCEPCION, RepositorioJdbcImpl.class.getName(), "getNombresIndicadores()", "El acceso a la información propagó un error");
		}

	}

	/**
	 * The overloads below delegate here with null for each omitted filter, in the same way as
	 * getDatos.
	 */
	public LinkedHashMap<String,Integer> getDatosConFecha( String acronimoAplicacion, Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin ) throws ExcepcionTecnica {

		return cdmDao.getDatosIndicadoresConFecha( acronimoAplicacion, listaItemDatos, fechaInicio, fechaFin );

	}
	
	public LinkedHashMap<String,Integer> getDatosConFecha( Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin ) throws ExcepcionTecnica {

		return getDatosConFecha( null, listaItemDatos, fechaInicio, fechaFin );

	}

	public LinkedHashMap<String,Integer> getDagetDatosConFechatos( Date fechaInicio, Date fechaFin ) throws ExcepcionTecnica {

		return getDatosConFecha(null, null, fechaInicio, fechaFin);

	}
	
	/**
	 * The shorter getDatosAcumulados overloads delegate here with null for the acronym and, where
	 * omitted, the item list.
	 */
	@Override
	public LinkedHashMap<String,Integer> getDatosAcumulados( String acronimoAplicacion, Collection<ConfigItemDatos> listaItemDatos, Date inicioPeriodoExtraccion, Date finPeriodoExtraccion ) throws ExcepcionTecnica {

		return cdmDao.getDatosAcumuladoIndicadores( acronimoAplicacion, listaItemDatos, inicioPeriodoExtraccion, finPeriodoExtraccion );

	}
	
	@Override
	public LinkedHashMap<String,Integer> getDatosAcumulados( Collection<ConfigItemDatos> listaItemDatos, Date inicioPeriodoExtraccion, Date finPeriodoExtraccion ) throws ExcepcionTecnica {

		return getDatosAcumulados( null, listaItemDatos, inicioPeriodoExtraccion, finPeriodoExtraccion );

	}

	@Override
	public LinkedHashMap<String,Integer> getDatosAcumulados(Date inicioPeriodoExtraccion, Date finPeriodoExtraccion) throws ExcepcionTecnica {

		return getDatosAcumulados(null, null, inicioPeriodoExtraccion, finPeriodoExtraccion);

	}
	
	@Override
	public String getInfo() {
		// The class name serves as the message identifying which repository is in use.
		return RepositorioJdbcImpl.class.getName();
	}
	
}
