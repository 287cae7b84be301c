/*
 * Runs one asynchronous process on its own thread, from start-up validation through execution to
 * end notification, writing the process state at each step. run() counts the thread against the
 * process name, installs a security and session context, marks the connection, asks an optional
 * validator class whether to start, and then either executes and audits the process or records a
 * start-up validation failure. The validator, executor and notifier classes are resolved by name
 * through the process or configuration and loaded reflectively. An extraction (process name
 * "Extracciones") takes a separate path with its own interfaces and casts to TOExtraccion. Most
 * failures become an ExcepcionTecnicaProcesosAsincronos recorded on the process instead of being
 * thrown. The static thread counters are shared by all instances and guarded by the class lock.
 */
package ip2.comun.procesosasincronos.negocio;

import ip2.comun.accesodatos.conexiones.negocio.MarcadorConexion;
import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.auditoria.negocio.DatosAuditoria;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaProcesosAsincronos;
import ip2.comun.extracciones.negocio.INegocioExtraccion;
import ip2.comun.extracciones.negocio.INegocioNotificacion;
import ip2.comun.extracciones.negocio.TOExtraccion;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.seguridad.autenticacion.anonimo.FraccAnonimoAuthenticationToken;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

public class ThreadEjecucionProcesosAsincronos extends Thread{

	/**
	 * Passed as the origin class of every exception built here.
	 */
	private static final String ESTA_CLASE=ThreadEjecucionProcesosAsincronos.class.getName();
	
	/**
	 * Modes for marcarProcesoComoFinalizadoConError. 0 only builds the exception. 1 records a
	 * start-up validation failure. 2 marks the process as finished with errors.
	 */
	private static final int NO_REALIZAR_ACCION_ADICIONAL=0;
	private static final int INFORMAR_ERROR_VALIDACION=1;
	private static final int MARCAR_COMO_FINALIZADO_CON_ERRORES=2;
	
	private ProcesoAsincrono proceso = null;
	/**
	 * Global counter that run() never touches; it changes only through the public static
	 * accessors.
	 */
	private static int numeroHilos = 0;
	/**
	 * Running-thread count per process name. The static block seeds it from configuration, and a
	 * name not present here makes getNumeroHilos(String) throw.
	 */
	private static HashMap<String,Integer> hilosPorProceso = new HashMap<String,Integer>();
	static {
		try {
			// Each configured name is trimmed and starts at 0. If reading fails, the error is only
			// logged and the map stays as filled so far, so every later run of a missing process
			// fails in incNumeroHilos.
			Collection <String> listaProcesos = FraccConfigProperties.
							getNombresDeLista("fracc.procesosAsincronos.procesos");
			for (String nombreProceso : listaProcesos){
				hilosPorProceso.put(nombreProceso.trim(), 0);
			}
		} catch (Exception e) {
			Traza.error("FRACC.PRA",ThreadEjecucionProcesosAsincronos.class,"static{...}",
					"Problema al leer el fichero de configuración de FRACC, se obviará este " +
					"problema pero se desconoce los efectos que podrá tener.",e);
		}
	}

	public ThreadEjecucionProcesosAsincronos(ProcesoAsincrono proceso){
		super();
		this.proceso = proceso;
	}
	
	/**
	 * The increment is outside the try. An unregistered name throws IllegalStateException before
	 * any cleanup is armed, so the finally never decrements a counter that was not incremented.
	 */
	public void run(){
		incNumeroHilos(proceso.getNombreProceso());
		try {
			// Must run before any step that reads the security or session context. The finally
			// block removes it again.
			aniadirContextFraccSesion();
			// A marking failure is recorded with mode 0, so it does not stop validation or
			// execution.
			marcarConexion();
			if (esPosibleArrancar()){
				cambiarEstadoProceso("EN_EJECUCION");
				ejecutarYAuditarProceso();
				marcarProcesoComoFinalizado();
			} else {
				// esPosibleArrancar has already recorded the failure on the process when it
				// returns false because of an error. This call then sets the end date and the
				// validation-failure state.
				marcarProcesoComoFinalizadoConErroresEnValidacionDeArranque();
			}
			// Runs on both branches, so the notifier also hears about processes that never
			// started.
			notificarFinProceso();
		} finally {
			// Cleanup order mirrors the set-up order in reverse: counter, connection mark, then
			// session context.
			decNumeroHilos(proceso.getNombreProceso());
			MarcadorConexion.eliminarMarcaProcesoAsincrono();
			ContextoFraccHelper.borrarContextoFraccSesionProcesosAsincronosDeContextoSeguridadSpring();
		}
	}
	
