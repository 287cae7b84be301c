package ip2.fracc.servicios.planificacion;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.negocio.DetalleTarea;
import ip2.comun.planificador.negocio.Disparador;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * La Interface AdminTareas.
 */
@Component
public interface AdminTareas {
	
	/**
	 * Planificar.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param disparador el disparador
	 * @return la fecha
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	Date planificar(String nombreClaseTarea, Disparador disparador) throws ExcepcionTecnicaPlanificador;

	/**
	 * Planificar.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param disparador el disparador
	 * @param argumentos los argumentos
	 * @return la fecha
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	Date planificar(String nombreClaseTarea, Disparador disparador, List<String> argumentos)
			throws ExcepcionTecnicaPlanificador;

	/**
	 * Planificar.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param disparador el disparador
	 * @param nombreGrupoDisparador el nombre grupo disparador
	 * @return la fecha
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	Date planificar(String nombreClaseTarea, Disparador disparador, String nombreGrupoDisparador)
			throws ExcepcionTecnicaPlanificador;

	/**
	 * Planificar.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param detalleTarea el detalle tarea
	 * @param disparador el disparador
	 * @return la fecha
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	Date planificar(String nombreClaseTarea, DetalleTarea detalleTarea, Disparador disparador)
			throws ExcepcionTecnicaPlanificador;

	/**
	 * Planificar.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param disparador el disparador
	 * @param detalleTarea el detalle tarea
	 * @param argumentos los argumentos
	 * @return la fecha
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	Date planificar(String nombreClaseTarea, Disparador disparador, DetalleTarea detalleTarea,
			List<String> argumentos) throws ExcepcionTecnicaPlanificador;

	/**
	 * Planificar.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param disparador el disparador
	 * @param detalleTarea el detalle tarea
	 * @param nombreGrupoDisparador el nombre grupo disparador
	 * @return la fecha
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	Date planificar(String nombreClaseTarea, Disparador disparador, DetalleTarea detalleTarea,
			String nombreGrupoDisparador) throws ExcepcionTecnicaPlanificador;

	/**
	 * Replanificar.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param nombreGrupoDetalleTarea el nombre grupo detalle tarea
	 * @param nombreDisparador el nombre disparador
	 * @param disparador el disparador
	 * @return la fecha
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	Date replanificar(String nombreClaseTarea, String nombreGrupoDetalleTarea, String nombreDisparador,
			Disparador disparador) throws ExcepcionTecnicaPlanificador;

	/**
	 * Desplanificar.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param nombreGrupoDetalleTarea el nombre grupo detalle tarea
	 * @param nombreDisparador el nombre disparador
	 * @return el boolean
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	boolean desplanificar(String nombreClaseTarea, String nombreGrupoDetalleTarea, String nombreDisparador)
			throws ExcepcionTecnicaPlanificador;

	/**
	 * Obtener detalle tarea.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param nombreGrupoDetalleTarea el nombre grupo detalle tarea
	 * @return el detalle tarea
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	DetalleTarea getDetalleTarea(String nombreClaseTarea, String nombreGrupoDetalleTarea)
			throws ExcepcionTecnicaPlanificador;

	/**
	 * Borrar tarea.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param nombreGrupoDetalleTarea el nombre grupo detalle tarea
	 * @return el boolean
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	boolean borrarTarea(String nombreClaseTarea, String nombreGrupoDetalleTarea) throws ExcepcionTecnicaPlanificador;

	/**
	 * Borrar tarea.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param nombreGrupoDetalleTarea el nombre grupo detalle tarea
	 * @param grupoDisparador el grupo disparador
	 * @return el boolean
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	boolean borrarTarea(String nombreClaseTarea, String nombreGrupoDetalleTarea, String grupoDisparador)
			throws ExcepcionTecnicaPlanificador;

	/**
	 * Obtener lista nombre tareas.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param grupoDetalleTarea el grupo detalle tarea
	 * @return la lista
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	List<String> getListaNombreTareas(String nombreClaseTarea, String grupoDetalleTarea)
			throws ExcepcionTecnicaPlanificador;

	/**
	 * Obtener lista nombre disparadores.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param nombreGrupoDetalleTarea el nombre grupo detalle tarea
	 * @return la lista nombre de los disparadores
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	List<String> getListaNombreDisparadores(String nombreClaseTarea, String nombreGrupoDetalleTarea)
			throws ExcepcionTecnicaPlanificador;

	/**
	 * Obtener lista tareas.
	 * 
	 * @param paramNombreGrupo el param nombre grupo
	 * @return la lista
	 */
	List<ip2.fracc.dominio.planificacion.DetalleTarea> obtenerListaTareas(String paramNombreGrupo);

	/**
	 * Obtener disparador.
	 * 
	 * @param nombreClaseTarea el nombre clase tarea
	 * @param nombreGrupoDetalleTarea el nombre grupo detalle tarea
	 * @param nombreDisparador el nombre disparador
	 * @param grupoDisparador el grupo disparador
	 * @param paramTipoTarea el param tipo tarea
	 * @return el disparador
	 * @throws ExcepcionTecnicaPlanificador El excepcion técnica planificador
	 */
	Disparador getDisparador(String nombreClaseTarea, String nombreGrupoDetalleTarea, String nombreDisparador,
			String grupoDisparador, String paramTipoTarea) throws ExcepcionTecnicaPlanificador;
}
