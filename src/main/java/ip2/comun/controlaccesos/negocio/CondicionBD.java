/*
 * Holds one condition of a database-side filter. On top of what CondicionBase takes from the
 * string, it keeps a numeric case code for the operator and the sign of the filter it belongs to.
 * CondicionUsuario.validar combines this code and sign with its own code to choose a check, and
 * FiltroUsuario pairs conditions with it by property through equals.
 */
package ip2.comun.controlaccesos.negocio;

import ip2.comun.estructuras.negocio.metadatos.CondicionBase;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Representa a una condición de acceso a una determinada entidad del sistema por parte
 * de un determinado usuario. La cadena de operadores soportados están en el framework
 * común xEstructuras.
 * 
 */
public class CondicionBD extends CondicionBase implements Comparable<CondicionBase>  {
	private static final long serialVersionUID = 1L;
	/**
	 * Case codes are 1 for = or := with a single value, 2 for = with several values, and 3 to 8
	 * for ==, <, <=, >, >=, <>; any other operator leaves 0.
	 */
	private short caso;
	private boolean filtroPositivo = true;

    /**
     * The sign is stored first, and operador and valores are read only after super has processed
     * the condition string.
     */
    public CondicionBD(String condicion, boolean filtroPositivo) throws IllegalArgumentException {
    	super(condicion);
    	this.filtroPositivo = filtroPositivo;
    	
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

	// -----------------------------------------------------------------------------------------------------
	// -- Implementación de Comparable y redefinición de equals(), hashCode() para mantenimiento de colecciones
	// -----------------------------------------------------------------------------------------------------
	public int compareTo(CondicionBase c) {
        return getPropiedad().compareTo(c.getPropiedad());
    }

    /**
     * Accepts any CondicionBase, so a CondicionBD and a CondicionUsuario on the same property are
     * equal; hashCode and compareTo also look only at the property.
     */
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o == null) {
            isEqual = false;
        } else if (!(o instanceof CondicionBase)) {
            isEqual = false;
        } else {
            CondicionBase c = (CondicionBase) o;
            isEqual = this.getPropiedad().equals(c.getPropiedad());
        }
        return isEqual;
    }

    public int hashCode() {
        return new HashCodeBuilder().append(getPropiedad()).toHashCode();
    }
    
    public boolean isFiltroPositivo() {
		return filtroPositivo;
	}
}