	private void marcarConexion(){
		try{
			MarcadorConexion.crearMarcaProcesoAsincrono(proceso);
		} catch (Throwable t){
			marcarProcesoComoFinalizadoConError(t, 
				addInfoProceso(new StringBuilder(
					"No se pudo iniciar la ejecución del proceso asíncrono. ")).toString(),
					"marcarConexion()");
		}
	}
	
	/**
	 * Returns TRUE when no validator is configured or the process is an extraction. Otherwise the
	 * configured class is loaded with the context class loader and instantiated through its public
	 * no-argument constructor. The state is set to EN_VALIDACION, and the validator's answer is
	 * returned. Any failure, including a ClassCastException from a class that is not a
	 * ValidadorArranque, is recorded in mode 1 and leaves the result FALSE.
	 */
	private Boolean esPosibleArrancar(){
		String nombreMetodo="validarSiEsPosibleArrancar()";
		String nombreClaseValidadoraArranqueProceso = null;
		Boolean esPosibleContinuar = Boolean.FALSE;
		try{
			nombreClaseValidadoraArranqueProceso = proceso.getClaseAplicable(
					proceso.getClaseValidadoraArranqueProceso(),"claseValidadoraArranque");
			if ((nombreClaseValidadoraArranqueProceso != null && 
					!"".equals(nombreClaseValidadoraArranqueProceso)) && !isExtraccion()){
				//para el caso de que la clase validadora de arranque venga de config
				proceso.setClaseValidadoraArranqueProceso(nombreClaseValidadoraArranqueProceso);
				cambiarEstadoProceso("EN_VALIDACION");
				Class<?> claseValidadoraArranque = 
					Thread.currentThread().getContextClassLoader().loadClass(
						nombreClaseValidadoraArranqueProceso);
				ValidadorArranque validadorArranque = 
					(ValidadorArranque)claseValidadoraArranque.newInstance();
				Traza.debug("FRACC.PRA",ThreadEjecucionProcesosAsincronos.class,
					"validarSiEsPosibleArrancar()",
					"Validando si es posible arrancar el proceso asíncrono: "+
					nombreClaseValidadoraArranqueProceso);
				esPosibleContinuar = validadorArranque.esPosibleEjecutarProceso(proceso);
			} else {
				//sin validador, o si es una extracción, continuamos
				esPosibleContinuar = Boolean.TRUE; 
			}
		} catch (ClassNotFoundException cnfEx){
			marcarProcesoComoFinalizadoConError(cnfEx, getMensajeInformativo(
				nombreClaseValidadoraArranqueProceso,"No se pudo llevar a cabo la validacion " +
					"del arranque porque la clase proporcionada no se encontró. "),
					"validarSiEsPosibleArrancar()",INFORMAR_ERROR_VALIDACION);
		} catch (IllegalAccessException iaEx){
			marcarProcesoComoFinalizadoConError(iaEx, getMensajeInformativo(
				nombreClaseValidadoraArranqueProceso,"No se pudo llevar a cabo la validacion " +
					"del arranque por un problema de acceso a la clase proporcionada. "),
					"validarSiEsPosibleArrancar()",INFORMAR_ERROR_VALIDACION);
		} catch (InstantiationException iEx){
			marcarProcesoComoFinalizadoConError(iEx, getMensajeInformativo(
				nombreClaseValidadoraArranqueProceso,"No se pudo llevar a cabo la validacion " +
					"del arranque porque la clase proporcionada no pudo ser instanciada. "),
					"validarSiEsPosibleArrancar()",INFORMAR_ERROR_VALIDACION);
		} catch (ExcepcionFuncional ef){
			marcarProcesoComoFinalizadoConError(ef, getMensajeInformativo(
				"Se produjo un error al ejecutar la validacion del arranque del proceso asíncrono. "), 
				"validarSiEsPosibleArrancar()",INFORMAR_ERROR_VALIDACION);	
		} catch (Throwable t){
			marcarProcesoComoFinalizadoConError(t, getMensajeInformativo(
				nombreClaseValidadoraArranqueProceso, "No se pudo llevar a cabo la validacion " +
					"de arranque porque se produjo un error inesperado durante su ejecución. "),
					"validarSiEsPosibleArrancar()",INFORMAR_ERROR_VALIDACION);
		}
		return esPosibleContinuar;
	}
	
