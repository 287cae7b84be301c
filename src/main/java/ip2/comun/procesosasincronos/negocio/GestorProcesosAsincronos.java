package ip2.comun.procesosasincronos.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.negocio.DatosTarea;
import ip2.comun.planificador.negocio.DetalleTarea;
import ip2.comun.planificador.negocio.DisparadorSimple;
import ip2.comun.planificador.negocio.Planificador;
import ip2.comun.planificador.negocio.PlanificadorFactory;
import ip2.comun.planificador.negocio.utilidades.UtilidadesPlanificador;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccSesionProcesosAsincronos;

import java.util.Collection;
import java.util.Date;

/**
 * Esta es la clase que permitirá ejecutar procesos asíncronos.
 * 
 */
public class GestorProcesosAsincronos {

    /**
	 * Identificador del grupo de tareas para los procesos asíncronos.
	 */
	private static final String GRUPO_TAREAS_PROCESOS_ASINCRONOS = "GRUPO-TAREAS-PROCESOS-ASINCRONOS";

	/**
	 * Identificador del grupo de disparadores para los procesos asíncronos.
	 */
	private static final String GRUPO_DISPARADORES_PROCESOS_ASINCRONOS = "GRUPO-DISPARADORES-PROCESOS-ASINCRONOS";
	
	
	/**
	 * Identificador de mensaje de problema al manejar un proceso asíncrono.
	 */
	private static final String MSJ_EXC_PRA = "FRACC.PRA.FUN.001";
	
    /**
     * Indicador que marca los mensajes JMS usados para procesos asíncronos.
     */
    public static final String INDICADOR_MENSAJES_JMS_USADOS_PARA_PROCESOS_ASINCRONOS = "INDICADOR-MENSAJES-JMS-USADOS-PARA-PROCESOS-ASINCRONOS"; 
    	 
	/**
	 * Permite comenzar la ejecución de un proceso asíncrono.
	 *
	 * @param proceso Proceso que deberá ser ejecutado más adelante
	 * de forma asíncrona sobre alguna subaplicación.
	 * 
	 * @return Identificador del proceso asíncrono dado de alta.
	 * 
	 * @throws ExcepcionFuncional Si no es posible iniciar el proceso.
	 */
	public static Long iniciarProcesoAsincrono(final ProcesoAsincrono proceso) throws ExcepcionFuncional {
			// This check runs first so that a disabled service rejects the start before any state
			// or record is touched. If the configuration cannot be read, the check only logs a
			// warning and the start goes on.
			validarServicioLevantado(proceso);
		
			// This must run before the insertion step, because registration loops over the
			// subaplicacion list that this step may fill.
			addSubapliciones(proceso);
			
			// Registration runs on both paths, so the process is recorded as SOLICITADO before it
			// is scheduled or queued, unless verificar() rejects it first.
			invocarInsercionClaseSerializadora(proceso);
			
	        // The planning date decides the path. A non-null date goes to the scheduler, and a
	        // null date is queued for execution.
	        if (isProcesoPlanificado(proceso)) {
	        	planificarProcesoAsincrono(proceso);
	        } else {
	        	enviarSolicitudProcesoAsincrono(proceso);
	        }
			
	        // The id is read only after registration and scheduling or queuing have run.
	        return proceso.getId();	        
	}

    /**
     * Se va a proceder con la planificación del proceso asíncrono que tenía al menos una fecha de planificación definida.
     * 
     * @param proceso Proceso que se va a planificar.
	 * @throws ExcepcionFuncional Si no es posible planificar el proceso.
     */
	protected static void planificarProcesoAsincrono(
			final ProcesoAsincrono proceso) throws ExcepcionFuncional {
		// Scheduling comes first. If it throws, PLANIFICADO is never persisted, and the process
		// has already been marked as finished with error.
		planificarEjecucionProcesoAsincrono(proceso);
		// A failure to persist this state is only logged, so the task stays scheduled even if the
		// stored state was not updated.
		cambiarEstadoProceso(proceso, "PLANIFICADO");
	}
    
	/**
	 * Se va a proceder con el envío de la solicitud de ejecución del proceso.
	 * 
	 * @param proceso Proceso del que se va a crear una solicitud.
	 * 
	 * @throws ExcepcionFuncional Si ha ocurrido un error funcional.
	 */
    protected static void enviarSolicitudProcesoAsincrono(
			final ProcesoAsincrono proceso) throws ExcepcionFuncional {
		final String nombreMetodo = "enviarSolicitudProcesoAsincrono()";
		
		Traza.debug("FRACC.PRA", 
					GestorProcesosAsincronos.class,
					nombreMetodo, 
					new StringBuilder("Se va a iniciar el encolamiento de la solicitud de ejecución del proceso asíncrono ")
					    .append(proceso.getInfoIdentificacion())
					    .toString());
		
        try {
			// Only technical errors from the queue are wrapped into the functional exception.
			// Nothing in this method changes the state, so it stays SOLICITADO.
			EncoladorProcesosFactory.getEncolador().encolarProceso(proceso);
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional(
										MSJ_EXC_PRA,
									    GestorProcesosAsincronos.class.getName(),
									    nombreMetodo,
									    new Object[]{proceso},
									    et,
									    "Ocurrió un problema al encolar la solicitud");
		}
	}

