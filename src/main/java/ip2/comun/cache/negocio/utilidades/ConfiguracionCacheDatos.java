package ip2.comun.cache.negocio.utilidades;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;

import java.util.Collection;
import java.util.HashMap;

/**
 * Clase que proporciona todas las funcionalidades y procedimientos de acceso
 * a la configuración de caché de datos.
 * 
 * Como características principales de esta clase, destacan las siguientes:
 * <p>
 * <ol><li>Es una clase que puede ser instanciada como un átomo, singleton.</li>
 * <li>Almacena en un mapa el conjunto de parametros configurados.</li>
 * <li>Es capaz de indicar como está estructurada y es capaz de, recibiendo un nombre de 
 * caché indicado, indicar si existe y proporcionar sus datos en un TOConfigCacheDatos</li>
 * </ol>
 * </p>
 */
public class ConfiguracionCacheDatos
{


	/* *****************************************************************************************
	 * 									ATRIBUTOS												   *
	 * ***************************************************************************************/

	/** Instancia de la clase. */
	private static ConfiguracionCacheDatos confCacheDatos = null;

	/** Mapa con los parámetros de configuración. */
	private static HashMap<String,TOConfigCacheDatos> datosConfiguracion = new HashMap<String,TOConfigCacheDatos>();

	/** Indica si la configuración se ha cargado. */
	private static boolean configuracionCargada = false;



	/* *****************************************************************************************
	 * 									SINGLETON												   *
	 * ***************************************************************************************/
	
	/**
	 * Constructor de la clase. Recien construida se cargan los datos de configuración.
	 * @throws ExcepcionTecnicaAccesoRecursos En caso de que haya algún fallo al leer la
	 * configuracion.
	 */
	private ConfiguracionCacheDatos () throws ExcepcionTecnicaAccesoRecursos
	{
		// The flag is set only after loading succeeds. If loading throws, confCacheDatos stays
		// null and the next call to getConfiguracionCacheDatos() loads again. Caches stored before
		// the failure remain in the static map and are overwritten on the retry.
		cargarDatosConfiguracion();
		configuracionCargada = true;
	}

	
	
	/**
	 * Este método sirve para obtener todos los datos de configuración.
	 * @return confCacheDatos.
	 * @throws ExcepcionTecnicaAccesoRecursos Si falla la carga de los datos de configuración.
	 */
	public static ConfiguracionCacheDatos getConfiguracionCacheDatos () 
		throws ExcepcionTecnicaAccesoRecursos 
	{
		// The configuration is loaded only on the first call. Later calls return the same instance
		// without rereading properties.
		if (confCacheDatos == null)
		{
			confCacheDatos = new ConfiguracionCacheDatos ();
		}
		
		return confCacheDatos;
	}

	
	
	/* *****************************************************************************************
	 * 									GETTERS													   *
	 * ***************************************************************************************/
	
	/**
	 * Este método devuelve la información de configuración.
	 * @return El mapa con los parametros de configuración.
	 * @throws ExcepcionTecnicaAccesoRecursos Si se intenta acceder a la configuración
	 * sin haberla cargado previamente.
	 */
	public HashMap<String,TOConfigCacheDatos> getDatosConfiguracion () 
		throws ExcepcionTecnicaAccesoRecursos 
	{
		if (datosConfiguracion == null)
		{
			throw new ExcepcionTecnicaAccesoRecursos (
				"FRACC.CAD.TEC.000",
				ConfiguracionCacheDatos.class.getName(),
				"getDatosConfiguracion()",
				"No se ha cargado el fichero de propiedades."
			);
		}
		
		return datosConfiguracion;
	}



	/* *****************************************************************************************
	 * 			 								OTROS FUNCIONES										   *
	 * ***************************************************************************************/

	/**
	 * Este método sirve para comprobar si existe la caché de datos cuyo nombre es 
	 * el que entra como parámetro.
	 * 
	 * @param nombreCacheBuscada Nombre de la caché cuya existencia se desea verificar.
	 * @return <b>true</b> : Si existe la caché cuyo nombre es nombreCacheBuscada.
	 * <p>
	 *         <b>false</b> : En otro caso.
	 *</p>
	 */
	public static boolean existeCache(String nombreCacheBuscada)
	{
		boolean existe = false;
		
		// existeCache and getTOConfigCacheDatos are static and read the map directly. Before
		// getConfiguracionCacheDatos() has run, they see an empty map and report every cache as
		// absent.
		if (datosConfiguracion != null) {
			for (String nombreCache : datosConfiguracion.keySet()) {
				if (nombreCache.equals(nombreCacheBuscada)) {
					existe = true;
				}
			}
		}
		
		return existe;
	}

	
	/**
	 * Este método se utiliza para acceder a los datos de configuración de una caché de datos 
	 * concreta. Se accede a los datos mediante el nombre de la caché cuya información se desea
	 * buscar.
	 * @param nombreCacheBuscada Identificador de búsqueda dentro del mapa de la configuración.
	 * @return Objeto de transferencia con los datos de configuración de la caché cuyo nombre se
	 * proporciona como parámetro.
	 */
	public static TOConfigCacheDatos getTOConfigCacheDatos(String nombreCacheBuscada)
	{
		// Returns null for a name that is not configured, and also when called before the
		// configuration is loaded.
		return datosConfiguracion.get(nombreCacheBuscada);
	}
	



