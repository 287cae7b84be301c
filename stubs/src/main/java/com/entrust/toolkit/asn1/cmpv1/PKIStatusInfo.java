// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.asn1.cmpv1), members called by this
// project only. The structure is BouncyCastle's.
package com.entrust.toolkit.asn1.cmpv1;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.cmp.PKIFreeText;

/** The status of a response (RFC 3161 / RFC 4210 PKIStatusInfo). */
public class PKIStatusInfo {

	private static final String[] NAMES = { "granted", "grantedWithMods", "rejection", "waiting",
			"revocationWarning", "revocationNotification" };

	private final org.bouncycastle.asn1.cmp.PKIStatusInfo info;

	public PKIStatusInfo(int status) {
		this.info = new org.bouncycastle.asn1.cmp.PKIStatusInfo(status);
	}

	public PKIStatusInfo(org.bouncycastle.asn1.cmp.PKIStatusInfo info) {
		this.info = info;
	}

	public int getStatus() {
		return info.getStatus().intValue();
	}

	/** The status by name, with the status text and failure bits when the response has them. */
	public String toMessageString() {
		int status = getStatus();
		StringBuilder sb = new StringBuilder("PKIStatus: ");
		sb.append(status >= 0 && status < NAMES.length ? NAMES[status] : String.valueOf(status));
		PKIFreeText text = info.getStatusString();
		if (text != null) {
			for (int i = 0; i < text.size(); i++) {
				sb.append("; ").append(text.getStringAt(i).getString());
			}
		}
		DERBitString fail = info.getFailInfo();
		if (fail != null) {
			sb.append("; failInfo: ").append(fail.intValue());
		}
		return sb.toString();
	}

	public org.bouncycastle.asn1.cmp.PKIStatusInfo toBC() {
		return info;
	}
}
