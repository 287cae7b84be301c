/*
 * Holds one condition of a user filter and decides whether it satisfies a database condition on
 * the same property. Like CondicionBD, it turns its operator into a case code. validar joins the
 * database condition's code (tens) and this one's (units) into a single number, negated when the
 * database filter is negative. A switch on that number then picks a comparison between the two
 * value arrays. Values compare numerically when both parse as numbers and as strings otherwise,
 * while identity, ordering and hashing use only the property.
 */
package ip2.comun.controlaccesos.negocio;

import ip2.comun.estructuras.negocio.metadatos.CondicionBase;
import ip2.comun.trazas.negocio.Traza;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Representa a una condición de acceso a una determinada entidad del sistema por parte de
 * un determinado usuario. La cadena de operadores soportados están en el framework
 * común xEstructuras.
 * 
 */
public class CondicionUsuario extends CondicionBase implements Comparable<CondicionUsuario>  {
	private static final long serialVersionUID = 1L;
	private static final Traza traza = new Traza(CondicionUsuario.class);
	/**
	 * Same codes as CondicionBD: 1 for single-value equality, 2 for a list, 3 to 8 for ==, <, <=,
	 * >, >=, <>, and 0 for any other operator.
	 */
	private short caso;

    public CondicionUsuario(String condicion) throws IllegalArgumentException {
    	super(condicion);
    	
    	if (operador.equals("=")) {
    		this.caso = (valores.length <= 1 ? (short)1 /*igualdad */ : (short)2 /*lista*/);
    	} else if (operador.equals(":=")) {
    		this.caso = (short)1;
    	} else if (operador.equals("==")) {
    		this.caso = (short)3;
    	} else if (operador.equals("<")) {
    		this.caso = (short)4;
    	} else if (operador.equals("<=")) {
    		this.caso = (short)5;
    	} else if (operador.equals(">")) {
    		this.caso = (short)6;
    	} else if (operador.equals(">=")) {
    		this.caso = (short)7;
    	} else if (operador.equals("<>")) {
    		this.caso = (short)8;
    	} 
    }

	protected short getCaso() {
		return caso;
	}