	/* *****************************************************************************************
	 * 							METODOS DE CARGA DE DATOS DE CONFIGURACION						   *
	 * ***************************************************************************************/

	/**
	 * Este método carga en memoria todos los datos referentes a la configuración de caché de
	 * datos.
	 * 
	 * @throws ExcepcionTecnicaAccesoRecursos Se produce ésta si no se han configurado
	 * todas la propiedades que se indican como obligatorias.
	 */
	private void cargarDatosConfiguracion() 
		throws ExcepcionTecnicaAccesoRecursos{
		String metodo="cargarDatosConfiguracion()";
		TOConfigCacheDatos toConfigCacheDatos=null;
		Collection<String> listaCaches=null;
		String nombreContexto=null;
		String claseDAO=null;
		Collection<String> nombresSubaplicaciones = null;
		// The names listed under "fracc.cacheDatos.caches" are then used to read each cache's
		// properties with the "cacheDatos.cache" prefix.
		listaCaches=FraccConfigProperties.getNombresDeLista("fracc.cacheDatos.caches");
		for(String nombreCache:listaCaches){
			nombreContexto=FraccConfigProperties.getDato("cacheDatos.cache", nombreCache, "identificador");
			claseDAO=FraccConfigProperties.getDato("cacheDatos.cache", nombreCache, "claseAccesoBD");
			nombresSubaplicaciones = SubaplicacionesHelper.getNombresSubaplicacionesFromLista(
				"cacheDatos.cache", 
				nombreCache, 
				"subaplicaciones"
			);
			// The transfer object is built before validation. If a required property is missing,
			// it is discarded, but caches from earlier iterations are already in the map.
			toConfigCacheDatos=new TOConfigCacheDatos(nombreCache);
			// An empty value is treated the same as a missing property.
			if(nombreContexto==null||"".equals(nombreContexto)){
				StringBuilder info=new StringBuilder("No se definió para la caché de datos con nombre ")
				.append(nombreCache).append(" la propiedad obligatoria ")
				.append("identificador");
				throw new ExcepcionTecnicaAccesoRecursos("FRACC.CAD.TEC.006",ConfiguracionCacheDatos.class.getName(), metodo, info.toString());
			}
			toConfigCacheDatos.setContextName(nombreContexto);
			if(claseDAO==null||"".equals(claseDAO)){
				StringBuilder info=new StringBuilder("No se definió para la caché de datos con nombre ")
				.append(nombreCache).append(" la propiedad obligatoria ")
				.append("claseAccesoBD");
				throw new ExcepcionTecnicaAccesoRecursos("FRACC.CAD.TEC.006",ConfiguracionCacheDatos.class.getName(),metodo,info.toString());
			}
			toConfigCacheDatos.setNombreClaseAccesoBD(claseDAO);
			//Insertamos las subaplicaciones asociadas a esta caché:
			// - Si no se especificó lista de subaplicaciones asociadas a esta caché:
			//      - Se verifica si se está utilizando el mecanismo de subaplicaciones. En caso negativo,
			//         se creará una subaplicación ficticia con el alias del framework, que se alamcenará como
			//         la única dentro de la configuración.
			//      - En caso de que la funcionalidad de subaplicaciones esté activa, se considerará que 
			// 		 la caché utiliza la subaplicación de arranque, por lo que se obtiene la información de
			//       la misma de la clase SubaplicacionesHelper.
			// - Si se especificó o especificaron subaplicaciones asociadas a esta caché, se añadirán todas
			//    al mapa de subaplicaciones de la caché que se está configurando.
			if (nombresSubaplicaciones.size() == 0) {
				if (!SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
					toConfigCacheDatos.getSubaplicaciones().put("ALIAS_SUBAPLICACION_FRACC", 
						Subaplicacion.getSubaplicacionFicticia());
				} else {
					toConfigCacheDatos.getSubaplicaciones().put("ARRANQUE", 
						SubaplicacionesHelper.getSubaplicacionArranque());
				}
			} else {
				// Entries are keyed by name, so a name listed twice yields a single entry. Each
				// Subaplicacion is built from its name alone.
				for (String nombreSubaplicacion : nombresSubaplicaciones) {
					Subaplicacion subaplic = new Subaplicacion(nombreSubaplicacion);
					toConfigCacheDatos.getSubaplicaciones().put(nombreSubaplicacion, subaplic);
				}
			}
			// A cache name repeated in the list replaces the configuration stored for it earlier.
			datosConfiguracion.put(nombreCache, toConfigCacheDatos);
		}
	}
	

}
