package ip2.comun.subaplicaciones.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.seguridad.negocio.Usuario;

import java.util.Collection;

/**
 * Obtención de los esquemas de base de datos de cada subaplicación. La aplicación da la clase
 * que la implementa en la propiedad subaplicacion.claseObtencionEsquemas de la configuración.
 */
public interface IEsquemas {

	/**
	 * @param nombreSubaplicacion Subaplicación.
	 * @param login Usuario que se identifica.
	 * @return El esquema con el que trabaja ese usuario en la subaplicación.
	 * @throws ExcepcionTecnica Si no se puede obtener.
	 */
	Esquema getEsquemaAplicable(String nombreSubaplicacion, String login) throws ExcepcionTecnica;

	/**
	 * @param nombreSubaplicacion Subaplicación.
	 * @return Todos los esquemas de la subaplicación.
	 * @throws ExcepcionTecnica Si no se pueden obtener.
	 */
	Collection<Esquema> getAllEsquemas(String nombreSubaplicacion) throws ExcepcionTecnica;

	/**
	 * @return Cierto si el usuario puede trabajar con ese esquema en la subaplicación.
	 * @throws ExcepcionTecnica Si no se puede comprobar.
	 */
	Boolean isEsquemaValidoParaUsuario(String nombreSubaplicacion, String idEsquema, Usuario usuario)
			throws ExcepcionTecnica;

	/**
	 * @return Cierto si el esquema pertenece a la subaplicación.
	 * @throws ExcepcionTecnica Si no se puede comprobar.
	 */
	Boolean isValidaSubaplicacion(String nombreSubaplicacion, String idEsquema) throws ExcepcionTecnica;
}
