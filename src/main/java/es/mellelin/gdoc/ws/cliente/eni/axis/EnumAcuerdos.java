/*
 * A typed-string enumeration with a single constant. fromValue maps a wire string back to that
 * constant, and toString and getValue give the string back.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Signature commitment type of the ENI document service (Axis 1 enumeration form); the value the callers use.
 */
public class EnumAcuerdos implements java.io.Serializable {

    private final String value;

    /**
     * Protected, so instances come from the constant or from subclasses. equals is not overridden,
     * so two instances with the same value compare unequal unless they are the same object.
     */
    protected EnumAcuerdos(String value) {
        this.value = value;
    }

    public static final String _ProofOfApproval = "ProofOfApproval";

    public static final EnumAcuerdos ProofOfApproval = new EnumAcuerdos(_ProofOfApproval);

    public String getValue() {
        return value;
    }

    /** The constant of that value; IllegalArgumentException when there is none. */
    public static EnumAcuerdos fromValue(String value) {
        // Calling equals on the constant makes fromValue(null) throw IllegalArgumentException
        // rather than NullPointerException.
        if (_ProofOfApproval.equals(value)) {
            return ProofOfApproval;
        }
        throw new IllegalArgumentException(value);
    }

    public static EnumAcuerdos fromString(String value) {
        // Alias of fromValue, with the same exception for unknown strings.
        return fromValue(value);
    }

    public String toString() {
        return value;
    }
}
