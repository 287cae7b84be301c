/*
 * Backing bean for the scheduler pages. Three plain properties carry page state: the instance
 * shown, the stored jobs keyed by string, and the text from starting the service. The other
 * getters compute their results afresh on every call: message codes for each misfire choice, and
 * the qualified names of configured subapplications.
 */
package ip2.comun.planificador.vista;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.planificador.accesobd.TOTareasBD;
import ip2.comun.planificador.negocio.utilidades.Constantes;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

/**
 * Data of the scheduler pages: the instance shown, the jobs stored per instance, the result of
 * starting the schedulers, and the message codes of the misfire choices.
 */
public class PlanificadorBean {

	/**
	 * Prepended to an enum constant's name to form its message code.
	 */
	private static final String PREFIJO_CODIGO_ACCION = "FRACC.PLA.";

	private String nombreInstancia;

	/**
	 * Declared as HashMap rather than Map, so callers must supply that concrete type.
	 */
	private HashMap<String, TOTareasBD> listaTareasEnBD;

	private String resultadoInicioServicio;

	public String getNombreInstancia() {
		return nombreInstancia;
	}

	public void setNombreInstancia(String nombreInstancia) {
		this.nombreInstancia = nombreInstancia;
	}

	public HashMap<String, TOTareasBD> getListaTareasEnBD() {
		return listaTareasEnBD;
	}

	public void setListaTareasEnBD(HashMap<String, TOTareasBD> listaTareasEnBD) {
		this.listaTareasEnBD = listaTareasEnBD;
	}

	public String getResultadoInicioServicio() {
		return resultadoInicioServicio;
	}

	public void setResultadoInicioServicio(String resultadoInicioServicio) {
		this.resultadoInicioServicio = resultadoInicioServicio;
	}

	/**
	 * A fresh map on each call, from each misfire choice of a simple trigger to its message code
	 * ("FRACC.PLA." + the constant's name); callers replace the codes by their texts.
	 */
	public EnumMap<Constantes.AccionLazamientoFallidoDisparadorSimple, String> getAccionLazamientoFallidoDisparadorSimple() {
		// EnumMap iterates in enum declaration order, so the page lists the choices in the order
		// the constants are declared.
		EnumMap<Constantes.AccionLazamientoFallidoDisparadorSimple, String> acciones =
				new EnumMap<Constantes.AccionLazamientoFallidoDisparadorSimple, String>(Constantes.AccionLazamientoFallidoDisparadorSimple.class);
		for (Constantes.AccionLazamientoFallidoDisparadorSimple accion : Constantes.AccionLazamientoFallidoDisparadorSimple.values()) {
			// A constant named N maps to the code "FRACC.PLA." followed by N, so renaming a
			// constant also changes the code that must exist in the messages.
			acciones.put(accion, PREFIJO_CODIGO_ACCION + accion.name());
		}
		return acciones;
	}

	/**
	 * As getAccionLazamientoFallidoDisparadorSimple, for a cron trigger.
	 */
	public EnumMap<Constantes.AccionLazamientoFallidoDisparadorCron, String> getAccionLazamientoFallidoDisparadorCron() {
		EnumMap<Constantes.AccionLazamientoFallidoDisparadorCron, String> acciones =
				new EnumMap<Constantes.AccionLazamientoFallidoDisparadorCron, String>(Constantes.AccionLazamientoFallidoDisparadorCron.class);
		for (Constantes.AccionLazamientoFallidoDisparadorCron accion : Constantes.AccionLazamientoFallidoDisparadorCron.values()) {
			// Same code rule as for simple triggers; both enums share the prefix, so a constant
			// name appearing in both gives the same code.
			acciones.put(accion, PREFIJO_CODIGO_ACCION + accion.name());
		}
		return acciones;
	}

	/**
	 * Qualified names (subapplication.schema) of the configured subapplications, which a trigger
	 * may be tied to.
	 */
	public List<String> getListaNombresSubaplicacionesConEsquema() {
		List<String> nombres = new ArrayList<String>();
		try {
			// The configuration is read on every call; with no configured subapplications the list
			// is empty, and the order is the order the helper returns.
			for (Subaplicacion subaplicacion : SubaplicacionesHelper.getSubaplicacionesConfiguradas()) {
				nombres.add(subaplicacion.getNombreCualificado());
			}
		} catch (ExcepcionTecnicaAccesoRecursos e) {
			// The checked access error is rethrown unchecked, because a bean getter cannot declare
			// it; the page then fails instead of showing an empty list.
			throw new IllegalStateException(e.getMessage(), e);
		}
		return nombres;
	}
}
