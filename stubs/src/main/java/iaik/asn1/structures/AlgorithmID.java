// Stand-in for IAIK-JCE (iaik.asn1.structures), members called by this project only.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/** An algorithm identifier (OID and, for SHA-1 and RSA, NULL parameters). */
public class AlgorithmID {

	public static final AlgorithmID sha1 = new AlgorithmID("1.3.14.3.2.26", "SHA", true);
	public static final AlgorithmID rsaEncryption = new AlgorithmID("1.2.840.113549.1.1.1", "RSA", true);
	public static final AlgorithmID dsa_With_SHA1 = new AlgorithmID("1.2.840.10040.4.3", "DSA", false);
	public static final AlgorithmID ecdsaWithSHA1 = new AlgorithmID("1.2.840.10045.4.1", "ECDSA", false);

	private final ObjectID algorithm;
	private final boolean nullParameters;

	/**
	 * Private here, so only these four constants exist; IAIK's AlgorithmID has public constructors
	 * and many more constants.
	 */
	private AlgorithmID(String oid, String name, boolean nullParameters) {
		this.algorithm = new ObjectID(oid, name);
		this.nullParameters = nullParameters;
	}

	public ObjectID getAlgorithm() {
		return algorithm;
	}

	public String getName() {
		return algorithm.getName();
	}

	public ASN1Object toASN1Object() {
		DERObjectIdentifier oid = new DERObjectIdentifier(algorithm.getID());
		return new ASN1Object(nullParameters ? new AlgorithmIdentifier(oid, DERNull.INSTANCE)
				: new AlgorithmIdentifier(oid));
	}
}
