// Stand-in for IAIK-JCE (iaik.x509.extensions), members called by this project only.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;

import java.math.BigInteger;

/** The CRL number extension (2.5.29.20). */
public class CRLNumber {

	/**
	 * A plain value holder here, unlike IAIK-JCE, where CRLNumber extends V3Extension.
	 */
	public static final ObjectID oid = new ObjectID("2.5.29.20", "CRLNumber");

	private final BigInteger crlNumber;

	public CRLNumber(BigInteger crlNumber) {
		this.crlNumber = crlNumber;
	}

	public BigInteger getCRLNumber() {
		return crlNumber;
	}
}
