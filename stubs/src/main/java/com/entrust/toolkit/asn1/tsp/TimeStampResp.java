// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.asn1.tsp), members called by this
// project only. The structure is BouncyCastle's.
package com.entrust.toolkit.asn1.tsp;

import com.entrust.toolkit.asn1.cmpv1.PKIStatusInfo;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;

/** A time-stamp response (RFC 3161 TimeStampResp): a status and, when granted, a token. */
public class TimeStampResp {

	private final PKIStatusInfo status;
	private TimeStampToken timeStampToken;

	public TimeStampResp(ASN1Object obj) throws CodingException {
		try {
			org.bouncycastle.asn1.tsp.TimeStampResp resp = org.bouncycastle.asn1.tsp.TimeStampResp
					.getInstance(obj.toDERObject());
			this.status = new PKIStatusInfo(resp.getStatus());
			if (resp.getTimeStampToken() != null) {
				this.timeStampToken = new TimeStampToken(resp.getTimeStampToken());
			}
		} catch (RuntimeException e) {
			throw new CodingException("TimeStampResp mal formado: " + e);
		}
	}

	public TimeStampResp(PKIStatusInfo status) {
		this.status = status;
	}

	public PKIStatusInfo getStatus() {
		return status;
	}

	public TimeStampToken getTimeStampToken() {
		return timeStampToken;
	}

	public void setTimeStampToken(TimeStampToken timeStampToken) {
		this.timeStampToken = timeStampToken;
	}

	public ASN1Object toASN1Object() {
		return new ASN1Object(new org.bouncycastle.asn1.tsp.TimeStampResp(status.toBC(),
				timeStampToken == null ? null : timeStampToken.contentInfo));
	}
}
