/*
 * Forwards each scheduling operation to every scheduler named in a list, one scheduler after
 * another in list order. The names come either from a collection the caller passes in or from the
 * DatosConfPlanificadores configuration singleton. For each name, a new PlanificadorFactory is
 * built and asked for the Planificador, and the call is passed on to it. Methods that have a
 * result gather it into a HashMap keyed by scheduler name. An ExcepcionTecnicaPlanificador from
 * any scheduler ends the loop, so schedulers earlier in the list have already applied the
 * operation and later ones have not.
 */
package ip2.comun.planificador.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.control.DatosConfPlanificadores;
import ip2.comun.trazas.negocio.Traza;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Conjunto de planificadores sobre el que se aplican las operaciones de planificación.
 * <p>
 * Cada método ejecuta la operación en todos y cada uno de los planificadores del conjunto,
 * obtenidos a través de {@link PlanificadorFactory} por su nombre de instancia. Cuando la
 * operación devuelve un resultado, se devuelve un mapa con el nombre del planificador y el
 * resultado obtenido en él.
 * </p>
 */
public class ConjuntoPlanificadores
{

	/**
	 * Grupo de planificación por defecto.
	 */
	public static final String GRUPO_POR_DEFECTO = "DEFAULT";

	
	//Esta es la lista principal y sobre la que se van a aplicar los métodos.
	private LinkedList<String> nombreInstanciaPlanificadores;
	
	
	/**
	 * Copies the given names into this set's own list, keeping their order and any duplicates. A
	 * scheduler named twice receives each operation twice, and in result maps its second result
	 * overwrites its first. An empty collection is accepted and gives a set on which every
	 * operation does nothing and every map comes back empty.
	 */
	public ConjuntoPlanificadores(Collection <String> nombresPlanificadores)
	{
		nombreInstanciaPlanificadores = new LinkedList<String>();
		
		// Rejects null explicitly, because addAll(null) would otherwise fail with a bare
		// NullPointerException carrying no explanation.
		if(nombresPlanificadores == null)
			throw new IllegalArgumentException("Se proporcionó una colección de nombres de planificadores vacía (null) por lo que no se podrá crear un conjunto de planificadores basado en ella.");
			
		nombreInstanciaPlanificadores.addAll(nombresPlanificadores);
	}
	
	
	
