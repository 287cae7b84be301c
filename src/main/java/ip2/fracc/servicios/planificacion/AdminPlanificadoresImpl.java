/*
 * Administers the scheduler instances whose names are read from the configuration list
 * fracc.planificador.instancias. Each instance is looked up on demand through a new
 * PlanificadorFactory, and this class caches nothing. Bulk operations read the name list and call
 * the single-name variant for each entry, so the first failure stops the loop and leaves the
 * earlier instances already changed. Single-name operations log success or failure through Traza
 * and rethrow the original exception unchanged. Restarting one instance is a stop followed by a
 * start, while restarting all of them is a single call to GestorPlanificador.
 */
package ip2.fracc.servicios.planificacion;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.negocio.DetalleTarea;
import ip2.comun.planificador.negocio.GestorPlanificador;
import ip2.comun.planificador.negocio.Planificador;
import ip2.comun.planificador.negocio.PlanificadorFactory;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.dto.planificacion.DTOPlanificador;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.stereotype.Service;

/**
 * Implementación de los servicios de administración de planificadores.
 */
@Service("planificadoresServicio")
public class AdminPlanificadoresImpl implements AdminPlanificadores {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<String> listarNombres() throws ExcepcionTecnica {
		return obtenerListaNombresInstancias();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<DTOPlanificador> listar() throws ExcepcionTecnica {
		// Builds one DTO per configured name, in the order the configuration returns them; an
		// empty name list gives an empty result.
		Collection<DTOPlanificador> lista = new ArrayList<DTOPlanificador>();
		Collection<String> listaNombres = obtenerListaNombresInstancias();
		for (String nombre : listaNombres) {
			DTOPlanificador p = new DTOPlanificador(nombre);
			lista.add(p);
		}
		return lista;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parar() throws ExcepcionTecnica {
		String metodo = "parar";

		// If parar throws for any instance, the loop ends and the summary trace below is not
		// written.
		Collection<String> instancias = obtenerListaNombresInstancias();
		for (String nombreInstancia : instancias) {
			parar(nombreInstancia);
		}

		Traza.info("FRACC.PLA", GestorPlanificador.class, metodo, "Se han detenido correctamente todas las instancias definidas de los planificadores");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parar(String nombrePlanificador) throws ExcepcionTecnica {
		String metodo = "parar";

		try {
			Planificador p = obtenerInstanciaPlanificador(nombrePlanificador);
			// Only an instance that is found and running gets stopped. A null result or an already
			// stopped instance is skipped, and the success trace is still written in both cases.
			if (p != null && !p.isParado()) {
				p.parar();
			}
			Traza.info("FRACC.PLA", GestorPlanificador.class, metodo, "Se ha detenido correctamente el planificador: " + nombrePlanificador);
		} catch (ExcepcionTecnicaPlanificador etp) {
			Traza.error("FRACC.PLA", AdminPlanificadoresImpl.class, metodo, 
					"Problemas detener la instancia del planificador: " + nombrePlanificador, etp);
			throw etp;		
		} catch (ExcepcionTecnica et) {
			Traza.error("FRACC.PLA", AdminPlanificadoresImpl.class, metodo, 
					"Error al detener la instancia del planificador: " + nombrePlanificador, et);
			throw et;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void arrancar() throws ExcepcionTecnica {
		String metodo = "arrancar";

		Collection<String> instancias = obtenerListaNombresInstancias();
		for (String nombreInstancia : instancias) {
			arrancar(nombreInstancia);
		}

		Traza.info("FRACC.PLA", GestorPlanificador.class, metodo, "Se han levantado correctamente todas las instancias definidas de los planificadores");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void arrancar(String nombrePlanificador) throws ExcepcionTecnica {
		String metodo = "arrancar";

		try {
			// GestorPlanificador does all the starting by name; unlike parar, no instance is
			// looked up here.
			GestorPlanificador.levantarPlanificador(nombrePlanificador);
			Traza.info("FRACC.PLA", GestorPlanificador.class, metodo, "Se ha levantado correctamente el planificador: " + nombrePlanificador);
		} catch (ExcepcionTecnicaPlanificador etp) {
			Traza.error("FRACC.PLA", AdminPlanificadoresImpl.class, metodo,
					"Problemas arrancar la instancia del planificador: " + nombrePlanificador, etp);
			throw etp;		
		} catch (ExcepcionTecnica et) {
			Traza.error("FRACC.PLA", AdminPlanificadoresImpl.class, metodo, 
					"Error al arrancar la instancia del planificador: " + nombrePlanificador, et);
			throw et;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reiniciar() throws ExcepcionTecnica {
		String metodo = "reiniciar";

		try {
			// Restarts every instance through GestorPlanificador without calling parar first,
			// unlike the single-name variant.
			GestorPlanificador.levantarPlanificadores();
			Traza.info("FRACC.PLA", GestorPlanificador.class, metodo, "Se han reiniciadp correctamente las instancias definidas de los planificadores");
		} catch (ExcepcionTecnicaPlanificador etp) {
			Traza.error("FRACC.PLA", AdminPlanificadoresImpl.class, metodo,
					"Problemas al reiniciar los planificadores", etp);
			throw etp;		
		} catch (ExcepcionTecnica et) {
			Traza.error("FRACC.PLA", AdminPlanificadoresImpl.class, metodo,
					"Error al reiniciar los planificadores", et);
			throw et;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reiniciar(String nombrePlanificador) throws ExcepcionTecnica {
		String metodo = "reiniciar";

		// The order matters: stop, then start. If parar throws, arrancar is not attempted and the
		// success trace is not written.
		parar(nombrePlanificador);
		arrancar(nombrePlanificador);
		Traza.info("FRACC.PLA", GestorPlanificador.class, metodo, "Se ha reiniciado correctamente el planificador: " + nombrePlanificador);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parar(String [] listaNombrePlanificador) throws ExcepcionTecnica {
		// Names are processed in array order and the first failure aborts the rest; a null array
		// throws NullPointerException.
		for (String nombreInstancia : listaNombrePlanificador) {
			parar(nombreInstancia);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void arrancar(String [] listaNombrePlanificador) throws ExcepcionTecnica {
		for (String nombreInstancia : listaNombrePlanificador) {
			arrancar(nombreInstancia);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reiniciar(String [] listaNombrePlanificador) throws ExcepcionTecnica {
		// Each name gets its own stop-start pair, so for names a and b the sequence is stop a,
		// start a, stop b, start b.
		for (String nombreInstancia : listaNombrePlanificador) {
			reiniciar(nombreInstancia);
		}
	}

	/**
	 * obtenerInstancia del planificador.
	 * 
	 * @param nombrePlanificador nombre del planificador
	 * @return instancia de planificador
	 * @throws ExcepcionTecnica excepcion técnica
	 */
	public static Planificador obtenerInstanciaPlanificador(String nombrePlanificador) throws ExcepcionTecnica {
		// Public static entry point used by parar and isPlanificadorLevantado; it adds nothing to
		// getPlanificador.
		return getPlanificador(nombrePlanificador);
	}

	/**
	 * Devuelve la lista de nombres instancias de planificadores.
	 * 
	 * @return la lista de nombres instancias de planificadores
	 * @throws ExcepcionTecnica excepcion técnica
	 */
	private Collection<String> obtenerListaNombresInstancias() throws ExcepcionTecnica {
		// The names come from one configuration key, so an instance is included in the bulk
		// operations only if it is listed under that key.
		return FraccConfigProperties.getNombresDeLista("fracc.planificador.instancias");
	}

	/**
	 * Obtenemos el planificador mediante la factoria.
	 * 
	 * @param nombreInstancia el nombre instancia
	 * @return el planificador
	 * @throws ExcepcionTecnica excepcion técnica
	 */
	public static Planificador getPlanificador(String nombreInstancia) throws ExcepcionTecnica {
		// Each call builds a new factory with the same name that is then passed to
		// getPlanificador.
		PlanificadorFactory factoriaPlanif = new PlanificadorFactory(nombreInstancia);
		return factoriaPlanif.getPlanificador(nombreInstancia);
	}

	/**
	 * Indicar si el planificador está arrancado.
	 * 
	 * @param nombreInstancia el nombre instancia
	 * @return indicador boolean de arranque del planificador
	 * @throws ExcepcionTecnica los excepcion técnica
	 */
	public Boolean isPlanificadorLevantado(String nombreInstancia) throws ExcepcionTecnica {
		Planificador p = null;
		try {
			p = obtenerInstanciaPlanificador(nombreInstancia);
		} catch (Exception e) {
			return Boolean.FALSE;
		}
		// Started means found and not stopped; a null instance also gives false.
		return p != null && !p.isParado();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addTarea(String nombreInstancia, DetalleTarea tarea, boolean reemplazar) throws ExcepcionTecnica {
		// The reemplazar flag is passed unchanged to the instance's addTarea.
		getPlanificador(nombreInstancia).addTarea(tarea, reemplazar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean borraTarea(String nombreInstancia, String grupo, String nombre) throws ExcepcionTecnica {
		// The instance's borraTarea receives the name before the group, the reverse of this
		// method's parameter order.
		return getPlanificador(nombreInstancia).borraTarea(nombre, grupo);
	}

}
