package ip2.comun.cache.negocio;

/**
 * Algoritmo de reemplazo de una caché: da la razón de reemplazo de un objeto a partir de su
 * historial de accesos.
 */
public interface IAlgoritmo {

	/**
	 * @param obj Historial de accesos al objeto.
	 * @param ahora Instante del cálculo.
	 * @return Razón de reemplazo del objeto; el de menor valor es el primero en salir.
	 */
	double ejecutaAlgoritmo(Object obj, Object ahora);
}
