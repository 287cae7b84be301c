// Stand-in for IAIK-CMS (iaik.smime.ess), members called by this project only. The structure is
// BouncyCastle's; the hash is SHA-1 of the certificate's encoding (RFC 2634).
package iaik.smime.ess;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509Name;

/** Identifies a certificate by its SHA-1 hash and, optionally, its issuer and serial number. */
public class ESSCertID {

	private final org.bouncycastle.asn1.ess.ESSCertID id;

	public ESSCertID(X509Certificate cert, boolean includeIssuerSerial)
			throws CertificateException, NoSuchAlgorithmException {
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
		if (includeIssuerSerial) {
			IssuerSerial is = new IssuerSerial(new GeneralNames(new GeneralName(issuerName(cert))),
					new DERInteger(cert.getSerialNumber()));
			this.id = new org.bouncycastle.asn1.ess.ESSCertID(hash, is);
		} else {
			this.id = new org.bouncycastle.asn1.ess.ESSCertID(hash);
		}
	}

	private static X509Name issuerName(X509Certificate cert) {
		try {
			return X509Name.getInstance(ASN1Object.fromByteArray(cert.getIssuerX500Principal().getEncoded()));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public ESSCertID(org.bouncycastle.asn1.ess.ESSCertID id) {
		this.id = id;
	}

	public org.bouncycastle.asn1.ess.ESSCertID toBC() {
		return id;
	}

	public byte[] getCertHash() {
		return id.getCertHash();
	}

	/** Null when the identifier carries no issuer and serial number. */
	public ESSIssuerSerial getIssuerSerial() {
		return id.getIssuerSerial() == null ? null : new ESSIssuerSerial(id.getIssuerSerial());
	}

	/**
	 * True when the hash matches the certificate and, if present, the serial number and the issuer
	 * name too.
	 */
	public boolean identifiesCert(X509Certificate cert) throws NoSuchAlgorithmException {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
			if (!Arrays.equals(hash, id.getCertHash())) {
				return false;
			}
		} catch (CertificateException e) {
			return false;
		}
		IssuerSerial is = id.getIssuerSerial();
		if (is == null) {
			return true;
		}
		if (!is.getSerial().getValue().equals(cert.getSerialNumber())) {
			return false;
		}
		X509Name issuer = issuerName(cert);
		GeneralName[] names = is.getIssuer().getNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].getTagNo() == GeneralName.directoryName
					&& X509Name.getInstance(names[i].getName()).equals(issuer)) {
				return true;
			}
		}
		return false;
	}
}
