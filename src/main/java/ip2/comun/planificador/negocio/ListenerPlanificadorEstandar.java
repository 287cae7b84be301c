/*
 * Default scheduler listener: most hooks write a debug trace entry under the FRACC.PLA code with
 * the hook's name, tareaPlanificada and planificadorParando do nothing, and
 * excepcionEnPlanificador also hands the exception to GestorExcepcion. The last five hooks are
 * final, so a subclass can change only the earlier ones.
 */
package ip2.comun.planificador.negocio;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

/**
 * Subscriptor estándar. Será el subscriptor definido por defecto; registra
 * los eventos en la traza y procesa las excepciones del planificador.
 */
public class ListenerPlanificadorEstandar extends ListenerPlanificador {
	
	/**
	 * The trace is created for ListenerPlanificador.class, so entries are attributed to the base
	 * class rather than to this one.
	 */
	private Traza traza = new Traza(ListenerPlanificador.class);
	

	public void tareaPlanificada(Disparador disparador) { }
	
	public void tareasEnPausa(String nombreTarea, String nombreGrupo) {		
		traza.debug("FRACC.PLA", "tareasEnPausa()","");		
	}
	
	public void tareasReactivadas(String nombreTarea, String nombreGrupo) {
		traza.debug("FRACC.PLA", "tareasReactivadas()","");		
	}
	
	public void tareaDesplanificada(String nombreDisparador, String grupoDisparador) {
		traza.debug("FRACC.PLA", "tareaDesplanificada()","");
	}

	public void excepcionEnPlanificador(ExcepcionIP2 excepcion) {
		traza.debug("FRACC.PLA", "excepcionEnPlanificador()","");
		// This is where Quartz errors converted in schedulerError reach GestorExcepcion; the
		// returned data is not used.
		GestorExcepcion.procesarExcepcion(excepcion);		
	}
	
	public void planificadorParado() {
		traza.debug("FRACC.PLA", "planificadorParado()","");
	}

	public void disparadorFinalizado(Disparador disparador) {
		traza.debug("FRACC.PLA", "disparadorFinalizado()","");
	}

	public void disparadoresEnPausa(String nombreDisparador, String grupoDisparador) {
		// Only the trigger pause and resume hooks log their arguments; for example name t1 and
		// group g1 give "Disparador: [t1-g1]".
		traza.debug("FRACC.PLA", "disparadoresEnPausa()","Disparador: ["+nombreDisparador+"-"+grupoDisparador+"]");
	}

	public void disparadoresReactivados(String nombreDisparador, String grupoDisparador) {
		traza.debug("FRACC.PLA", "disparadoresReactivados()","Disparador: ["+nombreDisparador+"-"+grupoDisparador+"]");
	}
	
	public final void planificadorParando() {
		// no action
	}
	
	public final void planificadorArrancado() {
		traza.debug("FRACC.PLA", "planificadorArrancado()","");
	}
	
	public final void planificadorEnPausa() {
		traza.debug("FRACC.PLA", "planificadorEnPausa()","");
	}
	
	public final void tareaBorrada(String nombreTarea, String grupoTarea) {
		traza.debug("FRACC.PLA", "tareaBorrada()","");
	}
	
	public final void tareaAniadida(DetalleTarea detalleTarea) {
		traza.debug("FRACC.PLA", "tareaAniadida()","");
	}
	
	
}
