// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.asn1.structures), members called by
// this project only. The structure is BouncyCastle's AlgorithmIdentifier.
package com.entrust.toolkit.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/** An algorithm identifier. */
public class AlgorithmID {

	/** Message digest algorithms. */
	public static final class MessageDigestAlgs {
		public static final AlgorithmID id_sha1 = new AlgorithmID(new AlgorithmIdentifier(
				new DERObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE));

		private MessageDigestAlgs() {
		}
	}

	private final AlgorithmIdentifier id;

	public AlgorithmID(ASN1Object obj) throws CodingException {
		try {
			this.id = AlgorithmIdentifier.getInstance(obj.toDERObject());
		} catch (RuntimeException e) {
			throw new CodingException("AlgorithmIdentifier mal formado: " + e.getMessage());
		}
	}

	private AlgorithmID(AlgorithmIdentifier id) {
		this.id = id;
	}

	public AlgorithmIdentifier toBC() {
		return id;
	}
}
