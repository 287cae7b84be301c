package ip2.comun.utilidades.vista;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Mapa de solo lectura con los atributos finales no privados de la clase indicada, indexados por su nombre, para acceder a ellos desde JSTL.
 * Los valores se cargan desde el constructor y NO se permite modificarlos ni agregar nuevos despues.
 * 
 * EJEMPLO: para un objeto "L" que contenga todas las constantes de la clase
 * "ComponenteSELSND":
 * 
 * <pre>
 * 	ConstantesJSTL L = new ConstantesJSTL(ComponenteSELSND.class);
 * 	
 * 	${L.XXXXXXXXX} --> desde cualquier tag JSP
 * </pre>
 */
public class ConstantesJSTL extends HashMap<Object, Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays false while the constructor fills the map, because the constructor's own put calls go
	 * through the overridden put below.
	 */
	private boolean inicializado = false;
	private static final String MENSAJE_OBJETO_MAP_NO_MODIFICABLE = "El objeto Map no es modificable. Objeto: ";
	private static final String MENSAJE_OBJETO_MAP_NO_ENCONTRADO = "El objeto Map no se ha encontrado. Objeto: ";

	public ConstantesJSTL(	Class<?> claseAdaptada) {

		Class<?> c = claseAdaptada;
		// getDeclaredFields covers only fields declared in claseAdaptada itself, not inherited
		// ones. Field names are unique there, so no key is overwritten.
		Field[] atributos = c.getDeclaredFields();

		for (int i = 0; i < atributos.length; i++) {
			Field atributo = atributos[i];

			int modifier = atributo.getModifiers();

			// Only final, non-private fields are exposed; private constants are not reachable from
			// JSTL.
			if (Modifier.isFinal(modifier) && !Modifier.isPrivate(modifier)) {
				try {
					// For static fields, reflection ignores the instance argument passed to get.
					put(atributo.getName(), atributo.get(this));
				}catch (IllegalAccessException e) {
					throw new RuntimeException(new StringBuilder("Se produjeron problemas al acceder a la clase ").append(
										claseAdaptada.getName()).toString());
				}
			}

		}
		// From here on, put, putAll, remove and clear throw RuntimeException.
		this.inicializado = true;
	}

	/**
	 * No es posible modificar el objeto
	 * 
	 * @throws RuntimeException: El objeto Map no es modificable.
	 */
	public void clear() {
		if (!this.inicializado) {
			super.clear();
		} else {
			throw new RuntimeException(MENSAJE_OBJETO_MAP_NO_MODIFICABLE);
		}
	}

	/**
	 * se busca y se devuelve el valor solicitado
	 * 
	 * @param clave
	 *            Clave solicitada
	 * @return El valor si lo encuentra
	 * @throws RuntimeException: El objeto Map no se ha encontrado
	 */
	public Object get(Object clave) {
		// A missing key and a null value both throw, so a mistyped ${L.NAME} fails instead of
		// rendering empty.
		Object valor = super.get(clave);
		if (valor == null) {
			String info = new StringBuilder(MENSAJE_OBJETO_MAP_NO_ENCONTRADO).append(clave).toString();
			throw new RuntimeException(info);
		}
		return valor;
	}

	/**
	 * No es posible modificar el objeto
	 * 
	 * @param clave
	 * @param valor
	 * @throws RuntimeException
	 *             : El objeto Map no es modificable.
	 */
	public Object put(Object clave, Object valor) {
		if (!this.inicializado) {
			return super.put(clave, valor);
		} else {
			throw new RuntimeException(MENSAJE_OBJETO_MAP_NO_MODIFICABLE);
		}
	}

	/**
	 * No es posible modificar el objeto
	 * 
	 * @param m
	 * @throws RuntimeException
	 *             : El objeto Map no es modificable.
	 */
	public void putAll(Map<?, ?> m) {
		if (!this.inicializado) {
			super.putAll(m);
		} else {
			throw new RuntimeException(MENSAJE_OBJETO_MAP_NO_MODIFICABLE);
		}
	}

	/**
	 * No es posible modificar el objeto
	 * 
	 * @throws RuntimeException
	 *             : El objeto Map no es modificable.
	 */
	public Object remove(Object key) {
		if (!this.inicializado) {
			return super.remove(key);
		} else {
			throw new RuntimeException(MENSAJE_OBJETO_MAP_NO_MODIFICABLE);
		}
	}

}
