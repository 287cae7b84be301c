package ip2.fracc.control.planificacion;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.negocio.Disparador;
import ip2.comun.planificador.negocio.DisparadorCron;
import ip2.comun.planificador.negocio.DisparadorSimple;
import ip2.comun.planificador.negocio.utilidades.Constantes;
import ip2.comun.planificador.vista.PlanificadorBean;
import ip2.fracc.control.ajax.RespuestaAjax;
import ip2.fracc.control.comun.propertyeditors.FechaFracc;
import ip2.fracc.control.comun.propertyeditors.NumeroPropertyEditor;
import ip2.fracc.control.planificacion.propertyeditors.AccionLanzamientoFallidoDispCronPropertyEditor;
import ip2.fracc.control.planificacion.propertyeditors.AccionLanzamientoFallidoDispSimplePropertyEditor;
import ip2.fracc.dominio.planificacion.DetalleTarea;
import ip2.fracc.dto.planificacion.DTOPlanificador;
import ip2.fracc.dto.planificacion.DTOTarea;
import ip2.fracc.servicios.excepcion.ExcepcionAjax;
import ip2.fracc.servicios.planificacion.AdminPlanificadoresImpl;
import ip2.fracc.servicios.planificacion.AdminTareas;
import ip2.fracc.servicios.planificacion.CalendarioServicio;
import ip2.fracc.util.ControllerUtils;
import ip2.fracc.vista.planificador.DisparadorForm;
import ip2.fracc.vista.planificador.DisparadorFormValidator;
import ip2.fracc.vista.planificador.NuevaTareaForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * This covers the raw EnumMap casts in rellenarCombos and the raw ArrayList cast in eliminarTarea.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
@Controller
@RequestMapping(value = "/admin/planificadores")
public class AdminTareasController {

	/////////////
	// CAMPOS  //
	/////////////

	/**
	 * Servicio de planificación de tareas.
	 */
	@Resource(name = "tareasServicio")
	private AdminTareas tareasServicio;
	
	// The concrete implementation is injected, and the class's static getPlanificador is also
	// called directly elsewhere in this controller.
	@Resource(name="planificadoresServicio")
	private AdminPlanificadoresImpl planificadoresServicio;
	
	/**
	 * Servicio con acceso al Bean para consulta de calendarios.
	 */
	@Resource(name = "calendarioServicio")
	private CalendarioServicio calendarioServicio;

	/**
	 * Recursos de mensajes para alarmas.
	 */
	@Autowired
	private MessageSource messageSource;

	////////////////////////
	// METODOS PUBLICOS   //
	////////////////////////

	/**
	 * Se realiza la conversión de los campos 'select' a los enumerados
	 * correspondientes.
	 * <p>
	 * Además se registra un editor específico para los campos numéricos, el
	 * cual, si es proporcionado un '0', realizará la conversión a un valor
	 * 'null'. Esto se realiza para evitar errores sobre el tipo proporcionado.
	 * </p>
	 * <p>
	 * <b>Observaciones:</b>Es necesario mapear los enumerados con la anotación
	 * {@link org.springframework.beans.factory.annotation.Value Value} y así
	 * poder establecer la propiedad con el valor definido para la misma al
	 * código del enumerado.
	 * </p>
	 * 
	 * @param binder
	 */
	@InitBinder
	public void initBinder(final WebDataBinder binder) {

		// Enumerados
		binder.registerCustomEditor(Constantes.AccionLazamientoFallidoDisparadorSimple.class,
				new AccionLanzamientoFallidoDispSimplePropertyEditor());
		// The editors are registered for every request bound by this controller. The select values
		// are mapped to these enum types and are not bound as plain strings.
		binder.registerCustomEditor(Constantes.AccionLazamientoFallidoDisparadorCron.class,
				new AccionLanzamientoFallidoDispCronPropertyEditor());

		// Números no negativos
		binder.registerCustomEditor(Integer.class, new NumeroPropertyEditor(Integer.class, true));
	}

	/////////////////////////
	// METODOS PRIVADOS    //
	/////////////////////////