	/**
	 * Este método planificará la ejecución del proceso asíncrono.
	 * 
	 * @param proceso Proceso que se deberá planificar.
	 * 
	 * @throws ExcepcionFuncional Cuando no es posible planificar el proceso asíncrono.
	 */
	private static void planificarEjecucionProcesoAsincrono(final ProcesoAsincrono proceso) throws ExcepcionFuncional {
		String nombreMetodo = "planificarProcesoAsincrono()";
		
		try {
            String nombreTarea = "TAREA_PROCESO_ASINCRONO-";
            String nombreProcesoEnDatosTarea = "ProcesoAsincrono";
            String nombreDisparador = "DISPARADOR_PROCESO_ASINCRONO-";
            // Extracciones processes use their own task and trigger name prefixes and their own
            // key in the task data. Whatever reads that data must use the matching key. Example:
            // id 42 gives the task name TAREA_EXTRACCION-42 instead of TAREA_PROCESO_ASINCRONO-42.
            if ("Extracciones".equals(proceso.getNombreProceso())) {
            	nombreTarea = "TAREA_EXTRACCION-";
            	nombreProcesoEnDatosTarea = "Extraccion";
            	nombreDisparador = "DISPARADOR_EXTRACCION-";
            }
			DetalleTarea detTarea = new DetalleTarea(nombreTarea + proceso.getId(),
                                                     GRUPO_TAREAS_PROCESOS_ASINCRONOS,
                                                     ProcesoAsincronoTarea.class);
			
			DatosTarea datos = new DatosTarea();

            // The state is set before the process is placed in the task data, so the object handed
            // to the scheduler already carries PLANIFICADO. Persisting it happens later, in
            // cambiarEstadoProceso.
            proceso.setEstado("PLANIFICADO");
            
			datos.put(nombreProcesoEnDatosTarea, proceso);
			
			detTarea.setDatosTarea(datos);
			
			// The trigger refers to the task by name and group, so these must match detTarea. It
			// starts from proceso.getFechaPlanificacion(), which isProcesoPlanificado has already
			// confirmed is not null.
			DisparadorSimple disparador = new DisparadorSimple(nombreDisparador + proceso.getId(),
                                                               GRUPO_DISPARADORES_PROCESOS_ASINCRONOS,
                                                               detTarea.getNombre(),
                                                               detTarea.getGrupo(),
                                                               proceso.getFechaPlanificacion(),
                                                               null,
                                                               0,
                                                               0);
			
			// The scheduler instance can be configured per process name. An absent or empty value
			// falls back to the default instance.
			String instanciaProcAsin = FraccConfigProperties.getDato("procesosAsincronos.proceso", proceso.getNombreProceso(), "instanciaPlanificador");
		    if ((instanciaProcAsin == null) || ((instanciaProcAsin != null) && ("".equals(instanciaProcAsin)))) {
		    	instanciaProcAsin = UtilidadesPlanificador.getInstanciaPorDefecto(); 
		    }
			
			PlanificadorFactory planifFactory = new PlanificadorFactory(instanciaProcAsin);
			Planificador planificador = planifFactory.getPlanificador(instanciaProcAsin);
			Date fechaProximaEjecucion = planificador.planificarTarea(detTarea, disparador);
			
			StringBuilder info = new StringBuilder("Proceso asíncrono '")
				.append(proceso.getInfoIdentificacion())
				.append("' programado en el planificador ")
				.append(instanciaProcAsin)
				.append(" para la fecha ")
				.append(fechaProximaEjecucion);
			
			Traza.debug("FRACC.PRA", GestorProcesosAsincronos.class, nombreMetodo, info.toString());
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			proceso.actualizarComoFinalizadoConError(etAR);
			StringBuilder info = new StringBuilder("No se pudo planificar la ejecución del proceso asíncrono por ");
			info.append("problemas de configuración en el fichero ")
				.append(FraccConfigProperties.getRutaNombre())
				.append(" para el proceso asíncrono con nombre ")
				.append(proceso.getNombreProceso())
				.append(". El problema pudo estar en la configuración del proceso asíncrono o en la configuración del planificador.");
			
			throw new ExcepcionFuncional(MSJ_EXC_PRA,
										 GestorProcesosAsincronos.class.getName(),
										 nombreMetodo,
										 new Object[]{proceso},
										 etAR,
										 info.toString());
		} catch (ExcepcionTecnicaPlanificador etPLA) {
			proceso.actualizarComoFinalizadoConError(etPLA);
			StringBuilder info = new StringBuilder("No se pudo planificar la ejecución del proceso asíncrono ");
			info.append("con nombre ")
				.append(proceso.getNombreProceso())
				.append(" por problemas con el planificador.");
			
			throw new ExcepcionFuncional(MSJ_EXC_PRA,
										 GestorProcesosAsincronos.class.getName(),
										 nombreMetodo,
										 new Object[]{proceso},
										 etPLA,
										 info.toString());
		}
	}
	
