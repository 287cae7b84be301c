package ip2.fracc.servicios.planificacion;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.planificador.negocio.DetalleTarea;
import ip2.fracc.dto.planificacion.DTOPlanificador;

import java.util.Collection;

/**
 * Servicios de administración de planificadores.
 */
public interface AdminPlanificadores {

	/**
	 * Listar nombres de planificadores disponibles.
	 *
	 * @return Lista de nombres de planificadores disponibles.
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	Collection<String> listarNombres() throws ExcepcionTecnica;

	/**
	 * Listar información de planificadores disponibles.
	 *
	 * @return Lista de datos de planificadores disponibles.
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	Collection<DTOPlanificador> listar() throws ExcepcionTecnica;

	/**
	 * Parar todos los planificadores disponibles.
	 *
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void parar() throws ExcepcionTecnica;

	/**
	 * Parar un determinado planificador.
	 *
	 * @param nombrePlanificador Nombre del planificador a parar.
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void parar(String nombrePlanificador) throws ExcepcionTecnica;

	/**
	 * Arrancar todos los planificadores disponibles.
	 *
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void arrancar() throws ExcepcionTecnica;

	/**
	 * Arrancar un determinado planificador.
	 *
	 * @param nombrePlanificador Nombre del planificador a arrancar.
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void arrancar(String nombrePlanificador) throws ExcepcionTecnica;

	/**
	 * Reiniciar todos los planificadores disponibles.
	 *
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void reiniciar() throws ExcepcionTecnica;

	/**
	 * Reiniciar un determinado planificador.
	 *
	 * @param nombrePlanificador Nombre del planificador a reiniciar.
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void reiniciar(String nombrePlanificador) throws ExcepcionTecnica;

	/**
	 * Parar una lista de planificadores.
	 *
	 * @param listaNombrePlanificador Lista de nombres de planifiacadores a parar.
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void parar(String[] listaNombrePlanificador) throws ExcepcionTecnica;

	/**
	 * Arrancar una lista de planificadores.
	 *
	 * @param listaNombrePlanificador Lista de nombres de planificadores a arrancar.
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void arrancar(String[] listaNombrePlanificador) throws ExcepcionTecnica;

	/**
	 * Reiniciar una lista de planificadores.
	 *
	 * @param listaNombrePlanificador Lista de nombres de planificadores a reiniciar.
	 * @throws ExcepcionTecnica El excepcion técnica.
	 */
	void reiniciar(String[] listaNombrePlanificador) throws ExcepcionTecnica;

	/**
	 * Agregada una tarea a un planificador.
	 *
	 * @param nombreInstancia     - nombre del planificador.
	 * @param detalleTarea        the detalle tarea
	 * @param reemplazar          indica si se reemplaza una tarea existente
	 * @throws ExcepcionTecnica el excepcion técnica
	 */
	void addTarea(String nombreInstancia, DetalleTarea detalleTarea, boolean reemplazar)
			throws ExcepcionTecnica;

	/**
	 * Borra tarea de un planificador.
	 *
	 * @param nombreInstancia     - the nombre instancia
	 * @param grupo               - the grupo
	 * @param nombre              - the nombre
	 * @return the boolean
	 * @throws ExcepcionTecnica el excepcion técnica
	 */
	boolean borraTarea(String nombreInstancia, String grupo, String nombre) throws ExcepcionTecnica;
}
