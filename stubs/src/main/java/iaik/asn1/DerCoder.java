// Stand-in for IAIK-JCE (iaik.asn1), members called by this project only. DER coding is done by
// BouncyCastle.
package iaik.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;

/** DER encoder and decoder. */
public final class DerCoder {

	private DerCoder() {
	}

	public static ASN1Object decode(byte[] encoded) throws CodingException {
		if (encoded == null) {
			throw new CodingException("no hay datos que decodificar");
		}
		try {
			ASN1InputStream in = new ASN1InputStream(encoded);
			DERObject obj = in.readObject();
			if (obj == null || in.readObject() != null) {
				throw new CodingException("los datos no son un unico valor ASN.1");
			}
			return new ASN1Object(obj);
		} catch (IOException e) {
			throw new CodingException("DER mal formado: " + e.getMessage());
		} catch (RuntimeException e) {
			throw new CodingException("DER mal formado: " + e.getMessage());
		}
	}

	public static byte[] encode(ASN1Object obj) {
		return obj.toDERObject().getDEREncoded();
	}

	public static void encodeTo(ASN1Object obj, OutputStream out) throws IOException {
		out.write(encode(obj));
	}
}
