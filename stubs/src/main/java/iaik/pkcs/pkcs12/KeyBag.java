// Stand-in for IAIK-JCE (iaik.pkcs.pkcs12), members called by this project only.
package iaik.pkcs.pkcs12;

import java.security.PrivateKey;

/** The private key of a PKCS#12 file and its localKeyID. */
public class KeyBag {

	private final PrivateKey privateKey;
	private final byte[] localKeyID;

	KeyBag(PrivateKey privateKey, byte[] localKeyID) {
		this.privateKey = privateKey;
		this.localKeyID = localKeyID;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public byte[] getLocalKeyID() {
		return localKeyID;
	}
}
