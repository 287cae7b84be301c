package ip2.fracc.servicios.cdm.repo;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.dominio.cdm.Aplicacion;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Extraccion;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Acceso al repositorio donde se mantiene la información.
 *
 */
public interface Repositorio {
	
	/**
	 * Message key used by implementations when they turn a data-access error into an
	 * ExcepcionFuncional.
	 */
	public static final String MENSAJE_EXCEPCION = "FRACC.CAC.FUN.001";

	/**
	 * Envía los datos de extracción recibidos para su persistencia.
	 * 
	 * @param extraccion
	 * @return
	 * @throws ExcepcionTecnica
	 */
	public Collection<String> enviarDatos( Collection<Extraccion> extraccion ) throws ExcepcionTecnica;
	
	/**
	 * Obtiene los datos previamente persistidos, pudiendo filtrarse por aplicación e
	 * item del cuadro de mando.
	 * 
	 * @param acronimoAplicacion
	 * @param listaItemDatos
	 * @param fechaInicio fecha y hora desde la que se requieren datos
	 * @param fechaFin fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	public Collection<? extends Object> getDatos(String acronimoAplicacion, Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnica;
	
	/**
	 * Obtiene los datos previamente persistidos, pudiendo filtrarse por item del
	 * cuadro de mando.
	 * 
	 * @param listaItemDatos
	 * @param fechaInicio fecha y hora desde la que se requieren datos
	 * @param fechaFin fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	public Collection<? extends Object> getDatos(Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnica;

	/**
	 * Obtiene los datos previos en un intervalo.
	 * 
	 * @param fechaInicio fecha y hora desde la que se requieren datos
	 * @param fechaFin fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	public Collection<? extends Object> getDatos(Date fechaInicio, Date fechaFin) throws ExcepcionTecnica;
	
	/**
	 * Obtención del conjunto de indicadores existentes en la aplicación.
	 * 
	 * @return
	 * @throws ExcepcionFuncional
	 */
	public Collection<String> getNombresIndicadores() throws ExcepcionFuncional;

	/**
	 * Conjunto de aplicaciones que están disponibles para poder llevar a cabo
	 * una consulta de indicadores.
	 * 
	 * @return la lista de aplicaciones
	 * @throws ExcepcionFuncional
	 */
	public Collection<Aplicacion> getAplicacionesDisponibles() throws ExcepcionFuncional;
	
	/**
	 * Obtiene los datos acumulados previamente persistidos, pudiendo filtrarse por aplicación e
	 * item del cuadro de mando.
	 * 
	 * @param acronimoAplicacion
	 * @param listaItemDatos
	 * @param inicioPeriodoExtraccion fecha y hora desde la que se requieren datos
	 * @param finPeriodoExtraccion fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	public LinkedHashMap<String,Integer> getDatosAcumulados(String acronimoAplicacion, Collection<ConfigItemDatos> listaItemDatos, Date inicioPeriodoExtraccion, Date finPeriodoExtraccion) throws ExcepcionTecnica;
	
	/**
	 * Obtiene los datos acumulados previamente persistidos, pudiendo filtrarse por item del
	 * cuadro de mando.
	 * 
	 * @param listaItemDatos
	 * @param inicioPeriodoExtraccion fecha y hora desde la que se requieren datos
	 * @param finPeriodoExtraccion fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	public LinkedHashMap<String,Integer> getDatosAcumulados(Collection<ConfigItemDatos> listaItemDatos, Date inicioPeriodoExtraccion, Date finPeriodoExtraccion) throws ExcepcionTecnica;

	/**
	 * Obtiene los datos acumulados previos en un intervalo.
	 * 
	 * @param inicioPeriodoExtraccion fecha y hora desde la que se requieren datos
	 * @param finPeriodoExtraccion fecha y hora hasta la que se requieren datos
	 * @return lista de datos que cumplen con los criteros de búsqueda
	 * @throws ExcepcionTecnica
	 */
	public LinkedHashMap<String,Integer> getDatosAcumulados(Date inicioPeriodoExtraccion, Date finPeriodoExtraccion) throws ExcepcionTecnica;

	/**
	 * Mensaje informativo del repositorio utilizado
	 * 
	 * @return el mensaje que sirva para informar de la utilización de un repositorio u otro
	 */
	public String getInfo();
	
}
