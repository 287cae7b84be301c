// Stand-in for IAIK-JCE (iaik.x509), members called by this project only. Parsing and checks are
// done by the JDK's X.509 CRL factory.
package iaik.x509;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.x509.extensions.CRLNumber;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;

/** An X.509 CRL that also gives its extensions as objects. */
public class X509CRL extends java.security.cert.X509CRL {

	private final java.security.cert.X509CRL crl;

	public X509CRL(byte[] encoded) throws CRLException {
		try {
			this.crl = (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509")
					.generateCRL(new ByteArrayInputStream(encoded));
		} catch (CertificateException e) {
			throw new CRLException(e.getMessage());
		}
	}

	/**
	 * The extension with the given identifier, or null when the CRL has none: a {@link CRLNumber}
	 * for {@link CRLNumber#oid}, otherwise the extension's value as an ASN.1 object.
	 */
	public Object getExtension(ObjectID oid) throws X509ExtensionInitException {
		byte[] ext = crl.getExtensionValue(oid.getID());
		if (ext == null) {
			return null;
		}
		try {
			DERObject value = org.bouncycastle.asn1.ASN1Object.fromByteArray(
					((ASN1OctetString) org.bouncycastle.asn1.ASN1Object.fromByteArray(ext)).getOctets());
			// Only the CRL number gets a typed object here, and every other identifier comes back
			// as a bare ASN.1 value; IAIK-JCE's X509CRL.getExtension instead returns a V3Extension
			// subclass for the extensions it knows.
			if (CRLNumber.oid.equals(oid)) {
				return new CRLNumber(((DERInteger) value).getPositiveValue());
			}
			return new ASN1Object(value);
		} catch (IOException e) {
			throw new X509ExtensionInitException("extension " + oid.getID() + " mal formada: " + e.getMessage());
		} catch (ClassCastException e) {
			throw new X509ExtensionInitException("extension " + oid.getID() + " mal formada");
		}
	}

	public byte[] toByteArray() {
		try {
			return crl.getEncoded();
		} catch (CRLException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] getEncoded() throws CRLException {
		return crl.getEncoded();
	}

	public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		crl.verify(key);
	}

	public void verify(PublicKey key, String sigProvider) throws CRLException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		crl.verify(key, sigProvider);
	}

	public int getVersion() {
		return crl.getVersion();
	}

	public Principal getIssuerDN() {
		return crl.getIssuerDN();
	}

	public X500Principal getIssuerX500Principal() {
		return crl.getIssuerX500Principal();
	}

	public Date getThisUpdate() {
		return crl.getThisUpdate();
	}

	public Date getNextUpdate() {
		return crl.getNextUpdate();
	}

	public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
		return crl.getRevokedCertificate(serialNumber);
	}

	public Set<? extends X509CRLEntry> getRevokedCertificates() {
		return crl.getRevokedCertificates();
	}

	public byte[] getTBSCertList() throws CRLException {
		return crl.getTBSCertList();
	}

	public byte[] getSignature() {
		return crl.getSignature();
	}

	public String getSigAlgName() {
		return crl.getSigAlgName();
	}

	public String getSigAlgOID() {
		return crl.getSigAlgOID();
	}

	public byte[] getSigAlgParams() {
		return crl.getSigAlgParams();
	}

	public String toString() {
		return crl.toString();
	}

	public boolean isRevoked(Certificate cert) {
		return crl.isRevoked(cert);
	}

	public boolean hasUnsupportedCriticalExtension() {
		return crl.hasUnsupportedCriticalExtension();
	}

	public Set<String> getCriticalExtensionOIDs() {
		return crl.getCriticalExtensionOIDs();
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return crl.getNonCriticalExtensionOIDs();
	}

	public byte[] getExtensionValue(String oid) {
		return crl.getExtensionValue(oid);
	}
}
