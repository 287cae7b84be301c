// Stand-in for the Entrust Java Toolkit (com.entrust.toolkit.security.provider), members called
// by this project only.
package com.entrust.toolkit.security.provider;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Installs the cryptographic providers the toolkit works with. Here BouncyCastle does that work,
 * so it is installed (once, after the JDK's own providers) whatever the mode asked.
 */
public final class Initializer {

	private static final Initializer INSTANCE = new Initializer();

	private Initializer() {
	}

	public static Initializer getInstance() {
		return INSTANCE;
	}

	public synchronized void setProviders(int mode) {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
