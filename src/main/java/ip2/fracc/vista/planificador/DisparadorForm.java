/*
 * Collects the fields of a scheduler trigger form and turns them into a simple or cron trigger.
 * tipoDisparador, matched without regard to case against "simple" or "cron", decides which fields
 * matter: dates, repeat count, interval and misfire action for simple triggers, and the cron
 * expression and its misfire action for cron ones. Bean Validation annotations check each field on
 * its own, while DisparadorFormValidator checks the rules that depend on the type or on other
 * fields. covertirFormEnDisparador builds the trigger for the type and then copies the fields both
 * kinds share.
 */
package ip2.fracc.vista.planificador;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.negocio.Disparador;
import ip2.comun.planificador.negocio.DisparadorCron;
import ip2.comun.planificador.negocio.DisparadorSimple;
import ip2.comun.planificador.negocio.utilidades.Constantes;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.fracc.vista.comun.FraccForm;

import java.util.Date;
import java.util.EnumMap;
import java.util.List;

import javax.validation.constraints.Future;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.format.annotation.DateTimeFormat;

public class DisparadorForm extends FraccForm{

	private static final long serialVersionUID = 1L;
	
	// Constantes para saber el tipo de disparador
	private static String TIPO_DISPARADOR_SIMPLE = "simple";
	private static String TIPO_DISPARADOR_CRON = "cron";
	
	// Para guardar el nombre del planificador
	private String nombreInstancia;
	// Para guardar el nombre y grupo de la Tarea a la que se asocia el disparador
	private String nombreTarea;
	private String grupoTarea;
	
	/**
	 * Starts as "simple", so a form posted without a type is treated as a simple trigger; any
	 * other value than simple or cron makes both isDisparador checks false.
	 */
	@NotNull
	private String tipoDisparador = "simple";
	
	private String mensajeRespuesta;

	/**
	 * Name and group must not be empty; they are the first two arguments of either trigger
	 * constructor.
	 */
	@NotEmpty
    private String nombre;
	
	@NotEmpty
	private String grupo;
	
	private String descripcion;
	
    @Future
    @DateTimeFormat(pattern = "dd/MM/yyyy HH:mm:ss")
	private Date fechaHoraInicio;

    /**
     * Same format and future rule as the start; the validator also rejects an end earlier than the
     * start when both are set.
     */
    @Future
    @DateTimeFormat(pattern = "dd/MM/yyyy HH:mm:ss")
	private Date fechaHoraFin;
    	
	/**
	 * Calendar names offered to the user; only calendario, the chosen one, reaches the built
	 * trigger.
	 */
	private List<String> calendarios;

	private String calendario;

	// Campo propio de DisparadorCron
	private String expresionCron;

	// Campos propios de DisparadorSimple
	@Min(0)
	private Integer numRepeticiones;
	
	/**
	 * Zero or more; a null interval is passed to the simple trigger as 0.
	 */
	@Min(0)
	private Long intervaloEntreRepeticiones;
	
    /**
     * Defaults to false and is copied into the trigger whichever type is built.
     */
    private boolean volatilidad = false;
	
	/**
	 * Map each misfire action constant to a string, one map per trigger kind;
	 * covertirFormEnDisparador does not read them.
	 */
	private EnumMap<Constantes.AccionLazamientoFallidoDisparadorSimple, String> accionesLanzamientoFallidoDispSimple;
	private EnumMap<Constantes.AccionLazamientoFallidoDisparadorCron, String> accionesLanzamientoFallidoDispCron;
	
	/**
	 * The chosen misfire actions; only the one matching the trigger type is applied, and a null
	 * choice leaves setAccionLanzamientoFallido uncalled.
	 */
	private Constantes.AccionLazamientoFallidoDisparadorSimple accionLanzamientoFallidoDispSimple;
	private Constantes.AccionLazamientoFallidoDisparadorCron accionLanzamientoFallidoDispCron;
	/**
	 * Sub-application names offered and chosen; the validator requires at least one chosen when
	 * the sub-application mechanism is configured.
	 */
	private List<String> nombresSubaplicacionesPresentados;
	private List<String> nombresSubaplicacionesSeleccionados;
	
	
	/**
	 * @return the mensajeRespuesta
	 */
	public String getMensajeRespuesta() {
		return mensajeRespuesta;
	}

	/**
	 * @param mensajeRespuesta the mensajeRespuesta to set
	 */
	public void setMensajeRespuesta(String mensajeRespuesta) {
		this.mensajeRespuesta = mensajeRespuesta;
	}

	public String getNombreInstancia() {
		return nombreInstancia;
	}

	public void setNombreInstancia(String nombreInstancia) {
		this.nombreInstancia = nombreInstancia;
	}

	public String getNombreTarea() {
		return nombreTarea;
	}

	public void setNombreTarea(String nombreTarea) {
		this.nombreTarea = nombreTarea;
	}

