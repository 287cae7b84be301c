// Stand-in for IAIK-JCE (iaik.pkcs.pkcs12), members called by this project only.
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

/** A certificate of a PKCS#12 file and its localKeyID (null when it belongs to no key). */
public class CertificateBag {

	private final X509Certificate certificate;
	private final byte[] localKeyID;

	CertificateBag(X509Certificate certificate, byte[] localKeyID) {
		this.certificate = certificate;
		this.localKeyID = localKeyID;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public byte[] getLocalKeyID() {
		return localKeyID;
	}

	public static X509Certificate[] getCertificates(CertificateBag[] bags) {
		X509Certificate[] certs = new X509Certificate[bags.length];
		for (int i = 0; i < bags.length; i++) {
			certs[i] = bags[i].certificate;
		}
		return certs;
	}
}
