/*
 * Holds a user filter as a list of CondicionUsuario and checks it against a FiltroBD.
 * verificarFiltro requires that every database condition has a user condition on the same
 * property, and that each such user condition validates against it. Adding database conditions can
 * therefore only make the check stricter.
 */
package ip2.comun.controlaccesos.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Filtro de usuario que se verifica contra un filtro de base de datos (FiltroBD)
 */
public class FiltroUsuario {
	private static final Traza traza = new Traza(FiltroUsuario.class);
	private AbstractList<CondicionUsuario> condiciones = new ArrayList<CondicionUsuario>();
	
	public FiltroUsuario(ArrayList<CondicionUsuario> condiciones) throws ExcepcionTecnica {
		if (condiciones != null) {
			this.condiciones = condiciones;
		}
	}
	
	/**
	 * Splits the string on | and builds one condition per piece; a null string keeps the empty
	 * list.
	 */
	public FiltroUsuario(String condiciones) throws ExcepcionTecnica {
		if (condiciones != null) {
			List<String> lista = Cadena.toList(condiciones, "|");
			this.condiciones = new ArrayList<CondicionUsuario>();
			for (String item : lista) {
				this.condiciones.add(new CondicionUsuario(item));
			}
		}
	}
	
	public AbstractList<CondicionUsuario> getCondiciones() {
		return condiciones;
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
    
	// --------------------------------------------------------------------------------------------
	public boolean verificarFiltro(FiltroBD f2) {
		// -- valido el filtro actual débil contra el filtro recibido
		if (traza.isClassDebugEnabled()) {
			StringBuilder sb = new StringBuilder("Verificando filtro actual f1=")
				.append(this.toString())
				.append(" contra el filtro f2")
				.append("[")
				.append((f2.isFiltroPositivo() ? "+" : "-"))
				.append("]=")
				.append(f2.toString());
			traza.debug("", "verificarFiltro", sb.toString());
		}

		// An empty database filter passes at once, because this loop then has nothing to check.
		for (CondicionBD c2 : f2.getCondiciones()) {
			// contains calls c2.equals, which matches by property only, so a user condition on the
			// same property is enough to pass this step.
			if (! condiciones.contains(c2)) {
				if (traza.isClassDebugEnabled()) {
					StringBuilder sb = new StringBuilder("La condición c2=")
						.append(c2.toString())
						.append(" no existe en las condiciones del filtro actual");
					traza.debug("", "estaIncluidoEn", sb.toString());
				}
				return false;
			}
			// -- verificando que la condición fuerte (c2) sea válida
			// contra la condición débil (c1)
			for (CondicionUsuario c1 : condiciones) {
				if (c1.equals(c2)) {
					if (! c1.validar(c2)) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
