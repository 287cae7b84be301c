/*
 * Singleton JAX-RPC encoder for EnumEstadoElaboracion: it hands text conversion to the shared XSD
 * string encoder and only adds the step between a constant and its text.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoder;
import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoderBase;
import com.sun.xml.rpc.encoding.simpletype.XSDStringEncoder;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

public class EnumEstadoElaboracion_Encoder extends SimpleTypeEncoderBase
{

    private static final SimpleTypeEncoder encoder = XSDStringEncoder.getInstance();
    private static final EnumEstadoElaboracion_Encoder instance = new EnumEstadoElaboracion_Encoder();

    private EnumEstadoElaboracion_Encoder()
    {
    }

    public static SimpleTypeEncoder getInstance()
    {
        return instance;
    }

    public String objectToString(Object obj, XMLWriter xmlWriter)
        throws Exception
    {
        // The cast throws ClassCastException if any other type is passed in.
        String value = ((EnumEstadoElaboracion)obj).getValue();
        return encoder.objectToString(value, xmlWriter);
    }

    public Object stringToObject(String str, XMLReader xmlReader)
        throws Exception
    {
        // Decoded text goes through fromValue, so values outside EE01 to EE04 and EE99 raise
        // IllegalArgumentException.
        return EnumEstadoElaboracion.fromValue((String)encoder.stringToObject(str, xmlReader));
    }
}
