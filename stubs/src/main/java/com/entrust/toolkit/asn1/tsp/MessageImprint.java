// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.asn1.tsp), members called by this
// project only. The structure is BouncyCastle's; the digest is the JDK's.
package com.entrust.toolkit.asn1.tsp;

import com.entrust.toolkit.asn1.structures.AlgorithmID;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The hash algorithm and the hash of the data to time-stamp (RFC 3161). */
public class MessageImprint {

	private final AlgorithmID hashAlgorithm;
	private byte[] hashedMessage;

	public MessageImprint(AlgorithmID hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	/** Hashes the data with the imprint's algorithm. */
	public void calculateHashedMessage(byte[] data) {
		try {
			hashedMessage = MessageDigest.getInstance(hashAlgorithm.toBC().getObjectId().getId()).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("Algoritmo de hash no disponible: " + e.getMessage());
		}
	}

	org.bouncycastle.asn1.tsp.MessageImprint toBC() {
		return new org.bouncycastle.asn1.tsp.MessageImprint(hashAlgorithm.toBC(), hashedMessage);
	}
}
