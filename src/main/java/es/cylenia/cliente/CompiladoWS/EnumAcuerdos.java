/*
 * Models a closed set of six string-valued constants as canonical instances of one serializable
 * class. The static block creates a shared map and then each instance, whose constructor registers
 * it in that map under its text. fromValue and fromString map incoming text back to those same
 * instances, and readResolve sends deserialized copies through fromValue so identity comparison
 * still holds. Equality and hashing rest on the text alone.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EnumAcuerdos implements Serializable
{

    private String value;
    /**
     * Shared by all instances and written only by the constructor, so the static block has to
     * create it before building any constant; otherwise the first put would throw
     * NullPointerException.
     */
    private static Map valueMap;
    public static final String _ProofOfOriginString = "ProofOfOrigin";
    public static final String _ProofOfReceiptString = "ProofOfReceipt";
    public static final String _ProofOfDeliveryString = "ProofOfDelivery";
    public static final String _ProofOfSenderString = "ProofOfSender";
    public static final String _ProofOfApprovalString = "ProofOfApproval";
    public static final String _ProofOfCreationString = "ProofOfCreation";
    /**
     * Filled in the static block with new String copies, so each equals its literal counterpart
     * above but is a distinct object; compare these with equals, not ==.
     */
    public static final String _ProofOfOrigin;
    public static final String _ProofOfReceipt;
    public static final String _ProofOfDelivery;
    public static final String _ProofOfSender;
    public static final String _ProofOfApproval;
    public static final String _ProofOfCreation;
    public static final EnumAcuerdos ProofOfOrigin;
    public static final EnumAcuerdos ProofOfReceipt;
    public static final EnumAcuerdos ProofOfDelivery;
    public static final EnumAcuerdos ProofOfSender;
    public static final EnumAcuerdos ProofOfApproval;
    public static final EnumAcuerdos ProofOfCreation;

    protected EnumAcuerdos(String value)
    {
        this.value = value;
        valueMap.put(toString(), this);
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Tests the six constants in declaration order and returns the first whose text matches
     * exactly: fromValue("ProofOfReceipt") fails the first test and succeeds on the second. The
     * match is case-sensitive, and an unknown string or null ends in IllegalArgumentException.
     */
    public static EnumAcuerdos fromValue(String value)
        throws IllegalStateException
    {
        if(ProofOfOrigin.value.equals(value))
            return ProofOfOrigin;
        if(ProofOfReceipt.value.equals(value))
            return ProofOfReceipt;
        if(ProofOfDelivery.value.equals(value))
            return ProofOfDelivery;
        if(ProofOfSender.value.equals(value))
            return ProofOfSender;
        if(ProofOfApproval.value.equals(value))
            return ProofOfApproval;
        if(ProofOfCreation.value.equals(value))
            return ProofOfCreation;
        else
            throw new IllegalArgumentException();
    }

    public static EnumAcuerdos fromString(String value)
        throws IllegalStateException
    {
        // The map lookup comes first; a null argument gets past it, as HashMap accepts a null key,
        // and then fails with NullPointerException at the first equals call below.
        EnumAcuerdos ret = (EnumAcuerdos)valueMap.get(value);
        if(ret != null)
            return ret;
        if(value.equals("ProofOfOrigin"))
            return ProofOfOrigin;
        if(value.equals("ProofOfReceipt"))
            return ProofOfReceipt;
        if(value.equals("ProofOfDelivery"))
            return ProofOfDelivery;
        if(value.equals("ProofOfSender"))
            return ProofOfSender;
        if(value.equals("ProofOfApproval"))
            return ProofOfApproval;
        if(value.equals("ProofOfCreation"))
            return ProofOfCreation;
        else
            throw new IllegalArgumentException();
    }

    public String toString()
    {
        return value.toString();
    }

    /**
     * Java serialization calls this after reading an instance and keeps the returned static
     * constant instead of the new copy; text outside the six values makes fromValue throw here.
     */
    private Object readResolve()
        throws ObjectStreamException
    {
        return fromValue(getValue());
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof EnumAcuerdos))
            return false;
        else
            return ((EnumAcuerdos) (obj)).value.equals(value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    static 
    {
        valueMap = new HashMap();
        _ProofOfOrigin = new String("ProofOfOrigin");
        _ProofOfReceipt = new String("ProofOfReceipt");
        _ProofOfDelivery = new String("ProofOfDelivery");
        _ProofOfSender = new String("ProofOfSender");
        _ProofOfApproval = new String("ProofOfApproval");
        _ProofOfCreation = new String("ProofOfCreation");
        ProofOfOrigin = new EnumAcuerdos(_ProofOfOrigin);
        ProofOfReceipt = new EnumAcuerdos(_ProofOfReceipt);
        ProofOfDelivery = new EnumAcuerdos(_ProofOfDelivery);
        ProofOfSender = new EnumAcuerdos(_ProofOfSender);
        ProofOfApproval = new EnumAcuerdos(_ProofOfApproval);
        ProofOfCreation = new EnumAcuerdos(_ProofOfCreation);
    }
}
