/*
 * Holds a scheduler instance name and whether that instance is up. The flag defaults to false
 * until setLevantado is called, including for objects built from a name alone.
 */
package ip2.fracc.dto.planificacion;

/**
 * Instancia de planificador para la vista: su nombre y si está levantada. El constructor con
 * el nombre permite también recibirla de un formulario (NuevaTareaForm).
 */
public class DTOPlanificador {

	private String nombre;
	private boolean levantado;

	public DTOPlanificador() {
		super();
	}

	public DTOPlanificador(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public boolean isLevantado() {
		return levantado;
	}

	public void setLevantado(boolean levantado) {
		this.levantado = levantado;
	}
}
