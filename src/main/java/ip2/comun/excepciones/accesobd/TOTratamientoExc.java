package ip2.comun.excepciones.accesobd;

import ip2.comun.excepciones.negocio.utilidades.ITratamientoExc;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Entidad que contiene la configuración de un tratamiento concreto. 
 * Puede ser:
 *   - Atributo de una excepción: por tanto se aplica sólo a la configuración de esa excepción.
 *   - Estar en el listado de tratamientos de parámetros globales: se aplicará este tratamiento 
 *     sólo si no se ha definido ya ese tratamiento para la excepción.
 *
 */
public class TOTratamientoExc {
	
	/** CONSTANTES **/
	public static final String CLAVE_MAP_BEAN_TRATAMIENTO = "beanTratamiento";
	private static String CLAVE_MAP_ACTIVACION_TRATAMIENTO = "activado";
	
	
	
	/** ATRIBUTOS **/
	private String nombre;
	private ITratamientoExc tratamiento;
	/**
	 * A treatment stays active unless its attributes say otherwise or desactivar() is called.
	 */
	private boolean activado = true; // por defecto los tratamientos están activados
	private Map<String, String> atributos;
	
	
	
	/**
	 * Constructor por defecto
	 */
	public TOTratamientoExc() {
		
	}
	
	
	public TOTratamientoExc(String aNombre, Map<String, Object> aAtributos) {
		setNombre(aNombre);
		setAtributos(aAtributos);
	}
	
	
	/**
	 * Ctor
	 * @param aAtributos Mapa con atributos para el tratamiento, entre ellos
	 * 			beanTratamiento y activado.
	 */
	public TOTratamientoExc(Map<String, Object> aAtributos) {
		setAtributos(aAtributos);
	}
	
	
	// GETTERS / SETTERS
	
	public void setNombre(String aNombre) {
		nombre = aNombre;
	}
	
	
	public void setTratamiento(ITratamientoExc aTratamiento) {
		tratamiento = aTratamiento;
	}
	
	
	/**
	 * Establece los atributos del tratamiento.
	 * @param aAtributos Mapa con atributos para el tratamiento, entre ellos
	 * 			beanTratamiento y activado.
	 */
	public void setAtributos(Map<String, Object> aAtributos) {
		// Each call replaces the attribute map. The bean is kept when the key is absent, and
		// activado is never set back to true here.
		atributos = new HashMap<String, String>();
		
		if (aAtributos.containsKey(CLAVE_MAP_BEAN_TRATAMIENTO)) {
			// The beanTratamiento value must implement ITratamientoExc, or a ClassCastException is
			// thrown.
			setTratamiento((ITratamientoExc) aAtributos.get(CLAVE_MAP_BEAN_TRATAMIENTO));
		}
		
		// The activado value must be a String. "false" or "no" in any letter case deactivates the
		// treatment, and any other value leaves the current state unchanged.
		if (aAtributos.containsKey(CLAVE_MAP_ACTIVACION_TRATAMIENTO) && 
			(((String) aAtributos.get(CLAVE_MAP_ACTIVACION_TRATAMIENTO)).equalsIgnoreCase("false") || 
			 ((String) aAtributos.get(CLAVE_MAP_ACTIVACION_TRATAMIENTO)).equalsIgnoreCase("no"))) {
			activado = false;
		}
		
		// Se meten los atributos
		for (Entry<String, Object> entradaAtributos : aAtributos.entrySet()) {
			// Every entry is stored through toString(), including the bean itself. A null value or
			// a null map throws a NullPointerException.
			atributos.put(entradaAtributos.getKey(), entradaAtributos.getValue().toString());
		}
	}
	
	
	public void activar() {
		activado = true;
	}
	
	
	public void desactivar() {
		activado = false;
	}
	
	
	public boolean isActivado() {
		return activado;
	}
	
	
	public String getNombre() {
		return nombre;
	}
	
	
	public ITratamientoExc getTratamiento() {
		return tratamiento;
	}
	
	
	public Map<String, String> getAtributos() {
		return atributos;
	}
	
	
	/**
	 * Keys already present are kept, so a treatment's own attributes win over global ones.
	 * setAtributos must have run first, because the default constructor leaves the map null.
	 */
	public void setSoloAtributosNuevos(Map<String, String> aAtributos) {
		for (Entry<String, String> entradaAtributos : aAtributos.entrySet()) {
			if (!atributos.containsKey(entradaAtributos.getKey())) {
				atributos.put(entradaAtributos.getKey(), entradaAtributos.getValue());
			}
		}
	}
	
	
	
	@Override
	public boolean equals(Object obj) {
		boolean iguales = false;
		if (obj instanceof TOTratamientoExc) {
			// Equality uses only the class name and nombre, and this object's nombre must not be
			// null. A subclass instance never equals a base instance.
			iguales = (((this.getClass().getName()).equals(obj.getClass().getName())) &&
					   ((this.getNombre()).equals(((TOTratamientoExc) obj).getNombre())));
		}
		return iguales;
	}
	
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getClass().getName()).append(nombre).toHashCode();
	}
}
