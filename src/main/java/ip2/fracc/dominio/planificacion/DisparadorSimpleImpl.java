package ip2.fracc.dominio.planificacion;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Implementación de un disparador.
 */
public class DisparadorSimpleImpl implements Disparador{

	/**
	 * Nombre del disparador.
	 */
	@NotNull
	@Size(min = 2, max = 9)
	private String nombre;
	
	/**
	 * Grupo al que pertenece el disparador.
	 */
	private String grupo;
	
	/**
	 * Datos de persistencia del JobDetail de la tarea.
	 */
	private DetalleTarea detalleTarea;
	
	/**
	 * Indica si el disparador es volatil.
	 */
	@NotNull
	private String volatil;
	
	/**
	 * Descripción del disparador.
	 */
	private String descripcion;
	
	/**
	 * Próximo momento en el que se disparará la tarea.
	 */
	private Date proximoMomentoDisparo;
	
	/**
	 * Prioridad de la tarea.
	 */
	private Number prioridad;
	
	/**
	 * Momento de disparo anterior.
	 */
	private Date anteriorMomentoDisparo;
	
	/**
	 * Estado del disparador.
	 */
	private String estado;
	
	/**
	 * Indica el tipo de disparador que representa, simple, CRON etc...
	 */
	private String tipo;
	
	/**
	 * Momento a partir del cual  empezará a ser válido el disparador
	 */
	private Date momentoInicio;
	
	/**
	 * Momento en el cual el disparador dejará de ser válido.
	 */
	private Date  momentoFin; 
	
	/**
	 * Calendario asociado al disparador
	 */
	private Calendario calendario;
	
	/**
	 * Acción a realizar en caso de disparo fallido.
	 */
	private Number accionDisparoFallido;
	
	/**
	 * Información persistible del disparador.
	 */
	private byte[] datos;
	
	/**
	 * Constructor del disparador.
	 */
	public DisparadorSimpleImpl() {
		// Plain holder for trigger data. The @NotNull and @Size rules on nombre and volatil are
		// checked only when a Bean Validation validator is run on the object, not by these
		// constructors or setters.
		super();
	}
	
	/**
	 * Constructor del disparador.
	 * @param grupo grupo al que pertenece el disparador.
	 * @param nombre nombre del disparador.
	 */
	public DisparadorSimpleImpl(String grupo, String nombre) {
		// The argument order is group, then name, the reverse of DetalleTarea(nombre, grupo).
		// Swapping them still compiles, because both are String.
		super();
		this.grupo = grupo;
		this.nombre = nombre;
	}
	
	/**
	 * Asigna un nombre al disparador.
	 * @param nombre
	 */
	public void setNombre(String nombre) {
		// For validation to pass, nombre must be non-null and 2 to 9 characters long. For example,
		// "A" or a 10-character name is rejected.
		this.nombre = nombre;
	}

