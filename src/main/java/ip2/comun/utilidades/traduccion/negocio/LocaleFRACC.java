package ip2.comun.utilidades.traduccion.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que contiene los locales a nivel de aplicación, usuario, navegador
 * y sesión, junto con la lista de locales permitidos en la aplicación.
 */
public class LocaleFRACC implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Locale localeNivelAplicacion = null;
	
	private Locale localeNivelUsuario = null;
	
	private Locale localeNivelNavegador = null;
	
	private Locale localeNivelSesion = null;
	
	/**
	 * Lista de locales que estarán permitidos en la aplicación.
	 */
	private Collection<Locale> localesPermitidos = null;
	
	/**
	 * El constructor del objeto locale FRACC
	 */
	public LocaleFRACC(){
		String localeEnConfig = null;
		
		try{
			// If getDato throws, the application locale stays null, the permitted list is left
			// empty and only the warning remains.
			localeEnConfig = FraccConfigProperties.getDato("i18n", "localeNivelAplicacion");

			if( localeEnConfig != null ){
				// A value that cannot be resolved gives null here. The es_ES fallback applies only
				// when the property is absent.
				localeNivelAplicacion = LocaleHelper.getLocaleFromString(localeEnConfig, Boolean.FALSE);
			}
			else{
				// Si no ha llegado el dato lo dejaremos por defecto en español.
				localeNivelAplicacion = new Locale("es", "ES");
			}/* Fin del else que no ha llegado el dato. */
			
			// Must run after localeNivelAplicacion is set, because it appends that locale to the
			// permitted list.
			rellenarLocalesPermitidos();
			
		}catch(ExcepcionTecnicaAccesoRecursos etAR){
			Traza.warn("FRACC.I18N",
					LocaleHelper.class,
					"new LocaleHelper()",
					"No fue posible obtener el locale a nivel de aplicación del fichero " +
					"de configuración de FRACC, por lo que se supondrá como no definido.",
					etAR);
			if(localesPermitidos == null){
				localesPermitidos = new ArrayList<Locale>();
			}
		}
	}/* Fin del construcor de la clase. */
	
	
	/**
	 * Obtener la lista de locales permitidos en la aplicación según
	 * la configuración de FRACC y de la aplicación. Aunque modificable, 
	 * se proporcionará la colección de datos inicializada con la configuración
	 * prevista.
	 * @return Collection<Locale> con los locales que pueden manejarse por la aplicación.
	 */
	protected Collection<Locale> getLocalesPermitidos(){
		return localesPermitidos;
	}
	
	
	/**
	 * Obtiene la lista de locales permitidos definida en la propiedad
	 * fracc.i18n.localesPermitidos y la guarda en la colección. Los que no
	 * se puedan resolver se descartan. El locale a nivel de aplicación se
	 * añade también si no estuviera ya incluido.
	 * @throws ExcepcionTecnicaAccesoRecursos Será lanzada cuando se produzca
	 * algún error de lectura al acceder al fichero de configuración.
	 */
 	private void rellenarLocalesPermitidos() throws ExcepcionTecnicaAccesoRecursos{
		final Collection<String> locales = FraccConfigProperties.
											getNombresDeLista("fracc.i18n.localesPermitidos");
		Locale aux = null;

		localesPermitidos = new ArrayList<Locale>();
		
		// Se recorre la lista obtenida para resolver cada locale.
		for(final String locale : locales){
			// Entries may use "_" or "-". A bare language such as "en" is expanded through
			// LocaleHelper's table, here to en_GB. Unresolvable entries are skipped.
			aux = LocaleHelper.getLocaleFromString(locale, false);
			if(aux != null ){
				localesPermitidos.add(aux);
			}/*Fin del if de que el locale se ha resuelto correctamente */
		}/* Fin del for de los locales propios permitidos en la aplicacion. */

		// Comprobación de que localeNivelAplicacion se ha rellenado con algun dato válido. Si
		// se rellenó ese dato y no estuviera ya definido, se guardará también como válido.
		if(localeNivelAplicacion != null 
				&& ( localesPermitidos.isEmpty() 
						|| !localesPermitidos.contains(localeNivelAplicacion) ) ){
			// The application locale is appended last and at most once. With ["fr_FR"] configured
			// and es_ES as the application locale, the list is [fr_FR, es_ES].
			localesPermitidos.add(localeNivelAplicacion);
		}/* Fin del if de que estaba correctamente cargado el nivel de la aplicacion. */
	}/* Fin del método rellenarLocalesPermitidos() */
	
	
	/**
	 * Recupera el Locale aplicable más adecuado a la sesión
	 * del usuario que está navegando por la aplicación.
	 * El Locale del navegador sólo se utilizará si su lenguaje y país
	 * están dentro de los permitidos en la aplicación.
	 * El orden de prioridad para sacar el locale es el dado a continuación:
	 * 1.- Locale de sesión
	 * 2.- Locale de usuario
	 * 3.- Locale del navegador
	 * 4.- Locale de la aplicación
	 * Se utiliza siempre los niveles superiores disponibles según el orden previo.
	 * @return java.util.Locale con el locale a aplicar en el nivel de usuario.
	 */
	public Locale getLocaleAplicable(){
		Locale locAplicable = null;
		
		// Session and user levels are returned without checking the permitted list. Only the
		// browser level is filtered.
		if(localeNivelSesion != null ){
			locAplicable = localeNivelSesion;
		}else if ( localeNivelUsuario != null ) {
			locAplicable = localeNivelUsuario;
		}else if ( localeNivelNavegador != null
					&&
				   localesPermitidos.contains
				   (
					   new Locale
					   (
						   localeNivelNavegador.getLanguage(),
						   localeNivelNavegador.getCountry()
					   )
				   )
				 ) 
		{
			// The check compares language and country only. A browser locale es_ES_x passes when
			// es_ES is permitted, and is returned with its variant.
			locAplicable = localeNivelNavegador;

		}else{
			// May be null when the configuration could not be read or its value did not resolve.
			locAplicable = localeNivelAplicacion;
		}
		
		return locAplicable;		
	}/* Fin del método getLocaleAplicable(). */


	/**
	 * @return the localeNivelAplicacion
	 */
	public Locale getLocaleNivelAplicacion() {
		return localeNivelAplicacion;
	}


	/**
	 * @param localeNivelUsuario the localeNivelUsuario to set
	 */
	public void setLocaleNivelUsuario(Locale localeNivelUsuario) {
		this.localeNivelUsuario = localeNivelUsuario;
	}
	/**
	 * @return the localeNivelUsuario
	 */
	public Locale getLocaleNivelUsuario() {
		return localeNivelUsuario;
	}


	/**
	 * @param localeNivelSesion the localeNivelSesion to set
	 */
	public void setLocaleNivelSesion(Locale localeNivelSesion) {
		this.localeNivelSesion = localeNivelSesion;
	}
	/**
	 * @return the localeNivelSesion
	 */
	public Locale getLocaleNivelSesion() {
		return localeNivelSesion;
	}

	/**
	 * @param localeNivelNavegador the localeNivelNavegador to set
	 */
	public void setLocaleNivelNavegador(Locale localeNivelNavegador) {
		this.localeNivelNavegador = localeNivelNavegador;
	}
	/**
	 * @return the localeNivelNavegador
	 */
	public Locale getLocaleNivelNavegador() {
		return localeNivelNavegador;
	}
	
	
	/**
	 * @return the String con la información del objeto
	 */
	@Override
	public String toString() {
		final StringBuilder texto = new StringBuilder("{");
		
		// reflectionToString lists every field, including the permitted collection.
		texto.append(getClass().getName())
				.append(" >>> [")
				.append(ToStringBuilder.reflectionToString(this))
				.append("]}");
		
		return texto.toString();
	}/* Fin del método toString(). */

}/* Fin de la clase LocaleFRACC. */