	public String getGrupoTarea() {
		return grupoTarea;
	}

	public void setGrupoTarea(String grupoTarea) {
		this.grupoTarea = grupoTarea;
	}

	/**
	 * The value is stored without any check; a type other than simple or cron is kept as given.
	 */
	public void setTipoDisparador(String tipoDisparador) {
		this.tipoDisparador = tipoDisparador;
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @param nombre
	 *            the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return the grupo
	 */
	public String getGrupo() {
		return grupo;
	}

	/**
	 * @param grupo
	 *            the grupo to set
	 */
	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}

	/**
	 * @return the fechaHoraInicio
	 */
	public Date getFechaHoraInicio() {
		return fechaHoraInicio;
	}

	/**
	 * @param fechaHoraInicio
	 *            the fechaHoraInicio to set
	 */
	public void setFechaHoraInicio(Date fechaHoraInicio) {
		this.fechaHoraInicio = fechaHoraInicio;
	}

	/**
	 * @return the fechaHoraFin
	 */
	public Date getFechaHoraFin() {
		return fechaHoraFin;
	}

	/**
	 * @param fechaHoraFin
	 *            the fechaHoraFin to set
	 */
	public void setFechaHoraFin(Date fechaHoraFin) {
		this.fechaHoraFin = fechaHoraFin;
	}

	/**
	 * @return the calendarios
	 */
	public List<String> getCalendarios() {
		return calendarios;
	}

	/**
	 * @param calendarios
	 *            the calendarios to set
	 */
	public void setCalendarios(List<String> calendarios) {
		this.calendarios = calendarios;
	}

	/**
	 * @return the expresionCron
	 */
	public String getExpresionCron() {
		return expresionCron;
	}

	/**
	 * @param expresionCron
	 *            the expresionCron to set
	 */
	public void setExpresionCron(String expresionCron) {
		this.expresionCron = expresionCron;
	}

	/**
	 * @return the numRepeticiones
	 */
	public Integer getNumRepeticiones() {
		return numRepeticiones;
	}

	/**
	 * @param numRepeticiones
	 *            the numRepeticiones to set
	 */
	public void setNumRepeticiones(Integer numRepeticiones) {
		this.numRepeticiones = numRepeticiones;
	}

	/**
	 * @return the intervaloEntreRepeticiones
	 */
	public Long getIntervaloEntreRepeticiones() {
		return intervaloEntreRepeticiones;
	}

	/**
	 * @param intervaloEntreRepeticiones the intervaloEntreRepeticiones to set
	 */
	public void setIntervaloEntreRepeticiones(Long intervaloEntreRepeticiones) {
		this.intervaloEntreRepeticiones = intervaloEntreRepeticiones;
	}

	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * @param descripcion
	 *            the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @return the calendario
	 */
	public String getCalendario() {
		return calendario;
	}

	/**
	 * @param calendario
	 *            the calendario to set
	 */
	public void setCalendario(String calendario) {
		this.calendario = calendario;
	}

	public EnumMap<Constantes.AccionLazamientoFallidoDisparadorSimple, String> getAccionesLanzamientoFallidoDispSimple() {
		return accionesLanzamientoFallidoDispSimple;
	}

	public void setAccionesLanzamientoFallidoDispSimple(
			EnumMap<Constantes.AccionLazamientoFallidoDisparadorSimple, String> accionesLanzamientoFallidoDispSimple) {
		this.accionesLanzamientoFallidoDispSimple = accionesLanzamientoFallidoDispSimple;
	}

	public EnumMap<Constantes.AccionLazamientoFallidoDisparadorCron, String> getAccionesLanzamientoFallidoDispCron() {
		return accionesLanzamientoFallidoDispCron;
	}

	public void setAccionesLanzamientoFallidoDispCron(
			EnumMap<Constantes.AccionLazamientoFallidoDisparadorCron, String> accionesLanzamientoFallidoDispCron) {
		this.accionesLanzamientoFallidoDispCron = accionesLanzamientoFallidoDispCron;
	}

	/**
	 * @return the accionLanzamientoFallidoDispSimple
	 */
	public Constantes.AccionLazamientoFallidoDisparadorSimple getAccionLanzamientoFallidoDispSimple() {
		return accionLanzamientoFallidoDispSimple;
	}

	/**
	 * @param accionLanzamientoFallidoDisparadorSimple the accionLanzamientoFallidoDispSimple to set
	 */
	public void setAccionLanzamientoFallidoDispSimple(
			Constantes.AccionLazamientoFallidoDisparadorSimple accionLanzamientoFallidoDisparadorSimple) {
		this.accionLanzamientoFallidoDispSimple = accionLanzamientoFallidoDisparadorSimple;
	}

