// Stand-in for IAIK-CMS (iaik.cms), members called by this project only. A built SignerInfo is
// signed by BouncyCastle when its SignedData is encoded.
package iaik.cms;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;

import java.security.PrivateKey;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.cms.SignerInformation;

/** One signer of a SignedData: its certificate, algorithms, key and signed attributes. */
public class SignerInfo {

	final IssuerAndSerialNumber issuerAndSerialNumber;
	final AlgorithmID digestAlgorithm;
	final AlgorithmID signatureAlgorithm;
	final PrivateKey privateKey;
	private Attribute[] signedAttributes;
	private final SignerInformation decoded;

	public SignerInfo(IssuerAndSerialNumber issuerAndSerialNumber, AlgorithmID digestAlgorithm,
			AlgorithmID signatureAlgorithm, PrivateKey privateKey) {
		this.issuerAndSerialNumber = issuerAndSerialNumber;
		this.digestAlgorithm = digestAlgorithm;
		this.signatureAlgorithm = signatureAlgorithm;
		this.privateKey = privateKey;
		this.decoded = null;
	}

	SignerInfo(SignerInformation decoded) {
		this.issuerAndSerialNumber = null;
		this.digestAlgorithm = null;
		this.signatureAlgorithm = null;
		this.privateKey = null;
		this.decoded = decoded;
	}

	public void setSignedAttributes(Attribute[] attributes) {
		this.signedAttributes = attributes;
	}

	Attribute[] getSignedAttributes() {
		return signedAttributes;
	}

	/** The signed attribute of the given type, or null when there is none. */
	public Attribute getSignedAttribute(ObjectID type) {
		if (decoded != null) {
			if (decoded.getSignedAttributes() == null) {
				return null;
			}
			org.bouncycastle.asn1.cms.Attribute a = decoded.getSignedAttributes().get(
					new DERObjectIdentifier(type.getID()));
			return a == null ? null : new Attribute(a);
		}
		if (signedAttributes != null) {
			for (int i = 0; i < signedAttributes.length; i++) {
				if (signedAttributes[i] != null && signedAttributes[i].getType().equals(type)) {
					return signedAttributes[i];
				}
			}
		}
		return null;
	}
}
