package ip2.comun.controlapp.control;

import java.util.HashMap;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One configured action: the controller class name plus a map from each controller state code to
 * the view returned in that state.
 */
public class Accion {

	String clase;
	HashMap<Integer, String> estados = new HashMap<Integer, String>();

	/**
	 * Permite la introducción de un nuevo estado del controlador para esta acción asociado
	 * 	con la vista que devolverá el controlador en ese estado.
	 * 
	 * @param estado
	 * @param vista
	 */
	public void addEstado(int estado, String vista) {

		// Adding a state that already exists replaces its view.
		estados.put(Integer.valueOf(estado), vista);
	}

	/**
	 * Devuelve la clase que implementa el controlador de esta acción.
	 * 
	 * @return controlador que implementará la acción asignada.
	 */
	public String getClase() {
		return clase;
	}

	/**
	 * Devuelve la vista asignada para contestar a un estado determinado.
	 * 
	 * @param estado Estado devuelto por el controlador que se quiere gestionar.
	 * @return Devuelve la vista que el controlador generará para este estado.
	 */
	public String getEstado(int estado) {
		// Returns null for a state that has no view.
		return estados.get(Integer.valueOf(estado));
	}

	/**
	 * Asigna la clase que implementará el controlador.
	 * 
	 * @param clase Clase que se aplicará para gestionar esta acción.
	 */
	public void setClase(String clase) {
		this.clase = clase;
	}

	@Override
	public String toString() {
		String texto = new StringBuilder("{")
		.append(this.getClass().getName())
		.append(" >>> [")
		.append(ToStringBuilder.reflectionToString(this))
		.append("]}")
		.toString();
		return texto;
	}
}
