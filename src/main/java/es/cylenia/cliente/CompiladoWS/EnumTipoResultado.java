/*
 * Models a closed set of four result-type codes as a type-safe enumeration class, with each
 * constant wrapping one code string and registering itself in a static map keyed by that string.
 * fromValue and fromString turn codes back into constants. equals and hashCode compare only the
 * code, and readResolve hands back the matching constant after Java deserialization, so the
 * constants keep their identity across serialization.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class EnumTipoResultado implements Serializable {
    private String value;
    // Declared before the constants because their constructors fill it while the class
    // initializes; placed after them it would still be null at that point.
    private static Map valueMap = new HashMap();

    public static final String _SOLOIDString = "SOLOID";
    public static final String _JUSTIString = "JUSTI";
    public static final String _DOCENIB64String = "DOCENIB64";
    public static final String _TODOString = "TODO";
    public static final String _SOLOID = new String(_SOLOIDString);
    public static final String _JUSTI = new String(_JUSTIString);
    public static final String _DOCENIB64 = new String(_DOCENIB64String);
    public static final String _TODO = new String(_TODOString);
    public static final EnumTipoResultado SOLOID = new EnumTipoResultado(_SOLOID);
    public static final EnumTipoResultado JUSTI = new EnumTipoResultado(_JUSTI);
    public static final EnumTipoResultado DOCENIB64 = new EnumTipoResultado(
            _DOCENIB64);
    public static final EnumTipoResultado TODO = new EnumTipoResultado(_TODO);

    // Each instance overwrites the map entry for its own code, so a later subclass instance with
    // an existing code replaces the constant in what fromString finds.
    protected EnumTipoResultado(String value) {
        this.value = value;
        valueMap.put(toString(), this);
    }

    public String getValue() {
        return value;
    }

    // Compares the argument with each constant's code by equals, e.g. "DOCENIB64" returns
    // DOCENIB64 on the third test; null or any other text throws IllegalArgumentException.
    public static EnumTipoResultado fromValue(String value)
            throws IllegalStateException {
        if (SOLOID.value.equals(value)) {
            return SOLOID;
        } else if (JUSTI.value.equals(value)) {
            return JUSTI;
        } else if (DOCENIB64.value.equals(value)) {
            return DOCENIB64;
        } else if (TODO.value.equals(value)) {
            return TODO;
        }
        throw new IllegalArgumentException();
    }

    // The map lookup answers for every registered code; the literal checks below only repeat it. A
    // null argument reaches value.equals and throws NullPointerException, and unknown text throws
    // IllegalArgumentException.
    public static EnumTipoResultado fromString(String value)
            throws IllegalStateException {
        EnumTipoResultado ret = (EnumTipoResultado) valueMap.get(value);

        if (ret != null) {
            return ret;
        }

        if (value.equals(_SOLOIDString)) {
            return SOLOID;
        } else if (value.equals(_JUSTIString)) {
            return JUSTI;
        } else if (value.equals(_DOCENIB64String)) {
            return DOCENIB64;
        } else if (value.equals(_TODOString)) {
            return TODO;
        }
        throw new IllegalArgumentException();
    }

    @Override
	public String toString() {
        return value.toString();
    }

    // Makes deserialization yield the existing constant rather than a new copy, keeping ==
    // comparisons valid; an unrecognised stored code fails with IllegalArgumentException.
    private Object readResolve() throws ObjectStreamException {
        return fromValue(getValue());
    }

    @Override
	public boolean equals(Object obj) {
        if (!(obj instanceof EnumTipoResultado)) {
            return false;
        } else {
            return ((EnumTipoResultado) obj).value.equals(value);
        }
    }

    @Override
	public int hashCode() {
        return value.hashCode();
    }

}
