/*
 * Carries the data of a task run screen: the task, the simple trigger for a new run, an error map
 * kept in insertion order and a validated name field; it only stores and returns these values.
 */
package ip2.fracc.vista.planificador;

import ip2.fracc.dominio.planificacion.DisparadorSimpleImpl;
import ip2.fracc.dto.planificacion.DTOTarea;

import java.io.Serializable;
import java.util.LinkedHashMap;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class BeanEjecucionTarea implements Serializable {

	private static final long serialVersionUID = 1L;
	private DTOTarea tarea;
	private DisparadorSimpleImpl disparadorNuevaEjecucion;
	private LinkedHashMap<String, String> errores;
	
	/**
	 * Must be non-null and 2 to 5 characters long: "ab" passes, while "a" and "abcdef" fail with
	 * the text resolved from the tamanio.incorrecto key.
	 */
	@NotNull
	@Size(min = 2, max = 5, message = "{tamanio.incorrecto}")
	private String nombrecito ; 
	
	
	public String getNombrecito() {
		return nombrecito;
	}



	public void setNombrecito(String nombrecito) {
		this.nombrecito = nombrecito;
	}



	public DisparadorSimpleImpl getDisparadorNuevaEjecucion() {
		return disparadorNuevaEjecucion;
	}



	public void setDisparadorNuevaEjecucion(
			DisparadorSimpleImpl disparadorNuevaEjecucion) {
		this.disparadorNuevaEjecucion = disparadorNuevaEjecucion;
	}



	public DTOTarea getTarea() {
		return tarea;
	}



	public void setTarea(DTOTarea tarea) {
		this.tarea = tarea;
	}



	public BeanEjecucionTarea(){
	}

	
	
	public LinkedHashMap<String, String> getErrores() {
		return errores;
	}



	public void setErrores(LinkedHashMap<String, String> errores) {
		this.errores = errores;
	}


}
