// Stand-in for IAIK-CMS (iaik.smime.ess), members called by this project only.
package iaik.smime.ess;

import iaik.asn1.structures.GeneralNames;

import java.math.BigInteger;

import org.bouncycastle.asn1.x509.IssuerSerial;

/** The issuer and serial number part of an ESSCertID. */
public class ESSIssuerSerial {

	private final IssuerSerial issuerSerial;

	public ESSIssuerSerial(IssuerSerial issuerSerial) {
		this.issuerSerial = issuerSerial;
	}

	public GeneralNames getIssuer() {
		return new GeneralNames(issuerSerial.getIssuer());
	}

	public BigInteger getSerialNumber() {
		return issuerSerial.getSerial().getValue();
	}
}
