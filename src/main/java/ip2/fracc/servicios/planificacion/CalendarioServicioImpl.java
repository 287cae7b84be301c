/*
 * Lists the calendar names of one scheduler instance. It builds a PlanificadorFactory for that
 * instance, asks it for the instance's scheduler and copies the names that scheduler returns.
 */
package ip2.fracc.servicios.planificacion;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.negocio.PlanificadorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Servicio "calendarioServicio" de la aplicación: los calendarios que maneja una instancia del planificador,
 * tal como los lista la pantalla de nueva tarea de AdminTareasController.
 */
public class CalendarioServicioImpl implements CalendarioServicio {

	/**
	 * Obtiene los nombres de los calendarios de la instancia del planificador indicada.
	 *
	 * @param instanciaPlanificador nombre de la instancia en la configuración de FRACC
	 * @return los nombres de sus calendarios
	 * @throws IllegalStateException si la instancia no está levantada o Quartz no responde
	 */
	public List<String> getListaNombresCalendarios(String instanciaPlanificador) {
		try {
			// Arrays.asList gives a fixed-size view of the array, so the copy into an ArrayList
			// hands callers a list they can grow or shrink.
			return new ArrayList<String>(Arrays.asList(new PlanificadorFactory(instanciaPlanificador).getPlanificador(instanciaPlanificador)
					.getNombresCalendarios()));
		} catch (ExcepcionTecnicaPlanificador etp) {
			// The checked scheduler exception is wrapped in an unchecked one that carries the
			// instance name, so callers need no throws clause.
			throw new IllegalStateException("No se pudieron obtener los calendarios de la instancia " + instanciaPlanificador, etp);
		}
	}
}
