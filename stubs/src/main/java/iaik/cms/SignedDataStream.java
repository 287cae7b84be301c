// Stand-in for IAIK-CMS (iaik.cms), members called by this project only. The SignedData is built
// and signed by BouncyCastle's CMSSignedDataGenerator when it is encoded.
package iaik.cms;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Attribute;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** A CMS SignedData being built: content, signers and certificates. */
public class SignedDataStream {

	/** The content is carried inside the SignedData. */
	public static final int IMPLICIT = 1;
	/** The content is not carried (detached signature). */
	public static final int EXPLICIT = 2;

	static final Provider BC = new BouncyCastleProvider();

	byte[] content;
	ObjectID contentType;
	int mode;
	final List<SignerInfo> signerInfos = new ArrayList<SignerInfo>();
	Certificate[] certificates;

	SignedDataStream() {
	}

	public void addSignerInfo(SignerInfo signerInfo) throws NoSuchAlgorithmException {
		MessageDigest.getInstance(signerInfo.digestAlgorithm.getAlgorithm().getID(), BC);
		signerInfos.add(signerInfo);
	}

	public void setCertificates(Certificate[] certificates) {
		this.certificates = certificates;
	}

	org.bouncycastle.asn1.cms.ContentInfo toContentInfo() throws CMSException {
		return build().getContentInfo();
	}

	/** Signs and encodes what has been set. */
	CMSSignedData build() throws CMSException {
		try {
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			for (SignerInfo si : signerInfos) {
				ASN1EncodableVector v = new ASN1EncodableVector();
				Attribute[] attrs = si.getSignedAttributes();
				if (attrs != null) {
					for (int i = 0; i < attrs.length; i++) {
						if (attrs[i] != null) {
							v.add(attrs[i].toBC());
						}
					}
				}
				gen.addSigner(si.privateKey, si.issuerAndSerialNumber.getCertificate(),
						si.signatureAlgorithm.getAlgorithm().getID(), si.digestAlgorithm.getAlgorithm().getID(),
						new AttributeTable(v), null);
			}
			if (certificates != null) {
				gen.addCertificatesAndCRLs(CertStore.getInstance("Collection",
						new CollectionCertStoreParameters(Arrays.asList(certificates))));
			}
			return gen.generate(contentType.getID(), new CMSProcessableByteArray(content), mode != EXPLICIT, BC);
		} catch (Exception e) {
			throw new CMSException("no se pudo generar el SignedData: " + e);
		}
	}
}
