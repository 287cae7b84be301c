/*
 * Schedules and unschedules the dashboard ETL task through the AdminTareas bean. Planning groups
 * the configured items by period name and schedules one cron-triggered EtlItemsDatosTarea per
 * period that carries that period's item list. It then schedules one single-shot trigger per item
 * whose point-extraction definition is valid, carrying a one-item list and the point flag set to
 * TRUE. A planning failure for one period or item is logged and skipped, so the returned map only
 * holds what was scheduled. Removal walks each instance and unschedules the triggers and deletes
 * the tasks in both the current and _ANTIGUO groups.
 */
package ip2.fracc.servicios.cdm.batch;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.negocio.DatosTarea;
import ip2.comun.planificador.negocio.DetalleTarea;
import ip2.comun.planificador.negocio.DisparadorCron;
import ip2.comun.planificador.negocio.DisparadorSimple;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.servicios.cdm.CdmConfig;
import ip2.fracc.servicios.cdm.EtlServicioImpl;
import ip2.fracc.servicios.planificacion.AdminTareas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class GestorBatch {


	/**
	 * Scheduler facade injected by bean name; every scheduling, unscheduling and deletion goes
	 * through it.
	 */
	@Resource(name = "tareasServicio")
	private AdminTareas tareasServicio;

	/**
	 * Returns a map from period name, or "CargaPuntual-" plus item name, to the Date that
	 * planificar returns for each trigger that was scheduled.
	 */
	public Map<String, Date> planificarExtraccionesYEnvioDeDatos(String p_nombreInstancia) throws ExcepcionFuncional {

		// A HashMap, so periods are scheduled in no particular order.
		Map<String, List<ConfigItemDatos>> itemsAPlanificarViaCron = getItemsAPlanificarViaCron();

		Map<String, Date> planificaciones = new HashMap<String, Date>();
		for (Entry<String, List<ConfigItemDatos>> entradaPlanificaciones : itemsAPlanificarViaCron.entrySet()) {

			// For a period named "diario" the task is "TAREA_CDM_ETL_DIARIO" in group
			// GRUPO_TAREAS_CDM_ETL.
			DetalleTarea detalleTarea = new DetalleTarea(getNombreTarea(entradaPlanificaciones.getKey()), EtlItemsDatosTarea.NOMBRE_GRUPO_TAREA_CDM,
					getDescripcionDetalleTarea(entradaPlanificaciones), EtlItemsDatosTarea.class);
			detalleTarea.setDatosTarea(new DatosTarea());

			// The period's item list is stored as is; EtlItemsDatosTarea later modifies these same
			// item objects when it runs.
			detalleTarea.getDatosTarea().put(EtlItemsDatosTarea.CLAVE_DATOS_TAREA_PARA_LISTA_ITEM_DATOS, entradaPlanificaciones.getValue());

			DisparadorCron dispCron;
			try {
				// Trigger name example: period "diario" gives
				// "DISPARADOR_CDM_ETL_EXTRACCION_PERIODICA_DIARIO". The cron expression comes from
				// CdmConfig for that period.
				dispCron = new DisparadorCron(getNombreDisparadorExtraccionPeriodica(entradaPlanificaciones.getKey()), EtlItemsDatosTarea.NOMBRE_GRUPO_DISPARADOR_CDM, CdmConfig.getCronParaPeriodo(entradaPlanificaciones
						.getKey()));
				// The misfire action is set to the "does nothing" constant for the recurring
				// trigger.
				dispCron.setAccionLanzamientoFallido(DisparadorCron.ACCION_LANZAMIENTO_FALLIDO_NO_HACE_NADA);

				planificaciones.put(entradaPlanificaciones.getKey(), tareasServicio.planificar(p_nombreInstancia, detalleTarea, dispCron));

			} catch (ExcepcionTecnicaPlanificador e) {
				Traza.error("FRACC.CDM", EtlServicioImpl.class, "planificarExtraccionesYEnvioDeDatos()", "Una de las planificaciones de la tarea de extracci\u00f3n peri\u00f3dica del cuadro de mandos provoc\u00f3 un fallo. Fall\u00f3 la planificaci\u00f3n para el periodo " + entradaPlanificaciones.getKey() + ", que tiene asociados los siguientes item "
						+ Arrays.toString(entradaPlanificaciones.getValue().toArray()), e);
			}
		}


		List<ConfigItemDatos> itemsConExtraccionPuntual = getItemsConExtraccionPuntual();
		for (ConfigItemDatos itemConExtraccionPuntual : itemsConExtraccionPuntual) {
			DetalleTarea detalleTarea = new DetalleTarea(getNombreTarea(itemConExtraccionPuntual.getNombre()), EtlItemsDatosTarea.NOMBRE_GRUPO_TAREA_CDM,
					EtlItemsDatosTarea.class);
			detalleTarea.setDatosTarea(new DatosTarea());

			// A single-item list, so the point run extracts only this item.
			ArrayList<ConfigItemDatos> listaConItem = new ArrayList<ConfigItemDatos>();
			listaConItem.add(itemConExtraccionPuntual);

			detalleTarea.getDatosTarea().put(EtlItemsDatosTarea.CLAVE_DATOS_TAREA_PARA_LISTA_ITEM_DATOS, listaConItem);
			// A TRUE flag stops EtlItemsDatosTarea from clearing this item's point-extraction
			// setting.
			detalleTarea.getDatosTarea().put(EtlItemsDatosTarea.CLAVE_DATOS_TAREA_PARA_INDICADOR_EXTRACCION_PUNTUAL, Boolean.TRUE);

			DisparadorSimple dispSimple;
			try {
				// Fires once at the item's configured execution moment, converted to a
				// java.util.Date.
				dispSimple = new DisparadorSimple(getNombreDisparadorExtraccionPuntual(itemConExtraccionPuntual.getNombre()), EtlItemsDatosTarea.NOMBRE_GRUPO_DISPARADOR_CDM, itemConExtraccionPuntual
						.getExtraccionPuntual().getMomentoEjecucionExtraccion().toDate());
				dispSimple.setAccionLanzamientoFallido(DisparadorSimple.ACCION_LANZAMIENTO_FALLIDO_SMART_POLICY);

				// The "CargaPuntual-" prefix keeps point entries apart from period keys in the
				// returned map.
				planificaciones.put("CargaPuntual-" + itemConExtraccionPuntual.getNombre(), tareasServicio.planificar(p_nombreInstancia, detalleTarea, dispSimple));
			} catch (ExcepcionTecnicaPlanificador e) {
				Traza.error("FRACC.CDM", EtlServicioImpl.class, "planificarExtraccionesYEnvioDeDatos()", "Una de las planificaciones de la tarea de extracci\u00f3n puntual del cuadro de mandos provoc\u00f3 un fallo. Fall\u00f3 la planificaci\u00f3n para el item "
						+ itemConExtraccionPuntual.toString(), e);
			}

		}

		return (planificaciones);
	}

	/**
	 * Caps the description at 249 characters: a 300-character text becomes its first 246
	 * characters plus "...", which is 249 in total.
	 */
	private String getDescripcionDetalleTarea(Entry<String, List<ConfigItemDatos>> entradaPlanificaciones) {
		StringBuilder desc = new StringBuilder("CdM. ETL planificada. Indicadores: ").append(CdmConfig.getNombresFromLista(entradaPlanificaciones.getValue()));
		if (desc.length() > 249) {
			desc = new StringBuilder(desc.substring(0, 246)).append("...");
		}

		return desc.toString();
	}

	/**
	 * Returns only the number of triggers successfully unscheduled; task deletions are logged but
	 * not counted. A scheduler exception aborts the remaining work and is rethrown as
	 * ExcepcionFuncional, and removals already done stay done.
	 */
	public int eliminarPlanificaciones(Collection<String> p_nombreInstancias) throws ExcepcionFuncional {
		int planificacionesEliminadas = 0;

		try {

			for (String nombreInstancia : p_nombreInstancias) {
				// For each instance there are four passes: triggers in the _ANTIGUO group,
				// triggers in the current group, tasks in the _ANTIGUO group, then tasks in the
				// current group.
				for (String nombreDisparador : tareasServicio.getListaNombreDisparadores(nombreInstancia, EtlItemsDatosTarea.NOMBRE_GRUPO_DISPARADOR_CDM_ANTIGUO)) {

					boolean resultadoDesplanificacion = tareasServicio.desplanificar(nombreInstancia, nombreDisparador, EtlItemsDatosTarea.NOMBRE_GRUPO_DISPARADOR_CDM_ANTIGUO);
					dejarTrazaDisparador(Boolean.TRUE, resultadoDesplanificacion, nombreInstancia, nombreDisparador, EtlItemsDatosTarea.NOMBRE_GRUPO_DISPARADOR_CDM_ANTIGUO);

					if (resultadoDesplanificacion) {
						planificacionesEliminadas++;
					}
				}

				for (String nombreDisparador : tareasServicio.getListaNombreDisparadores(nombreInstancia, EtlItemsDatosTarea.NOMBRE_GRUPO_DISPARADOR_CDM)) {

					boolean resultadoDesplanificacion = tareasServicio.desplanificar(nombreInstancia, nombreDisparador, EtlItemsDatosTarea.NOMBRE_GRUPO_DISPARADOR_CDM);
					dejarTrazaDisparador(Boolean.TRUE, resultadoDesplanificacion, nombreInstancia, nombreDisparador, EtlItemsDatosTarea.NOMBRE_GRUPO_DISPARADOR_CDM);

					if (resultadoDesplanificacion) {
						planificacionesEliminadas++;
					}
				}

				// Deletion results are passed with the isDesplanificacion flag TRUE, so their log
				// lines read "desplanificacion" as well.
				for (String nombreTarea : tareasServicio.getListaNombreTareas(nombreInstancia, EtlItemsDatosTarea.NOMBRE_GRUPO_TAREA_CDM_ANTIGUO)) {
					boolean resultadoDesplanificacion = tareasServicio.borrarTarea(nombreInstancia, nombreTarea, EtlItemsDatosTarea.NOMBRE_GRUPO_TAREA_CDM_ANTIGUO);
					dejarTrazaTarea(Boolean.TRUE, resultadoDesplanificacion, nombreInstancia, nombreTarea, EtlItemsDatosTarea.NOMBRE_GRUPO_TAREA_CDM_ANTIGUO);
				}

				for (String nombreTarea : tareasServicio.getListaNombreTareas(nombreInstancia, EtlItemsDatosTarea.NOMBRE_GRUPO_TAREA_CDM)) {
					boolean resultadoDesplanificacion = tareasServicio.borrarTarea(nombreInstancia, nombreTarea, EtlItemsDatosTarea.NOMBRE_GRUPO_TAREA_CDM);
					dejarTrazaTarea(Boolean.TRUE, resultadoDesplanificacion, nombreInstancia, nombreTarea, EtlItemsDatosTarea.NOMBRE_GRUPO_TAREA_CDM);
				}

			}

		} catch (ExcepcionTecnicaPlanificador e) {
			throw new ExcepcionFuncional("FRACC.CAC.FUN.001", EtlServicioImpl.class.getName(), "enviarDatos()", e, "FRACC propag\u00f3 una excepci\u00f3n");
		}

		return planificacionesEliminadas;

	}

	/**
	 * Both trace helpers delegate to getTraza and differ only in the isDisparador flag passed.
	 */
	private void dejarTrazaTarea(Boolean p_isDesplanificacion, Boolean p_seHaDesplanificado, String p_nombreInstancia, String p_nombreTarea, String p_nombreGrupoTarea) {
		Traza.info("FRACC.CDM", EtlServicioImpl.class, "dejarTrazaTarea()", getTraza(p_isDesplanificacion, p_seHaDesplanificado, Boolean.FALSE, p_nombreInstancia, p_nombreTarea, p_nombreGrupoTarea));
	}

	private void dejarTrazaDisparador(Boolean p_isDesplanificacion, Boolean p_seHaDesplanificado, String p_nombreInstancia, String p_nombreDisparador, String p_nombreGrupoDisparador) {
		Traza.info("FRACC.CDM", EtlServicioImpl.class, "dejarTrazaDisparador()", getTraza(p_isDesplanificacion, p_seHaDesplanificado, Boolean.TRUE, p_nombreInstancia, p_nombreDisparador, p_nombreGrupoDisparador));
	}

	/**
	 * Example: TRUE, TRUE, TRUE, name X, group G gives "La desplanificacion del disparador se
	 * realizó satisfactoriamente para el disparador con nombre X y nombre de grupo G". The Boolean
	 * arguments are unboxed, so a null one throws NullPointerException.
	 */
	private String getTraza(Boolean p_isDesplanificacion, Boolean p_seHaDesplanificado, Boolean p_isDisparador, String p_nombreInstancia, String p_nombre, String p_nombreGrupo) {

		String info = new StringBuilder("La ").append((p_isDesplanificacion ? "desplanificacion" : "eliminaci\u00f3n")).append((p_isDisparador ? " del disparador" : " de la tarea")).append(
				(p_seHaDesplanificado ? " se realiz\u00f3 satisfactoriamente para" : " no se realiz\u00f3 para")).append((p_isDisparador ? " el disparador con nombre " : " la tarea con nombre ")).append(p_nombre)
				.append(" y nombre de grupo ").append(p_nombreGrupo).toString();

		return info.toString();
	}

	/**
	 * Names are upper-cased, so "diario" and "Diario" map to the same trigger name.
	 */
	private String getNombreDisparadorExtraccionPeriodica(String p_nombrePeriodo) {
		return new StringBuilder(EtlItemsDatosTarea.NOMBRE_DISPARADOR_CDM).append("_EXTRACCION_PERIODICA_").append(p_nombrePeriodo.toUpperCase()).toString();
	}

	/**
	 * Item "ventas" gives "DISPARADOR_CDM_ETL_EXTRACCION_PUNTUAL_VENTAS".
	 */
	private String getNombreDisparadorExtraccionPuntual(String p_nombreItem) {
		return new StringBuilder(EtlItemsDatosTarea.NOMBRE_DISPARADOR_CDM).append("_EXTRACCION_PUNTUAL_").append(p_nombreItem.toUpperCase()).toString();
	}

	private String getNombreTarea(String p_posfijo) {
		return new StringBuilder(EtlItemsDatosTarea.NOMBRE_TAREA_CDM).append("_").append(p_posfijo.toUpperCase()).toString();
	}

	/**
	 * An item is matched by exact equality of its period name with a configured period name. Items
	 * whose period is not among the configured names are never scheduled, and periods with no
	 * items are left out of the map.
	 */
	private Map<String, List<ConfigItemDatos>> getItemsAPlanificarViaCron() {
		Map<String, List<ConfigItemDatos>> itemsAPlanificar = new HashMap<String, List<ConfigItemDatos>>();

		for (String nombrePeriodo : CdmConfig.getNombresPeriodosConfigurados()) {
			List<ConfigItemDatos> items = new ArrayList<ConfigItemDatos>();

			for (ConfigItemDatos item : CdmConfig.getAllItem()) {
				if (item.getPeriodoExtraccion().getNombre().equals(nombrePeriodo)) {
					items.add(item);
				}
			}
			if (items.size() > 0) {
				itemsAPlanificar.put(nombrePeriodo, items);
			}
		}

		return itemsAPlanificar;
	}

	/**
	 * Collects the items for which esValidaDefinicionExtraccionPuntual(FALSE) returns true, in the
	 * order CdmConfig.getAllItem() yields them.
	 */
	private List<ConfigItemDatos> getItemsConExtraccionPuntual() {
		List<ConfigItemDatos> itemsAPlanificar = new ArrayList<ConfigItemDatos>();

		for (ConfigItemDatos item : CdmConfig.getAllItem()) {
			if (item.esValidaDefinicionExtraccionPuntual(Boolean.FALSE)) {
				itemsAPlanificar.add(item);
			}
		}

		return itemsAPlanificar;
	}
}