	/**
	 * Loads the notifier named by the process or by configuration key "claseNotificadora". It
	 * calls INegocioNotificacion for extractions and INotificadorFinProceso otherwise. An empty or
	 * null name skips notification. Every error here is passed with mode 0, so a notification
	 * failure never changes the state the process already reached.
	 */
	private void notificarFinProceso(){
		String nombreMetodo="notificarFinProceso()";
		String nombreClaseNotificadoraFinProceso = null;
		try{
			nombreClaseNotificadoraFinProceso = 
				proceso.getClaseAplicable(proceso.getClaseNotificadoraFinProceso(),"claseNotificadora");
			if (nombreClaseNotificadoraFinProceso != null && 
					!"".equals(nombreClaseNotificadoraFinProceso)){
				proceso.setClaseNotificadoraFinProceso(nombreClaseNotificadoraFinProceso);
				Class<?> claseNotificacion = 
					Thread.currentThread().getContextClassLoader().loadClass(
						nombreClaseNotificadoraFinProceso);
				if(isExtraccion()){
					INegocioNotificacion notificadorFinExtraccion = 
						(INegocioNotificacion)claseNotificacion.newInstance();
					Traza.debug("FRACC.PRA",ThreadEjecucionProcesosAsincronos.class,
						"notificarFinProceso()","Ejecutando notificacion de fin de extracción: "+
						nombreClaseNotificadoraFinProceso);
					notificadorFinExtraccion.finalizacionExtraccion((TOExtraccion)proceso);
				} else {
					INotificadorFinProceso notificadorFinProceso = 
						(INotificadorFinProceso)claseNotificacion.newInstance();
					Traza.debug("FRACC.PRA",ThreadEjecucionProcesosAsincronos.class,
						"notificarFinProceso()","Ejecutando notificacion de fin de proceso asíncrono: "+
						nombreClaseNotificadoraFinProceso);
					notificadorFinProceso.finalizacionProceso(proceso);	
				}
			} 
		} catch (ClassNotFoundException cnfEx){
			marcarProcesoComoFinalizadoConError(cnfEx, getMensajeInformativo(
				nombreClaseNotificadoraFinProceso,"No se pudo llevar a cabo la notificación " +
					"porque la clase proporcionada no se encontró. "), "notificarFinProceso()");
		} catch (IllegalAccessException iaEx){
			marcarProcesoComoFinalizadoConError(iaEx, getMensajeInformativo(
				nombreClaseNotificadoraFinProceso,"No se pudo llevar a cabo la notificación " +
					"por un problema de acceso a la clase proporcionada. "),
					"notificarFinProceso()");
		} catch (InstantiationException iEx){
			marcarProcesoComoFinalizadoConError(iEx, getMensajeInformativo(
				nombreClaseNotificadoraFinProceso,"No se pudo llevar a cabo la notificación " +
					"porque la clase proporcionada no pudo ser instanciada. "), 
					"notificarFinProceso()");
		} catch (ExcepcionFuncional ef){
			// The name is still null only when the exception came from resolving it, so the
			// message then leaves out the class.
			String mensaje = null;
			if (nombreClaseNotificadoraFinProceso == null){
				mensaje = getMensajeInformativo("No se pudo llevar a cabo la notificación por un " +
					"problema de acceso al fichero de configuración. ");
			} else {
				mensaje = getMensajeInformativo(nombreClaseNotificadoraFinProceso,
					"No se pudo llevar a cabo la notificación por un problema de " +
					"acceso al fichero de configuración. ");
			}
			marcarProcesoComoFinalizadoConError(ef,mensaje, 
					"notificarFinProceso()");
		} catch (Throwable t){
			marcarProcesoComoFinalizadoConError(t, getMensajeInformativo(
				nombreClaseNotificadoraFinProceso,"No se pudo llevar a cabo la notificación " +
					"porque se produjo un error inesperado durante el proceso de notificación. "),
					"notificarFinProceso()");
		}
	}
	
	/**
	 * Builds an error message with the process snapshot appended, for errors with no class to
	 * name.
	 */
	private String getMensajeInformativo(String mensajeError){
		StringBuilder mensaje = new StringBuilder(mensajeError);
		return addInfoProceso(mensaje).toString();
	}
	
