/*
 * Represents twenty-one string codes, TD01 to TD20 plus TD99, as canonical instances of one
 * serializable class in the type-safe enum style. The static block first creates a shared map,
 * then the code strings, then the instances, whose constructor registers each under its code.
 * fromValue and fromString translate a code back to its instance, readResolve makes
 * deserialization return those same instances, and equals and hashCode depend only on the code.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnumTipoDocumental implements Serializable
{

    /**
     * The code this instance stands for; assigned only by the constructor and read by toString,
     * equals and hashCode.
     */
    private String value;
    /**
     * Maps each code to its instance; it is static and shared, so it must exist before the first
     * constructor call, which the static block ensures by building it first.
     */
    private static Map valueMap;
    /**
     * The literal fields are compile-time constants and get inlined into calling code, whereas the
     * unsuffixed fields below are assigned at class initialization.
     */
    public static final String _TD01String = "TD01";
    public static final String _TD02String = "TD02";
    public static final String _TD03String = "TD03";
    public static final String _TD04String = "TD04";
    public static final String _TD05String = "TD05";
    public static final String _TD06String = "TD06";
    public static final String _TD07String = "TD07";
    public static final String _TD08String = "TD08";
    public static final String _TD09String = "TD09";
    public static final String _TD10String = "TD10";
    public static final String _TD11String = "TD11";
    public static final String _TD12String = "TD12";
    public static final String _TD13String = "TD13";
    public static final String _TD14String = "TD14";
    public static final String _TD15String = "TD15";
    public static final String _TD16String = "TD16";
    public static final String _TD17String = "TD17";
    public static final String _TD18String = "TD18";
    public static final String _TD19String = "TD19";
    public static final String _TD20String = "TD20";
    public static final String _TD99String = "TD99";
    /**
     * Assigned in the static block from new String copies, equal in content to the literals above
     * but distinct objects, so only equals comparisons are reliable for them.
     */
    public static final String _TD01;
    public static final String _TD02;
    public static final String _TD03;
    public static final String _TD04;
    public static final String _TD05;
    public static final String _TD06;
    public static final String _TD07;
    public static final String _TD08;
    public static final String _TD09;
    public static final String _TD10;
    public static final String _TD11;
    public static final String _TD12;
    public static final String _TD13;
    public static final String _TD14;
    public static final String _TD15;
    public static final String _TD16;
    public static final String _TD17;
    public static final String _TD18;
    public static final String _TD19;
    public static final String _TD20;
    public static final String _TD99;
    /**
     * The canonical instances; obtaining instances only through these fields, fromValue,
     * fromString or deserialization keeps == comparisons valid.
     */
    public static final EnumTipoDocumental TD01;
    public static final EnumTipoDocumental TD02;
    public static final EnumTipoDocumental TD03;
    public static final EnumTipoDocumental TD04;
    public static final EnumTipoDocumental TD05;
    public static final EnumTipoDocumental TD06;
    public static final EnumTipoDocumental TD07;
    public static final EnumTipoDocumental TD08;
    public static final EnumTipoDocumental TD09;
    public static final EnumTipoDocumental TD10;
    public static final EnumTipoDocumental TD11;
    public static final EnumTipoDocumental TD12;
    public static final EnumTipoDocumental TD13;
    public static final EnumTipoDocumental TD14;
    public static final EnumTipoDocumental TD15;
    public static final EnumTipoDocumental TD16;
    public static final EnumTipoDocumental TD17;
    public static final EnumTipoDocumental TD18;
    public static final EnumTipoDocumental TD19;
    public static final EnumTipoDocumental TD20;
    public static final EnumTipoDocumental TD99;

    protected EnumTipoDocumental(String value)
    {
        this.value = value;
        // Registration uses toString(), which is the code itself; a second instance with the same
        // code, for example from a subclass via this protected constructor, overwrites the map
        // entry.
        valueMap.put(toString(), this);
    }

    public String getValue()
    {
        return value;
    }

    public static EnumTipoDocumental fromValue(String value)
        throws IllegalStateException
    {
        // Checks the twenty-one constants one after another and returns the first exact match, so
        // "TD20" takes twenty tests and "TD99" twenty-one. Matching is exact and case-sensitive:
        // "TD5" does not match TD05, and "td05", "TD21" or null all reach the final
        // IllegalArgumentException.
        if(TD01.value.equals(value))
            return TD01;
        if(TD02.value.equals(value))
            return TD02;
        if(TD03.value.equals(value))
            return TD03;
        if(TD04.value.equals(value))
            return TD04;
        if(TD05.value.equals(value))
            return TD05;
        if(TD06.value.equals(value))
            return TD06;
        if(TD07.value.equals(value))
            return TD07;
        if(TD08.value.equals(value))
            return TD08;
        if(TD09.value.equals(value))
            return TD09;
        if(TD10.value.equals(value))
            return TD10;
        if(TD11.value.equals(value))
            return TD11;
        if(TD12.value.equals(value))
            return TD12;
        if(TD13.value.equals(value))
            return TD13;
        if(TD14.value.equals(value))
            return TD14;
        if(TD15.value.equals(value))
            return TD15;
        if(TD16.value.equals(value))
            return TD16;
        if(TD17.value.equals(value))
            return TD17;
        if(TD18.value.equals(value))
            return TD18;
        if(TD19.value.equals(value))
            return TD19;
        if(TD20.value.equals(value))
            return TD20;
        if(TD99.value.equals(value))
            return TD99;
        else
            throw new IllegalArgumentException();
    }

    public static EnumTipoDocumental fromString(String value)
        throws IllegalStateException
    {
        // The map lookup resolves every registered code in one step; a null argument passes it,
        // since HashMap accepts a null key, and then throws NullPointerException at the first
        // equals below.
        EnumTipoDocumental ret = (EnumTipoDocumental)valueMap.get(value);
        if(ret != null)
            return ret;
        // The constructor registered all twenty-one codes under the same text these tests use, so
        // a string that missed the map misses each test too and ends in IllegalArgumentException.
        if(value.equals("TD01"))
            return TD01;
        if(value.equals("TD02"))
            return TD02;
        if(value.equals("TD03"))
            return TD03;
        if(value.equals("TD04"))
            return TD04;
        if(value.equals("TD05"))
            return TD05;
        if(value.equals("TD06"))
            return TD06;
        if(value.equals("TD07"))
            return TD07;
        if(value.equals("TD08"))
            return TD08;
        if(value.equals("TD09"))
            return TD09;
        if(value.equals("TD10"))
            return TD10;
        if(value.equals("TD11"))
            return TD11;
        if(value.equals("TD12"))
            return TD12;
        if(value.equals("TD13"))
            return TD13;
        if(value.equals("TD14"))
            return TD14;
        if(value.equals("TD15"))
            return TD15;
        if(value.equals("TD16"))
            return TD16;
        if(value.equals("TD17"))
            return TD17;
        if(value.equals("TD18"))
            return TD18;
        if(value.equals("TD19"))
            return TD19;
        if(value.equals("TD20"))
            return TD20;
        if(value.equals("TD99"))
            return TD99;
        else
            throw new IllegalArgumentException();
    }

    public String toString()
    {
        // Returns the code itself, which is also the map key written by the constructor.
        return value.toString();
    }

    private Object readResolve()
        throws ObjectStreamException
    {
        // Serialization calls this after reading an instance and keeps the returned static
        // constant instead of the fresh copy, so == still works afterwards; a stream carrying a
        // code outside the set makes fromValue throw IllegalArgumentException here.
        return fromValue(getValue());
    }

    public boolean equals(Object obj)
    {
        // Equal codes make equal instances regardless of identity, and null or other types give
        // false through the instanceof test.
        if(!(obj instanceof EnumTipoDocumental))
            return false;
        else
            return ((EnumTipoDocumental) (obj)).value.equals(value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    static 
    {
        // Must come before the constructor calls below, each of which puts into this map.
        valueMap = new HashMap();
        _TD01 = new String("TD01");
        _TD02 = new String("TD02");
        _TD03 = new String("TD03");
        _TD04 = new String("TD04");
        _TD05 = new String("TD05");
        _TD06 = new String("TD06");
        _TD07 = new String("TD07");
        _TD08 = new String("TD08");
        _TD09 = new String("TD09");
        _TD10 = new String("TD10");
        _TD11 = new String("TD11");
        _TD12 = new String("TD12");
        _TD13 = new String("TD13");
        _TD14 = new String("TD14");
        _TD15 = new String("TD15");
        _TD16 = new String("TD16");
        _TD17 = new String("TD17");
        _TD18 = new String("TD18");
        _TD19 = new String("TD19");
        _TD20 = new String("TD20");
        _TD99 = new String("TD99");
        // Instances are built after the code strings, so every constructor receives a non-null
        // code and toString can key the map.
        TD01 = new EnumTipoDocumental(_TD01);
        TD02 = new EnumTipoDocumental(_TD02);
        TD03 = new EnumTipoDocumental(_TD03);
        TD04 = new EnumTipoDocumental(_TD04);
        TD05 = new EnumTipoDocumental(_TD05);
        TD06 = new EnumTipoDocumental(_TD06);
        TD07 = new EnumTipoDocumental(_TD07);
        TD08 = new EnumTipoDocumental(_TD08);
        TD09 = new EnumTipoDocumental(_TD09);
        TD10 = new EnumTipoDocumental(_TD10);
        TD11 = new EnumTipoDocumental(_TD11);
        TD12 = new EnumTipoDocumental(_TD12);
        TD13 = new EnumTipoDocumental(_TD13);
        TD14 = new EnumTipoDocumental(_TD14);
        TD15 = new EnumTipoDocumental(_TD15);
        TD16 = new EnumTipoDocumental(_TD16);
        TD17 = new EnumTipoDocumental(_TD17);
        TD18 = new EnumTipoDocumental(_TD18);
        TD19 = new EnumTipoDocumental(_TD19);
        TD20 = new EnumTipoDocumental(_TD20);
        TD99 = new EnumTipoDocumental(_TD99);
    }
}
