/*
 * Describes a scheduled task for display: group and name are fixed at construction, while the
 * descriptive fields are set afterwards and stay null until then.
 */
package ip2.fracc.dto.planificacion;

import ip2.comun.planificador.negocio.Disparador;

import java.util.ArrayList;
import java.util.List;

/**
 * Tarea planificada para la vista: grupo, nombre, descripción, clase, instancia del
 * planificador y sus disparadores.
 */
public class DTOTarea {

	private final String grupo;
	private final String nombre;
	private String descripcion;
	private String nombreClase;
	private String nombreInstancia;
	/**
	 * Created empty with the object and returned directly by getListaDisparadores, so callers add
	 * triggers to this list. There is no setter to replace it.
	 */
	private final List<Disparador> listaDisparadores = new ArrayList<Disparador>();

	public DTOTarea(String grupo, String nombre) {
		this.grupo = grupo;
		this.nombre = nombre;
	}

	public String getGrupo() {
		return grupo;
	}

	public String getNombre() {
		return nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getNombreClase() {
		return nombreClase;
	}

	public void setNombreClase(String nombreClase) {
		this.nombreClase = nombreClase;
	}

	public String getNombreInstancia() {
		return nombreInstancia;
	}

	public void setNombreInstancia(String nombreInstancia) {
		this.nombreInstancia = nombreInstancia;
	}

	public List<Disparador> getListaDisparadores() {
		return listaDisparadores;
	}
}
