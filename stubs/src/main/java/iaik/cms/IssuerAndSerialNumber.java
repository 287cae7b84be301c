// Stand-in for IAIK-CMS (iaik.cms), members called by this project only.
package iaik.cms;

import java.security.cert.X509Certificate;

/** Names a signer's certificate by issuer and serial number; it keeps the certificate. */
public class IssuerAndSerialNumber {

	private final X509Certificate certificate;

	/**
	 * Keeps only the certificate; IAIK's class exposes the issuer and serial number instead.
	 */
	public IssuerAndSerialNumber(X509Certificate certificate) {
		this.certificate = certificate;
	}

	X509Certificate getCertificate() {
		return certificate;
	}
}
