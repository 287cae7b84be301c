/*
 * Base wrapper over a Quartz Trigger. Each public method reads or writes the protected disparador
 * field, which a subclass must install through setTrigger before any other call; otherwise the
 * calls throw NullPointerException. Trigger data moves in and out as DatosDisparador objects given
 * the trigger's own map. The associated Subaplicacion list is read from one fixed key in that map.
 * validar runs Quartz's own check and rethrows any SchedulerException as the application's
 * ExcepcionTecnicaPlanificador.
 */
package ip2.comun.planificador.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.quartz.SchedulerException;
import org.quartz.Trigger;

public abstract class Disparador {
	
	/**
	 * Passed as the originating class of the exception thrown by validar.
	 */
	private static final String ESTA_CLASE = Disparador.class.getName();
	
	protected Trigger disparador;
	
	/**
	 * Re-exports Quartz's smart-policy misfire code so callers can pass it to
	 * setAccionLanzamientoFallido.
	 */
	public static final int ACCION_LANZAMIENTO_FALLIDO_COMPORTAMIENTO_AUTOMATICO = Trigger.MISFIRE_INSTRUCTION_SMART_POLICY;


	protected abstract Trigger getTrigger();

	protected abstract void setTrigger(Trigger trigger);
	
	public void setNombre(String nombre) {
		this.disparador.setName(nombre);
	}
	
	public String getNombre() {
		return this.disparador.getName();
	}
	
	public void setGrupo(String grupo) {
		this.disparador.setGroup(grupo);
	}
	
	public String getGrupo() {
		return this.disparador.getGroup();
	}
	
	public void setNombreTarea(String nombreTarea) {
		this.disparador.setJobName(nombreTarea);
	}
	
	public String getNombreTarea() {
		return this.disparador.getJobName();
	}
	
	public void setGrupoTarea(String grupoTarea) {
		this.disparador.setJobGroup(grupoTarea);
	}
	
	public String getGrupoTarea() {
		return this.disparador.getJobGroup();
	}
	
	public String getNombreCompleto() {
		return this.disparador.getFullName();
	}
	
	public String getNombreCompletoTarea() {
		return this.disparador.getFullJobName();
	}
	
	public void setDatosDisparador(DatosDisparador datosDisparador) {
		this.disparador.setJobDataMap(datosDisparador.getJobDataMap());
	}
	
	/**
	 * Passes the trigger's own map to a fresh DatosDisparador through setJobDataMap, instead of
	 * building a snapshot of the data.
	 */
	public DatosDisparador getDatosDisparador() {
		DatosDisparador datos = new DatosDisparador();
		datos.setJobDataMap(this.disparador.getJobDataMap());
		return datos;
	}
       
        /**
         * Devuelve el listado de subaplicaciones del disparador.
         * @return Lista de subaplicaciones.
         */
        @SuppressWarnings( "unchecked" )
	public List<Subaplicacion> getSubaplicacionesAsociadas() {
		List<Subaplicacion> listaSubaplicaciones = null;
		Object lista= this.disparador.getJobDataMap().get("fracc.batch.contexto-batch.subaplicaciones");
		// A missing key yields a new empty list that is not stored back, so adding to it leaves
		// the trigger unchanged. A stored value that is not a List fails on the cast with
		// ClassCastException.
		if (lista != null) {
			listaSubaplicaciones = (List<Subaplicacion>)lista;
		}
		else {
			listaSubaplicaciones = new ArrayList<Subaplicacion>();
		}
		return listaSubaplicaciones;
	}
        
        /**
         * Devuelve el nombre cualificado de cada subaplicación
         * @return Lista con el nombre cualificado de las subaplicaciones.
         */
        public List<String> getNombresSubaplicacionesAsociadas() {
            ArrayList <String> nombresSubaplicaciones =  new ArrayList <String>();
            // Element types are checked only here: a list holding anything other than
            // Subaplicacion throws ClassCastException during this loop.
            for(Subaplicacion subaplicacion:getSubaplicacionesAsociadas()) {
                nombresSubaplicaciones.add(subaplicacion.getNombreCualificado());
            }
            return nombresSubaplicaciones;
        }
	
	public String getNombreCalendario() {
		return this.disparador.getCalendarName();
	}
	
	public void setNombreCalendario(String nombreCalendario) {
		this.disparador.setCalendarName(nombreCalendario);
	}
	
	public String getDescripcion() {
		return this.disparador.getDescription();
	}
	
	public void setDescripcion(String descripcion) {
		this.disparador.setDescription(descripcion);
	}
	
	public Date getMomentoInicio() {
		return this.disparador.getStartTime();
	}
	
	public Date getMomentoFin() {
		return this.disparador.getEndTime();
	}
	
	public Date getMomentoLanzamientoFinal() {
		return this.disparador.getFinalFireTime();
	}
	
	public Date getMomentoLanzamientoAnterior() {
		return this.disparador.getPreviousFireTime();
	}
	
	public Date getMomentoProximoLanzamiento() {
		return this.disparador.getNextFireTime();
	}
	
	/**
	 * Asks Quartz for the first firing after momento; the result may be null when the trigger
	 * fires no more.
	 */
	public Date getMomentoLanzamientoSiguienteA(Date momento) {
		return this.disparador.getFireTimeAfter(momento);
	}
	
	public int getAccionLanzamientoFallido() {
		return this.disparador.getMisfireInstruction();
	}
	
	public void setAccionLanzamientoFallido(int accionLanzamientoFallido) {
		this.disparador.setMisfireInstruction(accionLanzamientoFallido);
	}
	
	public boolean isVolatil() {
		return this.disparador.isVolatile();
	}
	
	public void setVolatilidad(boolean volatilidad) {
		this.disparador.setVolatility(volatilidad);
	}
	
	/**
	 * Records only the listener's name on the trigger, as with job listeners.
	 */
	public void addListenerDisparador(String nombreDisparador) {
		this.disparador.addTriggerListener(nombreDisparador);
	}

    public String[] getNombresListenersDisparadores() {
        return this.disparador.getTriggerListenerNames();
    }

    public boolean borraListenerDisparador(String nombreListener) {
        return this.disparador.removeTriggerListener(nombreListener);
    }

	public void validar()
			throws ExcepcionTecnicaPlanificador {
		try {
			disparador.validate();
		}
		catch (SchedulerException schEx) {
			// The trigger's full name is the single message argument for code FRACC.PLA.TEC.009,
			// and it is passed along with the original SchedulerException.
			String attribs[] = new String[1];
			attribs[0] = this.getNombreCompleto();
			throw new ExcepcionTecnicaPlanificador("FRACC.PLA.TEC.009", attribs, ESTA_CLASE, "validar()", schEx, "");
		}
	}

	@Override
	public String toString() {
		return this.disparador.toString();
	}

}
