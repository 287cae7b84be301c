package ip2.comun.bdgenerico.accesobd.jerarquia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Tree of table nodes with a single root at depth 0. Pivot nodes are also kept in a flat list, one
 * entry per table code.
 */
public class ArbolGeneral {
	private Nodo raiz;

	List<Nodo> pivotes;


	public ArbolGeneral() {
		this.raiz= null;
		this.pivotes=new ArrayList<Nodo>();
	}

	public ArbolGeneral(Nodo raiznodo) {
		this.raiz= raiznodo;
		this.pivotes=new ArrayList<Nodo>();
		if (raiznodo.isPivote()) {
			pivotes.add(raiznodo);
		}
	}


	public boolean esVacio(){
		if (raiz==null){
			return true;
		}
		return false;

	}




	public List<Nodo> getPivotes() {
		return pivotes;
	}

	/**
	 * A pivot whose table code is already listed is not added again; its properties are merged
	 * into the listed one.
	 */
	public void insertarPivote(Nodo pivote) {
		if (pivotes==null) {
			pivotes=new ArrayList<Nodo>();
		}
		// Comprobamos si es un pivote nuevo o no
		for (Nodo nodo : pivotes) {
			if (nodo.getCodigoTabla().equals(pivote.getCodigoTabla())) {
				// El nodo ya existe> Se añaden sus atributos
				for (TOPropiedadJ prop : pivote.getPropiedades()) {
					nodo.nuevaPropiedad(prop);
				}
				return;
			}
		}
		pivotes.add(pivote);
	}
	
	/**
	 * Pivots are registered before the root check, so a pivot rejected here still shows up in
	 * getPivotes.
	 */
	public boolean insertar(Nodo nodo) throws Exception{
		
		// Se mira si lo añadido es un pivote
		if (nodo.isPivote()) {
			insertarPivote(nodo);
		}
		
		// Se comprueba si estamos añadiendo la raiz
		if (raiz==null) {
			// Only a depth 0 node can become the root. Any node offered before a root exists
			// returns false.
			if (nodo.profundidad == 0) {
				raiz = nodo;
				return true;
			} else {
				// No es la raiz, pero aún no hay una raiz establecida
				return false;
			}
		}
		
		return raiz.insertar(nodo);
		
	}
	
	/**
	 * The list holds the parent up to the root, then the subtree in preorder, then the pivot
	 * itself last.
	 */
	public Collection<Nodo> obtenerRelaciones(Nodo pivote) throws Exception {
		
		Collection<Nodo> tablasRelacionadas = new LinkedList<Nodo>();
		
		 // Devolviendo los ascendientes de 'pivote' en el arbol
		 
		tablasRelacionadas = pivote.devolverAscendientes(tablasRelacionadas);
		 
		 // Devolviendo los descendientes de 'pivote' en el arbol
		tablasRelacionadas = pivote.devolverDescendientes(tablasRelacionadas);
		tablasRelacionadas.add(pivote);
		return tablasRelacionadas;
		
	}
	
	public String toString() {
		if (raiz==null) {
			return "NULL";
		}
		return raiz.toString();
	}

}