	/**
	 * Asigna un grupo al disparador.
	 * @param grupo
	 */
	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}

	/**
	 * Obtiene el nombre del disparador.
	 * @return nombre
	 */
	@Override
	public String getNombre() {
		return nombre;
	}

	/**
	 * Obtiene el grupo del disparador.
	 * @return grupo.
	 */
	@Override
	public String getGrupo() {
		return grupo;
	}	

	/**
	 * Obtiene el estado de volatilidad del disparador, si es o no volatil.
	 * @return estado
	 */
	@Override
	public String getVolatil() {
		return volatil;
	}

	/**
	 * Establece la volatilidad del disparador.
	 * @param estado
	 */
	@Override
	public void setVolatil(String estado) {
		// For validation to pass, volatil must be non-null.
		this.volatil = estado;
	}	

	/**
	 * Obtiene la descripción del disparador.
	 * @return descripción del disparador.
	 */
	@Override
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Establece la descripción del disparador.
	 * @param descripcion 
	 */
	@Override
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Obtiene el proximo momento disparo.
	 * @return proximoMomentoDisparo.
	 */
	@Override
	public Date getProximoMomentoDisparo() {
		return proximoMomentoDisparo;
	}

	/**
	 * Establece el proximo momento de disparo.
	 * @param proximoMomentoDisparo
	 */
	@Override
	public void setProximoMomentoDisparo(Date proximoMomentoDisparo) {
		this.proximoMomentoDisparo = proximoMomentoDisparo;
	}

	/**
	 * Obtiene el anterior momento disparo.
	 * @return anteriorMomentoDisparo.
	 */
	@Override
	public Date getAnteriorMomentoDisparo() {
		return anteriorMomentoDisparo;
	}

	/**
	 * Establece el anterior momento de disparo.
	 * @param anteriorMomentoDisparo
	 */
	@Override
	public void setAnteriorMomentoDisparo(Date anteriorMomentoDisparo) {
		this.anteriorMomentoDisparo = anteriorMomentoDisparo;
	}

	/**
	 * Obtiene la prioridad del disparador.
	 */
	@Override
	public Number getPrioridad() {
		return prioridad;
	}

	/**
	 * Establece la prioridad del disparador.
	 * @param prioridad
	 */
	@Override
	public void setPrioridad(Number prioridad) {
		this.prioridad = prioridad;
	}

	/**
	 * Obtiene el estado del disparador.
	 */
	@Override
	public String getEstado() {
		return estado;
	}

	/**
	 * Establece el estado del disparador.
	 * @param estado
	 */
	@Override
	public void setEstado(String estado) {
		this.estado = estado;
	}

	/**
	 * Obtiene el tipo del disparador.
	 */
	@Override
	public String getTipo() {
		return tipo;
	}

	/**
	 * Establece el tipo de disparador.
	 * @param tipo
	 */
	@Override
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * Obtiene el momento de inicio.
	 */
	@Override
	public Date getMomentoInicio() {
		return momentoInicio;
	}

	/**
	 * Establece el momento de inicio.
	 * @param momentoInicio
	 */
	@Override
	public void setMomentoInicio(Date momentoInicio) {
		// No ordering between momentoInicio and momentoFin is checked here.
		this.momentoInicio = momentoInicio;
	}
	
	/**
	 * Obtiene el momento de finalización.
	 */
	@Override
	public Date getMomentoFin() {
		return momentoFin;
	}

	/**
	 * Establece el momento de finalización.
	 * @param momentoFin
	 */
	@Override
	public void setMomentoFin(Date momentoFin) {
		this.momentoFin = momentoFin;
	}
	
	/**
	 * Obtiene el calendario.
	 */
	@Override
	public Calendario getCalendario() {
		return calendario;
	}

	/**
	 * Establece el calendario.
	 * @param calendario
	 */
	@Override
	public void setCalendario(Calendario calendario) {
		this.calendario = calendario;
	}	

	/**
	 * Obtiene la acción en caso de disparo fallido.
	 */
	@Override
	public Number getAccionDisparoFallido() {
		return accionDisparoFallido;
	}

	/**
	 * Establece la acción en caso de disparo fallido.
	 * @param disparadosFallidos
	 */
	@Override
	public void setAccionDisparoFallido(Number disparadosFallidos) {
		this.accionDisparoFallido = disparadosFallidos;
	}

	/**
	 * Obtiene los datos serializados del disparador.
	 */
	public byte[] getDatos() {
		// Not declared in Disparador, which has only setDatos, so it can be reached only through
		// this class type.
		return datos;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ip2.fracc.dominio.planificacion.Disparador#setDatos(byte[])
	 */
	@Override
	public void setDatos(byte[] datos) {
		this.datos = datos;
	}

	/* (non-Javadoc)
	 * @see ip2.fracc.dominio.planificacion.Disparador#getDetalleTarea()
	 */
	@Override
	public DetalleTarea getDetalleTarea() {
		return detalleTarea;
	}

	/* (non-Javadoc)
	 * @see ip2.fracc.dominio.planificacion.Disparador#setDetalleTarea(ip2.fracc.dominio.planificacion.DetalleTarea)
	 */
	@Override
	public void setDetalleTarea(DetalleTarea detalleTarea) {
		// The reference is stored as given, so later changes to that DetalleTarea are seen through
		// this trigger.
		this.detalleTarea = detalleTarea;
	}
	
}
