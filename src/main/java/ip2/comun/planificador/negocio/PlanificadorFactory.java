/*
 * Builds Planificador objects that wrap a Quartz Scheduler taken from the one StdSchedulerFactory
 * held by each instance. The constructor chosen sets how that factory is configured: with Quartz
 * defaults, with the properties of a named instance registered in DatosConfPlanificadores, or with
 * a Properties object passed in. The getPlanificador methods may first construct
 * PlanificadorAccesoBD, then fetch the scheduler and set it on a new Planificador. Failures leave
 * as ExcepcionTecnicaPlanificador: code 061 for a missing instance configuration, 059 for rejected
 * properties and 001 for problems getting the scheduler.
 */
package ip2.comun.planificador.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.accesobd.PlanificadorAccesoBD;
import ip2.comun.planificador.control.DatosConfPlanificadores;
import ip2.comun.planificador.control.TODatosConf;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.Properties;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class PlanificadorFactory {

	private static final String ESTA_CLASE = PlanificadorFactory.class.getName();
	/**
	 * Set by every constructor and shared by all getPlanificador calls on this object.
	 */
	private StdSchedulerFactory factoria;

	public PlanificadorFactory() {
		super();
		// No properties are given, so Quartz falls back on its own default configuration lookup
		// when the scheduler is first requested.
		this.factoria = new StdSchedulerFactory();
	}

	public PlanificadorFactory(String nombreInstanciaEnFraccConfig) throws ExcepcionTecnicaPlanificador {
		super();
		DevHelper.comprobarArgumentosNulos(new String[] { "nombreInstanciaEnFraccConfig" },
				new Object[] { nombreInstanciaEnFraccConfig }, "new PlanificadorFactory()");
		try {
			// Reads configuration loaded when the service started; a null result means that load
			// failed, so construction stops with code 061 and no factory is built.
			TODatosConf datosConfPlanif = DatosConfPlanificadores.getInstancia().get(nombreInstanciaEnFraccConfig);
			if (datosConfPlanif==null) {
				throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.061", ESTA_CLASE, "PlanificadorFactory(String)",new Object[] { nombreInstanciaEnFraccConfig },
						"La configuración asociada a esta instancia no se pudo cargar cuando se levantó el servicio. "
						+ "Consulte las trazas tipo WARN ocurridas entonces para saber la causa que ahora impide usar el planificador.");
			}
			
			// Initializing the factory with these properties may throw SchedulerException, which
			// is reported as code 059.
			this.factoria = new StdSchedulerFactory(datosConfPlanif.getFicheroPropiedades());
		} catch (SchedulerException e) {
			String[] atribs = new String[] { ".properties" };
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.059", atribs, ESTA_CLASE, "PlanificadorFactory(String)",
					new Object[] { nombreInstanciaEnFraccConfig }, e,
					"Quartz Scheduler propagó un problema al realizar esta operación");
		}
	}

	public PlanificadorFactory(Properties ficheroPropiedades) throws ExcepcionTecnicaPlanificador {
		super();

		// A null argument is rejected with IllegalArgumentException, not with the planner
		// exception used elsewhere.
		if (ficheroPropiedades == null) {
			throw new IllegalArgumentException("El argumento <ficheroPropiedades> del constructor " + ESTA_CLASE
					+ ".getPlanificador(Properties) es nulo");
		}

		try {
			this.factoria = new StdSchedulerFactory(ficheroPropiedades);
		} catch (SchedulerException e) {
			String[] atribs = new String[] { ".properties" };
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.059", atribs, ESTA_CLASE, "PlanificadorFactory(Properties)",
					e, "Quartz Scheduler propagó un problema al realizar esta operación");
		}
	}

	public Planificador getPlanificador() throws ExcepcionTecnicaPlanificador {
		try {
			// Unlike the named variant, PlanificadorAccesoBD is always constructed here, with no
			// instance name; an ExcepcionTecnica from it is reported under the schema change
			// message.
			new PlanificadorAccesoBD();
			Scheduler scheduler = this.factoria.getScheduler();
			Planificador planificador = new Planificador();
			planificador.setScheduler(scheduler);
			return planificador;
		} catch (SchedulerException schEx) {
			// The cause passed on is the SchedulerException's underlying exception, which may be
			// null, and its message becomes the text.
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.001", ESTA_CLASE, "getPlanificador()",
					schEx.getUnderlyingException(), schEx.getMessage());
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.001", ESTA_CLASE, "getPlanificador()", et,
					"Ocurrió un problema al hacer el cambio de esquema asociado a la instancia del planificador");
		}
	}

	/**
	 * Obtiene una instancia del planificador con el nombre recibido como argumento
	 * 
	 * @param nombrePlanificador
	 * @return
	 * @throws ExcepcionTecnicaPlanificador
	 */
	public Planificador getPlanificador(String nombrePlanificador) throws ExcepcionTecnicaPlanificador {
		// This public entry always passes FALSE, so the scheduler is looked up by name.
		return getPlanificador(nombrePlanificador, Boolean.FALSE);
	}

	protected Planificador getPlanificador(String nombrePlanificador, Boolean isMomentoArranque)
			throws ExcepcionTecnicaPlanificador {

		String nombreMetodo = "getPlanificador()";
		Object[] ARGS = new Object[] { nombrePlanificador, isMomentoArranque };
		String[] ATRIBS = new String[] { nombrePlanificador };
		DevHelper.comprobarArgumentosNulos(new String[] { "nombrePlanificador" },
				new Object[] { nombrePlanificador }, "getPlanificador()");

		try {
			// Schema access for the named instance is prepared only when some subapplication uses
			// multiple schemas.
			if (SubaplicacionesHelper.hayAlgunaSubaplicacionMultiesquema()) {
				new PlanificadorAccesoBD(nombrePlanificador);
			}
			Scheduler scheduler = null;
			// At startup the factory's own configured scheduler is fetched, and Quartz creates it
			// if needed. Otherwise a scheduler already registered under that name is looked up,
			// which gives null when none exists. A null flag fails on unboxing and ends in the
			// generic catch.
			if (isMomentoArranque) {
				scheduler = this.factoria.getScheduler();
			} else {
				scheduler = this.factoria.getScheduler(nombrePlanificador);
			}

			Planificador planificador = new Planificador();
			if (scheduler == null) {
				String[] atributos = new String[] { nombrePlanificador };
				StringBuilder info = new StringBuilder("No se ha podido localizar una instancia asociada al planificador con nombre ")
						.append(nombrePlanificador)
						.append(". Quizá no esté declarada en el fichero de configuración ")
						.append(FraccConfigProperties.getRutaNombre())
						.append(", o no tenga asociado fichero de configuración de la instancia (")
						.append("planificador*.properties o similar), o no se haya activado el servicio de planificación de tareas en el fichero de configuración.");
				// This is thrown inside the try, so the ExcepcionTecnicaPlanificador catch below
				// wraps it again as code 001 with this one as its cause.
				throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.000", atributos, ESTA_CLASE, nombreMetodo, info.toString());
			}
			planificador.setScheduler(scheduler);
			return planificador;
		} catch (SchedulerException e) {
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.001", ATRIBS, ESTA_CLASE, "getPlanificador(String)", ARGS, e,
					"Quartz Scheduler propagó un problema al realizar esta operación");
		} catch (ExcepcionTecnicaPlanificador etPlan) {
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.001", ATRIBS, ESTA_CLASE, nombreMetodo, ARGS, etPlan,
					"Ocurrió un problema al iniciar alguna de las instancias del planificador.");
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.001", ATRIBS, ESTA_CLASE, nombreMetodo, ARGS, et,
					new StringBuilder("Ocurrió un problema al hacer el cambio de esquema asociado a la instancia del planificador,")
					.append(" quizá porque no se pudo obtener el datasource asociado a la instancia ")
					.append(nombrePlanificador)
					.append(" en el fichero de configuración de FRACC,")
					.append(" por lo que no se pudo instanciar el planificador de forma correcta.").toString());
		} catch (Exception ex) {
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.001", ATRIBS, ESTA_CLASE, nombreMetodo, ARGS, ex,
					"Ocurrió un problema al instanciar alguna de las instancias del planificador");
		}
	}

}