	/**
	 * @return the accionLanzamientoFallidoDispCron
	 */
	public Constantes.AccionLazamientoFallidoDisparadorCron getAccionLanzamientoFallidoDispCron() {
		return accionLanzamientoFallidoDispCron;
	}

	/**
	 * @param accionLanzamientoFallidoDisparadorCron the accionLanzamientoFallidoDispCron to set
	 */
	public void setAccionLanzamientoFallidoDispCron(
			Constantes.AccionLazamientoFallidoDisparadorCron accionLanzamientoFallidoDisparadorCron) {
		this.accionLanzamientoFallidoDispCron = accionLanzamientoFallidoDisparadorCron;
	}	

	/**
	 * @return the volatilidad
	 */
	public boolean getVolatilidad() {
		return volatilidad;
	}

	/**
	 * @param volatilidad the volatilidad to set
	 */
	public void setVolatilidad(boolean volatilidad) {
		this.volatilidad = volatilidad;
	}
	
	/**
	 * True for "simple" in any letter case; false for a null type, since equalsIgnoreCase returns
	 * false for null.
	 */
	public boolean isDisparadorSimple(){
		return TIPO_DISPARADOR_SIMPLE.equalsIgnoreCase(tipoDisparador);
	}
	public boolean isDisparadorCron(){
		return TIPO_DISPARADOR_CRON.equalsIgnoreCase(tipoDisparador);
	}

	public String getTipoDisparador() {
		return tipoDisparador;
	}

	/**
	 * @return the nombresSubaplicacionesPresentados
	 */
	public List<String> getNombresSubaplicacionesPresentados() {
		return nombresSubaplicacionesPresentados;
	}

	/**
	 * @param nombresSubaplicacionesPresentados the nombresSubaplicacionesPresentados to set
	 */
	public void setNombresSubaplicacionesPresentados(
			List<String> nombresSubaplicacionesPresentados) {
		this.nombresSubaplicacionesPresentados = nombresSubaplicacionesPresentados;
	}

	/**
	 * @return the nombresSubaplicacionesSeleccionados
	 */
	public List<String> getNombresSubaplicacionesSeleccionados() {
		return nombresSubaplicacionesSeleccionados;
	}

	/**
	 * @param nombresSubaplicacionesSeleccionados the nombresSubaplicacionesSeleccionados to set
	 */
	public void setNombresSubaplicacionesSeleccionados(
			List<String> nombresSubaplicacionesSeleccionados) {
		this.nombresSubaplicacionesSeleccionados = nombresSubaplicacionesSeleccionados;
	}
	
	/**
	 * Asks SubaplicacionesHelper on every call instead of storing the answer in the form.
	 */
	public boolean isMecanismoSubaplicacionesActivado(){
		return SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado();
	}
	
	/* 
	 * Crea un disparador con los datos asociados al form
	 */
	public Disparador covertirFormEnDisparador() throws ExcepcionTecnicaPlanificador{
		// Example: type "simple" with a null interval becomes a DisparadorSimple with interval 0;
		// type "cron" takes only name, group and expresionCron from the type-specific fields.
		Disparador disparador;
		if (TIPO_DISPARADOR_SIMPLE.equalsIgnoreCase(tipoDisparador)){
			// Arguments go as name, group, start, end, repeat count and interval; numRepeticiones
			// is passed as read, null included.
			disparador = new DisparadorSimple(getNombre(), getGrupo(), getFechaHoraInicio(), getFechaHoraFin(), 
					getNumRepeticiones(), getIntervaloEntreRepeticiones()==null?0:getIntervaloEntreRepeticiones());
			if (accionLanzamientoFallidoDispSimple != null){
				// Passes the constant's getValor() result rather than the enum constant itself.
				disparador.setAccionLanzamientoFallido(accionLanzamientoFallidoDispSimple.getValor());
			}
		}else{
			if (TIPO_DISPARADOR_CRON.equalsIgnoreCase(tipoDisparador)){
				// A cron trigger leaves out the dates, repeat count and interval held in the form.
				disparador = new DisparadorCron(getNombre(), getGrupo(), getExpresionCron());
				if (accionLanzamientoFallidoDispCron != null){
					disparador.setAccionLanzamientoFallido(accionLanzamientoFallidoDispCron.getValor());
				}
			}else{
				disparador = null;
			}
		}
		// The shared fields are set after the type branch, so both kinds receive task name, task
		// group, volatility and description.
		disparador.setNombreTarea(getNombreTarea());
		disparador.setGrupoTarea(getGrupoTarea());
		disparador.setVolatilidad(getVolatilidad());
		disparador.setDescripcion(getDescripcion());
		// A null, empty or "-- Ninguno --" selection leaves the calendar name unset; any other
		// value is copied as it is.
		if (getCalendario() != null && !"".equals(getCalendario()) && !"-- Ninguno --".equals(getCalendario())){
			disparador.setNombreCalendario(getCalendario());
		}
		return disparador;
	}

	
}