	// --------------------------------------------------------------------------------------------
	/**
	 * Devuelve un valor que indica si la condición actual es válida para satifacer 
	 * a la condición recibida, en función del operador relacional de ambas así como
	 * de sus valores.
	 * 
	 * @param c2
	 * @throws IllegalArgumentException
	 */
	@SuppressWarnings("fallthrough")
	protected boolean validar(CondicionBD c2) throws IllegalArgumentException {
		// -- verifico si tengo la misma propiedad
		if (! propiedad.equals(c2.getPropiedad())) {
		    // Conditions on different properties cannot be compared; verificarFiltro calls this
		    // only after equals has matched the properties, so it does not throw from there.
		    throw new IllegalArgumentException("Las propiedades son distintas");
		}
		
		// -- en función del operador de cada una, verifico
		// -- (caso de c2 * 10 + caso de c1; negativo si el filtro de c2 es negativo)
		String[] v1 = this.getValores();
		String[] v2 = c2.getValores();
		// Example: a database condition with < (code 4) against a user condition with = and one
		// value (code 1) gives 4*10+1 = 41, or -41 when the database filter is negative. A user
		// operator with code 0 gives a number such as 40 that no case lists, so the result is
		// false.
		int casoCombinado = c2.getCaso() * 10+ caso;
		casoCombinado = (c2.isFiltroPositivo() ? casoCombinado : (casoCombinado * -1));
		if (traza.isClassDebugEnabled()) {
			StringBuilder sb = new StringBuilder()
				.append("c1: ")
				.append(this.toString())
				.append(" contra ")
				.append("c2(")
				.append((c2.isFiltroPositivo() ? "+" : "-"))
				.append(": ")
				.append(c2.toString())
				.append(" (caso ")
				.append(casoCombinado)
				.append(")");
			traza.debug("FRACC.CAC", "validar", sb.toString());
		}
		
		// In positive cases the user condition's values must fall inside what the database
		// condition describes; in negative cases they must fall outside it.
		switch (casoCombinado) {
			// A user list against a single database value: every listed value must equal it, so
			// the list 5,5 against 5 passes and 5,6 fails.
			case -82: case 12:
				for (short i = 0; i < v1.length; i++) {
					if (compararValores(v1[i], v2[0]) != 0) {
						return false;
					}
				}
				return true;
	
			// Both sides hold a single value, so the two values must simply be equal.
			case -81: case -18: case 11: case 88:
				return compararValores(v1[0], v2[0]) == 0;

			case -75: case -71: case -35: case -15: case 41: case 45: case 85:
				return compararValores(v1[0], v2[0]) < 0;

			case -74: case -65: case -64: case -61: case -34: case -14:
			case 44: case 51: case 54: case 55: case 84:
				return compararValores(v1[0], v2[0]) <= 0;

			case -73: case 43:
				return compararValores(v1[1], v2[0]) < 0;

			// A user list against a database <: every listed value must lie strictly below the
			// database value.
			case -72: case 42:
				for (short i = 0; i < v1.length; i++) {
					if (compararValores(v1[i], v2[0]) >= 0) {
						return false;
					}
				}
				return true;

			case -63: case 53:
				return compararValores(v1[1], v2[0]) <= 0;

			case -62: case 52:
				for (short i = 0; i < v1.length; i++) {
					if (compararValores(v1[i], v2[0]) > 0) {
						return false;
					}
				}
				return true;

			case -57: case -53: case -51: case -17: case 61: case 63: case 67: case 87:
				return compararValores(v1[0], v2[0]) > 0;

			case -56: case -47: case -46: case -43: case -41: case -16:
			case 66: case 71: case 73: case 76: case 77: case 86:
				return compararValores(v1[0], v2[0]) >= 0;

			case -52: case 62:
				for (short i = 0; i < v1.length; i++) {
					if (compararValores(v1[i], v2[0]) <= 0) {
						return false;
					}
				}
				return true;

			case -42: case 72:
				for (short i = 0; i < v1.length; i++) {
					if (compararValores(v1[i], v2[0]) < 0) {
						return false;
					}
				}
				return true;

			case -37:
				return compararValores(v1[0], v2[1]) > 0;

			case -36:
				return compararValores(v1[0], v2[1]) >= 0;

			case -33:
				return compararValores(v1[0], v2[1]) > 0
					|| compararValores(v1[1], v2[0]) < 0;

			case -32:
				for (short i = 0; i < v1.length; i++) {
					if (compararValores(v1[i], v2[0]) >= 0 && compararValores(v2[1], v1[i]) >= 0) {
						return false;
					}
				}
				return true;

			// -- en los casos -21 a -27, si c2 no tiene valores se continúa con el caso siguiente
			case -21:
				// The user's single value must differ from every entry of the database list.
				if (v2.length > 0) {
					for (short j = 0; j < v2.length; j++) {
						if (compararValores(v1[0], v2[j]) == 0) {
							return false;
						}
					}
					return true;
				}

			case -22:
				if (v2.length > 0 && v1.length > 0) {
					for (short i = 0; i < v1.length; i++) {
						for (short j = 0; j < v2.length; j++) {
							if (compararValores(v1[i], v2[j]) == 0) {
								return false;
							}
						}
					}
					return true;
				}

			case -23:
				if (v2.length > 0) {
					for (short j = 0; j < v2.length; j++) {
						if (compararValores(v1[0], v2[j]) <= 0 && compararValores(v1[1], v2[j]) >= 0) {
							return false;
						}
					}
					return true;
				}

			case -24:
				if (v2.length > 0) {
					for (short j = 0; j < v2.length; j++) {
						if (compararValores(v1[0], v2[j]) > 0) {
							return false;
						}
					}
					return true;
				}

			case -25:
				if (v2.length > 0) {
					for (short j = 0; j < v2.length; j++) {
						if (compararValores(v1[0], v2[j]) >= 0) {
							return false;
						}
					}
					return true;
				}

			case -26:
				if (v2.length > 0) {
					for (short j = 0; j < v2.length; j++) {
						if (compararValores(v1[0], v2[j]) < 0) {
							return false;
						}
					}
					return true;
				}

			case -27:
				if (v2.length > 0) {
					for (short j = 0; j < v2.length; j++) {
						if (compararValores(v1[0], v2[j]) <= 0) {
							return false;
						}
					}
					return true;
				}

			case -31:
				return compararValores(v1[0], v2[0]) < 0
					|| compararValores(v1[0], v2[1]) > 0;

			case -13: case 83:
				return compararValores(v1[0], v2[0]) > 0
					|| compararValores(v1[1], v2[0]) < 0;

			case -12: case 82:
				for (short i = 0; i < v1.length; i++) {
					if (compararValores(v1[i], v2[0]) == 0) {
						return false;
					}
				}
				return true;

			case -11: case 81:
				return compararValores(v1[0], v2[0]) != 0;

			// A user == pair against a database equality passes only when both user values
			// coincide with the database value, as in 3,3 against 3.
			case 13:
				return compararValores(v1[0], v1[1]) == 0
					&& compararValores(v1[1], v2[0]) == 0;

			// The single user value must appear somewhere in the database list.
			case 21:
				for (short j = 0; j < v2.length; j++) {
					if (compararValores(v2[j], v1[0]) == 0) {
						return true;
					}
				}
				return false;
	
			// Every user list value must have a match in the database list, so the user list must
			// be a subset of it.
			case 22:
				for (short i = 0; i < v1.length; i++) {
					boolean igual = false;
					for (short j = 0; j < v2.length;j++) {
						if (compararValores(v1[i], v2[j]) == 0) {
							igual = true;
							// -- rompo
							break;
						}
					}
					if (! igual) {
						return false;
					}
				}
				return true;

			// With ==, the database's two values act as inclusive bounds: a user value 5 against 1
			// and 10 passes, and 11 fails.
			case 31:
				return compararValores(v1[0], v2[0]) >= 0
					&& compararValores(v1[0], v2[1]) <= 0;

			case 32:
				for (short i = 0; i < v1.length; i++) {
					if (compararValores(v1[i], v2[0]) < 0 || compararValores(v1[i], v2[1]) > 0) {
						return false;
					}
				}
				return true;

			// The user's two values must lie within the database's two values, so 2,4 against 1,10
			// passes.
			case 33:
				return compararValores(v1[0], v2[0]) >= 0
					&& compararValores(v1[1], v2[1]) <= 0;
		}
		
		// -- si llegué aquí, no se validó la condición
		return false;
	}
    // --------------------------------------------------------------------------------------------
    public int compareTo(CondicionUsuario o) {
        // Orders by property only, which keeps it consistent with equals and hashCode.
        return this.propiedad.compareTo((o).propiedad);
    }

    public boolean equals(Object o) {
        if (!(o instanceof CondicionBase)) {
            return false;
        }
        CondicionBase c = (CondicionBase)o;
        // Any CondicionBase on the same property counts as equal, including a CondicionBD;
        // verificarFiltro relies on this to pair conditions.
        return this.propiedad.equals(c.getPropiedad());
    }

    public int hashCode() {
        return new HashCodeBuilder().append(this.propiedad).toHashCode();
    }
    
    // --------------------------------------------------------------------------------------------
    /**
     * Compara dos valores en función de su formato, es decir, si son números o cadenas.
     */
    private static final int compararValores(String c1, String c2) {
    	// Numeric order applies only when both strings parse as doubles, so "10" against "9" is
    	// positive. If either string fails to parse, plain string order is used, and "10" against
    	// "9" becomes negative.
    	try {
    		return Double.valueOf(c1).compareTo(Double.valueOf(c2));
    		
    	} catch (NumberFormatException ne) {
    		return c1.compareTo(c2);
    	}
    }
}
