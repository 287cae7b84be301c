/*
 * Singleton JAX-RPC simple-type encoder that converts EnumAcuerdos values to and from XML text,
 * delegating the text handling to the shared XSD string encoder. Writing takes the constant's
 * text; reading decodes the text and maps it back through fromValue.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoder;
import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoderBase;
import com.sun.xml.rpc.encoding.simpletype.XSDStringEncoder;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

public class EnumAcuerdos_Encoder extends SimpleTypeEncoderBase
{

    private static final SimpleTypeEncoder encoder = XSDStringEncoder.getInstance();
    private static final EnumAcuerdos_Encoder instance = new EnumAcuerdos_Encoder();

    private EnumAcuerdos_Encoder()
    {
    }

    public static SimpleTypeEncoder getInstance()
    {
        return instance;
    }

    public String objectToString(Object obj, XMLWriter xmlWriter)
        throws Exception
    {
        String value = ((EnumAcuerdos)obj).getValue();
        return encoder.objectToString(value, xmlWriter);
    }

    public Object stringToObject(String str, XMLReader xmlReader)
        throws Exception
    {
        // Text that is not one of the six constant values, including a different letter case, ends
        // in IllegalArgumentException from fromValue.
        return EnumAcuerdos.fromValue((String)encoder.stringToObject(str, xmlReader));
    }

}
