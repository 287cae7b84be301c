/*
 * Mutable holder for one trigger's attributes. Only the group and name are fixed: the constructor
 * sets them and they have no setters. Every other field starts as null, the array included, and is
 * filled through its setter. The moment, priority and failed-firing fields are typed as Number, so
 * any numeric subclass fits and callers must convert, for example with longValue(). No value is
 * checked or validated.
 */
package ip2.fracc.dto.planificacion;

public class DTODisparador {

	private String nombre;
	private String grupo;
	private String nombreTarea;
	private String grupoTarea;
	private String volatil;
	private String descripcion;
	/**
	 * Null until set; it keeps whatever Number subtype the caller supplied, because nothing
	 * converts it.
	 */
	private Number proximoMomentoDisparo;
	private Number anteriorMomentoDisparo;
	private Number prioridad;
	private String estado; 
	private String tipo;
	private Number momentoInicio;
	private Number momentoFin;
	private String nombreCalendario;
	private Number accionDisparoFallido;
	private byte[] datos;
	
	/**
	 * Takes the group before the name. Both are Strings, so swapped arguments still compile and
	 * give a trigger keyed the wrong way round.
	 */
	public DTODisparador(String grupo, String nombre){
		this.grupo = grupo;
		this.nombre = nombre;
	}
	
	public String getNombre() {
		return nombre;
	}
	

	public String getGrupo() {
		return grupo;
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
	
	
	public String getVolatil() {
		return volatil;
	}

	public void setVolatil(String volatil) {
		this.volatil = volatil;
	}
	
	public String getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public Number getProximoMomentoDisparo() {
		return proximoMomentoDisparo;
	}
	public void setProximoMomentoDisparo(Number proximoMomentoDisparo) {
		this.proximoMomentoDisparo = proximoMomentoDisparo;
	}
	public Number getAnteriorMomentoDisparo() {
		return anteriorMomentoDisparo;
	}
	public void setAnteriorMomentoDisparo(Number anteriorMomentoDisparo) {
		this.anteriorMomentoDisparo = anteriorMomentoDisparo;
	}
	public Number getPrioridad() {
		return prioridad;
	}
	public void setPrioridad(Number prioridad) {
		this.prioridad = prioridad;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public Number getMomentoInicio() {
		return momentoInicio;
	}
	public void setMomentoInicio(Number momentoInicio) {
		this.momentoInicio = momentoInicio;
	}
	public Number getMomentoFin() {
		return momentoFin;
	}
	public void setMomentoFin(Number momentoFin) {
		this.momentoFin = momentoFin;
	}

	public String getNombreCalendario() {
		return nombreCalendario;
	}

	public void setNombreCalendario(String nombreCalendario) {
		this.nombreCalendario = nombreCalendario;
	}

	public Number getAccionDisparoFallido() {
		return accionDisparoFallido;
	}

	public void setAccionDisparoFallido(Number accionDisparoFallido) {
		this.accionDisparoFallido = accionDisparoFallido;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller writing into it changes this
	 * object's data.
	 */
	public byte[] getDatos() {
		return datos;
	}

	/**
	 * Keeps the caller's array reference as given; null is accepted and is read back as null.
	 */
	public void setDatos(byte[] datos) {
		this.datos = datos;
	}
	
	
	
}
