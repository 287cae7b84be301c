/*
 * Represents a table in the hierarchy: its code, its properties, a depth and a pivot flag.
 * compareTo ranks pivots above non-pivots and, within either group, shallower tables above deeper
 * ones, which is the order property merging uses to pick a table.
 */
package ip2.comun.bdgenerico.accesobd.jerarquia;

import java.util.ArrayList;
import java.util.Collection;

public class TOTablaJ implements Comparable<TOTablaJ> {

	String codigoTabla;

	Collection<TOPropiedadJ> propiedades;

	int profundidad;
	boolean pivote;
	
	
	public String getCodigoTabla() {
		return codigoTabla;
	}
	
	public void setCodigoTabla(String newCodigoTabla) {
		codigoTabla=newCodigoTabla;
	}

	
	public Collection<TOPropiedadJ> getPropiedades() {
		return propiedades;
	}

	
	public void setPropiedades(Collection<TOPropiedadJ> newPropiedades) {
		propiedades=newPropiedades;
	}
	
	
	public boolean isPivote() {
		return pivote;
	}
	
	
	public void setPivote(boolean newPivote) {
		pivote=newPivote;
	}
	/**
	 * Only "1" after trimming marks the table as a pivot.
	 */
	public void setPivote(String newPivote) {
		if (newPivote.trim().equals("1")) {
			this.setPivote(true);
		} else {
			this.setPivote(false);
		}
	}




	public int getProfundidad() {
		return profundidad;
	}
	
	
	public void setProfundidad(int newProfundidad) {
		profundidad=newProfundidad;
	}
	
	/**
	 * The list is created on first use; a property already found by contains is removed once and
	 * the new one appended, so it ends up last.
	 */
	public void nuevaPropiedad(TOPropiedadJ prop) {
		if (this.propiedades==null) {
			this.propiedades = new ArrayList<TOPropiedadJ>();
		}
		if (this.propiedades.contains(prop)) {
			// la funcion remove solo remueve 1 elemento, es decir, no filtra todos los duplicados
			this.propiedades.remove(prop);
		}
		this.propiedades.add(prop);
	}
	
	/**
	 * Two non-pivots at depths 1 and 3 give 3-1=2, so the depth-1 table ranks higher; a pivot
	 * against a non-pivot gives 1 whatever the depths.
	 */
	public int compareTo(TOTablaJ tabla2) {
		if (this.isPivote()) {
			if (tabla2.isPivote()) {
				return tabla2.getProfundidad()-this.getProfundidad();
			} else {
				return 1;
			}
		} else {
			if (tabla2.isPivote()) {
				return -1;
			} else {
				return tabla2.getProfundidad()-this.getProfundidad();
			}		
		}	
	}
	
	public boolean equals(TOTablaJ tabla2) {
		return this.compareTo(tabla2)==0;
	}
}