	/**
	 * Used for any class name, not only notifiers. For example, ("a.B", "Fallo. ") gives "Fallo.
	 * Clase que provocó el problema: a.B. Datos del proceso asíncrono en el momento del error:
	 * <proceso.toString()>. Se capturó...". A null name is appended as "null".
	 */
	private String getMensajeInformativo(String nombreClaseNotificadoraFinProceso,
			String mensajeError){
		StringBuilder mensaje = new StringBuilder(mensajeError);
		mensaje.append("Clase que provocó el problema: ").
			append(nombreClaseNotificadoraFinProceso).append(". ");
		return addInfoProceso(mensaje).toString();
	}

	private StringBuilder addInfoProceso(StringBuilder mensaje){
		return mensaje.append("Datos del proceso asíncrono en el momento del error: ").
				append(proceso.toString()).append(". ").
				append("Se capturó la siguiente excepción que no será propagada. ");
	}

	/**
	 * The guard keeps an interruption, an earlier finalization or recorded processing errors from
	 * being overwritten by FINALIZADO.
	 */
	private void marcarProcesoComoFinalizado(){
		if (esPosibleFinalizar()){
			proceso.setFechaFinalizacion(new Date());
			// Done before the state change because cambiarEstadoProceso calls
			// actualizarInformacion, which then saves the length together with the state.
			// File.length() gives 0 when the file does not exist.
			almacenarLongitudFicheroSiEsExtraccion();
			cambiarEstadoProceso("FINALIZADO");
		}
	}

	private boolean esPosibleFinalizar(){
		return ( (!proceso.haSidoInterrumpido()) &&
			     (!proceso.haFinalizado()) && 
			     (!proceso.hayErroresDeProcesamiento()));
	}
	
	private void almacenarLongitudFicheroSiEsExtraccion(){
		if (isExtraccion()){
			File f = new File(((TOExtraccion)proceso).getFichero());
			((TOExtraccion)proceso).setLongFichero(f.length());
		}
	}

	private void marcarProcesoComoFinalizadoConErroresEnValidacionDeArranque(){
		proceso.setFechaFinalizacion(new Date());
		cambiarEstadoProceso("FINALIZADO_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE");
	}

	/**
	 * Chooses the extraction or generic executor path. A failure is recorded in mode 2, and the
	 * class name appears in the message only when loading succeeded.
	 */
	private void ejecutarYAuditarProceso(){
		String nombreMetodo = "ejecutarProceso()";
		Class<?> claseEjecutorProceso = null;
		try {
			claseEjecutorProceso = getInstanciaClaseEjecutora(); 
			if (isExtraccion()){
				ejecutarYAuditarExtraccion(claseEjecutorProceso);
			} else {
				ejecutarYAuditarProcesoAsincrono(claseEjecutorProceso);
			}
		} catch (IllegalAccessException iaEx){
			marcarProcesoComoFinalizadoConError(iaEx, getMensajeInformativo(
				(claseEjecutorProceso != null ? claseEjecutorProceso.getName() : null),"No se pudo llevar a cabo la ejecución " +
					"por un problema de acceso a la clase proporcionada. "), 
					"ejecutarProceso()",MARCAR_COMO_FINALIZADO_CON_ERRORES);
		} catch (InstantiationException iEx){
			marcarProcesoComoFinalizadoConError(iEx, getMensajeInformativo(
				(claseEjecutorProceso != null ? claseEjecutorProceso.getName() : null),"No se pudo llevar a cabo la ejecución " +
					"porque la clase proporcionada no pudo ser instanciada. "), 
					"ejecutarProceso()",MARCAR_COMO_FINALIZADO_CON_ERRORES);
		} catch (Throwable t){
			marcarProcesoComoFinalizadoConError(t, getMensajeInformativo(
				(claseEjecutorProceso != null ? claseEjecutorProceso.getName() : null),"El negocio encargado de ejecutar el proceso " + 
				"asíncrono provocó un error inesperado. Se desconoce si éste pudo efectuarse. "),
				"ejecutarProceso()",MARCAR_COMO_FINALIZADO_CON_ERRORES);
		}
	}
	
