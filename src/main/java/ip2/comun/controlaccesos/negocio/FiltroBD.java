/*
 * Holds the database-side filter as a list of CondicionBD plus a positive or negative sign that
 * each of its conditions also carries. FiltroUsuario.verificarFiltro walks these conditions and
 * checks each against the user filter's conditions on the same property.
 */
package ip2.comun.controlaccesos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Filtro contra el cual se va a verificar si está incluido el filtro de usuario actual
 */
public class FiltroBD {
	private AbstractList<CondicionBD> condiciones = new ArrayList<CondicionBD>();
	private boolean filtroPositivo = true;
	
	public FiltroBD(ArrayList<CondicionBD> condiciones, boolean filtroPositivo) throws ExcepcionTecnica {
		this.filtroPositivo = filtroPositivo;
		if (condiciones != null) {
			// The given list is kept as is, not copied, so later changes to it show in this
			// filter; a null argument leaves the empty list in place.
			this.condiciones = condiciones;
		}
	}
	
	public FiltroBD(String condiciones, boolean filtroPositivo) throws ExcepcionTecnica {
		this.filtroPositivo = filtroPositivo;
		if (condiciones != null) {
			// Each piece between | becomes one condition that inherits the filter's sign; a null
			// string leaves the list empty.
			List<String> lista = Cadena.toList(condiciones, "|");
			this.condiciones = new ArrayList<CondicionBD>();
			for (String item : lista) {
				this.condiciones.add(new CondicionBD(item, filtroPositivo));
			}
		}
	}
	
	public AbstractList<CondicionBD> getCondiciones() {
		return condiciones;
	}

	public boolean isFiltroPositivo() {
		return filtroPositivo;
	}

	public String toString() {
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [")
				.append(ToStringBuilder.reflectionToString(this)).append("]}")
				.toString();
	}
	
	/**
	 * Devuelve el tamaño de la cantidad de condiciones
	 */
	public int size() {
		return condiciones.size();
	}
}
