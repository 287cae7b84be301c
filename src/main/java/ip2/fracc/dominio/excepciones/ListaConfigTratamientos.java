package ip2.fracc.dominio.excepciones;

import ip2.comun.excepciones.accesobd.TOTratamientoExc;

import java.util.Collection;
import java.util.HashSet;

/**
 * Representa una lista de los objetos con configuracion de tratamiento de excepciones con la peculiaridad de que si
 * se añade uno con igual identificador, los atributos se modificaran segun los del nuevo.
 */
public class ListaConfigTratamientos extends HashSet<TOTratamientoExc> {
	
	/**
	 * Id serial autogenerado para la version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Completa la funcionalidad del metodo add permitiendo actualizar los valores de los atributos si el objeto existe previamente.
	 */
	@Override
	public boolean add(TOTratamientoExc tratamiento) {
		// An equal element already present is kept and only takes the new element's attributes.
		// The argument itself is dropped, and true is returned even though the size does not
		// change.
		boolean resultado = false;
		
		if(this.contains(tratamiento)) {			
			TOTratamientoExc tratamientoExistente = this.get(tratamiento);	
			tratamientoExistente.setSoloAtributosNuevos(tratamiento.getAtributos());	
			resultado = true;
		} else {
			resultado = super.add(tratamiento);
		}
		
		return resultado;
	}

	/**
	 * Completa la funcionalidad del metodo addAll y utiliza el metodo add a nivel interno en lugar del metodo addAll
	 * de HashSet. 
	 */
	@Override
	public boolean addAll(Collection<? extends TOTratamientoExc> coleccion) {
		boolean resultadoAddAll = false;
		for (TOTratamientoExc tratamiento : coleccion) {
			// add is called first so it runs for every element. With the operands swapped,
			// short-circuiting would skip every add after the first true.
			resultadoAddAll = this.add(tratamiento) || resultadoAddAll; 
		}
		
		return resultadoAddAll;
	}

	@Override
	public boolean contains(Object objeto) {
		boolean isContenido = false;
		
		// Matching uses equals only, by linear scan, so it does not depend on hashCode.
		for(TOTratamientoExc tratamiento : this) {
			if(tratamiento.equals(objeto)) {
				isContenido = true;				
				break;
			}			
		}		
		
		return isContenido;
	}	

	/**
	 * Obtiene el valor de la instancia del tratamiento que coincide a uno indicado en la lista existente en la 
	 * instancia de la clase.
	 * Se utiliza el metodo equals() para checar la semejanza entre los parámetros.
	 * @param tratamiento Instancia de TOTratamientoExc que se utilizará como introducción
	 * 					 para la búsqueda
	 * @return El objeto completo de la instancia en la clase que coincide con la que se
	 * 			indica como argumento. Se devuelve null si la lista no contiene
	 * 		 	dicha instancia.
	 */
	public TOTratamientoExc get(TOTratamientoExc tratamiento){
		// Returns null when no element equals the argument.
		TOTratamientoExc tratto = null;
		
		for(TOTratamientoExc trat : this) {
			if (trat.equals(tratamiento)){
				tratto = trat;
				break;
			}
		}
		
		return tratto;
	}
	
}
