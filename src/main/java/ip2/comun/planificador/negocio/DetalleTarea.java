/*
 * Wraps a Quartz JobDetail so the scheduler layer can describe a job: its name, group, class,
 * persistence flags, listener names and data. Alongside it the class carries a
 * ContextoFraccSesionBatch that lives only in this object and is never written into the JobDetail.
 * Most methods forward to the single detalleTarea instance. Job data crosses in and out as
 * DatosTarea objects that share the JobDetail's map rather than a copy made here.
 */
package ip2.comun.planificador.negocio;

import ip2.fracc.core.contexto.ContextoFraccSesionBatch;

import org.quartz.JobDetail;

public class DetalleTarea {
	
	private JobDetail detalleTarea;
        
        /**
         * Held only here and not inside the JobDetail, so code that works from the JobDetail alone
         * does not see it.
         */
        private ContextoFraccSesionBatch contextoFraccSesionBatch;
	
	/**
	 * Leaves name, group and job class unset, to be filled in afterwards through the setters.
	 */
	public DetalleTarea() {
		this.detalleTarea = new JobDetail();
	}
	
	public DetalleTarea(String nombre, String grupo, String descripcion, Class<?> claseTarea) {
		this.detalleTarea = new JobDetail(nombre, grupo, claseTarea);
		this.detalleTarea.setDescription(descripcion);
	}
	
	/**
	 * Delegates to the four-argument constructor with a null description.
	 */
	public DetalleTarea(String nombre, String grupo, Class<?> claseTarea) {
		this(nombre, grupo, null, claseTarea);
	}
	
	/**
	 * Sets the three persistence flags at creation. Unlike the four-argument constructor, it
	 * leaves the description unset.
	 */
	public DetalleTarea(String nombre, String grupo, Class<?> claseTarea, boolean volatilidad, boolean durabilidad, boolean recuperable) {
		this.detalleTarea = new JobDetail(nombre, grupo, claseTarea, volatilidad, durabilidad, recuperable);
	}
	
	protected JobDetail getJobDetail() {
		return this.detalleTarea;
	}
	
	protected void setJobDetail(JobDetail detalleTarea) {
		this.detalleTarea = detalleTarea;
	}
	
	/**
	 * Only the listener's name is recorded on the JobDetail; the listener itself is resolved by
	 * that name elsewhere.
	 */
	public void addListenerTarea(String nombreListenerTarea) {
		this.detalleTarea.addJobListener(nombreListenerTarea);
	}
	
	public boolean borraListenerTarea(String nombreListenerTarea) {
		return this.detalleTarea.removeJobListener(nombreListenerTarea);
	}
	
	public String[] getNombresListenersTareas() {
		return this.detalleTarea.getJobListenerNames();
	}
	
	public void setNombre(String nombre) {
		this.detalleTarea.setName(nombre);
	}
	
	public String getNombre() {
		return this.detalleTarea.getName();
	}
	
	public String getNombreCompleto() {
		return this.detalleTarea.getFullName();
	}
	
	public void setGrupo(String grupo) {
		this.detalleTarea.setGroup(grupo);
	}
	
	public String getGrupo() {
		return this.detalleTarea.getGroup();
	}
	
	public void setDescripcion(String descripcion) {
		this.detalleTarea.setDescription(descripcion);
	}
	
	public String getDescripcion() {
		return this.detalleTarea.getDescription();
	}
	
	public void setClaseTarea(Class<?> claseTarea) {
		this.detalleTarea.setJobClass(claseTarea);
	}
	
	public Class<?> getClaseTarea() {
		return this.detalleTarea.getJobClass();
	}
	
	/**
	 * Hands the DatosTarea's own map instance to the JobDetail, so later puts on that same
	 * DatosTarea change this job's data. A null argument throws NullPointerException.
	 */
	public void setDatosTarea(DatosTarea datosTarea) {
		this.detalleTarea.setJobDataMap(datosTarea.getJobDataMap());
	}
	
	/**
	 * Wraps the map returned by the JobDetail in a fresh DatosTarea, so writes through the result
	 * reach that map rather than a copy made here.
	 */
	public DatosTarea getDatosTarea() {
		DatosTarea datos = new DatosTarea();
		datos.setJobDataMap(this.detalleTarea.getJobDataMap());
		return datos;
	}
	
	public void setVolatilidad(boolean volatilidad) {
		this.detalleTarea.setVolatility(volatilidad);
	}
	
	public boolean isVolatilidad() {
		return this.detalleTarea.isVolatile();
	}
	
	public void setDurabilidad(boolean durabilidad) {
		this.detalleTarea.setDurability(durabilidad);
	}
	
	public boolean isDurabilidad() {
		return this.detalleTarea.isDurable();
	}
	
	public void setRecuperable(boolean recuperable) {
		this.detalleTarea.setRequestsRecovery(recuperable);
	}
	
	public boolean isRecuperable() {
		return this.detalleTarea.requestsRecovery();
	}

	/*** 
	 *	Metodo toString de la entidad que la convierte en una cadena de texto 
	 *	legible con el valor de cada uno de las propiedades de los atributos relevantes.
	 */
	@Override
	public String toString() {
		StringBuilder toStr = new StringBuilder("{");
		toStr.append(this.getClass().getName() + " >>> " + "[");
		toStr.append("Nombre detalle de la tarea='").append(this.detalleTarea.getFullName()).append(", ");
		// The job class may still be unset, so its name is printed as null instead of being
		// dereferenced.
		toStr.append("'. Clase de la tarea='").append(this.detalleTarea.getJobClass()==null?null:this.detalleTarea.getJobClass().getName()).append(", ");
		toStr.append(" Es Stateful=").append(this.detalleTarea.isStateful()).append(", ");
		toStr.append(" Es vol\u00e1til=").append(this.detalleTarea.isVolatile()).append(", ");
		toStr.append("Es duradera=").append(this.detalleTarea.isDurable()).append(", "); 
		toStr.append("Es recuperable=").append(this.detalleTarea.requestsRecovery()).append("]}");
		return toStr.toString();
	}

    /**
     * @return the contextoFraccSesionBatch
     */
    public ContextoFraccSesionBatch getContextoFraccSesionBatch() {
        return contextoFraccSesionBatch;
    }

    /**
     * @param contextoFraccSesionBatch the contextoFraccSesionBatch to set
     */
    public void setContextoFraccSesionBatch(ContextoFraccSesionBatch contextoFraccSesionBatch) {
        this.contextoFraccSesionBatch = contextoFraccSesionBatch;
    }

}