	/**
	 * Indica si el proceso asíncrono tiene información de planificación.
	 * 
	 * @param proceso Proceso asíncrono que se comprobará.
	 * 
	 * @return Un valor a verdadero si es un proceso planificado o a falso en caso contrario.
	 */
    private static boolean isProcesoPlanificado(final ProcesoAsincrono proceso) {
    	return proceso.getFechaPlanificacion() != null; 
    }
	
    /**
     * Este método requerirá la utilización de la clase serializadora del proceso para insertar
     * en la base de datos correspondiente, un registro con la información del proceso 
     * 
     * @param proceso Proceso que deberá ser asociado al proceso asíncrono dado de alta.
     */
	private static void invocarInsercionClaseSerializadora(final ProcesoAsincrono proceso) throws ExcepcionFuncional {
		String nombreMetodo = "cambiarEstadoProceso()";
		// This runs outside the try, so a rejected process propagates its exception and nothing is
		// registered or marked SOLICITADO.
		proceso.verificar();
        proceso.setEstado("SOLICITADO");
        // A request date already set by the caller is kept.
        establecerFechaSolicitud(proceso);
		try {
            // With subaplicaciones, the same process is registered once per subaplicacion, and its
            // context is switched before each write. An exception ends the loop, so later
            // subaplicaciones are skipped and the failure is logged and stops the start.
            if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
                for (String nombreSubaplicacion : proceso.getListaNombresSubaplicacion()) {
                    proceso.setContextoFraccSesionProcesosAsincronos(new ContextoFraccSesionProcesosAsincronos(
                                                                                                    new Subaplicacion(nombreSubaplicacion)));
                    proceso.registrarInformacion();
                }
            } else {
                proceso.registrarInformacion();
            }
		} catch (ExcepcionIP2 exIP2) {
			Traza.warn("FRACC.PRA",
					GestorProcesosAsincronos.class,
					nombreMetodo,
					new StringBuilder("Se ha tratado de persistir un cambio de estado asociado al proceso ")
                        .append("asíncrono pero no ha sido posible. No se continuará con la ejecución del proceso ")
                        .append("asíncrono. ")
                        .append("El proceso asíncrono en el que se produjo el problema fue: ")
                        .append(proceso.toString())
                        .toString(), exIP2);
			throw new ExcepcionFuncional(MSJ_EXC_PRA,
			                             GestorProcesosAsincronos.class.getName(),
			                             nombreMetodo,
			                             new Object[] {proceso},
			                             exIP2,
			                             "No se pudo registrar la información del proceso asíncrono");
		}
	}
    
    /**
     * Se va a proceder con el cambio de estado de la solicitud.
     * 
     * @param proceso Proceso que contiene la solicitud.
     * @param estado Estado al que se quiere cambiar la solicitud.
	 * 
	 * @throws ExcepcionFuncional Si ha ocurrido un problema con la base de datos.
     */
	private static void cambiarEstadoProceso(final ProcesoAsincrono proceso, final String estado) throws ExcepcionFuncional {
		String nombreMetodo = "cambiarEstadoProceso()";
        // The new state is set in memory even when persisting it below fails.
        proceso.setEstado(estado);
		try {
            // This follows the same pattern as registration: one update per subaplicacion, and the
            // first failure ends the loop with a warning.
            if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
                for (String nombreSubaplicacion : proceso.getListaNombresSubaplicacion()) {
                    proceso.setContextoFraccSesionProcesosAsincronos(new ContextoFraccSesionProcesosAsincronos(
                                                                                                    new Subaplicacion(nombreSubaplicacion)));
                    proceso.actualizarInformacion();
                }
            } else {
                proceso.actualizarInformacion();
            }
		} catch (ExcepcionIP2 exIP2) {
			Traza.warn("FRACC.PRA",
					GestorProcesosAsincronos.class,
					nombreMetodo,
					new StringBuilder("Se ha tratado de persistir un cambio de estado asociado al proceso ")
                        .append("asíncrono pero no ha sido posible. Se continuará con la ejecución del proceso ")
                        .append("asíncrono pero puede que ésta no funcione correctamente. ")
                        .append("El proceso asíncrono en el que se produjo el problema fue: ")
                        .append(proceso.toString())
                        .toString(), exIP2);
		}
	}

    /**
     *  Este método establece la fecha de solicitud del proceso.
     * 
     *  @param proceso Proceso del que se comprobará su fecha de solicitud.
     */
    private static void establecerFechaSolicitud(final ProcesoAsincrono proceso) {
        if (proceso.getFechaSolicitud() == null) {
            proceso.setFechaSolicitud(new Date());
        }
    }

    /**
     * Si es necesario le añade la información sobre las subaplicaciones en que se debe ejecutar el proceso asíncrono.
     * 
     * @param proceso Proceso del que se encargará de revisar si necesita información sobre subaplicaciones y en caso
     * de necesitarla la añadirá.
     * 
     * @throws ExcepcionFuncional Si se produce algún tipo de excepción funcional controlada.
     */
    private static void addSubapliciones(final ProcesoAsincrono proceso) throws ExcepcionFuncional {
        String nombreMetodo = "addSubapliciones()";
        try {
            // A list already given by the caller is kept. The configuration is consulted only when
            // the mechanism is on and the list is empty.
            if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado() 
                    && (proceso.getListaNombresSubaplicacion().isEmpty())) {
                Collection<String> listaNombresSubaplicacionesAplicables = SubaplicacionesHelper.getNombresSubaplicacionesFromLista(
                        "procesosAsincronos.proceso", 
                        proceso.getNombreProceso(), 
                        "subaplicaciones");
                // An empty configured list is fatal, because registration and updates would
                // otherwise run in no subaplicacion at all.
                if (listaNombresSubaplicacionesAplicables.isEmpty()) {
                    throw new ExcepcionFuncional(MSJ_EXC_PRA,
                            GestorProcesosAsincronos.class.getName(),
                            nombreMetodo,
                            new Object[] {proceso},
                            "Los procesos asíncronos no pueden funcionar sin subaplicación en una aplicación que necesita subaplicaciones. "
                                + "Deberá especificarse en el fichero de configruación de FRACC");
                }
                proceso.setListaNombresSubaplicacion(listaNombresSubaplicacionesAplicables);
            } 
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            // A configuration read failure is not fatal. The list is left as it was, possibly
            // empty, in which case no subaplicacion receives the record.
            avisarProblemaAccesoConfiguracion(proceso, nombreMetodo, etAR);
        }
    }

    /**
     * Este método comprueba que el servicio de Procesos Asíncronos esté levantado en FRACC.
     * 
     * @param proceso Proceso para el que se comprueba el servicio.
     * 
     * @throws ExcepcionFuncional Si el servicio no está levantado.
     */
    private static void validarServicioLevantado(final ProcesoAsincrono proceso) throws ExcepcionFuncional {
        String nombreMetodo = "validarServicioLevantado()";
        try {
            if (!FraccConfigProperties.isIndicadorServicioActivado("componentes.procesosAsincronos")) {
                StringBuilder info = new StringBuilder("No se podrá iniciar el proceso asíncrono al no estar levantado ")
                    .append("este servicio en el fichero ")
                    .append(FraccConfigProperties.getRutaNombre());
                throw new ExcepcionFuncional(MSJ_EXC_PRA,
                                             GestorProcesosAsincronos.class.getName(),
                                             nombreMetodo,
                                             new Object[] {proceso},
                                             info.toString());
            }
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            // If the activation flag cannot be read, the start is allowed to continue.
            avisarProblemaAccesoConfiguracion(proceso, nombreMetodo, etAR);
        }
    }
    
    /**
     * En algunos casos puede no ser crítico que ocurra un problema de acceso a configuración, por lo que se hará una traza para informar.
     * 
     * @param proceso Proceso del que informará en la traza.
     * @param nombreMetodo Método que realiza el aviso, para indicarlo en la traza.
     * @param etAR Excepción de acceso a configuración original.
     */
    private static void avisarProblemaAccesoConfiguracion(final ProcesoAsincrono proceso,
                                                          final String nombreMetodo,
                                                          final ExcepcionTecnicaAccesoRecursos etAR) {
        // This method only logs and never throws, which is what lets its callers carry on after a
        // configuration problem.
        Traza.warn("FRACC.PRA",
                GestorProcesosAsincronos.class,
                nombreMetodo, 
                new StringBuilder("Se ha tratado de acceder a la configuración de procesos asíncronos pero no ha sido posible. ")
                    .append("Se continuará con la ejecución del proceso asíncrono ")
                    .append("pero puede que ésta no funcione correctamente. ")
                    .append("El proceso asíncrono en el que se produjo el problema fue: ")
                    .append(proceso.toString())
                    .toString(), etAR);
    }

}
