/*
 * Contract for loading, caching and querying authorization operations by qualified sub-application
 * name. It keeps two parallel sets, a plain one and a Spring MVC one, and a record of load
 * failures for each sub-application, keyed by time.
 */
package ip2.fracc.servicios.seguridad.autorizacion;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.fracc.core.seguridad.autorizacion.Operacion;

import java.util.Date;
import java.util.Map;

public interface AutorizacionOperacionesService {
	void recargarOperaciones() throws ExcepcionFuncional;
	Boolean isOperacionesCargadas();
	Map<String, Operacion> getOperaciones(String nombreCualificadoSubaplicacion);
	Operacion getOperacion(String nombreCualificadoSubaplicacion, String idOperacion);
	Integer getMascaraOperacion(String nombreCualificadoSubaplicacion, String idOperacion);
	Map<String, Operacion> getOperacionesSpringMvc(String nombreCualificadoSubaplicacion);
	Operacion getOperacionSpringMvc(String nombreCualificadoSubaplicacion, String idOperacion);
	Integer getMascaraOperacionSpringMvc(String nombreCualificadoSubaplicacion, String idOperacion);
	void actualizarOperacion(Operacion operacion) throws ExcepcionFuncional;
	/**
	 * True only when the last load of that sub-application ended with no failure recorded.
	 */
	Boolean isValidoEstadoCargaOperaciones(String nombreCualificadoSubaplicacion);
	/**
	 * May return null for a clean load or for an unknown name.
	 */
	Map<Date, Throwable> getExcepcionesCargaOperaciones(String nombreCualificadoSubaplicacion);
	Boolean hayExcepcionesDeCargaOperaciones();

}
