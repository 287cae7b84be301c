// Stand-in for IAIK-JCE (iaik.asn1.structures), members called by this project only.
package iaik.asn1.structures;

/** A GeneralNames value (the issuer of an ESSIssuerSerial). */
public class GeneralNames {

	private final org.bouncycastle.asn1.x509.GeneralNames names;

	public GeneralNames(org.bouncycastle.asn1.x509.GeneralNames names) {
		this.names = names;
	}

	public org.bouncycastle.asn1.x509.GeneralNames toBC() {
		return names;
	}

	public String toString() {
		return names.toString();
	}
}
