package ip2.fracc.servicios.cdm;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Extraccion;
import ip2.fracc.servicios.cdm.repo.Repositorio;

import java.util.Collection;
import java.util.List;

/**
 * Interfaz del servicio del cuadro de mandos para todo lo relacionado con el ETL.
 *
 */
public interface EtlServicio {

	/**
	 * Extrae los datos del indicador (o tabla) indicado.
	 * @param item
	 * @return
	 * @throws ExcepcionFuncional
	 */
	public Collection<Extraccion> extraerDatos(String item) throws ExcepcionFuncional;
	/**
	 * Extrae los datos asociados a todos los indicadores (o tablas) asociados a los items facilitados.
	 * @param listaItem
	 * @return
	 * @throws ExcepcionFuncional
	 */
	public Collection<Extraccion> extraerDatos(List<ConfigItemDatos> listaItem) throws ExcepcionFuncional;
	/**
	 * Extrae los datos asociados a todos los indicadores (o tablas) cuyos nombres coinciden con los informados por parámetro.
	 * @param nombresIndicadores
	 * @return
	 * @throws ExcepcionFuncional
	 */
	public Collection<Extraccion> extraerDatos(Collection<String> nombresIndicadores) throws ExcepcionFuncional;
	
	/**
	 * Transforma la información de las extracciones.
	 * @param listaExtracciones
	 * @return
	 * @throws ExcepcionFuncional
	 */
	public Collection<Extraccion> transformarDatos(Collection<Extraccion> listaExtracciones) throws ExcepcionFuncional;
	/**
	 * Método para cargar la información transformada en los repositorios indicados.
	 * @param listaExtracciones
	 * @param repositorios Repositorios donde se volcará.
	 * @return
	 * @throws ExcepcionFuncional
	 */
	public Collection<String> enviarDatos(Collection<Extraccion> listaExtracciones, List<Repositorio> repositorios ) throws ExcepcionFuncional;	
	
	/**
	 * Repository names are resolved to Spring beans named "repositorio<Name>Impl" before loading.
	 */
	public Collection<String> enviarDatos(Collection<Extraccion> listaExtracciones, Collection<String> nombresRepositorios) throws ExcepcionFuncional;
	
	/**
	 * Single-name form of the method above.
	 */
	public Collection<String> enviarDatos(Collection<Extraccion> listaExtracciones, String nombreRepositorio) throws ExcepcionFuncional;
	
	/**
	 * Loads into every repository listed under "cdm.repositorios". If none are configured, nothing
	 * is sent.
	 */
	public Collection<String> enviarDatosATodosLosRepositorios(Collection<Extraccion> listaExtracciones) throws ExcepcionFuncional;
		
}
