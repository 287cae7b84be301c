// Stand-in for the SafeNet/Chrysalis Luna HSM JCA (com.chrysalisits.crypto), members called by this
// project only (see LunaSlotManager). It reuses the certificate wrapper of the IAIK stand-in.
package com.chrysalisits.crypto;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/** A certificate object of the HSM partition. */
public class LunaCertificateX509 extends iaik.x509.X509Certificate {

	private static final long serialVersionUID = 1L;

	LunaCertificateX509(byte[] encoded) throws CertificateException {
		super(encoded);
	}

	/** The certificate with the given label, or null when the partition has none. */
	public static LunaCertificateX509 LocateCertByAlias(String alias) {
		try {
			Certificate c = LunaSlotManager.getInstance().session().getCertificate(alias);
			return c == null ? null : new LunaCertificateX509(c.getEncoded());
		} catch (IllegalStateException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("No se pudo leer el certificado '" + alias + "': " + e.getMessage());
		}
	}
}