	/**
	 * Takes a snapshot of every configured scheduler instance name when the object is built. Names
	 * added to the configuration afterwards are not reached by this set, because the list is
	 * copied and never reloaded.
	 */
	public ConjuntoPlanificadores(boolean todos)
	{
		nombreInstanciaPlanificadores = new LinkedList<String>();
		// The result of getInstancia is used directly, so the configuration must be loaded before
		// this constructor runs.
		nombreInstanciaPlanificadores.addAll(DatosConfPlanificadores.getInstancia().getNombresInstanciaPlanificadores());
	}
	
	
	/**
	 * Schedules on every scheduler, returning a map from each scheduler name to the date its
	 * scheduler returned. With a null detalleTarea, only the trigger is scheduled. Otherwise, the
	 * detail is first given task data and then scheduled together with the trigger. The same
	 * DetalleTarea and Disparador instances go to every scheduler, so any change one scheduler
	 * makes to them is seen by the next.
	 */
	public HashMap<String /*nombrePlanificador*/, Date/*fecha_planificación*/> planificarTarea(DetalleTarea detalleTarea, Disparador disparador) throws ExcepcionTecnicaPlanificador
	{
		HashMap <String /*nombrePlanificador*/, Date /*fechaPlanificacion*/> fechasPlanificacionTareas = new HashMap <String, Date>();
		// Reassigned on both branches in each iteration, so the value stored for one scheduler
		// never comes from the previous one.
		Date fechaPlanificacion = null; 
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			// The null check is repeated for every scheduler, but its outcome is the same
			// throughout one call because detalleTarea itself is never reassigned.
			if(detalleTarea == null)
				fechaPlanificacion = planif.planificarTarea(disparador);
			else
			{
				// The map is empty, so its only effect is to make sure the detail holds a
				// DatosTarea object before scheduling.
				HashMap<Serializable, Serializable> datos = new HashMap<Serializable, Serializable>();
				// When the detail has no data, a DatosTarea wrapping the empty map is attached,
				// which changes the caller's object. When data already exists, putAll is called
				// with the empty map.
				if(detalleTarea.getDatosTarea() == null)
					detalleTarea.setDatosTarea(new DatosTarea(datos));
				else
					detalleTarea.getDatosTarea().putAll(datos);
					
				fechaPlanificacion = planif.planificarTarea(detalleTarea, disparador);
			}
			// Keys are scheduler names. For example, names "A" and "B" give a map with two
			// entries, each holding the date its own scheduler returned.
			fechasPlanificacionTareas.put(nombreInstanciaPlanificador, fechaPlanificacion);
		}
		return fechasPlanificacionTareas;
	}

	
	/**
	 * Passes a null detail, so the first overload takes its trigger-only branch on every
	 * scheduler.
	 */
	public HashMap<String /*nombrePlanificador*/, Date/*fecha_planificación*/> planificarTarea(Disparador disparador) throws ExcepcionTecnicaPlanificador
	{
		return planificarTarea(null, disparador);
	}

	
	/**
	 * Each map value is the boolean returned by that scheduler's own unscheduling call, so one
	 * scheduler can report true while another reports false for the same trigger.
	 */
	public HashMap<String /*nombrePlanificador*/, Boolean /*resultadoDesplanificación*/> deshacerPlanificacionTarea(String nombreDisparador, String nombreGrupo) throws ExcepcionTecnicaPlanificador
	{
		HashMap<String /*nombrePlanificador*/, Boolean /*resultadoDesplanificación*/> resultados = new HashMap<String, Boolean>();
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			boolean resultado = planif.deshacerPlanificacionTarea(nombreDisparador, nombreGrupo);
			resultados.put(nombreInstanciaPlanificador, resultado);
		}
		return resultados;
	}

	
	/**
	 * Replaces the trigger identified by name and group with the new Disparador on every
	 * scheduler, collecting each scheduler's returned date under its name.
	 */
	public HashMap<String /*nombrePlanificador*/, Date /*fecha_replanificación*/ >  replanificarTarea(String nombreDisparador, String grupoDisparador, Disparador disparador) throws ExcepcionTecnicaPlanificador
	{
		HashMap<String /*nombrePlanificador*/, Date /*fecha_replanificación*/ >fechasReplanificacion =new HashMap<String/*nombrePlanificador*/, Date /*fecha_replanificación*/>();
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			Date fechaReplanificacion = planif.replanificarTarea(nombreDisparador, grupoDisparador, disparador);
			fechasReplanificacion.put(nombreInstanciaPlanificador, fechaReplanificacion);
		}
		return fechasReplanificacion;
	}
	
	
	/**
	 * The same Calendario instance is registered under the same name on every scheduler. Nothing
	 * is returned, so a caller learns of a failure only through the exception.
	 */
	public void addCalendario(String nombreCalendario, Calendario calendario) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.addCalendario(nombreCalendario, calendario);
		}
	}

	
	/**
	 * The same listener object is attached to each scheduler in turn. A failure partway through
	 * leaves it attached only to the earlier schedulers.
	 */
	public void addListenerTarea(ListenerTarea listenerTarea) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.addListenerTarea(listenerTarea);
		}
	}
	
	
	public void addListenerDisparador(ListenerDisparador listenerDisparador) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.addListenerDisparador(listenerDisparador);
		}
	}
	
	
	/**
	 * Like the other add methods, this has no per-scheduler result and stops at the first
	 * scheduler that throws.
	 */
	public void addListenerPlanificador(ListenerPlanificador listenerPlanificador) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.addListenerPlanificador(listenerPlanificador);
		}
	}


	/**
	 * Each scheduler reports its own boolean for deleting the named calendar, collected under that
	 * scheduler's name.
	 */
	public HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> borraCalendario(String nombreCalendario) throws ExcepcionTecnicaPlanificador
	{
		HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> resultados = new HashMap<String, Boolean>();
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			boolean resultado = planif.borraCalendario(nombreCalendario);
			resultados.put(nombreInstanciaPlanificador, resultado);
		}
		return resultados;
	}


	/**
	 * Deletes the task identified by name and group on each scheduler, collecting each scheduler's
	 * boolean result.
	 */
	public HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> borraTarea(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador
	{
		HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> resultados = new HashMap<String, Boolean>();
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			boolean resultado = planif.borraTarea(nombreTarea, grupoTarea);
			resultados.put(nombreInstanciaPlanificador, resultado);
		}
		return resultados;
	}


	/**
	 * The reemplazar flag is passed through unchanged, so every scheduler applies the same
	 * replacement rule to the same DetalleTarea.
	 */
	public void addTarea(DetalleTarea detalleTarea, boolean reemplazar) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.addTarea(detalleTarea, reemplazar);
		}
	}


	/**
	 * Registers one listener as global on every scheduler in the set.
	 */
	public void addListenerTareaGlobal(ListenerTarea listener) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.addListenerTareaGlobal(listener);
		}
	}


	public void addListenerDisparadorGlobal(ListenerDisparador listener) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.addListenerDisparadorGlobal(listener);
		}
	}


	/**
	 * Removes the global listener from each scheduler. Unlike the named-removal methods, it
	 * reports no per-scheduler result.
	 */
	public void borraListenerTareaGlobal(ListenerTarea listener) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.borraListenerTareaGlobal(listener);
		}
	}


	public void borraListenerDisparadorGlobal(ListenerDisparador listener) throws ExcepcionTecnicaPlanificador
	{
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.borraListenerDisparadorGlobal(listener);
		}
	}



	
	/**
	 * Returns the internal list itself rather than a copy, so adding or removing names through it
	 * changes which schedulers later calls reach.
	 */
	public Collection<String> getNombresPlanificadores() throws ExcepcionTecnicaPlanificador {
		return nombreInstanciaPlanificadores;
	}


	/**
	 * Pauses each scheduler in list order. An exception leaves only the earlier schedulers paused.
	 */
	public void ponerTodoEnPausa() throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.ponerTodoEnPausa();
		}
	}


	/**
	 * Pauses the task identified by name and group on every scheduler.
	 */
	public void ponerTareaEnPausa(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.ponerTareaEnPausa(nombreTarea, grupoTarea);
		}
	}


	public void ponerGrupoTareasEnPausa(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.ponerGrupoTareasEnPausa(nombreGrupo);
		}
	}


	/**
	 * Pauses the trigger identified by name and group on every scheduler.
	 */
	public void ponerDisparadorEnPausa(String nombreDisparador, String grupoDisparador) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.ponerDisparadorEnPausa(nombreDisparador, grupoDisparador);
		}
	}


	public void ponerGrupoDisparadoresEnPausa(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.ponerGrupoDisparadoresEnPausa(nombreGrupo);
		}
	}


	/**
	 * Removal is by listener name here, while borraListenerPlanificador removes by object. Each
	 * scheduler's boolean is stored under its name.
	 */
	public HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> borraListenerTarea(String nombreListener) throws ExcepcionTecnicaPlanificador {
		HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> resultados = new HashMap<String, Boolean>();
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			boolean resultado = planif.borraListenerTarea(nombreListener);
			resultados.put(nombreInstanciaPlanificador, resultado);
		}
		return resultados;
	}


	/**
	 * Removes the given scheduler listener object from each scheduler, collecting each scheduler's
	 * boolean result.
	 */
	public HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> borraListenerPlanificador(ListenerPlanificador listener) throws ExcepcionTecnicaPlanificador {
		HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> resultados = new HashMap<String, Boolean>();
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			boolean resultado = planif.borraListenerPlanificador(listener);
			resultados.put(nombreInstanciaPlanificador, resultado);
		}
		return resultados;
	}


	public HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> borraListenerDisparador(String nombreListener) throws ExcepcionTecnicaPlanificador {
		HashMap<String /*nombrePlanificador*/, Boolean /*resultadoBorrado*/> resultados = new HashMap<String, Boolean>();
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			boolean resultado = planif.borraListenerDisparador(nombreListener);
			resultados.put(nombreInstanciaPlanificador, resultado);
		}
		return resultados;
	}


	/**
	 * Reverses ponerTodoEnPausa across the set, again stopping at the first scheduler that throws.
	 */
	public void reactivarTodo() throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.reactivarTodo();
		}
	}


	/**
	 * Reactivates the task identified by name and group on every scheduler.
	 */
	public void reactivarTarea(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.reactivarTarea(nombreTarea, grupoTarea);
		}
	}


	public void reactivarGrupoTareas(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.reactivarGrupoTareas(nombreGrupo);
		}
	}


	public void reactivarDisparador(String nombreDisparador, String grupoDisparador) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.reactivarDisparador(nombreDisparador, grupoDisparador);
		}
	}


	public void reactivarGrupoDisparadores(String nombreGrupo) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.reactivarGrupoDisparadores(nombreGrupo);
		}
	}


	/**
	 * Stops each scheduler in list order. Which variant of stopping applies is decided by each
	 * scheduler's own parar method.
	 */
	public void parar() throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.parar();
		}
	}


	/**
	 * The waiting flag is applied to each scheduler in turn. When it makes a scheduler wait, the
	 * next scheduler is not stopped until that call returns, because the loop is sequential.
	 */
	public void parar(boolean esperarFinalizacionTareas) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.parar(esperarFinalizacionTareas);
		}
	}


	/**
	 * Starts each scheduler in list order.
	 */
	public void iniciar() throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.iniciar();
		}
	}


	/**
	 * Triggers the named task once on every scheduler, so a set of two schedulers runs it twice,
	 * once in each.
	 */
	public void lanzarTarea(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.lanzarTarea(nombreTarea, grupoTarea);
		}
	}


	/**
	 * Same loop as lanzarTarea, but forwarded to each scheduler's volatile-trigger launch method.
	 */
	public void lanzarTareaConDisparadorVolatil(String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador {
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			planif.lanzarTareaConDisparadorVolatil(nombreTarea, grupoTarea);
		}
	}


	/**
	 * Builds one text from the summary of each scheduler in list order. An empty set returns the
	 * empty string.
	 */
	public String getResumen() throws ExcepcionTecnicaPlanificador
	{
		StringBuilder resumen = new StringBuilder("");
		for(String nombreInstanciaPlanificador : nombreInstanciaPlanificadores){
			PlanificadorFactory planifFactory = new PlanificadorFactory(nombreInstanciaPlanificador);
			Planificador planif = planifFactory.getPlanificador(nombreInstanciaPlanificador);
			// A separator is appended after every summary, including the last one. With schedulers
			// "A" and "B", the text ends with the separator that follows B's summary.
			resumen.append(planif.getResumen()).append(Traza.RETORNO_CARRO);
		}
		return resumen.toString();
	}
}
