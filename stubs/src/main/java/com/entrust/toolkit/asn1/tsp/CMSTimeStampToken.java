// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.asn1.tsp), members called by this
// project only. The token's form is checked by BouncyCastle's TSP classes.
package com.entrust.toolkit.asn1.tsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;

import org.bouncycastle.asn1.cms.ContentInfo;

/** A time-stamp token read from its encoding. */
public class CMSTimeStampToken extends TimeStampToken {

	public CMSTimeStampToken(ASN1Object obj) throws CodingException {
		super(read(obj));
	}

	private static ContentInfo read(ASN1Object obj) throws CodingException {
		try {
			ContentInfo ci = ContentInfo.getInstance(obj.toDERObject());
			new org.bouncycastle.tsp.TimeStampToken(ci);
			return ci;
		} catch (Exception e) {
			throw new CodingException("TimeStampToken mal formado: " + e.getMessage());
		}
	}
}
