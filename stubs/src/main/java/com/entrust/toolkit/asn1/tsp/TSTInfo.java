// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.asn1.tsp), members called by this
// project only. The structure is BouncyCastle's.
package com.entrust.toolkit.asn1.tsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;

/** The time-stamp token information (RFC 3161 TSTInfo). */
public class TSTInfo {

	private final org.bouncycastle.asn1.tsp.TSTInfo info;

	public TSTInfo(ASN1Object obj) throws CodingException {
		try {
			this.info = org.bouncycastle.asn1.tsp.TSTInfo.getInstance(obj.toDERObject());
			info.getGenTime().getDate();
		} catch (RuntimeException e) {
			throw new CodingException("TSTInfo mal formado: " + e);
		} catch (ParseException e) {
			throw new CodingException("TSTInfo con genTime mal formado: " + e.getMessage());
		}
	}

	public TSTInfo(ObjectID policy, MessageImprint messageImprint, BigInteger serialNumber, Date genTime) {
		this.info = new org.bouncycastle.asn1.tsp.TSTInfo(new DERObjectIdentifier(policy.getID()),
				messageImprint.toBC(), new DERInteger(serialNumber), new DERGeneralizedTime(genTime), null, null,
				null, null, null);
	}

	public Date getGenTime() {
		try {
			return info.getGenTime().getDate();
		} catch (ParseException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public ASN1Object toASN1Object() throws CodingException {
		return new ASN1Object(info);
	}
}
