/*
 * Singleton JAX-RPC encoder for EnumTipoDocumental; XML text handling goes to the shared XSD
 * string encoder, and this class only converts between a constant and its code.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoder;
import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoderBase;
import com.sun.xml.rpc.encoding.simpletype.XSDStringEncoder;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

public class EnumTipoDocumental_Encoder extends SimpleTypeEncoderBase
{

    private static final SimpleTypeEncoder encoder = XSDStringEncoder.getInstance();
    private static final EnumTipoDocumental_Encoder instance = new EnumTipoDocumental_Encoder();

    private EnumTipoDocumental_Encoder()
    {
    }

    public static SimpleTypeEncoder getInstance()
    {
        return instance;
    }

    public String objectToString(Object obj, XMLWriter xmlWriter)
        throws Exception
    {
        // Passing anything other than an EnumTipoDocumental throws ClassCastException here.
        String value = ((EnumTipoDocumental)obj).getValue();
        return encoder.objectToString(value, xmlWriter);
    }

    public Object stringToObject(String str, XMLReader xmlReader)
        throws Exception
    {
        // A decoded code outside TD01 to TD20 and TD99 makes fromValue throw
        // IllegalArgumentException.
        return EnumTipoDocumental.fromValue((String)encoder.stringToObject(str, xmlReader));
    }
}
