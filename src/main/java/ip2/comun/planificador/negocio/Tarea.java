package ip2.comun.planificador.negocio;

import ip2.comun.accesodatos.conexiones.negocio.MarcadorConexion;
import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.auditoria.negocio.DatosAuditoria;
import ip2.comun.excepciones.batch.ExcepcionTecnicaEjecucionTarea;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesionBatch;
import ip2.fracc.core.seguridad.autenticacion.anonimo.FraccAnonimoAuthenticationToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Las subclases de este Job serán las tareas a ejecutar por el planificador de
 * quartz.
 * <p><b>ACCIONES SOBRE LOS 3 CONTEXTOS DENTRO DE ESTA TAREA:</b></p>
 * <p>Se gestiona el Contexto de Seguridad de Spring (subiendo y bajando)</p>
 * <p>Se gestiona el ContextoFracc (subiendo y bajando): se establece ContextoFraccSesionBatch como ContextoFracc</p>
 * <p>Se gestiona la ContextoEjecucionTarea (incluido el objeto JobExecutionContext dentro de ella</p>
 *
 */
public abstract class Tarea implements Job {

	private static final String ESTA_CLASE = Tarea.class.getName();

	/**
	 * Método que será ejecutado por las subclases de Tarea.
	 * 
	 * @param contextoEjecucionTarea
	 */
	public abstract void ejecutar(ContextoEjecucionTarea contextoEjecucionTarea) throws ExcepcionIP2;

	private void gestionarContextosYEjecutarTarea(JobExecutionContext context, Subaplicacion subaplicacion) throws ExcepcionIP2 {

		/* ##################################################################################### */
		/* ######### CARGA ASOCIADA AL CONTEXTO DE SEGURIDAD DE SPRING PARA BATCHES ########### */
		/* ##################################################################################### */
		// Una tarea lanzada por el planificador no tiene un contexto de seguridad de Spring como las peticiones normales
		// (asociado al usuario logado que originó esa petición). Para que aquellas clases de CDM que validan perfil
		// de usuario tengan algo con lo que trabajar, se le asigna un token anónimo
		if (SecurityContextHolder.getContext().getAuthentication() == null) {
			SecurityContextHolder.getContext().setAuthentication(new FraccAnonimoAuthenticationToken("ClaveBatch",
					"clienteAnonimoFracc", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
		}
		/* ##################################################################################### */
		/* ########## CARGA ASOCIADA AL CONTEXTO DE EJECUCION PARA BATCHES DE FRACC ########### */
		/* ##################################################################################### */

		// Se instancia ContextoFraccSesionBatch y se añade al contexto de seguridad de Spring
		ContextoFraccSesionBatch contextoFraccSesionBatch = new ContextoFraccSesionBatch(subaplicacion);
		ContextoFraccHelper.aniadirContextoFraccSesionBatchAContextoSeguridadSpring(contextoFraccSesionBatch);

		ContextoEjecucionTarea contextoEjecucionTarea = new ContextoEjecucionTarea();
		// The context is attached before the connection mark and the start audit, which both
		// receive this object.
		contextoEjecucionTarea.setJobExecutionContext(context);

		MarcadorConexion.crearMarcaTareaPlanificada(contextoEjecucionTarea);

		String nombreCualificadorTarea = contextoEjecucionTarea.getDetalleTarea().getClaseTarea().getName();
		Traza.debug("FRACC.PLA", Tarea.class, "execute()",
				new StringBuilder("Se va a iniciar la ejecución del método ejecutar() de la tarea [")
						.append(nombreCualificadorTarea).append("]")
						.toString());

		// Taken before the start audit and passed to the end audit together with the ETL info.
		Date inicioEjecucion = new Date();
		Auditor.auditarInicioEjecucionOperacion(new DatosAuditoria("inicio-ejecucion-operacion",
				contextoEjecucionTarea, contextoEjecucionTarea.getDetalleTarea().getDatosTarea().getJobDataMap()));

		try {
			// ******** SE INVOCA LA EJECUCIÓN *************
			ejecutar(contextoEjecucionTarea);

			// Runs while the batch ContextoFracc is still installed, because getInfoEtl() reads the
			// session attribute from it.
			Auditor.auditarFinEjecucionOperacion(new DatosAuditoria("fin-ejecucion-operacion",
					contextoEjecucionTarea, inicioEjecucion, this.getInfoEtl()));
			Traza.debug("FRACC.PLA", Tarea.class, "execute()",
					new StringBuilder("Ha terminado la ejecución del método ejecutar() de la tarea [")
							.append(nombreCualificadorTarea).append("]")
							.toString());
		} finally {

			/* ##################################################################################### */
			/* ###### BORRADO DE DATOS QUE NO DEBEN QUEDAR EN EL THREADLOCAL (contexto. etc) ######## */
			/* ##################################################################################### */

			ContextoFraccHelper.borrarContextoFraccSesionBatchDeContextoSeguridadSpring();
			MarcadorConexion.eliminarMarcaTareaPlanificada();
		}
	}


	private StringBuilder getInfoEtl() {

		// Read after ejecutar() returns, so it holds whatever the task stored under this key; when
		// absent, an empty builder is returned.
		Serializable infoCtx = ContextoFraccHelper.getContextoFraccSesion().getAtributo("fracc.cdm.info.etl"); 
				

		StringBuilder infoEtl = new StringBuilder("");
		if (infoCtx != null) {
			infoEtl.append(infoCtx);
		}
		return infoEtl;
	}
	
	/**
	 * Método que fuerza la ejecución de la tarea en el planificador de Quartz
	 */
	@Override
	public final void execute(final JobExecutionContext context) throws JobExecutionException {

		/*
		 * Si se está trabajando con Subaplicaciones, se supone que en el JobDataMap va a venir el
		 * parámetro fracc.batch.contexto-batch.subaplicaciones
		 */
		try {
			if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
				@SuppressWarnings("unchecked")
				ArrayList<Subaplicacion> listaSubaplicaciones = (ArrayList<Subaplicacion>) context.getTrigger()
						.getJobDataMap().get("fracc.batch.contexto-batch.subaplicaciones");
				if (listaSubaplicaciones == null) {
					// Caught by the general Exception clause below and handed to Quartz as a
					// JobExecutionException.
					throw new javax.jms.IllegalStateException(
							"La aplicación está configurada para trabajar con Subapliciones, pero no se ha añadido Subaplicación a la Tarea.");
				}

				// Each subapplication gets a full run in list order, with its own batch context,
				// connection mark and audits; an exception stops the loop, and an empty list runs
				// nothing without error.
				for (Subaplicacion subaplicacion : listaSubaplicaciones) {
					gestionarContextosYEjecutarTarea(context, subaplicacion);
				}
			} else {
				// Without subapplications, the task runs once under a fixed alias.
				gestionarContextosYEjecutarTarea(context, new Subaplicacion("ALIAS_SUBAPLICACION_FRACC"));
			}
			// Si ocurre una excepción de CDM de tipo ExcepcionTecnicaEjecucionTarea se le respeta los atributos de manejo
		} catch (ExcepcionTecnicaEjecucionTarea etet) {
			JobExecutionException jee = new JobExecutionException(etet);
			jee.setRefireImmediately(etet.isRelanzar());
			jee.setUnscheduleFiringTrigger(etet.isDesplanificarDisparador());
			jee.setUnscheduleAllTriggers(etet.isDesplanificarTodosLosDisparadores());
			throw jee;
		} catch (ExcepcionIP2 eip2) {
			throw new JobExecutionException(eip2);
		} catch (Exception e) {
			throw new JobExecutionException(e);

		} catch (java.lang.Error err) {
			// Errors are wrapped as TEC.008 so Quartz receives a JobExecutionException instead of
			// the raw Error.
			ExcepcionTecnicaEjecucionTarea etEjeTarea = new ExcepcionTecnicaEjecucionTarea("FRACC.PLA.TEC.008", ESTA_CLASE,
					"execute()", err, "Se produjo un Error java.");
			throw new JobExecutionException(etEjeTarea);
		} catch (Throwable t) {
			// Este Throwable se utiliza por si acaso se produce una excepción de un tipo que no sea ni Exception
			// ni Error
			if (t instanceof java.lang.Error) {
				ExcepcionTecnicaEjecucionTarea etEjeTarea = new ExcepcionTecnicaEjecucionTarea("FRACC.PLA.TEC.008", ESTA_CLASE,
						"execute()", t, "Se produjo un Error java.");
				throw new JobExecutionException(etEjeTarea);
			}
		}
	}
}
