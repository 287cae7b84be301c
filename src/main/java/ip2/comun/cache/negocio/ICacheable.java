package ip2.comun.cache.negocio;

import java.util.Date;

/**
 * Objeto que se puede guardar en un GestorCache. El gestor registra cada acceso, descarta los
 * objetos caducados y, cuando la caché se llena, purga el de menor ratio de uso.
 */
public interface ICacheable {

	/**
	 * @return Cierto si el objeto ya no es válido y debe salir de la caché.
	 */
	boolean estaCaducado();

	/**
	 * @return Clave del objeto en la caché.
	 */
	Object getIdentificador();

	/**
	 * Calcula el ratio de uso del objeto en un instante dado: cuanto mayor, más usado.
	 * 
	 * @param tiempo Instante del cálculo (Date).
	 * @return El ratio (Double).
	 */
	Object getRatio(Object tiempo);

	/**
	 * Registra un acceso al objeto.
	 * 
	 * @param acceso Instante del acceso.
	 */
	void nuevoAcceso(Date acceso);
}
