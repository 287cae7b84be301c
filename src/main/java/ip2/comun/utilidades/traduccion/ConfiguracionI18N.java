package ip2.comun.utilidades.traduccion;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clase de acceso a las distintas configuraciones de los ficheros bundle
 * de textos traducibles.
 */
public class ConfiguracionI18N {
	private String ESTA_CLASE =  ConfiguracionI18N.class.getName();
	
	/**
	 * Contendrá la lista de datos de configuración de bundles.
	 * La clave del elemento será el alias que se pueda asignar al bundle para
	 * poder usarlo y el valor contendrá el objeto con los datos de
	 * configuración.
	 */
	private HashMap<String, TOConfigBundle> bundles = new HashMap<String, TOConfigBundle>();
	
	/**
	 * Variable que contendrá el nombre del alias del bundle a utilizar por
	 * defecto, según la propiedad bundlePorDefecto de la configuración.
	 */
	private String aliasBundlePorDefecto = "";
	
	
	/**
	 * Created lazily on first request. If construction throws, it stays null and the next call
	 * tries to read the configuration again.
	 */
	private static ConfiguracionI18N confI18N = null;
	
	/**
	 * Constructor 
	 * @throws ExcepcionTecnicaAccesoRecursos Se dispara con los fallos de 
	 * lectura de la configuración.
	 */
	private ConfiguracionI18N() throws ExcepcionTecnicaAccesoRecursos{
		/* Carga con la configuracion de las properties. */
		cargarDatosConfiguracion();	
	}
	
	
	/**
	 * Función que servirá como constructor de la clase.
	 * Comprobará si se ha inicializado ya la clase o no y se construirá con la
	 * configuración por defecto.
	 * @return ConfiguracionI18N con la configuración de textos traducidos. Se
	 * podrá utilizar para posteriores búsquedas
	 * @throws ExcepcionTecnicaAccesoRecursos Se dispara si no se ha podido
	 * preparar ConfiguracionI18N
	 */
	public static ConfiguracionI18N getConfiguracionI18N() throws ExcepcionTecnicaAccesoRecursos{
		if(confI18N == null){
			// The configuration is loaded only here. Later changes to the properties are not seen
			// by this instance.
			confI18N = new ConfiguracionI18N();
		}/* Fin del if de que aún no se haya inicializado la clase. */
		
		/* Se devuelve confI18N. En el caso de que ya estuviera en memoria,
		 * será su valor pero en el caso de que no estuviera creado, se habrá
		 * inicializado con el código superior. */
		return confI18N; 
	}/* Fin del método getConfiguracionI18N(). */

	
	/**
	 * Método para cargar todos los datos necesarios.
	 * @throws ExcepcionTecnicaAccesoRecursos Se lanzará cuando se produzca algún error
	 * al intentar obtener la información del fichero de configuración o falten
	 * propiedades obligatorias.
	 */
	private void cargarDatosConfiguracion() throws ExcepcionTecnicaAccesoRecursos{
		final String METODO = "cargarDatosConfiguracion()";
		
		// Runs before any value is read, so every missing mandatory key is reported together in
		// one exception. An empty string means none is missing.
		String propiedadesNoEncontradas = 
				FraccConfigProperties.validarPropiedadesObligatorias(getListaPropiedadesObligatorias());
		
		/* Comprobación de que todas las propiedades existen. */
		if(propiedadesNoEncontradas.length()>0){
			final StringBuilder info = new StringBuilder("No se han encontrado las siguientes propiedades obligatorias: ");
			info.append(propiedadesNoEncontradas)
					.append(" en ")
					.append(FraccConfigProperties.getRutaNombre())
					.append(". Todas ellas deben estar configuradas para que pueda funcionar el servicio de textos traducibles.");
			
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.CFG.TEC.000", 
					 new String[]{
									propiedadesNoEncontradas, 
									FraccConfigProperties.getRutaNombre()
								 }, 
					 ESTA_CLASE, 
					 METODO, 
					 info.toString());
		}/* Fin del if de que faltan propiedades obligatorias. */
		
		/* Se cargan los datos obligatorios. */
		this.aliasBundlePorDefecto = FraccConfigProperties.getDato("i18n", "bundlePorDefecto");

