/*
 * Builds a table hierarchy as a tree of nodes, each a table with its properties plus a parent
 * link, a child list and a depth. insertar places a node by matching its preset parent's table
 * code against the codes down the tree, then attaches it through nuevoHijo, so a table seen twice
 * has its properties merged instead of being duplicated. devolverAscendientes and
 * devolverDescendientes collect the tables related to a node, and toString dumps a subtree with
 * one line per node.
 */
package ip2.comun.bdgenerico.accesobd.jerarquia;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class Nodo extends TOTablaJ {
	private Nodo padre;

	private List<Nodo> hijos;


	/**
	 * Hides the inherited depth field; the overridden getter and setter use this one, so
	 * TOTablaJ.compareTo also reads this value when given nodes.
	 */
	int profundidad;

	public Nodo() {
		this.setProfundidad(0);
		this.setPadre(null);
		this.setHijos(new LinkedList<Nodo>());
		
	}

	public Nodo getPadre() {
		return padre;
	}

	public void setPadre(Nodo newPadre) {
		padre=newPadre;
	}

	public List<Nodo> getHijos() {
		return hijos;
	}
	public void setHijos(List<Nodo> newHijos) {
		hijos=newHijos;
	}

	public int getProfundidad() {
		return profundidad;
	}

	public void setProfundidad(int newProfundidad) {
		profundidad=newProfundidad;
	}

	/**
	 * Children are matched by table code: with children [A, B] and an incoming B, index becomes 1
	 * and the incoming properties merge into the existing B, whose depth and parent stay as they
	 * were; an unmatched code is appended one level deeper, with this node as its parent.
	 */
	public void nuevoHijo(Nodo hijo) {
		int index= -1;
		int contador= 0;
		for (Nodo miNodo: hijos) {
			if (miNodo.getCodigoTabla().equals(hijo.getCodigoTabla())) {
				index=contador;
				break;
			}
			contador++;
		}
		if (index==-1) {
			hijo.setProfundidad(this.getProfundidad()+1);
			hijo.setPadre(this);
			hijos.add(hijo);
		} else {
			Nodo n = hijos.get(index);
			for (TOPropiedadJ propiedad: hijo.getPropiedades()) {
				n.nuevaPropiedad(propiedad);
			}
		}
	}
	
	public int numeroHijos() {
		return hijos.size();
	}

	/**
	 * Returns true when this node merged the incoming one into itself, adopted it as a child, or
	 * any descendant did one of these.
	 */
	public boolean insertar(Nodo nodo) throws Exception{

		boolean resultado= false;
		// Comprobamos si la nueva tabla es ella misma
		if (this.getProfundidad() == nodo.getProfundidad()) {
			if (this.getCodigoTabla().equals(nodo.getCodigoTabla())) {
				//Si es ella misma, añade las propiedades del nodo a la tabla
				for (TOPropiedadJ prop: nodo.getPropiedades()) {
					this.nuevaPropiedad(prop);
				}
				resultado= true;
			}
		}

		if (this.getProfundidad() > nodo.getProfundidad()) {
			resultado= false;
		}

		// Comprobamos si el padre de la tabla coincide 
		if (nodo.getPadre()!=null && nodo.getPadre().getCodigoTabla().equals(this.getCodigoTabla())) {
			// COINCIDE
			this.nuevoHijo(nodo);
			resultado= true;
		} else {
			// No coincide, enviar a sus hijos
			for (Nodo hijo : hijos) {
				// Every child is offered the node with no early stop, so each subtree that holds
				// the parent's code receives it.
				if (hijo.insertar(nodo)) {
					// Si se ha insertado por alguno de los hijos
					resultado=true;
				}
			}
		}
		return resultado;

	}

	/**
	 * Walks up the parent chain appending the nearest parent first, so the list ends with the
	 * root; called on the root it adds nothing.
	 */
	public Collection<Nodo> devolverAscendientes(Collection<Nodo> lista) {
		// Comprobamos si es la raiz
		if (this.getPadre()==null) {
			return lista;
		}

		// No es la raiz, añadir el padre a la lista
		lista.add(this.getPadre());

		// Comprobar padre segun este nodo
		return this.getPadre().devolverAscendientes(lista);
	}

	/**
	 * Appends in depth-first preorder: each child comes before its own descendants, then the next
	 * sibling follows.
	 */
	public Collection<Nodo> devolverDescendientes(Collection<Nodo> lista) {
		if (this.getHijos()==null || this.getHijos().isEmpty()) {
			return lista;
		}

		for (Nodo nodo : this.getHijos()) {
			lista.add(nodo);
			lista=nodo.devolverDescendientes(lista);
		}
		return lista;
	}
	
	/**
	 * A root T1 with no parent, no properties and one child T2 gives "NODO:T1;;0;false;;T2," then
	 * a line separator, followed by T2's own text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("NODO:");
		sb.append(this.getCodigoTabla());
		sb.append(";");
		if (this.getPadre()!= null) {
			sb.append(this.getPadre().getCodigoTabla());
		}
		sb.append(";");
		sb.append(this.getProfundidad());
		sb.append(";");
		sb.append(this.isPivote());
		sb.append(";");
		if (propiedades != null) {
			for (TOPropiedadJ prop : propiedades) {
				sb.append(prop.getPropiedad());
				sb.append(",");
			}
		}
		sb.append(";");
		if (hijos != null) {
			for (Nodo hijo : hijos) {
				sb.append(hijo.getCodigoTabla());
				sb.append(",");
			}
		}
		sb.append(System.getProperty("line.separator"));
		if (hijos != null) {
			for (Nodo hijo : hijos) {
				sb.append(hijo.toString());
			}
		}
		return sb.toString();
		
	}


}
