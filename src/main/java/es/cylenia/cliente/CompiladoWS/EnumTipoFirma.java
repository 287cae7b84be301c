/*
 * Models a closed set of six signature-type codes as a type-safe enumeration class: each public
 * constant wraps one code string, and the constructor records every instance in a shared static
 * map keyed by that string. fromValue turns a code back into a constant by comparing it against
 * each constant in turn, while fromString tries the map first and then the literal codes. equals
 * and hashCode use only the wrapped string. readResolve replaces a deserialized copy with the
 * matching constant, so values that pass through Java serialization stay identical to the
 * constants.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnumTipoFirma implements Serializable {
    private String value;
    /**
     * Must stay above the constants: static fields initialize in text order, and each constant's
     * constructor writes into this map, so declaring it lower would leave it null during those
     * constructor calls.
     */
    private static Map valueMap = new HashMap();

    public static final String _TF01String = "TF01";
    public static final String _TF02String = "TF02";
    public static final String _TF03String = "TF03";
    public static final String _TF04String = "TF04";
    public static final String _TF05String = "TF05";
    public static final String _TF06String = "TF06";
    /**
     * Each code is wrapped in a new String object; all lookups compare with equals, so these
     * objects need not be the same instances as the literals above.
     */
    public static final String _TF01 = new String(_TF01String);
    public static final String _TF02 = new String(_TF02String);
    public static final String _TF03 = new String(_TF03String);
    public static final String _TF04 = new String(_TF04String);
    public static final String _TF05 = new String(_TF05String);
    public static final String _TF06 = new String(_TF06String);
    public static final EnumTipoFirma TF01 = new EnumTipoFirma(_TF01);
    public static final EnumTipoFirma TF02 = new EnumTipoFirma(_TF02);
    public static final EnumTipoFirma TF03 = new EnumTipoFirma(_TF03);
    public static final EnumTipoFirma TF04 = new EnumTipoFirma(_TF04);
    public static final EnumTipoFirma TF05 = new EnumTipoFirma(_TF05);
    public static final EnumTipoFirma TF06 = new EnumTipoFirma(_TF06);

    /**
     * Protected, so only this class or a subclass creates instances; each new instance overwrites
     * the map entry for its code, so the most recently built instance for a code is what
     * fromString finds.
     */
    protected EnumTipoFirma(String value) {
        this.value = value;
        valueMap.put(toString(), this);
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches by equals against each constant's code in declaration order, e.g. "TF03" returns
     * TF03 on the third comparison; a null or unknown code matches nothing and ends in
     * IllegalArgumentException.
     */
    public static EnumTipoFirma fromValue(String value)
        throws IllegalStateException {
        if (TF01.value.equals(value)) {
            return TF01;
        } else if (TF02.value.equals(value)) {
            return TF02;
        } else if (TF03.value.equals(value)) {
            return TF03;
        } else if (TF04.value.equals(value)) {
            return TF04;
        } else if (TF05.value.equals(value)) {
            return TF05;
        } else if (TF06.value.equals(value)) {
            return TF06;
        }
        throw new IllegalArgumentException();
    }

    /**
     * A registered code is returned straight from the map; a null argument misses the map and then
     * throws NullPointerException at the first equals call, and an unknown code throws
     * IllegalArgumentException.
     */
    public static EnumTipoFirma fromString(String value)
        throws IllegalStateException {
        EnumTipoFirma ret = (EnumTipoFirma) valueMap.get(value);

        if (ret != null) {
            return ret;
        }
        if (value.equals(_TF01String)) {
            return TF01;
        } else if (value.equals(_TF02String)) {
            return TF02;
        } else if (value.equals(_TF03String)) {
            return TF03;
        } else if (value.equals(_TF04String)) {
            return TF04;
        } else if (value.equals(_TF05String)) {
            return TF05;
        } else if (value.equals(_TF06String)) {
            return TF06;
        }
        throw new IllegalArgumentException();
    }

    public String toString() {
        return value.toString();
    }

    /**
     * Invoked by Java deserialization, which then uses the returned constant in place of the
     * freshly read object, so == checks against TF01 to TF06 still hold after a round trip; an
     * unknown stored code makes deserialization fail with IllegalArgumentException.
     */
    private Object readResolve()
        throws ObjectStreamException {
        return fromValue(getValue());
    }

    /**
     * Equality depends only on the code string, so any instance, including a subclass instance,
     * with the same code equals the constant; hashCode hashes the same string to stay consistent
     * with this.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof EnumTipoFirma)) {
            return false;
        } else {
            return ((EnumTipoFirma) obj).value.equals(value);
        }
    }

    public int hashCode() {
        return value.hashCode();
    }

}
