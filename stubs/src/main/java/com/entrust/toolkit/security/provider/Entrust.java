// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.security.provider), members called
// by this project only.
package com.entrust.toolkit.security.provider;

import java.security.SecureRandom;

/** The toolkit's provider; here only its shared random generator. */
public final class Entrust {

	private static final SecureRandom RANDOM = new SecureRandom();

	private Entrust() {
	}

	public static SecureRandom getDefaultSecureRandomInstance() {
		return RANDOM;
	}
}
