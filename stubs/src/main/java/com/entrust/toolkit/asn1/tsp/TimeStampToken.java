// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.asn1.tsp), members called by this
// project only.
package com.entrust.toolkit.asn1.tsp;

import iaik.asn1.ASN1Object;

import org.bouncycastle.asn1.cms.ContentInfo;

/** A time-stamp token: a ContentInfo holding a SignedData over a TSTInfo. */
public class TimeStampToken {

	final ContentInfo contentInfo;

	TimeStampToken(ContentInfo contentInfo) {
		this.contentInfo = contentInfo;
	}

	public ASN1Object toASN1Object() {
		return new ASN1Object(contentInfo);
	}
}
