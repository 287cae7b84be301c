/*
 * Three string-valued constants, E01, E02 and E03, held as canonical instances of one serializable
 * class. Construction in the static block registers each instance in a shared map, fromValue and
 * fromString map text back to those instances, and readResolve keeps deserialization from yielding
 * extra copies; equality and hashing use the text only.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnumEstadoExpediente implements Serializable
{

    private String value;
    private static Map valueMap;
    public static final String _E01String = "E01";
    public static final String _E02String = "E02";
    public static final String _E03String = "E03";
    public static final String _E01;
    public static final String _E02;
    public static final String _E03;
    public static final EnumEstadoExpediente E01;
    public static final EnumEstadoExpediente E02;
    public static final EnumEstadoExpediente E03;

    protected EnumEstadoExpediente(String value)
    {
        this.value = value;
        valueMap.put(toString(), this);
    }

    public String getValue()
    {
        return value;
    }

    public static EnumEstadoExpediente fromValue(String value)
        throws IllegalStateException
    {
        // Exact, case-sensitive comparison in declaration order: "E02" returns E02 on the second
        // test, while "E04", "e02" or null throw IllegalArgumentException.
        if(E01.value.equals(value))
            return E01;
        if(E02.value.equals(value))
            return E02;
        if(E03.value.equals(value))
            return E03;
        else
            throw new IllegalArgumentException();
    }

    public static EnumEstadoExpediente fromString(String value)
        throws IllegalStateException
    {
        // A null argument passes this lookup and then throws NullPointerException at the first
        // equals call below.
        EnumEstadoExpediente ret = (EnumEstadoExpediente)valueMap.get(value);
        if(ret != null)
            return ret;
        if(value.equals("E01"))
            return E01;
        if(value.equals("E02"))
            return E02;
        if(value.equals("E03"))
            return E03;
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
        return fromValue(getValue());
    }

    public boolean equals(Object obj)
    {
        // Compares the text rather than identity, so an instance from a subclass with equal text
        // also counts as equal; hashCode uses the same text to stay consistent.
        if(!(obj instanceof EnumEstadoExpediente))
            return false;
        else
            return ((EnumEstadoExpediente) (obj)).value.equals(value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    static 
    {
        valueMap = new HashMap();
        _E01 = new String("E01");
        _E02 = new String("E02");
        _E03 = new String("E03");
        E01 = new EnumEstadoExpediente(_E01);
        E02 = new EnumEstadoExpediente(_E02);
        E03 = new EnumEstadoExpediente(_E03);
    }
}