	/**
	 * Transforma una lista de {@link DetalleTarea} a una colección de
	 * {@link DTOTarea}.
	 * 
	 * @param nombreInstancia
	 *            de la instancia donde localizar las tareas.
	 * @param listaTareas
	 *            Listado de tareas a convertir
	 * @return Listado de tareas convertidas
	 * @throws ExcepcionTecnicaPlanificador
	 *             si hay problemas en la obtención de los DTO
	 */
	private Collection<DTOTarea> transformarTareas(final String nombreInstancia, final List<DetalleTarea> listaTareas)
			throws ExcepcionTecnicaPlanificador, ExcepcionTecnica {

		// An empty task list yields an empty collection, never null. A null list throws
		// NullPointerException on the for loop.
		final ArrayList<DTOTarea> listaTareasDTO = new ArrayList<DTOTarea>();

		/*
		 * Recuperamos los disparadores de cada tarea para mostrarlos a través
		 * de DTOTarea.
		 */
		for (final DetalleTarea tarea : listaTareas) {

			final DTOTarea tareaDto = new DTOTarea(tarea.getGrupo(), tarea.getNombre());
			// The planner is looked up statically by instance name once per task. The triggers are
			// copied into the DTO in the order the planner returns them.
			final Disparador[] disparadores = AdminPlanificadoresImpl
					.getPlanificador(nombreInstancia)
					.getDisparadoresDeTarea(tarea.getNombre(), tarea.getGrupo());

			for (final Disparador disparador : disparadores) {

				tareaDto.getListaDisparadores().add(disparador);

			}
			tareaDto.setDescripcion(tarea.getDescripcion());
			// The description is set after the triggers are added; both are independent of each
			// other.
			listaTareasDTO.add(tareaDto);

		}

		return listaTareasDTO;
	}



