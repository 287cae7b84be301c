// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.asn1.tsp), members called by this
// project only. The structure is BouncyCastle's.
package com.entrust.toolkit.asn1.tsp;

import iaik.asn1.ASN1Object;

import java.math.BigInteger;

import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERInteger;

/** A time-stamp request (RFC 3161 TimeStampReq). */
public class TimeStampReq {

	private final MessageImprint messageImprint;
	private BigInteger nonce;
	private boolean certReq;

	public TimeStampReq(MessageImprint messageImprint) {
		this.messageImprint = messageImprint;
	}

	public void setNonce(BigInteger nonce) {
		this.nonce = nonce;
	}

	public void setCertReq(Boolean certReq) {
		this.certReq = Boolean.TRUE.equals(certReq);
	}

	public ASN1Object toASN1Object() {
		return new ASN1Object(new org.bouncycastle.asn1.tsp.TimeStampReq(messageImprint.toBC(), null,
				nonce == null ? null : new DERInteger(nonce), certReq ? new DERBoolean(true) : null, null));
	}
}
