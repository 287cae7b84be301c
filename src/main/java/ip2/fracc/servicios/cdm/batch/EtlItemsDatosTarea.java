/*
 * Runs one scheduled ETL pass for the dashboard data items passed in the task data. It first
 * stamps each item's extraction interval with the current time and, unless the task data flags a
 * one-off (point) run, clears the item's point-extraction setting. It then audits the start, hands
 * the list through extract, transform and send-to-all-repositories on EtlServicio, in that order,
 * and audits the end with the repository responses. Any exception, including a missing item list,
 * is wrapped in ExcepcionTecnicaEjecucionTarea, audited and rethrown. GestorBatch builds the task
 * data and the trigger and task names from the constants below.
 */
package ip2.fracc.servicios.cdm.batch;

import ip2.comun.excepciones.batch.ExcepcionTecnicaEjecucionTarea;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.planificador.negocio.ContextoEjecucionTarea;
import ip2.comun.planificador.negocio.Disparador;
import ip2.comun.planificador.negocio.Tarea;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Extraccion;
import ip2.fracc.servicios.cdm.AuditorCdmHelper;
import ip2.fracc.servicios.cdm.EtlServicio;
import ip2.fracc.servicios.cdm.EtlServicioImpl;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;

public class EtlItemsDatosTarea extends Tarea {


	/**
	 * GestorBatch names new triggers and tasks from the constants without _ANTIGUO, but removes
	 * triggers and tasks from the groups of both sets.
	 */
	public static final String NOMBRE_DISPARADOR_CDM_ANTIGUO = "DISPARADOR_ETL_CDM";
	public static final String NOMBRE_DISPARADOR_CDM = "DISPARADOR_CDM_ETL";

	public static final String NOMBRE_GRUPO_DISPARADOR_CDM_ANTIGUO = "GRUPO_DISPARADOR_ETL_CDM";
	public static final String NOMBRE_GRUPO_DISPARADOR_CDM = "GRUPO_DISPARADORES_CDM_ETL";

	public static final String NOMBRE_TAREA_CDM_ANTIGUO = "TAREA_ETL_CDM";

	public static final String NOMBRE_GRUPO_TAREA_CDM_ANTIGUO = "GRUPO_TAREA_ETL_CDM";
	public static final String NOMBRE_TAREA_CDM = "TAREA_CDM_ETL";

	public static final String NOMBRE_GRUPO_TAREA_CDM = "GRUPO_TAREAS_CDM_ETL";

	/**
	 * Keys into the task's DatosTarea: GestorBatch writes both, and ejecutar reads them back.
	 */
	protected static final String CLAVE_DATOS_TAREA_PARA_LISTA_ITEM_DATOS = "fracc-cdm-lista-item_datos";
	protected static final Object CLAVE_DATOS_TAREA_PARA_INDICADOR_EXTRACCION_PUNTUAL = "fracc-cdm-indicador-extraccion-puntual";

	/**
	 * Both collaborators are looked up from the Spring context in the constructor rather than
	 * injected, so a bean lookup failure surfaces when the task is instantiated.
	 */
	EtlServicio gestorEtlsCdm;

	AuditorCdmHelper auditorCdmHelper;

	public EtlItemsDatosTarea() {
		super();

		gestorEtlsCdm = (EtlServicio) ContextoAplicacionSpringHelper.getBean(EtlServicioImpl.class);
		auditorCdmHelper = (AuditorCdmHelper) ContextoAplicacionSpringHelper.getBean(AuditorCdmHelper.class);
	}