		/* Se recorre la lista de bundle definida y se añade uno por uno. */
		TOConfigBundle toConfigBundle;
		// Each list entry becomes one alias. A repeated name replaces the earlier entry, with the
		// same data.
		for(final String nombreBundle: FraccConfigProperties.getNombresDeLista("fracc.i18n.bundles") ){
			toConfigBundle = new TOConfigBundle();
			toConfigBundle.setAlias(nombreBundle);
			// May be null when the entry has no nombreBase. Only the default bundle is checked
			// after the loop.
			toConfigBundle.setNombreBase(FraccConfigProperties.
												 getDato("i18n.bundle", 
														 nombreBundle, 
														 "nombreBase"));			
			// The default alias must also appear in fracc.i18n.bundles, since its entry is read
			// back from this map right after the loop.
			getBundles().put(nombreBundle, toConfigBundle);						
		}/* Fin del for de los bundles obtenidos del fichero de configuración. */
		
		
		/* Se comprueba que el bundle por defecto se haya cargado. */
		if(getBundles().get(this.aliasBundlePorDefecto).getNombreBase() == null){
			final String propiedad = FraccConfigProperties.getClave("i18n.bundle", 
																		aliasBundlePorDefecto, 
																		"nombreBase");
			final StringBuilder info = new StringBuilder("No se ha indicado el fichero donde está ubicado el bundle por defecto. ")
										.append("Este dato debería configurarse en la propiedad ")
										.append(propiedad)
										.append(" del fichero ")
									    .append(FraccConfigProperties.getRutaNombre());
			
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.CFG.TEC.000", 
					 								 new String[]{
																	propiedad, 
																	FraccConfigProperties.getRutaNombre()
																 }, 
					 								ESTA_CLASE, 
					 								METODO, 
					 								info.toString());
		}/* Fin del if de que no se haya definido el bundle por defecto. */
	}/* Fin del método cargarDatosConfiguracion(). */
	
	
	/**
	 * Método que obtiene el objeto con los datos config del bundle según el alias indicado
	 * como parámetro.
	 * @param nombre String con el alias con el que se registró en la lista de configuración
	 * el bundle que se quiere buscar para extraer los datos.
	 * @return TOConfigBundle con los datos del bundle de configuración de acuerdo con el
	 * alias enviado. Si no existe, devolverá null.
	 */
	public TOConfigBundle getBundle(String nombre){
		// Gives null for an unknown alias, which BundleTextosTraducidos turns into a null bundle
		// name.
		return getBundles().get(nombre);
	}
	
	/**
	 * Método que obtiene el objeto con los datos config del bundle por defecto.
	 * @return TOConfigBundle con los datos del bundle de configuración del bundle por defecto, en 
	 * el caso de que existan y haya sido posible leer el fichero de configuración. 
	 */
	public TOConfigBundle getBundlePorDefecto() {
		return getBundles().get(this.aliasBundlePorDefecto);
	}
	
	/**
	 * @param bundles the bundles to set
	 */
	public void setBundles(HashMap<String, TOConfigBundle> bundles) {
		// Replaces the whole map. getBundle and getBundlePorDefecto then read the new one.
		this.bundles = bundles;
	}
	/**
	 * @return the bundles
	 */
	public HashMap<String, TOConfigBundle> getBundles() {
		// Returns the stored map itself, so changes made by callers are seen by later lookups.
		return bundles;
	}

  /**
   * Método que cargará las propiedades que deberán encontrarse en el
   * fichero properties necesariamente.
   * @return ArrayList<String> con la lista de propiedades obligatorias
   * resultante.
   * @throws ExcepcionTecnicaAccesoRecursos Se podrá producir si no se ha
   * podido acceder al fichero.
   */
	private ArrayList<String> getListaPropiedadesObligatorias() 
				throws ExcepcionTecnicaAccesoRecursos{

		// FRACCBundle is mandatory whichever alias is configured as the default.
		final ArrayList<String> propsOblig = new ArrayList<String>();

		/* Recogemos la clave de la propiedad que debe de estar siempre presente. */
		propsOblig.add( FraccConfigProperties.getClave("i18n.bundle", 
													   "FRACCBundle", 
													   "nombreBase") );
		
		propsOblig.add( FraccConfigProperties.getClave("i18n", "bundlePorDefecto") );
		
		return propsOblig;		
	}/* Fin del método getListaPropiedadesObligatorias() */
	
}/*Fin de la clase ConfiguracionI18N */
