/*
 * Keeps in memory, for each qualified sub-application name, the authorization operations read
 * through AutorizacionOperacionesDao, in two maps (plain and Spring MVC), plus a third map holding
 * the load state. recargarOperaciones fills them: with sub-applications configured, each one is
 * loaded once per schema or once in total; without them, the applicable sub-application is loaded.
 * A clean load stores null as its state, and a failure stores or extends a map of errors keyed by
 * time, so one failing sub-application does not stop the others. The lookups only read these maps,
 * so they give empty or null results until a load has run.
 */
package ip2.fracc.servicios.seguridad.autorizacion;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.subaplicaciones.negocio.Esquema;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.fracc.core.seguridad.autorizacion.Operacion;
import ip2.fracc.dominio.seguridad.autorizacion.AutorizacionOperacionesDao;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

@Service
@DependsOn("fraccAuthenticationFilter")
public class AutorizacionOperacionesServiceImpl implements AutorizacionOperacionesService {

	@Autowired
	AutorizacionOperacionesDao dao;
	
	/**
	 * A null value means the load was clean, a non-null map holds each failure under the time it
	 * was recorded, and a missing key means no load was attempted.
	 */
	private HashMap<String, HashMap<Date,Throwable>> estadoCargaOperaciones = new HashMap<String, HashMap<Date,Throwable>>();
	
	/**
	 * Maps sub-application name to a map of operation id to Operacion; a reload replaces entries
	 * key by key but never clears the map, so names no longer configured keep their last
	 * operations.
	 */
	private HashMap<String, HashMap<String, Operacion>> operaciones = new HashMap<String, HashMap<String, Operacion>>();
	
	private HashMap<String, HashMap<String, Operacion>> operacionesSpringMvc = new HashMap<String, HashMap<String, Operacion>>();


	public Integer getMascaraOperacion(String nombreCualificadoSubaplicacion, String idOperacion) {
		return this.getMascaraOperacion(nombreCualificadoSubaplicacion, idOperacion, this.operaciones);
	}
	
	public Integer getMascaraOperacionSpringMvc(String nombreCualificadoSubaplicacion, String idOperacion) {
		return this.getMascaraOperacion(nombreCualificadoSubaplicacion, idOperacion, this.operacionesSpringMvc);
	}
	
	public Map<String, Operacion> getOperaciones(String nombreCualificadoSubaplicacion) {
		// An unknown name yields a fresh empty map, so getOperacion can call get on it without a
		// null check; anything put into that empty map is not kept.
		return operaciones.get(nombreCualificadoSubaplicacion)==null ? new HashMap<String, Operacion>(): operaciones.get(nombreCualificadoSubaplicacion);
	}

	public Map<String, Operacion> getOperacionesSpringMvc(String nombreCualificadoSubaplicacion) {
		return operacionesSpringMvc.get(nombreCualificadoSubaplicacion)==null ? new HashMap<String, Operacion>(): operacionesSpringMvc.get(nombreCualificadoSubaplicacion);
	}

	public void recargarOperaciones() throws ExcepcionFuncional {
		cargarOperaciones();
	}

	/**
	 * Writes through the DAO only; the cached maps are not reloaded here.
	 */
	public void actualizarOperacion(Operacion operacion) throws ExcepcionFuncional {
		try {
			this.dao.actualizaOperacion(operacion);
		} catch (ExcepcionTecnica e){
			throw new ExcepcionFuncional("FRACC.CAC.FUN.001", AutorizacionOperacionesServiceImpl.class.getName(),
					"actualizarOperacion()",e, "No se pudo actualizar la informacióm de la operación");
		}
	}

	public Boolean isOperacionesCargadas() {
		// True only when both maps hold at least one sub-application, so a first load in which
		// every sub-application fails leaves it false.
		return (this.operaciones!=null && this.operacionesSpringMvc!=null && this.operaciones.size() >0 && this.operacionesSpringMvc.size()>0);
	}

	public Operacion getOperacion(String nombreCualificadoSubaplicacion, String idOperacion) {
		return getOperaciones(nombreCualificadoSubaplicacion).get(idOperacion);
	}

	public Operacion getOperacionSpringMvc(String nombreCualificadoSubaplicacion, String idOperacion) {
		return getOperacionesSpringMvc(nombreCualificadoSubaplicacion).get(idOperacion);
	}

	public Boolean isValidoEstadoCargaOperaciones(String nombreCualificadoSubaplicacion) {
		// With a clean load the key maps to null, giving true; after a failure the value is an
		// error map, giving false; an unknown name also gives false.
		return this.estadoCargaOperaciones.containsKey(nombreCualificadoSubaplicacion) 
					&& this.estadoCargaOperaciones.get(nombreCualificadoSubaplicacion)==null;
	}

	public Map<Date, Throwable> getExcepcionesCargaOperaciones(String nombreCualificadoSubaplicacion) {
		return this.estadoCargaOperaciones.get(nombreCualificadoSubaplicacion);
	}
	
