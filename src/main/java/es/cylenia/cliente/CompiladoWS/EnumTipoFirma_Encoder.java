/*
 * Converts signature-type constants to and from XML text for the JAX-RPC runtime through one
 * shared instance. Writing takes the constant's code and hands it to the standard XSD string
 * encoder; reading decodes the text with that encoder and maps it back with
 * EnumTipoFirma.fromValue.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoder;
import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoderBase;
import com.sun.xml.rpc.encoding.simpletype.XSDStringEncoder;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

public class EnumTipoFirma_Encoder
    extends SimpleTypeEncoderBase {

    private static final SimpleTypeEncoder encoder = XSDStringEncoder
        .getInstance();
    private static final EnumTipoFirma_Encoder instance =
        new EnumTipoFirma_Encoder();

    private EnumTipoFirma_Encoder() {
    }

    public static SimpleTypeEncoder getInstance() {
        return instance;
    }

    public String objectToString(Object obj, XMLWriter writer)
        throws java.lang.Exception {
        // Any object other than an EnumTipoFirma fails here with ClassCastException.
        String value = ((EnumTipoFirma) obj).getValue();

        return encoder.objectToString(value, writer);
    }

    public Object stringToObject(String str, XMLReader reader)
        throws java.lang.Exception {
        // Text that is not one of the six codes ends in IllegalArgumentException from fromValue.
        return EnumTipoFirma.fromValue((String) encoder.stringToObject(str,
            reader));
    }
}
