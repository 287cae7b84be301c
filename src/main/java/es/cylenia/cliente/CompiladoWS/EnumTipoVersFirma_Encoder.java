/*
 * Converts signature-version constants to and from XML text for the JAX-RPC runtime through one
 * shared instance. Writing passes the constant's code to the standard XSD string encoder; reading
 * decodes the text with that encoder and resolves it through EnumTipoVersFirma.fromValue.
 */
package es.cylenia.cliente.CompiladoWS;

import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoder;
import com.sun.xml.rpc.encoding.simpletype.SimpleTypeEncoderBase;
import com.sun.xml.rpc.encoding.simpletype.XSDStringEncoder;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

public class EnumTipoVersFirma_Encoder
    extends SimpleTypeEncoderBase {

    private static final SimpleTypeEncoder encoder = XSDStringEncoder
        .getInstance();
    private static final EnumTipoVersFirma_Encoder instance =
        new EnumTipoVersFirma_Encoder();

    private EnumTipoVersFirma_Encoder() {
    }

    public static SimpleTypeEncoder getInstance() {
        return instance;
    }

    public String objectToString(Object obj, XMLWriter writer)
        throws java.lang.Exception {
        // A non-EnumTipoVersFirma argument fails here with ClassCastException.
        String value = ((EnumTipoVersFirma) obj).getValue();

        return encoder.objectToString(value, writer);
    }

    public Object stringToObject(String str, XMLReader reader)
        throws java.lang.Exception {
        // Text outside the five codes makes fromValue throw IllegalArgumentException.
        return EnumTipoVersFirma.fromValue((String) encoder.stringToObject(str,
            reader));
    }
}