	@Override
	public void ejecutar(ContextoEjecucionTarea p_contexto) throws ExcepcionIP2 {
		try {

			// Precondition: the task data must carry the item list. The IllegalStateException is
			// caught below and wrapped like any other failure.
			if (p_contexto.getDetalleTarea() == null || p_contexto.getDetalleTarea().getDatosTarea() == null
					|| p_contexto.getDetalleTarea().getDatosTarea().get(CLAVE_DATOS_TAREA_PARA_LISTA_ITEM_DATOS) == null) {
				throw new IllegalStateException("La tarea ejecutada no transportaba en su contexto la lista de items"
						+ " de la que realizar la extracci\u00f3n, transformaci\u00f3n y carga. Si la program\u00f3 manualmente, \u00e9sta es la causa,"
						+ " ya que s\u00f3lo se puede programar autom\u00e1ticamente al arrancar el servidor. en caso contrario p\u00f3ngase en contacto con Est\u00e1ndares Java");
			}

			// Unchecked cast; GestorBatch stores a List<ConfigItemDatos> under this key.
			@SuppressWarnings("unchecked")
			List<ConfigItemDatos> listaItems = (List<ConfigItemDatos>) p_contexto.getDetalleTarea().getDatosTarea().get(CLAVE_DATOS_TAREA_PARA_LISTA_ITEM_DATOS);

			Object datoIsExtraccionPuntual = p_contexto.getDetalleTarea().getDatosTarea().get(CLAVE_DATOS_TAREA_PARA_INDICADOR_EXTRACCION_PUNTUAL);
			// An absent flag means a periodic run. A non-Boolean value would throw
			// ClassCastException, which ends up wrapped by the catch block.
			Boolean isEjecucionExtraccionPuntual = (datoIsExtraccionPuntual == null ? Boolean.FALSE : (Boolean) datoIsExtraccionPuntual);

			// This loop mutates the item objects held in the task data before any extraction, so
			// every later step sees the updated interval and point setting.
			for (ConfigItemDatos item : listaItems) {
				item.getPeriodoExtraccion().setIntervaloExtraccion(new DateTime());
				// On periodic (cron) runs the point-extraction definition is cleared so that only
				// the periodic interval drives the extraction.
				if (!isEjecucionExtraccionPuntual) {
					item.setExtraccionPuntual(null);
				}
			}

			auditorCdmHelper.addInfoAuditoria("--- EJECUCION ETL   ", "Inicio", getInfoInicio(p_contexto.getDisparador(), listaItems));

			// Each stage's output feeds the next, so the order extract, transform, send cannot
			// change.
			Collection<Extraccion> listaExtracciones = gestorEtlsCdm.extraerDatos(listaItems);

			Collection<Extraccion> listaExtraccionesTransformadas = gestorEtlsCdm.transformarDatos(listaExtracciones);

			Collection<String> respuestas = gestorEtlsCdm.enviarDatosATodosLosRepositorios(listaExtraccionesTransformadas);

			// With responses "OK" and "KO", the message ends "Respuestas obtenidas: [OK, KO]".
			String info = "Se ha ejecutado la tarea programada de ETL. Respuestas obtenidas: " + Arrays.toString(respuestas.toArray());
			Traza.debug("FRACC.CDM", EtlItemsDatosTarea.class, "ejecutar()", info);
			auditorCdmHelper.addInfoAuditoria("--- EJECUCION ETL   ", "Fin   ", info);

		} catch (Exception e) {

			ExcepcionTecnicaEjecucionTarea etet = new ExcepcionTecnicaEjecucionTarea("FRACC.PLA.TEC.008", new String[] { EtlItemsDatosTarea.class.getName() }, EtlItemsDatosTarea.class.getName(),
					"ejecutar()", new Object[] { p_contexto }, e,
					"Se produjo un error durante la ejecuci\u00f3n de la tarea planificada responsable del proceso de ETL del cuadro de mandos");

			// The error is audited before being rethrown so that the audit trail shows the failed
			// run even if the scheduler swallows the exception.
			auditorCdmHelper.addInfoAuditoria("--- EJECUCION ETL   ", "Error ", "", etet);
			throw etet;
		}

	}

	/**
	 * Builds the start message, for example "Ejecución de T con el disparador D para los item de
	 * CDM {A, B}" for items A and B; a single item yields "el" instead of "los".
	 */
	private String getInfoInicio(Disparador p_disparador, List<ConfigItemDatos> listaItems) {
		StringBuilder info = new StringBuilder("Ejecuci\u00f3n de ").append(p_disparador.getNombreCompletoTarea()).append(" con el disparador ").append(p_disparador.getNombreCompleto()).append(" para ")
				.append((listaItems.size() > 1 ? "los" : "el")).append(" item de CDM {");

		for (ConfigItemDatos item : listaItems) {
			info.append(item.getNombre()).append(", ");
		}
		// Removes the trailing ", " after the last name. With an empty list it removes the " {"
		// instead, giving "...CDM}".
		info.delete(info.length() - 2, info.length()).append("}");

		return info.toString();
	}

}
