/*
 * Schedules, reschedules, unschedules and deletes jobs on a named scheduler instance, and lists
 * job names, trigger names and stored job details. Nearly every public method resolves the
 * instance name through getPlanificador and then makes a single call on the returned Planificador.
 * getPlanificador gets the instance from AdminPlanificadoresImpl and reports lookup failures as
 * ExcepcionTecnicaPlanificador with code FRACC.PLA.TEC.001. Overloads that take sub-application
 * names turn them into Subaplicacion objects before scheduling, and the one-name overloads wrap
 * the name in a list and reuse the list versions. obtenerListaTareas is the exception: it reads
 * the instance's job details table directly through JDBC.
 */
package ip2.fracc.servicios.planificacion;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.negocio.DetalleTarea;
import ip2.comun.planificador.negocio.Disparador;
import ip2.comun.planificador.negocio.Planificador;
import ip2.comun.planificador.negocio.utilidades.UtilidadesPlanificador;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean, so one instance serves every caller. Each instance-taking method must call
 * getPlanificador first and use the scheduler instance it returns.
 */
@Service(value="tareasServicio")
@Transactional
public class AdminTareasImpl implements AdminTareas{
	/**
	 * Column names of the job details table; the same constants build the SELECT list and key the
	 * RowMapper lookups, so a rename changes both together.
	 */
	private static final String CAMPO_NOMBRE_TAREA = "JOB_NAME";
	private static final String CAMPO_GRUPO_TAREA = "JOB_GROUP";
	private static final String CAMPO_DESCRIPCION = "DESCRIPTION";
	private static final String CAMPO_CLASE_TAREA = "JOB_CLASS_NAME";
	private static final String CAMPO_ES_DURABLE = "IS_DURABLE";
	private static final String CAMPO_ES_VOLATIL = "IS_VOLATILE";
	private static final String CAMPO_ES_STATEFUL = "IS_STATEFUL";
	private static final String CAMPO_OBLIGAR_RECUPERACION = "REQUESTS_RECOVERY";
	private static final String CAMPO_DATOS_TAREA = "JOB_DATA";
	/**
	 * Base table name only; obtenerListaTareas puts the instance's table prefix in front of it.
	 */
	private static final String NOMBRE_TABLA_DETALLE_TAREAS = "JOB_DETAILS";

	
	/**
	 * Built from the injected data source in setDataSource and used only by obtenerListaTareas.
	 */
	private SimpleJdbcTemplate jdbcTemplate;
	private Planificador planificador;
	
