package ip2.comun.excepciones.accesobd;

import java.util.Map;

/**
 * Holds the global parameters and the per-exception settings maps read from configuration.
 */
public class TOConfigGestionExcepciones {
	
	/** CONSTANTES **/
	public static final String MOSTRAR_CLAVE_EXCEPCION_AL_USUARIO = "MostrarClaveExcepcionAlUsuario";
	public static final String DESTINO_POR_DEFECTO_PARA_PETICIONES_AJAX = "DestinoPorDefectoParaPeticionesAjax";
	public static final String TIPO_RESPUESTA_JQXHR = "TipoRespuestaJqXHRParaPeticionesAjax";
	
	
	
	/** ATRIBUTOS **/
	private Map<String,String> parametrosGlobales;
	private Map<String,Map<String, Object>> excepciones;
	
	
	// GETTERS / SETTERS
	
	public Map<String, String> getParametrosGlobales() {
		return parametrosGlobales;
	}
	
	
	
	public void setParametrosGlobales(Map<String, String> parametrosGlobales) {
		this.parametrosGlobales = parametrosGlobales;
	}
	
	
	
	public Map<String,Map<String, Object>> getExcepciones() {
		return excepciones;
	}
	
	
	
	public void setExcepciones(Map<String,Map<String, Object>> aExcepciones) {
		this.excepciones = aExcepciones;
	}
	
	
	
	
	// MÉTODOS DE ACCESO A LAS PROPIEDADES
	
	/**
	 * Indica si el parametro esta especificado en el fichero de configuración como parametroGlobal, 
	 * en caso afirmativo se indica si éste está activado o no.
	 * @return Boolean.TRUE si el parámetro vale "TRUE" (sin distinguir mayúsculas),
	 * 		Boolean.FALSE en otro caso
	 */
	public Boolean isActivadoMostrarClaveExcepcionAlUsuario() {
		// The global parameters map must be set first, or a NullPointerException is thrown.
		String valorMostrarClave = getParametrosGlobales().get(MOSTRAR_CLAVE_EXCEPCION_AL_USUARIO);
		
		// Only "TRUE" in any letter case activates the option. A missing key, or values like "yes"
		// or "1", give FALSE.
		return ((valorMostrarClave != null) && ("TRUE".equalsIgnoreCase(valorMostrarClave))) ? Boolean.TRUE : Boolean.FALSE;
	}
}