	/**
	 * Resolves the executor name from the process or configuration key "claseEjecutora", stores it
	 * on the process and loads it. A null name or a missing class is recorded in mode 2 here, and
	 * the method then returns null.
	 */
	private Class<?> getInstanciaClaseEjecutora(){
		String nombreMetodo = "getInstanciaClaseEjecutora()";
		Class<?> claseEjecutorProceso = null;
		String nombreClaseEjecutoraProceso = null;
		try {
			nombreClaseEjecutoraProceso = proceso.getClaseAplicable(
				proceso.getClaseEjecutoraProceso(),"claseEjecutora");
			if (nombreClaseEjecutoraProceso==null){
				throw new ExcepcionFuncional("FRACC.PRA.FUN.001",ESTA_CLASE,"getInstanciaClaseEjecutora()",
					"No se ha indicado una clase que ejecute el proceso asíncrono ni " +
					"en el proceso ni en la configuración");
			}
			proceso.setClaseEjecutoraProceso(nombreClaseEjecutoraProceso);
			claseEjecutorProceso = 
				Thread.currentThread().getContextClassLoader().loadClass(nombreClaseEjecutoraProceso);
		} catch (ExcepcionFuncional ef){
			marcarProcesoComoFinalizadoConError(ef, getMensajeInformativo(
				nombreClaseEjecutoraProceso,"No se pudo ejecutar el proceso asíncrono porque " +
					"la clase encargada de ello o no se ha indicado, o no está configurada, " +
					"o no se pudo obtener. "),"getInstanciaClaseEjecutora()",MARCAR_COMO_FINALIZADO_CON_ERRORES);
		} catch (ClassNotFoundException cnfEx){
			marcarProcesoComoFinalizadoConError(cnfEx, getMensajeInformativo(
				nombreClaseEjecutoraProceso,"No se pudo ejecutar el proceso asíncrono porque " +
					"la clase encargada de ello no pudo ser encontrada. "), 
					"getInstanciaClaseEjecutora()",MARCAR_COMO_FINALIZADO_CON_ERRORES);
		}
		return claseEjecutorProceso;
	}
	
	/**
	 * Writes a start audit, runs the executor, then writes an end audit that carries the start
	 * time. If the executor throws, no end audit is written and the exception goes to
	 * ejecutarYAuditarProceso.
	 */
	private void ejecutarYAuditarProcesoAsincrono(Class<?> claseEjecutorProceso) 
				throws InstantiationException, IllegalAccessException, ExcepcionFuncional{
		IEjecutorProceso ejecutorProceso = (IEjecutorProceso)claseEjecutorProceso.newInstance();
		Date inicio = new Date();
		auditar(proceso, Boolean.FALSE, Boolean.TRUE, null);
		ejecutorProceso.ejecutarProceso(proceso);
		auditar(proceso,Boolean.FALSE, Boolean.FALSE, inicio);
	}
	
	/**
	 * Same sequence as the generic path, but the process must be a TOExtraccion and the executor
	 * an INegocioExtraccion.
	 */
	private void ejecutarYAuditarExtraccion(Class<?> claseEjecutorProceso) 
			throws InstantiationException, IllegalAccessException, ExcepcionFuncional{
		INegocioExtraccion ejecutorExtraccion = 
			(INegocioExtraccion)claseEjecutorProceso.newInstance();
		Date inicio = new Date();
		auditar(proceso, Boolean.TRUE, Boolean.TRUE,null);
		ejecutorExtraccion.ejecutarExtraccion((TOExtraccion)proceso);
		auditar(proceso,Boolean.TRUE, Boolean.FALSE, inicio);
	}
	
	private boolean isExtraccion(){
		// The match is exact and case-sensitive. Every cast to TOExtraccion in this class depends
		// on this check.
		return ("Extracciones".equals(proceso.getNombreProceso()));
	}
	
	/**
	 * setEstado runs before actualizarInformacion, so if saving fails the in-memory state has
	 * already changed. The failure is recorded in mode 0 only, so the caller continues.
	 */
	private void cambiarEstadoProceso(String estado){
		try{
			proceso.setEstado(estado);
			proceso.actualizarInformacion();
		} catch (Throwable t){
			StringBuilder info = new StringBuilder("No se pudieron modificar los datos del proceso " +
				"asíncrono por un error que no se propagará. ");
			info.append("Datos del proceso en el momento del error: ").append(proceso.toString());
			marcarProcesoComoFinalizadoConError(t,info.toString(),"cambiarEstadoProceso()");
		}
	}
	
	/**
	 * Like every counter accessor, this one is synchronized on the class, so the global and
	 * per-process counters share one lock.
	 */
	public static synchronized void setNumeroHilos(int numHilos){
		numeroHilos = numHilos;
	}
	
	public static synchronized int getNumeroHilos(){
		return numeroHilos;
	}
	
