// Part of the stand-in servers (time-stamp and OCSP): their test keys, read from a PKCS#12 file
// that a setting names, or made at first use (self-signed RSA, with the extended key usage the
// service needs). None is taken from elsewhere.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/** Keys and certificates for the stand-in servers. */
public final class StandInKeys {

	private StandInKeys() {
	}

	/** Installs BouncyCastle, which the stand-in servers work with, once. */
	public static void installBC() {
		synchronized (Security.class) {
			if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
				Security.addProvider(new BouncyCastleProvider());
			}
		}
	}

	/**
	 * The key of the PKCS#12 file named by the setting (system property {@code setting}, password
	 * in {@code setting + ".password"}), or else a new self-signed one for {@code dn}.
	 */
	public static KeyStore.PrivateKeyEntry fromSetting(String setting, String dn, KeyPurposeId usage)
			throws GeneralSecurityException, IOException {
		String path = System.getProperty(setting);
		if (path != null && path.length() > 0) {
			return load(new File(path), System.getProperty(setting + ".password", ""));
		}
		return make(dn, usage);
	}

	/** The first private key entry of a PKCS#12 file. */
	public static KeyStore.PrivateKeyEntry load(File p12, String password) throws GeneralSecurityException,
			IOException {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(p12);
		try {
			ks.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		for (String alias : Collections.list(ks.aliases())) {
			if (ks.isKeyEntry(alias)) {
				return (KeyStore.PrivateKeyEntry) ks.getEntry(alias, new KeyStore.PasswordProtection(password
						.toCharArray()));
			}
		}
		throw new GeneralSecurityException("El PKCS#12 " + p12 + " no tiene clave privada");
	}

	/**
	 * A new RSA key with a self-signed certificate, valid for ten years; with {@code usage} its
	 * only (critical) extended key usage, without it a CA certificate.
	 */
	public static KeyStore.PrivateKeyEntry make(String dn, KeyPurposeId usage) throws GeneralSecurityException {
		installBC();
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		gen.setIssuerDN(new X500Principal(dn));
		gen.setSubjectDN(new X500Principal(dn));
		gen.setNotBefore(new Date(System.currentTimeMillis() - 3600000L));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 10L * 365 * 24 * 3600000L));
		gen.setPublicKey(kp.getPublic());
		gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
		if (usage != null) {
			gen.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(usage));
		} else {
			gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		}
		X509Certificate cert = gen.generate(kp.getPrivate(), BouncyCastleProvider.PROVIDER_NAME);
		return new KeyStore.PrivateKeyEntry(kp.getPrivate(), new Certificate[] { cert });
	}

	/** Writes the entry to a PKCS#12 file under the alias. */
	public static void store(KeyStore.PrivateKeyEntry entry, String alias, String password, File p12)
			throws GeneralSecurityException, IOException {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry(alias, entry.getPrivateKey(), password.toCharArray(), entry.getCertificateChain());
		OutputStream out = new FileOutputStream(p12);
		try {
			ks.store(out, password.toCharArray());
		} finally {
			out.close();
		}
	}
}
