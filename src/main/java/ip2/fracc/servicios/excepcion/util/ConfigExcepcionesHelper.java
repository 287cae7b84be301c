package ip2.fracc.servicios.excepcion.util;

import ip2.comun.excepciones.accesobd.TOConfExcepcion;
import ip2.comun.excepciones.accesobd.TOConfigGestionExcepciones;
import ip2.comun.excepciones.accesobd.TOTratamientoExc;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.fracc.core.excepciones.FraccExceptionResolver;
import ip2.fracc.dominio.excepciones.ListaConfigTratamientos;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.util.Map;

/**
 * Helper que permite acceder a la configuracion del los componentes de gestion de excepciones del Fracc.
 *
 */
public class ConfigExcepcionesHelper {

	public final static String NOMBRE_BEAN_FRACCEXCEPTIONRESOLVER = "fer";
	
	/**
	 * Obtiene la configuracion necesaria para gestionar las excepciones en la aplicacion.
	 * @return Objeto que encapsula la configuracion para acceder a la
	 * gestion de las excepciones tecnicas.
	 */
	public static TOConfigGestionExcepciones getConfiguracionGestionExcepciones(){
		// The resolver is fetched from the Spring context by the bean name "fer" on every call,
		// and must be a FraccExceptionResolver.
		FraccExceptionResolver fraccExceptionResolver = (FraccExceptionResolver)ContextoAplicacionSpringHelper.getBean(NOMBRE_BEAN_FRACCEXCEPTIONRESOLVER);
		return fraccExceptionResolver.getConfiguracionGestionExcepciones();
	}
	
	/**
	 * Indica si el sistema está configurado para mostrar al usuario la clave de
	 * la excepcion.
	 * @return TRUE -> está configurado para mostrar al usuario la clave de la
	 * 					excepcion.
	 * 			FALSE -> no está configurado para mostrar al usuario la clave de 
	 * 						la excepcion.
	 */
	public static Boolean isActivadoMostrarClaveExcepcionAlUsuario(){
		return getConfiguracionGestionExcepciones().isActivadoMostrarClaveExcepcionAlUsuario();
	}
	
	/**
	 * Obtiene una lista con los tratamientos configurados para una excepcion.
	 * <p>
	 * La lista obtenida NO incluye los tratamientos de las superclases
	 * sino solo los tratamientos definidos explicitamente en la configuracion
	 * recibida como parametro.
	 * @param configExcepcion Configuracion de la Excepcion de la que se
	 * quiere obtener los tratamientos.
	 * @return Lista con los tratamientos que tienen bean de tratamiento
	 * definido en la configuracion de la excepcion.
	 */
	private static ListaConfigTratamientos getTratamientosConfigurados(Map<String, Object> configExcepcion){
		ListaConfigTratamientos tratamientosExcepcion = new ListaConfigTratamientos();
		Map<String, Object> mapaTratamientosExcepcion = (Map<String, Object>)configExcepcion.get("tratamientos");
		// The list follows the iteration order of the configured map.
		for(String claveTratamiento : mapaTratamientosExcepcion.keySet()){
			Map<String, Object> datosTratamiento = (Map<String, Object>)mapaTratamientosExcepcion.get(claveTratamiento);
			// Entries without a "beanTratamiento" key are skipped. Each value must be a Map, and
			// the map key becomes the treatment key.
			if(datosTratamiento.containsKey("beanTratamiento")){
				tratamientosExcepcion.add(new TOTratamientoExc(claveTratamiento, datosTratamiento));
			}
		}
		return tratamientosExcepcion;
	}
	