	public static synchronized void incNumeroHilos(){
		numeroHilos++;
	}
	
	public static synchronized void decNumeroHilos(){
		numeroHilos--;
	}
	
	public static synchronized void setNumeroHilos(String nombreProceso,int numHilos){
		hilosPorProceso.put(nombreProceso, numHilos);
	}
	
	/**
	 * Throws for a name that was never registered, whether by configuration or by
	 * setNumeroHilos(String, int).
	 */
	public static synchronized int getNumeroHilos(String nombreProceso){
		if (hilosPorProceso.get(nombreProceso)==null){
			throw new IllegalStateException(new StringBuilder("El proceso solicitado no se encuentra " +
				"entre los procesos ejecutables por FRACC. Probablemente no se haya configurado " +
				"correctamente o no se haya añadido a la lista de procesos en configuración. El " +
				"proceso que se intentó ejecutar fue ")
					.append(nombreProceso).toString());
		}
		return hilosPorProceso.get(nombreProceso);
	}
	
	/**
	 * get and set run inside this synchronized method on the same lock, which re-enters, so
	 * read-plus-write is atomic. For example, 2 becomes 3 even while other threads are
	 * incrementing.
	 */
	public static synchronized void incNumeroHilos(String nombreProceso){
		setNumeroHilos(nombreProceso, getNumeroHilos(nombreProceso)+1);
	}
	
	/**
	 * There is no lower bound, so an extra call can take the count below 0.
	 */
	public static synchronized void decNumeroHilos(String nombreProceso){
		setNumeroHilos(nombreProceso, getNumeroHilos(nombreProceso)-1);
	}
	
	private void marcarProcesoComoFinalizadoConError(Throwable t,String informacionAdicional,
			String metodo){
		marcarProcesoComoFinalizadoConError(t,informacionAdicional,metodo,NO_REALIZAR_ACCION_ADICIONAL);
	}
	
	/**
	 * Wraps the cause with the method name and context text. Mode 1 and mode 2 hand it to the
	 * process. Mode 0 does nothing further with it here.
	 */
	private void marcarProcesoComoFinalizadoConError(Throwable t,String informacionAdicional,
			String metodo,int mecanismoInformacion){
		ExcepcionTecnicaProcesosAsincronos etPra = 
			new ExcepcionTecnicaProcesosAsincronos("FRACC.PRA.FUN.001",ESTA_CLASE,metodo,
					t, informacionAdicional); 
		if (mecanismoInformacion == INFORMAR_ERROR_VALIDACION){
			proceso.actualizarComoFinalizadoConErrorEnValidacionDeArranque(etPra);
		} else if (mecanismoInformacion == MARCAR_COMO_FINALIZADO_CON_ERRORES){
			proceso.actualizarComoFinalizadoConError(etPra);
		}
	}
	
	private void aniadirContextFraccSesion(){
		// An anonymous token is installed only when the thread has no authentication, so an
		// existing authentication is kept.
		if (SecurityContextHolder.getContext().getAuthentication()==null){
			SecurityContextHolder.getContext().setAuthentication(
					new FraccAnonimoAuthenticationToken("ClaveProcesoAsincrono",
						"usuarioAnonimoFracc",AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
		}
		ContextoFraccHelper.aniadirContextoFraccSesionProcesosAsincronosAContextoSeguridadSpring(
				proceso.getContextoFraccSesionProcesosAsincronos());
	}
	
	/**
	 * The start event has no time. The end event carries momentoInicio, which is taken just before
	 * the start audit. The trace text joins the pieces, so a start of a non-extraction reads
	 * "Iniciando método ejecutor del proceso asíncrono -> " followed by the executor class.
	 */
	private void auditar(ProcesoAsincrono proceso, 
			Boolean isExtraccion, Boolean isInicio,Date momentoInicio){	
		if (isInicio){
			Auditor.auditarOperacion(new DatosAuditoria(
					"inicio-ejecucion-operacion",proceso));
		} else {
			Auditor.auditarOperacion(new DatosAuditoria(
					"fin-ejecucion-operacion",proceso,momentoInicio));
		}
		Traza.debug("FRACC.PRA",ThreadEjecucionProcesosAsincronos.class,"auditar()",((isInicio)?
				"Iniciando método ejecutor de":"Finalizando método ejecutor de")+
				((isExtraccion)?" la extracción -> ":"l proceso asíncrono -> ")+
				proceso.getClaseEjecutoraProceso());
	}
}
