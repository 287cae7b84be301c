/*
 * Runs the dashboard ETL steps: item names are turned into ConfigItemDatos by GestorCdm, each item
 * is extracted through ExtractorDatos, the extractions pass through transformarDatos, and
 * enviarDatos sends them to repositories that CdmConfig resolves. Each step writes Inicio, Fin or
 * Error entries through AuditorCdmHelper. A failure in one item, extraction or repository is
 * caught, traced and audited, and the loop moves on, so callers get partial results instead of an
 * exception.
 */
package ip2.fracc.servicios.cdm;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Extraccion;
import ip2.fracc.servicios.cdm.extractor.ExtractorDatos;
import ip2.fracc.servicios.cdm.repo.Repositorio;
import ip2.fracc.servicios.cdm.repo.RepositorioJdbcImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Java para la implementación de los servicios relacionados con el cuadro de mandos para el ETL.
 *
 */
@Component
public class EtlServicioImpl implements EtlServicio{

	@Autowired
	RepositorioJdbcImpl repositorioJdbc;
	
	@Autowired
	ExtractorDatos extractorDatos;
	
	@Autowired
	GestorCdm gestorCdm;
	
	@Autowired
	AuditorCdmHelper auditorCdmHelper;

	

	@Override
	public Collection<Extraccion> extraerDatos(String item) throws ExcepcionFuncional {
		// The single name is expanded into a list of items by GestorCdm, so every extraction path
		// goes through the list overload.
		return extraerDatos(gestorCdm.construirListaItems(item));		
	}


	@Override
	public Collection<Extraccion> extraerDatos(Collection<String> nombresIndicadores) throws ExcepcionFuncional {
		return extraerDatos(gestorCdm.construirListaItems(nombresIndicadores) );
	}
	

	@Override
	public Collection<Extraccion> extraerDatos(List<ConfigItemDatos> listaItem) throws ExcepcionFuncional {
		
		List<Extraccion> infoExtracciones = new ArrayList<Extraccion>();		
		
		for(ConfigItemDatos item : listaItem){
			// Data is only added after getDatos returns, so an item that throws adds nothing, gets
			// an Error audit entry instead of Fin, and does not stop the items after it.
			try{
				auditorCdmHelper.addInfoAuditoria("---   EXTRACCIÓN    ", "Inicio", "Item a procesar: "+item.toString());
				
				infoExtracciones.addAll(extractorDatos.getDatos(item));
				
				auditorCdmHelper.addInfoAuditoria("---   EXTRACCIÓN    ", "Fin   ", "Item procesado : "+item.toString());				
			}catch(Exception e){
				StringBuilder infoErr = new StringBuilder("Ocurrió un problema durante la extracción de datos del item ").append(item.getNombre());
				infoErr.append(". Los datos completos del item son los siguientes: ");
				infoErr.append(item.toString());
				Traza.error("FRACC.CDM", EtlServicioImpl.class, "extraerDatos()", infoErr.toString(), e);
				auditorCdmHelper.addInfoAuditoria("---   EXTRACCIÓN    ", "Error ", infoErr.toString(), e);
			}
		}
		
		return infoExtracciones;
	}



	@Override
	public Collection<Extraccion> transformarDatos(Collection<Extraccion> listaExtracciones) throws ExcepcionFuncional{

		//TODO Se deben implementar lógicas de transformación según el tipo de información obtenida en cada extracción
		List<Extraccion> infoExtraccionesTransformadas = new ArrayList<Extraccion>();
		// Each extraction gets its own try block, so one failure is traced and left out without
		// ending the loop.
		for(Extraccion extraccion : listaExtracciones){
			try{
				auditorCdmHelper.addInfoAuditoria("---   TRANSFORMACION", "Inicio", "Extraccion a transformar: "+extraccion.toString());
				//TODO Implementar transformación de la extracción para su posterior carga
				
				infoExtraccionesTransformadas.add(extraccion);
				auditorCdmHelper.addInfoAuditoria("---   TRANSFORMACION", "Fin   ", "Extraccion transformada : "+extraccion.toString());
			}catch(Exception e){
				StringBuilder infoErr = new StringBuilder("Ocurrió un problema durante la transformación de la extracción ").append(extraccion.toString());
				Traza.error("FRACC.CDM", EtlServicioImpl.class, "transformarDatos()", infoErr.toString(), e);
				auditorCdmHelper.addInfoAuditoria("---   TRANSFORMACION", "Error ", infoErr.toString(), e);
			}
		}
		return infoExtraccionesTransformadas;
	}



