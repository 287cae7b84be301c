/*
 * Singleton JAX-RPC encoder that writes an EnumEstadoExpediente as its text and reads text back
 * into the matching constant, with the XML-level string handling delegated to the shared XSD
 * string encoder.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoder;
import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoderBase;
import com.sun.xml.rpc.encoding.simpletype.XSDStringEncoder;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

public class EnumEstadoExpediente_Encoder extends SimpleTypeEncoderBase
{

    private static final SimpleTypeEncoder encoder = XSDStringEncoder.getInstance();
    private static final EnumEstadoExpediente_Encoder instance = new EnumEstadoExpediente_Encoder();

    private EnumEstadoExpediente_Encoder()
    {
    }

    public static SimpleTypeEncoder getInstance()
    {
        return instance;
    }

    public String objectToString(Object obj, XMLWriter xmlWriter)
        throws Exception
    {
        // Any object that is not an EnumEstadoExpediente fails this cast with ClassCastException.
        String value = ((EnumEstadoExpediente)obj).getValue();
        return encoder.objectToString(value, xmlWriter);
    }

    public Object stringToObject(String str, XMLReader xmlReader)
        throws Exception
    {
        // Text other than E01, E02 or E03 ends in IllegalArgumentException from fromValue.
        return EnumEstadoExpediente.fromValue((String)encoder.stringToObject(str, xmlReader));
    }
}
