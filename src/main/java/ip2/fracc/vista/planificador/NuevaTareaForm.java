package ip2.fracc.vista.planificador;

import ip2.fracc.control.comun.anotaciones.ExisteClase;
import ip2.fracc.dto.planificacion.DTOPlanificador;

import java.util.Collection;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Form for a new task. The required fields must also be non-blank.
 */
public class NuevaTareaForm {

	/**
	 * At least one scheduler instance is required.
	 */
	@NotEmpty
	private Collection<DTOPlanificador> instanciasPlanificador;
	
	/**
	 * NotEmpty together with max=255 means 1 to 255 characters, and the same holds for grupo and
	 * nombreClase.
	 */
	@Size(min=0, max=255) 
	@NotEmpty
    private String nombre;
	
	@Size(min=0, max=255)
	@NotEmpty(message="El grupo es obligatorio")
	private String grupo;
	
	/**
	 * Optional. When present it must be at most 255 characters.
	 */
	@Size(min=0, max=255)
	private String descripcion;
	
	@NotEmpty
	@Size(min=0, max=255)
	@ExisteClase 
	private String nombreClase;
	
	/**
	 * Defaults to false when not bound.
	 */
	private boolean persistirClase;
	
	public boolean isPersistirClase() {
		return persistirClase;
	}
	public void setPersistirClase(boolean persistirClase) {
		this.persistirClase = persistirClase;
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}
	/**
	 * @param nombre the nombre to set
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
	 * @param grupo the grupo to set
	 */
	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}
	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}
	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	/**
	 * @return the nombreClase
	 */
	public String getNombreClase() {
		return nombreClase;
	}
	/**
	 * @param nombreClase the nombreClase to set
	 */
	public void setNombreClase(String nombreClase) {
		this.nombreClase = nombreClase;
	}
	/**
	 * @return the instanciasPlanificador
	 */
	public Collection<DTOPlanificador> getInstanciasPlanificador() {
		return instanciasPlanificador;
	}
	/**
	 * @param instanciasPlanificador the instanciasPlanificador to set
	 */
	public void setInstanciasPlanificador(
			Collection<DTOPlanificador> instanciasPlanificador) {
		this.instanciasPlanificador = instanciasPlanificador;
	}


}
