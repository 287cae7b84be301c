// Stand-in for IAIK-CMS (iaik.smime.ess), members called by this project only. The structure is
// BouncyCastle's.
package iaik.smime.ess;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;

/** The ESS signingCertificate attribute value (RFC 2634): a sequence of ESSCertIDs. */
public class SigningCertificate {

	private final org.bouncycastle.asn1.ess.SigningCertificate value;

	public SigningCertificate(ESSCertID[] certIDs) {
		ASN1EncodableVector ids = new ASN1EncodableVector();
		for (int i = 0; i < certIDs.length; i++) {
			ids.add(certIDs[i].toBC());
		}
		ASN1EncodableVector seq = new ASN1EncodableVector();
		seq.add(new DERSequence(ids));
		this.value = org.bouncycastle.asn1.ess.SigningCertificate.getInstance(new DERSequence(seq));
	}

	public SigningCertificate(ASN1Object obj) throws CodingException {
		try {
			this.value = org.bouncycastle.asn1.ess.SigningCertificate.getInstance(obj.toDERObject());
			value.getCerts();
		} catch (RuntimeException e) {
			throw new CodingException("SigningCertificate mal formado: " + e.getMessage());
		}
	}

	public ESSCertID[] getESSCertIDs() {
		org.bouncycastle.asn1.ess.ESSCertID[] ids = value.getCerts();
		ESSCertID[] r = new ESSCertID[ids.length];
		for (int i = 0; i < ids.length; i++) {
			r[i] = new ESSCertID(ids[i]);
		}
		return r;
	}

	public ASN1Object toASN1Object() {
		return new ASN1Object(value);
	}
}
