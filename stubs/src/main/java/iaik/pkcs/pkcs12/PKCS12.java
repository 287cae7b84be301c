// Stand-in for IAIK-JCE (iaik.pkcs.pkcs12), members called by this project only. The file is read
// by the JDK's PKCS12 KeyStore.
package iaik.pkcs.pkcs12;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PKCS12Attribute;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * A PKCS#12 file: read in the constructor, opened with {@link #decrypt(char[])}, which gives its
 * first private key and all its certificates (each key's chain, then the trusted certificates).
 */
public class PKCS12 {

	private static final String LOCAL_KEY_ID = "1.2.840.113549.1.9.21";

	private final byte[] encoded;
	private KeyBag keyBag;
	private CertificateBag[] certificateBags;

	public PKCS12(InputStream is) throws PKCSParsingException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		encoded = out.toByteArray();
		try {
			if (!(new ASN1InputStream(encoded).readObject() instanceof ASN1Sequence)) {
				throw new PKCSParsingException("no es un PKCS#12 (PFX)");
			}
		} catch (IOException e) {
			throw new PKCSParsingException("PKCS#12 mal formado: " + e.getMessage());
		}
	}

	public void decrypt(char[] password) throws PKCSException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(encoded), password);
			List<CertificateBag> bags = new ArrayList<CertificateBag>();
			List<Certificate> seen = new ArrayList<Certificate>();
			for (String alias : Collections.list(ks.aliases())) {
				if (ks.isKeyEntry(alias)) {
					KeyStore.PrivateKeyEntry e = (KeyStore.PrivateKeyEntry) ks.getEntry(alias,
							new KeyStore.PasswordProtection(password));
					byte[] id = localKeyID(e);
					if (keyBag == null) {
						keyBag = new KeyBag(e.getPrivateKey(), id);
					}
					Certificate[] chain = e.getCertificateChain();
					for (int i = 0; i < chain.length; i++) {
						if (!seen.contains(chain[i])) {
							seen.add(chain[i]);
							bags.add(new CertificateBag(new X509Certificate(chain[i].getEncoded()), i == 0 ? id : null));
						}
					}
				} else if (ks.isCertificateEntry(alias) && !seen.contains(ks.getCertificate(alias))) {
					seen.add(ks.getCertificate(alias));
					bags.add(new CertificateBag(new X509Certificate(ks.getCertificate(alias).getEncoded()), null));
				}
			}
			certificateBags = bags.toArray(new CertificateBag[bags.size()]);
		} catch (Exception e) {
			throw new PKCSException("No se pudo abrir el PKCS#12: " + e.getMessage());
		}
	}

	/** The localKeyID attribute of the entry, or null. */
	private static byte[] localKeyID(KeyStore.Entry e) throws IOException {
		for (KeyStore.Entry.Attribute a : e.getAttributes()) {
			if (LOCAL_KEY_ID.equals(a.getName())) {
				org.bouncycastle.asn1.cms.Attribute attr = org.bouncycastle.asn1.cms.Attribute.getInstance(
						new ASN1InputStream(((PKCS12Attribute) a).getEncoded()).readObject());
				return ((ASN1OctetString) attr.getAttrValues().getObjectAt(0)).getOctets();
			}
		}
		return null;
	}

	public KeyBag getKeyBag() {
		return keyBag;
	}

	public CertificateBag[] getCertificateBags() {
		return certificateBags;
	}
}
