/*
 * Handles the scheduling screen's requests: the numeric state chooses between showing the page,
 * scheduling a task with a trigger, scheduling a trigger alone, or starting the schedulers. For
 * every state except starting the schedulers, it resolves the default instance, checks that it has
 * a datasource, and loads the task details of every defined instance into a map kept in the view
 * bean. Request parameters are then turned into a DetalleTarea, a Disparador and a subapplication
 * list. These are handed to the Planificador from PlanificadorFactory, and the next fire date and
 * scheduler name go back as messages. Technical exceptions are rewrapped as ExcepcionFuncional,
 * and the generic bean plus JSTL constants are always stored on the request.
 */
package ip2.comun.planificador.control;

import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.mensajes.negocio.ListaMensajes;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.planificador.accesobd.PlanificadorAccesoBD;
import ip2.comun.planificador.accesobd.TOCalendariosBD;
import ip2.comun.planificador.accesobd.TOTareasBD;
import ip2.comun.planificador.negocio.DetalleTarea;
import ip2.comun.planificador.negocio.Disparador;
import ip2.comun.planificador.negocio.DisparadorCron;
import ip2.comun.planificador.negocio.DisparadorSimple;
import ip2.comun.planificador.negocio.GestorPlanificador;
import ip2.comun.planificador.negocio.Planificador;
import ip2.comun.planificador.negocio.PlanificadorFactory;
import ip2.comun.planificador.negocio.utilidades.Constantes;
import ip2.comun.planificador.negocio.utilidades.UtilidadesPlanificador;
import ip2.comun.planificador.vista.ConstantesJSTL;
import ip2.comun.planificador.vista.PlanificadorBean;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlanificacionAccion implements IAccion {

	private static final String ESTA_CLASE = PlanificacionAccion.class.getName();

	// Estados de la acción
	private static final int E_PRESENTACION_PAGINA_PLANIFICACION = 0;
	/**
	 * These values must match the estado passed to ejecutar; any other value reaches the default
	 * branch and throws.
	 */
	private static final int E_PLANIFICACION_TAREA_DISP = 1;
	private static final int E_PLANIFICACION_SOLO_DISP = 2;
	private static final int E_PLANIFICACION_LEVANTAR_PLANFICADORES = 3;

	private Traza traza = new Traza(PlanificacionAccion.class);

	/**
	 * The work is split between one shared setup block (skipped for state 3) and one switch branch
	 * per state, and every branch publishes "beanPlanificador" on the request for the view.
	 */
	public void ejecutar(HttpServletRequest req, HttpServletResponse res, int estado) throws ExcepcionFuncional {

		String metodo = "ejecutar()";
		final Object[] args = { String.valueOf(estado) };

		Disparador disparador = null;
		DetalleTarea detTarea = null;
		Planificador planificador = null;
		TOTareasBD toTareas = null;
		TOCalendariosBD toCalendarios = null;
		ListaMensajes listaMens = null;
		ArrayList<Subaplicacion> subaplicaciones = null;

		BeanGenerico bean = new BeanGenerico();
		PlanificadorBean planifBean = new PlanificadorBean();

		String instanciaPlanificador = null;
		HashMap<String, TOTareasBD> tareasPorInstancia = null;

		try {
			// Starting the schedulers needs no instance, so in state 3 instanciaPlanificador and
			// tareasPorInstancia stay null and only that branch may run without them.
			if (estado != E_PLANIFICACION_LEVANTAR_PLANFICADORES) {

				// Se añade la instancia por defecto al bean para que desde
				// vista se
				// pueda hacer lo necesario
				String instanciaPorDefecto = UtilidadesPlanificador.getInstanciaPorDefecto();
				// This is only the initial value; states 1 and 2 overwrite it with the instance
				// named in the request.
				planifBean.setNombreInstancia(UtilidadesPlanificador.getInstanciaPorDefecto());

				instanciaPlanificador = instanciaPorDefecto;

				// A null instance name means the configuration is missing, so the action stops
				// before any database access.
				if (instanciaPlanificador == null) {
					throw new ExcepcionFuncional("FRACC.PLA.TEC.061", ESTA_CLASE, "ejecutar()", args,
							"No se encontró la configuración necesaria para obtener la instancia del planificador "
									+ "a utilizar.");
				}

				// Se comprueba que la instancia tenga un datasource asociado
				String datasource = UtilidadesPlanificador.getDatasourceAsociadoAInstancia(instanciaPlanificador);
				// Without a datasource the instance cannot store tasks, so scheduling is refused
				// here rather than failing later inside the scheduler.
				if (datasource == null) {
					StringBuilder info = new StringBuilder("No se encontró datasource asociado a la instancia ")
							.append(instanciaPlanificador).append(" y no podrán planificarse tareas.");
					throw new ExcepcionFuncional("FRACC.PLA.TEC.062", ESTA_CLASE, "ejecutar()",
							args, info.toString());
				}

				traza.debug("FRACC.PLA", "ejecutar()",
						new StringBuilder("Se está usando la instancia ").append(instanciaPlanificador).toString());

				// Se inicializan conexiones en cada PlanificadorAccesoBD.
				// Se usa un HashMap, con clave el nombre de la instancia y valor
				// el TOTareasBD
				// resultante.
				tareasPorInstancia = new HashMap<String, TOTareasBD>();

				// One PlanificadorAccesoBD is created per defined instance and its task details
				// are loaded, so the view can list tasks for every instance and not only the
				// default one.
				for (String instanciaPlanif : UtilidadesPlanificador.getListaInstanciasDefinidas()) {
					PlanificadorAccesoBD tareasBD = new PlanificadorAccesoBD(instanciaPlanif);
					toTareas = tareasBD.getDetallesTareasBD();
					tareasPorInstancia.put(instanciaPlanif, toTareas);
				}
				// The default instance's tasks are the ones listed when the page is first shown.
				toTareas = tareasPorInstancia.get(instanciaPlanificador);

				// Se meten en el bean los mapas con todas las instancias.
				planifBean.setListaTareasEnBD(tareasPorInstancia);

			}

			PlanificadorFactory factoriaPlanif;
			switch (estado) {
			case E_PRESENTACION_PAGINA_PLANIFICACION:
				// The presentation branch asks the factory without an instance name, while the
				// scheduling branches pass the name read from the request.
				factoriaPlanif = new PlanificadorFactory(instanciaPlanificador);
				planificador = factoriaPlanif.getPlanificador();

				llenarBeanConListaTareas(bean, toTareas);
				llenarBeanConListaCalendarios(bean, toCalendarios);

				req.setAttribute("beanPlanificador", planifBean);
				break;
			case E_PLANIFICACION_TAREA_DISP:
				listaMens = new ListaMensajes(5);

				llenarBeanConListaTareas(bean, toTareas);
				llenarBeanConListaCalendarios(bean, toCalendarios);

				// Se obtiene la instancia a través de request y ala
				// introducimos en bean
				instanciaPlanificador = getNombreInstanciaFromRequest(req);
				planifBean.setNombreInstancia(instanciaPlanificador);

				// Only instances loaded in the setup loop are keys of the map, so the requested
				// name must be one of the defined instances to get its task list.
				toTareas = tareasPorInstancia.get(instanciaPlanificador);
				detTarea = crearDetalleTareaDesdeRequest(req, toTareas);
				disparador = crearDisparadorDesdeRequest(req);
				subaplicaciones = getSubaplicacionesFromRequest(req);

				// The calendar is attached before scheduling so the scheduler sees it together
				// with the trigger.
				agregarCalendario(req, disparador);

				factoriaPlanif = new PlanificadorFactory(instanciaPlanificador);
				planificador = factoriaPlanif.getPlanificador(instanciaPlanificador);

				// A non-null detTarea makes planificarTarea use one of the overloads that schedule
				// task and trigger together.
				Date fecDD = planificarTarea(planificador, detTarea, disparador, subaplicaciones);

				FormateadorFechas ffDD = new FormateadorFechas();
				String[] atributos = { ffDD.formatearFecha(fecDD, true) };
				listaMens.addMensaje(new Mensaje("FRACC.PLA.MEW.003", atributos));

				// Messages are added date first, then scheduler name; the trigger-only branch
				// below adds them in the opposite order with a different name message.
				String[] atribs = { planificador.getNombrePlanificador() };
				listaMens.addMensaje(new Mensaje("FRACC.PLA.MEW.001", atribs));
				req.setAttribute("ListaMensajes", listaMens);
				req.setAttribute("beanPlanificador", planifBean);
				break;
			case E_PLANIFICACION_SOLO_DISP:
				listaMens = new ListaMensajes(5);

				llenarBeanConListaTareas(bean, toTareas);
				llenarBeanConListaCalendarios(bean, toCalendarios);

				// Se obtiene la instancia a través de request y ala
				// introducimos en bean
				instanciaPlanificador = getNombreInstanciaFromRequest(req);
				planifBean.setNombreInstancia(instanciaPlanificador);

				disparador = crearDisparadorDesdeRequest(req);
				subaplicaciones = getSubaplicacionesFromRequest(req);

				agregarCalendario(req, disparador);

				factoriaPlanif = new PlanificadorFactory(instanciaPlanificador);
				planificador = factoriaPlanif.getPlanificador(instanciaPlanificador);

				// Passing null as the task selects the trigger-only overloads, so the trigger must
				// name an existing task through CLASE_TAREA_EN_BD.
				Date fecD = planificarTarea(planificador, null, disparador, subaplicaciones);

				String[] atrbs = { planificador.getNombrePlanificador() };
				listaMens.addMensaje(new Mensaje("FRACC.PLA.MEW.002", atrbs));

				FormateadorFechas ffD = new FormateadorFechas();
				String[] atributs = { ffD.formatearFecha(fecD, true) };
				listaMens.addMensaje(new Mensaje("FRACC.PLA.MEW.003", atributs));

				req.setAttribute("ListaMensajes", listaMens);
				req.setAttribute("beanPlanificador", planifBean);
				break;
			case E_PLANIFICACION_LEVANTAR_PLANFICADORES:

				// The text returned by GestorPlanificador is passed straight to the view through
				// the bean.
				String resultado = GestorPlanificador.levantarPlanificadores();
				planifBean.setResultadoInicioServicio(resultado);
				req.setAttribute("beanPlanificador", planifBean);
				break;
			default:
				StringBuilder info = new StringBuilder("El estado ").append(String.valueOf(estado))
						.append("no existe para esta acción");
				throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE, metodo, args, info.toString());
			}

		} catch (ExcepcionTecnica et) {

			throw new ExcepcionFuncional("FRACC.CAP.FUN.000", PlanificacionAccion.class.getName(), metodo, et,
					"Ocurrió un problema al planificar");

		} finally {
			// Set in finally so the view still has the bean and constants to render even when an
			// exception propagates.
			req.setAttribute("Bean", bean);
			req.setAttribute("Constantes", new ConstantesJSTL());
		}
	}

	/**
	 * Builds a 1-based list "LISTA_TAREAS" with class name, name and group per task; a null list
	 * leaves the bean without that list, and each task must have a non-null class.
	 */
	private void llenarBeanConListaTareas(BeanGenerico bean, TOTareasBD listaTareas) {
		if (listaTareas != null) {
			bean.crearLista("LISTA_TAREAS");
			Iterator<DetalleTarea> iterator = listaTareas.iterator();
			int fila = 1;
			while (iterator.hasNext()) {
				DetalleTarea detalleTarea = iterator.next();
				bean.nuevoElemLista("LISTA_TAREAS");

				bean.setValorLista("LISTA_TAREAS", fila, "CLASE_TAREAS", detalleTarea.getClaseTarea().getName());
				bean.setValorLista("LISTA_TAREAS", fila, "NOMBRE_TAREA", detalleTarea.getNombre());
				bean.setValorLista("LISTA_TAREAS", fila, "GRUPO_TAREA", detalleTarea.getGrupo());
				fila++;
			}
		}
	}

	/**
	 * Same 1-based pattern for calendar names; the column key is used exactly as spelled, so the
	 * view must read that same key.
	 */
	private void llenarBeanConListaCalendarios(BeanGenerico bean, TOCalendariosBD listaCalendarios) {
		if (listaCalendarios != null) {
			bean.crearLista("LISTA_CALENDARIOS");
			Iterator<String> iterator = listaCalendarios.iterator();
			int fila = 1;
			while (iterator.hasNext()) {
				String nombreCalendario = iterator.next();
				bean.nuevoElemLista("LISTA_CALENDARIOS");

				bean.setValorLista("LISTA_CALENDARIOS", fila, "NOMBRE_CLAENDARIO", nombreCalendario);
				fila++;
			}
		}
	}

	/**
	 * Planifica la tarea y/o el disparador indicados, con o sin subaplicaciones.
	 * 
	 * @param planificador
	 * @param detTarea
	 * @param disparador
	 * @param subaplicaciones
	 * @return Fecha
	 * @throws ExcepcionTecnicaPlanificador
	 */
	private Date planificarTarea(Planificador planificador, DetalleTarea detTarea, Disparador disparador,
			ArrayList<Subaplicacion> subaplicaciones) throws ExcepcionTecnicaPlanificador {

		Date fechaProximaPlanificacion = null;
		// The overload is chosen by two facts: whether there is a task detail, and whether the
		// list is empty. For example, null detTarea with two subapplications calls
		// planificarTarea(disparador, subaplicaciones). The list is never null here because
		// getSubaplicacionesFromRequest always returns a list.
		if (detTarea == null && subaplicaciones.size() == 0) {
			fechaProximaPlanificacion = planificador.planificarTarea(disparador);
		} else if (detTarea == null && subaplicaciones.size() > 0) {
			fechaProximaPlanificacion = planificador.planificarTarea(disparador, subaplicaciones);
		} else if (detTarea != null && subaplicaciones.size() == 0) {
			fechaProximaPlanificacion = planificador.planificarTarea(detTarea, disparador);

		} else if (detTarea != null && subaplicaciones.size() > 0) {
			fechaProximaPlanificacion = planificador.planificarTarea(detTarea, disparador, subaplicaciones);

		} else {
			throw new IllegalArgumentException("El sistema está en un estado que impide seguir procesando operaciones");
		}
		return fechaProximaPlanificacion;
	}

	/**
	 * Crear el disparador a partir de datos en petición.
	 * 
	 * @param request
	 * @return disparador
	 * @throws ExcepcionTecnicaPlanificador
	 */
	private Disparador crearDisparadorDesdeRequest(HttpServletRequest request) throws ExcepcionTecnicaPlanificador {

		String tipoDisp = request.getParameter("TIPO_DISPARADOR");
		Disparador disparador = null;
		String nombreTarea = null;
		String grupoTarea = null;

		// For the "bd" origin the value has the form name#group, e.g. " limpieza # NOCTURNO "
		// gives name "limpieza" and group "NOCTURNO", and the trigger is bound to that task.
		// Without '#', indexOf returns -1 and substring throws.
		if (request.getParameter("ORIGEN_TAREA").equalsIgnoreCase("bd")) {
			String dato = request.getParameter("CLASE_TAREA_EN_BD").trim();
			nombreTarea = dato.substring(0, dato.indexOf("#")).trim();
			grupoTarea = dato.substring(dato.indexOf("#") + 1).trim();
		}

		String nombreDisp = request.getParameter("NOMBRE_DISPARADOR");
		String grupoDisp = "";
		// "1" picks the group "DEFAULT"; any other value requires GRUPO_DISPARADOR to be present,
		// since it is trimmed.
		if ("1".equals(request.getParameter("GRUPO_DISPARADOR_DEFECTO"))) {
			grupoDisp = "DEFAULT";
		} else {
			grupoDisp = request.getParameter("GRUPO_DISPARADOR").trim();
		}

		// A missing start defaults to the current time, while a missing end stays null.
		Date fechaInicio = parsearFecha(request.getParameter("MOMENTO_INICIO"), true);
		Date fechaFin = parsearFecha(request.getParameter("MOMENTO_FIN"), false);

		int accionSiDisparoFallido = 0;

		if (tipoDisp.equalsIgnoreCase("Simple")) {

			int numRepeticiones = 0;
			// Missing or blank repetition fields default to 0; non-numeric text throws
			// NumberFormatException from the parse.
			if (request.getParameter("NUM_REPETICIONES") != null
					&& !request.getParameter("NUM_REPETICIONES").trim().equalsIgnoreCase("")) {
				numRepeticiones = Integer.parseInt(request.getParameter("NUM_REPETICIONES").trim());
			}
			long intervaloRepeticiones = 0L;
			if (request.getParameter("INTERVALO_REPETICIONES") != null
					&& !request.getParameter("INTERVALO_REPETICIONES").trim().equalsIgnoreCase("")) {
				intervaloRepeticiones = Long.parseLong(request.getParameter("INTERVALO_REPETICIONES").trim());
			}

			// With a task name and group, the trigger is bound to an existing task; otherwise it
			// is created unbound, as for a task that is being created in the same request.
			if (nombreTarea != null && grupoTarea != null) {
				disparador = new DisparadorSimple(nombreDisp, grupoDisp, nombreTarea, grupoTarea, fechaInicio,
						fechaFin, numRepeticiones, intervaloRepeticiones);
			} else {
				disparador = new DisparadorSimple(nombreDisp, grupoDisp, fechaInicio, fechaFin, numRepeticiones,
						intervaloRepeticiones);
			}

			// The misfire choice is an enum constant name; a missing or unknown name makes valueOf
			// throw, and the catch falls back to the automatic-behaviour value.
			try {
				accionSiDisparoFallido = Constantes.AccionLazamientoFallidoDisparadorSimple
						.valueOf(request.getParameter("MISFIRE_SIMPLE")).getValor();

			} catch (Exception e) {
				accionSiDisparoFallido = Constantes.AccionLazamientoFallidoDisparadorSimple.ACCION_LANZAMIENTO_FALLIDO_COMPORTAMIENTO_AUTOMATICO
						.getValor();

			}

		} else if (tipoDisp.equalsIgnoreCase("Cron")) {

			String expresionCron = request.getParameter("EXPRESION_CRON");

			DisparadorCron disparadorCron = null;
			// The short DisparadorCron constructor takes no dates, so start and end are applied
			// through setters only when present.
			if (nombreTarea != null && grupoTarea != null) {
				disparadorCron = new DisparadorCron(nombreDisp, grupoDisp, nombreTarea, grupoTarea, fechaInicio,
						fechaFin, expresionCron);
			} else {
				disparadorCron = new DisparadorCron(nombreDisp, grupoDisp, expresionCron);
				if (fechaInicio != null) {
					disparadorCron.setMomentoInicio(fechaInicio);
				}
				if (fechaFin != null) {
					disparadorCron.setMomentoFin(fechaFin);
				}
			}
			try {
				accionSiDisparoFallido = Constantes.AccionLazamientoFallidoDisparadorCron
						.valueOf(request.getParameter("MISFIRE_CRON")).getValor();

			} catch (Exception e) {
				accionSiDisparoFallido = Constantes.AccionLazamientoFallidoDisparadorCron.ACCION_LANZAMIENTO_FALLIDO_COMPORTAMIENTO_AUTOMATICO
						.getValor();
			}

			disparador = disparadorCron;
		}

		// Assumes TIPO_DISPARADOR was "Simple" or "Cron", the only cases that assign disparador.
		disparador.setAccionLanzamientoFallido(accionSiDisparoFallido);

		return disparador;
	}

	/**
	 * Obtiene nombre instancia que petición indique
	 * 
	 * @param request
	 * @return
	 */
	private String getNombreInstanciaFromRequest(HttpServletRequest request) throws ExcepcionFuncional {

		// Only a missing parameter is rejected; an empty string is returned as is.
		String nombreInstancia = request.getParameter("NOMBRE_INSTANCIA");
		if (nombreInstancia == null) {
			throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE, "almacenarEnBeanNombreInstancia()",
					"Por alguna razón no se pudo obtener la instancia de la petición, "
							+ "lo cual no permite planificar la tarea.");
		}
		return nombreInstancia;
	}

	/**
	 * Crear detalleTarea desde Request
	 * 
	 * @param request
	 * @param toTareas
	 * @return DetalleTarea
	 * @throws ExcepcionFuncional
	 */
	private DetalleTarea crearDetalleTareaDesdeRequest(HttpServletRequest request, TOTareasBD toTareas)
			throws ExcepcionFuncional {
		String nombreTarea = "";
		String grupoTarea = "";
		DetalleTarea detTarea = null;

		// "nueva" loads the class by name through this class's loader and builds a new detail;
		// "bd" looks up an existing detail in the instance's task list; any other origin throws
		// FRACC.PLA.FUN.001.
		if (request.getParameter("ORIGEN_TAREA").equalsIgnoreCase("nueva")) {

			String nombreClaseTarea = request.getParameter("CLASE_TAREA_NUEVA").trim();

			ClassLoader cl = PlanificacionAccion.class.getClassLoader();
			Class<?> claseTarea = null;
			try {
				// An unknown class name becomes FRACC.PLA.FUN.000 with the class name as message
				// attribute.
				claseTarea = cl.loadClass(nombreClaseTarea);
			} catch (ClassNotFoundException e) {
				String[] atributos = { nombreClaseTarea };
				throw new ExcepcionFuncional("FRACC.PLA.FUN.000", atributos, ESTA_CLASE,
						"crearDetalleTareaDesdeRequest()", e, "");
			}

			nombreTarea = request.getParameter("NOMBRE_TAREA");

			if ("1".equals(request.getParameter("GRUPO_TAREA_DEFECTO"))) {
				grupoTarea = "DEFAULT";
			} else {
				grupoTarea = request.getParameter("GRUPO_TAREA").trim();
			}

			detTarea = new DetalleTarea(nombreTarea, grupoTarea, claseTarea);

		} else if (request.getParameter("ORIGEN_TAREA").equalsIgnoreCase("bd")) {

			String dato = request.getParameter("CLASE_TAREA_EN_BD");
			nombreTarea = dato.substring(0, dato.indexOf("#")).trim();
			grupoTarea = dato.substring(dato.indexOf("#") + 1).trim();

			// If the lookup gives null, the block below is skipped and null is returned, which
			// planificarTarea then treats as a trigger-only request.
			detTarea = toTareas.getDetalleTarea(nombreTarea, grupoTarea);
		} else {
			String[] atribs = { "a", "tarea" };
			throw new ExcepcionFuncional("FRACC.PLA.FUN.001", atribs, ESTA_CLASE, "crearDetalleTareaDesdeRequest()", "");

		}

		if (detTarea != null) {
			// Se añaden los datos segun los valores introducidos en el form (al
			// correspondiente método setter)
			boolean esTareaDuradera = Boolean.valueOf(request.getParameter("TAREA_DURADERA"));
			detTarea.setDurabilidad(esTareaDuradera);

			String descripRequest = request.getParameter("DESCRIPCION_TAREA");

			// A missing description is stored as an empty string, never null.
			detTarea.setDescripcion(descripRequest == null ? "" : descripRequest);
		}

		return detTarea;
	}

	/**
	 * Obtener las subaplicaciones indicadas en la petición. Si el mecanismo de subaplicaciones no está configurado,
	 * no se lanza error y el método devuelve una lista vacía.
	 * 
	 * @param request
	 * @return
	 * @throws ExcepcionTecnicaAccesoRecursos
	 * @throws ExcepcionTecnicaPlanificador
	 *             si no se ha indicado ninguna subaplicación.
	 */
	private ArrayList<Subaplicacion> getSubaplicacionesFromRequest(HttpServletRequest request)
			throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaPlanificador {

		// When subapplications are not configured, the empty list is returned, which
		// planificarTarea reads as "no subapplications".
		ArrayList<Subaplicacion> subaplicaciones = new ArrayList<Subaplicacion>();

		// Solo si el mecanismo de subaplicaciones está configurado se leen
		// las subaplicaciones de la petición.
		if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {

			String[] nombresSubaplicaciones = request.getParameterValues("SUBAPLICACIONES");

			// Comprobar si se ha indicado alguna subaplicación.
			if (nombresSubaplicaciones == null) {
				// Once the mechanism is configured, at least one subapplication must be selected
				// in the form.
				throw new ExcepcionTecnicaPlanificador("FRACC.PLA.FUN.001", PlanificacionAccion.class.getName(),
						"getSubaplicacionesFromRequest()", "No se ha indicado ninguna subaplicación.");
			}

			// Crear las subaplicaciones tras comprobar que no están repetidas
			subaplicaciones.addAll(SubaplicacionesHelper.getSubaplicacionesSinRepeticion(Arrays
					.asList(nombresSubaplicaciones)));
		}

		return subaplicaciones;
	}

	/**
	 * Returns the current time for a missing start, null for a missing end, and otherwise whatever
	 * FormateadorFechas parses from the text.
	 */
	private Date parsearFecha(String fec, boolean fechaInicio) {

		FormateadorFechas ff = new FormateadorFechas();
		Date fecha = null;
		if (fec == null) {
			if (fechaInicio) {
				fecha = new Date();
			}
		} else {

			fecha = ff.parsearFecha(fec);
		}

		return fecha;
	}

	private void agregarCalendario(HttpServletRequest request, Disparador disparador) {

		String nombreCalendario = request.getParameter("CALENDARIOS");

		// "[Ninguno]" (any case) or an empty value leaves the trigger without a calendar; the
		// parameter itself must be present because equalsIgnoreCase is called on it.
		if (!nombreCalendario.equalsIgnoreCase("[Ninguno]") && !nombreCalendario.equalsIgnoreCase("")) {
			disparador.setNombreCalendario(nombreCalendario);
		}
	}

}
