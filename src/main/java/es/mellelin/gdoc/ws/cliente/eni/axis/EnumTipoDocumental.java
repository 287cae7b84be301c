/*
 * A typed-string enumeration whose only constant is TD02. It converts both ways: fromValue from a
 * string, getValue and toString back to it.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * ENI document type (Axis 1 enumeration form); the value the callers use.
 */
public class EnumTipoDocumental implements java.io.Serializable {

    private final String value;

    protected EnumTipoDocumental(String value) {
        this.value = value;
    }

    public static final String _TD02 = "TD02";

    /**
     * Because equals is inherited from Object and no readResolve is declared, a deserialised copy
     * is a different object; compare with getValue rather than ==.
     */
    public static final EnumTipoDocumental TD02 = new EnumTipoDocumental(_TD02);

    public String getValue() {
        return value;
    }

    /** The constant of that value; IllegalArgumentException when there is none. */
    public static EnumTipoDocumental fromValue(String value) {
        // Any string other than "TD02", and null, ends in IllegalArgumentException.
        if (_TD02.equals(value)) {
            return TD02;
        }
        throw new IllegalArgumentException(value);
    }

    public static EnumTipoDocumental fromString(String value) {
        return fromValue(value);
    }

    public String toString() {
        return value;
    }
}