	/**
	 * Spring injects the bean named dataSource here; until this runs, jdbcTemplate is null and
	 * obtenerListaTareas cannot query.
	 */
	@Resource(name = "dataSource")
	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new SimpleJdbcTemplate(dataSource);
	}
	
	/**
	 * No sub-applications are attached; failures from planificarTarea propagate as they are.
	 */
	public Date planificar(String nombreInstancia, Disparador disparador)
			throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		return instancia.planificarTarea(disparador);
	} 
	
	/**
	 * Names are resolved by SubaplicacionesHelper.getSubaplicacionesSinRepeticion and copied into
	 * a new ArrayList before scheduling; an ExcepcionTecnicaAccesoRecursos during resolution
	 * becomes FRACC.PLA.TEC.003 with the cause kept.
	 */
	public Date planificar(String nombreInstancia, Disparador disparador, List<String> nombresSubaplicacionesAsociados)
			throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		Date fechaPlanificacion = null;
		try {
			fechaPlanificacion = instancia.planificarTarea(disparador, new ArrayList<Subaplicacion>(SubaplicacionesHelper.getSubaplicacionesSinRepeticion(nombresSubaplicacionesAsociados)));
		} catch (ExcepcionTecnicaAccesoRecursos e) {
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.003",AdminTareasImpl.class.getName(), "planificar()", e,
					"Ocurrió un problema al recuperar las subaplicaciones");
		}

		return fechaPlanificacion;
	}
	
	/**
	 * Wraps the single name in a one-element list and reuses the list overload, so name resolution
	 * and error codes are the same.
	 */
	public Date planificar(String nombreInstancia, Disparador disparador, String nombreSubaplicacionAsociada) 
			throws ExcepcionTecnicaPlanificador{
		List<String> listaSubaplicaciones = new ArrayList<String>();
		listaSubaplicaciones.add(nombreSubaplicacionAsociada);
		return this.planificar(nombreInstancia, disparador, listaSubaplicaciones);
	}

	/**
	 * One-name form of the overload below, built the same way.
	 */
	public Date planificar(String nombreInstancia, Disparador disparador, DetalleTarea detalleTarea,
			String nombreSubaplicacionAsociada) throws ExcepcionTecnicaPlanificador {
		List<String> listaSubaplicaciones = new ArrayList<String>();
		listaSubaplicaciones.add(nombreSubaplicacionAsociada);
		return this.planificar(nombreInstancia, disparador, detalleTarea, listaSubaplicaciones);
	}
	
	/**
	 * Same flow as the trigger-only list overload, but it also passes an explicit DetalleTarea,
	 * and resolution failures again map to FRACC.PLA.TEC.003.
	 */
	public Date planificar(String nombreInstancia, Disparador disparador, DetalleTarea detalleTarea,
			List<String> nombresSubaplicacionesAsociados) 
			throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		Date fechaPlanificacion = null;
		try {
			fechaPlanificacion = instancia.planificarTarea(detalleTarea, disparador, new ArrayList<Subaplicacion>(SubaplicacionesHelper.getSubaplicacionesSinRepeticion(nombresSubaplicacionesAsociados)));
		} catch (ExcepcionTecnicaAccesoRecursos e) {
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.003",AdminTareasImpl.class.getName(), "planificar()", e,
					"Ocurrió un problema al recuperar las subaplicaciones");
		}

		return fechaPlanificacion;
		
	}
	

	/**
	 * The order of the parameters, with the detail before the trigger, is what sets this overload
	 * apart from the (Disparador, DetalleTarea, names) ones; no sub-applications are attached.
	 */
	public Date planificar(String nombreInstancia, DetalleTarea detalleTarea, Disparador disparador)
			throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		return instancia.planificarTarea(detalleTarea, disparador);
	}

	public Date replanificar(String nombreInstancia, String nombre, String grupo, 
			Disparador disparador) throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		return instancia.replanificarTarea(nombre, grupo, disparador);
	}

	/**
	 * Returns the boolean from deshacerPlanificacionTarea unchanged.
	 */
	public boolean desplanificar(String nombreInstancia, String nombreDisparador, String nombreGrupoDisparador)
			throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		return instancia.deshacerPlanificacionTarea(nombreDisparador, nombreGrupoDisparador);
	}

	/**
	 * Not given an instance, it reads the task from the default scheduler instance.
	 */
	public ip2.comun.planificador.negocio.DetalleTarea getDetalleTarea(String nombre, String grupo) 
																	throws ExcepcionTecnicaPlanificador {
		// Two lookups run in turn, the default name first and then its instance; a failure in
		// either is reported as FRACC.PLA.TEC.001.
		return this.getPlanificador(this.getInstanciaPorDefecto()).getDetalleTarea(nombre, grupo);
	}
	
	public boolean borrarTarea(String nombre, String grupo) 
			throws ExcepcionTecnicaPlanificador {
		// Not given an instance, it deletes the task from the default scheduler instance.
		return this.borrarTarea(this.getInstanciaPorDefecto(), nombre, grupo);
	}
	
	public boolean borrarTarea(String nombreInstancia, String nombre, String grupo) 
			throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		return instancia.borraTarea(nombre, grupo);
	}
	
	/**
	 * Reads the table instead of asking the scheduler, so it declares no
	 * ExcepcionTecnicaPlanificador; SQL failures come out as Spring's unchecked
	 * DataAccessException.
	 */
	public List<ip2.fracc.dominio.planificacion.DetalleTarea> obtenerListaTareas(String nombreInstancia) {
		// Builds everything up to and including FROM; the table name is appended when the query
		// runs.
		StringBuilder sentenciaObtenerTareas = new StringBuilder("SELECT ")
			.append(CAMPO_NOMBRE_TAREA).append(", ").append(CAMPO_GRUPO_TAREA).append(", ").append(CAMPO_DESCRIPCION)
			.append(", ").append(CAMPO_CLASE_TAREA).append(", ").append(CAMPO_ES_DURABLE).append(", ").append(CAMPO_ES_VOLATIL)
			.append(", ").append(CAMPO_ES_STATEFUL).append(", ").append(CAMPO_OBLIGAR_RECUPERACION).append(", ")
			.append(CAMPO_DATOS_TAREA).append(" FROM ");
		// Maps each row to one domain DetalleTarea, which is not the planificador DetalleTarea
		// used above. The durable, volatile, stateful and recovery flags are passed on as the raw
		// column strings, and JOB_DATA as raw bytes.
		RowMapper<ip2.fracc.dominio.planificacion.DetalleTarea> mapper =  new RowMapper<ip2.fracc.dominio.planificacion.DetalleTarea>() {
			public ip2.fracc.dominio.planificacion.DetalleTarea mapRow(ResultSet rs, int rowNum) throws SQLException {
				ip2.fracc.dominio.planificacion.DetalleTarea tarea = new ip2.fracc.dominio.planificacion.DetalleTarea(rs.getString(CAMPO_NOMBRE_TAREA), rs.getString(CAMPO_GRUPO_TAREA));
				tarea.setDescripcion(rs.getString(CAMPO_DESCRIPCION));
				tarea.setNombreClase(rs.getString(CAMPO_CLASE_TAREA));
				tarea.setAlmacenable(rs.getString(CAMPO_ES_DURABLE));
				tarea.setVolatil(rs.getString(CAMPO_ES_VOLATIL));
				tarea.setMantieneEstado(rs.getString(CAMPO_ES_STATEFUL));
				tarea.setRecuperable(rs.getString(CAMPO_OBLIGAR_RECUPERACION));
				tarea.setDatos(rs.getBytes(CAMPO_DATOS_TAREA));
				return tarea;
			}
		};
		// The table is the instance prefix followed by JOB_DETAILS, so a prefix of P_ gives FROM
		// P_JOB_DETAILS; a table with no rows yields an empty list.
		return jdbcTemplate.query(sentenciaObtenerTareas.append(UtilidadesPlanificador.getPrefijoTablasAsociadoAInstancia(nombreInstancia)).
						append(NOMBRE_TABLA_DETALLE_TAREAS).toString(), mapper);
	}
	
	public Disparador getDisparador(String nombreInstancia, String nombreDisparador, String grupoDisparador,
			String nombreTarea, String grupoTarea) throws ExcepcionTecnicaPlanificador{
		Planificador instancia = this.getPlanificador(nombreInstancia);
		return instancia.getDisparador(nombreDisparador, grupoDisparador);
	}
	
	public List<String> getListaNombreTareas(String nombreInstancia, String nombreGrupoTarea) throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		return instancia.getNombreTareas(nombreGrupoTarea);
	}
	
	public List<String> getListaNombreDisparadores(String nombreInstancia, String nombreGrupoDisparador) throws ExcepcionTecnicaPlanificador {
		Planificador instancia = this.getPlanificador(nombreInstancia);
		return instancia.getNombreDisparadores(nombreGrupoDisparador);
	}
	
	// Obtiene la instancia del planificador indicada y la deja en el campo planificador
	private Planificador getPlanificador(String nombreInstancia)  
			throws ExcepcionTecnicaPlanificador {
		final String metodo = "getPlanificador";
		Planificador instancia;
		try {
			// Static lookup on AdminPlanificadoresImpl; any ExcepcionTecnica it throws is rethrown
			// as FRACC.PLA.TEC.001 with the original as cause.
			instancia = AdminPlanificadoresImpl.obtenerInstanciaPlanificador(nombreInstancia);
			this.planificador = instancia;
		} catch (ExcepcionTecnica et) {
			StringBuilder info = new StringBuilder("Se ha producido un error al obtener la instancia del planificador.");
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.001", this.getClass().getName(), metodo, 
					et, info.toString());
		}
		return instancia;
	}

	// Obtiene el nombre de la instancia del planificador por defecto (fracc.planificador.instanciaPorDefecto)
	private String getInstanciaPorDefecto() throws ExcepcionTecnicaPlanificador {
		try {
			// Reads the configured default name; a failure here uses the same code,
			// FRACC.PLA.TEC.001, as an instance lookup failure, so the code alone does not tell
			// the two apart.
			return UtilidadesPlanificador.getInstanciaPorDefecto();
		} catch (ExcepcionTecnicaAccesoRecursos e) {
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.001", this.getClass().getName(), "getInstanciaPorDefecto",
					e, "Se ha producido un error al obtener la instancia del planificador.");
		}
	}
}
