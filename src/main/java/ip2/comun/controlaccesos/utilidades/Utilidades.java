package ip2.comun.controlaccesos.utilidades;

import java.util.Collection;
import java.util.Iterator;

/**
 * Utilidades.
 *
 */
public class Utilidades {
	
	/**
	 * Añade todos los elementos inluidos en la colección 2 a la colección 1 sin repetidos.
	 * @param c1	Colección donde se añaden los objetos.
	 * @param c2	Colección de donde se cogen los objetos para añadir a la primera colección.
	 */
	@SuppressWarnings("unchecked")
	public static final void addAllSinRepetidos(Collection c1, Collection c2){
		// Duplicates inside c2 are added once, because each add is seen by the next contains
		// check. Null elements are added too, unlike in addSinRepetidos.
		Iterator it=c2.iterator();
    	while (it.hasNext()){
    		Object o = it.next();
    		if (!c1.contains(o)){
    			c1.add(o);
    		}
    	}
	}
	
	/**
	 * Añade el elemento que se recibe como argumento sin que se produzcan repetición.
	 * @param c1 Colección donde se añade el elemento.
	 * @param o Objeto que se añade.
	 */
	@SuppressWarnings("unchecked")
	public static final void addSinRepetidos(Collection c1, Object o){
		// A null collection or a null element is silently ignored.
		if (c1 != null && o != null && !c1.contains(o))
			c1.add(o);
	}

}