	@Override
	public Collection<String> enviarDatos(Collection<Extraccion> listaExtracciones, Collection<String> nombresRepositorios) throws ExcepcionFuncional {

		// CdmConfig maps each name to a Spring bean id: "Jdbc" becomes RepositorioJdbcImpl and
		// then repositorioJdbcImpl. A failed bean lookup happens here, before the per-repository
		// try block, so it reaches the caller.
		return enviarDatos(listaExtracciones, CdmConfig.getRepositorios(nombresRepositorios));
	}


	@Override
	public Collection<String> enviarDatosATodosLosRepositorios(Collection<Extraccion> listaExtracciones)
			throws ExcepcionFuncional {

		// The repository names come from the cdm.repositorios property, whose values are split on
		// ';' because CdmConfig sets that list delimiter.
		return enviarDatos(listaExtracciones, CdmConfig.getRepositoriosConfigurados());
	}


	@Override
	public Collection<String> enviarDatos(Collection<Extraccion> listaExtracciones, String nombreRepositorio)
			throws ExcepcionFuncional {
		// The single name is wrapped in a list so that it takes the same name-to-bean path as the
		// collection overload.
		ArrayList<String> nombresRepositorios = new ArrayList<String>();
		nombresRepositorios.add(nombreRepositorio);
		return enviarDatos(listaExtracciones, CdmConfig.getRepositorios(nombresRepositorios));
	}
	
	@Override
	public Collection<String> enviarDatos(Collection<Extraccion> datosTransformados, List<Repositorio> repositorios) throws ExcepcionFuncional {

		// Responses from all repositories are gathered into one collection in repository order.
		Collection<String> respuestas = new ArrayList<String>();
		
		// Every repository is sent the same full collection; when one throws, that repository is
		// traced and audited and the rest still load.
		for(Repositorio repositorio : repositorios)	{			
			try{
				//Realizamos la inserción de los datos en cada repositorio
				auditorCdmHelper.addInfoAuditoria("---   CARGA         ", "Inicio", "Cargas a realizar: "+datosTransformados.size()+". Repositorio utilizado: "+repositorio.toString());
				Collection<String> respuesta = repositorio.enviarDatos(datosTransformados);
				// A null response adds nothing to the result, and the Fin audit then records the
				// null or empty answer in place of a count.
				if(respuesta!=null){
					respuestas.addAll(respuesta);
				}
				
				auditorCdmHelper.addInfoAuditoria(
						"---   CARGA         ", 
						"Fin   ", 
						respuesta!=null&&respuesta.size()>0?
								"Cargas realizadas: "+respuesta.size()+". Repositorio utilizado: "+repositorio.toString()+". Respuestas obtenidas: "+Arrays.toString(respuesta.toArray())
								:"El repositorio "+repositorio.toString()+" devolvió una respuesta nula o vacía al hacer la carga");
			}catch(Exception e){
				StringBuilder infoErr = new StringBuilder("Se ha producido un error en la carga de datos de una de las extracciones del cuadro de mandos en el repositorio ").append(repositorio.toString());
				Traza.error("FRACC.CDM", EtlServicioImpl.class, "enviarDatos()", infoErr.toString(), e);
				auditorCdmHelper.addInfoAuditoria("---   CARGA         ", "Error ", infoErr.toString(), e);
			}
		}
			
		return respuestas;

	}


}
