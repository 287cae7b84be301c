// Stand-in for IAIK-JCE (iaik.asn1), members called by this project only. The ASN.1 value is held
// and coded by BouncyCastle.
package iaik.asn1;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;

/**
 * An ASN.1 value. The stand-ins of the other IAIK and Entrust packages reach the BouncyCastle
 * value through {@link #toDERObject()}.
 */
public class ASN1Object {

	private final DERObject value;

	/**
	 * Wraps any BouncyCastle value; in IAIK, ASN1Object is abstract with per-type subclasses.
	 */
	public ASN1Object(DEREncodable value) {
		this.value = value.getDERObject();
	}

	public DERObject toDERObject() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof ASN1Object && value.equals(((ASN1Object) o).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value.toString();
	}
}
