/*
 * A typed-string enumeration with one constant, EE01. fromValue turns the wire string back into
 * that constant, and getValue and toString return it.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * ENI elaboration state (Axis 1 enumeration form); the value the callers use (EE01 original).
 */
public class EnumEstadoElaboracion implements java.io.Serializable {

    private final String value;

    protected EnumEstadoElaboracion(String value) {
        this.value = value;
    }

    public static final String _EE01 = "EE01";

    /**
     * The only instance, which fromValue returns for the matching string.
     */
    public static final EnumEstadoElaboracion EE01 = new EnumEstadoElaboracion(_EE01);

    public String getValue() {
        return value;
    }

    /** The constant of that value; IllegalArgumentException when there is none. */
    public static EnumEstadoElaboracion fromValue(String value) {
        // The match is exact and case-sensitive, so "ee01" or " EE01" throws
        // IllegalArgumentException; so does null.
        if (_EE01.equals(value)) {
            return EE01;
        }
        throw new IllegalArgumentException(value);
    }

    public static EnumEstadoElaboracion fromString(String value) {
        return fromValue(value);
    }

    public String toString() {
        return value;
    }
}
