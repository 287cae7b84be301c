/*
 * Implements Repositorio as a Spring component; its working logic turns extractions into copies
 * whose extracted values are strings or null. aplicarTransformaciones builds one new Extraccion
 * per input, copying the application acronym, item name and interval bounds, then hands the data
 * map to getTransformacion. getTransformacion formats date-like values with a millisecond pattern
 * and converts other non-null values with toString. getInfo reports the class name so callers can
 * tell which repository is active.
 */
package ip2.fracc.servicios.cdm.repo;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.dominio.cdm.Aplicacion;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Extraccion;
import ip2.fracc.dominio.cdm.Indicador;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.springframework.stereotype.Component;

@Component
public class RepositorioElasticSearchImpl
	implements Repositorio {

	@Override
	public Collection<String> enviarDatos(Collection<Extraccion> extracciones) throws ExcepcionTecnica {
		
		List<String> respuestas = new ArrayList<String>();
		
		return respuestas;
	}
	
	/**
	 * Input order is kept because results are appended to a LinkedList in iteration order; an
	 * empty collection yields an empty list, and a null one throws NullPointerException at the
	 * loop.
	 */
	private List<Extraccion> aplicarTransformaciones(Collection<Extraccion> extracciones){
		
		List<Extraccion> extraccionesTransformadas = new LinkedList<Extraccion>();
		
		// Se itera por las extracciones
		for(Extraccion extraccion : extracciones){
			
			// A fresh object is filled rather than the input modified, so the caller's extraction
			// and its data map stay as they were.
			Extraccion extraccionTransformada = new Extraccion();
			extraccionTransformada.setAcronimoAplicacion(extraccion.getAcronimoAplicacion());
			extraccionTransformada.setNombreItem(extraccion.getNombreItem());
			extraccionTransformada.setMomentoInicioIntervaloExtraido(extraccion.getMomentoInicioIntervaloExtraido());
			extraccionTransformada.setMomentoFinIntervaloExtraido(extraccion.getMomentoFinIntervaloExtraido());
			// Las fechas extraidas deben transformarse a string
			extraccionTransformada.setDatosExtraidos( getTransformacion(extraccion.getDatosExtraidos()) );

			// Se añade la extraccion transformada
			extraccionesTransformadas.add(extraccionTransformada);
			
		}
		
		return extraccionesTransformadas;
	
	}
	
	private Map<String,Object> getTransformacion(Map<String,?> datos){

		// TreeMap sorts the output by key, so column aliases come out alphabetically; with natural
		// ordering a null key would make put throw.
		Map<String,Object> datosTransformados = new TreeMap<String, Object>();
		
		// Las fechas extraidas deben transformarse a string
		for(Map.Entry<String,?> entradaDatos : datos.entrySet()){
			
			Object dato = null;
			// Timestamp values read through JDBC extend java.util.Date, so they are formatted
			// here, in the JVM default time zone, with milliseconds after a comma.
			if(entradaDatos.getValue()!=null && (entradaDatos.getValue() instanceof Date)){
				dato = new DateTime(  ((java.util.Date)entradaDatos.getValue()).getTime()   ).toString("yyyy-MM-dd HH:mm:ss,SSS");
			}else if(entradaDatos.getValue()!=null && (entradaDatos.getValue() instanceof java.sql.Date)){
				dato = new DateTime(  ((java.sql.Date)entradaDatos.getValue()).getTime()   ).toString("yyyy-MM-dd HH:mm:ss,SSS");
			}else if(entradaDatos.getValue()!=null && (entradaDatos.getValue() instanceof DateTime)){
				dato = ((DateTime)entradaDatos.getValue()).toString("yyyy-MM-dd HH:mm:ss,SSS");
			}else if(entradaDatos.getValue()!=null){
				// Other types use their own toString, so an Integer 42 becomes the string 42 and a
				// BigDecimal keeps its scale.
				dato = entradaDatos.getValue().toString();
			}
			// Null values are not dropped: the key is still stored with null, so the output has
			// exactly the input's keys.
			datosTransformados.put( entradaDatos.getKey(), dato );
		}
		
		return datosTransformados;
	}

	@Override
	public List<?> getDatos(String acronimoAplicacion, Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnica {
		// TODO Desarrollar con ElasticSearch
		return null;
	}

	@Override
	public List<?> getDatos(Collection<ConfigItemDatos> listaItemDatos, Date fechaInicio, Date fechaFin) throws ExcepcionTecnica {
		// TODO Desarrollar con ElasticSearch
		return null;
	}

	@Override
	public List<String> getNombresIndicadores() throws ExcepcionFuncional {
		// TODO Desarrollar con ElasticSearch
		return null;
	}

	@Override
	public List<Aplicacion> getAplicacionesDisponibles() throws ExcepcionFuncional {
		// TODO Desarrollar con ElasticSearch
		return null;
	}

	/**
	 * Not declared by Repositorio, so only callers holding this concrete type can reach it.
	 */
	public List<Indicador> getIndicadores() throws ExcepcionTecnica {
		// TODO Desarrollar con ElasticSearch
		return null;
	}

	@Override
	public List<?> getDatos(Date fechaInicio, Date fechaFin) throws ExcepcionTecnica {
		// TODO Desarrollar con ElasticSearch
		return null;
	}

	@Override
	public LinkedHashMap<String, Integer> getDatosAcumulados( String acronimoAplicacion, Collection<ConfigItemDatos> listaItemDatos, Date inicioPeriodoExtraccion, Date finPeriodoExtraccion ) throws ExcepcionTecnica {
		return null;
	}

	@Override
	public LinkedHashMap<String, Integer> getDatosAcumulados( Collection<ConfigItemDatos> listaItemDatos, Date inicioPeriodoExtraccion, Date finPeriodoExtraccion ) throws ExcepcionTecnica {
		return null;
	}

	@Override
	public LinkedHashMap<String, Integer> getDatosAcumulados( Date inicioPeriodoExtraccion, Date finPeriodoExtraccion ) throws ExcepcionTecnica {
		return null;
	}

	@Override
	public String getInfo() {
		// The fully qualified class name identifies this implementation in informational messages.
		return RepositorioElasticSearchImpl.class.getName();
	}
	
}
