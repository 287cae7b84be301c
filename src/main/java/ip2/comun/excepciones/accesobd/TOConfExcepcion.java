package ip2.comun.excepciones.accesobd;

import ip2.fracc.dominio.excepciones.ListaConfigTratamientos;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Bean que contiene la configuracion privada de cada excepcion, 
 * es decir, la lista de tratamientos asociados a la excepción.
 *
 */
public class TOConfExcepcion {
	
	/** CONSTANTES **/
	public static final String NOMBRE_CLAVE_DESTINO = "destino";
	public static final String NOMBRE_CLAVE_TRATAMIENTOS = "tratamientos";
	
	
	
	private static final String DESTINO_POR_DEFECTO = "fracc/errores/error-general";
	
	/** ATRIBUTOS **/
	private String nombreCualificadoExcepcion;
	private String destino;
	private ListaConfigTratamientos tratamientos;
	
	
	/**
	 * Constructor por defecto.
	 */
	public TOConfExcepcion() {
        // The list starts empty rather than null. Name and destination remain null.
        tratamientos = new ListaConfigTratamientos();
    }
	
	
	/**
	 * Constructor.
	 */
	public TOConfExcepcion(String aNombreCualificadoExcepcion) {
		// The destination stays null until setDestino is called.
		this(aNombreCualificadoExcepcion, null, new ListaConfigTratamientos());
	}
	
	
	
	/**
	 * Constructor.
	 * @param aNombreCualificadoExcepcion Nombre cualificado de la excepción.
	 * @param aDestino URL hacia la vista.
	 * @param aTratamientos Lista de configuraciones de tratamientos aplicados a
	 * 						esa excepción
	 */
	public TOConfExcepcion(String aNombreCualificadoExcepcion, String aDestino, ListaConfigTratamientos aTratamientos) {
		nombreCualificadoExcepcion = aNombreCualificadoExcepcion;
		destino = aDestino;
		tratamientos = aTratamientos;
	}
	
	
	
	public void setNombreCualificadoExcepcion(String tipoExcepcion) {
		nombreCualificadoExcepcion = tipoExcepcion;
	}
	
	
	
	public String getNombreCualificadoExcepcion() {
		return nombreCualificadoExcepcion;
	}
	
	
	
	/**
	 * Devuelve la lista de tratamientos.
	 * @return ListaTratamientos
	 */
	public ListaConfigTratamientos getConfTratamientos() {
		return tratamientos;
	}
	
	
	
	/**
	 * Returns the same list instance as getConfTratamientos, so changes made through either are
	 * shared.
	 */
	public ListaConfigTratamientos getConfiguracionTratamientos() {
		return tratamientos;
	}
	
	
	
	public void setConfiguracionTratamientos(ListaConfigTratamientos aTratamientos) {
		tratamientos = aTratamientos;
	}
	
	
	
	/**
	 * Devuelve la configuración de un tratamiento en concreto.
	 * @param aNombreTratamiento Nombre del tratamiento.
	 * @return configuración del tratamiento, o null si no existe
	 */
	public TOTratamientoExc getConfTratamiento(String aNombreTratamiento) {
		TOTratamientoExc tratamiento = null;
		
		// Returns the first entry whose name matches, or null when none does. Every entry needs a
		// non-null name, and the list must not be null.
		for (TOTratamientoExc trat : tratamientos) {
			if (trat.getNombre().equals(aNombreTratamiento)) {
				tratamiento = trat;
				break;
			}
		}
		
		return tratamiento;
	}
	
	
	
	public String getDestino() {
		return destino;
	}
	
	
	
	public void setDestino(String destino) {
		this.destino = destino;
	}
	
	
	
	@Override
	public String toString() {
		StringBuilder str = null;
        
		str = new StringBuilder("{");
        str.append(this.getClass().getName());
        str.append(" >>> [");
        // Lists every field of this object, including the whole treatment list.
        str.append(ToStringBuilder.reflectionToString(this));
        str.append("]}");
        
		return str.toString();
	}
}