	/**
	 * Obtiene una lista con todos los tratamientos configurados para una excepcion.
	 * @param nombreCualificadoExcepcion Nombre cualificado de la clase de la Excepcion a la
	 * que se le quiere obtener los tratamientos configurados.
	 * @return Lista con los tratamientos asociados a la excepcion cuyo nombre se
	 * pase como parametro.
	 * @throws ExcepcionTecnicaAccesoRecursos Si ocurre algun error al buscar la
	 * configuracion de los tratamientos.
	 */
	private static ListaConfigTratamientos getTratamientos(String nombreCualificadoExcepcion) throws ExcepcionTecnicaAccesoRecursos{
		ListaConfigTratamientos tratamientos = new ListaConfigTratamientos();
		// The exception map is keyed by fully qualified class name, so a missing entry just means
		// this level has no settings of its own.
		Map<String, Object> configExcepcion = getConfiguracionGestionExcepciones().getExcepciones().get(nombreCualificadoExcepcion);
		try{
			if(configExcepcion != null && configExcepcion.containsKey("tratamientos")){
				tratamientos.addAll(getTratamientosConfigurados(configExcepcion));
				// Unlike getDestino, this still climbs to the superclass after finding treatments,
				// so the result holds this class's own treatments first and then those of every
				// ancestor that defines them.
				tratamientos.addAll(getTratamientos(ConfigExcepcionesHelper.class.
				        getClassLoader().loadClass(nombreCualificadoExcepcion).getSuperclass().getName()));
			}else{
				// Object has no superclass, so the climb stops here; an exception with no
				// treatments anywhere in its chain gets an empty list.
				if (nombreCualificadoExcepcion.equalsIgnoreCase(Object.class.getName())) {
					return tratamientos;
				} else
					tratamientos.addAll(getTratamientos(ConfigExcepcionesHelper.class
							.getClassLoader().loadClass(nombreCualificadoExcepcion)
							.getSuperclass().getName()));
			}
		}catch(ClassNotFoundException cnfEx){
			String [] atribs = new String[]{nombreCualificadoExcepcion};
			Object [] argumentos = new Object[]{nombreCualificadoExcepcion};
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011",
					atribs, ConfigExcepcionesHelper.class.getName(), "getTratamientos()", argumentos, cnfEx, "No se pudo encontrar la clase proporcionada.");
		}
		return tratamientos;
	}
	
	/**
	 * Obtiene la configuración de una excepción.
	 * @param nombreCualificadoExcepcion Nombre cualificado de la clase de la excepción de la
	 * que queremos obtener la excepción.
	 * @return Configuración de la excepción.
	 * @throws ExcepcionTecnicaAccesoRecursos Si ocurre algún error al leer los datos de
	 * configuración.
	 */
	public static TOConfExcepcion getConfiguracionExcepcion(String nombreCualificadoExcepcion) throws ExcepcionTecnicaAccesoRecursos{
		// The hierarchy is walked twice, once for the destination and once for the treatments, and
		// either walk can throw.
		return new TOConfExcepcion(nombreCualificadoExcepcion, getDestino(nombreCualificadoExcepcion), getTratamientos(nombreCualificadoExcepcion));
	}
	
	/**
	 * Devuelve el destino configurado para la excepcion identificada por el nombre
	 * cualificado de la clase de la excepcion.
	 * <p>
	 * Solo obtendr&aacute; uno. Se obtiene la configuracion de las 
	 * superclases de la excepcion solo si aun no se le ha podido encontrar
	 * un destino.
	 * @param nombreCualificadoExcepcion Nombre cualificado de la clase java que representa
	 * a la excepcion para la que se necesita obtener el destino.
	 * @return Valor del destino definido en la configuracion con hayado para la excepcion.
	 * @throws ExcepcionTecnicaAccesoRecursos Si ocurre algun error al buscar la
	 * configuracion del destino.
	 */
	private static String getDestino(String nombreCualificadoExcepcion) throws ExcepcionTecnicaAccesoRecursos{
		String destino = null;
		Map<String, Object> configExcepcion = getConfiguracionGestionExcepciones().getExcepciones().get(nombreCualificadoExcepcion);
		try{
			// The first class up the hierarchy with a "destino" key wins, even if its value is
			// null; ancestors are not consulted after that.
			if(configExcepcion != null && configExcepcion.containsKey("destino")){
				destino = (String) configExcepcion.get("destino");
			}else{
				// Object has no superclass, so the climb stops here and the result is null when no
				// class in the chain defines a destination.
				if(nombreCualificadoExcepcion.equals(Object.class.getName()))
					destino = null;
				else
					destino = getDestino(ConfigExcepcionesHelper.class.
							getClassLoader().loadClass(nombreCualificadoExcepcion).getSuperclass().getName());
			}
		}catch(ClassNotFoundException cnfEx){
			String [] atribs = new String[]{nombreCualificadoExcepcion};
			Object [] argumentos = new Object[]{nombreCualificadoExcepcion};
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.011",
					atribs, ConfigExcepcionesHelper.class.getName(), "getAtributosTratamiento()", argumentos, cnfEx, "No se pudo encontrar la clase proporcionada.");
		}
		return destino;
	}

}