	/**
	 * Método que procesa la petición AJAX para la creación de un nuevo
	 * disparador a partir de los datos proporcionados en el formulario
	 * {@link DisparadorForm}.
	 * <p>
	 * Los errores identificados en la clase {@link DisparadorForm} se serán
	 * dirigidos directamente la vista. Éstos, serán localizados por el
	 * framework jquery validator jQuery y pintados en la interfaz de usuario.
	 * </p>
	 * 
	 * @param disparadorForm
	 *            Formulario con los datos necesarios para generar el
	 *            {@link Disparador}
	 * @param resultadoValidacion
	 *            Fruto del la validación del bean que contiene los datos del
	 *            formulario y su validador implícito.
	 * @return formulario con las operaciones realizadas en caso de finalizar
	 *         correctamente, de lo contrario, con los errores de validación.
	 *         Además, la información sobre el resultado de la operación será
	 *         almacenada en el atributo {@link DisparadorForm#mensajeRespuesta}
	 * @throws ExcepcionAjax
	 */
	@RequestMapping(value = "/nuevaEjecucion")
	@ResponseBody
	public DisparadorForm crearDisparador(@Valid final DisparadorForm disparadorForm,
			final BindingResult resultadoValidacion)
					throws ExcepcionAjax {

		final String metodo = "crearDisparador";

		/*
		 * 1. Realizamos la validación manual del formulario y además el
		 * paralelismo de las propiedades validadas en la clase
		 * DisparadorFormValidator
		 */
		final BindException errors = new BindException(disparadorForm, "disparadorForm");
		final DisparadorFormValidator disparadorFormValidator = new DisparadorFormValidator();

		// A new validator is created on every request and writes into its own BindException, whose
		// errors are merged next.
		disparadorFormValidator.validate(disparadorForm, errors);

		// Actualizo el 'BindingResult' con los errores encontrados ...
		resultadoValidacion.addAllErrors(errors);

		// This runs after addAllErrors, so it receives both the @Valid errors and those found by
		// DisparadorFormValidator.
		ControllerUtils.setErrors(disparadorForm, resultadoValidacion);

		// If there are validation errors, nothing is scheduled and mensajeRespuesta stays unset.
		// The form goes back with its errors so the client can display them.
		if (!resultadoValidacion.hasErrors()) {

			try {

				Date proximaFechaPlanif = null;

				// Se planifica con o sin las subaplicaciones seleccionadas
				if (disparadorForm.getNombresSubaplicacionesSeleccionados() != null) {
					// Only a null list selects the two-argument overload. An empty list of
					// subapplications still takes this branch.
					proximaFechaPlanif = tareasServicio.planificar(disparadorForm.getNombreInstancia(), disparadorForm
							.covertirFormEnDisparador(), disparadorForm.getNombresSubaplicacionesSeleccionados());
				}
				else {

					proximaFechaPlanif = tareasServicio.planificar(disparadorForm.getNombreInstancia(), disparadorForm
							.covertirFormEnDisparador());
				}

				// Date.toString gives the default format in the server's time zone, for example
				// "Mon Mar 04 10:00:00 CET 2024". If planificar returns null, the text ends in
				// "null".
				final StringBuilder mensaje = new StringBuilder(
				"Se ha creado correctamente el disparador y su próxima fecha de ejecución " + "será ")
				.append(proximaFechaPlanif);
				disparadorForm.setMensajeRespuesta(mensaje.toString());
			}
			catch (final ExcepcionTecnicaPlanificador e) {

				final StringBuilder info = new StringBuilder("Se ha producido un error a crear el disparador.");
				// Only ExcepcionTecnicaPlanificador is wrapped in ExcepcionAjax here; any other
				// exception propagates as it is.
				throw new ExcepcionAjax("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, e, info.toString());
			}

		}

		return disparadorForm;
	}



	/**
	 * Lista todas las tareas disponibles descritas a través de la entidad
	 * {@link DetalleTarea}.
	 * <p>
	 * En caso de producirse alguna excepción, se lanza una
	 * {@link ExcepcionAjax}.
	 * </p>
	 * 
	 * @return Listado de tareas
	 * @throws ExcepcionAjax
	 */
	@RequestMapping(value = "/listarTareas", method = { RequestMethod.POST, RequestMethod.GET })
	@ResponseBody
	public Collection<DTOTarea> obtenerTareas(@RequestParam(value = "nombreInstancia", required = true) final String nombreInstancia,
		final Locale locale, final Model model) throws ExcepcionAjax {

		final String metodo = "obtenerTareas";

		Collection<DTOTarea> listaTareas = null;

		// Catching Exception wraps runtime failures too, including a NullPointerException from
		// transformarTareas, in ExcepcionAjax with code FRACC.PLA.TEC.001.
		try {
			/*
			 * 1. Ahora debemos convertir esta lista de tareas al bean de tarea
			 * para su muestreo en la vista.
			 */
			listaTareas = this.transformarTareas(nombreInstancia, tareasServicio.obtenerListaTareas(nombreInstancia));

		}
		catch (final Exception e) {
			final StringBuilder info = new StringBuilder("Se ha producido un error al obtener la lista de tareas.");
			throw new ExcepcionAjax("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, e, info.toString());
		}

		return listaTareas;
	}

	/**
	 * Procedimiento que redirecciona para generar una formulario que permita almacenar los datos para crear una gestionar una nueva tarea.
	 * @param locale Datos referentes a la localización del usuario que a realizado la petición.
	 * @param model Objeto que almacena los diferentes mensajes y elementos que deben mostrarse en la vista 
	 * @return Ruta donde se encuentra el fichero JSP que define la jerarquía de las etiquetas a mostrar
	 * @throws ExcepcionFuncional se produce cuando falla al iniciar la pantalla de creación de tareas
	 */
	@RequestMapping(value = "/nuevaTarea", method = { RequestMethod.POST, RequestMethod.GET })
	public String peticionNuevaTarea(final Locale locale, final Model model) throws ExcepcionFuncional {

		// ruta is assigned only on the success path. Any ExcepcionTecnica from listar is thrown
		// before the return.
		String ruta = "";
		
		String metodo = "peticionNuevaTarea";
		try{
			
			model.addAttribute("listaPlanificadores", planificadoresServicio.listar());
			
			NuevaTareaForm nuevaTareaForm = new NuevaTareaForm();
		 
			model.addAttribute("nuevaTareaForm", nuevaTareaForm);
			ruta = "/fracc/admin/planificadores/nuevaTarea";
			
		}catch(ExcepcionTecnica e){
			
			final StringBuilder info = new StringBuilder("Se ha producido un error a crear una nueva tarea.");
			// This turns the ExcepcionTecnica from listar into ExcepcionFuncional under the same
			// code, FRACC.PLA.TEC.001, used by the AJAX handlers.
			throw new ExcepcionFuncional("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, e, info.toString());
			
		}
		
		return ruta;
		
	}

	/**
	 * Realiza el procedimiento de creación de una nueva tarea de planificación al sistema.
	 * @param nuevaTareaForm Formulario que contiene los datos necesarios para crear una nueva tarea
	 * @param result Resultado de validar los datos introducidos en el formulario nuevaTareaForm
	 * @param locale Datos referentes a la localización del usuario
	 * @param model objeto que incluye todas las etiquetas de mensajes y otros datos que van a ser necesarios mostrarse en la vista
	 * @return ruta que indica donde se situa el fichero JSP que permite definir el formulario de creación de tareas
	 * @throws ExcepcionFuncional se produce cuando hay errores en la claculación de los nombres de las instancias o en la adaptación del formulario 
	 * al Bean de negocio
	 */
	@RequestMapping(value = "/crearNuevaTarea", method = RequestMethod.POST)
	public String nuevaTarea(@Valid NuevaTareaForm nuevaTareaForm, BindingResult result, Locale locale, Model model) throws ExcepcionFuncional {


		String ruta = "";
		String metodo = "nuevaTarea";
		
		try{
			
			if(!result.hasErrors()){
			
				for(DTOPlanificador instancia : nuevaTareaForm.getInstanciasPlanificador()){				
					
					// adaptarBean runs once per selected instance, so each instance gets its own
					// DetalleTarea and the class is loaded again each time. If one instance fails,
					// the exception leaves the loop and instances already processed keep the task.
					// An empty instance list adds nothing but still shows the success message.
					planificadoresServicio.addTarea(instancia.getNombre(), adaptarBean(nuevaTareaForm), Boolean.TRUE);
				
				}
				
				StringBuilder mensaje = new StringBuilder("La tarea se ha creado correctamente");				
				
				model.addAttribute("mensaje", mensaje.toString());
			}

			// The planner list is reloaded whether or not validation failed, so the JSP can render
			// its selector again alongside the errors.
			model.addAttribute("listaPlanificadores", planificadoresServicio.listar());
			
			ruta = "/fracc/admin/planificadores/nuevaTarea";
			
		}catch(ExcepcionTecnicaPlanificador etp){
			StringBuilder info = new StringBuilder("Se ha producido un error en el proceso de creación de una nueva tarea.");
			throw new ExcepcionFuncional("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, etp, info.toString());
			
		}catch(ExcepcionTecnica et){
			StringBuilder info = new StringBuilder("Se ha producido un error en el proceso de creación de una nueva tarea.");
			throw new ExcepcionFuncional("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, et, info.toString());
		}
		
		return ruta;
			
	}

	/**
	 * Adapta los datos del formulario para generar el bean del dominio
	 * @param nuevaTareaForm Formulario que incluye los datos necesarios para realizar el alta de una tarea
	 * @return datos necesarios para generar el Bean de negocio
	 * @throws ExcepcionFuncional se produce cuando no se puede encontrar la clase asociada a la tarea
	 */
	private ip2.comun.planificador.negocio.DetalleTarea adaptarBean(NuevaTareaForm nuevaTareaForm) throws ExcepcionFuncional {
		
		ip2.comun.planificador.negocio.DetalleTarea detalle = new ip2.comun.planificador.negocio.DetalleTarea();
		
		String metodo = "adaptarBean";
		
		detalle.setGrupo(nuevaTareaForm.getGrupo());
		detalle.setNombre(nuevaTareaForm.getNombre());
		detalle.setDescripcion(nuevaTareaForm.getDescripcion());
		// The task's durability comes from the form's persistirClase flag.
		detalle.setDurabilidad(nuevaTareaForm.isPersistirClase());
		
		try {
			
			// The class is resolved through this controller's class loader, so it must be visible
			// to the web application. loadClass does not initialize the class, so its static
			// initializers have not run at this point.
			detalle.setClaseTarea(this.getClass().getClassLoader().loadClass(nuevaTareaForm.getNombreClase()));

		} catch (ClassNotFoundException e) {

			String[] atributos = {nuevaTareaForm.getNombreClase()};
			// The class name goes in as the message argument for key FRACC.PLA.FUN.000, and the
			// extra text is left empty.
			throw new ExcepcionFuncional("FRACC.PLA.FUN.000", atributos, this.getClass().getName(), metodo, e, "");
			
		}
		
		return detalle;
	}

	/**
	 * Elimina una tarea concreta en función de su identificador.
	 * 
	 * @param nombreInstancia Nombre de la instancia asociada a la tarea a eliminar
	 * @param grupo de la tarea a eliminar
	 * @param nombre de la tarea a eliminar
	 * @param locale Datos referentes a la localización del usuario que a realizado la petición.
	 * @param model Objeto que almacena los diferentes mensajes y elementos que deben mostrarse en la vista
	 * @return respuesta AJAX con la lista de tareas ya actualizadas.
	 * @throws ExcepcionTecnica Si no se ha podido recuperar la instancia del planificador
	 * @throws ExcepcionTecnicaPlanificador Si existe algún problema en el borrado de la tarea
	 * @throws ExcepcionFuncional si existe algún error en la recuperación de las tareas disponibles
	 */
	@RequestMapping(value = "/eliminarTarea", method = RequestMethod.POST)
	@ResponseBody
	public RespuestaAjax eliminarTarea(@RequestParam(value = "nombreInstancia", required = true) final String nombreInstancia,
			@RequestParam(value = "grupo", required = true) final String grupo,
			@RequestParam(value = "nombre", required = true) final String nombre, final Locale locale,
			final Model model) throws ExcepcionFuncional, ExcepcionTecnicaPlanificador, ExcepcionTecnica {

		// The response always carries the refreshed list, even when borraTarea returns false. The
		// ArrayList cast below holds because transformarTareas builds an ArrayList. The refresh
		// includes the one-second wait in obtenerListaTareasAdaptadasAlBean.
		final RespuestaAjax resp = new RespuestaAjax();

		// Procedemos al borrado de la tarea del sistema ...
		final boolean resultado = planificadoresServicio.borraTarea(nombreInstancia, grupo, nombre);
		
		// Se determina si se ha podido o no eliminar la tarea
		if (resultado) {

			resp.setInfoOperacion("Se ha eliminado la tarea correctamente");

		}else{

			resp.setInfoOperacion("Ocurrió un problema y la tarea no pudo ser eliminada");

		}

		// Actualizamos la lista ...
		resp.setDatos((ArrayList) this.obtenerListaTareasAdaptadasAlBean(nombreInstancia));

		return resp;

	}

	/**
	 * Obtiene las tareas disponibles por la aplicación, tareas que son
	 * adaptadas debidamente a la entidad de bajo acoplamiento
	 * {@link DTOTarea}.
	 * 
	 * @param nombreInstancia
	 *            de la instancia sobre la cual obtener el listado
	 * @return listado de tareas adaptado a entidades de bajo acoplamiento.
	 * @throws ExcepcionTecnica
	 *             en caso de no poder recuperar la referencia de la instancia
	 * @throws ExcepcionTecnicaPlanificador
	 *             error al procesar el listado de tareas.
	 */
	private Collection<DTOTarea> obtenerListaTareasAdaptadasAlBean(final String nombreInstancia) 
	throws ExcepcionFuncional, ExcepcionTecnicaPlanificador, ExcepcionTecnica {

		final String metodo = "obtenerListaTareasAdaptadasAlBean";

		Collection<DTOTarea> listaTareas = null;
		try {

			// Every call waits one second before reading the list. An interruption during the wait
			// falls into the catch below and is reported as ExcepcionFuncional, like any other
			// failure.
			Thread.sleep(1000);

			/*
			 * 1. Ahora debemos convertir esta lista de tareas al bean de tarea
			 * para su muestreo en la vista.
			 */
			listaTareas = this.transformarTareas(nombreInstancia, tareasServicio.obtenerListaTareas(nombreInstancia));

		}
		catch (final Exception e) {
			final StringBuilder info = new StringBuilder("Se ha producido un error al obtener la lista de tareas.");
			throw new ExcepcionFuncional("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, e, info.toString());
		}

		return listaTareas;
	}

	/**
	 * Rellena los datos de la pantalla con las opciones permitidas al trabajar
	 * con disparadores simples o cron.
	 * 
	 * @param disparadorForm
	 *            Formulario con los datos necesarios para generar el
	 *            disparador.
	 * @param locale
	 *            Localización de donde se solicita la vista.
	 * 
	 */
	private void rellenarCombos(final DisparadorForm disparadorForm, final String nombreInstancia,
			final Locale locale) {

		// Lista con los calendarios existentes.
		final List<String> calendarios = calendarioServicio.getListaNombresCalendarios(nombreInstancia);

		// Introducimos el calendario por defecto
		calendarios.add(0, "-- Ninguno --");
		// Index 0 of calendarios is the "-- Ninguno --" placeholder inserted just above, so real
		// calendar names start at index 1. The insertion goes into the list returned by
		// calendarioServicio, which must accept add at index 0.
		disparadorForm.setCalendarios(calendarios);
		// getAccionesLanzamiento returns Object. TRUE yields the simple-trigger EnumMap and FALSE
		// the cron one, so each raw cast matches the branch chosen by the flag.
		disparadorForm.setAccionesLanzamientoFallidoDispSimple((EnumMap) this.getAccionesLanzamiento(Boolean.TRUE,
				locale));
		disparadorForm.setAccionesLanzamientoFallidoDispCron((EnumMap) this.getAccionesLanzamiento(Boolean.FALSE,
				locale));

		// The subapplication names are copied into a new ArrayList before being set on the form.
		final PlanificadorBean planifBean = new PlanificadorBean();
		// Obtenemos la lista de subaplicaciones con esquema.
		disparadorForm.setNombresSubaplicacionesPresentados(new ArrayList<String>(planifBean
				.getListaNombresSubaplicacionesConEsquema()));
	}

	/**
	 * Método que devuelve los datos de la configuración (datos del
	 * disparador) asociados al disparador para su visualización en la vista.
	 * <p>
	 * Además, los datos a mostrar (acciones de lanzamiento fallido) por pantalla seran
	 * proporcionados para su internacionalización.
	 * </p>
	 * @param nombreInstancia Nombre de la instancia sobre la que se desea realizar la operación
	 * @param nombreTarea Nombre de la tarea que define el disparador sobre la que se desea realizar la operación
	 * @param grupoTarea Nombre del grupo de tareas que define el disparador sobre la que se desea realizar la operación
	 * @param model Objeto que almacena los diferentes mensajes y elementos que deben mostrarse en la vista 
	 * @param locale Datos referentes a la localización del usuario que a realizado la petición.
	 * @return Objeto que incluye todos los datos que van a ser necesarios mostrarse en la vista
	 * @throws ExcepcionFuncional se produce cuando falla al obtener los datos del planificador
	 */
	@RequestMapping(value = "/mostrarNuevaEjecucion")
	@ResponseBody
	public DisparadorForm editarDisparador(@RequestParam(value = "nombreInstancia", required = true) final String nombreInstancia,
			@RequestParam(value = "nombreTarea", required = true) final String nombreTarea,
			@RequestParam(value = "grupoTarea", required = true) final String grupoTarea, final Model model,
			final Locale locale) throws ExcepcionFuncional {

		// The combo data is filled first. The identifying fields come afterwards from the request
		// parameters. The same form is both added to the model and returned as the response body.
		final DisparadorForm disparadorForm = new DisparadorForm();
		this.rellenarCombos(disparadorForm, nombreInstancia, locale);
		disparadorForm.setNombreInstancia(nombreInstancia);
		disparadorForm.setNombreTarea(nombreTarea);
		disparadorForm.setGrupoTarea(grupoTarea);
		model.addAttribute("disparadorForm", disparadorForm);

		return disparadorForm;

	}

	/**
	 * Método que devuelve los datos de la configuración asociada al disparador
	 * con datos identificativos de nombre {@code nombreDisparador} en
	 * {@link DisparadorForm#nombre} y grupo {@code grupoDisparador} en
	 * {@link DisparadorForm#grupo}
	 * 
	 * @param nombreInstancia Nombre de la instancia sobre la que se desea realizar la operación
	 * @param nombreDisparador Nombre del disparador
	 * @param grupoDisparador Nombre del grupo de disparadores
	 * @param nombreTarea Nombre de la tarea que define el disparador sobre la que se desea realizar la operación
	 * @param grupoTarea Nombre del grupo de tareas que define el disparador sobre la que se desea realizar la operación
	 * @param locale Datos referentes a la localización del usuario que a realizado la petición.
	 * <p>
	 * <b>Importante:</b>la persistencia de los disparadores es esencial para
	 * poder realizar esta operación, de lo contrario, una vez que la operación
	 * ha alcanzado el servlet habrá desaparecido del planificador y se
	 * producirá un error debido a ello.
	 * </p>
	 * 
	 * @return el formulario con los datos cargados, mostrado al usuario para su
	 *         edición
	 * @throws ExcepcionFuncional
	 *             en caso de no poder recuperar el bean (datos disparador) o
	 *             por carencia disparador persistido.
	 */
	@RequestMapping(value = "/consultarEjecucion")
	@ResponseBody
	public DisparadorForm editarDisparador(
			@RequestParam(value = "nombreInstancia", required = true) final String nombreInstancia,
			@RequestParam(value = "nombreDisparador", required = true) final String nombreDisparador,
			@RequestParam(value = "grupoDisparador", required = true) final String grupoDisparador,
			@RequestParam(value = "nombreTarea", required = true) final String nombreTarea,
			@RequestParam(value = "grupoTarea", required = true) final String grupoTarea,
			final Locale locale) throws ExcepcionFuncional {

		final String metodo = "editarDisparador";

		Disparador disparador = null;
		DisparadorForm disparadorForm = null;
		try {

			// This throws ExcepcionTecnicaPlanificador when the trigger cannot be found, which
			// happens if it was not persisted. That exception is rethrown as ExcepcionFuncional
			// below.
			disparador = this.obtenerDisparador(nombreInstancia, nombreDisparador, grupoDisparador,
					nombreTarea, grupoTarea);

			disparadorForm = this.adaptarDisparadorAVista(disparador, nombreInstancia);

			// The combos are filled after adaptarDisparadorAVista, because that method creates a
			// new form that carries no list data.
			this.rellenarCombos(disparadorForm, nombreInstancia, locale);

		}
		catch (final ExcepcionTecnicaPlanificador e) {
			final StringBuilder info = new StringBuilder("Se ha producido un error a editar el disparador.");
			throw new ExcepcionFuncional("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, e, info.toString());

		}
		return disparadorForm;

	}

	/**
	 * Método que elimina el disparador con datos identificativos de {@code nombreDisparador} e
	 * identificador de grupo/categoría al que pertenece {@code grupoDisparador}.
	 * <p>
	 * <b>Importante:</b>La persistencia de los disparadores es esencial para
	 * poder realizar esta operación, de lo contrario, una vez que la operación
	 * ha sido recibida, el disparador se habrá eliminado del planificador por
	 * haberse agotado su tiempo.
	 * </p>
	 * 
	 * @param nombreInstancia
	 *            Nombre de la instancia sobre la que se desea realizar la operación
	 * @param nombreDisparador
	 *            Identificador del disparador
	 * @param grupoDisparador
	 *            Identificador del grupo de repetición.
	 * @param nombreTarea
	 *            Nombre de la tarea asociada al disparador, se hace necesario
	 *            para validar la obtención del disparador en el planificador.
	 * @param grupoTarea
	 *            Nombre del grupo de la tarea asociada al disparador se hace necesario
	 *            para validar la obtención del disparador en el planificador.
	 * @return {@code null}
	 * @throws ExcepcionFuncional
	 *             En caso de no poder borrar el disparador.
	 */
	@RequestMapping(value = "/borrarEjecucion")
	@ResponseBody
	public DisparadorForm borrarDisparador(
			@RequestParam(value = "nombreInstancia", required = true) final String nombreInstancia,
			@RequestParam(value = "nombreDisparador", required = true) final String nombreDisparador,
			@RequestParam(value = "grupoDisparador", required = true) final String grupoDisparador,
			@RequestParam(value = "nombreTarea", required = true) final String nombreTarea,
			@RequestParam(value = "grupoTarea", required = true) final String grupoTarea) throws ExcepcionFuncional {

		final String metodo = "borrarDisparador";

		DisparadorForm disparadorForm = null;

		// The trigger is fetched first, so a missing trigger raises ExcepcionTecnicaPlanificador
		// before desplanificar is attempted. The boolean returned by desplanificar has no effect
		// on the response.
		try {

			// Obtenemos el disparador por si ha sido borrado.
			this.obtenerDisparador(nombreInstancia, nombreDisparador, grupoDisparador, nombreTarea,
					grupoTarea);

			// Procedemos al borrado del disparador
			if (tareasServicio.desplanificar(nombreInstancia, nombreDisparador, grupoDisparador)) {

				// No se realiza ninguna acción adicional tras el borrado
			}

		}
		catch (ExcepcionTecnicaPlanificador e) {
			final StringBuilder info = new StringBuilder("Se ha producido un error a editar el disparador.");
			throw new ExcepcionFuncional("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, e, info.toString());

		}

		// disparadorForm is never assigned, so this method always returns null.
		return disparadorForm;
	}

	/**
	 * Adapta los datos de un disparador a la vista correspondiente.
	 * 
	 * @param disparador
	 *            disparador que será renderizado y mostrado al usuario.
	 * @param nombreInstancia                
	 * @return disparador renderizado a la vista.
	 */
	private DisparadorForm adaptarDisparadorAVista(final Disparador disparador, final String nombreInstancia) {

		final DisparadorForm disparadorForm = new DisparadorForm();

		disparadorForm.setNombreInstancia(nombreInstancia);
		disparadorForm.setNombreTarea(disparador.getNombreTarea());
		disparadorForm.setGrupoTarea(disparador.getGrupoTarea());

		// Datos generales
		disparadorForm.setNombre(disparador.getNombre());
		disparadorForm.setGrupo(disparador.getGrupo());
		disparadorForm.setDescripcion(disparador.getDescripcion());

		// Start and end are optional. When the trigger has none, the form fields stay unset
		// instead of holding a FechaFracc wrapping null.
		if (disparador.getMomentoInicio() != null) {
			disparadorForm.setFechaHoraInicio(new FechaFracc(disparador.getMomentoInicio()));
		}
		if (disparador.getMomentoFin() != null) {
			disparadorForm.setFechaHoraFin(new FechaFracc(disparador.getMomentoFin()));
		}
		disparadorForm.setCalendario(disparador.getNombreCalendario());

		disparadorForm.setVolatilidad(disparador.isVolatil());

		// Datos relacionadas con la planificación. Tipo de disparador
		if (disparador instanceof DisparadorSimple) {

			// Se trata de un simple
			disparadorForm.setTipoDisparador("simple");
			// Any Disparador that is not a DisparadorSimple goes to the else branch and is cast to
			// DisparadorCron. Another subtype would raise ClassCastException there.
			disparadorForm.setAccionLanzamientoFallidoDispSimple(Constantes.AccionLazamientoFallidoDisparadorSimple
					.getAccionLanzamiento(disparador.getAccionLanzamientoFallido()));
			disparadorForm.setNumRepeticiones(((DisparadorSimple) disparador).getNumeroRepeticiones());
			// Valor del intervalo de repeticiones
			disparadorForm.setIntervaloEntreRepeticiones(((DisparadorSimple) disparador)
					.getIntervaloRepeticiones());

		}else{

			// Se crea como un disparador cron
			disparadorForm.setTipoDisparador("cron");
			disparadorForm.setExpresionCron(((DisparadorCron) disparador).getExpresionCron());
			disparadorForm.setAccionLanzamientoFallidoDispCron(Constantes.AccionLazamientoFallidoDisparadorCron
					.getAccionLanzamiento(disparador.getAccionLanzamientoFallido()));

		}

		// The selected subapplications are copied for both trigger types. The list of available
		// ones is filled later by rellenarCombos.
		disparadorForm.setNombresSubaplicacionesSeleccionados(disparador.getNombresSubaplicacionesAsociadas());

		return disparadorForm;
	}

	/**
	 * Recupera el disparador de la implementación del planificador
	 * @param nombreInstancia Nombre de la instancia sobre la que se desea realizar la operación
	 * @param nombreDisparador Nombre del disparador
	 * @param grupoDisparador Nombre del grupo de disparadores
	 * @param nombreTarea Nombre de la tarea que define el disparador sobre la que se desea realizar la operación
	 * @param grupoTarea Nombre del grupo de tareas que define el disparador sobre la que se desea realizar la operación
	 * @return disparador recuperado de la implementación del planificador
	 * @throws ExcepcionTecnicaPlanificador si no se puede recuperar el detalle del disparador
	 */
	private Disparador obtenerDisparador(final String nombreInstancia, final String nombreDisparador,
			final String grupoDisparador, final String nombreTarea, final String grupoTarea) throws ExcepcionTecnicaPlanificador {

		// The task name and group are passed along with the trigger's identity, so the lookup is
		// tied to that task.
		return tareasServicio.getDisparador(nombreInstancia, nombreDisparador, grupoDisparador, nombreTarea,
				grupoTarea);
	}

	/**
	 * Método encargado de generar una lista de acciones a indicar al usuario,
	 * si hay disparadores definidos como simples o cron; en caso de que ambos
	 * estén definidos, se generaría un lista con los elementos relacionados
	 * con cada uno de los tipos de disparadores.
	 * <p>
	 * Las propiedades que describen la acción en caso de lanzamiento fallido
	 * están internacionalizadas, por lo que serán recuperadas debido a esto.
	 * </p>
	 * @param esDisparadorSimple Determina si el disparador es simple o no
	 * @param locale Localización de la petición.
	 * @return lista con las acciones a indicar en la vista.
	 */
	private Object getAccionesLanzamiento(final Boolean esDisparadorSimple, final Locale locale) {

		// A new PlanificadorBean is created on each call, and the EnumMap it returns is the one
		// whose values are rewritten below.
		Object acciones = null;
		final PlanificadorBean beanPlanificador = new PlanificadorBean();

		// esDisparadorSimple is unboxed here, so a null argument throws NullPointerException.
		if (esDisparadorSimple) {

			final EnumMap<Constantes.AccionLazamientoFallidoDisparadorSimple, String> enumAcciones = beanPlanificador
			.getAccionLazamientoFallidoDisparadorSimple();

			for (final Map.Entry<Constantes.AccionLazamientoFallidoDisparadorSimple, String> entradaEnumMap : enumAcciones
					.entrySet()) {

				// This replaces each value, a message code taken from PlanificadorBean, with its
				// localized text in the same EnumMap. Overwriting the value of a key already
				// present is not a structural change, so iterating entrySet stays valid. A code
				// with no message makes MessageSource throw NoSuchMessageException, which is not
				// caught here.
				enumAcciones.put(entradaEnumMap.getKey(), messageSource.getMessage(entradaEnumMap.getValue(), null,
						locale));
			}

			acciones = enumAcciones;

		}else{

			final EnumMap<Constantes.AccionLazamientoFallidoDisparadorCron, String> enumAcciones = beanPlanificador
			.getAccionLazamientoFallidoDisparadorCron();

			for (final Map.Entry<Constantes.AccionLazamientoFallidoDisparadorCron, String> entradaEnumMap : enumAcciones
					.entrySet()) {
				enumAcciones.put(entradaEnumMap.getKey(), messageSource.getMessage(entradaEnumMap.getValue(), null,
						locale));
			}

			acciones = enumAcciones;

		}

		return acciones;
	}
	
	/**
	 * Muestra el detalle de una tarea que concuerde con la instancia, nombre y grupo proporcionados como parámetros.
	 * @param nombreInstancia Nombre de la instancia sobre la que se desea realizar la operación
	 * @param nombreTarea Nombre de la tarea que define el disparador sobre la que se desea realizar la operación
	 * @param grupoTarea Nombre del grupo de tareas que define el disparador sobre la que se desea realizar la operación
	 * @param model Objeto que almacena los diferentes mensajes y elementos que deben mostrarse en la vista 
	 * @param locale Datos referentes a la localización del usuario que a realizado la petición.
	 * @return Objeto que incluye todos los datos que van a ser necesarios mostrarse en la vista sobre el detalle de la tarea
	 * @throws ExcepcionAjax se produce cuando no se puede recuperar el detalle de la tarea
	 */
	@RequestMapping(value = "/mostrarDetalleTarea")
	@ResponseBody
	public DTOTarea mostrarDetalleTarea(@RequestParam(value = "nombreInstancia", required = true) final String nombreInstancia,
			@RequestParam(value = "nombreTarea", required = true) final String nombreTarea,
			@RequestParam(value = "grupoTarea", required = true) final String grupoTarea, final Model model,
			final Locale locale) throws ExcepcionAjax {

		DTOTarea detalleTarea = null;
		
		try{
			
			// Recuperamos los datos asociados a la tarea
			ip2.comun.planificador.negocio.DetalleTarea tarea = AdminPlanificadoresImpl.getPlanificador(nombreInstancia).getDetalleTarea(nombreTarea, grupoTarea);
			
			// Adaptamos los datos de la tarea al formulario de vista
			detalleTarea = new DTOTarea(tarea.getGrupo(), tarea.getNombre());
			detalleTarea.setDescripcion(tarea.getDescripcion());
			// This requires the task to have a class. A null claseTarea throws
			// NullPointerException, which the ExcepcionTecnica catch below does not handle.
			detalleTarea.setNombreClase(tarea.getClaseTarea().getName());
			detalleTarea.setNombreInstancia(nombreInstancia);		
					
		}catch (ExcepcionTecnica e) {
			
			// Only ExcepcionTecnica is wrapped. The method name is passed as
			// "mostrarDetalleTarea()", with parentheses, unlike the other handlers.
			throw new ExcepcionAjax("FRACC.PLA.TEC.001", AdminTareasController.class.getName(), "mostrarDetalleTarea()", e, "Ocurrió un error en la petición AJAX");
		
		}
		
		return detalleTarea;
		
	}

}
