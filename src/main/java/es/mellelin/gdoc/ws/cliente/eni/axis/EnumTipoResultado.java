/*
 * A typed-string enumeration with one constant, SOLOID, used as the result kind in store requests.
 * fromValue parses the string, and getValue and toString return it.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * What the ENI document service gives back after a store (Axis 1 enumeration form): SOLOID, the ids only.
 */
public class EnumTipoResultado implements java.io.Serializable {

    private final String value;

    protected EnumTipoResultado(String value) {
        this.value = value;
    }

    public static final String _SOLOID = "SOLOID";

    /**
     * A request field of this type can hold only this constant or null.
     */
    public static final EnumTipoResultado SOLOID = new EnumTipoResultado(_SOLOID);

    public String getValue() {
        return value;
    }

    /** The constant of that value; IllegalArgumentException when there is none. */
    public static EnumTipoResultado fromValue(String value) {
        // Unknown or null input throws IllegalArgumentException, with the bad value as the
        // message.
        if (_SOLOID.equals(value)) {
            return SOLOID;
        }
        throw new IllegalArgumentException(value);
    }

    public static EnumTipoResultado fromString(String value) {
        return fromValue(value);
    }

    public String toString() {
        return value;
    }
}
