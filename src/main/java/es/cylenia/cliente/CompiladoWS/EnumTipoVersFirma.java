/*
 * Models a closed set of five signature-version codes as a type-safe enumeration class, with each
 * constant wrapping one code string and registering itself in a static map keyed by that string.
 * fromValue scans the constants, and fromString checks the map before falling back to the
 * literals. Equality and hashing rely only on the code. readResolve returns the matching constant
 * after Java deserialization, so constants keep their identity across a round trip.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnumTipoVersFirma implements Serializable {
    private String value;
    /**
     * Has to be initialized before the constants, whose constructors put themselves into it during
     * class initialization.
     */
    private static Map valueMap = new HashMap();

    public static final String _X122String = "X122";
    public static final String _X132String = "X132";
    public static final String _X141String = "X141";
    public static final String _C181String = "C181";
    public static final String _P111String = "P111";
    public static final String _X122 = new String(_X122String);
    public static final String _X132 = new String(_X132String);
    public static final String _X141 = new String(_X141String);
    public static final String _C181 = new String(_C181String);
    public static final String _P111 = new String(_P111String);
    public static final EnumTipoVersFirma X122 = new EnumTipoVersFirma(_X122);
    public static final EnumTipoVersFirma X132 = new EnumTipoVersFirma(_X132);
    public static final EnumTipoVersFirma X141 = new EnumTipoVersFirma(_X141);
    public static final EnumTipoVersFirma C181 = new EnumTipoVersFirma(_C181);
    public static final EnumTipoVersFirma P111 = new EnumTipoVersFirma(_P111);

    /**
     * Each instance overwrites the map entry for its code, so a later instance with the same code
     * replaces the constant in fromString lookups.
     */
    protected EnumTipoVersFirma(String value) {
        this.value = value;
        valueMap.put(toString(), this);
    }

    public String getValue() {
        return value;
    }

    /**
     * Tests codes by equals in declaration order, e.g. "C181" matches on the fourth test and
     * returns C181; null or any other text ends in IllegalArgumentException.
     */
    public static EnumTipoVersFirma fromValue(String value)
        throws IllegalStateException {
        if (X122.value.equals(value)) {
            return X122;
        } else if (X132.value.equals(value)) {
            return X132;
        } else if (X141.value.equals(value)) {
            return X141;
        } else if (C181.value.equals(value)) {
            return C181;
        } else if (P111.value.equals(value)) {
            return P111;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Registered codes come straight from the map; a null argument misses it and throws
     * NullPointerException at value.equals, and unknown text throws IllegalArgumentException.
     */
    public static EnumTipoVersFirma fromString(String value)
        throws IllegalStateException {
        EnumTipoVersFirma ret = (EnumTipoVersFirma) valueMap.get(value);

        if (ret != null) {
            return ret;
        }
        if (value.equals(_X122String)) {
            return X122;
        } else if (value.equals(_X132String)) {
            return X132;
        } else if (value.equals(_X141String)) {
            return X141;
        } else if (value.equals(_C181String)) {
            return C181;
        } else if (value.equals(_P111String)) {
            return P111;
        }
        throw new IllegalArgumentException();
    }

    public String toString() {
        return value.toString();
    }

    /**
     * Makes Java deserialization return the matching constant instead of a new object, so identity
     * comparisons with X122 to P111 keep working; an unknown stored code aborts with
     * IllegalArgumentException.
     */
    private Object readResolve()
        throws ObjectStreamException {
        return fromValue(getValue());
    }

    /**
     * Equality is decided by the code string alone; hashCode uses the same string, so equal
     * instances hash alike.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof EnumTipoVersFirma)) {
            return false;
        } else {
            return ((EnumTipoVersFirma) obj).value.equals(value);
        }
    }

    public int hashCode() {
        return value.hashCode();
    }

}