	public Boolean hayExcepcionesDeCargaOperaciones() {
		Boolean hayExcepciones = Boolean.FALSE;
		// Stops at the first sub-application whose state is an error map; before any load the map
		// is empty and the result is FALSE.
		for (String nombreCualificadoSubaplicacion : this.estadoCargaOperaciones.keySet()) {
			hayExcepciones = !isValidoEstadoCargaOperaciones(nombreCualificadoSubaplicacion);
			if (hayExcepciones)
				break;
		}
		return hayExcepciones;
	}

	/**
	 * Only an ExcepcionTecnica thrown outside the per-sub-application DAO calls, such as from
	 * helper or schema lookups, reaches this catch; it aborts the rest of the load as
	 * FRACC.CAC.FUN.001, and entries already stored stay in place.
	 */
	private void cargarOperaciones() throws ExcepcionFuncional {
		try {

			if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()) {
				for (Subaplicacion subaplicacion : SubaplicacionesHelper.getSubaplicacionesConfiguradas()) {
					 if (SubaplicacionesHelper.usaMultiesquema(subaplicacion)) {
						for (Esquema esquema : SubaplicacionesHelper.getClaseObtencionEsquemas().getAllEsquemas(subaplicacion.getNombre())) {
							// The same Subaplicacion object is loaded once per schema; each load
							// writes under getNombreCualificado() as it reads after setEsquema,
							// and a clean load resets that name's state to null.
							subaplicacion.setEsquema(esquema);
							cargarOperacionesSubappMultiEsquema(subaplicacion, esquema);
						}
					 } else {
						cargarOperacionesSubappMonoEsquema(subaplicacion);
					 }
				}
			} else {
				cargarOperacionesSubappMonoEsquema(null);
			}
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("FRACC.CAC.FUN.001", AutorizacionOperacionesServiceImpl.class.getName(),
					"cargarOperaciones()",et, "No se pudieron obtener las operaciones de autorización");
		}
	}

	private void cargarOperacionesSubappMultiEsquema(Subaplicacion subaplicacion, Esquema esquema) {
		try {
			operaciones.put(subaplicacion.getNombreCualificado(), dao.getOperaciones(subaplicacion, esquema));
			operacionesSpringMvc.put(subaplicacion.getNombreCualificado(), dao.getOperacionesSpringMvc(subaplicacion, esquema));
			estadoCargaOperaciones.put(subaplicacion.getNombreCualificado(), null);
		} catch (Exception excepcion) {
			// Any exception, unchecked ones included, is recorded instead of thrown, so the loop
			// goes on with the next schema.
			addErrorCargaOperaciones(subaplicacion.getNombreCualificado(),excepcion);
		}
	}

	private void cargarOperacionesSubappMonoEsquema(Subaplicacion subaplicacion)
			throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnica {
		// A null argument means no sub-application mechanism is configured; the helper's
		// applicable sub-application is used instead, and a failure to obtain it propagates.
		subaplicacion = subaplicacion==null ? SubaplicacionesHelper.getSubaplicacionAplicable() : subaplicacion;
		try {
			operaciones.put(subaplicacion.getNombreCualificado(), dao.getOperaciones(subaplicacion, null));
			operacionesSpringMvc.put(subaplicacion.getNombreCualificado(), dao.getOperacionesSpringMvc(subaplicacion, null));
			estadoCargaOperaciones.put(subaplicacion.getNombreCualificado(), null);
		} catch (Exception excepcion) {
			if (subaplicacion == null)
				throw (RuntimeException) excepcion;
			addErrorCargaOperaciones(subaplicacion.getNombreCualificado(),excepcion);
		}
	}

	private void addErrorCargaOperaciones(String nombreCualificadoSubaplicacion, Exception excepcion) {
		// Creates the error map on the first failure, which also replaces a null success marker;
		// later failures are added to the same map.
		if (estadoCargaOperaciones.get(nombreCualificadoSubaplicacion)==null)
			estadoCargaOperaciones.put(nombreCualificadoSubaplicacion, new HashMap<Date,Throwable>());
		
		// Keyed by the current time in milliseconds, so two failures recorded in the same
		// millisecond keep only the later one.
		estadoCargaOperaciones.get(nombreCualificadoSubaplicacion).put(new Date(), excepcion);
	}
	
	/**
	 * Each level is checked for null, so a missing sub-application or a known sub-application with
	 * an unknown id returns null instead of throwing.
	 */
	private Integer getMascaraOperacion(String nombreCualificadoSubaplicacion, String idOperacion, HashMap<String, HashMap<String, Operacion>> mapOperaciones) {
		Integer idMascara = null;
		
		if (mapOperaciones != null && mapOperaciones.get(nombreCualificadoSubaplicacion)!=null 
				&& mapOperaciones.get(nombreCualificadoSubaplicacion).get(idOperacion)!=null)  {
			idMascara =  mapOperaciones.get(nombreCualificadoSubaplicacion).get(idOperacion).getIdMascara();
		}
		return idMascara;
	}	
}
