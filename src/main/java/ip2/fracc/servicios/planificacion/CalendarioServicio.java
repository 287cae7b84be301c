/*
 * Declares a lookup of calendar names for a given scheduler instance.
 */
package ip2.fracc.servicios.planificacion;

import java.util.List;

public interface CalendarioServicio {

	public List<String> getListaNombresCalendarios(String instanciaPlanificador);
}
