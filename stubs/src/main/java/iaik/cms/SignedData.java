// Stand-in for IAIK-CMS (iaik.cms), members called by this project only. Building, reading and
// verifying are done by BouncyCastle's CMS classes.
package iaik.cms;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/** A CMS SignedData (RFC 5652), built here or decoded. */
public class SignedData extends SignedDataStream {

	private CMSSignedData cms;

	public SignedData(byte[] content, ObjectID contentType, int mode) {
		this.content = content;
		this.contentType = contentType;
		this.mode = mode;
	}

	SignedData(ContentInfo contentInfo) throws CMSParsingException {
		try {
			this.cms = new CMSSignedData(contentInfo);
			this.contentType = new ObjectID(cms.getSignedContentTypeOID());
			this.content = cms.getSignedContent() == null ? null : (byte[]) cms.getSignedContent().getContent();
		} catch (RuntimeException e) {
			throw new CMSParsingException("SignedData mal formado: " + e);
		}
	}

	public void addSignerInfo(SignerInfo signerInfo) throws java.security.NoSuchAlgorithmException {
		super.addSignerInfo(signerInfo);
		cms = null;
	}

	public void setCertificates(Certificate[] certificates) {
		super.setCertificates(certificates);
		cms = null;
	}

	CMSSignedData cms() throws CMSException {
		if (cms == null) {
			cms = build();
		}
		return cms;
	}

	public byte[] getContent() {
		return content;
	}

	public ObjectID getEncapsulatedContentType() {
		return contentType;
	}

	/**
	 * For a SignedData built here, this stub signs it first and returns new SignerInfo objects
	 * read back from the result, not the ones passed to addSignerInfo as IAIK-CMS does; a failed
	 * build becomes an IllegalStateException.
	 */
	public SignerInfo[] getSignerInfos() {
		try {
			Collection<?> signers = cms().getSignerInfos().getSigners();
			List<SignerInfo> r = new ArrayList<SignerInfo>();
			for (Object s : signers) {
				r.add(new SignerInfo((SignerInformation) s));
			}
			return r.toArray(new SignerInfo[r.size()]);
		} catch (CMSException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/** The certificates carried, as {@link iaik.x509.X509Certificate}s. */
	public Certificate[] getCertificates() {
		return getX509Certificates();
	}

	public iaik.x509.X509Certificate[] getX509Certificates() {
		try {
			Collection<? extends Certificate> certs = cms().getCertificatesAndCRLs("Collection", BC)
					.getCertificates(null);
			List<iaik.x509.X509Certificate> r = new ArrayList<iaik.x509.X509Certificate>();
			for (Certificate c : certs) {
				r.add(new iaik.x509.X509Certificate(c.getEncoded()));
			}
			return r.toArray(new iaik.x509.X509Certificate[r.size()]);
		} catch (CMSException e) {
			throw new IllegalStateException(e.getMessage());
		} catch (CertificateException e) {
			throw new IllegalStateException(e.getMessage());
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Verifies the signature of the signer that the certificate names (issuer and serial number)
	 * with the certificate's public key, and gives that signer.
	 */
	public SignerInfo verify(X509Certificate cert) throws SignatureException {
		try {
			for (Object o : cms().getSignerInfos().getSigners()) {
				SignerInformation si = (SignerInformation) o;
				if (si.getSID().match(cert)) {
					if (!si.verify(cert.getPublicKey(), BC)) {
						throw new SignatureException("La firma no es valida para el certificado "
								+ cert.getSubjectX500Principal().getName());
					}
					return new SignerInfo(si);
				}
			}
		} catch (SignatureException e) {
			throw e;
		} catch (Exception e) {
			throw new SignatureException("No se pudo verificar la firma: " + e);
		}
		throw new SignatureException("Ningun firmante corresponde al certificado "
				+ cert.getSubjectX500Principal().getName());
	}

	public ASN1Object toASN1Object() throws CMSException {
		return new ASN1Object(cms().getContentInfo().getContent());
	}

	ContentInfo toContentInfo() throws CMSException {
		return cms().getContentInfo();
	}
}
