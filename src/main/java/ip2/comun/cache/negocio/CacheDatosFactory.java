package ip2.comun.cache.negocio;

import ip2.comun.cache.negocio.utilidades.ConfiguracionCacheDatos;
import ip2.comun.cache.negocio.utilidades.TOConfigCacheDatos;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.jndi.negocio.FRACCContext;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.util.HashMap;

public class CacheDatosFactory {
	/** Nombre de esta clase. */
	private static final String ESTA_CLASE = CacheDatosFactory.class.getName();

	
	/**
	 * Accede a la caché cuyo nombre es el que entra como parámetro.
	 * 
	 * @param nombreCache Nombre de la caché configurada.
	 * @return La caché con el nombre especificado.
	 * 
	 * @throws ExcepcionTecnica Si no se puede acceder al servicio de directorio o 
	 * a los datos de configuracion 
	 * o no hay ninguna caché configurada con ese alias.
	 *                          
	 */
	public CacheDatos getCache(String nombreCache)
			throws ExcepcionTecnica {
		
		String metodo = "getCache()";
		// These are the parameters attached to every exception raised in this method.
		Object[] datos = {nombreCache};
		CacheDatos cacheDatos = null;

		//Accedemos a los datos de configuración de las cachés de FRACC.
		//Si no están cargados, deberán cargarse para poder usarlos.
		HashMap<String,TOConfigCacheDatos> configCache = 
				ConfiguracionCacheDatos.getConfiguracionCacheDatos().getDatosConfiguracion();
		// This loads the configuration on first use. The static lookup below only sees an empty
		// map until that load has run.
		if (configCache == null) {
			throw new ExcepcionTecnicaAccesoRecursos(
					"FRACC.CAD.TEC.001", ESTA_CLASE, metodo, datos,
					"No se pudieron acceder a los datos de configuración o no están definidos");
		}
		
		//Accedemos al TOConfigCacheDatos de la caché de datos que se nos está pidiendo:
		TOConfigCacheDatos datosCache = 
				ConfiguracionCacheDatos.getTOConfigCacheDatos(nombreCache);
		// An unknown cache name stops here, before any directory lookup is attempted.
		if (datosCache == null) {
			throw new ExcepcionTecnicaJNDI(
					"FRACC.CAD.TEC.005",
					ESTA_CLASE,
					metodo,
					datos,
					"No hay definidos datos de configuración para la cache "
							+ nombreCache);
		}

		
		String subaplicAConcatenarAContextName = "";
		//Si está activado el uso de subaplicaciones, habrá que concatenar al contextName...
		if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
			Subaplicacion subaplicacion = null;
			// An empty list means the cache does not depend on the subapplication, so the one used
			// at framework startup applies.
			if (datosCache.getSubaplicaciones().size() == 0) {
				//No se especificaron subaplicaciones para la caché de datos en cuestión.
				//Se asume que ello significa que la configuración de dicha caché no depende
				//de la subaplicacion, lo que significa que debe usarse la misma que se utilizó al
				//levantar el framework
				subaplicacion = SubaplicacionesHelper.getSubaplicacionArranque();
			} else {
				//La caché sí tiene asociada alguna subaplicación (particular). Se obtiene esa aplicación.
				//A su nombre de subaplicación se concatenará a la propiedad contextName.
				subaplicacion = ContextoFraccHelper.getSubaplicacionAplicable();
			
				//Si la subaplicacion obtenida es nula, deberemos obtener la subaplicación de arranque.
				if (subaplicacion == null) {
					// If the current context has no applicable subapplication, the startup one is
					// used as a fallback.
					subaplicacion = SubaplicacionesHelper.getSubaplicacionArranque();
				}
			}
			
			//Si la "subaplicacion" resultante es nula, la configuración del mecanismo
			//de uso de subaplicaciones no es correcta.
			if (subaplicacion == null) {
				// Reaching this point means both the context and the startup subapplication were
				// null.
				StringBuilder info = new StringBuilder(
					"Está activado el mecanismo de uso de subaplicaciones pero ")
					.append("la configuración del mismo no parece ser correcta.");
				throw new ExcepcionTecnica("FRACC.CAD.TEC.006",
					CacheDatosFactory.class.getName(), metodo, datos, info.toString());
			}
			
			//Una vez que ya se tiene la subaplicacion apropiada, obtenemos su alias.
			subaplicAConcatenarAContextName = subaplicacion.getNombre();
			
		} else {
			//No se está utilizando el mecanismo de uso de Subaplicaciones.
			//En este caso se utilizará el alias de subaplicación del framework.
			subaplicAConcatenarAContextName = "ALIAS_SUBAPLICACION_FRACC";
		}
		
		//Una vez que hemos obtenido el alias de la subaplicación que debe aplicarse,
		//debemos concatenarlo al contextName de la caché cuyos datos se han accedido 
		//para poder, por fin, recuperar la caché de datos.
		try{
			// The directory key is contextName + "." + alias. Context name "miCache" with
			// subapplication "sub1" looks up "miCache.sub1"; without the mechanism it looks up
			// "miCache.ALIAS_SUBAPLICACION_FRACC".
			cacheDatos = (CacheDatos) 
			FRACCContext.getObjeto(new StringBuilder(datosCache.getContextName())
			.append(".").append(subaplicAConcatenarAContextName).toString());
		}catch (ExcepcionTecnicaJNDI etJNDI){
			// The original exception is extended and rethrown, not wrapped, so its code and stack
			// trace are kept and the key parts are added for diagnosis.
			StringBuilder infoAdicional = new StringBuilder(etJNDI.getInformacionAdicional())
				.append(". La caché con identificador '")
				.append(datosCache.getContextName())
				.append("' puede no estar configurada para el datasource asociao a la subaplicacion '")
				.append(subaplicAConcatenarAContextName)
				.append("'");
			etJNDI.setInformacionAdicional(infoAdicional.toString());
			throw etJNDI;
		}
		return cacheDatos;
	}

}
