/*
 * Holds one IAlgoritmo, fixed at construction, and forwards every ratio request to it unchanged.
 * Code that needs a ratio works with this class and never sees which algorithm is in use.
 */
package ip2.comun.cache.negocio;

/**
 * Ejecuta el algoritmo de reemplazo con el que se construye, para que cada objeto cacheable
 * calcule su ratio sin conocer el algoritmo concreto.
 */
public class CalculadorAlgoritmos {

	private final IAlgoritmo algoritmo;

	/**
	 * @param algoritmo Algoritmo de reemplazo a usar.
	 */
	public CalculadorAlgoritmos(IAlgoritmo algoritmo) {
		this.algoritmo = algoritmo;
	}

	/**
	 * @param obj Historial de accesos al objeto.
	 * @param ahora Instante del cálculo.
	 * @return Razón de reemplazo que da el algoritmo.
	 */
	public double ejecutaAlgoritmo(Object obj, Object ahora) {
		// Per IAlgoritmo, the lowest returned value is the first to be evicted.
		return algoritmo.ejecutaAlgoritmo(obj, ahora);
	}
}
