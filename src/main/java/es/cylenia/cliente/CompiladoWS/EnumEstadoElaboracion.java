/*
 * Holds five string-valued constants as canonical instances of one serializable class, in the
 * type-safe enum style. The static block creates the shared map before the instances, since each
 * constructor registers itself there under its text. fromValue and fromString translate text back
 * to those instances, readResolve makes deserialization return them, and equals and hashCode
 * compare only the text.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnumEstadoElaboracion implements Serializable
{

    private String value;
    private static Map valueMap;
    public static final String _EE01String = "EE01";
    public static final String _EE02String = "EE02";
    public static final String _EE03String = "EE03";
    public static final String _EE04String = "EE04";
    public static final String _EE99String = "EE99";
    public static final String _EE01;
    public static final String _EE02;
    public static final String _EE03;
    public static final String _EE04;
    public static final String _EE99;
    public static final EnumEstadoElaboracion EE01;
    public static final EnumEstadoElaboracion EE02;
    public static final EnumEstadoElaboracion EE03;
    public static final EnumEstadoElaboracion EE04;
    public static final EnumEstadoElaboracion EE99;

    protected EnumEstadoElaboracion(String value)
    {
        this.value = value;
        // Keyed by toString(), which returns the same text; a later instance with equal text, such
        // as one from a subclass using this protected constructor, replaces the earlier entry.
        valueMap.put(toString(), this);
    }

    public String getValue()
    {
        return value;
    }

    public static EnumEstadoElaboracion fromValue(String value)
        throws IllegalStateException
    {
        // Compares against EE01, EE02, EE03, EE04 and EE99 in that order, so "EE03" matches on the
        // third test. Anything else, such as "ee03", "EE05" or null, throws
        // IllegalArgumentException.
        if(EE01.value.equals(value))
            return EE01;
        if(EE02.value.equals(value))
            return EE02;
        if(EE03.value.equals(value))
            return EE03;
        if(EE04.value.equals(value))
            return EE04;
        if(EE99.value.equals(value))
            return EE99;
        else
            throw new IllegalArgumentException();
    }

    public static EnumEstadoElaboracion fromString(String value)
        throws IllegalStateException
    {
        // Every constant is in the map, so a miss here also misses each literal test below and
        // ends in IllegalArgumentException; a null argument throws NullPointerException at the
        // first equals.
        EnumEstadoElaboracion ret = (EnumEstadoElaboracion)valueMap.get(value);
        if(ret != null)
            return ret;
        if(value.equals("EE01"))
            return EE01;
        if(value.equals("EE02"))
            return EE02;
        if(value.equals("EE03"))
            return EE03;
        if(value.equals("EE04"))
            return EE04;
        if(value.equals("EE99"))
            return EE99;
        else
            throw new IllegalArgumentException();
    }

    public String toString()
    {
        return value.toString();
    }

    private Object readResolve()
        throws ObjectStreamException
    {
        // Replaces a deserialized copy with the matching static constant so == comparisons keep
        // working after a round trip through serialization.
        return fromValue(getValue());
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof EnumEstadoElaboracion))
            return false;
        else
            return ((EnumEstadoElaboracion) (obj)).value.equals(value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    static 
    {
        valueMap = new HashMap();
        _EE01 = new String("EE01");
        _EE02 = new String("EE02");
        _EE03 = new String("EE03");
        _EE04 = new String("EE04");
        _EE99 = new String("EE99");
        EE01 = new EnumEstadoElaboracion(_EE01);
        EE02 = new EnumEstadoElaboracion(_EE02);
        EE03 = new EnumEstadoElaboracion(_EE03);
        EE04 = new EnumEstadoElaboracion(_EE04);
        EE99 = new EnumEstadoElaboracion(_EE99);
    }
}
