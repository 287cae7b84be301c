/*
 * Converts result-type constants to and from XML text for the JAX-RPC runtime through one shared
 * instance. Writing sends the constant's code through the standard XSD string encoder; reading
 * decodes the text with that encoder and resolves it with EnumTipoResultado.fromValue.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoder;
import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoderBase;
import com.sun.xml.rpc.encoding.simpletype.XSDStringEncoder;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

public class EnumTipoResultado_Encoder
    extends SimpleTypeEncoderBase {

    private static final SimpleTypeEncoder encoder = XSDStringEncoder
        .getInstance();
    private static final EnumTipoResultado_Encoder instance =
        new EnumTipoResultado_Encoder();

    private EnumTipoResultado_Encoder() {
    }

    public static SimpleTypeEncoder getInstance() {
        return instance;
    }

    @Override
	public String objectToString(Object obj, XMLWriter writer)
        throws java.lang.Exception {
        // Passing any object that is not an EnumTipoResultado throws ClassCastException here.
        String value = ((EnumTipoResultado) obj).getValue();

        return encoder.objectToString(value, writer);
    }

    @Override
	public Object stringToObject(String str, XMLReader reader)
        throws java.lang.Exception {
        // Decoded text outside the four codes makes fromValue throw IllegalArgumentException.
        return EnumTipoResultado.fromValue((String) encoder.stringToObject(str,
            reader));
    }
}
